/*
 * Shows the OTHERS tab of prepaid vouchers for the circle and zone held in RechargeActivity's
 * static fields, then takes a tapped voucher through server validation, a confirmation sheet and
 * contact-detail checks before opening the webview activity with a payment query string. Each
 * stage is started from the previous stage's callback or click handler: list response, row tap,
 * validation response, Continue, then optionally the contact popup and Save. The tapped voucher's
 * raw JSON is published to ScrollableTabsActivity.selectedVoucherObj. Contact details move between
 * the text fields, the contactno and emailid fields and a private SharedPreferences file.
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
 * Can only be attached to an activity that implements OnVoucherSelectedListener, because onAttach
 * throws for any other host. The list, the dialogs and the payment intent are all built at runtime
 * from server responses and the static values in RechargeActivity.
 */
public class Fragment22 extends Fragment {
    VoucherSelectionFragment mainFragment;
    String contactno;
    String emailid;
    protected EditText editTextVoucherType;
    protected EditText editTextVoucherCat;
    protected EditText editTextVoucherName;
    protected AlertDialog alertDialog_voucher;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_topup;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_plan;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_stv;
    protected ArrayAdapter<?> arrayAdapterVoucherType;
    /**
     * Set in onAttach from the host activity. The cast there guarantees it is non-null once the
     * fragment is attached.
     */
    OnVoucherSelectedListener listener;

    // Container Activity must implement this interface
    public interface OnVoucherSelectedListener {
        /**
         * Host-side hook that takes the mobile number, voucher category code, circle id, category,
         * name and code as strings. The host must implement it for onAttach to accept that host.
         */
        public void rechargeDetailsDisplay(String mobile, String vcatcode, String circleId, String vcat, String vname, String vcode);

    }

    protected TextView tvVoucherCat;
    protected TextView tvVoucherName;
    protected TextView tvVoucherType;
    protected ArrayList<ListItems> voucherList;
    ListAdapteredit_new voucherListAdapter;
    /**
     * The app's integer versionCode, read from PackageManager in onCreateView.
     */
    int version;
    /**
     * Holds the last error text shown to the user. It comes either from a server REMARKS field or
     * from a string resource in onSave.
     */
    protected String mErrorMessageTemplate;
    private String selectedPlanId;

    String values[] = {"Android", "iPhone", "WindowsMobile",
            "Blackberry", "WebOS", "Ubuntu", "Windows7", "Max OS X",
            "Linux", "OS/2", "Ubuntu", "Windows7", "Max OS X", "Linux",
            "OS/2", "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2",
            "Android", "iPhone", "WindowsMobile"};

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
     * Only an initial value. onCreateView replaces it with the zone-id based OTHERS URL before any
     * request uses it.
     */
    private String voucherTypeUrl = "circleid/" + RechargeActivity.circleId + "/zonecode/" + RechargeActivity.zoneCode + "/category/TOPUP/type/ TOPUP";
    String addlinfo = null;

    /**
     * Raw ROW array from the last list response. Its indices match list positions because each
     * element becomes exactly one entry of voucherDetailsList, in the same order.
     */
    private JSONArray vouchersJSONArray;
    protected ProgressDialog dlgLoad;
    /**
     * Position of the last tapped row. It is used to pick the matching raw JSON object out of
     * vouchersJSONArray.
     */
    private int selectedVoucherIndex;
    protected AlertDialog.Builder builderSingle;
    protected Button btnSubmitVoucherSelection;
    /**
     * Category segment sent to the validation endpoint. The row click sets it to "R" before
     * building the URL.
     */
    private String topupOrRecharge;
    private AsyncTask<Void, Void, String> task;
    protected ArrayAdapter<String> listAdapter;


    /**
     * The versionCode as text, sent as plan_id in the payment query string. If the package lookup
     * fails it stays null, and string concatenation then writes it as "null".
     */
    String version1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Parsed rows that back the list adapter. A new list is built on each successful list
     * response.
     */
    ArrayList<ListItems> voucherDetailsList;
    SqlDbHelper sqLiteHelper;
    Cursor cursor;
    SQLiteDatabase sqLiteDatabase;

