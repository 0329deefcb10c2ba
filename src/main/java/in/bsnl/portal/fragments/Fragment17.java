/*
 * Shows a list of prepaid GSM vouchers from the INTERNATIONAL tab for the circle and zone held in
 * static fields of RechargeActivity, then leads a tapped voucher through server validation, a
 * confirmation sheet and the launch of the webview activity with a payment query string.
 * onCreateView requests the list and wires each row tap to a validation request, and a SUCCESS
 * status opens alertDialog_bbUserId. Its Continue button picks the contact number and email from
 * SharedPreferences and, when either is too short, hands over to alertPay, whose save button
 * stores new values through onSave. The methods share state through fields: version1 is set in
 * onCreateView and sent as plan_id, and preferences, contactno and emailid are filled by the
 * Continue handler before alertPay and onSave read them. The host activity must implement
 * OnVoucherSelectedListener, or onAttach throws.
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
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement OnVoucherSelectedListener (checked in onAttach). The voucher
 * list is filled asynchronously after the view is returned.
 */
public class Fragment17 extends Fragment {
    String contactno;
    String emailid;
    Cursor cursor;
    protected AlertDialog alertDialog_voucher;
    protected ProgressDialog dlgLoad;
    protected EditText editTextVoucherType;
    protected ArrayAdapter<?> arrayAdapterVoucherType;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_topup;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_plan;
    protected EditText editTextVoucherCat;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_stv;
    protected EditText editTextVoucherName;
    protected TextView tvVoucherCat;
    protected TextView tvVoucherType;
    protected TextView tvVoucherName;
    protected Button btnSubmitVoucherSelection;
    protected ArrayList<ListItems> voucherList;
    protected ArrayAdapter<String> listAdapter;
    protected String mErrorMessageTemplate;
    OnVoucherSelectedListener listener;
    private String selectedPlanId;
    VoucherSelectionFragment mainFragment;
    /**
     * App versionCode, read in onCreateView. It stays 0 if the package lookup fails.
     */
    int version;
    /**
     * Decimal string form of version, sent as plan_id in both payment query strings. It stays null
     * if the lookup fails, and string concatenation then writes "null".
     */
    String version1;
    /**
     * Position of the last tapped row. It indexes vouchersJSONArray, which works because the
     * adapter list is built from that array in the same order.
     */
    private int selectedVoucherIndex;
    /**
     * Assigned only in the Continue handler of the confirmation sheet. alertPay and onSave
     * dereference it, so they may only run after that handler.
     */
    SharedPreferences preferences;
    SqlDbHelper sqLiteHelper;
    SQLiteDatabase sqLiteDatabase;
    /**
     * One ListItems per element of the ROW array, in array order. This is the adapter's backing
     * list.
     */
    ArrayList<ListItems> voucherDetailsList;
    /**
     * Raw ROW array from the voucher response. Element i corresponds to list position i.
     */
    private JSONArray vouchersJSONArray;
    ListAdapteredit_new voucherListAdapter;
    String[] values = new String[] { "Android", "iPhone", "WindowsMobile",
            "Blackberry", "WebOS", "Ubuntu", "Windows7", "Max OS X", "Linux",
            "OS/2", "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2",
            "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2", "Android",
            "iPhone", "WindowsMobile" };
    private String voucherType = null;
    private String voucherCategory = null;
    private String serviceType = "GSM";
    private String svc_type = "PREPAID";
    private String denomValue = null;
    private String voucherName = null;
    private String voucherDescription = null;
    /**
     * Set to "R" on each row tap. It fills the category segment of the validation URL.
     */
    private String topupOrRecharge;
    private String resp = null;
    private AsyncTask<Void, Void, String> task;
    private String additionalInfo = null;
    /**
     * Initial value is built when the fragment is constructed. onCreateView replaces it with the
     * zoneid/tabname form before any request is sent.
     */
    private String voucherTypeUrl = "circleid/"
            + RechargeActivity.circleId
            + "/zonecode/"
            + RechargeActivity.zoneCode
            + "/category/TOPUP/type/ TOPUP";
    AlertDialog.Builder builderSingle;
    String addlinfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the inflated view at once. The voucher list is filled later, from the RestProcessor
     * callback, and only when a connection is present at creation time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // findViewById on the inflated view returns the list used by the callback below. It is
        // final so the anonymous callback can capture it.
        final View view = inflater.inflate(R.layout.fragment, container, false);
        final ListView listViewCircles1 = view.findViewById(R.id.listViewCircles1);
        editTextVoucherName = (EditText) view
                .findViewById(R.id.enter_voucher_name);
        getResources();

