/*
 * Shows prepaid voice vouchers for the current circle and zone in a list, validates a tapped
 * voucher for the user's number, confirms it in a bottom dialog, then opens a web view with a
 * payment query string. onCreateView builds the list URL from static RechargeActivity values and
 * fetches rows through RestProcessor.GetVouchers_In. Each row becomes a ListItems shown by
 * ListAdapteredit_new. A tap reads the row's text views, sends them to ValidateUser, and on a
 * SUCCESS status passes them to alertDialog_bbUserId. Its continue button uses the stored contact
 * number and email if they pass length checks; otherwise alertPay collects them, onSave stores
 * them, and the web view starts. The host activity must implement OnVoucherSelectedListener, which
 * onAttach enforces.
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request callbacks and dialogs share the fields below, so values written in one step, such as the
 * voucher array or the contact details, are read by later steps.
 */
public class Fragment20 extends Fragment {
    protected AlertDialog.Builder builderSingle;
    protected EditText editTextVoucherType;
    protected EditText editTextVoucherCat;
    /**
     * Holds the most recent error text shown through ToastMsg, either a server REMARKS value or
     * the contact-details error string.
     */
    protected String mErrorMessageTemplate;
    protected ArrayAdapter<?> arrayAdapterVoucherType;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_stv;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_plan;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_topup;
    protected ArrayAdapter<String>  listAdapter;
    protected AlertDialog alertDialog_voucher;
    protected Button btnSubmitVoucherSelection;
    protected EditText editTextVoucherName;
    protected TextView tvVoucherType;
    protected TextView tvVoucherCat;
    protected TextView tvVoucherName;
    protected ArrayList<ListItems> voucherList;
    ListAdapteredit_new voucherListAdapter;
    /**
     * Assigned only inside the continue handler of the confirmation dialog. onSave and alertPay
     * read it, so they depend on that handler having run first.
     */
    SharedPreferences preferences;
    /**
     * Rebuilt on each successful list response, with one ListItems appended per ROW element in
     * response order.
     */
    ArrayList<ListItems> voucherDetailsList;

    /**
     * Filled from shared preferences in the continue handler. alertPay uses them to prefill its
     * inputs and reads them again after a save.
     */
    String emailid, contactno;
    private AsyncTask<Void, Void, String> task;
    /**
     * Set from the host activity in onAttach. Attaching to a host of any other type throws before
     * this field is set.
     */
    OnVoucherSelectedListener listener;
    VoucherSelectionFragment mainFragment;
    protected ProgressDialog dlgLoad;
    /**
     * Holds the ROW array from the last successful list response. An item click indexes it by list
     * position, which works because rows are appended in array order, one per element.
     */
    private JSONArray vouchersJSONArray;
    /**
     * Set to the clicked list position just before that position is used to read
     * vouchersJSONArray.
     */
    private int selectedVoucherIndex;

    String sob="data";

    private String voucherType = null;
    private String voucherCategory = null;
    /**
     * The request URLs and payment strings in this class hard-code "GSM" rather than reading this
     * field.
     */
    private String serviceType = "GSM";
    /**
     * Passed as the svc_type extra when the continue handler opens the web view directly.
     */
    private String svc_type = "PREPAID";
    private String denomValue = null;
    private String voucherName = null;
    private String voucherDescription = null;
    /**
     * Set to "R" on each item click and inserted as the category path segment of the validation
     * URL.
     */
    private String topupOrRecharge;
    private String resp       = null;
    private String additionalInfo=null;
    /**
     * Built from the static circle and zone values when the instance is created. onCreateView
     * replaces it with the VOICE tab URL before any request uses it.
     */
    private String voucherTypeUrl = "circleid/" + RechargeActivity.circleId + "/zonecode/" + RechargeActivity.zoneCode
            + "/category/TOPUP/type/ TOPUP";
    SqlDbHelper sqLiteHelper;
    SQLiteDatabase sqLiteDatabase;
    Cursor cursor;
    private String selectedPlanId;

