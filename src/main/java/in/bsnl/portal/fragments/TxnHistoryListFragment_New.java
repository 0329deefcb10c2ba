/*
 * Shows a phone number's failed payment transactions in a list. onCreateView reads the service
 * type and phone number from the fragment arguments and hands them to FetchHistoryPay.
 * FetchHistoryPay checks connectivity, shows a logo dialog, builds a transactions request path
 * from the service type and sends it through RestProcessor. The callback closes the dialog, parses
 * the ROWSET/ROW response into ListItems, keeps only rows whose STATUS is Failed, and binds them
 * to the list through ListAdapter. The dialog is also kept in a field so onDestroyView can dismiss
 * it if the view goes away before a reply arrives.
 */
package in.bsnl.portal.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListAdapter;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TxnHistoryListFragment_New extends Fragment {

    private static final String TAG = "TxnHistoryListFragment_New";
    FragmentTransaction mFragmentTransaction;
    String status1;
    View view;
    ListView historyListView;
    static FirstPageFragmentListener firstPageListener;
    Fragment accountAddFragment = new AccountAddFragment();
    protected TextView selectedNumber;
    protected TextView note;
    private AsyncTask<Void, Void, String> task;
    private String resp = null;
    ListView listViewCircles1;
    protected TextView custName;
    private TextView mTextView;
    private TextView mHelpTextView;
    protected String mErrorMessageTemplate;
    public JSONArray vouchersJSONArray;
    private static View mButtonView;
    public JSONArray ppAccountsJSONArray;
    SQLiteDatabase db;
    /**
     * Backing list for the adapter; it is cleared at the start of each parsed response and
     * refilled, so the same instance is reused across requests.
     */
    ArrayList<ListItems> txnHistoryList = new ArrayList<ListItems>();
    protected String BSNL_FEED_URI;

    public int BANNER_WIDTH = 320;
    public int BANNER_HEIGHT = 50;

    private long PLACEMENT_ID = 1578824010824L;

    String voucherTypeUrl9;
    protected ProgressDialog dlgLoad;
    protected LinearLayout adMobViewContainer;
    protected String std;
    protected String phone;
    protected String account;
    private TextView phoneNo;
    public String svc_type;
    private AdView mAdView320_150;
    private AdView mAdView320_50;
    private View mLoadingView;
    ListAdapter listAdapter_new;
    private View mContentView;
    /**
     * Holds the loading dialog while a request is in flight, so onDestroyView can close it if the
     * view is torn down before the callback runs.
     */
    private AlertDialog logoDialog;

    public TxnHistoryListFragment_New() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_historydisplay_new, container, false);
        listViewCircles1 =  (ListView) view.findViewById(R.id.listViewCircles1);

        phoneNo = (TextView) view.findViewById(R.id.phoneNo);

        // The caller must supply arguments with the keys svc_type and phoneno; getArguments()
        // returns null when no arguments were set, and that would throw here.
        svc_type = getArguments().getString("svc_type");
        phone = getArguments().getString("phoneno");


        phoneNo.setText(phone);
        // The request is started from onCreateView, so each time the view is recreated a fresh
        // history fetch is issued.
        FetchHistoryPay(svc_type,phone);
        return view;

    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog window from outliving the fragment's view; clearing the
        // field stops a second dismiss on a later teardown.
        if (logoDialog != null) {
            logoDialog.dismiss();
            logoDialog = null;
        }
        super.onDestroyView();
    }

    private void FetchHistoryPay(String svc_type, String phone) {

        // Connectivity is checked before anything is shown; when offline, no request or loading
        // dialog is created and the NoInternet dialog is shown instead.
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());

        if (isInternetPresent) {
        if (isInternetPresent) {
            final RestProcessor restProcessor = new RestProcessor();
            View mView1 = LayoutInflater.from(getActivity()).inflate(R.layout.bsnllogo_alertdialog,null);
            final AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(getActivity());
            alertDialogBuilder1.setView(mView1);
            final AlertDialog alertDialog1 = alertDialogBuilder1.create();
            alertDialog1.show();
            logoDialog = alertDialog1;
            // Removing the decor background makes only the inflated logo layout visible, without
            // the default dialog frame.
            alertDialog1.getWindow().getDecorView().setBackground(null);

            try {
                System.out.println("svctrtpe" + svc_type);

                // Each supported service type maps to a vertical/svctype pair in the path: CDR and
                // WINGS give CF/CDR, PREPAID gives GSM/GSM, GSM and WMX give CM/GSM. For example,
                // PREPAID with phone 12345 gives
                // transactions/parameter/PHONENO/value/12345/vertical/GSM/svctype/GSM.
                if(svc_type.equals("CDR")){
                    voucherTypeUrl9 = "https://portal.example/myApp/rest/transactions/" + "parameter/PHONENO/value/" +
                            phone + "/vertical/" + "CF" + "/svctype/" + "CDR";

                }
                if(svc_type.equals("PREPAID")){
                    System.out.println("bvhjhguiu88u"+svc_type);
                    voucherTypeUrl9 = "https://portal.example/myApp/rest/transactions/" + "parameter/PHONENO/value/" +
                            phone + "/vertical/" + "GSM" + "/svctype/" + "GSM";
                    System.out.println("gdgttu776"+voucherTypeUrl9);

                }
                if(svc_type.equals("GSM")){
                    voucherTypeUrl9 = "https://portal.example/myApp/rest/transactions/" + "parameter/PHONENO/value/" +
                            phone + "/vertical/" + "CM" + "/svctype/" + "GSM";
                    System.out.println("voucherTypeUrl9123"+voucherTypeUrl9);

                }
                if(svc_type.equals("WINGS")){
                    System.out.println("WSADFWSFER6"+svc_type);
                    voucherTypeUrl9 = "https://portal.example/myApp/rest/transactions/" + "parameter/PHONENO/value/" +
                            phone + "/vertical/" + "CF" + "/svctype/" + "CDR";


                }
                if(svc_type.equals("WMX")){
                    voucherTypeUrl9 = "https://portal.example/myApp/rest/transactions/" + "parameter/PHONENO/value/" +
                            phone + "/vertical/" + "CM" + "/svctype/" + "GSM";

                }



                System.out.println("dsdfdffd55"+voucherTypeUrl9);


            }catch (Exception e){

            }

            // The request runs asynchronously, and the callback reports a success flag together
            // with the parsed JSON body.
            restProcessor.GetTxnHistory(voucherTypeUrl9,new RestProcessor.Callback(){

                @Override
                public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                    if(success) {
                        System.out.println("jsonObject123"+jsonObject);
                        // The dialog is dismissed before the detach check, so it closes even when
                        // the fragment is no longer attached.
                        alertDialog1.dismiss();
                        // Everything below needs getActivity() for the adapter and toasts, so a
                        // detached fragment stops here.
                        if (getActivity() == null) return;

                        try {
                            // The ROWSET value is read as text and parsed again; ROW must be JSON
                            // array text, and any other shape makes the JSONArray constructor
                            // throw JSONException, which leads to the retry toast.
                            JSONObject obj = new JSONObject(jsonObject.getString("ROWSET"));
                            System.out.println("obj123"+obj);
                            vouchersJSONArray = new JSONArray(obj.getString("ROW"));

                            txnHistoryList.clear();
                            for(int j=0; j<vouchersJSONArray.length(); j++){
                                JSONObject jsonObject1 = (JSONObject) vouchersJSONArray.get(j);
                                ListItems items = new ListItems();

                                // getString throws JSONException if a row lacks any of these seven
                                // keys, which abandons the loop before the adapter is set, so none
                                // of the rows are shown.
                                items.setSTATUS123(jsonObject1.getString("STATUS"));
                                items.setCIRCLE_CODE123(jsonObject1.getString("CIRCLE_CODE"));
                                items.setAMOUNT123(jsonObject1.getString("AMOUNT"));
                                items.setTRANS_DATE123(jsonObject1.getString("TRANS_DATE"));
                                items.setREMARKS123(jsonObject1.getString("REMARKS"));
                                items.setPHONE_NO123(jsonObject1.getString("PHONE_NO"));
                                items.setTRANSACTION_ID123(jsonObject1.getString("TRANSACTION_ID"));

                            // contentEquals is case-sensitive, so a status such as FAILED or
                            // failed is not kept.
                            status1 = jsonObject1.getString("STATUS");
                            System.out.println("fsdgd6d7"+status1);
                            // only failed transactions are listed
                            if(status1.contentEquals("Failed")){
                                txnHistoryList.add(items);
                            }

                            }
                            System.out.println("status1qwe"+txnHistoryList);


                            // A new adapter is built on each successful response, but it wraps the
                            // same txnHistoryList instance.
                            listAdapter_new  = new ListAdapter(TxnHistoryListFragment_New.this.getActivity().getApplicationContext(),R.layout.customlistview_history123,txnHistoryList);

                            listViewCircles1.setAdapter(listAdapter_new);
                        }catch(JSONException obj123){
                            Toast.makeText(TxnHistoryListFragment_New.this.getActivity().getApplicationContext(), "This was not expected. Please try again."   , Toast.LENGTH_LONG).show();
                            obj123.printStackTrace();

                        }
                    }
                    else{
                        alertDialog1.dismiss();
                        if (getActivity() == null) return;
                        // Any unsuccessful response, whatever its cause, shows the same toast.
                        Toast.makeText(TxnHistoryListFragment_New.this.getActivity().getApplicationContext(), "Data Not Available", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }else {
                noInternet.NoInternetDialog();
            }
        } else {
            noInternet.NoInternetDialog();
        }
    }
    /**
     * Shows one of the two views and sets the other to GONE, so the hidden one also gives up its
     * layout space.
     */
    public void showContentOrLoadingIndicator(boolean show)
    {
        View shownView = show ? mContentView : mLoadingView;
        View hiddenView = show ? mLoadingView : mContentView;
        shownView.setVisibility(View.VISIBLE);
        hiddenView.setVisibility(View.GONE);
    }
    public interface OnFragmentInteractionListener {

    }
}
