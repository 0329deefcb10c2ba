/*
 * Shows the data-pack vouchers for the user's circle and zone, and takes the user from choosing
 * one to a payment web view. onCreateView builds a request path from the static RechargeActivity
 * fields, fetches vouchers through RestProcessor, turns each JSON row into a ListItems entry and
 * binds the list to the ListView. Tapping a row sends a second, validation request; a SUCCESS
 * status opens a bottom confirmation dialog whose continue button reads stored contact details. It
 * then either starts the webview activity with a query string, or first collects contact details
 * through alertPay and onSave. Fields such as preferences, contactno, emailid and version1 are
 * shared across these steps, so alertPay and onSave rely on the continue handler having loaded
 * preferences first.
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
import android.widget.LinearLayout;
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
 * Fragment for the data-pack tab; the hosting activity must implement OnVoucherSelectedListener,
 * or onAttach throws and the fragment cannot attach.
 */
public class Fragment18 extends Fragment {

    protected ArrayAdapter<?> arrayAdapterVoucherCat_plan,arrayAdapterVoucherCat_topup, arrayAdapterVoucherType, arrayAdapterVoucherCat_stv;

    protected AlertDialog alertDialog_voucher;
    protected EditText editTextVoucherType, editTextVoucherCat, editTextVoucherName;
    protected TextView tvVoucherType,  tvVoucherCat, tvVoucherName;
    protected ProgressDialog dlgLoad;
    protected Button btnSubmitVoucherSelection;
    protected String mErrorMessageTemplate;
    private String voucherType = null, voucherCategory = null, serviceType = "GSM", svc_type = "PREPAID", denomValue = null, voucherName = null, voucherDescription = null, resp = null, additionalInfo = null;
    /**
     * The field initializer reads RechargeActivity.circleId and zoneCode when the fragment is
     * constructed; onCreateView replaces this value with the zoneid and DATA_PACK form before the
     * fetch reads it.
     */
    private String voucherTypeUrl = "circleid/" + RechargeActivity.circleId + "/zonecode/" + RechargeActivity.zoneCode + "/category/TOPUP/type/ TOPUP";
    private AsyncTask<Void, Void, String> task;
    /**
     * Category segment of the validation path; the list click handler sets it to "R" before
     * building that path.
     */
    private String topupOrRecharge;
    private String selectedPlanId;
    /**
     * Raw ROW array from the voucher fetch, kept so that a tap can look up its JSON row by
     * position; rows are added to voucherDetailsList in array order, one per element, so list
     * position i matches array index i.
     */
    private JSONArray vouchersJSONArray;
    /**
     * Position of the last tapped row, used to pick the matching element of vouchersJSONArray.
     */
    private int selectedVoucherIndex;

    protected AlertDialog.Builder builderSingle;

    protected ArrayAdapter<String> listAdapter;

    protected ArrayList<ListItems> voucherList;

    ArrayList<ListItems> voucherDetailsList;

    ListAdapteredit_new voucherListAdapter;

    String[] values = new String[]{"Android", "iPhone", "WindowsMobile", "Blackberry", "WebOS", "Ubuntu", "Windows7","Max OS X", "Linux", "OS/2", "Ubuntu", "Windows7",
            "Max OS X", "Linux", "OS/2", "Ubuntu", "Windows7","Max OS X", "Linux", "OS/2", "Android", "iPhone", "WindowsMobile"}; // A String array


    /**
     * Assigned in onAttach from the hosting activity.
     */
    OnVoucherSelectedListener listener;
    SqlDbHelper sqLiteHelper;
    SQLiteDatabase sqLiteDatabase;

    Cursor cursor;
    /**
     * versionCode of the installed app; version1 is its decimal text and is sent as plan_id in the
     * payment query string, and stays null if the package lookup throws.
     */
    int version;
    String version1;

