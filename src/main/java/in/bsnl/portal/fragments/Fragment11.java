/*
 * Shows a scrollable list of unlimited prepaid voucher plans for the circle and zone held in
 * RechargeActivity's static fields, and carries a tapped plan through validation to the payment
 * page. onCreateView builds a query path from those statics, shows a loading dialog and fetches
 * the plans through RestProcessor.GetVouchers_In, then turns each JSON row into a ListItems entry
 * for the list adapter. Tapping a row stores its raw JSON in
 * ScrollableTabsActivity.selectedVoucherObj, validates the number and amount with
 * RestProcessor.ValidateUser, and on success opens alertDialog_bbUserId's bottom detail sheet. Its
 * Continue button reads contact phone and email from the "CONTACT_PREFERENCE" preferences and
 * either starts the webview activity with a payment query string or first collects the details
 * through alertPay and onSave.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.ScrollableTabsActivity;
import in.bsnl.portal.bsnlportal.webview;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListAdapteredit_new;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.SqlDbHelper;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment listing the unlimited prepaid vouchers of the current circle and
 * starting the validation and payment flow for the selected voucher.
 */
public class Fragment11 extends Fragment {

	/**
	 * Category sent in the validation path; the row click sets it to "R" just before building that
	 * path.
	 */
	private String topupOrRecharge;

    String [] values = new String[]{
    		"Android",
    		"iPhone",
    		"WindowsMobile",
    		"Blackberry",
    		"WebOS",
    		"Ubuntu",
    		"Windows7",
    		"Max OS X",
    		"Linux",
    		"OS/2",
    		"Ubuntu",
    		"Windows7",
    		"Max OS X",
    		"Linux",
    		"OS/2",
    		"Ubuntu",
    		"Windows7",
    		"Max OS X",
    		"Linux",
    		"OS/2",
    		"Android",
    		"iPhone",
        "WindowsMobile"};
    protected ProgressDialog dlgLoad;
    /**
     * Last error text shown through ToastMsg: either the server's REMARKS on a failed validation
     * or the contact-details error string from onSave.
     */
    protected String mErrorMessageTemplate;

    /**
     * Built once from RechargeActivity's static values when the fragment object is created, then
     * replaced in onCreateView by the zone-id form before any request uses it.
     */
    private String voucherTypeUrl = "circleid/" + RechargeActivity.circleId + "/zonecode/" + RechargeActivity.zoneCode
            + "/category/TOPUP/type/ TOPUP";

    protected ArrayList<ListItems> voucherList;

    protected ArrayAdapter<?> arrayAdapterVoucherType;
    protected Button btnSubmitVoucherSelection;
    protected EditText editTextVoucherName;
    protected EditText editTextVoucherCat;
    protected EditText editTextVoucherType;
    /**
     * Position of the last tapped row, used to pick the matching element of vouchersJSONArray.
     */
    private int selectedVoucherIndex;

    protected AlertDialog.Builder builderSingle;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_plan;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_topup;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_stv;
    ListAdapteredit_new voucherListAdapter;

    private  String voucherType = null;
    private String voucherCategory = null;
    private String serviceType = "GSM";
    private String svc_type = "PREPAID";
    private String denomValue = null;
    private String voucherName = null;
    private String voucherDescription =  null;

    private String resp =  null;
    private String additionalInfo =  null;


    protected AlertDialog alertDialog_voucher;


    ArrayList<ListItems> voucherDetailsList;

    private AsyncTask<Void, Void, String> task ;
    /**
     * Raw ROW array from the voucher response; the displayed list is built from it one element per
     * item in the same order, so a list position indexes it directly.
     */
    private JSONArray vouchersJSONArray;

    private String selectedPlanId;


    VoucherSelectionFragment mainFragment;

    /**
     * versionCode of the installed app; version1 is its decimal string and ends up as the plan_id
     * value of the payment query.
     */
    int version;
    String version1;

    protected TextView tvVoucherName;
    protected  TextView tvVoucherType;
    protected TextView tvVoucherCat;

    Cursor cursor;
    SqlDbHelper sqLiteHelper;
    SQLiteDatabase sqLiteDatabase;


    String addlinfo = null;

    protected ArrayAdapter<String> listAdapter;

