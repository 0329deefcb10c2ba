/*
 * Loads a list of data vouchers from a REST service and opens a recharge summary screen when one
 * is tapped. onCreateView inflates the layout and calls getPlanAndStvVouchersList, which fixes the
 * voucher type, category and request path and then calls getVouchers. getVouchers checks
 * connectivity, asks RestProcessor for the list, and its callback parses ROWSET.ROW into ListItems
 * and binds them to the ListView through ListAdapter. A tap passes the row's name, amount and
 * description, plus the mobile number from RechargeActivity, to a RechargeDisplayFragment.
 * validateUser sends a separate request built from denomValue and topupOrRecharge and shows the
 * REMARKS text when STATUS is not SUCCESS.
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
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the request path, the parsed voucher JSON and the list adapter as fields so the
 * asynchronous callback can reach them. Circle, zone and mobile values are read from static fields
 * on RechargeActivity, both when the fragment is constructed and again when the list is requested.
 */
public class FragmentB extends Fragment {

    protected Button btnSubmitVoucherSelection;


    protected AlertDialog alertDialog_voucher;


    /**
     * Loading dialog. The code here only dismisses it and never assigns it, so each dismiss checks
     * for null and isShowing first.
     */
    protected ProgressDialog dlgLoad;


    /**
     * Holds the REMARKS text from the most recent failed validation; each later failure overwrites
     * it.
     */
    protected String mErrorMessageTemplate;

    SQLiteDatabase sqLiteDatabase;
    SqlDbHelper sqLiteHelper;
    Cursor cursor;
    private String selectedPlanId;
    private int selectedVoucherIndex;
    private AsyncTask<Void, Void, String> task;

    protected AlertDialog.Builder builderSingle;
    protected TextView tvVoucherCat;
    protected TextView tvVoucherType;
    protected TextView tvVoucherName;

    protected EditText editTextVoucherCat;
    protected EditText editTextVoucherType;
    protected EditText editTextVoucherName;

    private VoucherSelectionFragment.OnVoucherSelectedListener listener;


    protected ArrayAdapter<String> listAdapter;

    protected ArrayAdapter<?> arrayAdapterVoucherType;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_topup;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_plan;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_stv;


    protected ArrayList<ListItems> voucherList;

    String[] values = new String[]{"Android", "iPhone", "WindowsMobile", "Blackberry",
            "WebOS", "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2",
            "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2",
            "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2", "Android", "iPhone", "WindowsMobile"};


    ListView listViewCircles1;

    ArrayList<ListItems> voucherDetailsList;

    ListAdapter voucherListAdapter;

    /**
     * Chooses which parsing branch the voucher callback takes. TOPUP rows list talk value and
     * charges; any other type lists validity and, unless the type is PLAN, the description.
     */
    private String voucherType = null;
    private String voucherCategory = null;
    private String serviceType = "GSM";
    private String svc_type = "PREPAID";
    private String denomValue = null;
    private String voucherName = null;
    private String voucherDescription = null;
    private String resp = null;
    private String additionalInfo = null;
    /**
     * Starting request path only; getPlanAndStvVouchersList assigns a new path before it calls
     * getVouchers, which is the only place this field is sent.
     */
    private String voucherTypeUrl = "circleid/" + RechargeActivity.circleId + "/zonecode/" + RechargeActivity.zoneCode + "/category/" + "TOPUP" + "/type/" + " TOPUP";
    /**
     * Used as the category segment of the validation path built in validateUser.
     */
    private String topupOrRecharge;
    /**
     * Rows from the last successful voucher response; each success replaces it.
     */
    private JSONArray vouchersJSONArray;
    VoucherSelectionFragment mainFragment;