        System.out.println("voucherTypeINTERNATIONAL");
        // If getPackageInfo throws, the trace is printed and version and version1 keep their
        // defaults. The fragment still loads the list.
        try {
            Context appContext = getActivity();
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            version = packageInfo.versionCode;
            version1 = Integer.toString(version);
            System.out.println("verbame234" + version1);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Maps the zone letter to a numeric id with an exact, case-sensitive match: "S"→"1",
        // "E"→"2", "W"→"3", "N"→"4". Null or any other value, including "s", gives "0".
        String zonid = null;
        if (RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("S")) {
            zonid = "1";
        } else if (RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("E")) {
            zonid = "2";

        } else if (RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("W")) {
            zonid = "3";

        } else if (RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("N")) {
            zonid = "4";

        } else {
            zonid = "0";
        }
        // For example, circleId 5 with zoneCode "W" gives
        // "circleid/5/zoneid/3/tabname/INTERNATIONAL".
        voucherTypeUrl = "circleid/"
                + RechargeActivity.circleId
                + "/zoneid/"
                + zonid
                + "/tabname/INTERNATIONAL";
        System.out.println("voucherTypeUrlUNLIMITED" + voucherTypeUrl);

        // Connectivity is checked once, here. Without it only the NoInternet dialog appears, and
        // the list stays empty with no retry in this method.
        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        final NoInternet noInternet = new NoInternet(getActivity());

        if (isInternetPresent) {
            final RestProcessor restProcessor = new RestProcessor();
            // The logo dialog acts as a loading screen until the callback dismisses it in either
            // branch. Clearing the decor view background removes the default dialog frame around
            // the logo.
            View dialogforlogo = LayoutInflater.from(getActivity()).inflate(R.layout.bsnllogo_alertdialog, null);
            AlertDialog.Builder alertbuilder = new AlertDialog.Builder(getActivity());
            alertbuilder.setView(dialogforlogo);
            final AlertDialog alertDialog = alertbuilder.create();
            alertDialog.show();
            alertDialog.getWindow().getDecorView().setBackground(null);

            restProcessor.GetVouchers_In(voucherTypeUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean response, JSONObject result) {
                    // This runs when the request completes and uses getActivity() throughout, so
                    // it returns early once the fragment is no longer attached.
                    if (getActivity() == null) {
                        return;
                    }
                    getResources();
                    System.out.println("test66" + voucherType);
                    if (response) {
                        //remove load screen
                        alertDialog.dismiss();

                        try {
                            // Expects "ROWSET" to hold an object whose "ROW" is an array. A ROW
                            // that is a single object makes the JSONArray constructor throw, and
                            // the catch at the end of this try leaves the list empty.
                            JSONObject outputobj = new JSONObject(result.getString("ROWSET"));
                            vouchersJSONArray = new JSONArray(outputobj.getString("ROW"));

                            System.out.println("voucher details list" + vouchersJSONArray);

                            System.out.println("test55" + voucherType);
                            // A fresh list is built on every response, so a repeated callback
                            // replaces the rows instead of appending to them.
                            voucherDetailsList = new ArrayList<>();
                            voucherDetailsList.clear();
                            for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) vouchersJSONArray.get(i);

                                ListItems obj = new ListItems();

                                String value = voucherType;
                                System.out.println("test55" + value);
                                // Each key is read in its own try, so a missing or non-string key
                                // leaves only that property unset and the item is still added.
                                // TAB_NAME is read twice with the same key, so the later read
                                // leaves the same value.
                                try {
                                    obj.setVOUCHER_TYPE(jsonObject.getString("VOUCHER_TYPE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    obj.setDenomValue(jsonObject.getString("DENOMINATION"));
                                } catch (JSONException e) {

                                }
                                try {
                                    obj.setDescriptionimi(jsonObject.getString("DESCRIPTION"));
                                } catch (JSONException e) {

                                }
                                try {
                                    obj.setVALIDITY(jsonObject.getString("VALIDITY"));
                                } catch (JSONException e) {

                                }
                                try {
                                    obj.setTabname(jsonObject.getString("TAB_NAME"));
                                } catch (JSONException e) {

                                }
                                try {
                                    obj.setVoicePlanValue(jsonObject.getString("VOICE_PLAN_VALUE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    obj.setDataPlanValue(jsonObject.getString("DATA_PLAN_VALUE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    obj.setSmsPlanValue(jsonObject.getString("SMS_PLAN_VALUE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    obj.setHeadervalue(jsonObject.getString("HEADER_TEXT"));
                                } catch (JSONException e) {

                                }
                                try {
                                    obj.setTabname(jsonObject.getString("TAB_NAME"));
                                } catch (JSONException e) {

                                }
                                try {
                                    obj.setVoiceXMLValue(jsonObject.getString("VOICE_XML_VALUE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    obj.setDataXMLValue(jsonObject.getString("DATA_XML_VALUE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    obj.setSmsXMLValue(jsonObject.getString("SMS_XML_VALUE"));
                                } catch (JSONException e) {

                                }
                                // The description is forced to an empty string on every item,
                                // whatever the server sent.
                                obj.setVoucherDescription("");
                                voucherDetailsList.add(obj);
                                System.out.println("test55" + obj);

                            }
                            // The adapter gets the application context. It renders each ListItems
                            // into the row layout that the tap handler later reads from.
                            voucherListAdapter = new ListAdapteredit_new(
                                    getActivity().getApplicationContext(), R.layout.customlistview_voucherdetail_vnew,
                                    voucherDetailsList);

                            System.out.println("test557UTUUIOD977" + voucherListAdapter);
                            listViewCircles1.setAdapter(voucherListAdapter);
                            listViewCircles1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // The row's position is recorded before anything else, so the
                                    // lookup of the raw JSON below can use it.
                                    selectedVoucherIndex = i;
                                    View dialogforlogo = LayoutInflater.from(getActivity()).inflate(R.layout.bsnllogo_alertdialog_validating, null);
                                    AlertDialog.Builder alertbuilder = new AlertDialog.Builder(getActivity());
                                    alertbuilder.setView(dialogforlogo);
                                    final AlertDialog alertDialog = alertbuilder.create();
                                    alertDialog.show();
                                    alertDialog.getWindow().getDecorView().setBackground(null);
                                    getResources();
                                    // The voucher fields come from the tapped row's rendered
                                    // TextViews, not from voucherDetailsList. What the adapter
                                    // displayed is exactly what is validated and shown in the
                                    // confirmation sheet.
                                    final String vname = ((TextView) view.findViewById(R.id.textViewVoucherName)).getText().toString();
                                    final String vamount = ((TextView) view.findViewById(R.id.textViewAmount)).getText().toString();
                                    System.out.println("denom balue" + vamount);
                                    final String additionalInfo = ((TextView) view.findViewById(R.id.textViewVoucherDesc)).getText().toString();
                                    final String myvalidity1 = ((TextView) view.findViewById(R.id.myvalidity)).getText().toString();
                                    final String voicevalue1 = ((TextView) view.findViewById(R.id.voicevalue)).getText().toString();
                                    final String datavalue1 = ((TextView) view.findViewById(R.id.datavalue)).getText().toString();
                                    final String smsvalue1 = ((TextView) view.findViewById(R.id.smsvalue)).getText().toString();
                                    final String vchrtype = ((TextView) view.findViewById(R.id.vochrtype)).getText().toString();
                                    final String tabname1 = ((TextView) view.findViewById(R.id.tabname)).getText().toString();
                                    System.out.println("namett" + voucherName);
                                    // Every tap from this list validates with category "R".
                                    topupOrRecharge = "R";
                                    try {
                                        // Publishes the raw JSON of the tapped voucher in a static
                                        // field on ScrollableTabsActivity. If the lookup throws,
                                        // the field keeps whatever it held before.
                                        ScrollableTabsActivity.selectedVoucherObj = (JSONObject) vouchersJSONArray.get(selectedVoucherIndex);
                                    } catch (
                                            JSONException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.println("denomvalue566" + additionalInfo);
                                    alertDialog.show();

                                    RestProcessor restProcessor1 = new RestProcessor();
                                    // For example, mobileNo 9876543210 with vamount "99" yields
                                    // "prepaidno/9876543210/circlecode/…/denomination/99/zonecode/…/category/R/svctype/GSM".
                                    // vamount is inserted exactly as shown in the row.
                                    String validationDetailsUrl = "prepaidno/" + RechargeActivity.mobileNo +
                                            "/circlecode/" + RechargeActivity.circleCode +
                                            "/circleid/" + RechargeActivity.circleId +
                                            "/denomination/" + vamount +
                                            "/zonecode/" + RechargeActivity.zoneCode +
                                            "/category/" + topupOrRecharge +
                                            "/svctype/GSM";
                                    System.out.println("validationDetailsUrl" + validationDetailsUrl);
                                    restProcessor1.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {
                                        @Override
                                        public void OnCallbackResponse(Boolean response, JSONObject result) {
                                            // Here ROW is parsed as a single object, unlike the
                                            // list response. STATUS is compared
                                            // case-insensitively, so "success" also opens the
                                            // confirmation sheet.
                                            if (response) {
                                                alertDialog.dismiss();
                                                String status = "";
                                                try {
                                                    JSONObject resultset = new JSONObject(result.getString("ROWSET"));
                                                    JSONObject resultRow = new JSONObject(resultset.getString("ROW"));
                                                    status = resultRow.getString("STATUS");

                                                    System.out.println("status" + status);
                                                    if ("SUCCESS".equalsIgnoreCase(status)) {
                                                        //end loading message
                                                        alertDialog.dismiss();
                                                        alertDialog_bbUserId(RechargeActivity.mobileNo, vchrtype, tabname1, vname, vamount, additionalInfo, myvalidity1, voicevalue1, datavalue1, smsvalue1);

                                                    } else {
                                                        alertDialog.dismiss();
                                                        // On any non-success status the server's REMARKS
                                                        // text is shown as a custom toast, and the flow
                                                        // stops.
                                                        mErrorMessageTemplate = resultRow.getString("REMARKS").toString();
                                                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());

                                                    }
                                                } catch (JSONException e) {
                                                    // Any JSON parse failure, including a missing STATUS
                                                    // or REMARKS key, ends with this fixed message.
                                                    Toast.makeText(getActivity().getApplicationContext(), "Please Select Correct Circle Name", Toast.LENGTH_LONG).show();
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                // A failed request dismisses the validating dialog
                                                // and shows the generic retry message.
                                                alertDialog.dismiss();
                                                Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        //remove load screen
                        alertDialog.dismiss();
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            noInternet.NoInternetDialog();
        }
        return view;
    }

    //Validate User
    private void validateUser() {
        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        final NoInternet noInternet = new NoInternet(getActivity().getApplicationContext());

        if (isInternetPresent) {
            RestProcessor restProcessor1 = new RestProcessor();
            String validationDetailsUrl = "prepaidno/" + RechargeActivity.mobileNo +
                    "/circlecode/" + RechargeActivity.circleCode +
                    "/circleid/" + RechargeActivity.circleId +
                    "/denomination/" + denomValue +
                    "/zonecode/" + RechargeActivity.zoneCode +
                    "/category/" + topupOrRecharge +
                    "/svctype/GSM";
            System.out.println("validationDetailsUrl" + validationDetailsUrl);
            restProcessor1.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean response, JSONObject result) {
                    if (response) {
                        String status = "";
                        try {
                            JSONObject resultset = new JSONObject(result.getString("ROWSET"));
                            JSONObject resultRow = new JSONObject(resultset.getString("ROW"));
                            status = resultRow.getString("STATUS");
                            System.out.println("status" + status);
                            // A SUCCESS status produces no visible result here. Only other
                            // statuses show the server's remark.
                            if (!"SUCCESS".equalsIgnoreCase(status)) {
                                mErrorMessageTemplate = resultRow.getString("REMARKS").toString();
                                ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            noInternet.NoInternetDialog();
        }
    }

    /**
     * Builds the bottom confirmation sheet from the values of the validated row. Its Continue
     * button turns them into the payment query string, and its cancel icon just closes the sheet.
     */
    private void alertDialog_bbUserId(final String mobileno, final String voucherType, final String tabname, final String vname, final String vamount, final String additionalInfo, final String myvalidity, final String voicevalue, final String datavalue, final String smsvalue) {
        System.out.println("fwwwtw" + mobileno + voucherType + voucherCategory + vname + vamount);
        View dialog_viewbrowseoffers = LayoutInflater.from(getActivity()).inflate(R.layout.activity_alertdialog, null);
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(getActivity());
        alertbuilder.setView(dialog_viewbrowseoffers);
        final AlertDialog alertDialog = alertbuilder.create();
        ImageView imgcancel = (ImageView) dialog_viewbrowseoffers.findViewById(R.id.imgcancel);
        TextView continue1 = (TextView) dialog_viewbrowseoffers.findViewById(R.id.continue1);
        TextView plannamealert = (TextView) dialog_viewbrowseoffers.findViewById(R.id.plannamealert);
        TextView phonealert = (TextView) dialog_viewbrowseoffers.findViewById(R.id.phonealert);
        TextView denomalert = (TextView) dialog_viewbrowseoffers.findViewById(R.id.denomalert);
        TextView addifinalinfoalert = (TextView) dialog_viewbrowseoffers.findViewById(R.id.addifinalinfoalert);
        TextView validityalert = (TextView) dialog_viewbrowseoffers.findViewById(R.id.validityalert);
        TextView voicedetails1 = (TextView) dialog_viewbrowseoffers.findViewById(R.id.voicedetails1);
        TextView datadetails1 = (TextView) dialog_viewbrowseoffers.findViewById(R.id.datadetails1);
        TextView smsdetails1 = (TextView) dialog_viewbrowseoffers.findViewById(R.id.smsdetails1);

        // Only plan name and phone number get labels. The other fields are shown as the raw row
        // text.
        plannamealert.setText("Plan Name =" + vname);
        phonealert.setText("Phone Number=" + RechargeActivity.mobileNo);
        denomalert.setText(vamount);
        System.out.println("sffww" + additionalInfo);
        addifinalinfoalert.setText(additionalInfo);
        validityalert.setText(myvalidity);
        voicedetails1.setText(voicevalue);
        datadetails1.setText(datavalue);

        smsdetails1.setText(smsvalue);

        // Window tweaks are applied after show(). The sheet sits at the bottom, its transparent
        // background lets the layout reach the edges, and the copied attributes change only width
        // to MATCH_PARENT and height to WRAP_CONTENT.
        alertDialog.show();
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//for edge to edge
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);


        imgcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        continue1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("ryrutiyty" + mobileno + voucherType + voucherCategory + vname + vamount + additionalInfo);
                Boolean isInternetPresent = null;
                NoInternet noInternet;
                try {
                    // Everything in this handler sits inside a catch. Any failure ends the click
                    // with an error message.
                    isInternetPresent = new ConnectionDetector(getActivity()).isConnectingToInternet();
                    noInternet = new NoInternet(getActivity());


                    if (isInternetPresent) {
                        try {
                            // Profile keys are tried first. If the trimmed number is shorter than
                            // 10 characters or the email shorter than 4, both are replaced by the
                            // "contactno"/"emailid" keys that onSave writes. For example,
                            // profilecontactno "98765" triggers the fallback even when the profile
                            // email is valid.
                            preferences = getActivity().getApplicationContext().getSharedPreferences("CONTACT_PREFERENCE", Context.MODE_PRIVATE);
                            contactno = preferences.getString("profilecontactno", "");
                            emailid = preferences.getString("profileemailid", "");
                            System.out.println("ryyry" + contactno + emailid);
                            if (contactno.trim().length() < 10 || emailid.trim().length() < 4) {
                                contactno = preferences.getString("contactno", "");
                                emailid = preferences.getString("emailid", "");
                            }
                        } catch (Exception e) {

                        }
                        String zoneCode = RechargeActivity.zoneCode;
                        // RechargeActivity.zoneCode must be non-null here. Otherwise trim() throws
                        // and the outer catch ends the click with an error message.
                        zoneCode = zoneCode.trim().toString();
                        // Values other than the email are concatenated as-is into a query string,
                        // which the webview activity receives as "url_string". plan_id carries the
                        // app versionCode, not a voucher id.
                        String url = "phoneNo=" + mobileno +
                                "&Denom=" + vamount.trim() +
                                "&ServiceType=GSM" +
                                "&category=" + voucherType +
                                "&subCategory=" + tabname +
                                "&contactEmail=" + URLEncoder.encode(emailid, "UTF-8") +
                                "&contactNo=" + contactno +
                                "&agency=APPAND" +
                                "&circle_id=" + RechargeActivity.circleId +
                                "&circle_code=" + RechargeActivity.circleCode +
                                "&zone_code=" + zoneCode +
                                "&plan_id=" + version1;

                        System.out.println("dfqqfqhggfhgf" + url);

                        // The same length thresholds are checked again after the fallback. If
                        // either value is still too short, alertPay asks the user for both instead
                        // of opening the payment page.
                        if (contactno.trim().length() >= 10 && emailid.trim().length() >= 4) {


                            Intent rechargeIntent = new Intent(getActivity(), webview.class);
                            rechargeIntent.putExtra("url_string", url);
                            rechargeIntent.putExtra("svc_type", "PREPAID");
                            startActivity(rechargeIntent);

                        } else {
                            // Passes the trimmed zone code, service type "GSM" and "PREPAID", so
                            // alertPay builds the same query shape as the direct path above.
                            alertPay(getActivity(), mobileno, zoneCode, vamount, "GSM", voucherType, "PREPAID", tabname);
                        }
                    } else {
                        // noInternet is assigned on every path before this point, so the dialog
                        // can be shown when there is no connection.
                        noInternet.NoInternetDialog();
                    }
                } catch (Exception e) {
                    Toast.makeText(v.getContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                }

            }
        });


    }

    /**
     * Shows a popup prefilled with the current contactno and emailid fields. Cancel closes it.
     * Save launches the webview activity only when onSave accepts at least one value, so a
     * rejected entry leaves the popup open for correction.
     */
    public void alertPay(final Context context, final String phoneno, final String circleZone, final String amount, final String serviceType, final String vcat, final String svctype, final String tabname) {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_details_popup, null);
        final EditText input1 = (EditText) dialogView.findViewById(R.id.mobile_no_popup);
        final EditText input2 = (EditText) dialogView.findViewById(R.id.email_id_popup);
        final Button button_cancel = (Button) dialogView.findViewById(R.id.button_cancel);
        final Button button_save = (Button) dialogView.findViewById(R.id.button_save);
        input1.setText(contactno, TextView.BufferType.EDITABLE);
        input2.setText(emailid, TextView.BufferType.EDITABLE);
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(getActivity());
        alertbuilder.setView(dialogView);
        final AlertDialog alertDialog = alertbuilder.create();
        alertDialog.show();
        alertDialog.getWindow().getDecorView().setBackground(null);

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onSave returns true when either value is valid. The values are then re-read from
                // the stored keys, so an invalid field falls back to whatever was saved earlier,
                // possibly "". For example, a valid number with a bad email sends the new number
                // and the old stored email.
                if (onSave(v.getContext(), input1.getText().toString(), input2.getText().toString())) {
                    try {
                        contactno = preferences.getString("contactno", "");
                        emailid = preferences.getString("emailid", "");
                        // Same query layout as the Continue handler, but service type and zone
                        // come from the parameters. The email is again the only encoded value.
                        String url = "phoneNo=" + phoneno +
                                "&Denom=" + amount.trim() +
                                "&ServiceType=" + serviceType +
                                "&category=" + vcat +
                                "&subCategory=" + tabname +
                                "&contactEmail=" + URLEncoder.encode(emailid, "UTF-8") +
                                "&contactNo=" + contactno +
                                "&agency=APPAND" +
                                "&circle_id=" + RechargeActivity.circleId +
                                "&circle_code=" + RechargeActivity.circleCode +
                                "&zone_code=" + circleZone +
                                "&plan_id=" + version1;
                        // svctype is passed through from the caller. The Continue handler always
                        // supplies "PREPAID".
                        Intent rechargeIntent = new Intent(getActivity(), webview.class);
                        rechargeIntent.putExtra("url_string", url);
                        rechargeIntent.putExtra("svc_type", svctype);
                        startActivity(rechargeIntent);
                        // The popup closes only after startActivity returns. Any exception in this
                        // block is swallowed and the popup stays open.
                        alertDialog.dismiss();
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Validates and stores the number and the email independently, committing each as soon as it
     * passes. Returns true if at least one passes and shows the error toast only when both fail.
     * Requires preferences to be non-null.
     */
    public boolean onSave(final Context context, final String contactno, final String emailid) {
        boolean contactNoValidated = false;
        boolean emailIdValidated = false;
        boolean validateData = false;
        // A single editor serves both writes. The commit after each put means a valid number is
        // saved even if the email check fails.
        final SharedPreferences.Editor editor = preferences.edit();
        // The number is validated and stored trimmed, so " 9876543210" is saved as "9876543210".
        if (validateContactMobile(contactno.trim())) {
            editor.putString("contactno", contactno.trim());
            editor.commit();
            contactNoValidated = true;
        }

        if (validateEmailId(emailid.trim())) {
            editor.putString("emailid", emailid);
            editor.commit();
            emailIdValidated = true;
        }

        // The toast appears only when both checks fail. Example: "12345" and "x@y" both fail, so
        // the error string is shown and false is returned.
        if (!contactNoValidated && !emailIdValidated) {
            final String errorMessage = getResources().getString(R.string.contact_details_error_pay);
            mErrorMessageTemplate = errorMessage;
            ToastMsg.showToast(mErrorMessageTemplate.toString(), context, getLayoutInflater());

            validateData = false;
        }
        // This overrides the false set above whenever either value passed.
        if (contactNoValidated || emailIdValidated) {
            validateData = true;
        }
        return validateData;
    }

    public boolean validateEmailId(final String email) {
        final Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        return pattern.matcher(email).matches();
    }

    /**
     * matches() requires the whole string to be exactly ten ASCII digits. "9876543210" passes,
     * while "+919876543210" and "98765 43210" fail, which is why callers trim first.
     */
    public static boolean validateContactMobile(String mobileNo) {
        final Pattern pattern = Pattern.compile("[0-9]{10}");
        return pattern.matcher(mobileNo).matches();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Contract the host activity must implement before this fragment can attach. All six values
     * are passed as strings.
     */
    public interface OnVoucherSelectedListener {
        public void rechargeDetailsDisplay(String planId, String circleId, String planDenom, String planName, String planDesc, String addInfo);
    }

    /**
     * Uses the Activity overload of onAttach. A host that does not implement
     * OnVoucherSelectedListener makes attachment fail with ClassCastException. Otherwise the host
     * is kept in listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnVoucherSelectedListener) {
            listener = (OnVoucherSelectedListener) activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
        }
    }
}