    /**
     * Callback contract for the host activity; onAttach stores the activity in listener after
     * checking its type.
     */
    public interface OnVoucherSelectedListener {
        public void rechargeDetailsDisplay(String topupOrRecharge, String phoneNo, String circleName, String amount, String serviceType, String vcat);
    }

    OnVoucherSelectedListener listener;

    /**
     * Assigned in the Continue handler of the detail sheet; onSave and the Save button of alertPay
     * read and write through it, so they depend on that handler having run first.
     */
    SharedPreferences preferences ;
    /**
     * Contact phone and email sent with a payment; they must be at least 10 and 4 characters after
     * trimming before the payment page is opened directly.
     */
    String contactno , emailid;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public Fragment11() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The list view comes from this layout; the same layout object is returned at the end,
        // while the network request fills the list later.
        final View v = inflater.inflate(R.layout.fragment, container, false);
        ListView listViewCircles =  (ListView) v.findViewById(R.id.listViewCircles1);

        editTextVoucherName = (EditText) v.findViewById(R.id.enter_voucher_name);

        getResources();

        //  determining the version code of the mobile app
        try {
            // Reads the package's own PackageInfo to get versionCode; if the lookup throws,
            // version1 stays null and the payment query later carries "plan_id=null".
            Context appContext = getActivity();
            PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            version = pInfo.versionCode;
            version1 = Integer.toString(version);
            System.out.println("verbame234"+version1);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        //	determining the zone id for the web service call
        String zoneids = null;

        // Maps the one-letter zone code to a numeric zone id, matching exactly and
        // case-sensitively: "S" gives 1, "E" 2, "W" 3, "N" 4, and null or any other value gives 0.
        if(RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("S")) {
            zoneids = "1";
        }
        else if(RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("E")) {
            zoneids = "2";
        }
        else if(RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("W")) {
            zoneids = "3";
        }
        else if(RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("N")) {
            zoneids = "4";
        }else{
            zoneids = "0";
        }

        // For zone "W" and a circle id of 5 this yields "circleid/5/zoneid/3/tabname/UNLIMITED".
        voucherTypeUrl = "circleid/" +RechargeActivity.circleId+ "/zoneid/" + zoneids + "/tabname/UNLIMITED";

        System.out.println("voucherTypeUrlUNLIMITED"+voucherTypeUrl);


        // Without connectivity no request is made and only the no-internet dialog appears, leaving
        // the list empty.
        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        final NoInternet internet = new NoInternet(getActivity());
        if (isInternetPresent)
        {
            final RestProcessor restProcessor = new RestProcessor();

        // Loading dialog built from a custom logo layout; it stays up until the voucher callback
        // dismisses it on either outcome.
        LayoutInflater alim = LayoutInflater.from(getActivity());
        final View vieww = alim.inflate(R.layout.bsnllogo_alertdialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(vieww);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // Clearing the decor view's background leaves only the inflated layout visible instead of
        // the default dialog frame.
        alertDialog.getWindow().getDecorView().setBackground(null);

            // The callback receives a success flag and the parsed response; everything that fills
            // the list and wires the click handler happens inside it.
            restProcessor.GetVouchers_In(voucherTypeUrl, new RestProcessor.Callback() {

                    @Override
                    public void OnCallbackResponse(Boolean status, JSONObject response) {
                        getResources();
                        System.out.println("ggdu6897977"+"UNLIMITED");

                        if (status) {
                            alertDialog.dismiss();
                            try {
                                // The response nests its data as strings: ROWSET holds a JSON
                                // object whose ROW value is parsed here as an array, one element
                                // per voucher.
                                JSONObject twebservice = new JSONObject(response.getString("ROWSET"));
                                vouchersJSONArray = new JSONArray(twebservice.getString("ROW"));
                                System.out.println("voucher details list" +vouchersJSONArray);

                                System.out.println("adwqrwrwr34697");
                                // A fresh list is made for every response, so a repeated load
                                // replaces the previous rows rather than appending to them.
                                voucherDetailsList= new ArrayList<ListItems>();
                                voucherDetailsList.clear();
                                // Each field is read in its own try block, so a row missing a key
                                // such as VALIDITY still appears, with only that property left
                                // unset.
                                for (int j = 0; j < vouchersJSONArray.length(); j++) {
                                    ListItems listitem = new ListItems();

                                    // A ROW element that is not a JSON object makes this cast
                                    // throw, which ends the whole loop without reaching the outer
                                    // JSONException handler.
                                    JSONObject voucherDetails = (JSONObject) vouchersJSONArray.get(j);

                                    try {
                                        listitem.setVOUCHER_TYPE(voucherDetails.getString("VOUCHER_TYPE"));
                                    } catch (JSONException jene) {
                                    }

                                    try {
                                        listitem.setDenomValue(voucherDetails.getString("DENOMINATION"));
                                    } catch (JSONException e1) {
                                    }

                                    try{
                                        listitem.setDescriptionimi(voucherDetails.getString("DESCRIPTION"));
                                    }catch (JSONException jene) {
                                    }

                                    try{
                                        listitem.setVALIDITY(voucherDetails.getString("VALIDITY"));
                                    }catch (JSONException jene) {
                                    }

                                    try{
                                        listitem.setTabname(voucherDetails.getString("TAB_NAME"));
                                    }catch (JSONException jene) {
                                    }

                                    try{
                                        listitem.setVoicePlanValue(voucherDetails.getString("VOICE_PLAN_VALUE"));
                                    }catch (JSONException jene) {
                                    }
                                    try {
                                        listitem.setDataPlanValue(voucherDetails.getString("DATA_PLAN_VALUE"));
                                    } catch (JSONException e) {
                                    }
                                    try{
                                        listitem.setSmsPlanValue(voucherDetails.getString("SMS_PLAN_VALUE"));
                                    }catch (JSONException jene) {
                                    }

                                    //Header value
                                    try{
                                        listitem.setHeadervalue(voucherDetails.getString("HEADER_TEXT"));
                                    }catch (JSONException jene) {
                                    }
                                    //voice description
                                    try {
                                        listitem.setVoiceXMLValue(voucherDetails.getString("VOICE_XML_VALUE"));
                                    }catch (JSONException jene) {
                                    }
                                    //data description
                                    try{
                                        listitem.setDataXMLValue(voucherDetails.getString("DATA_XML_VALUE"));
                                    }catch (JSONException jene) {
                                    }
                                    // SMS description
                                    try{
                                        listitem.setSmsXMLValue(voucherDetails.getString("SMS_XML_VALUE"));
                                    }catch (JSONException jene) {
                                    }

                                    // The description is always set to an empty string here; the
                                    // text used later as additional info comes from the row's
                                    // textViewVoucherDesc view, filled by the adapter.
                                    listitem.setVoucherDescription("");

                                    voucherDetailsList.add(listitem);
                                    System.out.println("test55" + listitem);
                                }

                                // The adapter gets the application context, not the activity, plus
                                // the row layout and the list built above.
                                voucherListAdapter = new ListAdapteredit_new(getActivity().getApplicationContext(), R.layout.customlistview_voucherdetail_vnew, voucherDetailsList);
                                System.out.println("gyrutyopp"+voucherListAdapter);
                                listViewCircles.setAdapter(voucherListAdapter);

                                // The click handler is attached only after a successful parse, so
                                // rows cannot be tapped until data has arrived.
                                listViewCircles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        selectedVoucherIndex = position;

                                        // A second dialog with the validating layout covers the
                                        // screen while ValidateUser runs; each outcome of that
                                        // callback dismisses it.
                                        LayoutInflater alim = LayoutInflater.from(getActivity());
                                        final View vieww = alim.inflate(R.layout.bsnllogo_alertdialog_validating,
                                                null);

                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                                getActivity());
                                        alertDialogBuilder.setView(vieww);
                                        final AlertDialog alertDialog = alertDialogBuilder.create();
                                        alertDialog.show();
                                        alertDialog.getWindow().getDecorView().setBackground(null);


                                        getResources();
                                        // Plan name, amount, validity, voice, data, SMS, type and
                                        // tab name are read from the tapped row's visible
                                        // TextViews, not from the list data, so they carry
                                        // whatever text the adapter displayed.
                                        String showToast = ((TextView) view.findViewById(R.id.textViewVoucherName)).getText().toString();
                                        // This local denomValue shadows the field of the same
                                        // name; the validation path and the detail sheet use this
                                        // row text verbatim.
                                        String denomValue = ((TextView) view.findViewById(R.id.textViewAmount)).getText().toString();
                                        System.out.println("denom balue" + denomValue);

                                        String additionalInfo = ((TextView) view.findViewById(R.id.textViewVoucherDesc)).getText().toString();
                                        String myvalidity1 = ((TextView) view.findViewById(R.id.myvalidity)).getText().toString();
                                        String voicevalue1 = ((TextView) view.findViewById(R.id.voicevalue)).getText().toString();
                                        String datavalue1 = ((TextView) view.findViewById(R.id.datavalue)).getText().toString();
                                        String smsvalue1 = ((TextView) view.findViewById(R.id.smsvalue)).getText().toString();

                                        String vchrtype = ((TextView) view.findViewById(R.id.vochrtype)).getText().toString();

                                        String tabname1 = ((TextView) view.findViewById(R.id.tabname)).getText().toString();
                                        System.out.println("namett"+voucherName);
                                        topupOrRecharge = "R";
                                        try {
                                            // Publishes the raw JSON of the chosen voucher through
                                            // a static field of ScrollableTabsActivity; on a
                                            // JSONException the previous value stays in place.
                                            ScrollableTabsActivity.selectedVoucherObj = (JSONObject) vouchersJSONArray.get(selectedVoucherIndex);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        System.out.println("denomvalue566"+additionalInfo);

                                        alertDialog.show();
                                        final RestProcessor restProcessor = new RestProcessor();
                                        // With mobile number 0123456789, circle code AB, circle id
                                        // 5, amount 199 and zone S this gives
                                        // "prepaidno/0123456789/circlecode/AB/circleid/5/denomination/199/zonecode/S/category/R/svctype/GSM".
                                        String validationDetailsUrl =  "prepaidno"
                                                + "/" + RechargeActivity.mobileNo + "/circlecode/" + RechargeActivity.circleCode
                                                + "/circleid/" + RechargeActivity.circleId + "/denomination/" + denomValue+ "/zonecode/" + RechargeActivity.zoneCode
                                                + "/category/" + topupOrRecharge + "/svctype/GSM";
                                        System.out.println("validationDetailsUrl"+validationDetailsUrl);


                                        restProcessor.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {

                                            @Override
                                            public void OnCallbackResponse(Boolean success, JSONObject response) {
                                                if (success) {
                                                    alertDialog.dismiss();

                                                    try {
                                                        // Unlike the voucher list, the validation reply's
                                                        // ROW is parsed as a single object whose STATUS
                                                        // decides the next step.
                                                        JSONObject validationDetails = new JSONObject(response.getString("ROWSET"));
                                                        JSONObject Details = new JSONObject(validationDetails.getString("ROW"));
                                                        String status = Details.getString("STATUS");
                                                        System.out.println("status"+status);

                                                        // STATUS is compared ignoring case, so "success"
                                                        // also opens the detail sheet; any other value shows
                                                        // the server's REMARKS instead.
                                                        if ("SUCCESS".equalsIgnoreCase(status)) {
                                                            alertDialog.dismiss();

                                                            // Only values already read from the tapped row are
                                                            // passed on; the detail sheet makes no further
                                                            // request before Continue is pressed.
                                                            alertDialog_bbUserId(RechargeActivity.mobileNo, vchrtype,tabname1,
                                                                    showToast, denomValue, additionalInfo, myvalidity1,  voicevalue1,  datavalue1,  smsvalue1);

                                                        }
                                                        else{
                                                            alertDialog.dismiss();
                                                            mErrorMessageTemplate = Details.getString("REMARKS").toString();
                                                            ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                                                        }

                                                    } catch (JSONException e) {
                                                        // Any missing ROWSET, ROW, STATUS or, on failure,
                                                        // REMARKS key lands here with a fixed message about
                                                        // the circle name.
                                                        Toast.makeText(getActivity().getApplicationContext(), "Please Select Correct Circle Name",  Toast.LENGTH_LONG).show();
                                                        e.printStackTrace();
                                                    }

                                                } else {
                                                    // A failed call dismisses the validating dialog and
                                                    // shows a generic retry message.
                                                    alertDialog.dismiss();

                                                    Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                                                }

                                            }
                                        });
                                    }
                                });

                            } catch (JSONException e) {
                                // A malformed voucher response leaves the loading dialog already
                                // dismissed and the list empty.
                                Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }

                        } else {
                            // On a failed request the loading dialog is closed and a generic retry
                            // message appears; the list stays empty.
                            alertDialog.dismiss();
                            Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
            else {
                // The fragment's view is still returned below, so the screen shows an empty list
                // behind the no-internet dialog.
                internet.NoInternetDialog();
            }

        return  v;
    }



    private void validateUser()
    {
        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        NoInternet internet = new NoInternet(getActivity().getApplicationContext());
        if (isInternetPresent)
        {
            final RestProcessor restProcessor = new RestProcessor();
            String validationDetailsUrl =  "prepaidno"
                    + "/" + RechargeActivity.mobileNo + "/circlecode/" + RechargeActivity.circleCode
                    + "/circleid/" + RechargeActivity.circleId + "/denomination/" + denomValue
                    + "/zonecode/" + RechargeActivity.zoneCode + "/category/" + topupOrRecharge
                    + "/svctype/GSM";
            System.out.println("validationDetailsUrl"+validationDetailsUrl);

            restProcessor.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {

                @Override
                public void OnCallbackResponse(Boolean success, JSONObject response) {
                    if (success) {
                        try {

                            JSONObject validationDetails = new JSONObject(response.getString("ROWSET"));
                            JSONObject Details = new JSONObject(validationDetails.getString("ROW"));
                            String status = Details.getString("STATUS");
                            System.out.println("status"+status);

                            if (!"SUCCESS".equalsIgnoreCase(status)) {
                                mErrorMessageTemplate = Details.getString("REMARKS").toString();
                                ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                            }

                        }catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }

                }
            });

        } else {
            internet.NoInternetDialog();
        }
    }

    /**
     * Builds and shows a bottom sheet with the chosen plan's details and wires its close image and
     * Continue text; Continue is where contact details are checked and the payment page is
     * launched.
     */
    private void alertDialog_bbUserId(final String mobileno, final String voucherType, final String tabname1, final String vname,
                                      final String vamount, final String additionalInfo, final String myvalidity1, final String voicevalue1,
                                      final String datavalue1, final String smsvalue1) {

            System.out.println("fwwwtw"+mobileno+voucherType+voucherCategory+vname+vamount);

        LayoutInflater alim = LayoutInflater.from(getActivity());
        final View vieww = alim.inflate(R.layout.activity_alertdialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(vieww);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        final ImageView planimgclose = (ImageView) vieww.findViewById(R.id.imgcancel);

        final TextView tvContinue = (TextView) vieww.findViewById(R.id.continue1);
        final TextView planname = (TextView) vieww.findViewById(R.id.plannamealert);
        TextView phone = (TextView) vieww.findViewById(R.id.phonealert);
        TextView denomalert = (TextView) vieww.findViewById(R.id.denomalert);
        TextView validtyalert = (TextView) vieww.findViewById(R.id.validityalert);
        TextView addifadnal= (TextView) vieww.findViewById(R.id.addifinalinfoalert);

        TextView Tvoicedetails = (TextView) vieww.findViewById(R.id.voicedetails1);
        TextView Tdatadetails = (TextView) vieww.findViewById(R.id.datadetails1);
        TextView Tsmsdetails = (TextView) vieww.findViewById(R.id.smsdetails1);

        // Only plan name and phone number get a label prefix; amount, validity and the voice, data
        // and SMS texts are shown exactly as read from the row.
        planname.setText("Plan Name ="+vname);
        phone.setText("Phone Number="+String.valueOf(RechargeActivity.mobileNo));


        denomalert.setText(vamount);
        System.out.println("sffww"+additionalInfo);
        addifadnal.setText(additionalInfo);

        validtyalert.setText(myvalidity1);
        Tvoicedetails.setText(voicevalue1);
        Tdatadetails.setText(datavalue1);
        Tsmsdetails.setText(smsvalue1);


        // The window is placed at the bottom, given a transparent background, and set to full
        // width with wrapped height by copying its current attributes and changing only those two
        // sizes.
        alertDialog.show();
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        wmlp.copyFrom(window.getAttributes());
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);

        // On click listener for button Cancel
        planimgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("ryrutiyty"+mobileno+voucherType+voucherCategory+vname+vamount+additionalInfo);
                // Everything in this handler sits inside a catch-all, so any exception, such as a
                // null contact value reaching trim, ends the tap with no visible effect.
                try{
                    Boolean isInternetPresent = new ConnectionDetector(getActivity()).isConnectingToInternet();
                    NoInternet internet = new NoInternet(getActivity());

                    if(isInternetPresent){
                        try {
                            // Profile contact values are tried first under the keys
                            // "profilecontactno" and "profileemailid", each defaulting to an empty
                            // string when absent.
                            preferences = getActivity().getApplicationContext().getSharedPreferences("CONTACT_PREFERENCE", Context.MODE_PRIVATE);
                            contactno = preferences.getString("profilecontactno", "");
                            emailid = preferences.getString("profileemailid", "");
                        } catch (Exception e) {

                        }

                        try {
                            // If the profile phone is shorter than 10 characters or the profile
                            // email shorter than 4 after trimming, both values are replaced by
                            // those saved under "contactno" and "emailid", the keys onSave writes.
                            if (contactno.trim().length() < 10 || emailid.trim().length() < 4) {
                                contactno = preferences.getString("contactno", "");
                                emailid = preferences.getString("emailid", "");
                            }
                        } catch (Exception e) {

                        }
                        // Only this direct path trims the zone code; the alertPay path sends
                        // RechargeActivity.zoneCode as stored.
                        final String zone_paynow = RechargeActivity.zoneCode.trim().toString();



                        // The payment query string is built by concatenation, with the e-mail
                        // encoded. plan_id carries the app version code, so version 42 gives
                        // "&plan_id=42".
                        String params = "phoneNo=" + mobileno + "&Denom=" + vamount.trim() + "&ServiceType=" + "GSM"+ "&category=" + voucherType +  "&subCategory=" + tabname1 + "&contactEmail=" + Uri.encode(emailid) + "&contactNo=" + contactno + "&agency=APPAND&circle_id=" + RechargeActivity.circleId + "&circle_code=" + RechargeActivity.circleCode + "&zone_code=" +zone_paynow +"&plan_id=" +version1;
                        System.out.println("dfqqfqhggfhgf"+params);



                        // The same length limits as above decide whether payment starts directly
                        // or the contact form is shown first, so form-entered values are reused on
                        // the next Continue.
                        if (contactno.trim().length() >= 10 && emailid.trim().length() >= 4) {
                            // The webview activity receives only the query string under
                            // "url_string" and the service type under "svc_type".
                            Intent intent = new Intent(getActivity(), webview.class);
                            intent.putExtra("url_string", params);
                            intent.putExtra("svc_type", "PREPAID");
                            startActivity(intent);
                        } else {
                            // The contact form is shown with the current, possibly empty, values
                            // so the user can fill or correct them.
                            alertPay(getActivity(), mobileno, zone_paynow, vamount, "GSM", voucherType, "PREPAID",tabname1);
                        }
                    }else{

                        internet.NoInternetDialog();
                    }
                }catch(Exception e){}

            }
        });

    }

    /**
     * Shows a contact form prefilled with contactno and emailid; Save checks and stores the values
     * through onSave and, when it accepts them, opens the payment page with the same query fields
     * as the direct path.
     */
    public void alertPay(final Context context, final String phoneno, final String circleZone, final String amount,
                         final String serviceType, final String vcat, final String svctype, final String tabname1 ){

        LayoutInflater alim = LayoutInflater.from(getActivity());
        final View vieww = alim.inflate(R.layout.contact_details_popup, null);

        final EditText input1 = (EditText) vieww.findViewById(R.id.mobile_no_popup);
        final EditText input2 = (EditText) vieww.findViewById(R.id.email_id_popup);
        final Button button_cancel = (Button) vieww.findViewById(R.id.button_cancel);
        final Button button_save = (Button) vieww.findViewById(R.id.button_save);

        // A null value makes the prefill throw, which is caught, leaving the fields as the layout
        // defines them.
        try {
            input1.setText(contactno,TextView.BufferType.EDITABLE);
            input2.setText(emailid,TextView.BufferType.EDITABLE);
        } catch (Exception e) {

        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(vieww);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        alertDialog.getWindow().getDecorView().setBackground(null);
        // On click listener for button Cancel
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Save does nothing visible beyond onSave's toast when onSave returns false; the form
        // stays open for another attempt.
        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onSave(v.getContext(),input1.getText().toString(),input2.getText().toString())){
                    try {
                        // The fields are reread from preferences rather than taken from the form,
                        // so a value that failed its check is replaced by whatever was stored
                        // before under that key.
                        contactno = preferences.getString("contactno", "");
                        emailid = preferences.getString("emailid", "");

                        // The query matches the direct path except that the service type and
                        // category come from the parameters and the zone code is untrimmed.
                        String params = "phoneNo=" + phoneno + "&Denom=" + amount.trim() + "&ServiceType=" + serviceType + "&category=" + vcat + "&subCategory=" + tabname1 + "&contactEmail=" + Uri.encode(emailid) + "&contactNo=" + contactno + "&agency=APPAND&circle_id=" + RechargeActivity.circleId + "&circle_code=" + RechargeActivity.circleCode + "&zone_code=" + RechargeActivity.zoneCode +"&plan_id=" +version1;

                        Intent intent = new Intent(getActivity(), webview.class);
                        intent.putExtra("url_string", params);
                        intent.putExtra("svc_type", svctype);
                        startActivity(intent);
                        // The form is dismissed only after the payment activity has been started;
                        // an exception before this leaves it open.
                        alertDialog.dismiss();
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Validates phone and email separately and commits each one that passes to its own key; it
     * returns true when at least one passes and shows the error toast only when both fail.
     */
    public boolean onSave(Context context, String contactno,String emailid) {
        boolean isSave = false;
        int isContactMobile, isEmail;
        boolean flagsuccess = false;
        boolean flagfail = false;
        // Uses the preferences field, so it needs that field to have been assigned earlier by the
        // Continue handler.
        SharedPreferences.Editor editor = preferences.edit();

        // The phone is checked and stored trimmed; for input " 0123456789 " the saved value is
        // "0123456789".
        isContactMobile = (validateContactMobile(contactno.trim())) ? 1 : 0;
        if (isContactMobile == 1) {
            editor.putString("contactno", contactno.trim());
            editor.commit();
            flagsuccess = true;
        } else {
            flagfail = false;
        }

        isEmail = (validateEmailId(emailid.trim())) ? 1 : 0;
        if (isEmail == 1) {
            // The email is checked trimmed but stored exactly as typed, including any surrounding
            // spaces.
            editor.putString("emailid", emailid);
            editor.commit();
            flagsuccess = true;
        } else {
            flagfail = false;
        }
        // With the phone "0123456789" and email "x" the phone is saved, flagsuccess is true and
        // the method returns true; with "12345" and "x" neither is saved and the toast appears.
        if (!flagsuccess && !flagfail&& isContactMobile == 0 && isEmail == 0 ) {
            mErrorMessageTemplate = getString(R.string.contact_details_error_pay);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), context, getLayoutInflater());
        }else{

            isSave = true;
        }
        return isSave;
    }

    public boolean validateEmailId(String mobileNumber) {

        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

        Matcher matcher = pattern.matcher(mobileNumber);
        return matcher.matches();
    }

    public static boolean validateContactMobile(String mobileNumber) {

        // matches() checks the whole string, so exactly ten digits pass; nine digits, spaces or a
        // leading "+" fail.
        Pattern pattern = Pattern.compile("[0-9]{10}");

        Matcher matcher = pattern.matcher(mobileNumber);
        return matcher.matches();
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Runs when the fragment attaches; the activity must pass the type check below or a
     * ClassCastException is thrown before any view is created.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Make sure that container activity implement the callback interface
        if (!(activity instanceof Fragment10.OnVoucherSelectedListener)) {
            throw new ClassCastException(activity.toString()
                    + " must implemenet MyListFragment.OnItemSelectedListener");
        }
        // Stores the host activity as the voucher-selection callback target.
        listener = (OnVoucherSelectedListener) activity;
    }

}