    String addlinfo = null;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after
     * configuration changes or process death.
     */
    public Fragment20() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    String[] values = new String[] {
            "Android", "iPhone", "WindowsMobile",
            "Blackberry", "WebOS", "Ubuntu", "Windows7", "Max OS X",
            "Linux", "OS/2","Ubuntu", "Windows7", "Max OS X",
            "Linux", "OS/2","Ubuntu", "Windows7", "Max OS X",
            "Linux", "OS/2","Android", "iPhone", "WindowsMobile"
    };

    /**
     * Filled with the app's versionCode in onCreateView. version1 is its decimal string, sent as
     * the plan_id parameter of the payment query.
     */
    int version;
    String version1;
    /**
     * Inflates the voucher list, records the app version, builds the VOICE list URL from the zone,
     * and starts the fetch. The list fills later from the callback, so the returned view starts
     * empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment, container, false);
        // A local that is never reassigned, so the anonymous callbacks below can capture it to set
        // the adapter and click listener once data arrives.
        ListView listView = (ListView) view.findViewById(R.id.listViewCircles1);
        editTextVoucherName = (EditText) view.findViewById(R.id.enter_voucher_name);
        getResources();
        System.out.println("voucherTypeVOICE");
        PackageManager manager;
        // If the package lookup throws NameNotFoundException, version stays 0 and version1 stays
        // null. String concatenation then writes "plan_id=null" into the payment query.
        try {
            manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            version = info.versionCode;
            version1 = Integer.toString(version);
            System.out.println("verbame234"+version1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Map the zone code to its numeric zone id
        String s = null;

        // contentEquals needs an exact, case-sensitive match. For example, "E" gives zone id 2,
        // while "e", " E", null or any other code give 0.
        if(RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("S")){
            s = "1";
        }else if(RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("E")){
            s = "2";
        }else if(RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("W")){
            s = "3";
        }else if(RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("N")){
            s = "4";
        }else{
            s = "0";
        }
        // Example: circleId 5 and zoneCode "W" produce "circleid/5/zoneid/3/tabname/VOICE".
        voucherTypeUrl = "circleid/" + RechargeActivity.circleId + "/zoneid/" + s + "/tabname/VOICE";
        System.out.println("voucherTypeUrl" + "UNLIMITED" + voucherTypeUrl);

        // With no connection, no request is made. The NoInternet dialog is shown and the empty
        // list view is returned.
        final Boolean b = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        NoInternet noInternet=new NoInternet(getActivity());
        if(b == true) {
            RestProcessor restProcessor = new RestProcessor();
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            // The logo dialog acts as a loading indicator while the request runs. A null
            // background leaves only the inflated layout visible, and both callback branches
            // dismiss it.
            View promptView = layoutInflater.inflate(R.layout.bsnllogo_alertdialog, null);
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(promptView);
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getWindow().getDecorView().setBackground(null);

            // The response arrives asynchronously through the callback. success reports whether
            // the call worked, and jsonObject carries the parsed body.
            restProcessor.GetVouchers_In(voucherTypeUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                    // The callback can run after the fragment has left its activity. Returning
                    // here avoids the getActivity() dereferences below, though the loading dialog
                    // is then left as is.
                    if (getActivity() == null) {
                        return;
                    }
                    getResources();
                    System.out.println("test66" + voucherType);
                    if (success == true) {
                        alertDialog.dismiss();


                        try {
                            // ROWSET is read as a string and parsed again, and ROW must be a JSON
                            // array. If ROW is a single object, the JSONArray constructor throws,
                            // and the catch below shows "This was not expected".
                            JSONObject jsonObj = new JSONObject(jsonObject.getString("ROWSET"));
                            vouchersJSONArray = new JSONArray(jsonObj.getString("ROW"));
                            System.out.println("voucher details list" + String.valueOf(vouchersJSONArray));
                            System.out.println("test55" + voucherType);
                            voucherDetailsList = new ArrayList<>();
                            voucherDetailsList.clear();
                            // Each field is read in its own try block. A missing key skips only
                            // that setter, and the rest of the item is still filled in.
                            for (int i = 0; i < vouchersJSONArray.length(); i++){
                                JSONObject voucherDetailsJsonObj = (JSONObject) vouchersJSONArray.get(i);
                                ListItems listItems = new ListItems();
                                try {
                                    listItems.setVOUCHER_TYPE(voucherDetailsJsonObj.getString("VOUCHER_TYPE"));
                                }catch (JSONException e)
                                {

                                }
                                try {
                                    listItems.setDenomValue(voucherDetailsJsonObj.getString("DENOMINATION"));
                                }
                                catch(JSONException e)
                                {

                                }
                                try {
                                    listItems.setDescriptionimi(voucherDetailsJsonObj.getString("DESCRIPTION"));
                                }catch(JSONException e)
                                {

                                }
                                try {
                                    listItems.setVALIDITY(voucherDetailsJsonObj.getString("VALIDITY"));
                                }catch(JSONException e)
                                {

                                }
                                try {
                                    listItems.setTabname(voucherDetailsJsonObj.getString("TAB_NAME"));
                                }catch(JSONException e)
                                {

                                }
                                try {
                                    listItems.setVoicePlanValue(voucherDetailsJsonObj.getString("VOICE_PLAN_VALUE"));
                                }catch(JSONException e)
                                {

                                }
                                try {
                                    listItems.setDataPlanValue(voucherDetailsJsonObj.getString("DATA_PLAN_VALUE"));
                                }catch(JSONException e)
                                {

                                }
                                try {
                                    listItems.setSmsPlanValue(voucherDetailsJsonObj.getString("SMS_PLAN_VALUE"));
                                }catch(JSONException e)
                                {

                                }
                                try {
                                    listItems.setHeadervalue(voucherDetailsJsonObj.getString("HEADER_TEXT"));
                                }catch(JSONException e)
                                {

                                }
                                try {
                                    listItems.setVoiceXMLValue(voucherDetailsJsonObj.getString("VOICE_XML_VALUE"));
                                }catch(JSONException e)
                                {

                                }
                                try {
                                    listItems.setDataXMLValue(voucherDetailsJsonObj.getString("DATA_XML_VALUE"));
                                }catch(JSONException e)
                                {

                                }
                                try {
                                    listItems.setSmsXMLValue(voucherDetailsJsonObj.getString("SMS_XML_VALUE"));
                                }catch(JSONException e)
                                {

                                }
                                // The description is always set to an empty string, whatever the
                                // row holds.
                                listItems.setVoucherDescription("");
                                voucherDetailsList.add(listItems);
                                System.out.println("test55"+listItems);
                                // A new adapter is built and set on every pass, so after the loop
                                // the list shows all rows. If the array is empty, no adapter is
                                // set and the list stays blank.
                                voucherListAdapter = new ListAdapteredit_new(getActivity().getApplicationContext(),R.layout.customlistview_voucherdetail_vnew, voucherDetailsList);

                                System.out.println("test557UTUUIOD977"+voucherListAdapter);
                                listView.setAdapter(voucherListAdapter);
                            }

                            // Registered once per successful response, after the loop. The handler
                            // captures vouchersJSONArray indirectly through the field, so it
                            // always uses the latest array.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, final View view, final int i, long l) {
                                    // The position i is used as an index into vouchersJSONArray,
                                    // matching the order rows were appended.
                                    selectedVoucherIndex = i;
                                    LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                                    View promptView = layoutInflater.inflate(R.layout.bsnllogo_alertdialog_validating, null);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setView(promptView);
                                    // This validating dialog is separate from the loading dialog.
                                    // It is dismissed in every branch of the validation callback.
                                    final AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                    alertDialog.getWindow().getDecorView().setBackground(null);
                                    getResources();
                                    // Values come from the tapped row's views rather than from
                                    // voucherDetailsList, so they are exactly what the adapter
                                    // displayed. The amount text becomes the denomination URL
                                    // segment.
                                    final String cl = ((TextView) view.findViewById(R.id.textViewVoucherName))
                                            .getText().toString();
                                    final String am=((TextView) view.findViewById(R.id.textViewAmount))
                                            .getText().toString();
                                    System.out.println("denom balue"+am);
                                    final String addl=((TextView) view.findViewById(R.id.textViewVoucherDesc))
                                            .getText().toString();
                                    final String myvalidity1=((TextView) view.findViewById(R.id.myvalidity))
                                            .getText().toString() ;
                                    final String voicevalue1 =((TextView) view.findViewById(R.id.voicevalue))
                                            .getText().toString() ;
                                    final String datavalue1 = ((TextView) view.findViewById(R.id.datavalue))
                                            .getText().toString();
                                    final String smsvalue1 = ((TextView) view.findViewById(R.id.smsvalue))
                                            .getText().toString();
                                    final String vchrtype =((TextView) view.findViewById(R.id.vochrtype))
                                            .getText().toString();
                                    final String tabname1 = ((TextView) view.findViewById(R.id.tabname))
                                            .getText().toString();

                                    System.out.println("namett" + voucherName);
                                    topupOrRecharge = "R";
                                    try {
                                        // Publishes the raw JSON of the tapped voucher through a
                                        // static field on ScrollableTabsActivity. A JSONException
                                        // here is only logged, and the flow continues.
                                        ScrollableTabsActivity.selectedVoucherObj = (JSONObject) vouchersJSONArray.get(selectedVoucherIndex);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.println("denomvalue566"+addl);

                                       alertDialog.show();
                                        RestProcessor restProcessor = new RestProcessor();
                                        // Example: amount text "199" gives
                                        // ".../denomination/199/zonecode/<zone>/category/R/svctype/GSM".
                                        // The amount is inserted as displayed, without trimming or
                                        // encoding.
                                        String validationDetailsUrl ="prepaidno/" + RechargeActivity.mobileNo + "/circlecode/" + RechargeActivity.circleCode + "/circleid/" + RechargeActivity.circleId
                                                + "/denomination/"+am+"/zonecode/" + RechargeActivity.zoneCode
                                                + "/category/"+topupOrRecharge+"/svctype/GSM";
                                        System.out.println("validationDetailsUrl"+validationDetailsUrl);
                                        restProcessor.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {
                                            @Override
                                            public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                                                if (success == true) {
                                                    alertDialog.dismiss();


                                                    try {

                                                        JSONObject validateDetailsJsonObj = new JSONObject(jsonObject.getString("ROWSET"));
                                                        // Unlike the list response, ROW here is parsed as a
                                                        // single object holding STATUS and, on failure,
                                                        // REMARKS.
                                                        JSONObject jsonObj1 = new JSONObject(validateDetailsJsonObj.getString("ROW"));

                                                        String status = jsonObj1.getString("STATUS");
                                                        System.out.println("status"+status);
                                                        // The comparison ignores case, so "success" or
                                                        // "Success" also proceed to the confirmation dialog.
                                                        if ("SUCCESS".equalsIgnoreCase(status)) {
                                                            alertDialog.dismiss();

                                                            // Passes the row texts straight through. The second
                                                            // argument is the row's voucher type text, which
                                                            // later becomes the category parameter, and tabname1
                                                            // becomes subCategory.
                                                            alertDialog_bbUserId(RechargeActivity.mobileNo,vchrtype,tabname1,cl,
                                                                    am,addl,myvalidity1,voicevalue1,datavalue1,smsvalue1);

                                                        }
                                                        else {
                                                            alertDialog.dismiss();

                                                            // On any status other than SUCCESS, the server's
                                                            // REMARKS text is shown as the message.
                                                            mErrorMessageTemplate = jsonObj1.getString("REMARKS").toString();
                                                            ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());


                                                        }
                                                    } catch (JSONException e) {
                                                        // Reached when ROWSET, ROW or STATUS is missing or
                                                        // malformed. A missing REMARKS on a non-success
                                                        // status also lands here.
                                                        Toast.makeText(getActivity().getApplicationContext(), "Please Select Correct Circle Name", Toast.LENGTH_LONG).show();
                                                        e.printStackTrace();
                                                    }

                                                } else {

                                                    // Covers a failed request: the validating dialog is
                                                    // closed and a generic retry message is shown.
                                                    alertDialog.dismiss();
                                                    Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                                                }
                                            }

                                        });

                                }
                            });

                        } catch (JSONException je) {
                            Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                            je.printStackTrace();
                        }

                    } else {
                        alertDialog.dismiss();
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else{
            noInternet.NoInternetDialog();

        }
        return view;
    }
    /**
     * Contract the host activity must implement. onAttach checks it and throws if the host does
     * not.
     */
    public interface OnVoucherSelectedListener {
        void rechargeDetailsDisplay(final String voucherDetailsString, String circleZone, String denomValue, String circleCode, String serviceType, String addlinfo);
    }

