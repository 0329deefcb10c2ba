/*
 * Loads the POPULAR voucher list for the current circle and zone through a REST call, fills a
 * ListView with it, and turns a tapped row into a recharge hand-off. A tap reads the texts shown
 * in the row, checks the mobile number and denomination with a second REST call, and on a SUCCESS
 * status opens the bottom confirmation sheet built by alertDialog_bbUserId. Continue on that sheet
 * reads contact details from shared preferences, then either starts the webview activity with a
 * payment query string or opens alertPay so the user can enter and save them through onSave.
 * Request paths read static fields of RechargeActivity, and the query strings carry version1,
 * which onCreateView sets before any row can be tapped. The preferences field is assigned in the
 * Continue handler, so alertPay and onSave depend on that handler having run first.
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

public class Fragment23 extends Fragment {
    private String selectedPlanId;
    /**
     * Position of the last tapped row. It doubles as an index into vouchersJSONArray, because the
     * adapter list is built from that array in the same order, with one item per element.
     */
    private int selectedVoucherIndex;
    String contactno;
    String emailid;
    /**
     * version is the package versionCode read in onCreateView, and version1 is its decimal text,
     * sent as plan_id in both payment query strings.
     */
    int version;
    String version1;
    /**
     * Parsed ROW array from the last successful voucher fetch. A row tap looks up its raw JSON
     * object here by list position.
     */
    private JSONArray vouchersJSONArray;
    /**
     * Contract for handing a chosen voucher's details to the host activity; onAttach casts the
     * host to this type.
     */
    public interface OnVoucherSelectedListener {
        public void rechargeDetailsDisplay(String mobileNo, String voucherType,
                                           String tabName, String voucherName, String amount,
                                           String voucherDescription);
    }
    /**
     * Set in onAttach to the host activity.
     */
    OnVoucherSelectedListener listener;
    VoucherSelectionFragment mainFragment;
    Cursor cursor;
    SQLiteDatabase sqLiteDatabase;
    SqlDbHelper sqLiteHelper;
    protected ArrayList<ListItems> voucherList;
    /**
     * One ListItems per ROW element, in array order; the adapter displays this list.
     */
    ArrayList<ListItems> voucherDetailsList;
    ListAdapteredit_new voucherListAdapter;
    String[] values = new String[] { "Android", "iPhone", "WindowsMobile","Blackberry", "WebOS", "Ubuntu", "Windows7", "Max OS X","Linux", "OS/2",
            "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2","Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2","Android", "iPhone", "WindowsMobile"};
    private AsyncTask<Void, Void, String> task;
    protected AlertDialog.Builder builderSingle;
    protected ArrayAdapter<?> arrayAdapterVoucherType;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_topup;
    private String voucherType = null;
    private String voucherCategory = null;
    private String serviceType = "GSM";

    /**
     * Passed to the webview activity as the svc_type extra from the Continue handler.
     */
    private String svc_type = "PREPAID";
    private String denomValue = null;
    private String voucherName = null;
    private String voucherDescription = null;

    /**
     * Set to "R" on each row tap before the validation URL is built, and sent as its category
     * segment.
     */
    private String topupOrRecharge;
    /**
     * Assigned only when Continue is tapped with a connection. alertPay's save handler and onSave
     * both read it, so they rely on that step having happened first.
     */
    SharedPreferences preferences;

    private String resp = null;
    protected ProgressDialog dlgLoad;
    private String additionalInfo = null;
    /**
     * Replaced in onCreateView before the fetch starts, so the fetch does not use this initial
     * path.
     */
    private String voucherTypeUrl ="circleid/"+ RechargeActivity.circleId+"/zonecode/"+RechargeActivity.zoneCode+"/category/TOPUP/type/ TOPUP";
    String addlinfo = null;
    protected EditText editTextVoucherCat;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_plan;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_stv;
    protected Button btnSubmitVoucherSelection;
    protected EditText editTextVoucherType;
    protected EditText editTextVoucherName;
    protected TextView tvVoucherCat;
    protected TextView tvVoucherName;
    protected TextView tvVoucherType;
    protected ArrayAdapter<String> listAdapter;
    protected android.app.AlertDialog alertDialog_voucher;
    /**
     * Holds the text of the last error toast: either the REMARKS text from a failed validation or
     * the contact-details error string from onSave.
     */
    protected String mErrorMessageTemplate;




    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Inflates the list layout, records the app version, maps the zone letter to a numeric zone id
     * and starts the voucher fetch. The view is returned at once and filled later, when the fetch
     * callback runs.
     */
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment, container,
                false);

        final ListView listViewCircles1 = (ListView)rootView.findViewById( R.id.listViewCircles1);
        editTextVoucherName=(EditText) rootView.findViewById(R.id.enter_voucher_name);
        Context mContext;
        getResources();
        // If the package lookup throws, version keeps 0 and version1 keeps its earlier value,
        // which is null on first creation.
        try {
            mContext = getActivity();
            version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            version1=String.valueOf(version);
            System.out.println("verbame234"+version1);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Zone letters map to numeric ids: S to 1, E to 2, W to 3 and N to 4. A null code, or any
        // other value, keeps "0".
        String zcode = "0";

        // contentEquals compares exactly, including case, so a lower-case "s" does not match and
        // falls through to "0".
        if(RechargeActivity.zoneCode!=null&& RechargeActivity.zoneCode.contentEquals("S")){
            zcode = "1";
        }
        else if(RechargeActivity.zoneCode!=null&& RechargeActivity.zoneCode.contentEquals("E")){
            zcode = "2";
        }
        else if(RechargeActivity.zoneCode!=null&& RechargeActivity.zoneCode.contentEquals("W")){
            zcode = "3";
        }
        else if(RechargeActivity.zoneCode!=null&& RechargeActivity.zoneCode.contentEquals("N")){
            zcode = "4";
        }

        // For example, zoneCode "W" gives the path "circleid/<circleId>/zoneid/3/tabname/POPULAR".
        voucherTypeUrl ="circleid/"+ RechargeActivity.circleId+"/zoneid/"+zcode+"/tabname/POPULAR";
        System.out.println("voucherTypeUrlUNLIMITED"+voucherTypeUrl);
        Boolean isInternetPresent = false;
        // Connectivity is checked before any dialog or request. Without a connection, the
        // NoInternet dialog is shown and the list stays empty.
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        NoInternet noInternet=new NoInternet(getActivity());

        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();

            LayoutInflater inflater2 = LayoutInflater.from(getActivity());
            // The logo layout serves as a loading dialog. Clearing the decor background leaves
            // only the inflated view visible. Both the success and failure branches of the
            // callback dismiss it.
            View imageView = inflater2.inflate(R.layout.bsnllogo_alertdialog, null);

            AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
            builder2.setView(imageView);

            final AlertDialog alertDialog = builder2.create();
            alertDialog.show();
            alertDialog.getWindow().getDecorView().setBackground(null);

            // The callback runs after onCreateView has returned, so it captures the final
            // listViewCircles1 and alertDialog locals rather than using fields.
            restProcessor.GetVouchers_In(voucherTypeUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean isSuccess, JSONObject jsonObject) {
                    // Stops when the fragment is no longer attached, because every branch below
                    // calls getActivity().
                    if (getActivity() == null) {
                        return;
                    }
                    getResources();
                    System.out.println("ggdu6897977"+"POPULAR");

                    if (isSuccess) {
                        alertDialog.dismiss();

                        try {
                            // ROWSET, and the ROW inside it, are fetched as text and parsed again.
                            // org.json's getString coerces a nested object or array to its JSON
                            // text, so this works whether the server sends them as strings or as
                            // structures. A ROW that is a single object rather than an array makes
                            // the JSONArray constructor throw, which lands in the catch below.
                            JSONObject json = new JSONObject(jsonObject.getString("ROWSET"));
                            vouchersJSONArray = new JSONArray(json.getString("ROW"));
                            System.out.println("voucher details list"+String.valueOf(vouchersJSONArray));
                            System.out.println("adwqrwrwr34697");
                            voucherDetailsList = new ArrayList<ListItems>();
                            voucherDetailsList.clear();
                            // Builds the list items in array order, which is what keeps list
                            // positions and vouchersJSONArray indexes in step.
                            for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                JSONObject obj = (JSONObject) vouchersJSONArray.get(i);

                                // each field is optional; a missing key leaves it unset
                                ListItems listItems = new ListItems();
                                try {
                                    listItems.setVOUCHER_TYPE(obj.getString("VOUCHER_TYPE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    listItems.setDenomValue(obj.getString("DENOMINATION"));
                                } catch (JSONException e) {

                                }try {
                                    listItems.setDescriptionimi(obj.getString("DESCRIPTION"));
                                } catch (JSONException e) {

                                }

                                try {
                                    listItems.setVALIDITY(obj.getString("VALIDITY"));
                                } catch (JSONException e) {

                                }try {
                                    listItems.setVoicePlanValue(obj.getString("VOICE_PLAN_VALUE"));
                                } catch (JSONException e) {

                                }try {
                                    listItems.setDataPlanValue(obj.getString("DATA_PLAN_VALUE"));
                                } catch (JSONException e) {

                                }try {
                                    listItems.setSmsPlanValue(obj.getString("SMS_PLAN_VALUE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    listItems.setHeadervalue(obj.getString("HEADER_TEXT"));
                                } catch (JSONException e) {

                                }
                                try {
                                    listItems.setTabname(obj.getString("TAB_NAME"));
                                } catch (JSONException e) {

                                }try {
                                    listItems.setVoiceXMLValue(obj.getString("VOICE_XML_VALUE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    listItems.setDataXMLValue(obj.getString("DATA_XML_VALUE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    listItems.setSmsXMLValue(obj.getString("SMS_XML_VALUE"));
                                } catch (JSONException e) {

                                }

                                // Every item gets an empty voucher description, whatever the
                                // response holds.
                                listItems.setVoucherDescription("");
                                voucherDetailsList.add(listItems);




                                System.out.println("test55"+listItems);

                            }
                            // The row layout holds the TextViews that the click handler reads back
                            // (name, amount, description, validity, voice, data, SMS, voucher
                            // type, tab name).
                            voucherListAdapter = new ListAdapteredit_new(getActivity().getApplicationContext(),
                                    R.layout.customlistview_voucherdetail_vnew ,voucherDetailsList);
                            System.out.println("gyrutyopp"+voucherListAdapter);
                            listViewCircles1.setAdapter(voucherListAdapter);

                            // The click listener is attached only after the data has loaded, so
                            // taps before the response arrives do nothing.
                            listViewCircles1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> arg0, View view,
                                                        int position, long arg3) {
                                    selectedVoucherIndex = position;

                                    LayoutInflater inflater = LayoutInflater.from(getActivity());
//pass null as parent view because will be in dialog layout
                                    View imageView = inflater.inflate(R.layout.bsnllogo_alertdialog_validating, null);

                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setView(imageView);


                                    final AlertDialog dialog = builder.create();


                                    dialog.show();
                                    dialog.getWindow().getDecorView().setBackground(null);
                                    getResources();
                                    // Values are read from the tapped row's views, not from
                                    // voucherDetailsList, so what is validated and shown on the
                                    // confirmation sheet is exactly the text the adapter
                                    // displayed.
                                    TextView voucherName = (TextView) view.findViewById(R.id.textViewVoucherName);
                                    String vname = voucherName.getText().toString();
                                    TextView voucherDescription = (TextView) view.findViewById(R.id.textViewAmount);
                                    // Whatever text the adapter put in textViewAmount goes into
                                    // the denomination path segment and later into Denom,
                                    // unchanged.
                                    String vamount = voucherDescription.getText().toString();
                                    System.out.println("denom balue"+vamount);
                                    TextView voucherdetail = (TextView) view.findViewById(R.id.textViewVoucherDesc);
                                    String additionalInfo = voucherdetail.getText().toString();

                                    TextView myvalidity = (TextView) view.findViewById(R.id.myvalidity);
                                    String myvalidity1 = myvalidity.getText().toString();

                                    TextView voicevalue = (TextView) view.findViewById(R.id.voicevalue);
                                    String voicevalue1 = voicevalue.getText().toString();

                                    TextView datavalue = (TextView) view.findViewById(R.id.datavalue);
                                    String datavalue1 = datavalue.getText().toString();

                                    TextView smsvalue = (TextView) view.findViewById(R.id.smsvalue);
                                    String smsvalue1 = smsvalue.getText().toString();

                                    TextView vochrtype = (TextView) view.findViewById(R.id.vochrtype);
                                    String vchrtype = vochrtype.getText().toString();

                                    TextView tabname = (TextView) view.findViewById(R.id.tabname);
                                    final String tabname1 = tabname.getText().toString();

                                    System.out.println("westzonetabnme"+tabname1);
                                    System.out.println("namett"+Fragment23.this.voucherName);

                                    topupOrRecharge = "R";


                                    try {
                                        // Stores the raw JSON of the tapped voucher in a static
                                        // field of ScrollableTabsActivity, where other classes can
                                        // read it. If the lookup throws, the field keeps its
                                        // previous value and the flow goes on.
                                        ScrollableTabsActivity.selectedVoucherObj = (JSONObject)vouchersJSONArray.get(selectedVoucherIndex);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.println("denomvalue566"+additionalInfo);

                                    dialog.show();

                                    RestProcessor restProcessor = new RestProcessor();
                                    // For example, zoneCode "W" and a row amount of 99 give
                                    // ".../denomination/99/zonecode/W/category/R/svctype/GSM". The
                                    // mobile number, circle code and circle id come from
                                    // RechargeActivity's static fields.
                                    String validationDetailsUrl =
                                            "prepaidno/"+RechargeActivity.mobileNo+"/circlecode/"+RechargeActivity.circleCode+
                                                    "/circleid/"+RechargeActivity.circleId+"/denomination/"+vamount+
                                                    "/zonecode/"+RechargeActivity.zoneCode+"/category/"+topupOrRecharge+"/svctype/GSM";
                                    System.out.println("validationDetailsUrl"+validationDetailsUrl);

                                    // Success branch: ROWSET, then ROW as a single object, then
                                    // STATUS. SUCCESS, compared without regard to case, opens the
                                    // confirmation sheet; any other status shows REMARKS as a
                                    // toast.
                                    restProcessor.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {
                                        @Override
                                        public void OnCallbackResponse(Boolean isSuccess, JSONObject jsonObject) {
                                            if (isSuccess) {
                                                dialog.dismiss();

                                                try {
                                                    JSONObject json = new JSONObject(jsonObject.getString("ROWSET"));
                                                    // Unlike the voucher fetch, ROW here is parsed as
                                                    // one object, not as an array.
                                                    JSONObject status = new JSONObject(json.getString("ROW"));
                                                    final String status1 = status.getString("STATUS");

                                                    System.out.println("status"+status1);
                                                    if ("SUCCESS".equalsIgnoreCase(status1)) {
                                                        dialog.dismiss();
                                                        // The row's description text is passed as the
                                                        // validina argument and shown as additional
                                                        // information on the sheet.
                                                        alertDialog_bbUserId(RechargeActivity.mobileNo, vchrtype,tabname1,vname,
                                                                vamount,additionalInfo,myvalidity1, voicevalue1, datavalue1, smsvalue1);
                                                    }else{
                                                        dialog.dismiss();
                                                        mErrorMessageTemplate=status.getString("REMARKS").toString();
                                                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                                                    }
                                                } catch (JSONException e) {
                                                    // Any parse failure ends here, including a missing
                                                    // STATUS, or a missing REMARKS on a failed status.
                                                    Toast.makeText(getActivity().getApplicationContext(), "Please Select Correct Circle Name", Toast.LENGTH_LONG).show();
                                                    e.printStackTrace();


                                                }
                                            } else {
                                                // A failed call dismisses the validating dialog and
                                                // shows a generic retry toast.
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
                        alertDialog.dismiss();
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }else{
            // Without a connection, the fragment shows the NoInternet dialog and starts no fetch.
            noInternet.NoInternetDialog();
        }









        return rootView;
    }
    /**
     * Sends the same validation request as the row click, but builds it from the denomValue and
     * topupOrRecharge fields. It gives output only on failure: a REMARKS toast, a parse-error
     * toast or a generic toast.
     */
    private void validateUser(){
        Boolean isInternetPresent = false;
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        NoInternet noInternet=new NoInternet(getActivity().getApplicationContext());
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            String validationDetailsUrl =
                    "prepaidno/"+RechargeActivity.mobileNo+"/circlecode/"+RechargeActivity.circleCode+"/circleid/"+RechargeActivity.circleId+"/denomination/"+denomValue+
                            "/zonecode/"+RechargeActivity.zoneCode+"/category/"+topupOrRecharge+"/svctype/GSM";
            System.out.println("validationDetailsUrl"+validationDetailsUrl);
            restProcessor.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean isSuccess, JSONObject jsonObject) {
                    if (isSuccess) {

                        try {
                            JSONObject json = new JSONObject(jsonObject.getString("ROWSET"));
                            JSONObject status = new JSONObject(json.getString("ROW"));
                            final String status1 = status.getString("STATUS");

                            System.out.println("status"+status1);
                            // A SUCCESS status ends here with no further action.
                            if ("SUCCESS".equalsIgnoreCase(status1)) {

                            }else{

                                // The server's REMARKS text becomes the toast message for any
                                // status other than SUCCESS.
                                mErrorMessageTemplate=status.getString("REMARKS").toString();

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
     * Shows the confirmation sheet for a validated voucher. Its Continue button collects contact
     * details and starts payment. voucherType and tabname1 go into the query string as category
     * and subCategory, and amount becomes Denom after trimming.
     */
    private void alertDialog_bbUserId(String mybss_userName, String voucherType, final String tabname1,
                                      final String name, final String amount,String validina,String myvalidity1, String voicevalue1, String datavalue1, String  smsvalue1) {
        System.out.println("fwwwtw"+mybss_userName+""+voucherType+""+tabname1+""+name+""+amount);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View confirmDialog=inflater.inflate(R.layout.activity_alertdialog,null);
        AlertDialog.Builder  alertDialogBuilder=new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(confirmDialog);

        // The dialog is created here but shown only after all of its texts have been set.
        final AlertDialog  alertDialog=alertDialogBuilder.create();
        ImageView img=(ImageView)confirmDialog.findViewById(R.id.imgcancel);
        TextView btnCont=(TextView)confirmDialog.findViewById(R.id.continue1);
        final TextView PlanNamealert=(TextView)confirmDialog.findViewById(R.id.plannamealert);
        final TextView Phonealert=(TextView)confirmDialog.findViewById(R.id.phonealert);
        final TextView Denomalert=(TextView)confirmDialog.findViewById(R.id.denomalert);

        final TextView addinfo=(TextView)confirmDialog.findViewById(R.id.addifinalinfoalert);
        final TextView validity1=(TextView)confirmDialog.findViewById(R.id.validityalert);
        final TextView voicevalue=(TextView)confirmDialog.findViewById(R.id.voicedetails1);
        final TextView datavalue=(TextView)confirmDialog.findViewById(R.id.datadetails1);
        final TextView smsvalue=(TextView)confirmDialog.findViewById(R.id.smsdetails1);
        PlanNamealert.setText("Plan Name ="+name);
        // The phone line reads RechargeActivity.mobileNo directly rather than the mybss_userName
        // argument; the row click passes that same value in.
        Phonealert.setText("Phone Number="+RechargeActivity.mobileNo);
        Denomalert.setText(amount);
        System.out.println("sffww"+validina);
        addinfo.setText(validina);

        validity1.setText(myvalidity1);
        voicevalue.setText(voicevalue1);
        datavalue.setText(datavalue1);
        smsvalue.setText(smsvalue1);
        alertDialog.show();
        // Gravity, background and size are changed after show(). The current window attributes are
        // copied first, so only width and height change, and the sheet spans the screen width
        // along the bottom edge.
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        final Window window = alertDialog.getWindow();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);

        // The cancel icon only closes the sheet; no request or preference change happens.
        img.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                }
        );
        // Continue checks connectivity again, reads the contact details, and then either opens the
        // payment webview directly or asks for contact details through alertPay. Any exception
        // inside, including from URL encoding, shows the generic retry toast.
        btnCont.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        System.out.println("ryrutiyty"+mybss_userName+""+voucherType+""+tabname1+""+name+""+amount+""+validina);
                        try {
                            String getServiceType = "GSM";
                            Boolean isInternetPresent = false;
                            ConnectionDetector cd;
                            // Checked again because time may have passed since the list was
                            // loaded.
                            cd = new ConnectionDetector(getActivity());
                            isInternetPresent = cd.isConnectingToInternet();
                            NoInternet noInternet;
                            noInternet = new NoInternet(getActivity());

                            if (isInternetPresent) {
                                try {
                                    /* reading the contact details saved in the profile */
                                    preferences = getActivity().getApplicationContext().getSharedPreferences("CONTACT_PREFERENCE", Context.MODE_PRIVATE);
                                    // Missing keys read as "", which fails the length test below
                                    // and triggers the fallback keys.
                                    contactno = preferences.getString("profilecontactno", "");
                                    emailid = preferences.getString("profileemailid", "");
                                } catch (Exception ex) {
                                }
                                try {
                                    /* if the profile details are incomplete, fall back to the details saved from the contact popup */
                                    if (contactno.trim().length() < 10 || emailid.trim().length() < 4) {
                                        contactno = preferences.getString("contactno", "");
                                        emailid = preferences.getString("emailid", "");
                                    }
                                } catch (Exception ex) {
                                }

                                String mybsUserName = mybss_userName;
                                // If zoneCode is null, this line throws, and the outer catch shows
                                // the generic toast.
                                String regcode = RechargeActivity.zoneCode.trim().toString();
                                String opCode = "APPAND";
                                // plan_id carries version1, the app's versionCode as text. For
                                // example, versionCode 45 gives "&plan_id=45", and a failed
                                // package lookup gives "&plan_id=null". Category, sub-category,
                                // email and contact number are URL-encoded; the rest are as they are.
                                String urlString = "phoneNo=" + mybsUserName +"&Denom=" + amount.trim()+"&ServiceType="+getServiceType+"&category="+URLEncoder.encode(voucherType, "UTF-8")+"&subCategory="+URLEncoder.encode(tabname1, "UTF-8")+"&contactEmail="+URLEncoder.encode(emailid, "UTF-8")+"&contactNo="
                                        +URLEncoder.encode(contactno, "UTF-8")+"&agency="+opCode+"&circle_id="+ RechargeActivity.circleId+"&circle_code="+ RechargeActivity.circleCode+"&zone_code="+ regcode+ "&plan_id="+version1;
                                System.out.println("dfqqfqhggfhgf"+urlString);
                                // Uses the same limits as the fallback test: fewer than 10
                                // characters of contact number or fewer than 4 of email, after
                                // trimming. For example, a stored contact number of "12345" has
                                // length 5, so alertPay opens instead of the webview.
                                if (contactno.trim().length() < 10 || emailid.trim().length() < 4) {

                                    alertPay(getActivity(), mybss_userName, regcode, amount, getServiceType, voucherType, svc_type, tabname1);

                                } else {
                                    // The webview activity receives the query string and the
                                    // service type as extras.
                                    Intent intent = new Intent(getActivity(), webview.class);
                                    intent.putExtra("url_string", urlString);
                                    intent.putExtra("svc_type", svc_type);
                                    startActivity(intent);

                                }

                            } else {
                                noInternet.NoInternetDialog();
                            }
                        }catch (Exception ex){
                            Toast.makeText(view.getContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );


    }
    /**
     * Shows a popup prefilled with the current contact details. Save passes them to onSave; if
     * that returns true, the handler reads the stored values back, builds the same query string as
     * the Continue handler and opens the webview. Cancel only dismisses the popup.
     */
    public void alertPay(final Context context, final String phoneno, final String circleZone, final String amount, final String serviceType, final String vcat, final String svctype, final String tabname1) {
        final EditText mobNo;
        final EditText emailId;
        final Button btnCancel;
        final Button btnSave;
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.contact_details_popup, null);
        mobNo = (EditText) content.findViewById(R.id.mobile_no_popup);
        emailId = (EditText) content.findViewById(R.id.email_id_popup);
        btnCancel = (Button) content.findViewById(R.id.button_cancel);
        btnSave = (Button) content.findViewById(R.id.button_save);

        // Prefilled with whatever contactno and emailid hold after the Continue handler's reads,
        // which may be empty strings.
        mobNo.setText(contactno, TextView.BufferType.EDITABLE);
        emailId.setText(emailid, TextView.BufferType.EDITABLE);

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(content);
        android.app.AlertDialog alertDialog_planci = alertDialogBuilder.create();

        alertDialog_planci.show();
        alertDialog_planci.getWindow().getDecorView().setBackground(null);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog_planci.dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onSave returns true when either field passes its check, so the URL can carry one
                // freshly saved value and whatever the other key already held.
                if(onSave(view.getContext(), mobNo.getText().toString(), emailId.getText().toString())){
                    try{
                        // Reads the "contactno" and "emailid" keys, which onSave writes, not the
                        // profile keys. This works because onSave commits before returning.
                        contactno = preferences.getString("contactno", "");
                        emailid = preferences.getString("emailid", "");
                        System.out.println("ffsfsff"+emailid);
                        // Same layout as in the Continue handler, with the agency written inline
                        // and circleZone, the trimmed zone code passed in, used as zone_code.
                        String urlString = "phoneNo=" + phoneno +"&Denom=" + amount.trim()+"&ServiceType="+serviceType+"&category="+URLEncoder.encode(vcat, "UTF-8")+"&subCategory="+URLEncoder.encode(tabname1, "UTF-8")+"&contactEmail="+URLEncoder.encode(emailid, "UTF-8")+"&contactNo="
                                +URLEncoder.encode(contactno, "UTF-8")+"&agency="+"APPAND"+"&circle_id="+ RechargeActivity.circleId+"&circle_code="+ RechargeActivity.circleCode+"&zone_code="+ circleZone+ "&plan_id="+version1;
                        System.out.println("nophonenumber" + urlString);
                        Intent intent = new Intent(getActivity(), webview.class);
                        intent.putExtra("url_string", urlString);
                        intent.putExtra("svc_type", svctype);
                        startActivity(intent);
                        // The popup closes only after the webview has been started. If onSave
                        // returns false, or an exception is swallowed, the popup stays open so the
                        // user can correct the input.
                        alertDialog_planci.dismiss();
                    }catch (Exception ex){
                    }

                }

            }
        });
    }

    /**
     * Stores each field independently when it passes its check and returns true if either one
     * passed. The number is stored trimmed, so " 0123456789 " is saved as "0123456789". commit()
     * writes synchronously before the caller reads the preferences back.
     */
    public boolean onSave(Context context, String mobNo, String emailId) {
        boolean isMobValid = false;
        boolean isEmailValid = false;
        SharedPreferences.Editor pref_editor = preferences.edit();

        // The number is checked after trimming, so a value surrounded by spaces can still pass.
        if (validateContactMobile(mobNo.trim())) {
            isMobValid = true;
            pref_editor.putString("contactno", mobNo.trim());
            pref_editor.commit();
        }

        if (validateEmailId(emailId.trim()) )
        {
            isEmailValid = true;
            pref_editor.putString("emailid", emailId);
            pref_editor.commit();
        }

        // The error toast appears only when both fields fail; one valid field is enough to
        // continue.
        if(!isMobValid && !isEmailValid) {
            mErrorMessageTemplate=getString(R.string.contact_details_error_pay);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), context, getLayoutInflater());
        }
        return isMobValid || isEmailValid;
    }

    public boolean validateEmailId(String email) {
        Pattern pattern;
        Matcher matcher;

        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        // The pattern is compiled again on every call.
        pattern = Pattern.compile(EMAIL_PATTERN);

        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /* Checks that the contact number consists of exactly 10 digits */
    public static boolean validateContactMobile(String mobilenoString) {

        // matches() must cover the whole string, so a "+" prefix, inner spaces or 11 digits all
        // fail. Leading zeros are accepted.
        String mobilenoPattern = "[0-9]{10}";
        Pattern pattern = Pattern.compile(mobilenoPattern);
        Matcher matcher = pattern.matcher(mobilenoString);
        return matcher.matches();
    }

    public void onResume() {
        super.onResume();

    }



    /**
     * Throws ClassCastException when the host fails the instanceof check. Otherwise the host is
     * kept as listener.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof Fragment10.OnVoucherSelectedListener))
            throw new ClassCastException(activity.toString()
                    + " must implemenet MyListFragment.OnItemSelectedListener");
        listener = (OnVoucherSelectedListener) activity;
    }



}
