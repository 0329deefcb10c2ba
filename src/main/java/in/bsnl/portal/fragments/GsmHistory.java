/*
 * Fetches a billing history over REST when the device is online and shows it as a list inside the
 * fragment's inflated layout. onCreateView builds the request path, checks connectivity, and then
 * either shows the no-internet dialog or hands a callback to RestProcessor. That callback parses
 * the ROWSET/ROW JSON into ListItems and installs a ListAdapter1 on the list view, which it finds
 * again through rootView. onAttach requires the host activity to implement
 * OnVoucherSelectedListener and keeps it in listener. The parsed rows live in vouchersJSONArray
 * and voucherDetailsList, and both are replaced on each successful response.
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

public class GsmHistory extends Fragment {

    OnVoucherSelectedListener listener;
    protected String mErrorMessageTemplate;
    protected TextView tvVoucherCat;
    protected EditText editTextVoucherCat;
    protected Button btnSubmitVoucherSelection;
    protected AlertDialog alertDialog_voucher;
    protected EditText editTextVoucherType;
    protected ArrayAdapter<?> arrayAdapterVoucherType;
    protected TextView tvVoucherType;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_plan;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_topup;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_stv;
    protected EditText editTextVoucherName;
    protected TextView tvVoucherName;
    protected ArrayAdapter <String> listAdapter;
    protected AlertDialog.Builder builderSingle;
    protected ProgressDialog dlgLoad;
    protected ArrayList<ListItems> voucherList;
    public static Context context_s;
    SQLiteDatabase sqLiteDatabase;
    SqlDbHelper sqLiteHelper;
    Cursor cursor;
    ProgressDialog dialog;
    String tag1;
    ListAdapter1 voucherListAdapter1;
    VoucherSelectionFragment mainFragment;
    Toolbar toolbar;
    ArrayList<ListItems> voucherDetailsList;
    private AsyncTask<Void, Void, String> task;
    String values[] = { "Android", "iPhone", "WindowsMobile",
            "Blackberry", "WebOS", "Ubuntu", "Windows7", "Max OS X",
            "Linux", "OS/2","Ubuntu", "Windows7", "Max OS X",
            "Linux", "OS/2","Ubuntu", "Windows7", "Max OS X",
            "Linux", "OS/2","Android", "iPhone", "WindowsMobile",

    };
    /**
     * Holds the ROW array from the last successful response; it is reassigned on every successful
     * callback and left untouched when a request fails.
     */
    private JSONArray vouchersJSONArray;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
    }

    private String voucherType = null,voucherCategory = null, serviceType = "GSM",
            svc_type = "PREPAID", denomValue = null, voucherName = null,
            voucherDescription = null, resp = null,
            additionalInfo = null;
    /**
     * onCreateView overwrites this before any request is sent, so this initial path is never what
     * reaches RestProcessor.
     */
    private String voucherTypeUrl = "/vertical/CF/userid/165";
    String addlinfo = null;
    private int selectedVoucherIndex;
    private String selectedPlanId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment,
                container, false);
        final ListView listViewCircles = (ListView) rootView.findViewById(R.id.listViewCircles1);
        editTextVoucherName = (EditText) rootView.findViewById(R.id.enter_voucher_name);
        getResources();
        System.out.println("voucherTypeFULLTALK");
        // The path is rebuilt on every view creation, and each recreation of the view sends a
        // fresh request.
        voucherTypeUrl = "/vertical/CM/userid/" + 165;
        System.out.println("vertical" + voucherTypeUrl);

        // Check internet connection
        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        NoInternet noInternetobj = new NoInternet(getActivity());

        // With no connection no request is made and the list stays empty; the dialog is the only
        // feedback.
        if (isInternetPresent) {
            RestProcessor restobj = new RestProcessor();
            // The callback runs later, possibly after the view or fragment is gone; rootView is
            // captured so the list can be located without relying on fields.
            restobj.GsmHistory(voucherTypeUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean status, JSONObject obj) {
                    // A false status means the request failed, and obj is read only when status is
                    // true.
                    if (status) {
                        try {

                            // ROWSET and ROW are read with getString and parsed again, so each may
                            // arrive as nested JSON or as JSON text; if ROW holds a single object
                            // rather than an array, new JSONArray throws and the catch below shows
                            // the error toast.
                            JSONObject jsonResponse = new JSONObject(obj.getString("ROWSET"));
                            vouchersJSONArray = new JSONArray(jsonResponse.getString("ROW"));
                            System.out.println("useridhistory"+vouchersJSONArray);

                            // Populate voucherDetailsList
                            voucherDetailsList = new ArrayList<ListItems>();
                            voucherDetailsList.clear();

                            ListItems listitem;
                            JSONObject rows;
                            // Every row must carry all eight keys, because one missing key throws
                            // JSONException and abandons the whole list, leaving any earlier
                            // adapter in place. For example, two rows where the second lacks
                            // DUE_DATE produce no list, only the toast.
                            for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                rows = (JSONObject) vouchersJSONArray.get(i);

                                listitem = new ListItems();
                                // The phone number and the customer name are stored in the
                                // voucher-name and denomination fields of ListItems.
                                listitem.setVoucherName(rows.getString("PHONE_NO"));
                                listitem.setDenomValue(rows.getString("CUSTOMER_NAME"));
                                listitem.setDuedate(rows.getString("DUE_DATE"));
                                listitem.setInvoicedate(rows.getString("INVOICE_DATE"));
                                listitem.setInvoiceno(rows.getString("INVOICE_NO"));

                                listitem.setAccounttype(rows.getString("SVC_TYPE"));
                                listitem.setAccountno(rows.getString("ACCOUNT_NO"));
                                listitem.setAmount(rows.getString("TOTAL_AMOUNT"));

                                voucherDetailsList.add(listitem);
                                System.out.println("useridhistory11"+listitem);
                            }

                            // The adapter gets the application context rather than the activity.
                            // A callback that arrives after the fragment is detached stops here.
                            if (getActivity() == null) {
                                return;
                            }
                            voucherListAdapter1 = new ListAdapter1(
                                    getActivity().getApplicationContext(), R.layout.customlistview_voucherdetail1, voucherDetailsList);

                            System.out.println("FULLTALK"+voucherListAdapter1);
                            ((ListView) rootView.findViewById(R.id.listViewCircles1)).setAdapter(voucherListAdapter1);

                        } catch (JSONException e) {
                            // The null check keeps a late parse failure from throwing when the
                            // fragment is already detached.
                            if (getActivity() != null) {
                                Toast.makeText(
                                        getActivity().getApplicationContext(),
                                        "This was not expected. Please try again.",
                                        Toast.LENGTH_LONG).show();
                            }
                            e.printStackTrace();
                        }
                    } else {
                        // getActivity() is not checked here; when the fragment is detached, the
                        // resulting exception is caught and dropped, so no toast appears.
                        try {
                            Toast.makeText(
                                    getActivity().getApplicationContext(),
                                    "Something went wrong. Please try again.",
                                    Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            ;
                        }
                    }
                }
            });

        } else {
            noInternetobj.NoInternetDialog();
        }
        return rootView;
    }
    // INTERFACE ********************************************************
    public interface OnVoucherSelectedListener {
        /**
         * Callback for a selected record's fields; the host activity is bound to it in onAttach.
         */
        public void rechargeDetailsDisplay(String voucherName, String denomValue, String invoiceDate, String dueDate, String accountNo, String accounttype);
    }
    @Override
    public void onAttach (Activity activity) {
        super.onAttach (activity);
        // The host must implement the interface, or attachment fails at once with
        // ClassCastException before any view is built.
        if (!(activity instanceof OnVoucherSelectedListener)) {
            throw new ClassCastException (activity.toString () + " must implemenet MyListFragment.OnItemSelectedListener");
        }
        listener = (OnVoucherSelectedListener) activity;
    }
}