    /**
     * Contact preferences. This field is assigned only in the confirmation sheet's Continue
     * handler, and alertPay and onSave both read it, so they only work after Continue has run.
     */
    SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and keeps the ListView final, so the asynchronous list callback can
        // fill it later.
        View view = inflater.inflate(R.layout.fragment, container, false);
        final ListView listViewCircles1 = (ListView) view.findViewById(R.id.listViewCircles1);
        editTextVoucherName = (EditText) view.findViewById(R.id.enter_voucher_name);
        getResources();
        System.out.println("voucherTypeOTHERS");

        // Reads the versionCode up front so version1 is ready before any payment string is built.
        // If the package is not found, only the stack trace is printed and version1 stays null.
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    getActivity().getPackageName(), 0);
            version = info.versionCode;
            version1 = Integer.toString(version);
            System.out.println("verbame234" + version1);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Maps the one-letter zone code to the numeric zone id that the list endpoint expects:
        // S→1, E→2, W→3, N→4. Any other value, including a null code, keeps "0". For example,
        // zoneCode "W" gives zcode "3".
        String zcode = "0";
        if (RechargeActivity.zoneCode != null){
            if (RechargeActivity.zoneCode.contentEquals("S")){
                zcode = "1";
            }
            else if (RechargeActivity.zoneCode.contentEquals("E")){
                zcode = "2";
            }else if (RechargeActivity.zoneCode.contentEquals("W")){
                zcode = "3";
            }
            else if (RechargeActivity.zoneCode.contentEquals("N")){
                zcode = "4";
            }


        }

        // With circleId 5 and zone "W" this gives "circleid/5/zoneid/3/tabname/OTHERS". Only the
        // list request uses the numeric id; the validation and payment strings later send the
        // letter code.
        voucherTypeUrl = "circleid/" + RechargeActivity.circleId + "/zoneid/" + zcode + "/tabname/OTHERS";


        System.out.println("voucherTypeUrlUNLIMITED" + voucherTypeUrl);
        // Connectivity is checked before any dialog is created. When offline, only the no-internet
        // dialog appears and the list stays empty.
        Boolean internetStatus = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        final NoInternet noInternetObj = new NoInternet(getActivity());
        if (internetStatus) {
            RestProcessor processor = new RestProcessor();
            // A logo dialog with a transparent decor background covers the screen while the list
            // loads. It is dismissed inside the callback.
            View mview = LayoutInflater.from(getActivity()).inflate(R.layout.bsnllogo_alertdialog, null);
            AlertDialog.Builder alertDialogBuilderUserId = new AlertDialog.Builder(getActivity());
            alertDialogBuilderUserId.setView(mview);

            //Displaying dialog box
            final AlertDialog alertDialog = alertDialogBuilderUserId.create();
            alertDialog.show();
            alertDialog.getWindow().getDecorView().setBackground(null);

            // Fetches the vouchers asynchronously. Everything after this runs in the callback, so
            // the adapter, the click handler and all later dialogs exist only once a response
            // arrives.
            processor.GetVouchers_In(voucherTypeUrl, new RestProcessor.Callback() {

                @Override
                public void OnCallbackResponse(Boolean status, JSONObject response) {

                    // The response can arrive after the fragment has been detached. Returning here
                    // stops the later getActivity() calls from working on null.
                    if (getActivity() == null) {
                        return;
                    }
                    getResources();
                    System.out.println("test66" + voucherType);
                    if (status == true) {
                        alertDialog.dismiss();
                        System.out.println("fdffftttt");
                        JSONObject json_ROWSET = null;
                        try {
                            // Expects a ROWSET object whose ROW holds a JSON array of voucher
                            // objects. A missing key, or a ROW that is not an array, throws
                            // JSONException, which reaches the toast at the end of this block.
                            json_ROWSET = new JSONObject(response.getString("ROWSET"));
                            vouchersJSONArray = new JSONArray(json_ROWSET.getString("ROW"));
                            System.out.println("gjtujtitbbfb" + vouchersJSONArray);
                            System.out.println("test55" + voucherType);
                            voucherDetailsList = new ArrayList<ListItems>();
                            voucherDetailsList.clear();


                            // Each key is read in its own try. A voucher that lacks a key just
                            // leaves that one property unset, instead of dropping the voucher or
                            // the whole list.
                            for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                JSONObject values = (JSONObject) vouchersJSONArray.get(i);
                                ListItems items = new ListItems();
                                try {
                                    items.setVOUCHER_TYPE(values.getString("VOUCHER_TYPE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    items.setDenomValue(values.getString("DENOMINATION"));
                                } catch (JSONException e) {
                                }
                                try {
                                    items.setDescriptionimi(values.getString("DESCRIPTION"));
                                } catch (JSONException e) {
                                }
                                try {
                                    items.setVALIDITY(values.getString("VALIDITY"));
                                }catch (JSONException e){ }

                                try {
                                    items.setTabname(values.getString("TAB_NAME"));
                                }catch (JSONException e){ }

                                try {
                                    items.setVoicePlanValue(values.getString("VOICE_PLAN_VALUE"));
                                }catch (JSONException e){ }

                                try {
                                    items.setDataPlanValue(values.getString("DATA_PLAN_VALUE"));
                                }catch (JSONException e){ }

                                try {
                                    items.setSmsPlanValue(values.getString("SMS_PLAN_VALUE"));
                                }catch (JSONException e){ }

                                try {
                                    items.setHeadervalue(values.getString("HEADER_TEXT"));
                                } catch (JSONException e) {
                                }


                                // Always blank for these rows. The visible description comes from
                                // DESCRIPTION through setDescriptionimi.
                                items.setVoucherDescription("");

                                try {
                                    items.setVoiceXMLValue(values.getString("VOICE_XML_VALUE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    items.setDataXMLValue(values.getString("DATA_XML_VALUE"));
                                }catch (JSONException e){

                                }

                                try {
                                    items.setSmsXMLValue(values.getString("SMS_XML_VALUE"));
                                }catch (JSONException e){

                                }

                                voucherDetailsList.add(items);

                                System.out.println("test55" + items);
                            }


                            // Binds the rows with the OTHERS detail layout. The click handler
                            // reads that layout's TextViews back to get the voucher values.
                            voucherListAdapter = new ListAdapteredit_new(getActivity().getApplicationContext(), R.layout.customlistview_voucherdetail_others, voucherDetailsList);

                            System.out.println("test557UTUUIOD977"+voucherListAdapter);
                            listViewCircles1.setAdapter(voucherListAdapter);


                            // Tap handler. It reads the chosen voucher's values from the tapped
                            // row's TextViews rather than from voucherDetailsList, so they are
                            // exactly the texts the adapter displayed.
                            listViewCircles1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                                                selectedVoucherIndex = position;

                                            //progress dialog //
                                            View mview = LayoutInflater.from(getActivity()).inflate(R.layout.bsnllogo_alertdialog_validating, null);
                                            AlertDialog.Builder alertDialogBuilderUserId = new AlertDialog.Builder(getActivity());
                                            alertDialogBuilderUserId.setView(mview);

                                            //Displaying dialog box
                                            final AlertDialog alertDialog = alertDialogBuilderUserId.create();
                                            alertDialog.show();
                                            alertDialog.getWindow().getDecorView().setBackground(null);


                                                getResources();

                                                // Reads name, amount, description, validity, voice,
                                                // data and SMS texts, voucher type and tab name from
                                                // the row. They are final so the nested validation
                                                // callback can pass them on.
                                                TextView Tvvouchername = (TextView) view.findViewById(R.id.textViewVoucherName);
                                                final String vname = Tvvouchername.getText().toString();

                                                TextView tvamount = (TextView) view.findViewById(R.id.textViewAmount);
                                                final String vamount = tvamount.getText().toString();

                                                System.out.println("denom balue" + vamount);

                                                TextView tvvidescription = (TextView) view.findViewById(R.id.textViewVoucherDesc);
                                                final String additionalInfo = tvvidescription.getText().toString();


                                                TextView tvvalidity = (TextView) view.findViewById(R.id.myvalidity);
                                                final String myvalidity1 = tvvalidity.getText().toString();



                                                TextView tvvoicevalue = (TextView) view.findViewById(R.id.voicevalue);
                                                final String voicevalue1 = tvvoicevalue.getText().toString();


                                                TextView tvdatavalue = (TextView) view.findViewById(R.id.datavalue);
                                                final String datavalue1 = tvdatavalue.getText().toString();


                                                TextView tvsmsvalue = (TextView) view.findViewById(R.id.smsvalue);
                                                final String smsvalue1 = tvsmsvalue.getText().toString();


                                                TextView tvvchrtype = (TextView) view.findViewById(R.id.vochrtype);
                                                final String vchrtype = tvvchrtype.getText().toString();


                                                TextView tvtabvalue = (TextView) view.findViewById(R.id.tabname);
                                                final String tabname = tvtabvalue.getText().toString();


                                                System.out.println("namett" + voucherName);
                                                topupOrRecharge = "R";
                                                try {
                                                    // Publishes the tapped voucher's raw JSON to a
                                                    // static field on ScrollableTabsActivity. It uses
                                                    // the row's index, which is valid because
                                                    // vouchersJSONArray and the list share their order.
                                                    ScrollableTabsActivity.selectedVoucherObj = (JSONObject) vouchersJSONArray.get(selectedVoucherIndex);


                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                System.out.println("denomvalue566" + additionalInfo);


                                                alertDialog.show();


                                                RestProcessor processor = new RestProcessor();
                                                // Example: mobileNo 9000000000, circleCode XX,
                                                // circleId 5, amount 99 and zone W give
                                                // "prepaidno/9000000000/circlecode/XX/circleid/5/denomination/99/zonecode/W/category/R/svctype/GSM".
                                                // The amount is the displayed row text, placed in
                                                // the URL as it is.
                                                String validationDetailsUrl = "prepaidno/" + RechargeActivity.mobileNo + "/circlecode/" + RechargeActivity.circleCode +
                                                        "/circleid/" + RechargeActivity.circleId + "/denomination/" + vamount + "/zonecode/" + RechargeActivity.zoneCode +
                                                        "/category/" + topupOrRecharge + "/" + "svctype/" + "GSM";
                                                System.out.println("validationDetailsUrl" + validationDetailsUrl);
                                                processor.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {

                                                    @Override
                                                    public void OnCallbackResponse(Boolean status, JSONObject response) {
                                                        if (status == true) {
                                                            alertDialog.dismiss();

                                                            JSONObject json_ROWSET = null;
                                                            JSONObject json_ROW = null;
                                                            try {
                                                                // Here ROW is parsed as a single object, unlike the
                                                                // array in the list response. Its STATUS decides
                                                                // whether the flow goes on.
                                                                json_ROWSET = new JSONObject(response.getString("ROWSET"));
                                                                json_ROW = new JSONObject(json_ROWSET.getString("ROW"));
                                                                String StatusValue = json_ROW.getString("STATUS");

                                                                System.out.println("status" + StatusValue);


                                                                // The comparison ignores case, so "success" also
                                                                // passes. The confirmation sheet receives the
                                                                // voucher type as the category code, the tab name as
                                                                // the subcategory and the description as the
                                                                // additional-info line.
                                                                if ("SUCCESS".equalsIgnoreCase(StatusValue)) {
                                                                    alertDialog.dismiss();
                                                                    alertDialog_bbUserId(RechargeActivity.mobileNo, vchrtype, tabname, vname, vamount, additionalInfo,myvalidity1,voicevalue1,datavalue1,smsvalue1);
                                                                } else {
                                                                    alertDialog.dismiss();

                                                                    // Any other status shows the server's REMARKS text.
                                                                    // If REMARKS is missing, the lookup throws and the
                                                                    // circle-name toast below is shown instead.
                                                                    mErrorMessageTemplate = json_ROW.getString("REMARKS").toString();
                                                                    ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());

                                                                }
                                                            } catch (JSONException e) {
                                                                // Every JSON failure in the validation response ends
                                                                // here, including a ROW that is not an object.
                                                                Toast.makeText(getActivity().getApplicationContext(), "Please Select Correct Circle Name", Toast.LENGTH_LONG).show();

                                                                e.printStackTrace();
                                                            }

                                                        } else {
                                                            // A failed request closes the validating dialog and
                                                            // shows a generic retry toast.
                                                            alertDialog.dismiss();
                                                            Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                                                        }
                                                    }

                                                });

                                            }
                                        }
                            );

                                } catch (JSONException e) {
                                    // Parsing failures of the list response end here, so the list
                                    // is left without an adapter.
                                    Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        } else {
                            alertDialog.dismiss();
                            Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                });

        } else {
            // Offline at load time: no request is made and the list stays empty until the view is
            // recreated.
            noInternetObj.NoInternetDialog();

        }


return view;
    }


    //**************************************************** ALERT DIALOG PROCESSING ****************************************//

    private void validateUser() {
        // Sends the same validation request as the row click, but takes the amount from denomValue
        // and the category from topupOrRecharge as they stand. On SUCCESS it does nothing more;
        // otherwise it shows REMARKS or a toast. NoInternet gets the application context here, not
        // the activity.
        Boolean internetStatus = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        NoInternet noInternetObj = new NoInternet(getActivity().getApplicationContext());
        if (internetStatus) {


            RestProcessor processor = new RestProcessor();
            String validationDetailsUrl = "prepaidno/" + RechargeActivity.mobileNo + "/circlecode/" + RechargeActivity.circleCode +
                    "/circleid/" + RechargeActivity.circleId + "/denomination/" + denomValue + "/zonecode/" + RechargeActivity.zoneCode +
                    "/category/" + topupOrRecharge + "/" + "svctype/" + "GSM";
            System.out.println("validationDetailsUrl" + validationDetailsUrl);
            processor.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {

                @Override
                public void OnCallbackResponse(Boolean status, JSONObject response) {
                    if (status == true) {
                        JSONObject json_ROWSET = null;
                        JSONObject json_ROW = null;
                        try {
                            json_ROWSET = new JSONObject(response.getString("ROWSET"));
                            json_ROW = new JSONObject(json_ROWSET.getString("ROW"));
                            String StatusValue = json_ROW.getString("STATUS");

                            System.out.println("status" + StatusValue);
                            if ("SUCCESS".equalsIgnoreCase(StatusValue)) {

                            } else {

                                mErrorMessageTemplate = json_ROW.getString("REMARKS").toString();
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
            noInternetObj.NoInternetDialog();
        }
    }

    /**
     * Builds a confirmation sheet from the row values. Here vcatcode carries the voucher type,
     * tabname1 the subcategory and vcode the description shown as additional info. The mobile
     * argument goes into the payment string, while the phone line on screen reads
     * RechargeActivity.mobileNo; the row click passes that same value.
     */
    private void alertDialog_bbUserId(String mobile, String vcatcode, String tabname1, String vname, String vamount, String vcode,String validity,String voicedetail,String datadevail,String smsdetail) {
        System.out.println("fwwwtw" + mobile + vcatcode + voucherCategory + vname + vamount);

        View mview = LayoutInflater.from(getActivity()).inflate(R.layout.activity_alertdialog, null);
        AlertDialog.Builder alertDialogBuilderUserId = new AlertDialog.Builder(getActivity());
        alertDialogBuilderUserId.setView(mview);

        //Displaying dialog box
        final AlertDialog alertDialog = alertDialogBuilderUserId.create();

        //Defining the views
        ImageView btnCancel = (ImageView) mview.findViewById(R.id.imgcancel);
        TextView btnContinue = (TextView) mview.findViewById(R.id.continue1);
        TextView TVplanname = (TextView) mview.findViewById(R.id.plannamealert);
        TextView TVphone = (TextView) mview.findViewById(R.id.phonealert);
        TextView TVdenomvlue = (TextView) mview.findViewById(R.id.denomalert);
        TextView TVaddinfo = (TextView) mview.findViewById(R.id.addifinalinfoalert);

        TextView tvvalidity = (TextView)mview.findViewById(R.id.validityalert);

        TextView voicedetails = (TextView)mview.findViewById(R.id.voicedetails1);

        TextView datadetails = (TextView)mview.findViewById(R.id.datadetails1);

        TextView smsdetails = (TextView)mview.findViewById(R.id.smsdetails1);


        // Only the plan name and phone lines get label prefixes. The amount, info, validity and
        // usage lines show the row texts unchanged.
        TVplanname.setText("Plan Name =" + vname);
        TVphone.setText("Phone Number=" + RechargeActivity.mobileNo);
        TVdenomvlue.setText(vamount);
        System.out.println("sffww" + vcode);
        TVaddinfo.setText(vcode);

        tvvalidity.setText(validity);

        voicedetails.setText(voicedetail);

        datadetails.setText(datadevail);

        smsdetails.setText(smsdetail);


        // Window settings are applied after show(): bottom gravity, a transparent background, full
        // width and a height that wraps the content.
        alertDialog.show();

        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // Cancel only closes the sheet, and nothing is stored.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                alertDialog.dismiss();
            }
        });


        btnContinue.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Continue checks connectivity, resolves the contact details, builds the payment
                // query string, and then either opens the web view or asks for contact details.
                System.out.println("ryrutiyty" + mobile + vcatcode + voucherCategory + vname + vamount + vcode);


                try {
                    Boolean internetStatus = new ConnectionDetector(getActivity()).isConnectingToInternet();
                    NoInternet noInternetObj = new NoInternet(getActivity());
                    if (internetStatus) {
                        try {

                            // The profile contact pair is preferred. If the number trims to fewer
                            // than 10 characters, or the email to fewer than 4, both are replaced
                            // by the pair that alertPay saves under contactno and emailid. For
                            // example, a profile number "12345" triggers the fallback even when
                            // the email is fine. Missing keys give "".
                            preferences = getActivity().getApplicationContext().getSharedPreferences("CONTACT_PREFERENCE", Context.MODE_PRIVATE);
                            contactno = preferences.getString("profilecontactno", "");
                            emailid = preferences.getString("profileemailid", "");
                            System.out.println("ryyry" + contactno + emailid);

                            // Fall back to the contact details saved from the pay popup
                            if (((contactno.trim().length()) < 10) || ((emailid.trim().length()) < 4)) {
                                contactno = preferences.getString("contactno", "");
                                emailid = preferences.getString("emailid", "");
                            }


                        } catch (Exception e) {
                        }

                        // The zone is sent as its trimmed letter code. A null zoneCode throws
                        // here, and the outer catch turns that into the generic toast.
                        String zcode = RechargeActivity.zoneCode.trim().toString();
                        // Query string for the web view. Only the email is URL-encoded; every
                        // other value is inserted as it is. agency is fixed to APPAND, and plan_id
                        // carries version1, the versionCode text.
                        String s = "phoneNo=" + mobile + "&" + "Denom=" + vamount.trim() + "&" + "ServiceType=" + "GSM" + "&" + "category=" + vcatcode + "&" + "subCategory=" + tabname1 + "&" + "contactEmail=" + URLEncoder.encode(emailid, "UTF-8") + "&" + "contactNo=" + contactno + "&" + "agency=" + "APPAND" + "&" + "circle_id=" + RechargeActivity.circleId + "&" + "circle_code=" + RechargeActivity.circleCode + "&" + "zone_code=" + zcode + "&" + "plan_id=" + version1;
                        System.out.println("dfqqfqhggfhgf" + s);

                        // Uses the same thresholds as the fallback check: at least 10 characters
                        // for the number and 4 for the email. The web view opens directly only
                        // when both pass; otherwise the contact popup collects them.
                        if (((contactno.trim().length()) >= 10) && ((emailid.trim().length()) >= 4)) {
                            Intent intent = new Intent(getActivity(), webview.class);
                            intent.putExtra("url_string", s);
                            intent.putExtra("svc_type", "PREPAID");
                            startActivity(intent);
                        } else {

                            // Passes the letter zone code as circleZone, which alertPay then sends
                            // as zone_code.
                            alertPay(getActivity(), mobile, zcode, vamount, "GSM", vcatcode, "PREPAID", tabname1);
                        }
                    } else {
                        noInternetObj.NoInternetDialog();
                    }
                } catch (Exception e) {
                    // Any exception in this handler, including from URL encoding or a null zone
                    // code, ends in this generic toast.
                    Toast.makeText(view.getContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                }


            }

        });
    }


    ///contact popup///

    public void alertPay(final Context context, final String phoneno, final String circleZone, final String amount, final String serviceType, final String vcat, final String svctype, final String tabname1) {
        // Shows a popup prefilled with the current contactno and emailid fields. Save runs onSave;
        // if at least one field validates, it rebuilds the payment string from stored preferences
        // and opens the web view. The preferences field must already be set by the Continue
        // handler.
        View mview = LayoutInflater.from(getActivity()).inflate(R.layout.contact_details_popup, null);
        final EditText mobile_no = (EditText) mview.findViewById(R.id.mobile_no_popup);
        final EditText email_id = (EditText) mview.findViewById(R.id.email_id_popup);
        Button btn_cancel = (Button) mview.findViewById(R.id.button_cancel);
        Button btn_save_proceed = (Button) mview.findViewById(R.id.button_save);
        mobile_no.setText(contactno, TextView.BufferType.EDITABLE);
        email_id.setText(emailid, TextView.BufferType.EDITABLE);

        AlertDialog.Builder alertDialogBuilderUserId = new AlertDialog.Builder(getActivity());
        alertDialogBuilderUserId.setView(mview);
        final AlertDialog alertDialogEdit = alertDialogBuilderUserId.create();
        // The popup is shown before the button handlers are attached. Its decor background is
        // cleared so the custom layout draws its own frame.
        alertDialogEdit.show();

        alertDialogEdit.getWindow().getDecorView().setBackground(null);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the popup without saving anything and without starting payment.
                alertDialogEdit.dismiss();
            }
        });

        btn_save_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result only means at least one field was stored; the other field may
                // still hold its earlier value.
                if (onSave(v.getContext(), mobile_no.getText().toString(), email_id.getText().toString())) {
                    try {


                        // Reads the values back from preferences rather than from the text boxes.
                        // A field that onSave rejected therefore falls back to the value stored
                        // earlier, or "" if nothing was stored. For example, a valid number with
                        // email "abc" sends the new number and the old email.
                        contactno = preferences.getString("contactno", "");
                        emailid = preferences.getString("emailid", "");

                        // Same layout as the Continue string, but it uses the values passed in:
                        // phoneno, serviceType, the given category, svctype and circleZone as
                        // zone_code.
                        String url = "phoneNo=" + phoneno + "&" + "Denom=" + amount.trim() + "&" + "ServiceType=" + serviceType + "&" + "category=" + vcat + "&" + "subCategory=" + tabname1 + "&" + "contactEmail=" + URLEncoder.encode(emailid, "UTF-8") + "&" + "contactNo=" + contactno + "&" + "agency=" + "APPAND" + "&" + "circle_id=" + RechargeActivity.circleId + "&" + "circle_code=" + RechargeActivity.circleCode + "&" + "zone_code=" + circleZone + "&" + "plan_id=" + version1;


                        Intent intent = new Intent(getActivity(), webview.class);
                        intent.putExtra("url_string", url);
                        intent.putExtra("svc_type", svctype);
                        startActivity(intent);
                        // The popup closes only after the web view has started. If an exception
                        // happens earlier, the catch leaves the popup open and shows no message.
                        alertDialogEdit.dismiss();

                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Each valid field is committed on its own, so one valid field is saved even when the other is
     * rejected. Returns true if at least one field was valid. The error toast appears only when
     * both are invalid. The number is validated and stored trimmed.
     */
    public boolean onSave(Context context, String mobileText, String emailText) {

        // Uses the preferences field, which must already be assigned. Each commit() writes
        // synchronously before the next field is checked.
        SharedPreferences.Editor editor = preferences.edit();

        boolean mobileSave = false;
        boolean emailSave = false;
        if (validateContactMobile(mobileText.trim())) {
            mobileSave = true;
            editor.putString("contactno", mobileText.trim());
            editor.commit();
        } else {
            mobileSave = false;
        }
        if (validateEmailId(emailText.trim())) {
            emailSave = true;
            editor.putString("emailid", emailText);
            editor.commit();
        } else {
            emailSave = false;
        }

        if ((mobileSave == false) && (emailSave == false)) {
            // Shows the resource message through the shared toast helper, using the passed context
            // and this fragment's inflater.
            mErrorMessageTemplate = getString(R.string.contact_details_error_pay);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), context, getLayoutInflater());
        }
        // Same result as returning mobileSave || emailSave.
        if ((mobileSave == true) || (emailSave == true)) {
            return true;
        } else {
            return false;
        }
    }

    //validation check for the emails

    public boolean validateEmailId(String emailid) {

        Pattern pattern;
        Matcher matcher;
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(emailid);
        // matches() must cover the whole string, so leading or trailing spaces fail. onSave trims
        // the text before calling this.
        return matcher.matches();
    }


    // Validation check for the number//

    public static boolean validateContactMobile(String value) {
        boolean valid = true;
        // Requires exactly ten ASCII digits and nothing else. "9000000000" passes, while
        // "+919000000000" and "90000 00000" fail. The method is static and needs no fragment
        // state.
        if (!Pattern.compile("[0-9]{10}").matcher(value).matches()) {
            valid = false;
        }
        return valid;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    // Container Activity must implement this interface
    @Override
    public void onAttach(Activity activity) {
        // Checks the host once at attach time. A host that does not implement the interface fails
        // immediately with ClassCastException instead of failing later.
        super.onAttach(activity);
        if (activity instanceof OnVoucherSelectedListener) {
            listener = (OnVoucherSelectedListener) activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
        }
    }
}
