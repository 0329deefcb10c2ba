/*
 * Loads the top-up plan list for the user's circle and zone from a REST call and shows it as a
 * list. Tapping a plan first validates the stored mobile number and denomination on the server. On
 * success it shows a confirmation dialog, and Continue builds a URL-style query string that a
 * webview activity receives. Circle, zone and mobile number come from static fields of
 * RechargeActivity, which must be set before this view is created. Contact number and email come
 * from SharedPreferences. If they fail a minimum-length check, a contact popup collects them
 * first, and only then does the payment screen open.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import in.bsnl.portal.others.ListAdapteredit_newtopup;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.SqlDbHelper;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement OnVoucherSelectedListener, because onAttach throws otherwise.
 */
public class Fragment21 extends Fragment {

    String contactno;
    String emailid;
    SharedPreferences preferences;
    private String svc_type="PREPAID";
    VoucherSelectionFragment mainFragment;
    private int selectedVoucherIndex;
    /**
     * Holds the ROW array from the most recent successful plan-list response. A tapped list
     * position indexes straight into it, which works because the list is built one item per array
     * entry, in the same order.
     */
    private JSONArray vouchersJSONArray;
    private String topupOrRecharge;
    private String selectedPlanId;
    OnVoucherSelectedListener listener;
    private String voucherType = null;
    private String voucherCategory = null;
    private String serviceType = "GSM";
    private String denomValue = null;
    private String voucherName = null;
    private String voucherDescription = null;
    private String resp = null;
    private String additionalInfo = null;
    private AsyncTask<Void, Void, String> task;
    protected ProgressDialog dlgLoad;
    protected EditText editTextVoucherCat;
    protected TextView tvVoucherName;
    protected TextView tvVoucherCat;
    protected EditText editTextVoucherName;
    protected Button btnSubmitVoucherSelection;
    protected String mErrorMessageTemplate;
    protected TextView tvVoucherType;
    protected EditText editTextVoucherType;
    protected AlertDialog alertDialog_voucher;
    protected ArrayList<ListItems> voucherList;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_topup;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_plan;
    protected ArrayAdapter<?> arrayAdapterVoucherType;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_stv;
    protected ArrayAdapter<String> listAdapter;
    protected AlertDialog.Builder builderSingle;
    /**
     * This initial path is always replaced in onCreateView before any request is made with it.
     */
    private String voucherTypeUrl = "circleid/"+RechargeActivity.circleId+"/zonecode/" + RechargeActivity.zoneCode+"/category/TOPUP/type/ TOPUP";
    ListAdapteredit_newtopup voucherListAdapter;

    SQLiteDatabase sqLiteDatabase;
    SqlDbHelper sqLiteHelper;
    Cursor cursor;
    /**
     * App versionCode. Its string form, version1, is sent as plan_id in the payment query.
     * version1 stays null if the package lookup fails.
     */
    int version;
    String version1;
    ArrayList<ListItems> voucherDetailsList;
    /**
     * Numeric zone used in the plan-list path. It is derived from RechargeActivity.zoneCode in
     * onCreateView, and a value of "3" switches which field fills the voice plan value.
     */
    String zoneid;
    String addlinfo=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    String[] values = new String[] { "Android", "iPhone", "WindowsMobile","Blackberry", "WebOS", "Ubuntu", "Windows7", "Max OS X","Linux", "OS/2", "Ubuntu", "Windows7", "Max OS X","Linux", "OS/2","Ubuntu","Windows7","Max OS X","Linux", "OS/2" ,"Android","iPhone","WindowsMobile" };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates the list layout, starts the plan-list request and returns the view at once. The
        // list is filled later, inside the request callback.
        final View v = inflater.inflate(R.layout.fragment, container, false);
        final ListView listViewCircles1 = (ListView)v.findViewById(R.id.listViewCircles1);
        editTextVoucherName = (EditText)v.findViewById(R.id.enter_voucher_name);
        getResources();

        System.out.println("voucherTypeTOPUP");

