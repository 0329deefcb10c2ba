/*
 * Shows STV vouchers of the ISD category for the circle and zone held statically in
 * RechargeActivity, and opens RechargeDisplayFragment for the tapped voucher. onCreateView looks
 * up the list view and calls getPlanAndStvVouchersList, which fixes voucherType, voucherCategory
 * and the request path before calling getVouchers. The RestProcessor callback parses the
 * ROWSET/ROW reply into ListItems entries, binds them through ListAdapter and attaches a click
 * listener. The listener packs the clicked row's visible text and fixed STV/ISD labels into a
 * Bundle and swaps screens with a back-stack entry.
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

/**
 * Fields carry state between onCreateView and the asynchronous callback, which runs after
 * onCreateView has returned.
 */
public class FragmentD extends Fragment {

    /**
     * Closed after each voucher response and on the offline path, but only when it is non-null and
     * showing.
     */
    protected ProgressDialog dlgLoad;
    protected AlertDialog alertDialog_voucher;
    protected String mErrorMessageTemplate;
    protected AlertDialog.Builder builderSingle;
    protected EditText editTextVoucherCat,editTextVoucherName,editTextVoucherType;
    protected TextView tvVoucherCat,tvVoucherName,tvVoucherType;
    protected Button btnSubmitVoucherSelection;
    protected ArrayAdapter<?> arrayAdapterVoucherType,arrayAdapterVoucherCat_topup,arrayAdapterVoucherCat_plan,arrayAdapterVoucherCat_stv;
    protected ArrayAdapter<String> listAdapter;

    protected ArrayList<ListItems> voucherList;
    private int selectedVoucherIndex;
    private String selectedPlanId;

    VoucherSelectionFragment mainFragment;
    /**
     * A new adapter is created on each response around that response's rows.
     */
    ListAdapter voucherListAdapter;
    /**
     * Replaced wholesale on each response, so old rows never mix with new ones.
     */
    ArrayList<ListItems> voucherDetailsList;
    /**
     * Assigned in onCreateView before getPlanAndStvVouchersList runs, so the callback can set its
     * adapter.
     */
    ListView listViewCircles1;

    private VoucherSelectionFragment.OnVoucherSelectedListener listener;

    private         AsyncTask<Void, Void, String> task;
    private JSONArray vouchersJSONArray;

    String[] values = new String[]{"Android", "iPhone", "WindowsMobile",
            "Blackberry", "WebOS", "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2",
            "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2",
            "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2",
            "Android", "iPhone", "WindowsMobile"};

    SqlDbHelper sqLiteHelper;
    Cursor cursor;
    SQLiteDatabase sqLiteDatabase;

    private String topupOrRecharge;
    /**
     * Read inside the callback to pick the parsing branch; TOPUP formats talk value, charges, tax
     * and remarks, and any other value formats validity and description.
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
     * Evaluated at construction with the RechargeActivity statics of that moment;
     * getPlanAndStvVouchersList replaces it before the request is made.
     */
    private                 String voucherTypeUrl = "circleid/"+ RechargeActivity.circleId + "/zonecode/"+RechargeActivity.zoneCode+"/category/TOPUP/type/ "+"TOPUP";

