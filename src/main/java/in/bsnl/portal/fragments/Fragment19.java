/*
 * Lists the VOICE&DATA prepaid plans for the circle and zone held in RechargeActivity's static
 * fields, fetched through RestProcessor and shown with ListAdapteredit_new. Tapping a row reads
 * the plan details back from that row's views and stores the matching JSON object in
 * ScrollableTabsActivity.selectedVoucherObj. It then asks the service to validate the mobile
 * number and denomination. On success a bottom summary dialog appears, and its continue button
 * builds a query string and starts the webview activity. When the stored mobile or email is too
 * short, a contact popup comes first; its save path writes to the CONTACT_PREFERENCE preferences
 * that the continue handler loads into the preferences field.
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
 * The host activity must implement OnVoucherSelectedListener, or onAttach throws. The fields below
 * carry state between the nested network callbacks and click handlers, which all run after
 * onCreateView returns.
 */
public class Fragment19 extends Fragment {

    protected EditText editTextVoucherType;
    protected EditText editTextVoucherName;
    protected EditText editTextVoucherCat;

    private AsyncTask<Void, Void, String> task;

    protected TextView tvVoucherType;
    protected TextView tvVoucherCat;
    protected TextView tvVoucherName;

    protected Button btnSubmitVoucherSelection;
    protected ArrayAdapter<?> arrayAdapterVoucherType;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_topup;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_stv;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_plan;
    protected ArrayAdapter<String> listAdapter;

    protected ArrayList<ListItems> voucherList;

    OnVoucherSelectedListener listener;

    /**
     * Set to "R" on every row tap and sent as the category segment of the validation URL.
     */
    private String topupOrRecharge;
    private String selectedPlanId;
    /**
     * Holds the ROW array from the last plan response. voucherDetailsList is built in the same
     * order, so a tapped list position is used directly as an index into this array.
     */
    private JSONArray vouchersJSONArray;
    private int selectedVoucherIndex;

    private String voucherType = null;
    private String voucherCategory = null;
    private String serviceType = "GSM";
    private String svc_type = "PREPAID";
    private String denomValue = null;
    private String voucherName = null;
    private String voucherDescription = null;
    private String resp = null;
    private String additionalInfo = null;

    protected ProgressDialog dlgLoad;
    protected String mErrorMessageTemplate;
    protected AlertDialog alertDialog_voucher;
    protected AlertDialog.Builder builderSingle;

    VoucherSelectionFragment mainFragment;
    SqlDbHelper sqLiteHelper;
    SQLiteDatabase sqLiteDatabase;
    Cursor cursor;
    /**
     * The static circle and zone values are read when the fragment is constructed, and
     * onCreateView replaces this value before any request is made.
     */
    private String voucherTypeUrl = "circleid/" + RechargeActivity.circleId + "/zonecode/" + RechargeActivity.zoneCode + "/category/TOPUP/type/ TOPUP";

    String addlinfo = null;
    /**
     * Holds the app versionCode; version1, its string form, is sent as plan_id in the payment
     * query string.
     */
    int version;
    String version1;
    /**
     * Assigned only in the continue handler of the summary dialog; onSave dereferences it, so that
     * handler must run first.
     */
    SharedPreferences preferences;
    String contactno;
    String emailid;


    ListAdapteredit_new voucherListAdapter;
    ArrayList<ListItems> voucherDetailsList;

    String[] values = new String[]
            {"Android", "iPhone", "WindowsMobile",
                    "Blackberry", "WebOS", "Ubuntu",
                    "Windows7", "Max OS X", "Linux", "OS/2",
                    "Ubuntu", "Windows7", "Max OS X", "Linux",
                    "OS/2", "Ubuntu", "Windows7", "Max OS X",
                    "Linux", "OS/2", "Android", "iPhone", "WindowsMobile"
            };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The plan list view is captured by the response callback below and gets its adapter only
        // after the plan request succeeds.
        View view = inflater.inflate(R.layout.fragment, container, false);
        ListView valueList = (ListView) view.findViewById(R.id.listViewCircles1);
        this.editTextVoucherName = (EditText) view.findViewById(R.id.enter_voucher_name);



        getResources();
        System.out.println("voucherTypeVOICE&DATA");


