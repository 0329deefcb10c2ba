/*
 * Shows a list of recommended prepaid vouchers for the circle and zone held in RechargeActivity's
 * static fields, loaded through RestProcessor and shown with ListAdapteredit_new. Tapping a row
 * asks the server to validate the mobile number and denomination, and on a SUCCESS status opens a
 * bottom confirmation dialog with the plan details. Continuing builds a query string and starts
 * the webview activity with it, first collecting contact details in a popup when the stored ones
 * are too short. State is shared through RechargeActivity's statics,
 * ScrollableTabsActivity.selectedVoucherObj and the CONTACT_PREFERENCE SharedPreferences file,
 * which the continue click opens before the popup's save reads it.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment24 extends Fragment {


    String[] values = new String[]{"Android", "iPhone", "WindowsMobile", "Blackberry", "WebOS",
            "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2", "Ubuntu", "Windows7", "Max OS X",
            "Linux", "OS/2", "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2","Android", "iPhone", "WindowsMobile"
    };
    /**
     * The dialog, adapter and text-view fields from here down to the zone and voucher string
     * fields are declared but never assigned or read in this class; the working state lives in the
     * fields commented individually below.
     */
    protected AlertDialog alertDialog_voucher;
    protected ProgressDialog dlgLoad;
    protected AlertDialog.Builder builderSingle;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_plan, arrayAdapterVoucherCat_topup, arrayAdapterVoucherType,
            arrayAdapterVoucherCat_stv;
    protected ArrayList<ListItems> voucherList;
    protected ArrayAdapter<String> listAdapter;
    protected EditText editTextVoucherType,editTextVoucherName, editTextVoucherCat;
    protected Button btnSubmitVoucherSelection;
    protected TextView tvVoucherType,tvVoucherName, tvVoucherCat;
    protected String mErrorMessageTemplate;
    OnVoucherSelectedListener listener;
    /**
     * List position of the last tapped row, used as an index into vouchersJSONArray.
     */
    private int selectedVoucherIndex;
    ArrayList<ListItems> voucherDetailsList;
    private String selectedPlanId;
    private String topupOrRecharge;
    ListAdapteredit_new voucherListAdapter;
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
     * Built from RechargeActivity's statics when the fragment is constructed, then overwritten in
     * onCreateView with the zone-id form before any request is made.
     */
    private String voucherTypeUrl = "circleid/" + RechargeActivity.circleId + "/zonecode/" + RechargeActivity.zoneCode + "/category/" + "TOPUP" + "/type/ "+ "TOPUP" ;
    String addlinfo = null;
    /**
     * Raw ROW array from the last voucher fetch. Row clicks read the selected object back from it
     * by position, so it must keep the order voucherDetailsList was built in.
     */
    private JSONArray vouchersJSONArray;
    private AsyncTask<Void, Void, String> task;
    String contactno;
    String emailid;
    /**
     * Text form of the app's versionCode, sent later as plan_id. It stays null if the package
     * lookup in onCreateView fails.
     */
    String version1;
    SqlDbHelper sqLiteHelper;


    int version;
    SQLiteDatabase sqLiteDatabase;
    Cursor cursor;
    /**
     * Assigned only in the continue click of the confirmation dialog. onSave calls edit() on it,
     * so that click must run before the contact popup is saved.
     */
    SharedPreferences preferences;
    VoucherSelectionFragment mainFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list view is filled later, from the asynchronous callback below, not in this method.
        View rootView = inflater.inflate(R.layout.fragment, container, false);
        ListView listViewCircles = (ListView) rootView.findViewById(R.id.listViewCircles1);
        editTextVoucherName = (EditText) rootView.findViewById(R.id.enter_voucher_name);


        getResources();

        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    getActivity().getPackageName(), 0);
            // The version is read before any request so that version1 is ready when the continue
            // and save handlers build plan_id.
            version = info.versionCode;
            version1 = Integer.toString(version);



            System.out.println("verbame234" + version1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Map the zone code to the numeric zone id expected by the service
        final String zoneid;
        // contentEquals is case-sensitive, so "W" gives "3", while "w", an unknown letter or a
        // null zone code all give "0".
        if (RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("S"))
            zoneid = "1";
        else if (RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("E"))
            zoneid = "2";
        else if (RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("W"))
            zoneid = "3";
        else if (RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("N"))
            zoneid = "4";
        else zoneid = "0";

        // For circle id 5 and zone code "W" this gives "circleid/5/zoneid/3/tabname/RECOMMENDED".
        voucherTypeUrl = "circleid/" + RechargeActivity.circleId + "/zoneid/" + zoneid + "/tabname/" + "RECOMMENDED" ;
        System.out.println("voucherTypeUrlUNLIMITED" + voucherTypeUrl);

        Boolean isInternetPresent = false;
        isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        final NoInternet nonet = new NoInternet(getActivity());

        // Without a connection, only the no-internet dialog is shown, and the returned view keeps
        // an empty list.
        if (isInternetPresent == true) {

            final RestProcessor restProcessor = new RestProcessor();
            LayoutInflater inflater_loading = LayoutInflater.from(getActivity());

            View alertDialogView_loading = inflater_loading.inflate(R.layout.bsnllogo_alertdialog, null);

            AlertDialog.Builder  builder_getCircle = new AlertDialog.Builder(getActivity());
            builder_getCircle.setView(alertDialogView_loading);


            // The logo dialog stays up until the callback dismisses it in either the success or
            // the failure branch. Setting the decor view's background to null removes the default
            // dialog frame.
            final AlertDialog dialog1 = builder_getCircle.create();
            dialog1.show();
            dialog1.getWindow().getDecorView().setBackground(null);


            // The call returns at once. onCreateView returns rootView before any voucher arrives,
            // and the list is filled when this callback runs.
            restProcessor.GetVouchers_In(voucherTypeUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean isSuccess, JSONObject response) {
                    // The callback can arrive after the fragment has detached. Everything below
                    // needs getActivity() for a context, so it is skipped in that case.
                    if (getActivity() == null) return;
                    getResources();
                    System.out.println("ggdu6897977RECOMMENDED");
                    if (isSuccess) {
                        dialog1.dismiss();


                        try {
                            // The response must hold ROWSET as a JSON string whose ROW value is an
                            // array. If either is missing or malformed, the catch at the end shows
                            // a toast and no adapter is set.
                            JSONObject jsonrowSet = new JSONObject(response.getString("ROWSET"));
                            vouchersJSONArray = new JSONArray(jsonrowSet.getString("ROW"));

                            System.out.println("voucher details list" + vouchersJSONArray);


                            System.out.println("adwqrwrwr34697");
                            voucherDetailsList = new ArrayList<ListItems>();
                            voucherDetailsList.clear();
                            // Each field is read in its own try block, so a row without, for
                            // example, VALIDITY still appears, with only that property left unset.
                            for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                JSONObject json = (JSONObject) vouchersJSONArray.get(i);
                                ListItems voucherdetails = new ListItems();
                                try {
                                    voucherdetails.setVOUCHER_TYPE(json.getString("VOUCHER_TYPE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    voucherdetails.setDenomValue(json.getString("DENOMINATION"));
                                } catch (JSONException e) {

                                }
                                try {
                                    voucherdetails.setDescriptionimi(json.getString("DESCRIPTION"));
                                } catch (JSONException e) {

                                }
                                try {
                                    voucherdetails.setVALIDITY(json.getString("VALIDITY"));
                                } catch (JSONException e) {
                                }
                                try {
                                    voucherdetails.setTabname(json.getString("TAB_NAME"));
                                } catch (JSONException e) {
                                }
                                try {
                                    voucherdetails.setVoicePlanValue(json.getString("VOICE_PLAN_VALUE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    voucherdetails.setDataPlanValue(json.getString("DATA_PLAN_VALUE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    voucherdetails.setSmsPlanValue(json.getString("SMS_PLAN_VALUE"));
                                } catch (JSONException e) {

                                }

                                try {
                                    voucherdetails.setHeadervalue(json.getString("HEADER_TEXT"));
                                } catch (JSONException e) {
                                }

                                try {
                                    voucherdetails.setVoiceXMLValue(json.getString("VOICE_XML_VALUE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    voucherdetails.setDataXMLValue(json.getString("DATA_XML_VALUE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    voucherdetails.setSmsXMLValue(json.getString("SMS_XML_VALUE"));
                                } catch (JSONException e) {

                                }

                            // Every item gets an empty voucher description, whatever the row
                            // contained.
                            voucherdetails.setVoucherDescription("");
                                voucherDetailsList.add(voucherdetails);
                                System.out.println("test55" + voucherdetails);
                            }

                            // The adapter gets one ListItems per JSON row, in array order, which
                            // is the order the click handler relies on.
                            voucherListAdapter = new ListAdapteredit_new(getActivity().getApplicationContext(), R.layout.customlistview_voucherdetail_vnew, voucherDetailsList);
                            System.out.println("gyrutyopp" + voucherListAdapter);
                            listViewCircles.setAdapter(voucherListAdapter);
                            listViewCircles.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                                @Override
                                public void onItemClick(AdapterView<?> arg0, View view, int position, long l) {

                                    // The position also serves as the index into vouchersJSONArray
                                    // at the selectedVoucherObj step below.
                                    selectedVoucherIndex = position;


                                    LayoutInflater inflater_loading = LayoutInflater.from(getActivity());

                                    View alertDialogView_loading = inflater_loading.inflate(R.layout.bsnllogo_alertdialog_validating, null);

                                    AlertDialog.Builder builder_getCircle = new AlertDialog.Builder(getActivity());
                                    builder_getCircle.setView(alertDialogView_loading);


                                    final AlertDialog dialog = builder_getCircle.create();
                                    dialog.show();
                                    dialog.getWindow().getDecorView().setBackground(null);


                                    getResources();

                                    // The values are taken from the tapped row's TextViews, that
                                    // is, the text the adapter displayed, not the JSON. The row
                                    // layout must have every one of these ids, or findViewById
                                    // returns null and getText throws.
                                    final String vname = ((TextView)view.findViewById(R.id.textViewVoucherName)).getText().toString();
                                    final String vamount = ((TextView)view.findViewById(R.id.textViewAmount)).getText().toString();

                                    System.out.println("denom balue" + vamount);
                                    final String additionalInfo = ((TextView)view.findViewById(R.id.textViewVoucherDesc)).getText().toString();

                                    final String myvalidity1 = ((TextView)view.findViewById(R.id.myvalidity)).getText().toString();
                                    final String voicevalue1 = ((TextView)view.findViewById(R.id.voicevalue)).getText().toString();
                                    final String datavalue1 = ((TextView)view.findViewById(R.id.datavalue)).getText().toString();
                                    final String smsvalue1 = ((TextView)view.findViewById(R.id.smsvalue)).getText().toString();
                                    final String vchrtype = ((TextView)view.findViewById(R.id.vochrtype)).getText().toString();
                                    final String tabname1 = ((TextView)view.findViewById(R.id.tabname)).getText().toString();



                                    System.out.println("namett" + voucherName);

                                    // Every request from this list uses category "R".
                                    topupOrRecharge = "R";
                                    try {
                                        // The raw JSON of the chosen voucher is published through
                                        // a static field for other screens. If the lookup fails,
                                        // only the stack trace is printed and validation still
                                        // goes ahead.
                                        ScrollableTabsActivity.selectedVoucherObj= (JSONObject) vouchersJSONArray.get(selectedVoucherIndex);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.println("denomvalue566" + additionalInfo);

                                    dialog.show();
                                    final RestProcessor restProcessor_validationdetails = new RestProcessor();
                                    // The displayed amount and the statics are joined without
                                    // encoding, for example
                                    // "prepaidno/9876543210/circlecode/XY/circleid/5/denomination/99/zonecode/S/category/R/svctype/GSM".
                                    String validationDetailsUrl = "prepaidno/" + RechargeActivity.mobileNo +
                                            "/circlecode/" + RechargeActivity.circleCode +
                                            "/circleid/" + RechargeActivity.circleId +
                                            "/denomination/" + vamount +
                                            "/zonecode/" + RechargeActivity.zoneCode +
                                            "/category/" + topupOrRecharge +
                                            "/svctype/" + "GSM";
                                    System.out.println("validationDetailsUrl" + validationDetailsUrl);

                                    restProcessor_validationdetails.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {
                                        @Override
                                        public void OnCallbackResponse(Boolean isSuccess, JSONObject response) {
                                            // Here ROW is a single object, unlike the array
                                            // returned by the voucher fetch.
                                            if (isSuccess) {
                                                dialog.dismiss();

                                                try {
                                                    JSONObject jsonrowSet = new JSONObject(response.getString("ROWSET"));
                                                    JSONObject json = new JSONObject(jsonrowSet.getString("ROW"));


                                                    String status = json.getString("STATUS");

                                                    System.out.println("status" + status);

                                                    // The match ignores case, so "success" also opens
                                                    // the confirmation dialog. Any other status shows
                                                    // the server's REMARKS text.
                                                    if (status.equalsIgnoreCase("SUCCESS")) {
                                                        dialog.dismiss();


                                                        alertDialog_bbUserId(RechargeActivity.mobileNo, vchrtype, tabname1, vname, vamount, additionalInfo, myvalidity1, voicevalue1, datavalue1, smsvalue1);
                                                    } else {
                                                        dialog.dismiss();
                                                        mErrorMessageTemplate = json.getString("REMARKS").toString();

                                                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                                                    }

                                                } catch (JSONException e) {
                                                    // This toast also appears when a non-success reply
                                                    // has no REMARKS key, because getString throws
                                                    // before the REMARKS message can be shown.
                                                    Toast.makeText(getActivity().getApplicationContext(), "Please Select Correct Circle Name", Toast.LENGTH_LONG).show();
                                                    e.printStackTrace();
                                                }

                                            } else {
                                                // A failed transport call closes the validating
                                                // dialog and shows a generic toast; no retry is
                                                // made.
                                                dialog.dismiss();

                                                Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }

                            });


                        } catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    } else {
                        dialog1.dismiss();
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            nonet.NoInternetDialog();
        }
        return rootView;

    }


    /**
     * Runs the same validation request as the row click, but takes the denomination and category
     * from the denomValue and topupOrRecharge fields instead of a tapped row. A SUCCESS status
     * leads to no action; only failures produce a toast.
     */
    private void validateUser(){

        Boolean isInternetPresent = false;
        isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        final NoInternet nonet = new NoInternet(getActivity().getApplicationContext());

        if (isInternetPresent == true) {

            RestProcessor restProcessor_validationdetails = new RestProcessor();
            String validationDetailsUrl = "prepaidno/" + RechargeActivity.mobileNo +
                    "/circlecode/" + RechargeActivity.circleCode +
                    "/circleid/" + RechargeActivity.circleId +
                    "/denomination/" + denomValue +
                    "/zonecode/" + RechargeActivity.zoneCode +
                    "/category/" + topupOrRecharge +
                    "/svctype/" + "GSM";
            System.out.println("validationDetailsUrl" + validationDetailsUrl);

            restProcessor_validationdetails.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean isSuccess, JSONObject response) {
                    // Unlike the row-click version, this callback has no dialog to dismiss and
                    // does not check whether the fragment is still attached before calling
                    // getActivity().
                    if (isSuccess) {

                        try {
                            JSONObject jsonrowSet = new JSONObject(response.getString("ROWSET"));
                            JSONObject json = new JSONObject(jsonrowSet.getString("ROW"));


                            String status = json.getString("STATUS");

                            System.out.println("status" + status);

                            if (status.equalsIgnoreCase("SUCCESS")) {
                            } else {
                                mErrorMessageTemplate = json.getString("REMARKS").toString();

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
            nonet.NoInternetDialog();
        }
    }





    /**
     * Fills the confirmation layout with the values read from the tapped row and shows it as a
     * full-width dialog at the bottom of the screen. The cancel icon only closes it. Continue
     * either opens the webview with a query string or falls back to alertPay when the stored
     * contact details are too short.
     */
    private void alertDialog_bbUserId(final String mobileno,  final String voucherType,final String tabname1,final String vname,final String vamount,final String additionalInfo,final String myvalidity1,final String voicevalue1,final String datavalue1,final String smsvalue1) {

        System.out.println("fwwwtw" + mobileno + voucherType + voucherCategory + vname + vamount);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View alertDialogView = inflater.inflate(R.layout.activity_alertdialog, null);

        AlertDialog.Builder builder_getBBDetails = new AlertDialog.Builder(getActivity());
        builder_getBBDetails.setView(alertDialogView);

        final AlertDialog dialog = builder_getBBDetails.create();

        final ImageView imgCancel;

        TextView plannameText,phoneText,denomText,addifinalText,validityText,voicedetails,datadetails,smsdetails;

        final TextView continueText;

        imgCancel = (ImageView) alertDialogView.findViewById(R.id.imgcancel);
        continueText = (TextView) alertDialogView.findViewById(R.id.continue1);



        plannameText = (TextView)alertDialogView.findViewById(R.id.plannamealert);
        phoneText = (TextView)alertDialogView.findViewById(R.id.phonealert);
        denomText = (TextView)alertDialogView.findViewById(R.id.denomalert);
        addifinalText = (TextView)alertDialogView.findViewById(R.id.addifinalinfoalert);
        validityText = (TextView)alertDialogView.findViewById(R.id.validityalert);

        voicedetails = (TextView)alertDialogView.findViewById(R.id.voicedetails1);
        datadetails = (TextView)alertDialogView.findViewById(R.id.datadetails1);
        smsdetails = (TextView)alertDialogView.findViewById(R.id.smsdetails1);

        // Only the plan name and phone lines get a label prefix; the other views show the passed
        // text as it is.
        String myVal = "Plan Name =";
        String  myVal_phone="Phone Number=" ;


        plannameText.setText(myVal + vname);
        phoneText.setText(myVal_phone+RechargeActivity.mobileNo);



        // The phone line shows RechargeActivity.mobileNo rather than the mobileno parameter,
        // though the row-click caller passes that same value.
        denomText.setText( vamount);

        System.out.println("sffww" + additionalInfo);
        addifinalText.setText( additionalInfo);
        validityText.setText(myvalidity1);
        voicedetails.setText(voicevalue1);

        datadetails.setText(datavalue1);
        smsdetails.setText(smsvalue1);

        // The window exists once the dialog is created. Copying its current attributes first keeps
        // the bottom gravity set above and changes only the width and height.
        dialog.show();

        dialog.getWindow().setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        wmlp.copyFrom(window.getAttributes());
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The transparent background set just above lets the layout's own shape show instead of
        // the default dialog frame.
        window.setAttributes(wmlp);


        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // The connectivity check, the preference reads, the string building and the launch all sit
        // inside one try, so any exception among them ends in the generic toast at the bottom of
        // this handler.
        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("ryrutiyty" + mobileno + voucherType + voucherCategory + vname + vamount + additionalInfo);

                try {

                    Boolean isInternetPresent = false;
                    isInternetPresent = new ConnectionDetector(getActivity()).isConnectingToInternet();
                    final NoInternet nonet = new NoInternet(getActivity());

                    if (isInternetPresent == true) {

                        try {


                            // Opening the preferences here also sets the field that onSave writes
                            // through, so this must run before the contact popup is saved.
                            preferences = getActivity().getApplicationContext().getSharedPreferences("CONTACT_PREFERENCE", Context.MODE_PRIVATE);
                            contactno = preferences.getString("profilecontactno", "");
                            emailid = preferences.getString("profileemailid", "");
                            System.out.println("ryyry" + contactno + emailid);

                            // Fall back to the contact details saved from the payment popup
                            if (contactno.trim().length() < 10 || emailid.trim().length() < 4) {
                                // Both values are replaced even if only one is short. For example,
                                // a profile number "12345" (5 characters) with a valid profile
                                // email still switches to both popup-saved keys.
                                contactno = preferences.getString("contactno", "");
                                emailid = preferences.getString("emailid", "");

                            }

                        } catch (Exception e) {
                        }

                        // A null zone code throws here, and the outer catch shows a generic
                        // message.
                        final String zoneName = RechargeActivity.zoneCode.trim().toString();
                        // plan_id carries the app's versionCode text, and is "null" if the package
                        // lookup failed. Values other than the email are concatenated as they are.
                        String baseUrl = "&contactEmail=" + URLEncoder.encode(emailid, "UTF-8") + "&contactNo=" + contactno + "&agency=APPAND&circle_id=" + RechargeActivity.circleId+ "&circle_code=" +  RechargeActivity.circleCode + "&zone_code=" + zoneName + "&plan_id=" + version1;
                        // Produces
                        // "phoneNo=<number>&Denom=<amount>&ServiceType=GSM&category=<type>&subCategory=<tab>"
                        // followed by the contact, agency, circle, zone and plan_id pairs, passed
                        // to the webview as the url_string extra.
                        String resp = "phoneNo=" + mobileno + "&Denom=" + vamount.trim() + "&ServiceType=" + "GSM" + "&category=" + voucherType+ "&subCategory=" + tabname1 + baseUrl;
                        System.out.println("dfqqfqhggfhgf" +resp);

                        // Only lengths are checked here, not the regex rules used by onSave. A
                        // 10-character number and a 4-character email go straight to the webview;
                        // anything shorter opens the contact popup.
                        if (contactno.trim().length() >= 10 && emailid.trim().length() >= 4) {

                            Intent i = new Intent(getActivity(), webview.class);
                            i.putExtra("url_string", resp);
                            i.putExtra("svc_type", "PREPAID");
                            startActivity(i);

                        } else alertPay(getActivity(), mobileno,zoneName,vamount,"GSM",voucherType,"PREPAID",tabname1);

                    } else {
                        nonet.NoInternetDialog();
                    }
                } catch (Exception e) {
                    // Reached by any exception in the handler, for example a null zone code or a
                    // null contact value reaching trim().
                    Toast.makeText(v.getContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Shows a popup pre-filled with the last contact values read by the continue click. Save
     * passes the typed text to onSave, and when that reports at least one valid value it rebuilds
     * the same query string, opens the webview and closes the popup. Cancel only closes it.
     */
    public void alertPay(final Context context, final String phoneno, final String circleZone, final String amount,final String serviceType,final String voucherType,final String svctype,final String tabname1) {

        final EditText etcontact,etemail;
        Button buttonCancel,buttonSave;

        LayoutInflater contactPopup = LayoutInflater.from(getActivity());
        View dialogView = contactPopup.inflate(R.layout.contact_details_popup, null);

        etcontact = (EditText) dialogView.findViewById(R.id.mobile_no_popup);
        etemail = (EditText) dialogView.findViewById(R.id.email_id_popup);
        buttonCancel = (Button) dialogView.findViewById(R.id.button_cancel);
        buttonSave = (Button) dialogView.findViewById(R.id.button_save);

        try {

            // Exceptions here are swallowed, so the popup still opens, just with empty fields.
            etcontact.setText(contactno, TextView.BufferType.EDITABLE);
            etemail.setText(emailid, TextView.BufferType.EDITABLE);
        } catch (Exception e) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().getDecorView().setBackground(null);

        buttonCancel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // onSave needs the preferences field, which the continue click set before this
                // popup could appear.
                if (onSave(v.getContext(), etcontact.getText().toString(), etemail.getText().toString())) {

                    try {
                        // The values are read back from storage, not from the fields. An invalid
                        // entry is therefore replaced by whatever was saved before under that key,
                        // or "", and the webview still opens.
                        contactno = preferences.getString("contactno", "");
                        emailid = preferences.getString("emailid", "");

                        // circleZone is the trimmed zone code passed in by the caller. The email
                        // is URL-encoded; the other values are added as they are.
                        String baseUrl = "&contactEmail=" + URLEncoder.encode(emailid, "UTF-8") + "&contactNo=" + contactno + "&agency=APPAND&circle_id=" + RechargeActivity.circleId + "&circle_code=" + RechargeActivity.circleCode + "&zone_code=" + circleZone + "&plan_id=" + version1;

                        String resp = "phoneNo=" + phoneno + "&Denom=" + amount.trim() + "&ServiceType=" +serviceType + "&category=" + voucherType+ "&subCategory=" + tabname1+ baseUrl;

                        Intent i = new Intent(getActivity(), webview.class);
                        i.putExtra("url_string", resp);
                        i.putExtra("svc_type",svctype);
                        startActivity(i);
                        // The popup closes only after the activity starts. If an exception occurs,
                        // the catch swallows it and the popup stays open.
                        dialog.dismiss();

                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Each value is validated trimmed; the number is stored trimmed and the email as typed, and
     * each is stored independently. The method returns true if at least one is valid. For
     * example, a valid number with an invalid email is saved and returns true, with no toast.
     */
    public boolean onSave(Context context, String contactno, String emailid) {
        // The editor comes from the preferences field, so this throws if that field has not been
        // set by the continue click.
        SharedPreferences.Editor editor = preferences.edit();
        boolean validContactMobile = false;
        boolean validEmailId = false;
        if (validateContactMobile(contactno.trim())) {
            editor.putString("contactno", contactno.trim());
            editor.commit();
            validContactMobile = true;
        }

        if (validateEmailId(emailid.trim())) {
            editor.putString("emailid", emailid);
            editor.commit();
            validEmailId = true;
        }

        if (!validContactMobile && !validEmailId) {
            mErrorMessageTemplate = getString(R.string.contact_details_error_pay);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), context, getLayoutInflater());
        }
        return validContactMobile || validEmailId;
    }

    public boolean validateEmailId(String emailId) {
        String ePattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(emailId);
        return m.matches();
    }

    /**
     * matches() tests the whole string, so only exactly ten digits pass. "9876543210" passes;
     * "+919876543210" and "98765 43210" fail.
     */
    public static boolean validateContactMobile(String contactNo) {
        String contactPattern = "[0-9]{10}";
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(contactPattern);
        java.util.regex.Matcher m = p.matcher(contactNo);
        return m.matches();
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * The host activity must implement this; onAttach stores the host as listener and throws for
     * any other activity.
     */
    public interface OnVoucherSelectedListener {
        public void rechargeDetailsDisplay(String voucherKey, String voucherDesc, String voucherType, String voucherCategory, String denom,String tabname);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity that does not implement this fragment's OnVoucherSelectedListener
        // throws at attach time.
        if (activity instanceof OnVoucherSelectedListener) {
            listener = (OnVoucherSelectedListener) activity;
        } else {
            throw new ClassCastException(activity.toString() +
                    " must implemenet MyListFragment.OnItemSelectedListener");
        }
    }
}