    String addlinfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.fragment, container, false);

        listViewCircles1 = (ListView) itemView.findViewById(R.id.listViewCircles1);

        final Resources res = getResources();
        String req1 = res.getString(R.string.topup1);
        System.out.println("voucherType" + req1);
        // getPlanAndStvVouchersList assigns ISD again just after this; the server receives the
        // category through the URL path built there.
        voucherCategory = "ISD";

        String topup2 = res.getString(R.string.topup2);

        // The request starts while the view is being created; the response fills the list later.
        getPlanAndStvVouchersList();

        return itemView;
    }


    /**
     * Pins the request to STV vouchers of type ISD. With example values circleId 7 and zoneCode 3,
     * the path is circleid/7/zonecode/3/category/STV/type/ISD.
     */
    public void getPlanAndStvVouchersList() {
        voucherType = "STV";
        voucherCategory = "ISD";
        System.out.println("voucherType1" + voucherType);
        System.out.println("voucherCategory2" + voucherCategory);
        voucherTypeUrl = "circleid/" + RechargeActivity.circleId + "/zonecode/" + RechargeActivity.zoneCode + "/category/STV/type/" + "ISD";
        System.out.println("voucherCategory2" + voucherTypeUrl);
        getVouchers();
    }


    /**
     * Loads the voucher details from the REST service and shows them in the list.
     */
    private void getVouchers() {
        // The request is sent only when this returns true; otherwise any loading dialog is closed
        // and the no-connection dialog appears.
        Boolean NO_INTERNET = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet(); // this function is used to know whether we have active internet connection or not.
        NoInternet noInternet = new NoInternet(getActivity());

        if (NO_INTERNET) {
            RestProcessor restProcessor = new RestProcessor();
            // The callback calls getActivity() when the response arrives, so it needs the fragment
            // still attached by then.
            restProcessor.GetVouchers(voucherTypeUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean successStatus, JSONObject response) {
                    if (successStatus == true) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getString("ROWSET"));
                            // ROW must be a JSON array string; a single-object ROW makes the
                            // JSONArray constructor throw, and the catch shows a toast instead of
                            // a list.
                            vouchersJSONArray = new JSONArray(jsonObject.getString("ROW"));
                            // voucherType is STV from getPlanAndStvVouchersList, so the else
                            // branch handles this fragment's replies.
                            if (voucherType.equalsIgnoreCase("TOPUP")) {
                                voucherDetailsList = new ArrayList<ListItems>();
                                voucherDetailsList.clear();
                                for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                    JSONObject voucherJsonDetails = (JSONObject) vouchersJSONArray.get(i);
                                    ListItems listItems = new ListItems();
                                    // A row without NAME or DENOM makes getString throw, which
                                    // stops the loop and discards every row built so far.
                                    listItems.setVoucherName(voucherJsonDetails.getString("NAME"));
                                    listItems.setDenomValue(voucherJsonDetails.getString("DENOM"));
                                    // Optional fields each add one labelled line; for example,
                                    // PROCESSINGCHARGE 2 and SERVICETAX 1 give "Processing Charge
                                    // : 2" and "Service Tax : 1" on separate lines.
                                    String vDescription = "";
                                    if (voucherJsonDetails.has("TALK_VALUE")) {
                                        vDescription += "Talk Value : " + voucherJsonDetails.getString("TALK_VALUE") + "\n";
                                    }
                                    if (voucherJsonDetails.has("PROCESSINGCHARGE")) {
                                        vDescription += "Processing Charge : " + voucherJsonDetails.getString("PROCESSINGCHARGE") + "\n";
                                    }
                                    if (voucherJsonDetails.has("SERVICETAX")) {
                                        vDescription += "Service Tax : " + voucherJsonDetails.getString("SERVICETAX") + "\n";
                                    }
                                    if (voucherJsonDetails.has("REMARKS")) {
                                        vDescription += "Remarks : " + voucherJsonDetails.getString("REMARKS");
                                    }
                                    listItems.setVoucherDescription(vDescription);
                                    voucherDetailsList.add(listItems);
                                }
                                voucherListAdapter = new ListAdapter(
                                        getActivity().getApplicationContext(), R.layout.customlistview_voucherdetail,
                                        voucherDetailsList
                                );
                            } else {
                                voucherDetailsList = new ArrayList<ListItems>();
                                voucherDetailsList.clear();
                                for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                    JSONObject voucherJsonDetails = (JSONObject) vouchersJSONArray.get(i);
                                    ListItems listItems = new ListItems();
                                    listItems.setVoucherName(voucherJsonDetails.getString("NAME"));
                                    listItems.setDenomValue(voucherJsonDetails.getString("DENOM"));
                                    String vDescription = "";
                                    if (voucherJsonDetails.has("VALIDITY")) {
                                        // Assignment rather than append is enough because
                                        // vDescription is still empty. VALIDITY 90 gives "Validity
                                        // : 90 Calender Days" followed by a newline.
                                        vDescription = "Validity : " + voucherJsonDetails.getString("VALIDITY") + " Calender Days\n";
                                    }
                                    // For any type other than PLAN, DESCRIPTION follows directly
                                    // after the validity line.
                                    if (!voucherType.equalsIgnoreCase("PLAN")) {
                                        if (voucherJsonDetails.has("DESCRIPTION")) {
                                            vDescription += voucherJsonDetails.getString("DESCRIPTION");
                                        }
                                    }
                                    listItems.setVoucherDescription(vDescription);
                                    voucherDetailsList.add(listItems);
                                }
                                voucherListAdapter = new ListAdapter(
                                        getActivity().getApplicationContext(), R.layout.customlistview_voucherdetail,
                                        voucherDetailsList
                                );
                                System.out.println("test5577ttt" + voucherListAdapter);
                                // Setting a new adapter replaces the previous one, so a repeated
                                // response shows only the newest rows.
                                listViewCircles1.setAdapter(voucherListAdapter);
                                listViewCircles1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, final View view,
                                                            int position, long id) {
                                        final Resources getResource = getResources();
                                        // ListView Clicked item value
                                        TextView vname = (TextView) view
                                                .findViewById(R.id.textViewVoucherName);
                                        // Text comes from the clicked row's TextViews, so the
                                        // values passed on are exactly what ListAdapter displayed.
                                        String vnamestr = vname.getText().toString();
                                        TextView vamount = (TextView) view
                                                .findViewById(R.id.textViewAmount);
                                        String vamountstr = vamount.getText().toString();
                                        System.out.println("fdffwggtg" + vamountstr);
                                        TextView vdescrip = (TextView) view
                                                .findViewById(R.id.textViewVoucherDesc);
                                        String vdescripstr = vdescrip.getText().toString();
                                        // Builds the six-key argument set for
                                        // RechargeDisplayFragment; vtype and vcat are literals,
                                        // not the fields.
                                        Bundle args = new Bundle();
                                        args.putString("mobno", RechargeActivity.mobileNo);
                                        args.putString("vtype", "STV");
                                        args.putString("vcat", "ISD");
                                        args.putString("vname", vnamestr);
                                        args.putString("vamount", vamountstr);
                                        args.putString("additionalInfo", vdescripstr);
                                        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
                                        RechargeDisplayFragment mFrag = new RechargeDisplayFragment();
                                        mFrag.setArguments(args);
                                        // Replaces the activity's root content view under the tag
                                        // listfragment; the back-stack entry lets Back return to
                                        // this list.
                                        trans.replace(android.R.id.content, mFrag, "listfragment");
                                        trans.addToBackStack(mFrag.getClass().getName());
                                        trans.commit();
                                    }
                                });
                            }


                        } catch (JSONException e) {
                            // Shown once for any missing key or badly shaped reply, with no
                            // partial list.
                            Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }
                    // Runs after both success and failure handling, so a showing dialog is always
                    // dismissed once a response arrives.
                    if (dlgLoad != null && dlgLoad.isShowing()) dlgLoad.dismiss();
                }
            });
        } else {
            if (dlgLoad != null && dlgLoad.isShowing())
                dlgLoad.dismiss();
            noInternet.NoInternetDialog();
        }
    }

    /**
     * Contract for handing a chosen voucher to a host, with the same six values the click listener
     * puts in the Bundle.
     */
    public interface OnVoucherSelectedListener {
        void rechargeDetailsDisplay(String mobileNumber, String voucherType, String voucherCategory, String vnamestr, String vamountstr, String aditionalInfo);
    }

}
