/*
 * Loads the STV vouchers of the VOICE category for the circle and zone held in RechargeActivity's
 * static fields, and lists them with their name, amount and a built-up description. Tapping a row
 * hands the shown voucher and the mobile number to RechargeDisplayFragment.
 * getPlanAndStvVouchersList must set voucherType and voucherTypeUrl before getVouchers runs,
 * because getVouchers sends that URL and its callback branches on that type. validateUser sends a
 * separate validation request and shows the server's REMARKS when the status is not SUCCESS. Both
 * REST callbacks share the optional dlgLoad dialog, which is dismissed only when it is non-null
 * and showing.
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

public class FragmentC extends Fragment {
    /**
     * Every dismissal first checks for null and isShowing, so the callbacks work whether or not a
     * dialog is up.
     */
    protected ProgressDialog dlgLoad;
    protected AlertDialog alertDialog_voucher;
    /**
     * Holds the REMARKS text from the most recent validation whose STATUS was not SUCCESS.
     */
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
    ListAdapter voucherListAdapter;
    VoucherSelectionFragment mainFragment;
    /**
     * Rebuilt as a new list on each successful voucher response, so rows from an earlier load
     * never carry over.
     */
    ArrayList<ListItems> voucherDetailsList;
    ListView listViewCircles1;

    private VoucherSelectionFragment.OnVoucherSelectedListener listener;

    String[] values = new String[] { "Android", "iPhone", "WindowsMobile",
            "Blackberry", "WebOS", "Ubuntu", "Windows7", "Max OS X","Linux", "OS/2",
            "Ubuntu", "Windows7", "Max OS X","Linux", "OS/2",
            "Ubuntu", "Windows7", "Max OS X","Linux", "OS/2",
            "Android", "iPhone", "WindowsMobile" };
    private         AsyncTask<Void, Void, String> task;
    /**
     * Holds the ROW array from the latest voucher response. It is overwritten on each successful
     * callback.
     */
    private JSONArray vouchersJSONArray;

    SqlDbHelper sqLiteHelper;
    Cursor cursor;
    SQLiteDatabase sqLiteDatabase;
    /**
     * Fills the category segment of the validation URL built in validateUser.
     */
    private String topupOrRecharge;
    private String voucherType = null;
    private String voucherCategory = null;
    private String serviceType = "GSM";
    private String svc_type = "PREPAID";
    /**
     * Fills the denomination segment of the validation URL.
     */
    private String denomValue = null;
    private String voucherName = null;
    private String voucherDescription = null;
    private String resp = null;
    private String additionalInfo = null;
    /**
     * Built from RechargeActivity's static values when the fragment is constructed.
     * getPlanAndStvVouchersList overwrites it with the STV path before any request is sent from
     * onCreateView.
     */
    private String voucherTypeUrl = "circleid/"+ RechargeActivity.circleId + "/zonecode/"+RechargeActivity.zoneCode+"/category/TOPUP/type/ "+"TOPUP";

    String addlinfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }




    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View itemView = inflater.inflate(R.layout.fragment, container, false);
        listViewCircles1   = (ListView) itemView.findViewById(R.id.listViewCircles1);
        final Resources res = getResources();
        String req1 = res.getString(R.string.topup1);
        System.out.println("voucherType"+req1);
        voucherCategory = "VOICE";
        String topup2 = res.getString(R.string.topup2);
        // The fetch starts on every view creation. Coming back to this fragment through the back
        // stack therefore requests and rebuilds the list again.
        getPlanAndStvVouchersList();
        return itemView;
    }


    /**
     * Sets the type and category first, then builds the URL, and only then calls getVouchers.
     * getVouchers sends voucherTypeUrl, and its callback reads voucherType, so this order is
     * required.
     */
    public void getPlanAndStvVouchersList(){
        voucherType = "STV";
        voucherCategory = "VOICE";
        System.out.println("voucherType1"+voucherType);
        System.out.println("voucherCategory2"+voucherCategory);
        // For example, circleId 5 and zoneCode 2 give the path
        // circleid/5/zonecode/2/category/STV/type/VOICE.
        voucherTypeUrl = "circleid/"+ RechargeActivity.circleId +"/zonecode/"+RechargeActivity.zoneCode+"/category/STV/type/"+"VOICE";
        System.out.println("voucherCategory2"+voucherTypeUrl);
        getVouchers();
    }


    /**
     * Checks connectivity, then sends the voucher request asynchronously. On success the callback
     * parses the rows, fills the ListView and wires the row taps. When offline, no request is made
     * and the no-internet dialog is shown instead.
     */
    private void getVouchers(){
        // The flag holds the result of isConnectingToInternet, so a true value is the case in
        // which the request is sent.
        Boolean NO_INTERNET = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet(); // this function is used to know whether we have active internet connection or not.
        NoInternet noInternet = new NoInternet(getActivity());

        if (NO_INTERNET) {
            RestProcessor restProcessor = new RestProcessor();

            restProcessor.GetVouchers(voucherTypeUrl, new RestProcessor.Callback() {
                @Override

                public void OnCallbackResponse(Boolean successStatus, JSONObject response) {

                    // The response can arrive after the fragment has left its activity. Returning
                    // early avoids the getActivity() calls below, which would fail on null; the
                    // dialog is still dismissed first.
                    if (getActivity() == null) {
                        if (dlgLoad != null && dlgLoad.isShowing()) dlgLoad.dismiss();
                        return;
                    }

                    if (successStatus == true) {

                        try {

                            // ROWSET and ROW are read as strings and parsed again. If ROW does not
                            // hold a JSON array, the JSONArray constructor throws JSONException
                            // and the generic toast is shown.
                            JSONObject jsonObject = new JSONObject(response.getString("ROWSET"));

                            vouchersJSONArray = new JSONArray(jsonObject.getString("ROW"));

                            // TOPUP rows describe talk value, charges, tax and remarks. Every
                            // other type goes to the else branch, which describes validity and,
                            // except for PLAN, the description.
                            if(voucherType.equalsIgnoreCase("TOPUP")){
                                voucherDetailsList = new ArrayList<ListItems>();

                                voucherDetailsList.clear();

                                for (int i = 0; i < vouchersJSONArray.length(); i++)

                                {

                                    JSONObject voucherJsonDetails = (JSONObject) vouchersJSONArray.get(i);

                                    ListItems listItems = new ListItems();

                                    // getString throws JSONException when NAME or DENOM is
                                    // missing. A single incomplete row therefore abandons the
                                    // whole list and shows the error toast.
                                    listItems.setVoucherName(voucherJsonDetails.getString("NAME"));

                                    listItems.setDenomValue(voucherJsonDetails.getString("DENOM"));
                                    // Only the keys that are present are added, in a fixed order.
                                    // For example, TALK_VALUE 10 and SERVICETAX 1.5 give "Talk
                                    // Value : 10\nService Tax : 1.5\n".
                                    String vDescription = "";

                                    if(voucherJsonDetails.has("TALK_VALUE")){

                                        vDescription += "Talk Value : "+voucherJsonDetails.getString("TALK_VALUE")+"\n";
                                    }

                                    if(voucherJsonDetails.has("PROCESSINGCHARGE")){

                                        vDescription += "Processing Charge : "+voucherJsonDetails.getString("PROCESSINGCHARGE")+"\n";

                                    }

                                    if(voucherJsonDetails.has("SERVICETAX")){

                                        vDescription += "Service Tax : "+voucherJsonDetails.getString("SERVICETAX")+"\n";

                                    }

                                    if(voucherJsonDetails.has("REMARKS")) {

                                        // REMARKS is appended last and without a trailing newline.
                                        vDescription += "Remarks : " + voucherJsonDetails.getString("REMARKS");
                                    }

                                    listItems.setVoucherDescription(vDescription);

                                    voucherDetailsList.add(listItems);

                                }

                                voucherListAdapter = new ListAdapter(

                                        getActivity().getApplicationContext(),R.layout.customlistview_voucherdetail,

                                        voucherDetailsList
                                );

                            }else{
                                voucherDetailsList = new ArrayList<ListItems>();
                                voucherDetailsList.clear();

                                for (int i = 0; i < vouchersJSONArray.length(); i++)

                                {

                                    JSONObject voucherJsonDetails = (JSONObject) vouchersJSONArray.get(i);

                                    ListItems listItems = new ListItems();

                                    listItems.setVoucherName(voucherJsonDetails.getString("NAME"));

                                    listItems.setDenomValue(voucherJsonDetails.getString("DENOM"));

                                    String vDescription = "";
                                    // Assigning here rather than appending puts validity at the
                                    // start of the text. For example, VALIDITY 28 with DESCRIPTION
                                    // "Unlimited calls" gives "Validity : 28 Calender
                                    // Days\nUnlimited calls".
                                    if(voucherJsonDetails.has("VALIDITY")){

                                        vDescription = "Validity : "+voucherJsonDetails.getString("VALIDITY")+" Calender Days\n";
                                    }

                                    // PLAN vouchers show only the validity line. For all other
                                    // non-TOPUP types, DESCRIPTION is added after it when present.
                                    if(!voucherType.equalsIgnoreCase("PLAN")) {

                                        if(voucherJsonDetails.has("DESCRIPTION")) {
                                            vDescription += voucherJsonDetails.getString("DESCRIPTION");
                                        }
                                    }

                                    listItems.setVoucherDescription(vDescription);
                                    voucherDetailsList.add(listItems);
                                }

                                voucherListAdapter = new ListAdapter(

                                        getActivity().getApplicationContext(),R.layout.customlistview_voucherdetail,

                                        voucherDetailsList
                                );
                                System.out.println("test5577ttt"+voucherListAdapter);
                                // Each successful response replaces the list's adapter, so the
                                // ListView shows only the latest rows.
                                listViewCircles1.setAdapter(voucherListAdapter);

                                // The click handler reads name, amount and description back from
                                // the row's TextViews rather than from voucherDetailsList. The
                                // values passed on are therefore the text exactly as the row
                                // layout rendered it.
                                listViewCircles1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, final View view,
                                                            int position, long id) {

                                        final Resources res = getResources();

                                        // ListView Clicked item value
                                        TextView vname = (TextView) view
                                                .findViewById(R.id.textViewVoucherName);
                                        String vnamestr = vname.getText().toString();
                                        TextView vamount = (TextView) view
                                                .findViewById(R.id.textViewAmount);
                                        String vamountstr = vamount.getText().toString();
                                        System.out.println("fdffwggtg"+vamountstr);
                                        TextView vdescrip = (TextView) view
                                                .findViewById(R.id.textViewVoucherDesc);
                                        String vdescripstr = vdescrip.getText().toString();

                                        // These bundle keys are the arguments
                                        // RechargeDisplayFragment receives. The mobile number
                                        // comes from RechargeActivity's static field at the moment
                                        // of the click.
                                        Bundle args = new Bundle();
                                        args.putString("mobno", RechargeActivity.mobileNo);
                                        // Type and category are fixed literals here and do not
                                        // come from the voucherType and voucherCategory fields.
                                        args.putString("vtype", "STV");
                                        args.putString("vcat", "VOICE");
                                        args.putString("vname",vnamestr);
                                        args.putString("vamount",vamountstr);
                                        args.putString("additionalInfo",vdescripstr);
                                        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
                                        RechargeDisplayFragment mFrag = new RechargeDisplayFragment();
                                        mFrag.setArguments(args);
                                        // Replacing android.R.id.content swaps out the activity's
                                        // whole content area. Adding to the back stack lets Back
                                        // return to this list, which then fetches again in
                                        // onCreateView.
                                        trans.replace(android.R.id.content,mFrag, "listfragment");
                                        trans.addToBackStack(mFrag.getClass().getName());
                                        trans.commit();

                                    }

                                });

                            }


                        }

                        catch (JSONException e) {
                            // The catch does not return, so the dialog dismissal after the if/else
                            // still runs after a parse failure.
                            Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    }

                    else {

                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();

                    }

                    // Runs after both the success path and the failure path, so a shown dialog is
                    // closed once the response has been handled.
                    if (dlgLoad != null && dlgLoad.isShowing()) dlgLoad.dismiss();

                }

            });
        }

        else {

            // With no connection, no request is sent. Any shown dialog is closed before the
            // no-internet dialog appears.
            if (dlgLoad != null && dlgLoad.isShowing())
                dlgLoad.dismiss();

            noInternet.NoInternetDialog();
        }

    }

    /**
     * Builds a validation URL from the mobile number, circle code, circle id, denomination, zone,
     * category and a fixed GSM service type, then sends it asynchronously. Only a failed status
     * produces feedback, through ToastMsg with the server's REMARKS.
     */
    private void validateUser(){

        Boolean NO_INTERNET = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet(); // this function is used to know whether we have active internet connection or not.

        NoInternet noInternet = new NoInternet(getActivity().getApplicationContext());

        if (NO_INTERNET) {

            RestProcessor restProcessor = new RestProcessor();

            // For example, denomValue 100 and topupOrRecharge STV give the segments
            // /denomination/100/ and /category/STV/ inside the path, which always ends in
            // /svctype/GSM.
            String validationDetailsUrl = "prepaidno/"+ RechargeActivity.mobileNo+"/circlecode/"+RechargeActivity.circleCode+"/circleid/"+RechargeActivity.circleId+"/denomination/"+denomValue+"/zonecode/"+RechargeActivity.zoneCode+"/category/"+topupOrRecharge+"/svctype/"+"GSM";
            System.out.println("validationDetailsUrl"+validationDetailsUrl);
            restProcessor.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {

                @Override

                public void OnCallbackResponse(Boolean successStatus, JSONObject response) {
                    if (successStatus == true) {

                        try {
                            JSONObject rowsetJson = new JSONObject(response.getString("ROWSET"));
                            // Here ROW is parsed as a single JSON object, unlike the voucher list,
                            // where ROW must be an array.
                            JSONObject rowJson = new JSONObject(rowsetJson.getString("ROW"));

                            String status = rowJson.getString("STATUS");
                            System.out.println("status"+status);

                            // The comparison ignores case, and a missing STATUS throws
                            // JSONException into the catch below. A SUCCESS status produces no UI
                            // in this method.
                            if(!("SUCCESS".equalsIgnoreCase(status))) {
                                mErrorMessageTemplate = rowJson.getString("REMARKS").toString();
                                ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                            }

                        }

                        catch (JSONException e) {
                            // Reached when ROWSET, ROW, STATUS or, for a non-SUCCESS status,
                            // REMARKS is missing or malformed.
                            Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    }

                    else {

                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();

                    }

                }

            });

        }

        else {

            // The connectivity check failed, so no request was sent. Any shown dialog is closed
            // before the no-internet dialog appears.
            if (dlgLoad != null && dlgLoad.isShowing()) dlgLoad.dismiss();

            noInternet.NoInternetDialog();
        }

    }


    /**
     * The six string parameters match the values that the row click puts into the bundle: mobile
     * number, type, category, name, amount and description.
     */
    public interface OnVoucherSelectedListener {
        void rechargeDetailsDisplay(String mobileNumber,String voucherType,String voucherCategory,String vnamestr,String vamountstr,String aditionalInfo);
    }

}
