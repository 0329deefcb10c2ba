/*
 * Fetches a list of account records from a REST endpoint when the view is created and shows them
 * in a ListView. onCreateView checks connectivity, then calls RestProcessor.PpHistory with a fixed
 * path. The callback parses the ROWSET.ROW array into ListItems and binds them through
 * ListAdapter2. Without a connection a no-internet dialog appears instead. onAttach requires the
 * hosting activity to implement OnVoucherSelectedListener.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListAdapter2;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.SqlDbHelper;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PpHistory extends Fragment {
	
	
	public static Context context_s;
	
	/**
	 * Implemented by the hosting activity, which onAttach enforces by casting.
	 */
	public interface OnVoucherSelectedListener {		
		public void rechargeDetailsDisplay(String voucherName , String denomValue,String service_type,String duedate,String invoicedate, String additionalInfo);
	}	
	
	OnVoucherSelectedListener listener;
	
	String tag1;
	private String topupOrRecharge;
	String addlinfo = null;
	
	ArrayList<ListItems> voucherDetailsList;
	
	ListAdapter2 voucherListAdapter2;
	private JSONArray vouchersJSONArray;
    
	SQLiteDatabase sqLiteDatabase;
	SqlDbHelper sqLiteHelper;
	Cursor cursor;
	
	private int selectedVoucherIndex;	
	private String selectedPlanId;
	private String voucherType=null,voucherCategory=null,denomValue=null,voucherName=null,serviceType="GSM";
	private String svc_type="PREPAID";
	private String voucherDescription=null;
	protected String mErrorMessageTemplate;
	/**
	 * Replaced in onCreateView by "/userid/165" before the request is made.
	 */
	private String voucherTypeUrl="/vertical/CF/userid/165";

	VoucherSelectionFragment mainFragment;
    
	private String resp=null,additionalInfo=null;	
	
	protected ProgressDialog dlgLoad;
	Toolbar toolbar;
	protected EditText editTextVoucherCat;
	protected EditText editTextVoucherName;
	protected EditText editTextVoucherType;
	protected TextView tvVoucherCat;
	protected TextView tvVoucherName;
	protected TextView tvVoucherType;
	protected Button btnSubmitVoucherSelection;
	protected AlertDialog.Builder builderSingle;
	protected AlertDialog alertDialog_voucher;

	protected ArrayList<ListItems> voucherList;

	protected ArrayAdapter<String> listAdapter;
    
    protected ArrayAdapter<?> arrayAdapterVoucherCat_stv;
	protected ArrayAdapter<?> arrayAdapterVoucherCat_plan;
	protected ArrayAdapter<?> arrayAdapterVoucherCat_topup;
	protected ArrayAdapter<?> arrayAdapterVoucherType;
	
    ProgressDialog dialog;
    
    String[] values = { "Android", "iPhone", "WindowsMobile","Blackberry", "WebOS", "Ubuntu", "Windows7", "Max OS X","Linux", "OS/2", "Ubuntu", "Windows7", "Max OS X","Linux", "OS/2", "Ubuntu", "Windows7", "Max OS X","Linux", "OS/2", "Android", "iPhone", "WindowsMobile"};	
    
    private AsyncTask<Void, Void, String> task;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment, container, false);
        final ListView lv=(ListView)view.findViewById(R.id.listViewCircles1);
        editTextVoucherName = (EditText)view.findViewById(R.id.enter_voucher_name);
        
        getResources();
        System.out.println("voucherTypeFULLTALK");
        // This path, not the field's initial value, is the one sent to RestProcessor.PpHistory.
        voucherTypeUrl="/userid/165";
        System.out.println("vertical"+voucherTypeUrl);
    
    	
		Context context = getActivity().getApplicationContext();
		Boolean isInternetPresent = new ConnectionDetector(context).isConnectingToInternet();
		Activity activity = getActivity();
		NoInternet ni = new NoInternet(activity);
		
    	
		// No request is made offline; the no-internet dialog is shown and the list stays empty.
		if (isInternetPresent) {
			RestProcessor restProcessor = new RestProcessor();						
			restProcessor.PpHistory(voucherTypeUrl, new RestProcessor.Callback() {
				
				@Override
				public void OnCallbackResponse(Boolean success, JSONObject result) {
					if (success) 
					
						{
							try {
								// Expects result to hold "ROWSET" as a string containing an object
								// whose "ROW" is a string containing an array; any other shape,
								// such as ROW being a single object, throws JSONException and
								// shows the error toast.
								JSONObject plansJSONObject = new JSONObject(result.getString("ROWSET"));
								vouchersJSONArray = new JSONArray(plansJSONObject.getString("ROW"));
								System.out.println("useridhistory"+String.valueOf(vouchersJSONArray));
								
								voucherDetailsList=new ArrayList<ListItems>();
				      			voucherDetailsList.clear();								
								for (int i = 0; i < vouchersJSONArray.length(); i++) {
									plansJSONObject = (JSONObject) vouchersJSONArray.get(i);
									ListItems historyList1 = new ListItems();
									// ListItems slots are reused: GSMNO goes in voucherName, NAME
									// in denomValue, SVC_TYPE in duedate and ACCOUNT_ID in
									// invoicedate, which is how ListAdapter2 gets them; a missing
									// key throws and aborts the whole list.
									historyList1.setVoucherName(plansJSONObject.getString("GSMNO"));
									historyList1.setDenomValue(plansJSONObject.getString("NAME"));
						    		historyList1.setDuedate(plansJSONObject.getString("SVC_TYPE"));
									historyList1.setInvoicedate(plansJSONObject.getString("ACCOUNT_ID"));
									voucherDetailsList.add(historyList1);
									System.out.println("useridhistory11"+historyList1);
									
								}
								// The callback may arrive after the fragment detaches; binding
								// then would need a null activity, so it stops here.
								if (getActivity() == null) {
									return;
								}
								voucherListAdapter2=new ListAdapter2(getActivity().getApplicationContext(),R.layout.customlistview_voucherdetail2,voucherDetailsList);
								System.out.println("FULLTALK"+voucherListAdapter2);
								// Uses the view inflated in onCreateView, captured by this
								// callback.
								ListView        listView = (ListView) view.findViewById(R.id.listViewCircles1);
								listView.setAdapter(voucherListAdapter2);
				        		
				    		}
				    		catch (JSONException e) 
				    		{
				    			Toast.makeText(getActivity().getApplicationContext(),"This was not expected. Please try again.",Toast.LENGTH_LONG).show();
				    			  e.printStackTrace();
				    		} 
						}
											
						else {
								try 
								{
									
									// Wrapped so that a detached fragment, where getActivity() is
									// null, drops the toast instead of crashing.
									Toast.makeText(getActivity().getApplicationContext(),"Something went wrong. Please try again.",Toast.LENGTH_LONG).show();
								} 
								catch (Exception e) 
								{
								}
						}
				
				}
			});
				
		}
	else
		{
		ni.NoInternetDialog();
		}

				
        
        	return view;
        	
}

    // Container Activity must implement this interface
	 
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
        	// A host that does not implement the interface fails here with its own name in the
        	// exception message.
        	listener = (OnVoucherSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
        }
    }
    
}