    /**
     * Sends the same validation request as the item click but builds it from the denomValue and
     * topupOrRecharge fields. It shows a message only on failure and takes no action on SUCCESS.
     */
    private void validateUser(){
        final Boolean b = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        NoInternet noInternet=new NoInternet(getActivity().getApplicationContext());
        if(b==true) {
            RestProcessor restProcessor = new RestProcessor();
            String validationDetailsUrl ="prepaidno/" + RechargeActivity.mobileNo  + "/circlecode/" + RechargeActivity.circleCode + "/circleid/"
            + RechargeActivity.circleId + "/denomination/"+denomValue+"/zonecode/" + RechargeActivity.zoneCode + "/category/"
            +topupOrRecharge+"/svctype/GSM";
            System.out.println("validationDetailsUrl"+validationDetailsUrl);
            restProcessor.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                    if (success == true) {
                        try {

                            JSONObject validateDetailsJsonObj = new JSONObject(jsonObject.getString("ROWSET"));
                            JSONObject jsonObj1 = new JSONObject(validateDetailsJsonObj.getString("ROW"));

                            String status = jsonObj1.getString("STATUS");
                            System.out.println("status"+status);
                            if ("SUCCESS".equalsIgnoreCase(status)) {


                            }
                            else {
                                mErrorMessageTemplate = jsonObj1.getString("REMARKS").toString();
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

        }else{
            noInternet.NoInternetDialog();

        }
    }


    /**
     * Shows the bottom, full-width confirmation sheet for the validated voucher. The voucherType
     * parameter hides the field of the same name, so the continue handler's category comes from
     * the tapped row.
     */
    private void alertDialog_bbUserId(final String mobileno,final String voucherType,final String tabname1,
                                    final String vname,final String vamount,final String addi,
                                      final String  myvalidity1, final String voicevalue1, final String datavalue1,final String smsvalue1) {
        System.out.println("fwwwtw"+mobileno+voucherType+voucherCategory+vname+vamount);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View promptView = layoutInflater.inflate(R.layout.activity_alertdialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(promptView);

        final AlertDialog alertDialog = alertDialogBuilder.create();


        ImageView cancel = (ImageView) promptView.findViewById(R.id.imgcancel);
        TextView continue1 = (TextView) promptView.findViewById(R.id.continue1);
        TextView planname = (TextView) promptView.findViewById(R.id.plannamealert);
        TextView phoneno = (TextView) promptView.findViewById(R.id.phonealert);
        TextView denom = (TextView) promptView.findViewById(R.id.denomalert);
        TextView addifinalinfo = (TextView) promptView.findViewById(R.id.addifinalinfoalert);
        TextView validity = (TextView) promptView.findViewById(R.id.validityalert);
        TextView voice = (TextView) promptView.findViewById(R.id.voicedetails1);
        TextView data = (TextView) promptView.findViewById(R.id.datadetails1);
        TextView sms = (TextView) promptView.findViewById(R.id.smsdetails1);


        // Plan name and phone get text labels. Amount, extra info, validity and the voice/data/SMS
        // values are shown exactly as read from the row.
        planname.setText("Plan Name =" + vname);
        phoneno.setText("Phone Number=" + RechargeActivity.mobileNo);
        denom.setText(vamount);
        System.out.println("sffww"+addi);
        addifinalinfo.setText(addi);
        validity.setText(myvalidity1);
        voice.setText(voicevalue1);
        data.setText(datavalue1);
        sms.setText(smsvalue1);


        // The dialog is shown before its window is changed, so gravity, background and size are
        // applied to the window that is actually displayed.
        alertDialog.show();

        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();

        // A transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // copyFrom keeps the window's current attributes, including the bottom gravity set above,
        // so only width and height change.
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Loads contact details, builds the payment query string, and either opens the web view or
        // asks for missing details. Any exception from the connectivity check onward is caught,
        // and the outer catch suppresses it silently.
        continue1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                System.out.println("ryrutiyty"+mobileno+voucherType+voucherCategory+vname+vamount+addi);
                try {
                    final Boolean b = new ConnectionDetector(getActivity()).isConnectingToInternet();

                    NoInternet noInternet=new NoInternet(getActivity());
                    if(b==true) {
                        try {
                            try {
                                // Profile values are tried first. If, after trimming, the number
                                // is under 10 characters or the email is under 4, both are
                                // replaced by the plain contactno and emailid keys. An exception
                                // here is swallowed, leaving the previous field values.
                                preferences = getActivity().getApplicationContext().getSharedPreferences("CONTACT_PREFERENCE", Context.MODE_PRIVATE);
                                contactno = preferences.getString("profilecontactno", "");
                                emailid = preferences.getString("profileemailid", "");
                                System.out.println("stertert" + contactno + emailid);

                                if (contactno.trim().length() < 10 || emailid.trim().length() < 4) {
                                    contactno = preferences.getString("contactno", "");
                                    emailid = preferences.getString("emailid", "");

                                }
                            }
                            catch (Exception e)
                            {}

                            // A null zoneCode throws here. The catch below then shows the
                            // "Something went wrong" message instead of continuing.
                            String zc = RechargeActivity.zoneCode.trim().toString();

                            String ss_json =
                                    "phoneNo=" + mobileno + "&Denom=" + vamount.trim() + "&ServiceType=GSM" + "&category=" + voucherType + "&subCategory=" + tabname1 +
                                            "&contactEmail=" + URLEncoder.encode(emailid, "UTF-8") + "&contactNo=" + contactno + "&agency=APPAND&circle_id=" + RechargeActivity.circleId + "&circle_code=" + RechargeActivity.circleCode + "&zone_code=" + zc + "&plan_id=" + version1;

                            System.out.println("dfqqfqhggfhgf" + ss_json);
                            // Uses the same thresholds as the fallback check, 10 characters for
                            // the number and 4 for the email. When both pass, the query string
                            // goes to the web view as url_string along with svc_type "PREPAID".
                            if (contactno.trim().length() >= 10 && emailid.trim().length() >= 4) {

                                Intent intent1 = new Intent(getActivity(), webview.class);
                                intent1.putExtra("url_string", ss_json);
                                intent1.putExtra("svc_type", svc_type);
                                startActivity(intent1);

                            } else {

                                // If either value is too short, the user is asked for contact
                                // details. alertPay rebuilds the same query after saving them.
                                alertPay(getActivity(), mobileno, zc, vamount, "GSM", voucherType, "PREPAID", tabname1);

                            }
                        }
                        catch(Exception e){
                            Toast.makeText(v.getContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                    else{
                        noInternet.NoInternetDialog();
                    }
                }
                catch(Exception e){

                }



            }
        });
    }


    /**
     * Shows a contact-details popup prefilled with the current values. Save stores whatever passes
     * validation, reloads both values from preferences, and opens the web view with a fresh query
     * string. Cancel only closes the popup.
     */
    public void alertPay(final Context context, final String phoneno, final String circleZone, final String amount,
                         final String serviceType, final String vcat, final String svctype, final String tabname1) {

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View promptView = layoutInflater.inflate(R.layout.contact_details_popup, null);

        EditText input1 = (EditText) promptView.findViewById(R.id.mobile_no_popup);
        EditText input2 = (EditText) promptView.findViewById(R.id.email_id_popup);
        Button buttonCancel = (Button) promptView.findViewById(R.id.button_cancel);
        Button buttonSave = (Button) promptView.findViewById(R.id.button_save);

        // Prefills with the values loaded by the continue handler, which may be empty or too
        // short, so the user can correct them.
        input1.setText(contactno, TextView.BufferType.EDITABLE);
        input2.setText(emailid, TextView.BufferType.EDITABLE);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(promptView);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        alertDialog.getWindow().getDecorView().setBackground(null);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // onSave returns true when at least one value is valid. Example: a valid number
                // with email "abc" stores only the number, and the query still uses whatever
                // emailid preference already exists.
                if (onSave(v.getContext(), input1.getText().toString(), input2.getText().toString())) {
                    try {
                        // Reloaded from preferences so the query uses the values just committed
                        // rather than the raw input text.
                        contactno = preferences.getString("contactno", "");
                        emailid = preferences.getString("emailid", "");

                    String ss_json =
                            "phoneNo=" + phoneno + "&Denom=" + amount.trim() + "&ServiceType=" + serviceType + "&category=" + vcat + "&subCategory="+ tabname1 +
                                    "&contactEmail=" + URLEncoder.encode(emailid, "UTF-8") + "&contactNo=" + contactno + "&agency=APPAND&circle_id=" + RechargeActivity.circleId + "&circle_code=" + RechargeActivity.circleCode + "&zone_code=" + circleZone + "&plan_id=" + version1;

    // The popup closes only after startActivity returns. An exception from encoding or starting
    // the activity is swallowed, so the popup stays open.
    Intent intent = new Intent(getActivity(), webview.class);
    intent.putExtra("url_string", ss_json);
    intent.putExtra("svc_type", svctype);
    startActivity(intent);
    alertDialog.dismiss();
}
catch(Exception e)
{}
                }

            }
        });
    }

    /**
     * Each value is validated on its trimmed form; the number is stored trimmed and the email as
     * typed. Each is committed only when valid. The error toast appears only when both are
     * invalid. Uses the preferences field, which must already be assigned.
     */
    public boolean onSave(Context context, String mno, String email){
        boolean ab = false;
        // Needs the preferences field already assigned, which the continue handler does before
        // alertPay can call this.
        SharedPreferences.Editor editor = preferences.edit();
        boolean a1 = false;
        boolean a2 = false;

        a1 = validateContactMobile(mno.trim());
        if(a1 == true){
            editor.putString("contactno", mno.trim());
            // Each value is committed on its own, so a valid number is saved even when the email
            // is rejected.
            editor.commit();
            a1 = true;
        }
        a2 = validateEmailId(email.trim());
        if(a2 == true){
            editor.putString("emailid", email);
            editor.commit();
            a2 = true;
        }
        if(a1 == false && a2 == false){
            mErrorMessageTemplate = getString(R.string.contact_details_error_pay);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), context, getLayoutInflater());

        }
        // Any single valid value counts as success, even if the other was rejected.
        if(a1 == true || a2 == true){
            ab = true;
        }
        return ab;
    }

    public boolean validateEmailId(String s1){

        boolean a = false;
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(s1);
        a = matcher.matches();
        return a;
    }

    /**
     * matches() checks the whole string, so only exactly ten ASCII digits pass. "0123456789"
     * matches, while "+910123456789", "01234 56789" and nine digits fail. The method is static, so
     * it needs no fragment instance.
     */
    public static boolean validateContactMobile(String contactMobile){

        boolean b = false;
        String CONTACT_MOBILE_PATTERN = "[0-9]{10}";
        Pattern pattern1 = Pattern.compile(CONTACT_MOBILE_PATTERN);
        Matcher matcher1 = pattern1.matcher(contactMobile);
        b = matcher1.matches();
        return b;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Runs before onCreate and onCreateView. Hosts that do not implement OnVoucherSelectedListener
     * fail here with a ClassCastException, before any request is made.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnVoucherSelectedListener) {
            listener = (OnVoucherSelectedListener)activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implemenet MyListFragment.OnItemSelectedListener");
        }
    }
}
