/*
 * Shows the top-up vouchers for the current circle and zone, and hands the chosen one on to a
 * recharge summary screen. When its view is built, it checks connectivity and asks RestProcessor
 * for vouchers, using a URL built from RechargeActivity's static circle and zone values. It turns
 * the ROWSET.ROW JSON array into ListItems rows and binds them to the list. Tapping a row reads
 * the name, amount and description from that row's views and stores the matching JSON object in
 * RechargeActivity.selectedVoucherObj. It then replaces the screen with RechargeDisplayFragment
 * and runs a validation request for the chosen denomination; a host activity that does not
 * implement OnFragmentA makes onAttach throw.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentA extends Fragment {

    /**
     * Set to "T" when a row is tapped, and sent as the category segment of the validation URL.
     */
    private String topupOrRecharge;
    private String selectedPlanId;
    /**
     * List position of the tapped row, used as an index into vouchersJSONArray.
     */
    private int selectedVoucherIndex;
    /**
     * Raw voucher rows from the last successful response. Row clicks index into this array, so its
     * order must match voucherDetailsList.
     */
    private JSONArray vouchersJSONArray;
    protected TextView tvVoucherType;
    protected TextView tvVoucherCat;
    protected TextView tvVoucherName;
    protected EditText editTextVoucherType;
    protected EditText editTextVoucherCat;
    protected EditText editTextVoucherName;
    protected ArrayAdapter<?> arrayAdapterVoucherType;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_stv;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_topup;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_plan;
    protected ArrayList<ListItems> voucherList;
    /**
     * Holds the REMARKS text of a failed validation so it can be shown as a toast.
     */
    protected String mErrorMessageTemplate;
    protected Button btnSubmitVoucherSelection;
    protected AlertDialog.Builder builderSingle;
    protected AlertDialog alertDialog_voucher;
    /**
     * Dismissed, if it is showing, once the voucher response arrives and on both offline paths.
     */
    protected ProgressDialog dlgLoad;
    protected ArrayAdapter<String> listAdapter;
    private AsyncTask<Void, Void, String> task;
    
   String[] values = new String[]{"Android", "iPhone", "WindowsMobile",
            "Blackberry", "WebOS", "Ubuntu", "Windows7", "Max OS X",
            "Linux", "OS/2", "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2",
            "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2", "Android",
            "iPhone", "WindowsMobile"};

    /**
     * Rows bound to the list view, rebuilt from scratch on each successful voucher response.
     */
    ArrayList<ListItems> voucherDetailsList;


    ListAdapter voucherListAdapter;

    private String voucherType = null;
    private String voucherCategory = null;
    /**
     * Sent as the svctype segment of the validation URL.
     */
    private String serviceType="GSM";
    private String svc_type="PREPAID";
    /**
     * Amount text from the tapped row, which becomes the denomination segment of the validation
     * URL.
     */
    private String denomValue = null;
    private String voucherName = null;
    private String voucherDescription = null;
    private String resp = null;
    /**
     * Set first to the row's displayed description, then replaced by the voucher's REMARKS when
     * that key is present.
     */
    private String additionalInfo=null;
    /**
     * This initial value reads RechargeActivity's static circle and zone when the fragment is
     * constructed; onCreateView rebuilds it with the values current at that point.
     */
    private String voucherTypeUrl="circleid/"+RechargeActivity.circleId+"/zonecode/"+RechargeActivity.zoneCode+"/category/TOPUP/type/"+" TOPUP";
    SQLiteDatabase sqLiteDatabase;
    SqlDbHelper sqLiteHelper;
    Cursor cursor;
    VoucherSelectionFragment mainFragment;
    String addlinfo = null;

    OnFragmentA listener;


    /**
     * Contract the host activity must satisfy; onAttach rejects any activity that does not
     * implement it.
     */
    public interface OnFragmentA {
        public void rechargeDetailsDisplay(String sno, String vtype, String vcat, String vname, String vamount, String addlinfo);
    }



    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment, container, false);
        // List that shows the voucher rows once the response has been parsed.
        ListView CustomViewListener = (ListView) rootView.findViewById(R.id.listViewCircles1);
        editTextVoucherName = (EditText) rootView.findViewById(R.id.enter_voucher_name);
        getResources();
        String getvouchertype = "TOPUP";
        System.out.println("voucherTypeTOPUP");
        // Rebuilt here so the request uses circleId and zoneCode as they stand now. For example,
        // circle 5 and zone W give circleid/5/zonecode/W/category/TOPUP/type/TOPUP.
        voucherTypeUrl="circleid/"+RechargeActivity.circleId+"/zonecode/"+RechargeActivity.zoneCode+"/category/TOPUP/type/"+getvouchertype;
        System.out.println("test 3"+voucherTypeUrl);
        // get Internet status
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        NoInternet ni = new NoInternet(getActivity());

        // Check if Internet present
        Boolean isInternetPresent = cd.isConnectingToInternet();

        // Without a connection no request is made and the list stays empty; the user gets the
        // no-internet dialog instead.
        if (isInternetPresent) {
            
            RestProcessor rp = new RestProcessor();
            // The list is filled inside this callback, so onCreateView returns the still-empty
            // view before the vouchers arrive.
            rp.GetVouchers(voucherTypeUrl, new RestProcessor.Callback() {

                @Override
                public void OnCallbackResponse(Boolean isSuccess, JSONObject response) {
                    getResources();
                    String getvouchertype = "TOPUP";
                    System.out.println("test66"+getvouchertype);

                    if (isSuccess) {
                        try {

                            // The response nests the rows under ROWSET and then ROW. Both are read
                            // as strings and reparsed, so a missing key ends in the JSONException
                            // branch below.
                            JSONObject rowset = new JSONObject(response.getString("ROWSET"));
                            vouchersJSONArray = new JSONArray(rowset.getString("ROW"));
                            System.out.println("voucher details list"+vouchersJSONArray);

                            String test = "TOPUP";
                            if("TOPUP".equalsIgnoreCase(test)){
                                System.out.println("test55"+test);
                                // A fresh list for each response, so rows from an earlier load are
                                // not kept.
                                voucherDetailsList = new ArrayList<>();
                                voucherDetailsList.clear();
                                for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                    // NAME and DENOM are required. A voucher lacking either
                                    // throws, and no list gets bound at all.
                                    JSONObject voucher = (JSONObject) vouchersJSONArray.get(i);
                                    ListItems items = new ListItems();
                                    items.setVoucherName(voucher.getString("NAME"));
                                    items.setDenomValue(voucher.getString("DENOM"));
                                    // Description lines are added only for keys that are present,
                                    // in a fixed order. For example, TALK_VALUE 90 and REMARKS R
                                    // give "Talk Value : 90\nRemarks : R".
                                    String desp = "";
                                    if (voucher.has("TALK_VALUE")) {
                                        desp += "Talk Value : " + voucher.getString("TALK_VALUE") + "\n";
                                    }
                                    if (voucher.has("PROCESSINGCHARGE")) {
                                        desp += "Processing Charge : " + voucher.getString("PROCESSINGCHARGE") + "\n";
                                    }
                                    if (voucher.has("SERVICETAX")) {
                                        desp += "Service Tax : " + voucher.getString("SERVICETAX") + "\n";
                                    }
                                    if (voucher.has("REMARKS")) {
                                        desp += "Remarks : " + voucher.getString("REMARKS");
                                    }
                                    items.setVoucherDescription(desp);
                                    voucherDetailsList.add(items);
                                    System.out.println("test55"+items);
                                }

                                // The adapter is built with the application context and the
                                // voucher-detail row layout.
                                voucherListAdapter = new ListAdapter(getActivity().getApplicationContext(),
                                        R.layout.customlistview_voucherdetail, voucherDetailsList);
                                System.out.println("test5577"+voucherListAdapter);

                               CustomViewListener.setAdapter(voucherListAdapter);

                                // The click handler drives the rest of the flow: it records the
                                // selection, opens the summary screen, then validates.
                                CustomViewListener.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                                            int position, long arg3) {
                                        getResources();
                                        String getvouchertype = "TOPUP";

                                        // Values are read back from the tapped row's views rather
                                        // than from voucherDetailsList, so they are exactly the
                                        // strings on screen.
                                        TextView tvName = (TextView) arg1.findViewById(R.id.textViewVoucherName);
                                        TextView tvamount = (TextView) arg1.findViewById(R.id.textViewAmount);
                                        String vName = tvName.getText().toString();
                                        String vamount = tvamount.getText().toString();
                                        TextView tvDescription = (TextView) arg1.findViewById(R.id.textViewVoucherDesc);
                                        String vDescription = tvDescription.getText().toString();
                                        additionalInfo = vDescription;

                                        denomValue = vamount;
                                        // Adds a TOPUP- prefix; for example, a row named X gives
                                        // TOPUP-X.
                                        voucherName = "TOPUP-"+vName;
                                        System.out.println("namett"+voucherName);
                                        topupOrRecharge = "T";
                                        // list rows are built in the same order as the JSON array
                                        selectedVoucherIndex = position;
                                        try {
                                            // Shares the chosen voucher with later screens through
                                            // a static field on RechargeActivity.
                                            JSONObject voucher = (JSONObject) vouchersJSONArray.get(selectedVoucherIndex);
                                            RechargeActivity.selectedVoucherObj=voucher;
                                            // A voucher without REMARKS throws here.
                                            // additionalInfo then keeps the description, while
                                            // selectedVoucherObj has already been set on the line
                                            // above.
                                            additionalInfo = voucher.getString("REMARKS");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // The bundle carries TOPUP as both vtype and vcat. Its
                                        // additionalInfo is the full displayed description, not
                                        // REMARKS.
                                        Bundle bundle = new Bundle();
                                      bundle.putString("mobno", RechargeActivity.mobileNo);
                                      bundle.putString("vtype",getvouchertype);
                                      bundle.putString("vcat",getvouchertype);
                                      bundle.putString("vname",vName);
                                      bundle.putString("vamount",vamount);
                                        bundle.putString("additionalInfo",vDescription);
                                        // Replaces the whole activity content and adds the change
                                        // to the back stack, so Back returns to this list.
                                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                                        RechargeDisplayFragment newFragment = new RechargeDisplayFragment();

                                        newFragment.setArguments(bundle);
                                        ft.replace(android.R.id.content, newFragment, "listfragment");
                                        ft.addToBackStack(newFragment.getClass().getName());
                                        ft.commit();
                                        // Validation starts after the transaction is committed and
                                        // uses the denomValue and topupOrRecharge set above. Its
                                        // result is only visible when the status is not SUCCESS or
                                        // the request fails.
                                        validateUser();
                                    }
                                });





                            } else {
                                voucherDetailsList = new ArrayList<>();
                                voucherDetailsList.clear();

                                for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                    JSONObject voucher = (JSONObject) vouchersJSONArray.get(i);
                                    ListItems items = new ListItems();
                                    items.setVoucherName(voucher.getString("NAME"));
                                    items.setDenomValue(voucher.getString("DENOM"));
                                    String desp = "";
                                    if (voucher.has("VALIDITY")) {
                                        desp += "Validity : " + voucher.getString("VALIDITY") + " Calender Days\n";
                                    }
                                    if (!"TOPUP".equalsIgnoreCase("PLAN")) {
                                        if (voucher.has("DESCRIPTION")) {
                                            desp += voucher.getString("DESCRIPTION");
                                        }
                                    }
                                    items.setVoucherDescription(desp);
                                    voucherDetailsList.add(items);
                                }
                                voucherListAdapter = new ListAdapter(getActivity().getApplicationContext(),
                                        R.layout.customlistview_voucherdetail, voucherDetailsList);
                            }
                        } catch (JSONException e) {
                            // A parse error anywhere in the response leaves the list unbound and
                            // shows a generic message.
                            Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        // Reached when RestProcessor reports failure; no rows are built.
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }


                    // Runs after both success and failure, so a showing loader is always closed
                    // once the response is handled.
                    if (dlgLoad != null && dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                }
            });
        } else {

            // Internet connection is not present
            // Ask user to connect to Internet
            if (dlgLoad != null && dlgLoad.isShowing()) {
               dlgLoad.dismiss();
            }
            // The offline path shows the dialog instead of loading; the list view is still
            // returned empty.
            ni.NoInternetDialog();
        }
        return rootView;
        
    }