        try {

            // If the package lookup fails, version stays 0 and version1 stays null, so the payment
            // string later carries "plan_id=null".
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
            version1 = Integer.toString(version);
            System.out.println("verbame234" + version1);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // map the zone code to the numeric zone id used by the plan service
        String zoneid = "0";
        // contentEquals needs an exact, case-sensitive match. A null or unrecognised zone code
        // keeps "0", and "E", for example, gives "2".
        if (RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("S"))
            zoneid = "1";
        else if (RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("E"))
            zoneid = "2";
        else if (RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("W"))
            zoneid = "3";
        else if (RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("N"))
            zoneid = "4";


        // For example, circle id 5 with zone code "W" gives
        // "circleid/5/zoneid/3/tabname/VOICE&DATA".
        voucherTypeUrl = "circleid/" + RechargeActivity.circleId + "/zoneid/" + zoneid + "/tabname/VOICE&DATA";
        System.out.println("voucherTypeUrlUNLIMITED" + voucherTypeUrl);

        // Without a connection only the NoInternet dialog is shown, and the list stays without an
        // adapter.
        Boolean isInternetPresent = new ConnectionDetector(
                getActivity().getApplicationContext()).isConnectingToInternet();
        NoInternet iphone = new NoInternet(getActivity());


        if (isInternetPresent) {

            final RestProcessor processor = new RestProcessor();

            // Loading dialog with a transparent window background. It stays visible until the plan
            // callback dismisses it on either branch.
            View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.bsnllogo_alertdialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(view2);
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getWindow().getDecorView().setBackground(null);

            processor.GetVouchers_In(voucherTypeUrl, new RestProcessor.Callback() {
                public void OnCallbackResponse(Boolean successful, JSONObject responseData) {
                    // The callback can arrive after the fragment is detached; every later step
                    // needs getActivity(), so the response is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    getResources();

                    System.out.println("test66" + voucherType);

                    if (successful) {
                        alertDialog.dismiss();
                        try {
                            // The response is expected as {"ROWSET":{"ROW":[...]}}. getString
                            // returns each nested value as text, which is parsed again. If ROW
                            // holds a single object instead of an array, the JSONArray constructor
                            // throws and the toast in the catch is shown.
                            JSONObject arrayObj = new JSONObject(responseData.getString("ROWSET"));
                            vouchersJSONArray = new JSONArray(arrayObj.getString("ROW"));

                            System.out.println("voucher details list" + vouchersJSONArray);
                            System.out.println("test55" + voucherType);
                            // A new list is built on every response, so repeated loads never
                            // append to earlier results.
                            voucherDetailsList = new ArrayList<ListItems>();
                            voucherDetailsList.clear();

                            // Each field is read in its own try block. A plan missing, say,
                            // SMS_XML_VALUE still gets every other field, and the missing one
                            // stays unset.
                            for (int i = 0; i < vouchersJSONArray.length(); i++) {

                                JSONObject planObject = (JSONObject) vouchersJSONArray.get(i);
                                ListItems obj = new ListItems();

                                try {
                                    obj.setVOUCHER_TYPE(planObject.getString("VOUCHER_TYPE"));


                                } catch (JSONException e) {
                                }

                                try {
                                    obj.setDenomValue(planObject.getString("DENOMINATION"));


                                } catch (JSONException e) {
                                }

                                try {
                                    obj.setDescriptionimi(planObject.getString("DESCRIPTION"));


                                } catch (JSONException e) {
                                }

                                try {
                                    obj.setVALIDITY(planObject.getString("VALIDITY"));


                                } catch (JSONException e) {
                                }

                                try {
                                    obj.setTabname(planObject.getString("TAB_NAME"));


                                } catch (JSONException e) {
                                }

                                try {
                                    obj.setVoicePlanValue(planObject.getString("VOICE_PLAN_VALUE"));


                                } catch (JSONException e) {
                                }

                                try {
                                    obj.setDataPlanValue(planObject.getString("DATA_PLAN_VALUE"));


                                } catch (JSONException e) {
                                }
                                try {
                                    obj.setSmsPlanValue(planObject.getString("SMS_PLAN_VALUE"));


                                } catch (JSONException e) {
                                }
                                try {
                                    obj.setHeadervalue(planObject.getString("HEADER_TEXT"));


                                } catch (JSONException e) {
                                }
                                try {
                                    obj.setVoiceXMLValue(planObject.getString("VOICE_XML_VALUE"));


                                } catch (JSONException e) {
                                }
                                try {
                                    obj.setDataXMLValue(planObject.getString("DATA_XML_VALUE"));


                                } catch (JSONException e) {
                                }
                                try {
                                    obj.setSmsXMLValue(planObject.getString("SMS_XML_VALUE"));


                                } catch (JSONException e) {
                                }
                                // Every plan gets an empty voucher description; the description
                                // shown comes from the DESCRIPTION field set above.
                                obj.setVoucherDescription("");
                                voucherDetailsList.add(obj);
                                System.out.println("test55"+ obj);
                            }

                            // The adapter is built with the application context and the per-plan
                            // row layout whose view IDs the click handler reads back.
                            voucherListAdapter = new ListAdapteredit_new(getActivity().getApplicationContext(), R.layout.customlistview_voucherdetail_vnew, voucherDetailsList);
                            System.out.println("test557UTUUIOD977" + voucherListAdapter);
                            valueList.setAdapter(voucherListAdapter);


                            valueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                                    // The position indexes vouchersJSONArray at the
                                    // selectedVoucherObj step, relying on the list keeping array
                                    // order.
                                    selectedVoucherIndex = position;
                                    // A separate "validating" dialog covers the validation
                                    // request. It is dismissed on every branch of that callback.
                                    View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.bsnllogo_alertdialog_validating, null);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setView(view2);
                                    final AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                    alertDialog.getWindow().getDecorView().setBackground(null);
                                    getResources();
                                    // Plan details are taken from the row's TextViews as
                                    // displayed, not from the ListItems object, so they depend on
                                    // the adapter filling these IDs.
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




                                        // Every tap uses category "R" for validation.
                                        topupOrRecharge = "R";

                                        try {
                                            // The raw plan JSON is published in a static field; a
                                            // lookup failure is only logged, and the field keeps
                                            // its previous value.
                                            ScrollableTabsActivity.selectedVoucherObj = (JSONObject) vouchersJSONArray.get(selectedVoucherIndex);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    System.out.println("denomvalue566" + additionalInfo);


                                        alertDialog.show();

                                        final RestProcessor processor = new RestProcessor();

                                        // The denomination segment is the amount TextView text as
                                        // shown. For example, the number 9876543210 with a
                                        // displayed amount of 99 produces
                                        // ".../prepaidno/9876543210/.../denomination/99/.../category/R/svctype/GSM".
                                        String validationDetailsUrl = "prepaidno/" + RechargeActivity.mobileNo + "/circlecode/" + RechargeActivity.circleCode + "/circleid/" + RechargeActivity.circleId + "/denomination/" + vamount + "/zonecode/" + RechargeActivity.zoneCode + "/category/" + topupOrRecharge + "/svctype/GSM";
                                        System.out.println("validationDetailsUrl" + validationDetailsUrl);
                                        processor.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {
                                            public void OnCallbackResponse(Boolean successful, JSONObject responseData) {
                                                if (successful) {
                                                    alertDialog.dismiss();

                                                    try {
                                                        // Unlike the plan list, ROW in the validation
                                                        // response is parsed as a single object.
                                                        JSONObject arrayObj = new JSONObject(responseData.getString("ROWSET"));
                                                        JSONObject rowObj = new JSONObject(arrayObj.getString("ROW"));
                                                        String status = rowObj.getString("STATUS");
                                                        System.out.println("status" + status);
                                                        // The STATUS comparison ignores case, so "success"
                                                        // also opens the summary dialog.
                                                        if ("SUCCESS".equalsIgnoreCase(status)) {


                                                            alertDialog.dismiss();
                                                            // All plan details read from the tapped row are
                                                            // passed on so that the summary dialog needs no
                                                            // further lookups.
                                                            alertDialog_bbUserId(RechargeActivity.mobileNo , vchrtype, tabname1,vname, vamount, additionalInfo, myvalidity1, voicevalue1, datavalue1, smsvalue1);


                                                        } else {
                                                            alertDialog.dismiss();

                                                            // On any other status the server's REMARKS text is
                                                            // shown to the user as it is.
                                                            mErrorMessageTemplate = rowObj.getString("REMARKS").toString();

                                                            ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                                                    getActivity().getLayoutInflater());
                                                        }

                                                    } catch (JSONException e) {
                                                        // Any missing ROWSET, ROW, STATUS or REMARKS key
                                                        // ends here with this fixed message.
                                                        Toast.makeText(getActivity().getApplicationContext(), "Please Select Correct Circle Name", Toast.LENGTH_LONG).show();
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    alertDialog.dismiss();
                                                    Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });

                                    }


                            });


                        } catch (JSONException e) {
                            // Raised when the plan response lacks ROWSET or ROW, or ROW is not an
                            // array. The loading dialog was already dismissed above.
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
            iphone.NoInternetDialog();
        }
        return view;
    }





    /**
     * Sends the same validation request as a row tap, but takes the denomination and category from
     * the denomValue and topupOrRecharge fields. It only reports failures; a SUCCESS status does
     * nothing further.
     */
    private void validateUser()
    {
        Boolean isInternetPresent = new ConnectionDetector(
                getActivity().getApplicationContext()).isConnectingToInternet();
        NoInternet iphone = new NoInternet(getActivity().getApplicationContext());



        if(isInternetPresent) {

            final RestProcessor processor = new RestProcessor();

            // With denomValue null, the concatenation puts the text "null" into the denomination
            // segment.
            String validationDetailsUrl = "prepaidno/" + RechargeActivity.mobileNo + "/circlecode/" + RechargeActivity.circleCode + "/circleid/" + RechargeActivity.circleId + "/denomination/" + denomValue + "/zonecode/" + RechargeActivity.zoneCode + "/category/" + topupOrRecharge + "/svctype/GSM";
            System.out.println("validationDetailsUrl" + validationDetailsUrl);
            processor.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {
                public void OnCallbackResponse(Boolean successful, JSONObject responseData) {
                    if (successful) {

                        try {
                            JSONObject arrayObj = new JSONObject(responseData.getString("ROWSET"));
                            JSONObject rowObj = new JSONObject(arrayObj.getString("ROW"));
                            String status = rowObj.getString("STATUS");
                            System.out.println("status" + status);
                            if (!"SUCCESS".equalsIgnoreCase(status)) {

                                mErrorMessageTemplate = rowObj.getString("REMARKS").toString();
                                ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                        getActivity().getLayoutInflater());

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


        }
        else
        {
            iphone.NoInternetDialog();
        }

    }




    /**
     * Shows a bottom-anchored, full-width summary of the chosen plan. Its continue button either
     * starts the webview payment directly or routes through alertPay for contact details. The
     * voucherType parameter shadows the field of the same name and is sent as the payment
     * category.
     */
    private void alertDialog_bbUserId(final String mobileno, final String voucherType, final String tabname1,final String vname, final String vamount, final String additionalInfo, final String myvalidity1, final String voicevalue1, final String datavalue1,final String smsvalue1){

        System.out.println("fwwwtw"+mobileno+voucherType+ voucherCategory+vname+vamount);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_alertdialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();

        ImageView imgbtnexit=(ImageView)view.findViewById(R.id.imgcancel);
        TextView btncnt=(TextView) view.findViewById(R.id.continue1);
        TextView plannamealt=(TextView) view.findViewById(R.id.plannamealert);
        TextView phoneno=(TextView)view.findViewById(R.id.phonealert);
        TextView denomvalue=(TextView)view.findViewById(R.id.denomalert);
        TextView addlinfo=(TextView)view.findViewById(R.id.addifinalinfoalert);
        TextView valid=(TextView)view.findViewById(R.id.validityalert);
        TextView voice=(TextView)view.findViewById(R.id.voicedetails1);
        TextView data=(TextView)view.findViewById(R.id.datadetails1);
        TextView sms=(TextView)view.findViewById(R.id.smsdetails1);


        plannamealt.setText("Plan Name ="+vname);
        // The phone line reads RechargeActivity.mobileNo directly; the row click passes that same
        // value as mobileno.
        phoneno.setText("Phone Number="+RechargeActivity.mobileNo);
        denomvalue.setText(vamount);
        System.out.println("sffww"+additionalInfo);
        addlinfo.setText(additionalInfo);
        valid.setText(myvalidity1);
        voice.setText(voicevalue1);
        data.setText(datavalue1);
        sms.setText(smsvalue1);

        alertDialog.show();

        // Gravity and a transparent background are set after show(). The attributes are copied
        // from the window first, so only the width and height change.
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);

        imgbtnexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });



        // Each press reloads the contact details from preferences, so details saved in the popup
        // on an earlier attempt are picked up.
        btncnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {




                    System.out.println("ryrutiyty"+mobileno+voucherType+voucherCategory+vname+vamount+additionalInfo);

                    try {
                        Boolean isInternetPresent = new ConnectionDetector(getActivity()).isConnectingToInternet();
                        NoInternet iphone = new NoInternet(getActivity());

                        if (isInternetPresent) {{


                            try {
                                preferences = getActivity().getApplicationContext().getSharedPreferences(
                                        "CONTACT_PREFERENCE", Context.MODE_PRIVATE);

                                // Profile values are tried first under the "profile" keys; a
                                // missing key yields "".
                                contactno = preferences.getString("profilecontactno", "");
                                emailid = preferences.getString("profileemailid", "");

                                System.out.println("ryyry"+contactno+emailid);
                                // If either profile value is too short, both are replaced with the
                                // popup-saved keys, even if the other one was long enough. For
                                // example, a 5-character profile number replaces a valid profile
                                // email too. Any exception here is swallowed and leaves the
                                // previous contactno and emailid in place.
                                if ((contactno.trim().length() < 10)||(emailid.trim().length()<4)) {
                                    // fall back to the contact details saved from the payment popup
                                    contactno = preferences.getString("contactno","");
                                    emailid = preferences.getString("emailid","");

                                }
                            }catch(Exception e)
                            {
                            }

                            // A null zone code makes trim() throw. The surrounding catch reports
                            // the error with a toast.
                            String zone =  RechargeActivity.zoneCode;

                            zone = zone.trim().toString();

                            // Values other than the email are concatenated as they are, and vamount is
                            // trimmed. With a denomination of " 99 " the string carries
                            // "Denom=99". plan_id is the app versionCode, not a plan identifier.
                            String bb_url = "phoneNo="+mobileno+"&Denom="+vamount.trim()+"&ServiceType=GSM&category="+voucherType+"&subCategory="+tabname1+"&contactEmail="+URLEncoder.encode(emailid, "UTF-8")+"&contactNo="+contactno+"&agency=APPAND&circle_id="+RechargeActivity.circleId +
                                    "&circle_code="+RechargeActivity.circleCode+"&zone_code="+zone +"&plan_id="+version1;

                            System.out.println("dfqqfqhggfhgf"+bb_url);
                            // Only lengths are checked here, not the patterns used by onSave. A
                            // 10-character number and a 4-character email go straight to payment;
                            // anything shorter opens the contact popup.
                            if((contactno.trim().length() >= 10)&&(emailid.trim().length()>=4))
                            {
                                // The extra carries only the query string, not a full URL; the
                                // webview activity receives it under "url_string".
                                final Intent intent = new Intent(getActivity(), webview.class);

                                intent.putExtra("url_string", bb_url);
                                intent.putExtra("svc_type", "PREPAID");
                                startActivity(intent);
                            }else{
                                // "GSM" fills alertPay's resp parameter, which becomes the
                                // ServiceType value, and "PREPAID" becomes the svc_type extra.
                                alertPay(getActivity(), mobileno, zone, vamount, "GSM", voucherType, "PREPAID", tabname1);
                            }


                        }
                        }else{
                            iphone.NoInternetDialog();
                        }
                    }
                    catch(Exception e)
                    {
                        // Any failure in this handler, including the null zone code case noted
                        // above, ends with this generic toast.
                        Toast.makeText(v.getContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }

        });





    }

    /**
     * Collects a mobile number and email before payment, prefilled with the current contactno and
     * emailid, which may come from either key set. Save runs onSave and, when at least one value
     * is valid, builds the same query string as the continue handler and starts the webview. The
     * resp parameter supplies the ServiceType value.
     */
    public void alertPay(final Context mActivity,final String phoneNumberTemplate, final String zone, final String amount, final String resp,final String voucherType,final String SVC_TYPE,final String tabname1)
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_details_popup, null);

        EditText mobile = (EditText) view.findViewById(R.id.mobile_no_popup);
        EditText email_id = (EditText) view.findViewById(R.id.email_id_popup);
        Button cancel = (Button) view.findViewById(R.id.button_cancel);
        Button save = (Button) view.findViewById(R.id.button_save);

        mobile.setText(contactno, TextView.BufferType.EDITABLE);  // prefill with the stored contact details
        email_id.setText(emailid, TextView.BufferType.EDITABLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        final AlertDialog alertDialog = builder.create();

        alertDialog.show();
        alertDialog.getWindow().getDecorView().setBackground(null);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog stays open and nothing is launched when onSave finds both values
                // invalid; onSave shows the toast in that case.
                if (onSave(v.getContext(), mobile.getText().toString(), email_id.getText().toString())) {

                    try {


                        // Both values are re-read from the popup keys. A field that failed
                        // validation keeps whatever was stored there before, possibly "".
                        contactno = preferences.getString("contactno","");
                        emailid = preferences.getString("emailid","");
                        String bb_url = "phoneNo="+phoneNumberTemplate+"&Denom="+amount.trim()+"&ServiceType="+resp+"&category="+voucherType+"&subCategory="+tabname1+"&contactEmail="+URLEncoder.encode(emailid, "UTF-8")+"&contactNo="+contactno+"&agency=APPAND&circle_id="+ RechargeActivity.circleId +
                                "&circle_code="+RechargeActivity.circleCode+"&zone_code="+zone +"&plan_id="+version1;

                        final Intent intent = new Intent(getActivity(), webview.class);

                        intent.putExtra("url_string", bb_url);
                        intent.putExtra("svc_type", SVC_TYPE);
                        startActivity(intent);
                        // The popup is dismissed only after the activity starts. An exception is
                        // swallowed and leaves the popup open with no message.
                        alertDialog.dismiss();
                    }catch(Exception e)
                    {

                    }



                }



            }
        });
    }