    VoucherSelectionFragment mainFragment;
    /**
     * Contact number and email; the continue handler loads them from preferences, alertPay
     * pre-fills its popup from them and its save handler reloads them.
     */
    String contactno, emailid;
    /**
     * CONTACT_PREFERENCE store, assigned only in the continue handler of the confirmation dialog;
     * onSave and alertPay's save handler read through this field.
     */
    SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment, container, false);


        // List that receives the voucher adapter once the fetch succeeds; final so the callbacks
        // below can reach it.
        final ListView listViewCircles1 = (ListView) v.findViewById(R.id.listViewCircles1);


        editTextVoucherName = (EditText) v.findViewById(R.id.enter_voucher_name);


        getResources();


        System.out.println("voucherTypeDATA_PACK");

        try {
            Context context;
            context = getActivity();
            // Reads versionCode for this app's own package, so NameNotFoundException is not
            // expected here; if it happens, version keeps 0 and version1 stays null.
            version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;

            version1 = Integer.toString(version);
            System.out.println("verbame234" + version1);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // Maps the zone code letter to the numeric id the voucher endpoint takes: "S" to 1, "E" to
        // 2, "W" to 3, "N" to 4, and anything else, null included, to 0. contentEquals is exact
        // and case-sensitive, so "w" maps to 0.
        String zoneid = null;
        if ((RechargeActivity.zoneCode != null) && RechargeActivity.zoneCode.contentEquals("S")) {
            zoneid = "1";

        } else if ((RechargeActivity.zoneCode != null) && RechargeActivity.zoneCode.contentEquals("E")) {
            zoneid = "2";
        } else if ((RechargeActivity.zoneCode != null) && RechargeActivity.zoneCode.contentEquals("W")) {
            zoneid = "3";

        } else if ((RechargeActivity.zoneCode != null) && RechargeActivity.zoneCode.contentEquals("N")) {
            zoneid = "4";
        } else {
            zoneid = "0";

        }


        // Example: circleId 5 and zoneCode "S" give "circleid/5/zoneid/1/tabname/DATA_PACK".
        voucherTypeUrl = "circleid/" + RechargeActivity.circleId + "/zoneid/" + zoneid + "/tabname/DATA_PACK";

        System.out.println("voucherTypeUrlUNLIMITED" + voucherTypeUrl);


        // check for Internet status
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());

        // Without a connection no request is sent and the no-internet dialog is shown; the list
        // then stays empty.
        Boolean isInternetPresent = cd.isConnectingToInternet();
        final NoInternet nointernet = new NoInternet(getActivity());
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();

            // logo loading dialog shown while the vouchers are fetched
            LayoutInflater factory = LayoutInflater.from(getActivity());

            // This logo dialog stays on screen until the fetch callback dismisses it on either the
            // success or the failure branch.
            View alertDialogView = factory.inflate(R.layout.bsnllogo_alertdialog, null);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setView(alertDialogView);
            final AlertDialog alert = alertDialog.create();
            alert.show();
            // Clearing the decor background leaves only the inflated logo layout visible, without
            // the default dialog frame.
            alert.getWindow().getDecorView().setBackground(null);


            // The callback receives a status flag and the response JSON; every UI change below
            // happens inside it.
            restProcessor.GetVouchers_In(voucherTypeUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean status, JSONObject response) {
                    // The fragment may already be detached when the response arrives; without this
                    // check getActivity() would be null for the adapter and toasts below.
                    if (getActivity() == null) {
                        return;
                    }
                    getResources();
                    System.out.println("test66" + voucherType);


                    if (status) {
                        alert.dismiss();
                        try {


                            // Expects response.ROWSET.ROW to be an array; each level is read with
                            // getString and parsed again. A missing key or a non-array ROW throws
                            // and ends in the "not expected" toast, with no list bound.
                            JSONObject jsonObjectData = new JSONObject(response.getString("ROWSET"));


                            vouchersJSONArray = new JSONArray(jsonObjectData.getString("ROW"));

                            System.out.println("voucher details list" + vouchersJSONArray);

                            System.out.println("test55"+voucherType);
                            // A fresh list per response, so the adapter only ever shows rows from
                            // the latest fetch.
                            voucherDetailsList = new ArrayList<ListItems>();
                            voucherDetailsList.clear();

                            for (int i = 0; i < vouchersJSONArray.length(); i++) {

                                JSONObject jsonObject = (JSONObject) vouchersJSONArray.get(i);
                                ListItems item = new ListItems();

                                // Each field sits in its own try, so a row missing a key keeps its
                                // other fields and is still added; only the missing setter is
                                // skipped.
                                try {
                                    item.setVOUCHER_TYPE(jsonObject.getString("VOUCHER_TYPE"));
                                } catch (JSONException jex) {
                                }

                                try {
                                    item.setDenomValue(jsonObject.getString("DENOMINATION"));
                                } catch (JSONException jex) {
                                }


                                try {
                                    item.setDescriptionimi(jsonObject.getString("DESCRIPTION"));
                                } catch (JSONException jex) {
                                }

                                try {
                                    item.setVALIDITY(jsonObject.getString("VALIDITY"));
                                } catch (JSONException jex) {
                                }

                                try {
                                    item.setTabname(jsonObject.getString("TAB_NAME"));
                                } catch (JSONException jex) {
                                }

                                try {
                                    item.setVoicePlanValue(jsonObject.getString("VOICE_PLAN_VALUE"));
                                } catch (JSONException jex) {
                                }


                                try {
                                    item.setDataPlanValue(jsonObject.getString("DATA_PLAN_VALUE"));
                                } catch (JSONException jex) {
                                }

                                try {
                                    item.setSmsPlanValue(jsonObject.getString("SMS_PLAN_VALUE"));
                                } catch (JSONException jex) {
                                }

                                try {
                                    item.setHeadervalue(jsonObject.getString("HEADER_TEXT"));
                                } catch (JSONException jex) {
                                }

                                try {
                                    item.setDataXMLValue(jsonObject.getString("DATA_XML_VALUE"));
                                } catch (JSONException jex) {
                                }


                                // The voucher description is always set to empty; DESCRIPTION goes
                                // through setDescriptionimi above.
                                item.setVoucherDescription("");

                                voucherDetailsList.add(item);


                                System.out.println("test55"+item);
                            }


                            // The adapter gets the application context, not the activity, along
                            // with the row layout and the freshly built list.
                            voucherListAdapter = new ListAdapteredit_new(getActivity().getApplicationContext(), R.layout.customlistview_voucherdetail_vnew, voucherDetailsList);
                            System.out.println("test557UTUUIOD977" + voucherListAdapter);
                            listViewCircles1.setAdapter(voucherListAdapter);
                            listViewCircles1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                                    // Saved before anything else so the JSON lookup below uses
                                    // this tap's position.
                                    selectedVoucherIndex = position;


                                    // logo dialog shown while the selection is validated
                                    LayoutInflater factory = LayoutInflater.from(getActivity());

                                    View alertDialogView = factory.inflate(R.layout.bsnllogo_alertdialog_validating, null);
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                    alertDialog.setView(alertDialogView);
                                    final AlertDialog alert = alertDialog.create();
                                    alert.show();
                                    alert.getWindow().getDecorView().setBackground(null);
                                    getResources();
                                    // Plan values are read back from the tapped row's TextViews,
                                    // so the validation and confirmation use exactly the text the
                                    // adapter displayed, not the JSON fields.
                                    final String vname = (String) ((TextView) view.findViewById(R.id.textViewVoucherName)).getText().toString();

                                    final String vamount = (String) ((TextView) view.findViewById(R.id.textViewAmount)).getText().toString();

                                    System.out.println("denom balue" + vamount);
                                    final String additionalInfo = (String) ((TextView) view.findViewById(R.id.textViewVoucherDesc)).getText().toString();

                                    final String myvalidity1 = (String) ((TextView) view.findViewById(R.id.myvalidity)).getText().toString();

                                    final String voicevalue1 = (String) ((TextView) view.findViewById(R.id.voicevalue)).getText().toString();

                                    final String datavalue1 = (String) ((TextView) view.findViewById(R.id.datavalue)).getText().toString();

                                    final String smsvalue1 = (String) ((TextView) view.findViewById(R.id.smsvalue)).getText().toString();

                                    final String vchrtype = (String) ((TextView) view.findViewById(R.id.vochrtype)).getText().toString();

                                    final String tabname1 = (String) ((TextView) view.findViewById(R.id.tabname)).getText().toString();


                                    System.out.println("namett" + voucherName);

                                    // Validation category for this tab; it goes into the
                                    // "/category/" path segment below.
                                    topupOrRecharge="R";
                                    try {
                                        // Publishes the raw JSON row for the tapped position
                                        // through the static
                                        // ScrollableTabsActivity.selectedVoucherObj, where code
                                        // outside this fragment can read it; a JSONException only
                                        // logs and leaves the previous value in place.
                                        ScrollableTabsActivity.selectedVoucherObj = (JSONObject) vouchersJSONArray.get(selectedVoucherIndex);


                                    }  catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                    System.out.println("denomvalue566" + additionalInfo);


                                    alert.show();


                                    System.out.println("denomvalue566" + additionalInfo);
                                    alert.show();

                                    RestProcessor restProcessor = new RestProcessor();
                                    // Example: vamount "199" and zoneCode "S" end the path with
                                    // "/denomination/199/zonecode/S/category/R/svctype/GSM"; the
                                    // amount is the row's displayed text, untrimmed.
                                    String validationDetailsUrl = "prepaidno/" + RechargeActivity.mobileNo + "/circlecode/" + RechargeActivity.circleCode + "/circleid/" + RechargeActivity.circleId +
                                            "/denomination/" + vamount + "/zonecode/" + RechargeActivity.zoneCode + "/category/" + topupOrRecharge + "/svctype/GSM";


                                    System.out.println("validationDetailsUrl" + validationDetailsUrl);
                                    restProcessor.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {
                                        @Override
                                        public void OnCallbackResponse(Boolean status, JSONObject response) {

                                            // The validating dialog is dismissed on every branch
                                            // that gets a response, success or failure.
                                            if (status) {
                                                alert.dismiss();

                                                try {
                                                    // Unlike the voucher fetch, ROW here is parsed as a
                                                    // single object; an array or a missing STATUS throws
                                                    // into the circle-name toast below.
                                                    JSONObject jsonObjectData = new JSONObject(response.getString("ROWSET"));
                                                    JSONObject jsonObjectData1;
                                                    jsonObjectData1 = new JSONObject(jsonObjectData.getString("ROW"));
                                                    String status1 = jsonObjectData1.getString("STATUS");

                                                    System.out.println("status" + status1);

                                                    // STATUS is compared ignoring case, so "success"
                                                    // also counts; any other value shows the server's
                                                    // REMARKS text instead of the confirmation.
                                                    if ("SUCCESS".equalsIgnoreCase(status1)) {

                                                        alert.dismiss();
                                                        // Hands the tapped row's displayed values to the
                                                        // confirmation dialog; the mobile number comes from
                                                        // the static RechargeActivity field.
                                                        alertDialog_bbUserId(RechargeActivity.mobileNo, vchrtype, tabname1, vname, vamount, additionalInfo,
                                                                myvalidity1, voicevalue1, datavalue1, smsvalue1);


                                                    } else {
                                                        alert.dismiss();
                                                        mErrorMessageTemplate = (jsonObjectData1.getString("REMARKS")).toString();

                                                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                                                    }
                                                } catch (JSONException e1) {

                                                    // A reply that cannot be read as expected is
                                                    // reported as a wrong circle rather than a generic
                                                    // error.
                                                    Toast.makeText(getActivity().getApplicationContext(), "Please Select Correct Circle Name", Toast.LENGTH_LONG).show();
                                                    e1.printStackTrace();
                                                }
                                            } // closing of status if condition
                                            else {

                                                alert.dismiss();
                                                Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }
                            });


                        } catch (JSONException e) {
                            // Covers a voucher response without the expected ROWSET/ROW shape; no
                            // adapter is set in that case.
                            Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {

                        // Request failure: the loading dialog closes and the list stays empty.
                        alert.dismiss();

                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }


            });
        } else {
            // Shown in place of the loading dialog; no request is sent.
            nointernet.NoInternetDialog();
        }

        return v;
    }
    private void validateUser() {

        // check for Internet status
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        final NoInternet nointernet = new NoInternet(getActivity().getApplicationContext());
        if (isInternetPresent) {
            // Internet Connection is Present
            // make HTTP requests

            RestProcessor restProcessor = new RestProcessor();

            String validationDetailsUrl = "prepaidno/" + RechargeActivity.mobileNo + "/circlecode/" + RechargeActivity.circleCode + "/circleid/" + RechargeActivity.circleId +
                    "/denomination/" + denomValue + "/zonecode/" + RechargeActivity.zoneCode + "/category/" + topupOrRecharge + "/svctype/GSM";


            System.out.println("validationDetailsUrl" + validationDetailsUrl);

            restProcessor.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean status, JSONObject response) {

                    if (status) {

                        try {
                            JSONObject jsonObjectData = new JSONObject(response.getString("ROWSET"));
                            JSONObject jsonObjectData1;

                            jsonObjectData1 = new JSONObject(jsonObjectData.getString("ROW"));
                            String status1 = jsonObjectData1.getString("STATUS");

                            System.out.println("status" + status1);

                            if (!"SUCCESS".equalsIgnoreCase(status1)) {

                                mErrorMessageTemplate = (jsonObjectData1.getString("REMARKS")).toString();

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
            nointernet.NoInternetDialog();
        }
    }
    /**
     * Builds a full-width confirmation sheet anchored to the bottom of the screen that shows the
     * plan name, number, amount and plan details. Its cancel icon only dismisses it, and its
     * continue label starts the payment hand-off. The phone label uses RechargeActivity.mobileNo,
     * while the query string uses mobileno; the click handler passes that same static value as
     * mobileno.
     */
    private void alertDialog_bbUserId(final String mobileno, final String voucherType, final String tabname, final String vname, final String vamount,
                                      final String additionalInfo, final String myvalidity1, final String voicevalue1, final String datavalue1, final String smsvalue1) {
        System.out.println("fwwwtw" + mobileno + voucherType + voucherCategory + vname + vamount);
        LayoutInflater factory = LayoutInflater.from(getActivity());

        View alertDialogView = factory.inflate(R.layout.activity_alertdialog, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setView(alertDialogView);
        final AlertDialog alert = alertDialog.create();

        ImageView back = (ImageView) alertDialogView.findViewById(R.id.imgcancel);

        TextView contin = (TextView) alertDialogView.findViewById(R.id.continue1);

        TextView plannamealert = (TextView) alertDialogView.findViewById(R.id.plannamealert);

        TextView phone = (TextView) alertDialogView.findViewById(R.id.phonealert);

        TextView denom = (TextView) alertDialogView.findViewById(R.id.denomalert);

        TextView addifinalinfoalert = (TextView) alertDialogView.findViewById(R.id.addifinalinfoalert);


        TextView validityalert = (TextView) alertDialogView.findViewById(R.id.validityalert);

        TextView voicedetails1 = (TextView) alertDialogView.findViewById(R.id.voicedetails1);

        TextView smsdetails1 = (TextView) alertDialogView.findViewById(R.id.smsdetails1);

        TextView datadetails1 = (TextView) alertDialogView.findViewById(R.id.datadetails1);


        // Only the plan name and phone number get prefixes; the other labels show the row's text
        // unchanged.
        plannamealert.setText("Plan Name =" + vname);
        phone.setText("Phone Number=" + RechargeActivity.mobileNo);
        denom.setText(vamount);
        System.out.println("sffww" + additionalInfo);
        addifinalinfoalert.setText(additionalInfo);

        validityalert.setText(myvalidity1);

        voicedetails1.setText(voicevalue1);

        datadetails1.setText(datavalue1);

        smsdetails1.setText(smsvalue1);


        // Window attributes are changed after show(); the current attributes are copied first so
        // only gravity, background, width and height differ from the defaults.
        alert.show();
        alert.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wm = new WindowManager.LayoutParams();
        Window window = alert.getWindow();

        // A transparent window background lets the inflated layout's own background form the
        // visible sheet.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wm.copyFrom(window.getAttributes());

        //This makes the dialog take up the full width
        wm.width = LinearLayout.LayoutParams.MATCH_PARENT;
        wm.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wm);
        back.setOnClickListener(

                new View.OnClickListener() {
                    public void onClick(View v) {
                        alert.dismiss();

                    }
                });

        // Continue loads contact details, builds the payment query string, and either opens the
        // web view or asks for contact details first.
        contin.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        System.out.println("ryrutiyty" + mobileno + voucherType + voucherCategory + vname + vamount + additionalInfo);


                        try {
                            ConnectionDetector cd = new ConnectionDetector(getActivity());

                            Boolean isInternetPresent = cd.isConnectingToInternet();
                            final NoInternet nointernet = new NoInternet(getActivity());
                            if (isInternetPresent) {
                                try {
                                    // Profile keys are tried first; if the trimmed profile number
                                    // is shorter than 10 characters or the trimmed email shorter
                                    // than 4, both values are replaced by the contactno and
                                    // emailid keys that onSave writes. Example: a 5-character
                                    // profile number swaps out both values, even a valid profile
                                    // email. Missing keys read as "".
                                    preferences  = getActivity().getApplicationContext().getSharedPreferences("CONTACT_PREFERENCE", Context.MODE_PRIVATE);
                                    contactno = preferences.getString("profilecontactno", "");
                                    emailid = preferences.getString("profileemailid", "");
                                    System.out.println("ryyry" + contactno + emailid);
                                    if (contactno.trim().length() < 10 || emailid.trim().length() < 4) {
                                        contactno = preferences.getString("contactno", "");
                                        emailid = preferences.getString("emailid", "");

                                    }
                                } catch (Exception ex) {

                                }
                                // A null zoneCode throws here. The outer catch reports it with a
                                // toast.
                                String circle_ZONE = RechargeActivity.zoneCode.trim().toString();
                                // The web view receives this query string. Values other than the
                                // email are joined as given, Denom is trimmed, and
                                // plan_id carries the app version code. Example: Denom " 199 "
                                // becomes "Denom=199".
                                String AparajithaBillUrl = "phoneNo=" + mobileno + "&Denom=" + vamount.trim() + "&ServiceType=GSM&category=" + voucherType + "&subCategory=" + tabname + "&contactEmail=" + URLEncoder.encode(emailid, "UTF-8") + "&contactNo=" + contactno +
                                        "&agency=APPAND&circle_id=" + RechargeActivity.circleId + "&circle_code=" + RechargeActivity.circleCode + "&zone_code=" + circle_ZONE +
                                        "&plan_id=" + version1;
                                System.out.println("dfqqfqhggfhgf" + AparajithaBillUrl);

                                // Only lengths are checked here, not the patterns onSave applies;
                                // values that pass go straight to the web view, others go to the
                                // contact popup, pre-filled with what was loaded.
                                if (contactno.trim().length() >= 10 && emailid.trim().length() >= 4) {
                                    Intent i = new Intent(getActivity(), webview.class);
                                    i.putExtra("url_string", AparajithaBillUrl);
                                    i.putExtra("svc_type", "PREPAID");// Calling webview.java class for attach a webview
                                    startActivity(i);

                                } else {

                                    // Passes the trimmed zone code and this sheet's values so
                                    // alertPay can build the same query string once contact
                                    // details are saved.
                                    alertPay(getActivity(),mobileno,circle_ZONE,vamount,"GSM",voucherType,"PREPAID",tabname);


                                }
                            } else {
                                nointernet.NoInternetDialog();
                            }
                        } catch (Exception e) {
                            // Catches any failure in this handler, including the encoding call and
                            // a null zone code, and reports it with a generic toast; the sheet
                            // stays open.
                            Toast.makeText(v.getContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }


                    }
                });
    }


    /**
     * Popup that collects a contact number and email, pre-filled from the contactno and emailid
     * fields. Save runs onSave, and only when it returns true does the handler reload both values
     * from preferences. It then builds the same query string as the continue handler from this
     * method's parameters, starts the webview activity with svctype, and closes the popup.
     */
    public  void alertPay(final Context context,final String phoneno, final String circle_ZONE,final String amount,final String serviceType,final String vcat,final String svctype, final String tabname) {


        LayoutInflater factory = LayoutInflater.from(getActivity());

        View alertDialogView = factory.inflate(R.layout.contact_details_popup, null);

        final EditText input1 = (EditText) alertDialogView.findViewById(R.id.mobile_no_popup);

        final EditText input2 = (EditText) alertDialogView.findViewById(R.id.email_id_popup);

        Button dialogcancelButton = (Button) alertDialogView.findViewById(R.id.button_cancel);

        Button dialogsaveButton = (Button) alertDialogView.findViewById(R.id.button_save);


        // Pre-fills with whatever the continue handler loaded, so the user edits the stored values
        // instead of retyping them.
        input1.setText(contactno, TextView.BufferType.EDITABLE);

        input2.setText(emailid, TextView.BufferType.EDITABLE);


        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setView(alertDialogView);

        final AlertDialog alert = alertDialog.create();
        alert.show();
        alert.getWindow().getDecorView().setBackground(null);

        // Cancel only closes the popup; nothing is saved and no web view opens.
        dialogcancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        dialogsaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // onSave returns true when either input is valid; the key for an input that failed
                // keeps its earlier value, or "" if never set, and that is what the query string
                // carries.
                if (onSave(v.getContext(),input1.getText().toString(),input2.getText().toString())) {
                    try {
                        // Values are reloaded from the keys onSave wrote rather than taken from
                        // the inputs, so the query string holds the trimmed number.
                        contactno = preferences.getString("contactno", "");
                        emailid = preferences.getString("emailid", "");
                         // Only the email is URL-encoded; the number, amount, category and the
                         // other parts go in as given, with the amount trimmed.
                         String AparajithaBillUrl = "phoneNo=" + phoneno + "&Denom=" + amount.trim() + "&ServiceType=" + serviceType + "&category=" + vcat + "&subCategory=" + tabname + "&contactEmail=" + URLEncoder.encode(emailid, "UTF-8") + "&contactNo=" + contactno +
                                "&agency=APPAND&circle_id=" + RechargeActivity.circleId + "&circle_code=" + RechargeActivity.circleCode + "&zone_code=" + circle_ZONE +
                                "&plan_id=" + version1;
                        Intent i = new Intent(getActivity(), webview.class);

                        i.putExtra("url_string", AparajithaBillUrl);
                        i.putExtra("svc_type", svctype);
                        startActivity(i);
                        // The popup closes after the activity starts; if anything above throws,
                        // the empty catch swallows it and the popup stays open.
                        alert.dismiss();
                    } catch (Exception ex) {

                    }

                }
            }
        });

    }
    /**
     * Saves each field independently when it passes validation. The number is validated and stored
     * trimmed, so " 9876543210 " is saved as "9876543210". The toast only appears when both fields
     * fail. Requires preferences to have been loaded first.
     */
    public boolean onSave(Context context,String contactno, String emailid) {
        // Each valid field is committed on its own, so a valid number is saved even when the email
        // fails.
        SharedPreferences.Editor editor = preferences.edit();
        boolean validContact = false, validEmail = false;

        validContact = validateContactMobile(contactno.trim());
        if (validContact) {
            editor.putString("contactno", contactno.trim());
            editor.commit();
        }
        validEmail = validateEmailId(emailid.trim());
        if (validEmail) {
            editor.putString("emailid", emailid);
            editor.commit();
        }
        if (validContact == false && validEmail == false) {
            mErrorMessageTemplate = getString(R.string.contact_details_error_pay);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), context, getLayoutInflater());
        }
        // True when at least one field was saved, which is what allows alertPay to continue.
        if (validContact || validEmail) {
            return true;
        } else {
            return false;
        }
    }
    public boolean validateEmailId(String emailId) {
        boolean validEmailID = false;
        String emailPatternString = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(emailPatternString);
        Matcher matcher = pattern.matcher(emailId);
        if (matcher.matches()) {
            validEmailID = true;
        }
        return validEmailID;
    }
    /**
     * True only for exactly ten ASCII digits, because matches() must cover the whole string:
     * "9876543210" passes, while "+919876543210", an 11-digit value or one with spaces fails.
     * Static, since it uses no fragment state.
     */
    public static boolean validateContactMobile(String mobileNo) {
        boolean validMobileNo = false;
        String contactMobilePatternString = "[0-9]{10}";
        Pattern pattern = Pattern.compile(contactMobilePatternString);
        Matcher matcher = pattern.matcher(mobileNo);
        if (matcher.matches()) {
            validMobileNo = true;
        }
        return validMobileNo;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Callback contract the hosting activity must implement; onAttach stores it in listener.
     */
    public interface OnVoucherSelectedListener {

        void rechargeDetailsDisplay(String mobileNo1, String voucherType1, String voucherCategory1, String voucherName1, String amount,
                                    String additionalInfo);

    }

    /**
     * Uses the Activity-based onAttach overload; if the activity does not implement
     * OnVoucherSelectedListener, the ClassCastException stops the fragment from attaching.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof OnVoucherSelectedListener) {
            listener = (OnVoucherSelectedListener) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implemenet MyListFragment.OnItemSelectedListener");
        }
    }

}