        try {
            // versionCode is read from the package manager. On NameNotFoundException only the
            // stack trace is printed and version1 keeps its previous value.
            version = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionCode;
            version1 = Integer.toString(version);
            System.out.println("verbame234" + version1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Maps the zone letter to a number: S to 1, E to 2, W to 3, N to 4. A null or any other
        // code stays 0. For example, zoneCode "W" gives zoneid "3".
        zoneid="0";
        if (RechargeActivity.zoneCode!=null&&RechargeActivity.zoneCode.contentEquals("S")) {
            zoneid="1";
        }

        else if (RechargeActivity.zoneCode!=null&&RechargeActivity.zoneCode.contentEquals("E")) {
            zoneid="2";
        }
        else if (RechargeActivity.zoneCode!=null&&RechargeActivity.zoneCode.contentEquals("W")) {
            zoneid="3";
        }
        else if (RechargeActivity.zoneCode!=null&&RechargeActivity.zoneCode.contentEquals("N")) {
            zoneid="4";
        }

        // With zoneid "3" this yields "circleid/<circleId>/zoneid/3/tabname/TOPUP".
        voucherTypeUrl = "circleid/"+RechargeActivity.circleId+"/zoneid/" + zoneid+"/tabname/"+ "TOPUP";
        System.out.println("voucherTypeUrlUNLIMITED"+voucherTypeUrl);


        // No request is made without connectivity. Only the no-internet dialog is shown, and the
        // list stays empty.
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        boolean isInternetPresent = cd.isConnectingToInternet();
        final NoInternet obj = new NoInternet(getActivity());
        if (isInternetPresent) {
            RestProcessor rp = new RestProcessor();

            // A logo dialog stays on screen while the request runs. Both the success and failure
            // branches of the callback dismiss it.
            View dialogView1 = LayoutInflater.from(getActivity()).inflate(R.layout.bsnllogo_alertdialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(dialogView1);

            //Create alert dialog object via builder
            final AlertDialog alertDialog = builder.create();

            //Show the dialog
            alertDialog.show();

            // Clearing the decor view background leaves only the inflated layout visible, without
            // the default dialog frame.
            alertDialog.getWindow().getDecorView().setBackground(null);


            rp.GetVouchers_In(voucherTypeUrl, new RestProcessor.Callback(){
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject JSON)
                {
                    // The response can arrive after the fragment has been detached. Returning here
                    // avoids calling getActivity() or getApplicationContext() on a null activity.
                    if (getActivity() == null)
                    {
                        return;
                    }

                    getResources();

                    System.out.println("test66"+voucherType);

                    if (success)
                    {
                        alertDialog.dismiss();
                        try
                        {

                            final JSONObject datObj;

                            // Expects {"ROWSET": {"ROW": [...]}}. ROWSET and ROW are read as
                            // strings and parsed again, so a missing key or non-array ROW jumps to
                            // the catch below and shows the "not expected" toast.
                            datObj = new JSONObject(JSON.getString("ROWSET"));
                            vouchersJSONArray = new JSONArray(datObj.getString("ROW"));
                            System.out.println("voucher details list" + vouchersJSONArray);
System.out.println("test55"+voucherType);

                                // A fresh list is built for each response, so a repeated callback
                                // replaces the items instead of appending to them.
                                voucherDetailsList = new ArrayList<ListItems>();
                                voucherDetailsList.clear();
                                for (int i = 0; i < vouchersJSONArray.length(); i++)
                                {
                                    final JSONObject planObj = (JSONObject) vouchersJSONArray.get(i);
                                    ListItems newItem = new ListItems();


                                    // Each field is read in its own try block, so a plan missing
                                    // one key still appears, with just that field left unset.
                                    try {
                                        newItem.setVOUCHER_TYPE(planObj.getString("VOUCHER_TYPE"));
                                    } catch (JSONException e) {

                                    }

                                    try {
                                        newItem.setDenomValue(planObj.getString("DENOMINATION"));

                                    } catch (JSONException e) {

                                    }
                                    try {
                                        newItem.setDescriptionimi(planObj.getString("DESCRIPTION"));

                                    } catch (JSONException e) {

                                    }
                                    try {
                                        newItem.setVALIDITY(planObj.getString("VALIDITY"));

                                    } catch (JSONException e) {

                                    }
                                    try {
                                        newItem.setTabname(planObj.getString("TAB_NAME"));

                                    } catch (JSONException e) {

                                    }

                                    try {
                                        newItem.setVoicePlanValue(planObj.getString("VOICE_PLAN_VALUE"));

                                    } catch (JSONException e) {

                                    }
                                    try {
                                        newItem.setDataPlanValue(planObj.getString("DATA_PLAN_VALUE"));

                                    } catch (JSONException e) {

                                    }
                                    try {
                                        newItem.setSmsPlanValue(planObj.getString("SMS_PLAN_VALUE"));

                                    } catch (JSONException e) {

                                    }
                                    try {
                                        newItem.setHeadervalue(planObj.getString("HEADER_TEXT"));

                                    } catch (JSONException e) {

                                    }
                                    try {
                                        newItem.setTalkValue(planObj.getString("TALKVALUE"));

                                    } catch (JSONException e) {

                                    }

                                    // For zone "3" the voice plan value is replaced by
                                    // DESCRIPTION. As with the fields above, a missing
                                    // DESCRIPTION only skips this setter.
                                    if (zoneid.equals("3"))
                                    {
                                        try {
                                            newItem.setVoicePlanValue(planObj.getString("DESCRIPTION"));
                                        } catch (JSONException e) {

                                        }
                                    }

                                    // The description shown by the adapter is forced to empty. The
                                    // DESCRIPTION text is used only as the descriptionimi field,
                                    // and for zone 3 as the voice value.
                                    newItem.setVoucherDescription("");
                                    voucherDetailsList.add(newItem);
                                    System.out.println("test55"+newItem);
                                }
                                // The adapter is built with the application context and the
                                // talk-style row layout. The row views it fills are the ones the
                                // click handler reads back below.
                                voucherListAdapter = new ListAdapteredit_newtopup(getActivity().getApplicationContext(), R.layout.customlistview_voucherdetail_vnew_talk, voucherDetailsList);
System.out.println("test557UTUUIOD977"+voucherListAdapter);
                                // Assign adapter to ListView
                                listViewCircles1.setAdapter(voucherListAdapter);

                                listViewCircles1.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
                                    {


                                        // Plan data for the tap is read back from the row's
                                        // TextViews rather than from voucherDetailsList. The
                                        // values sent on are therefore exactly what the adapter
                                        // displayed.
                                        selectedVoucherIndex = position;

                                        View dialogView1 = LayoutInflater.from(getActivity()).inflate(R.layout.bsnllogo_alertdialog_validating, null);
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setView(dialogView1);

                                        //Create alert dialog object via builder
                                        final AlertDialog alertDialog = builder.create();

                                        //Show the dialog
                                        alertDialog.show();

                                        alertDialog.getWindow().getDecorView().setBackground(null);

                                        getResources();

                                        TextView textViewVoucher=(TextView)view.findViewById(R.id.textViewVoucherName);
                                        final String namett=textViewVoucher.getText().toString();

                                        TextView textViewVoucherName=(TextView)view.findViewById(R.id.textViewAmount);
                                        final String denomtext=textViewVoucherName.getText().toString();
                                        System.out.println("denom balue"+denomtext);


                                        TextView textViewadditionalinfo=(TextView)view.findViewById(R.id.textViewVoucherDesc);
                                        final String additionalInfo=textViewadditionalinfo.getText().toString();
                                        TextView myvalidity=(TextView)view.findViewById(R.id.myvalidity);
                                        final String validity=myvalidity.getText().toString();

                                        TextView voicevalue=(TextView)view.findViewById(R.id.voicevalue);
                                        final String voicevalue1=voicevalue.getText().toString();
                                        TextView datavalue=(TextView)view.findViewById(R.id.datavalue);
                                        final String datavalue1=datavalue.getText().toString();
                                        TextView smsvalue=(TextView)view.findViewById(R.id.smsvalue);
                                        final String smsvalue1=smsvalue.getText().toString();
                                        TextView vochrtype=(TextView)view.findViewById(R.id.vochrtype);
                                        final String vochrtype1=vochrtype.getText().toString();
                                        TextView tabname=(TextView)view.findViewById(R.id.tabname);
                                        final String tabname1=tabname.getText().toString();
                                        System.out.println("namett"+voucherName);
                                        // "T" marks the request as a top-up. It becomes the
                                        // category segment of the validation path.
                                        topupOrRecharge = "T";

                                        try {
                                            // The raw JSON of the tapped plan is published through
                                            // a static field on ScrollableTabsActivity, so other
                                            // screens can read the selection. A bad index only
                                            // prints the stack trace.
                                            ScrollableTabsActivity.selectedVoucherObj = (JSONObject) vouchersJSONArray.get(selectedVoucherIndex);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                        System.out.println("denomvalue566"+additionalInfo);

                                       alertDialog.show();

                                        RestProcessor rp = new RestProcessor();

                                         // The denomination is the displayed amount text. For
                                         // example, a row showing "199" gives
                                         // ".../denomination/199/zonecode/<zone>/category/T/svctype/GSM".
                                         String validationDetailsUrl = "prepaidno/" + RechargeActivity.mobileNo + "/circlecode/" +  RechargeActivity.circleCode + "/circleid/" + RechargeActivity.circleId+ "/denomination/" + denomtext + "/zonecode/" + RechargeActivity.zoneCode + "/category/" + topupOrRecharge + "/svctype/GSM";
                                        System.out.println("validationDetailsUrl" + validationDetailsUrl);
                                        rp.ValidateUser(validationDetailsUrl, new RestProcessor.Callback()
                                        {
                                            @Override
                                            public void OnCallbackResponse(Boolean success, JSONObject JSON)
                                            {
                                                if (success)
                                                {
                                                    alertDialog.dismiss();

                                                    try
                                                    {

                                                        final JSONObject datObj;
                                                        // Unlike the plan list, ROW here is parsed as a
                                                        // single object, so the validation response is
                                                        // expected to carry exactly one row.
                                                        datObj = new JSONObject(JSON.getString("ROWSET"));

                                                        final JSONObject planObj = new JSONObject(datObj.getString("ROW"));


                                                        String status = planObj.getString("STATUS");
                                                        System.out.println("status"+status);
                                                        // STATUS is compared case-insensitively, so
                                                        // "success" also passes. Any other value shows the
                                                        // server's REMARKS text in a toast.
                                                        if ("SUCCESS".equalsIgnoreCase(status))
                                                        {
                                                            alertDialog.dismiss();

                                                            // The confirmation dialog receives the row's voucher
                                                            // type and tab name. These later become the category
                                                            // and subCategory of the payment query.
                                                            alertDialog_bbUserId(RechargeActivity.mobileNo, vochrtype1,tabname1,namett,denomtext,additionalInfo,validity,voicevalue1,datavalue1,smsvalue1);


                                                        }
                                                        else
                                                        {  alertDialog.dismiss();
                                                            mErrorMessageTemplate = planObj.getString("REMARKS").toString();

                                                            ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                                                        }

                                                    }
                                                    catch (JSONException e)
                                                    {
                                                        // Any JSON shape problem in the validation response,
                                                        // including a missing STATUS or REMARKS, is reported
                                                        // as a circle-selection message.
                                                        Toast.makeText(getActivity().getApplicationContext(), "Please Select Correct Circle Name", Toast.LENGTH_LONG).show();
                                                        e.printStackTrace();
                                                    }

                                                }
                                                else
                                                {  alertDialog.dismiss();
                                                    Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                    }


                                });

                        }

                        catch (JSONException e)
                        {
                            Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    } else {
                        alertDialog.dismiss();
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        else {
            obj.NoInternetDialog();
        }



        return v;
    }


    /**
     * Runs the same validation request as the list click, but builds the path from the denomValue
     * and topupOrRecharge fields instead of row text. A SUCCESS status triggers nothing further,
     * and only errors are reported.
     */
    private void validateUser() {

        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        boolean isInternetPresent = cd.isConnectingToInternet();
        final NoInternet obj = new NoInternet(getActivity().getApplicationContext());
        if (isInternetPresent) {
            RestProcessor rp = new RestProcessor();

            String validationDetailsUrl = "prepaidno/" + RechargeActivity.mobileNo + "/circlecode/" + RechargeActivity.circleCode + "/circleid/" + RechargeActivity.circleId + "/denomination/" + denomValue + "/zonecode/" + RechargeActivity.zoneCode + "/category/" + topupOrRecharge + "/svctype/GSM";
            System.out.println("validationDetailsUrl" + validationDetailsUrl);
            rp.ValidateUser(validationDetailsUrl, new RestProcessor.Callback()
            {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject JSON)
                {
                    if (success)
                    {

                        try
                        {


                            final JSONObject datObj;
                            datObj = new JSONObject(JSON.getString("ROWSET"));

                            final JSONObject planObj = new JSONObject(datObj.getString("ROW"));


                            String status = planObj.getString("STATUS");
                            System.out.println("status"+status);
                            if ("SUCCESS".equalsIgnoreCase(status))
                            {
                            }

                            else
                            {

                                mErrorMessageTemplate = planObj.getString("REMARKS").toString();

                                ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());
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
            obj.NoInternetDialog();
        }
    }


    /**
     * Shows plan name, phone number, amount, extra info, validity and voice, data and SMS values
     * in a dialog. Continue resolves the contact details and then either opens the contact popup
     * or goes straight to the payment webview.
     */
    private void alertDialog_bbUserId(final String mobileno, final String voucherType, final String tabname1, final String namett, final String denomtext, final String additionalInfo, final String validity, final String voicevalue1, final String datavalue1, final String smsvalue1)
    {
        System.out.println("fwwwtw"+mobileno+voucherType+voucherCategory+namett+denomtext);

        //Inflate the dialog as custom view
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_alertdialog, null);

        //AlertDialogBuilder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);

        //Create alert dialog object via builder
        final AlertDialog alertDialog = builder.create();

        //Get the EditText and Button References from above inflated dialog layout
        final ImageView imgcancel = (ImageView) dialogView.findViewById(R.id.imgcancel);
        final TextView continue1 = (TextView) dialogView.findViewById(R.id.continue1);
        final TextView planname = (TextView) dialogView.findViewById(R.id.plannamealert);
        final TextView phone = (TextView) dialogView.findViewById(R.id.phonealert);
        final TextView denom = (TextView) dialogView.findViewById(R.id.denomalert);
        final TextView addinfo = (TextView) dialogView.findViewById(R.id.addifinalinfoalert);
        final TextView myvalidityalert = (TextView) dialogView.findViewById(R.id.validityalert);
        final TextView voicedetails = (TextView) dialogView.findViewById(R.id.voicedetails1);
        final TextView datadetails = (TextView) dialogView.findViewById(R.id.datadetails1);
        final TextView smsdetails = (TextView) dialogView.findViewById(R.id.smsdetails1);


        planname.setText("Plan Name ="+namett);
        phone.setText("Phone Number="+RechargeActivity.mobileNo);
        denom.setText(denomtext);
        System.out.println("sffww"+additionalInfo);
        addinfo.setText(additionalInfo);
        myvalidityalert.setText(validity);
        voicedetails.setText(voicevalue1);
        datadetails.setText(datavalue1);
        smsdetails.setText(smsvalue1);

//Display the dialog
        alertDialog.show();
        // The dialog must already be shown for its window to exist. After that it is pinned to the
        // bottom, given a transparent background and widened to full screen width, with its height
        // wrapping the content.
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        final Window window = alertDialog.getWindow();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes((WindowManager.LayoutParams) params);
        imgcancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                alertDialog.dismiss();
            }
        });

        continue1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("ryrutiyty"+mobileno+voucherType+voucherCategory+namett+denomtext+additionalInfo);
                try {


                    // Connectivity is checked again on Continue, because time may have passed
                    // since the list was loaded.
                    ConnectionDetector cd=new ConnectionDetector(getActivity());
                    boolean isInternetPresent = cd.isConnectingToInternet();
                    final NoInternet obj=new NoInternet(getActivity());
                    if(isInternetPresent)
                    {

                        try {


                            // Reading preferences here also assigns the preferences field.
                            // alertPay and onSave later call methods on that field, so this path
                            // has to run before either of them.
                            preferences =getActivity().getApplicationContext().getSharedPreferences("CONTACT_PREFERENCE", Context.MODE_PRIVATE);
                            contactno = preferences.getString("profilecontactno", "");
                            emailid = preferences.getString("profileemailid", "");

                        } catch (Exception e) {

                        }

                        try {


                            // If the profile values are too short, for example a profile contact
                            // of "98765" with 5 digits, the keys written by onSave ("contactno",
                            // "emailid") are tried instead. Exceptions here are swallowed and the
                            // fields keep their current values.
                            if (contactno.trim().length()<10||emailid.trim().length()<4) {

                                contactno = preferences.getString("contactno", "");
                                emailid = preferences.getString("emailid", "");

                            }
                        } catch (Exception e) {

                        }

                        // Throws if RechargeActivity.zoneCode is null. The outer catch turns that
                        // into the "Something went wrong" toast.
                        String circle_zone=RechargeActivity.zoneCode.trim().toString();
                        // Values other than the email are concatenated as they are. plan_id carries version1,
                        // the app versionCode, and becomes "null" if the version lookup failed.
                        String orderidResponse="phoneNo="+mobileno+"&Denom="+denomtext.trim()+"&ServiceType="+"GSM"+"&category="+voucherType+"&subCategory="+tabname1+"&contactEmail="+URLEncoder.encode(emailid, "UTF-8")+"&contactNo="+contactno+"&agency="+"APPAND"+"&circle_id="+RechargeActivity.circleId+"&circle_code="+RechargeActivity.circleCode+"&zone_code="+circle_zone+"&plan_id="+version1;
                        System.out.println("dfqqfqhggfhgf"+orderidResponse);


                        // The same thresholds are checked again after the fallback. A contact
                        // number shorter than 10 characters or an email shorter than 4 still sends
                        // the user to the contact popup instead of the webview.
                        if (contactno.trim().length()<10||emailid.trim().length()<4) {

                            alertPay(getActivity(),mobileno,circle_zone,denomtext,"GSM",voucherType,"PREPAID",tabname1);

                        }

                        else {


                            // The webview receives the query string in "url_string" and the
                            // service type as PREPAID.
                            Intent bb = new Intent(getActivity(), webview.class);
                            bb.putExtra("url_string", orderidResponse);
                            bb.putExtra("svc_type", "PREPAID");
                            startActivity(bb);
                        }
                    }
                    else
                    {
                        obj.NoInternetDialog();
                    }



                }catch (Exception e)
                {
                    Toast.makeText(v.getContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                }

            }
        });



    }


    /**
     * Pre-fills the popup with the current contactno and emailid fields. On Save, if onSave
     * accepts at least one value, it re-reads both from the keys onSave writes, builds the same
     * query string as the confirmation dialog and opens the webview. The popup is then dismissed.
     */
    public void alertPay(Context mContext, final String mobileno, final String circlezone, final String denomtext, final String typeofvocher, final String voucherType, final String svctype, final String tabname1) {

        //Inflate the dialog as custom view
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_details_popup, null);

        final EditText mobileNo = (EditText) dialogView.findViewById(R.id.mobile_no_popup);

        final EditText emailId = (EditText) dialogView.findViewById(R.id.email_id_popup);
        final Button cancel = (Button) dialogView.findViewById(R.id.button_cancel);
        final Button save = (Button) dialogView.findViewById(R.id.button_save);


        mobileNo.setText(contactno, TextView.BufferType.EDITABLE);
        emailId.setText(emailid, TextView.BufferType.EDITABLE);

        //AlertDialogBuilder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);

        //Create alert dialog object via builder
        final AlertDialog alertDialog = builder.create();

        //Show the dialog
        alertDialog.show();

        alertDialog.getWindow().getDecorView().setBackground(null);

        cancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                alertDialog.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                // A false result from onSave leaves the popup open, with onSave's error toast
                // shown.
                if (onSave(v.getContext(), mobileNo.getText().toString(), emailId.getText().toString())) {
                    try {

                        // These keys are the ones onSave writes. A value that failed validation
                        // keeps whatever was stored before, which may be "".
                        contactno = preferences.getString("contactno", "");
                        emailid = preferences.getString("emailid", "");
                        // Here the ServiceType and svc_type come from parameters. The confirmation
                        // dialog passes "GSM" and "PREPAID".
                        String orderidResponse = "phoneNo=" + mobileno + "&Denom=" + denomtext.trim() + "&ServiceType=" + typeofvocher + "&category=" + voucherType + "&subCategory=" + tabname1 + "&contactEmail=" + URLEncoder.encode(emailid, "UTF-8") + "&contactNo=" + contactno + "&agency=" + "APPAND" + "&circle_id=" + RechargeActivity.circleId + "&circle_code=" + RechargeActivity.circleCode + "&zone_code=" + circlezone + "&plan_id=" + version1;

                        Intent bb = new Intent(getActivity(), webview.class);
                        bb.putExtra("url_string", orderidResponse);
                        bb.putExtra("svc_type", svctype);
                        startActivity(bb);
                        alertDialog.dismiss();


                    } catch (Exception e) {

                    }
                }
            }
        });

    }


    /**
     * Each value is validated and committed independently, so a valid number with an invalid email
     * still saves the number. The method returns true if either one passed. It relies on the
     * preferences field having already been assigned.
     */
    public boolean onSave(Context mContext, String contactno, String emailid) {

        Context context = mContext;
        SharedPreferences.Editor editor = preferences.edit();

        boolean validationSuccessUser = Boolean.FALSE;
        boolean validationSuccess = Boolean.FALSE;

        if (validateContactMobile(contactno.trim())) {
            // The contact number is stored trimmed, and the email below is stored as given.
            editor.putString("contactno", contactno.trim());
            editor.commit();
            validationSuccessUser = Boolean.TRUE;

        }
        if (validateEmailId(emailid.trim())) {
            editor.putString("emailid", emailid);
            editor.commit();
            validationSuccess = Boolean.TRUE;
        }

        // The error toast appears only when both values are rejected.
        if (validationSuccessUser == Boolean.FALSE && validationSuccess == Boolean.FALSE) {
            mErrorMessageTemplate = getString(R.string.contact_details_error_pay);

            ToastMsg.showToast(mErrorMessageTemplate.toString(), context, getLayoutInflater());

        }

        return (validationSuccessUser || validationSuccess);
    }



    public boolean validateEmailId(String emailid) {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(emailid);
        return matcher.matches();
    }

    /**
     * matches() requires the whole string to be exactly ten digits. For example, "9876543210"
     * passes, but "+919876543210" and "98765 43210" fail.
     */
    public static boolean validateContactMobile(String contactno) {
        Pattern pattern = Pattern.compile("[0-9]{10}");
        Matcher matcher = pattern.matcher(contactno);
        return matcher.matches();
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Attaching to an activity that does not implement the callback interface fails
        // immediately with ClassCastException.
        if (!(activity instanceof OnVoucherSelectedListener)) {
            throw new ClassCastException(activity.toString()
                    + " must implemenet MyListFragment.OnItemSelectedListener");
        }

        listener = (OnVoucherSelectedListener) activity;
    }

    /**
     * Callback the host activity provides. It takes the mobile number, circle id and code,
     * denomination, service type and a caption.
     */
    public interface OnVoucherSelectedListener {
        void rechargeDetailsDisplay(String mobileNo, String circleId, String circleCode, String denomValue, String srvcType,String caption);
    }



}
