/*
 * Loads invoice history rows from a REST endpoint when the view is created and shows them in a
 * list. onCreateView checks connectivity, then either shows a no-internet dialog or calls
 * RestProcessor.GetHistory with a fixed path. The callback parses ROWSET.ROW into ListItems
 * objects and binds a ListAdapter1 to the list. onAttach requires the host activity to implement
 * OnVoucherSelectedListener and keeps it as listener.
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
import in.bsnl.portal.others.ListAdapter1;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.SqlDbHelper;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserIdHistory extends Fragment  {
    protected ArrayAdapter<String> listAdapter;
    String[] values = new String[]{"Android", "iPhone", "WindowsMobile",
            "Blackberry", "WebOS", "Ubuntu", "Windows7", "Max OS X",
            "Linux", "OS/2", "Ubuntu", "Windows7", "Max OS X", "Linux",
            "OS/2", "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2",
            "Android", "iPhone", "WindowsMobile"};

    public static Context context_s;

    String tag1;
    private String selectedPlanId;

    private JSONArray vouchersJSONArray;
    private String voucherType = null;
    private String voucherCategory = null;

    private String serviceType = "GSM";
    private String svc_type = "PREPAID";
    /**
     * Request path for the history call; onCreateView assigns the same value again before use.
     */
    private String voucherTypeUrl = "/vertical/CF/userid/165" ;

    private String denomValue = null;
    private String voucherName = null;
    private String voucherDescription = null;
    private String resp = null;
    private String additionalInfo = null;
    private int selectedVoucherIndex;
    String addlinfo = null;

    ArrayList<ListItems> voucherDetailsList;
    SqlDbHelper sqLiteHelper;
    SQLiteDatabase sqLiteDatabase;
    Cursor cursor;
    ListAdapter1 voucherListAdapter1;
    protected ArrayList<ListItems> voucherList;
    VoucherSelectionFragment mainFragment;

    ProgressDialog dialog;

    protected TextView tvVoucherCat, tvVoucherType, tvVoucherName;
    protected EditText editTextVoucherCat, editTextVoucherType, editTextVoucherName;
    protected AlertDialog.Builder builderSingle;

    protected ArrayAdapter<?> arrayAdapterVoucherType;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_topup, arrayAdapterVoucherCat_plan, arrayAdapterVoucherCat_stv;
    protected String mErrorMessageTemplate;
    /**
     * Host activity, cast and stored in onAttach, which runs before onCreateView.
     */
    OnVoucherSelectedListener listener;
    protected ProgressDialog dlgLoad;

    private String topupOrRecharge;

    private AsyncTask<Void, Void, String> task;
    protected AlertDialog alertDialog_voucher;
    protected Button btnSubmitVoucherSelection;
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment, container, false);
        ListView listview = (ListView) view.findViewById(R.id.listViewCircles1);
        editTextVoucherName = (EditText) view.findViewById(R.id.enter_voucher_name);

        getResources();
        System.out.println("voucherTypeFULLTALK");

        voucherTypeUrl = "/vertical/CF/userid/165";

        System.out.println("vertical" + voucherTypeUrl);

        // The request runs only when the detector reports a connection; otherwise NoInternet shows
        // its dialog and the list stays empty.
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());

        //If Internet Connection is Present
        if (isInternetPresent) {

            RestProcessor restProcessor = new RestProcessor();

                // The callback may arrive after the fragment has been detached, so it returns
                // early when there is no activity, before any toast or adapter work.
                restProcessor.GetHistory(voucherTypeUrl, new RestProcessor.Callback() {

                    public void OnCallbackResponse(Boolean status, JSONObject response) {
                        if (getActivity() == null) {
                            return;
                        }

                        if (status) {
                            try {

                                // The ROWSET value is read as a string and parsed again, and ROW
                                // is likewise parsed as an array string. A ROW holding a single
                                // object rather than an array makes the JSONArray constructor
                                // throw, which shows the "not expected" toast.
                                JSONObject voucherListResponse = new JSONObject(response.getString("ROWSET"));



                                vouchersJSONArray = new JSONArray(voucherListResponse.getString("ROW"));
                                System.out.println("useridhistory"+String.valueOf(vouchersJSONArray));

                                // A new list is built for each response, so rows do not pile up
                                // across calls.
                                voucherDetailsList = new ArrayList<ListItems>();
                                voucherDetailsList.clear();

                                for (int k = 0; k < vouchersJSONArray.length(); k++) {


                                    // Each row must carry all eight keys. getString throws
                                    // JSONException on a missing one, which abandons the whole
                                    // list, leaves the adapter unset and shows the error toast.
                                    JSONObject json_data = (JSONObject) vouchersJSONArray.get(k);

                                    ListItems voucherItem = new ListItems();
                                    // The ListItems voucher fields carry history data here:
                                    // PHONE_NO goes into the voucher name and CUSTOMER_NAME into
                                    // the denomination value.
                                    voucherItem.setVoucherName(json_data.getString("PHONE_NO"));
                                    voucherItem.setDenomValue(json_data.getString("CUSTOMER_NAME"));
                                    voucherItem.setDuedate(json_data.getString("DUE_DATE"));
                                    voucherItem.setInvoicedate(json_data.getString("INVOICE_DATE"));
                                    voucherItem.setInvoiceno(json_data.getString("INVOICE_NO"));
                                    voucherItem.setAccounttype(json_data.getString("ACCT_TYPE"));
                                    voucherItem.setAccountno(json_data.getString("ACCOUNT_NO"));
                                    voucherItem.setAmount(json_data.getString("TOTAL_AMOUNT"));
                                    voucherDetailsList.add(voucherItem);

                                    System.out.println("useridhistory11"+voucherItem);
                                }

                                voucherListAdapter1 = new ListAdapter1(getActivity().getApplicationContext(), R.layout.customlistview_voucherdetail1, voucherDetailsList);
                                System.out.println("FULLTALK"+voucherListAdapter1);

                                // Looks up the list again from the view inflated in onCreateView,
                                // which the callback captures.
                                ListView listview = (ListView) view.findViewById(R.id.listViewCircles1);
                                listview.setAdapter(voucherListAdapter1);

                            } catch (JSONException e) {
                                Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        } else {
                            // Showing the failure toast is wrapped so that any exception it throws
                            // is ignored.
                            try {
                                Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                            } catch (Exception ignored) {

                            }
                        }
                    }
                });
        } else {
            noInternet.NoInternetDialog();
        }
        return view;

    }




    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast with ClassCastException when the host activity does not implement
        // OnVoucherSelectedListener.
        if (!(activity instanceof OnVoucherSelectedListener)) {
            throw new ClassCastException(activity.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
        }
        else{
            listener = (OnVoucherSelectedListener) activity;
        }
    }


    /**
     * Contract the host activity must implement for this fragment to attach; onAttach stores the
     * host as listener.
     */
    public interface OnVoucherSelectedListener {
        void rechargeDetailsDisplay(String accountid, String phonenumber, String amounttopay, String seven, String eight, String duedate);
    }

}
