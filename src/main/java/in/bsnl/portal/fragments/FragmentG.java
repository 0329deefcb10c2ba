/*
 * Loads validity-extension plan vouchers for the circle and zone held in static fields of
 * RechargeActivity, and lists them so that one can be picked. When the view is created,
 * getPlanAndStvVouchersList sets the type, category and relative URL fields, then getVouchers
 * checks connectivity and sends the request through RestProcessor. The asynchronous callback
 * parses ROWSET.ROW into ListItems, builds a ListAdapter and binds it to listViewCircles1. Tapping
 * a row opens RechargeDisplayFragment with that row's text. The callback reads voucherType and
 * voucherTypeUrl only when the response arrives, so both must be set before getVouchers runs.
 */
package in.bsnl.portal.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListAdapter;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.SqlDbHelper;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentG extends Fragment {
    String [] values = new String [] {
            "Android" ,"iPhone", "WindowsMobile",
            "Blackberry", "WebOS", "Ubuntu",
            "Windows7", "Max OS X", "Linux", "OS/2","Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2",
            "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2",
            "Android", "iPhone", "WindowsMobile"
    };
    /**
     * Rebuilt from voucherDetailsList on every successful response, so each response replaces the
     * previous adapter.
     */
    ListAdapter voucherListAdapter;
    /**
     * A fresh list is created per response, so rows from an earlier response are never mixed into
     * a new one.
     */
    ArrayList<ListItems> voucherDetailsList;
    SqlDbHelper sqLiteHelper;
    SQLiteDatabase sqLiteDatabase;
    VoucherSelectionFragment mainFragment;
    private VoucherSelectionFragment.OnVoucherSelectedListener listener;

    private AsyncTask<Void, Void, String> task;

    /**
     * Contract for a host that receives one chosen voucher's name, denomination, category, type,
     * description and extra info, all as strings.
     */
    public interface OnVoucherSelectedListener {
        public void rechargeDetailsDisplay( String voucherName, String denomValue, String voucherCategory, String voucherType, String voucherDescription, String additionalInfo);
    }

    protected TextView tvVoucherType;
    protected EditText editTextVoucherType;

    protected TextView tvVoucherCat;
    protected EditText editTextVoucherCat;

    protected TextView tvVoucherName;
    protected EditText editTextVoucherName;

    protected Button btnSubmitVoucherSelection;

    protected AlertDialog.Builder builderSingle;
    protected AlertDialog alertDialog_voucher;

    protected ArrayAdapter<?> arrayAdapterVoucherType;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_topup;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_stv;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_plan;
    protected ArrayAdapter<String> listAdapter;

    protected ArrayList<ListItems> voucherList;

    /**
     * Null-checked before each dismissal, so the response and offline paths also work when no
     * dialog was ever shown.
     */
    protected ProgressDialog dlgLoad;
    protected String mErrorMessageTemplate;

    /**
     * Picks which parsing branch the REST callback takes; it is read when the response arrives,
     * not when the request is sent.
     */
    private String voucherType = null;
    private String voucherCategory = null;
    private String serviceType = "GSM";
    private String svc_type = "PREPAID";
    private JSONArray vouchersJSONArray;

    private String denomValue = null;
    private String voucherName = null;
    private String voucherDescription = null;
    private String resp = null;
    private String additionalInfo = null;
    private String topupOrRecharge;
    /**
     * Evaluated at construction from the static circleId and zoneCode current at that moment;
     * getPlanAndStvVouchersList overwrites it before the shown flow sends any request.
     */
    private String voucherTypeUrl = "circleid/" + RechargeActivity.circleId + "/zonecode/" + RechargeActivity.zoneCode + "/category/TOPUP/type/ " +
            "TOPUP";
    private int selectedVoucherIndex;
    private String selectedPlanId;

    Cursor cursor;
    ListView listViewCircles1;
    String addlinfo = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflated without attaching; the container only supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment, container, false);

        listViewCircles1 = (ListView) view.findViewById(R.id.listViewCircles1);


        Resources res = getResources();
        // This local shadows the voucherType field, so the resource string only reaches the log
        // and the field stays unset until getPlanAndStvVouchersList assigns it.
        String voucherType = res.getString(R.string.topup1);
        System.out.println("voucherType" + voucherType);

        voucherCategory = "VALIDITY EXTENSION";
        res.getString(R.string.topup2);


        // listViewCircles1 must be assigned before this call, because the response callback binds
        // the adapter and click listener to it.
        getPlanAndStvVouchersList();

        return view;
    }

    /**
     * Sets type PLAN and category VALIDITY EXTENSION, then builds the path; with circleId 1 and
     * zoneCode 2 it becomes "circleid/1/zonecode/2/category/PLAN/type/VALIDITY EXTENSION", space
     * included, before getVouchers sends it.
     */
    public void getPlanAndStvVouchersList(){
        voucherType = "PLAN";
        voucherCategory = "VALIDITY EXTENSION";
        System.out.println("voucherType1"+voucherType);
        System.out.println("voucherCategory2"+voucherCategory);

        voucherTypeUrl =
                "circleid/" + RechargeActivity.circleId + "/zonecode/" + RechargeActivity.zoneCode + "/category/PLAN/type/VALIDITY EXTENSION";
        System.out.println("voucherCategory2" + voucherTypeUrl);

        getVouchers();

    }

    private void getVouchers() {

        // Uses the activity's application context, which is valid here because this runs from
        // onCreateView while the fragment is attached.
        Boolean isInternetPresent = new ConnectionDetector(
                getActivity().getApplicationContext()).isConnectingToInternet();
        NoInternet obj = new NoInternet(getActivity());
        if (isInternetPresent) {

            RestProcessor rp = new RestProcessor();
            // The callback runs later, when the response arrives, so fragment state may have
            // changed by then.
            rp.GetVouchers(voucherTypeUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean status, JSONObject res) {
                    // If the fragment has been detached before the response arrives, getActivity()
                    // is null; returning here avoids calls on a null activity for toasts, adapters
                    // and transactions.
                    if (getActivity() == null) {
                        return;
                    }
                    System.out.println("utrlplan" + voucherTypeUrl);
                    System.out.println("utrl plan" + voucherTypeUrl);
                    if (status) {
                        try {

                            // Expects {"ROWSET":{"ROW":[...]}}. The nested object's text is parsed
                            // again, and if ROW is not an array the JSONArray constructor throws,
                            // which ends in the catch below.
                            JSONObject jresp = new JSONObject(res.getString("ROWSET"));
                            vouchersJSONArray = new JSONArray(jresp.getString("ROW"));
                            // If condition to putting the correct listdata Arrayadapter
                            if (voucherType.equalsIgnoreCase("TOPUP")){
                                voucherDetailsList = new ArrayList<>();
                                voucherDetailsList.clear();


                                for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                    JSONObject row = (JSONObject) vouchersJSONArray.get(i);
                                    // Accumulates labelled lines for the description. Each
                                    // optional key is appended only if present, but a row without
                                    // NAME or DENOM throws JSONException and aborts the whole
                                    // list.
                                    String details="";

                                    ListItems listTopUpItems = new ListItems();
                                    listTopUpItems.setVoucherName(row.getString("NAME"));

                                    listTopUpItems.setDenomValue(row.getString("DENOM"));

                                    // Example: a row with TALK_VALUE 100 and REMARKS "ok" gives
                                    // "Talk Value : 100\nRemarks : ok"; Remarks comes last and has
                                    // no trailing newline.
                                    if(row.has("TALK_VALUE")) {
                                        String talkValue = "Talk Value : " + row.getString("TALK_VALUE") + "\n";
                                        details = details + talkValue;
                                    }

                                    if (row.has("PROCESSINGCHARGE")) {
                                        String procCharge = "Processing Charge : " + row.getString("PROCESSINGCHARGE") + "\n";
                                        details = details + procCharge;
                                    }
                                    if (row.has("SERVICETAX")) {
                                        String servTax = "Service Tax : " + row.getString("SERVICETAX") + "\n";
                                        details = details + servTax;
                                    }
                                    if (row.has("REMARKS")) {
                                        String remarks = "Remarks : " + row.getString("REMARKS");
                                        details = details + remarks;
                                    }

                                    listTopUpItems.setVoucherDescription(details);


                                    voucherDetailsList.add(listTopUpItems);
                                }

                                voucherListAdapter = new ListAdapter(getActivity().getApplicationContext(), R.layout.customlistview_voucherdetail, voucherDetailsList);

                            } else {

                                voucherDetailsList = new ArrayList<>();
                                voucherDetailsList.clear();


                                for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                    JSONObject row = (JSONObject) vouchersJSONArray.get(i);
                                    String details="";

                                    ListItems listPlanItems = new ListItems();
                                    listPlanItems.setVoucherName(row.getString("NAME"));

                                    listPlanItems.setDenomValue(row.getString("DENOM"));

                                    if(row.has("VALIDITY")) {
                                        // Example: VALIDITY "30" yields "Validity : 30 Calender
                                        // Days\n".
                                        String validity = "Validity : " + row.getString("VALIDITY") + " Calender Days\n";
                                        details = details + validity;
                                    }

                                    // Description text is added only for non-PLAN types, so in the
                                    // shown flow, which sets PLAN, plan rows carry only the
                                    // validity line.
                                    if (!voucherType.equalsIgnoreCase("PLAN")) {
                                        if (row.has("DESCRIPTION")) {
                                            String description = row.getString("DESCRIPTION");
                                            details = details + description;


                                        }
                                    }
                                    listPlanItems.setVoucherDescription(details);

                                    voucherDetailsList.add(listPlanItems);
                                }

                                voucherListAdapter = new ListAdapter(getActivity().getApplicationContext(), R.layout.customlistview_voucherdetail, voucherDetailsList);
                                System.out.println("test5577ttt" + voucherListAdapter);
                                // Binding replaces whatever adapter the list had before, so the
                                // list shows only the latest response.
                                listViewCircles1.setAdapter(voucherListAdapter);

                                // Registered again on every response, replacing the previous
                                // listener.
                                listViewCircles1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                                        getResources();

                                        // Values are read back from the tapped row's views, so
                                        // what the adapter rendered is forwarded, not the
                                        // ListItems object; position and id go unused.
                                        String itemValue = ((TextView) view.findViewById(R.id.textViewVoucherName)).getText().toString();
                                        String amount = ((TextView) view.findViewById(R.id.textViewAmount)).getText().toString();
                                        System.out.println("fdffwggtg" + amount);
                                        String moredetails = ((TextView) view.findViewById(R.id.textViewVoucherDesc)).getText().toString();
                                        // Type and category are fixed to PLAN and VALIDITY
                                        // EXTENSION here whatever the voucherType field holds;
                                        // RechargeDisplayFragment receives these keys as its
                                        // arguments.
                                        Bundle dataSend = new Bundle();
                                        // Taken from RechargeActivity's static field at tap time,
                                        // not at request time.
                                        dataSend.putString("mobno", RechargeActivity.mobileNo);
                                        dataSend.putString("vtype", "PLAN");
                                        dataSend.putString("vcat", "VALIDITY EXTENSION");
                                        dataSend.putString("vname", itemValue);
                                        dataSend.putString("vamount", amount);
                                        dataSend.putString("additionalInfo", moredetails);

                                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                                        RechargeDisplayFragment rcrgPlan = new RechargeDisplayFragment();
                                        rcrgPlan.setArguments(dataSend);
                                        // Replaces whatever sits in the activity's root content
                                        // view, tagging the new fragment "listfragment".
                                        transaction.replace(android.R.id.content, rcrgPlan, "listfragment");

                                        // Adding to the back stack lets the back button restore
                                        // this list.
                                        transaction.addToBackStack(rcrgPlan.getClass().getName());
                                        transaction.commit();
                                    }

                                });

                            }


                        } catch (JSONException e) {
                            // On a parse failure the previously bound adapter, if any, stays on
                            // screen and only a toast is shown.
                            Toast.makeText(getActivity().getApplicationContext(),
                                    "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        // A failed request leaves the list unchanged and only shows a toast.
                        Toast.makeText(getActivity().getApplicationContext(),
                                "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }

                    // Runs after both success and failure, but not after the early return for a
                    // detached fragment.
                    if (dlgLoad != null && dlgLoad.isShowing())
                        dlgLoad.dismiss();
                }
            });
        } else {
            // Offline, no request is made; any showing dialog is closed before the no-internet
            // dialog appears.
            if (dlgLoad != null && dlgLoad.isShowing())
                dlgLoad.dismiss();
            obj.NoInternetDialog();
        }


    }

}