    public boolean onSave(Context context, String mobileNo, String emailId){

        Boolean mobileBlnrtn = false, emailBlnrtn = false, rtnFlag = false;
        SharedPreferences.Editor spe;
        spe = preferences.edit();

        mobileBlnrtn = validateContactMobile(mobileNo.trim());
        if(mobileBlnrtn){
            spe.putString("contactno", mobileNo.trim());
            spe.commit();
        }

        emailBlnrtn = (Boolean)validateEmailId(emailId.trim());
        if(emailBlnrtn){
            spe.putString("emailid", emailId);
            spe.commit();
        }

        if(!mobileBlnrtn && !emailBlnrtn ){
            mErrorMessageTemplate = getString(R.string.contact_details_error_pay);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), context , getLayoutInflater());
        }

        if(mobileBlnrtn || emailBlnrtn ){
            rtnFlag = true;
        }

        return rtnFlag;
    }

    public boolean validateEmailId(String emailId){
        String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(emailId);
        return matcher.matches();
    }

    /**
     * matches() checks the whole string, so only exactly ten ASCII digits pass. For example,
     * "9876543210" passes, but "+919876543210" and "98765 43210" fail.
     */
    public static boolean validateContactMobile(String mobileNo){
        String regex = "[0-9]{10}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(mobileNo);
        return matcher.matches();
    }


    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * The host activity is checked before it is stored. A host that does not implement
     * OnVoucherSelectedListener fails with ClassCastException at attach time instead of at a later
     * call.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if(!(activity instanceof OnVoucherSelectedListener)) {
            throw new ClassCastException(activity.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
        }

        listener = (OnVoucherSelectedListener) activity;

    }

    /**
     * The host activity implements this to receive a chosen plan's phone number, name, amount,
     * category, sub-category and service type.
     */
    public interface OnVoucherSelectedListener{
        public void rechargeDetailsDisplay(final String phoneNo, final String planName, final String amount, final String category, final String subCategory, final String svcType);
    }

}