    String addlinfo =null;

   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

   }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment, container, false);
       // Must be found before the request starts, because the callback sets this ListView's
       // adapter and click listener.
       listViewCircles1 = (ListView)view.findViewById(R.id.listViewCircles1);



        Resources res = getResources();
        String btnTopupText = res.getString(R.string.topup1);
        String btnPlanText = res.getString(R.string.topup2);
        System.out.println("voucherType"+btnTopupText);
        voucherCategory = "DATA";
        // The request starts every time the view is created, so coming back from the back stack
        // fetches the list again.
        getPlanAndStvVouchersList();

        return view;
    }


    //get the voucherlist

  public void getPlanAndStvVouchersList() {

        // Set before the request because the callback reads voucherType to pick its parsing
        // branch.
        this.voucherType = "STV";
        this.voucherCategory = "DATA";

        System.out.println("voucherType1" + voucherType);
        System.out.println("voucherCategory2" + voucherCategory);

        // With circleId 5 and zoneCode N this gives
        // "circleid/5/zonecode/N/category/STV/type/DATA".
        this.voucherTypeUrl = "circleid/" + RechargeActivity.circleId + "/zonecode/" + RechargeActivity.zoneCode + "/category/" + "STV" + "/type/" + "DATA";
                System.out.println("voucherCategory2" + voucherTypeUrl);
                getVouchers();
            }

    /**
     * Checks connectivity, then requests the vouchers at voucherTypeUrl. The callback fills
     * voucherDetailsList and the adapter; with no connection it closes the loading dialog and
     * shows the no-internet dialog instead.
     */
    private void getVouchers() {
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        NoInternet ni = new NoInternet(getActivity());
        if (isInternetPresent) {
            RestProcessor rp = new RestProcessor();
            rp.GetVouchers(this.voucherTypeUrl, new RestProcessor.Callback() {

                @Override
                public void OnCallbackResponse(Boolean isSuccess, JSONObject json) {
                    // The response can arrive after the fragment has left its activity. Later
                    // lines call getActivity() and getResources(), so the callback stops here when
                    // there is no activity.
                    if (getActivity() == null) {
                        return;
                    }
                    if (isSuccess) {
                        try {
                            // Expects {"ROWSET": {"ROW": [...]}}. getString followed by re-parsing
                            // accepts ROWSET as a nested object or as JSON text. A missing key, or
                            // a ROW that is not an array, throws JSONException, which the catch
                            // below reports.
                            JSONObject trnsStatus = new JSONObject(json.getString("ROWSET"));
                            vouchersJSONArray = new JSONArray(trnsStatus.getString("ROW"));

                            if (voucherType.equalsIgnoreCase("TOPUP")) {
                                // A fresh list for each response, so rows from an earlier response
                                // are not mixed in.
                                voucherDetailsList = new ArrayList<>();
                                voucherDetailsList.clear();
                                for (int n = 0; n < vouchersJSONArray.length(); n++) {
                                    // Each row must be an object with NAME and DENOM. A row that
                                    // lacks either throws, and the whole list is abandoned for the
                                    // error toast.
                                    JSONObject jsonObj = (JSONObject) vouchersJSONArray.get(n);
                                    ListItems li = new ListItems();
                                    li.setVoucherName(jsonObj.getString("NAME"));
                                    li.setDenomValue(jsonObj.getString("DENOM"));

                                    // Optional fields are appended in a fixed order. A row with
                                    // TALK_VALUE 10 and REMARKS "x" only gives "Talk Value :
                                    // 10\nRemarks : x".
                                    String voucherDetails = "";

                                    if (jsonObj.has("TALK_VALUE")) {
                                        voucherDetails += "Talk Value : " + jsonObj.getString("TALK_VALUE") + "\n";
                                    }
                                    if (jsonObj.has("PROCESSINGCHARGE")) {
                                        voucherDetails += "Processing Charge : " + jsonObj.getString("PROCESSINGCHARGE") + "\n";
                                    }
                                    if (jsonObj.has("SERVICETAX")) {
                                        voucherDetails += "Service Tax : " + jsonObj.getString("SERVICETAX") + "\n";
                                    }
                                    if (jsonObj.has("REMARKS")) {
                                        voucherDetails += "Remarks : " + jsonObj.getString("REMARKS");
                                    }
                                    li.setVoucherDescription(voucherDetails);
                                    voucherDetailsList.add(li);
                                }
                                voucherListAdapter = new ListAdapter(getActivity().getApplicationContext(), R.layout.customlistview_voucherdetail, voucherDetailsList);
                            } else {
                                voucherDetailsList = new ArrayList<>();
                                voucherDetailsList.clear();
                                for (int n = 0; n < vouchersJSONArray.length(); n++) {
                                    JSONObject jsonObj = (JSONObject) vouchersJSONArray.get(n);
                                    ListItems li = new ListItems();
                                    li.setVoucherName(jsonObj.getString("NAME"));
                                    li.setDenomValue(jsonObj.getString("DENOM"));
                                    String voucherDetails = "";
                                    if (jsonObj.has("VALIDITY")) {
                                        // A row with VALIDITY 28 starts its description with
                                        // "Validity : 28 Calender Days" and a line break.
                                        voucherDetails += "Validity : " + jsonObj.getString("VALIDITY") + " Calender Days\n";
                                    }
                                    // PLAN rows show only validity. Other types also append
                                    // DESCRIPTION after the validity line.
                                    if (!voucherType.equalsIgnoreCase("PLAN")) {
                                        if (jsonObj.has("DESCRIPTION")) {
                                            voucherDetails += jsonObj.getString("DESCRIPTION");
                                        }
                                    }
                                    li.setVoucherDescription(voucherDetails);
                                    voucherDetailsList.add(li);
                                }
                                voucherListAdapter = new ListAdapter(getActivity().getApplicationContext(), R.layout.customlistview_voucherdetail, voucherDetailsList);
                                System.out.println("test5577ttt"+voucherListAdapter);
                                // Setting the adapter replaces whatever list the view showed
                                // before.
                                listViewCircles1.setAdapter(voucherListAdapter);

                                // The handler reads name, amount and description from the
                                // TextViews of the tapped row view, not from voucherDetailsList.
                                // It therefore passes exactly the text ListAdapter displayed.
                                listViewCircles1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Resources res = getResources();
                                        String vName = ((TextView) view.findViewById(R.id.textViewVoucherName)).getText().toString();
                                        String vAmount = ((TextView) view.findViewById(R.id.textViewAmount)).getText().toString();
                                        System.out.println("fdffwggtg"+vAmount);
                                        String vAdditionalInfo = ((TextView) view.findViewById(R.id.textViewVoucherDesc)).getText().toString();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("mobno", RechargeActivity.mobileNo);
                                        // Type and category are fixed strings here, matching the
                                        // values getPlanAndStvVouchersList set.
                                        bundle.putString("vtype","STV");
                                        bundle.putString("vcat","DATA");
                                        bundle.putString("vname", vName);
                                        bundle.putString("vamount", vAmount);
                                        bundle.putString("additionalInfo", vAdditionalInfo);

                                        // Replacing android.R.id.content swaps out the activity's
                                        // whole content view. The back stack entry is named after
                                        // the new fragment's class, so Back returns to this list,
                                        // which then loads again.
                                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                        RechargeDisplayFragment newFragment = new RechargeDisplayFragment();
                                        newFragment.setArguments(bundle);

                                        // Replace the content view with this fragment
                                        // and add the transaction to the back stack
                                        ft.replace(android.R.id.content, newFragment, "listfragment");
                                        ft.addToBackStack(newFragment.getClass().getName());

                                        // Commit the transaction
                                        ft.commit();
                                    }
                                    })
                                ;
                            }
                        } catch (JSONException e) {
                            // A parse failure shows a generic message; execution continues to the
                            // dialog dismissal below.
                            Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }
                    // Runs after both success and failure, so the loading dialog closes whatever
                    // the response was.
                    if (dlgLoad != null && dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                }
            });

        } else {
            // Without a connection no callback will run, so the dialog is closed here before the
            // no-internet prompt appears.
            if (dlgLoad != null && dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }
            ni.NoInternetDialog();
        }
    }

        /**
         * Asks the server whether the current mobile number can take a recharge of denomValue in
         * the topupOrRecharge category. Only a non-SUCCESS status produces visible output, as a
         * toast showing the server's REMARKS.
         */
        private void validateUser() {
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        NoInternet ni = new NoInternet(getActivity().getApplicationContext());
        if (isInternetPresent) {
            RestProcessor rp = new RestProcessor();
            // Builds
            // "prepaidno/<mobileNo>/circlecode/<circleCode>/circleid/<circleId>/denomination/<denomValue>/zonecode/<zoneCode>/category/<topupOrRecharge>/svctype/GSM".
            // A null field is concatenated as the text "null".
            String validationDetailsUrl = "prepaidno/" + RechargeActivity.mobileNo + "/circlecode/" + RechargeActivity.circleCode + "/circleid/" + RechargeActivity.circleId + "/denomination/" + this.denomValue + "/zonecode/" + RechargeActivity.zoneCode + "/category/" + this.topupOrRecharge + "/svctype/GSM";
            System.out.println("validationDetailsUrl" + validationDetailsUrl);
            rp.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean isSuccess, JSONObject json) {
                    if (isSuccess) {
                        try {
                            JSONObject trnsStatus = new JSONObject(json.getString("ROWSET"));
                            // In this response ROW is parsed as a single object, unlike the
                            // voucher list, where ROW is an array.
                            JSONObject jsonObject = new JSONObject(trnsStatus.getString("ROW"));
                            String status = jsonObject.getString("STATUS");
                            System.out.println("status" + status);
                            // The comparison ignores case, so "success" also passes. A passing
                            // status shows nothing.
                            if (!"SUCCESS".equalsIgnoreCase(status)) {
                                // A failed status without REMARKS throws JSONException and falls
                                // through to the generic toast.
                                mErrorMessageTemplate = jsonObject.getString("REMARKS").toString();
                                ToastMsg.showToast(mErrorMessageTemplate.toString(),getActivity().getApplicationContext(),getActivity().getLayoutInflater());
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            if (dlgLoad != null && dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }
            ni.NoInternetDialog();
        }
    }

    /**
     * Contract for a host that takes the chosen voucher's mobile number, type, category, name,
     * price and extra text as six strings.
     */
    public interface OnVoucherSelectedListener {
        void rechargeDetailsDisplay(String mobileNo, String voucherType, String voucherCategory, String voucherName, String voucherPrice, String vAdditionalInfo);
    }
}