/**
 * Asks the server whether the chosen denomination can be applied to RechargeActivity.mobileNo.
 * Only a non-SUCCESS status, a failed request or a parse error produces visible output.
 */
private void validateUser() {
    // get Internet status
    ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
    NoInternet ni = new NoInternet(getActivity().getApplicationContext());

    // Check if Internet present
    Boolean isInternetPresent = cd.isConnectingToInternet();

    if (isInternetPresent) {

        RestProcessor rp = new RestProcessor();
        // Segment order is number, circle code, circle id, denomination, zone, category, service
        // type. For example, denomValue 100 and topupOrRecharge T give
        // .../denomination/100/zonecode/<zone>/category/T/svctype/GSM.
        String validationDetailsUrl = "prepaidno/" + RechargeActivity.mobileNo + "/circlecode/" + RechargeActivity.circleCode + "/circleid/" + RechargeActivity.circleId + "/denomination/" + denomValue + "/zonecode/" + RechargeActivity.zoneCode + "/category/" + topupOrRecharge + "/svctype/" + serviceType;
        System.out.println("validationDetailsUrl" + validationDetailsUrl);
        rp.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {

            @Override
            public void OnCallbackResponse(Boolean isSuccess, JSONObject response) {
                if (isSuccess) {
                    try {
                        String status = null;
                        JSONObject rowset = new JSONObject(response.getString("ROWSET"));
                        // Here ROW is parsed as a single object, not as an array as in the voucher
                        // response.
                        JSONObject row = new JSONObject(rowset.getString("ROW"));
                        status = row.getString("STATUS");
                        System.out.println("status" +status);
                        // The comparison ignores case, so "success" also passes silently; any
                        // other status shows the row's REMARKS through ToastMsg.
                        if (!"SUCCESS".equalsIgnoreCase(status)) {
                            mErrorMessageTemplate = row.getString("REMARKS").toString();
                            ToastMsg.showToast(mErrorMessageTemplate.toString(),getActivity().getApplicationContext(),getActivity().getLayoutInflater());
                        }


                    } catch (JSONException e) {
                        // A missing ROWSET, ROW, STATUS or, on failure, REMARKS ends here with a
                        // generic message.
                        Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });
    } else {

        // Internet connection is not present
        // Ask user to connect to Internet
        if (dlgLoad != null && dlgLoad.isShowing()) {
            // Dismissed here too, so a loader shown before validation does not stay up when
            // offline.
            dlgLoad.dismiss();
        }
        ni.NoInternetDialog();
    }
}
        
    @Override
    public void onAttach(Activity activity) {
       super.onAttach(activity);
 
           // Checked at attach time, so a host that does not implement OnFragmentA fails at once
           // with ClassCastException.
           if (!(activity instanceof OnFragmentA)) {
               throw new ClassCastException(activity.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
           }
     }    
}
