/*
 * Shows the successful payment transactions for one phone number in a list. onCreateView reads the
 * service type and phone number from the fragment arguments, shows the number, and calls
 * FetchHistoryPay. That method checks connectivity, shows a logo dialog, builds a request URL from
 * the service type, and asks RestProcessor for the history. Its callback dismisses the dialog,
 * parses the rows, keeps those whose STATUS is "Success", and binds them to listViewCircles1. The
 * dialog is also stored in logoDialog so onDestroyView can close it if the view goes first.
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

public class PayHistoryListFragment_New extends Fragment
{


    private static final String TAG = PayHistoryListFragment_New.class.getSimpleName();

    protected String BSNL_FEED_URI;

    protected LinearLayout adMobViewContainer;
    protected String mErrorMessageTemplate;

    private AsyncTask<Void, Void, String> task;

    protected TextView custName;
    protected TextView selectedNumber ;
    protected TextView note ;
    protected String phone;
    protected String std;
    protected String account;
    String status1;

    Fragment accountAddFragment = new AccountAddFragment();

    protected ProgressDialog dlgLoad;
    static FirstPageFragmentListener firstPageListener;

    private TextView mTextView;
    private TextView mHelpTextView;
    private TextView phoneNo;
    private static View mButtonView;

    private View mContentView;
    private View mLoadingView;
    private AlertDialog logoDialog;

    String voucherTypeUrl9;
    public JSONArray vouchersJSONArray;
    public JSONArray ppAccountsJSONArray;
    public String svc_type;


    private AdView mAdView320_150;
    private AdView mAdView320_50;

    public int BANNER_WIDTH   = 320;
    public int BANNER_HEIGHT  = 50;


    private long PLACEMENT_ID = 1578824010824L;

    ListView historyListView;
    ListAdapter listAdapter_new;

    ListView listViewCircles1;
    public interface OnFragmentInteractionListener {
    }

    /**
     * The same list instance is handed to every adapter built in the callback, and it is cleared
     * before each refill, so repeated fetches replace rows instead of adding to them.
     */
    ArrayList<ListItems> txnHistoryList = new ArrayList<ListItems>();

    SQLiteDatabase db;
    public PayHistoryListFragment_New()
    {
        // Required empty public constructor
    }

    private String resp = null;
    View view;
    FragmentTransaction mFragmentTransaction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        view = inflater.inflate(R.layout.fragment_historydisplay_new, container, false);

        listViewCircles1 = (ListView) view.findViewById(R.id.listViewCircles1);
        phoneNo = (TextView) view.findViewById(R.id.phoneNo);

        // The fragment must be created with an arguments Bundle holding "svc_type" and "phoneno";
        // getArguments() returns null when no Bundle was set.
        svc_type = getArguments().getString("svc_type");
        phone = getArguments().getString("phoneno");

        phoneNo.setText(phone);


        FetchHistoryPay(svc_type,phone);

        return view;


    }

    @Override
    public void onDestroyView()
    {
        // Closes a logo dialog still showing because the request had not returned when the view
        // was torn down; nulling the field keeps a later call from dismissing it twice.
        if (logoDialog != null) {
            logoDialog.dismiss();
            logoDialog = null;
        }
        super.onDestroyView();
    }

    /**
     * When offline, no request is made and only the NoInternet dialog is shown; otherwise the list
     * is filled asynchronously when RestProcessor calls back.
     */
    private void FetchHistoryPay(final String svctype, final String phone)
    {
        // check for Internet status
        ConnectionDetector conDet = new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent = conDet.isConnectingToInternet();

        final NoInternet noInternet  = new NoInternet(getActivity());

        if(isInternetPresent)
        {
            RestProcessor processor = new RestProcessor();

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View alertLayout = inflater.inflate(R.layout.bsnllogo_alertdialog, null);

            //Creating alert dialog builder
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            //Setting the view of the builder to our custom view that we have inflated
            builder.setView(alertLayout);
            //Finally creating the alert dialog and displaying it
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // Kept in a field as well as the final local so onDestroyView can reach the same
            // dialog the callback dismisses.
            logoDialog = alertDialog;

            // Clearing the decor background leaves only the inflated logo layout visible, without
            // the default dialog frame.
            alertDialog.getWindow().getDecorView().setBackground(null);

            try
            {

                System.out.println("svctrtpe"+ svctype);

                // Each service type maps to a vertical/svctype pair in the path. For example,
                // "PREPAID" with phone 12345 gives .../value/12345/vertical/GSM/svctype/GSM. CDR
                // and WINGS both map to CF/CDR, and GSM and WMX both map to CM/GSM. The strings
                // are distinct, so at most one branch runs. Any other value leaves voucherTypeUrl9
                // as it was.
                if(svctype.equals("CDR"))
                {
                    voucherTypeUrl9 ="https://portal.example/myPortalApp/rest/transactions/parameter/PHONENO/value/"+phone +"/vertical/CF/svctype/CDR";

                }
                if (svctype.equals("PREPAID"))
                {
                    System.out.println("bvhjhguiu88u"+ svctype);

                    voucherTypeUrl9 ="https://portal.example/myPortalApp/rest/transactions/parameter/PHONENO/value/"+phone +"/vertical/GSM/svctype/GSM";
                    System.out.println("gdgttu776"+ voucherTypeUrl9 );
                }

                if (svctype.equals("GSM"))
                {
                    voucherTypeUrl9="https://portal.example/myPortalApp/rest/transactions/parameter/PHONENO/value/"+phone +"/vertical/CM/svctype/GSM";
                    System.out.println("voucherTypeUrl9123"+ voucherTypeUrl9 );

                }


                if (svctype.equals("WINGS"))
                {
                    System.out.println("WSADFWSFER6"+ svctype);
                    voucherTypeUrl9="https://portal.example/myPortalApp/rest/transactions/parameter/PHONENO/value/"+phone +"/vertical/CF/svctype/CDR";
                }


                if (svctype.equals("WMX"))
                {

                    voucherTypeUrl9="https://portal.example/myPortalApp/rest/transactions/parameter/PHONENO/value/"+phone +"/vertical/CM/svctype/GSM";

                }

                System.out.println("dsdfdffd55"+ voucherTypeUrl9);

            }
            catch (Exception e) {
            }

            processor.GetTxnHistory(voucherTypeUrl9, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean status, JSONObject response) {
                    // getActivity() is null once the fragment has been detached while the request
                    // was pending; returning here avoids using a missing context for the adapter
                    // or toasts.
                    if (getActivity() == null) {
                        return;
                    }

                    if (status) {

                        System.out.println("jsonObject123" + response);
                        // Dismissing before parsing closes the dialog even when parsing then fails
                        // into the catch below.
                        alertDialog.dismiss();

                        try {
                            // The response is expected as {"ROWSET": {"ROW": [...]}}. Each level
                            // is read as a string and parsed again. If ROW holds a single object
                            // instead of an array, the JSONArray constructor throws and the toast
                            // below is shown.
                            JSONObject obj = new JSONObject(response.getString("ROWSET"));
                            System.out.println("obj123" + obj);

                            {
                                vouchersJSONArray = new JSONArray(obj.getString("ROW"));

                                // Because of this clear, a fetch that fails part-way leaves the
                                // list holding only the rows added before the failure.
                                txnHistoryList.clear();

                                for (int i = 0; i < vouchersJSONArray.length(); i++) {

                                    JSONObject jsonproduct_new = (JSONObject) vouchersJSONArray.get(i);

                                    ListItems listitems_new = new ListItems();

                                    // getString throws if any of these seven keys is missing from
                                    // a row. That abandons the loop, skips the adapter binding and
                                    // goes to the catch.
                                    listitems_new.setSTATUS123(jsonproduct_new.getString("STATUS"));
                                    listitems_new.setCIRCLE_CODE123(jsonproduct_new.getString("CIRCLE_CODE"));
                                    listitems_new.setAMOUNT123(jsonproduct_new.getString("AMOUNT"));
                                    listitems_new.setTRANS_DATE123(jsonproduct_new.getString("TRANS_DATE"));
                                    listitems_new.setREMARKS123(jsonproduct_new.getString("REMARKS"));
                                    listitems_new. setPHONE_NO123(jsonproduct_new.getString("PHONE_NO"));
                                    listitems_new.setTRANSACTION_ID123(jsonproduct_new.getString("TRANSACTION_ID"));
                                    status1 = jsonproduct_new.getString("STATUS");
                                    System.out.println("fsdgd6d7"+ status1);
                                    // only successful transactions are listed
                                    if (status1.contentEquals("Success")) {

                                        txnHistoryList.add(listitems_new);
                                    }
                                }
                                System.out.println("status1qwe" + txnHistoryList);
                                // A new adapter is built on each successful response but wraps the
                                // same txnHistoryList. The application context is used, not the
                                // activity.
                                listAdapter_new = new ListAdapter(getActivity().getApplicationContext(), R.layout.customlistview_history123, txnHistoryList);
                                listViewCircles1.setAdapter(listAdapter_new);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(),"This was not expected. Please try again.",Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        // A false status means the request did not succeed, so no list is bound
                        // and the current contents stay as they are.
                        alertDialog.dismiss();
                        Toast.makeText(getActivity().getApplicationContext(),"Data Not Available",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        else
        {
            // Offline, no logo dialog is created, so logoDialog keeps its previous value.
            noInternet.NoInternetDialog();
        }
    }


    /**
     * Swaps the visibility of mContentView and mLoadingView.
     * @param showContent If true, mContentView will be shown and mLoadingView hidden. Vice versa if false.
     */
    public void showContentOrLoadingIndicator(boolean showContent) {
        // Decide which view to hide and which to show.
        final View showView = showContent ? mContentView : mLoadingView;
        // Afterwards exactly one of the two views is visible. GONE also removes the hidden view
        // from layout, so it takes no space.
        final View hideView = showContent ? mLoadingView : mContentView;

        showView.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.GONE);
    }

}
