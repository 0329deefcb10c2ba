/*
 * Shows the prepaid top-up vouchers for the circle and zone held in RechargeActivity's static
 * fields and leads the user from a chosen voucher to payment. onCreateView fetches the list over
 * REST, turns each ROW entry into a ListItems row, and on a tap sends a second validation request
 * for that denomination; a SUCCESS status opens a bottom confirmation dialog. Its pay button opens
 * the webview activity with a query string, unless the saved number is under ten characters and
 * the saved email under four, in which case alertPay first collects them and onSave writes them to
 * the private "contactPreferences" file. The callbacks share the fetched JSON array, the cached
 * contact fields and the app version string. preferences is assigned in onCreateView, so it must
 * run before either dialog's buttons are used.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.ScrollableTabsActivity;
import in.bsnl.portal.bsnlportal.webview;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListAdapteredit;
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
 * Must be attached to an activity that implements OnVoucherSelectedListener, or onAttach throws.
 * State filled by one network callback is read by later click handlers, so fields rather than
 * locals carry it.
 */
public class Fragment13 extends Fragment {




    protected TextView tvVoucherType;
    protected TextView tvVoucherCat;
    protected EditText editTextVoucherType;
    protected EditText editTextVoucherCat;
    protected  EditText editTextVoucherName;
    protected TextView tvVoucherName;
    protected Button btnSubmitVoucherSelection;

    protected ArrayList<ListItems> voucherList;

    protected ArrayAdapter<?> arrayAdapterVoucherType;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_plan;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_topup;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_stv;



    protected String mErrorMessageTemplate;

    protected AlertDialog.Builder builderSingle;
    protected ProgressDialog dlgLoad;

    protected AlertDialog alertDialog_voucher;

    VoucherSelectionFragment mainFragment;


    /**
     * Position of the last tapped row, used as an index into vouchersJSONArray; rows are added in
     * array order, so a list position and an array index name the same voucher.
     */
    private int selectedVoucherIndex;

    Cursor cursor;
    SQLiteDatabase sqLiteDatabase;
    SqlDbHelper sqLiteHelper;




    /* asy task*/

    private AsyncTask<Void, Void, String> task;

    /**
     * Raw ROW array from the last voucher fetch, replaced whenever a fetch succeeds and parses.
     */
    private JSONArray vouchersJSONArray;


    /**
     * Set to "T" when a voucher is tapped and sent as the category path segment of the validation
     * URL.
     */
    private String topupOrRecharge;







    protected ArrayAdapter<String> listAdapter;

    String[] values = new String[] { "Android", "iPhone", "WindowsMobile",
            "Blackberry", "WebOS", "Ubuntu", "Windows7", "Max OS X",
            "Linux", "OS/2", "Ubuntu", "Windows7", "Max OS X", "Linux",
            "OS/2", "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2",
            "Android", "iPhone", "WindowsMobile" };


    /*/ Service parameters*/

    private String voucherType = null;
    private String voucherCategory = null;
    private String serviceType = "GSM";
    private String svc_type="PREPAID";
    /**
     * Denomination that validateUser puts into its validation URL.
     */
    private String denomValue= null;
    private String voucherName=null;
    private String voucherDescription=null;
    private String resp=null;
    private String additionalInfo=null;



    /**
     * Display rows built from vouchersJSONArray, one per entry in the same order, rebuilt on every
     * successful fetch.
     */
    ArrayList<ListItems> voucherDetailsList ;


    /**
     * Adapter bound to listViewCircles1 once the fetch has been parsed.
     */
    ListAdapteredit voucherListAdapter;

    private String selectedPlanId;

    // prepaid Recharge
    private String voucherTypeUrl ="circleid/" + RechargeActivity.circleId + "/zonecode/" + RechargeActivity.zoneCode + "/category/TOPUP/type/ TOPUP";

    /**
     * Package versionCode read in onCreateView.
     */
    int version;
    /**
     * Decimal text of version, sent as the plan_id query parameter in both payment URLs.
     */
    String version1;


    String addlinfo = null;



    /**
     * Private "contactPreferences" file holding the keys "contactno" and "emailid"; read by the
     * payment paths and written by onSave.
     */
    SharedPreferences preferences;

    /**
     * Cached copy of the saved email, re-read from preferences before each payment URL is built;
     * alertPay prefills its field from it.
     */
    String emailid;
    /**
     * Cached copy of the saved contact number, refreshed and used the same way as emailid.
     */
    String contactno;

    /**
     * Public no-argument constructor, which the fragment framework needs in order to re-create the
     * fragment.
     */
    public Fragment13() {

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



    /**
     * Returns the inflated view at once; the list is filled later, inside the GetVouchers
     * callback. With no connection only the NoInternet dialog is shown and the list stays empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment, container, false);
        // Local ListView captured by the fetch callback, which sets its adapter and click
        // listener.
        ListView listViewCircles1 = (ListView)view.findViewById(R.id.listViewCircles1);
        editTextVoucherName = (EditText) view.findViewById(R.id.enter_voucher_name);

        getResources();

        System.out.println("voucherTypeTOPUP");

        Context context = getActivity();
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        // If the own package is not found, version keeps its default 0 and version1 stays null.
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;
            version1 = Integer.toString(version);
            System.out.println("verbame234"+version1);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }




        // Assigned here, so every later reader of preferences depends on this view having been
        // created.
        preferences = getActivity().getSharedPreferences("contactPreferences", Context.MODE_PRIVATE);

        /*check internet avilability*/
        voucherTypeUrl ="circleid/" + RechargeActivity.circleId + "/zonecode/" + RechargeActivity.zoneCode + "/category/TOPUP" + "/type/TOPUP";
        System.out.println("test 3" +voucherTypeUrl);
        // Connectivity is checked before any request, and no loader dialog is shown when it fails.
        Boolean isInternetPresent = false;
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        NoInternet logo = new NoInternet(getActivity());
        if(isInternetPresent) {

            RestProcessor r = new RestProcessor();
            LayoutInflater viewLayoutInflater = LayoutInflater.from(getActivity());
            // The logo layout in a dialog with its background cleared serves as the loading
            // indicator; each branch of the callback below dismisses it.
            View alertInputPasswordView = viewLayoutInflater.inflate(R.layout.bsnllogo_alertdialog, null);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setView(alertInputPasswordView);
            final AlertDialog alertDialog1 = alertDialog.create();
            alertDialog1.show();
            alertDialog1.getWindow().getDecorView().setBackground(null);
            // The callback's IsSuccess flag separates transport success, which is then parsed,
            // from failure, which only toasts.
            r.GetVouchers(voucherTypeUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean IsSuccess, JSONObject data) {


                    getResources();
                    System.out.println("test66TOPUP");


                    // Dismissed before parsing, so a parse failure below still removes the loader.
                    if(IsSuccess){
                        /*progress bar stop*/
                        alertDialog1.dismiss();

                        try {


                            // ROWSET is read as text and re-parsed into an object, and its ROW is
                            // re-parsed into an array; a missing key, or a ROW that is one object
                            // instead of an array, throws and ends in the toast at the bottom of
                            // this block.
                            JSONObject lResponseJsonObj = new JSONObject(data.getString("ROWSET"));


                            vouchersJSONArray = new JSONArray(lResponseJsonObj.getString("ROW"));
                            System.out.println("voucher details list" + vouchersJSONArray);

                            System.out.println("test55TOPUP" );

                            // A fresh list is built on each fetch, so rows from an earlier
                            // response never carry over.
                            voucherDetailsList = new ArrayList<ListItems>();
                            voucherDetailsList.clear();

                            for(int i=0; i< vouchersJSONArray.length(); i++){

                                String get_des = "";

                                JSONObject vouchersObj1 = (JSONObject) vouchersJSONArray.get(i);
                                ListItems items = new ListItems();



                                // NAME and DENOM are required: if either is missing, getString
                                // throws and no adapter is set for the whole response.
                                items.setVoucherName(vouchersObj1.getString("NAME"));
                                items.setDenomValue(vouchersObj1.getString("DENOM"));

                                // VALIDITY, TALK_VALUE and REMARKS are optional and appended in
                                // that order; e.g. VALIDITY "30", TALK_VALUE "10" and REMARKS "x"
                                // give "VALIDITY : 30 Calender Days\nTalk Value : 10\nx", and a
                                // voucher with none of them gets "".
                                if(vouchersObj1.has("VALIDITY")){get_des = get_des+"VALIDITY"+" : " +vouchersObj1.getString("VALIDITY") + " Calender Days" + "\n";}



                                if(vouchersObj1.has("TALK_VALUE")){get_des = get_des+"Talk Value"+" : " +vouchersObj1.getString("TALK_VALUE")+ "\n";}


                                if(vouchersObj1.has("REMARKS")){get_des = get_des +vouchersObj1.getString("REMARKS");}


                                items.setVoucherDescription(get_des);



                                voucherDetailsList.add(items);



                                System.out.println("test55" + items);

                            }
                            // The adapter uses the application context and the top-up row layout,
                            // whose views must have the IDs read back in onItemClick.
                            voucherListAdapter = new ListAdapteredit(getActivity().getApplicationContext(),R.layout.customlistview_voucherdetailnewtopup,voucherDetailsList);
                            System.out.println("test557UTUUIOD977"+voucherListAdapter);
                            listViewCircles1.setAdapter(voucherListAdapter);


                            listViewCircles1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Stored so the matching raw JSON entry can be published
                                    // below.
                                    selectedVoucherIndex = position;

                                    getResources();
                                    // A second loader for the validation request; this local
                                    // alertDialog1 shadows the fetch loader of the enclosing
                                    // callback.
                                    LayoutInflater viewLayoutInflater1 = LayoutInflater.from(getActivity());
                                    View alertInputPasswordView = viewLayoutInflater1.inflate(R.layout.bsnllogo_alertdialog, null);
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                    alertDialog.setView(alertInputPasswordView);
                                    final AlertDialog alertDialog1 = alertDialog.create();
                                    alertDialog1.show();
                                    alertDialog1.getWindow().getDecorView().setBackground(null);

                                    // Name, amount, description and validity are read back from
                                    // the tapped row's views rather than from voucherDetailsList,
                                    // so they are whatever text the adapter rendered.
                                    TextView tv = (TextView) view.findViewById(R.id.textViewVoucherName);
                                    String vname = tv.getText().toString();

                                    TextView tv1 = (TextView) view.findViewById(R.id.textViewAmount);
                                    String vamount = tv1.getText().toString();
                                    System.out.println("denom balue" +vamount);

                                    TextView tv2 = (TextView) view.findViewById(R.id.textViewVoucherDesc);
                                    String addiotinalinfo = tv2.getText().toString();


                                    TextView tv3=(TextView)view.findViewById(R.id.myvalidity);
                                    String validity=tv3.getText().toString();

                                    System.out.println("DASFAFAFAFDFD"+addiotinalinfo);
                                    System.out.println("namett"+voucherName);

                                     // Category code sent to the validation service for this
                                     // top-up flow.
                                     topupOrRecharge = "T";
                                    try {
                                        // The raw JSON of the tapped voucher is exposed through
                                        // ScrollableTabsActivity's static field; if the lookup
                                        // throws, the field keeps whatever it held before.
                                        ScrollableTabsActivity.selectedVoucherObj = (JSONObject) vouchersJSONArray.get(selectedVoucherIndex);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    System.out.println("denomvalue566"+addiotinalinfo);
                                    alertDialog1.show();

                                    /*Validation*/
                                    RestProcessor r = new RestProcessor();
                                    // Produces a path such as
                                    // prepaidno/<mobileNo>/circlecode/<circleCode>/circleid/<circleId>/denomination/<vamount>/zonecode/<zoneCode>/category/T/svctype/GSM.
                                    String validationDetailsUrl="prepaidno" + "/" + RechargeActivity.mobileNo +"/circlecode" + "/" + RechargeActivity.circleCode+"/circleid" + "/" + RechargeActivity.circleId+"/denomination" + "/" +vamount +"/zonecode" + "/" + RechargeActivity.zoneCode +"/category" + "/" + topupOrRecharge + "/svctype"  + "/" + "GSM";
                                    System.out.println("validationDetailsUrl" + validationDetailsUrl);
                                    r.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {
                                        @Override
                                        public void OnCallbackResponse(Boolean IsSuccess, JSONObject data) {

                                            if (IsSuccess) {
                                                alertDialog1.dismiss();
                                                try {
                                                    // Unlike the fetch, ROW here is parsed as a single
                                                    // object carrying STATUS and, on rejection, REMARKS.
                                                    JSONObject lResponseJsonObj = new JSONObject(data.getString("ROWSET"));
                                                    JSONObject rows = new JSONObject(lResponseJsonObj.getString("ROW"));
                                                    String status = rows.getString("STATUS");
                                                    System.out.println("status" + status);


                                                    // The status check ignores case, so "success" also
                                                    // passes; the confirmation gets "TOPUP" as both its
                                                    // sTv and planId arguments.
                                                    if ("SUCCESS".equalsIgnoreCase(status)) {
                                                        alertDialog1.dismiss();


                                                        alertDialog_bbUserId(RechargeActivity.mobileNo,"TOPUP","TOPUP",vname,vamount,addiotinalinfo,validity);


                                                    }
                                                    else{
                                                        alertDialog1.dismiss();
                                                        // A non-success status shows the server's REMARKS
                                                        // text and ends there; no dialog follows.
                                                        mErrorMessageTemplate = rows.getString("REMARKS").toString();
                                                        ToastMsg.showToast(mErrorMessageTemplate.toString(),getActivity().getApplicationContext(),getActivity().getLayoutInflater());

                                                    }

                                                } catch (JSONException e) {


                                                    // Reached when ROWSET, ROW or STATUS is missing or
                                                    // unparsable in the validation reply.
                                                    Toast.makeText(getActivity().getApplicationContext(), "Please Select Correct Circle Name", Toast.LENGTH_LONG).show();
                                                    e.printStackTrace();

                                                }
                                            } else {
                                                Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();

                                                alertDialog1.dismiss();

                                            }
                                        }
                                    });



                                }
                            });

                        } catch (JSONException e1) {
                            // Reached when the voucher response cannot be parsed; the loader has
                            // already been dismissed above.
                            Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again." + "MARLOW ", Toast.LENGTH_LONG).show();
                            e1.printStackTrace();
                        }

                    }else {
                        // Transport failure: the loader is closed and no list is shown.
                        alertDialog1.dismiss();
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }

        else{
            logo.NoInternetDialog();
        }



        return view;


    }


    /*shows the selected plan and proceeds to payment*/
    private void alertDialog_bbUserId(String phoneNo, String sTv, String planId, String UserName, String denomination, String addinfo,String validity) {


        // sTv is sent as subCategory and planId as category in the payment query; UserName,
        // denomination, addinfo and validity only fill the dialog's text views.
        System.out.println("fwwwtw" + phoneNo + sTv + planId + UserName + denomination);

        LayoutInflater viewLayoutInflater = LayoutInflater.from(getActivity());
        // Confirmation layout with a cancel image and a "continue" text view that acts as the pay
        // button.
        View alertInputPasswordView = viewLayoutInflater.inflate(R.layout.activity_alertdialog, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setView(alertInputPasswordView);
        final AlertDialog alertDialog1 = alertDialog.create();
        ImageView cancel = (ImageView) alertInputPasswordView.findViewById(R.id.imgcancel);
        TextView pay = (TextView) alertInputPasswordView.findViewById(R.id.continue1);

        TextView planNameTxt=(TextView)alertInputPasswordView.findViewById(R.id.plannamealert);
        TextView denom=(TextView)alertInputPasswordView.findViewById(R.id.denomalert);
        TextView additionalInfo=(TextView)alertInputPasswordView.findViewById(R.id.addifinalinfoalert);
        TextView validityTxt=(TextView)alertInputPasswordView.findViewById(R.id.validityalert);

        planNameTxt.setText(UserName);
        denom.setText(denomination);
        System.out.println("sffww"+addinfo);
        additionalInfo.setText(addinfo);
        validityTxt.setText(validity);




        alertDialog1.show();
        // Shown first and positioned afterwards, which needs the dialog's window to exist.
        alertDialog1.getWindow().setGravity(Gravity.BOTTOM);


        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog1.dismiss();

            }
        });


        pay.setOnClickListener(new View.OnClickListener()

        {

            public void onClick(View v) {
                System.out.println("ryrutiyty" + phoneNo + sTv + planId + UserName + denomination + addinfo);


                try {

                    // Connectivity is checked again at tap time, since it may have changed after
                    // the list loaded.
                    Boolean isInternetPresent = false;
                    ConnectionDetector cd = new ConnectionDetector(getActivity());
                    isInternetPresent = cd.isConnectingToInternet();
                    NoInternet logo = new NoInternet(getActivity());
                    if (isInternetPresent) {


                        // Re-read on each tap so details saved through alertPay are picked up; a
                        // missing key yields "".
                        contactno = preferences.getString("contactno", "");
                        emailid = preferences.getString("emailid", "");

                        // E.g.
                        // phoneNo=<mobile>&Denom=110&ServiceType=GSM&category=TOPUP&subCategory=TOPUP&contactEmail=<encoded
                        // email>&contactNo=<number>&agency=APPAND&circle_id=..&circle_code=..&zone_code=..&plan_id=<version1>.
                        // Only the email goes through Uri.encode; the denomination and zone code
                        // are trimmed.
                        String paramurl = "phoneNo=" + phoneNo + "&Denom=" + denomination.trim()+ "&ServiceType=GSM" + "&category=" + planId + "&subCategory=" + sTv + "&contactEmail=" + Uri.encode(emailid) + "&contactNo="+ contactno+ "&agency=APPAND" + "&circle_id=" + RechargeActivity.circleId + "&circle_code=" + RechargeActivity.circleCode + "&zone_code=" + RechargeActivity.zoneCode.trim() + "&plan_id=" + version1;

                        System.out.println("dfqqfqhggfhgf" + paramurl);


                        if (contactno.trim().length() < 10 && emailid.trim().length() < 4) {
                            //no saved contact details yet
                            alertPay(getActivity(), phoneNo, RechargeActivity.zoneCode.trim(), denomination, "GSM", planId, "PREPAID", sTv);
                        } else {
                            // The webview activity receives the query string under "url_string"
                            // and the service type under "svc_type".
                            Intent i = new Intent(getActivity(),webview.class);
                            i.putExtra("url_string",paramurl);
                            i.putExtra("svc_type", "PREPAID");
                            startActivity(i);

                        }
                    }else {

                        logo.NoInternetDialog();


                    }

                }catch (Exception e){

                }

            }
        });


    }


    /**
     * Popup that collects a contact number and email before payment; the dialog stays open until
     * onSave accepts at least one field or the user cancels.
     */
    public void alertPay(final Context context, final String phoneno, final String circleZone, final String amount, final String serviceType, final String vcat, final String svctype, final String vsubcat) {


        LayoutInflater viewLayoutInflater = LayoutInflater.from(getActivity());
        View alertInputMobileNoView = viewLayoutInflater.inflate(R.layout.contact_details_popup, null);
        final EditText mobileNoEditText = (EditText) alertInputMobileNoView.findViewById(R.id.mobile_no_popup);
        final EditText emailEditText = (EditText) alertInputMobileNoView.findViewById(R.id.email_id_popup);
        Button cancel = (Button) alertInputMobileNoView.findViewById(R.id.button_cancel);
        Button save = (Button) alertInputMobileNoView.findViewById(R.id.button_save);

        // Prefilled from the cached fields, which the pay handler refreshed just before calling
        // here.
        mobileNoEditText.setText(contactno, TextView.BufferType.EDITABLE);
        emailEditText.setText(emailid, TextView.BufferType.EDITABLE);

        //Display alert message
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setView(alertInputMobileNoView);
        final AlertDialog alertDialog1 = alertDialog.create();
        // Background cleared after show, when the window's decor view exists.
        alertDialog1.show();
        alertDialog1.getWindow().getDecorView().setBackground(null);

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // After a successful save, preferences are re-read so the URL carries the stored
                // values, for example the trimmed number; a field that failed validation keeps its
                // earlier stored value.
                if (onSave(v.getContext(), mobileNoEditText.getText().toString(), emailEditText.getText().toString())) {
                    contactno = preferences.getString("contactno", "");
                    emailid = preferences.getString("emailid", "");
                    // Same query layout as the pay handler, but ServiceType, category and
                    // subCategory come from this method's parameters.
                    String paramurl = "phoneNo=" + phoneno + "&Denom=" + amount.trim()+ "&ServiceType=" + serviceType + "&category=" + vcat + "&subCategory=" + vsubcat + "&contactEmail=" + Uri.encode(emailid) + "&contactNo="+ contactno+ "&agency=APPAND" + "&circle_id=" + RechargeActivity.circleId + "&circle_code=" + RechargeActivity.circleCode + "&zone_code=" + RechargeActivity.zoneCode + "&plan_id=" + version1;

                    Intent i = new Intent(getActivity(),webview.class);
                    i.putExtra("url_string",paramurl);
                    i.putExtra("svc_type", svctype);
                    startActivity(i);
                    // The popup is closed only after the webview activity has been started.
                    alertDialog1.dismiss();
                }
            }
        });
    }

    /**
     * Each field is stored only if it validates, and each is committed synchronously on its own.
     * The number is validated and stored trimmed, so " 9876543210" is saved as "9876543210".
     * Returns true if either field was stored. The error toast shows only when neither was.
     */
    public boolean onSave(Context context, String contactno, String emailid) {
        SharedPreferences.Editor editor = preferences.edit();
        Boolean mobflag=false;
        boolean emailflag=false;
        // Trimmed input must be exactly ten ASCII digits, so "98765 43210" fails because of the
        // inner space.
        if(validateContactMobile(contactno.trim())) {
            editor.putString("contactno", contactno.trim());
            editor.commit();
            mobflag=true;
        }
        if(validateEmailId(emailid.trim())) {
            editor.putString("emailid", emailid);
            editor.commit();
            emailflag=true;
        }
        if((mobflag!=true)&&(!emailflag)) {

            mErrorMessageTemplate = getString(R.string.contact_details_error_pay);
            ToastMsg.showToast(mErrorMessageTemplate.toString(),context,getLayoutInflater());

        }
        return ((mobflag)||(emailflag));
    }

    public boolean validateEmailId(String emailid) {

        Pattern emailpattern=Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher emailmatcher=emailpattern.matcher(emailid);
        if(emailmatcher.matches())
            return true;
        return false;

    }
    /**
     * matches() tests the whole string, so "+919876543210" and nine-digit numbers fail; the method
     * is static, so it can be called without an instance.
     */
    public static boolean validateContactMobile(String MobileNo) {
        String MOBILE_PATTERN="[0-9]{10}";
        Pattern mobilepattern=Pattern.compile(MOBILE_PATTERN);
        Matcher mobilematcher=mobilepattern.matcher(MobileNo);
        if(mobilematcher.matches())
            return true;
        return false;
    }

    /**
     * Same validation request as the tap handler, but built from the denomValue and
     * topupOrRecharge fields. It reports only a rejection or failure and opens no dialog on
     * SUCCESS.
     */
    private void validateUser() {


        boolean isInternetPresent = false;
        ConnectionDetector cd = new ConnectionDetector(
                getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        NoInternet logo = new NoInternet(getActivity().getApplicationContext());
        if(isInternetPresent) {

            /*Validation*/
            RestProcessor r = new RestProcessor();
            // Same path layout as the tap handler's URL, with denomValue in the denomination
            // segment.
            String validationDetailsUrl="prepaidno" + "/" + RechargeActivity.mobileNo +"/circlecode" + "/" +RechargeActivity.circleCode+"/circleid" + "/" + RechargeActivity.circleId+"/denomination" + "/" +denomValue+"/zonecode" + "/" + RechargeActivity.zoneCode+"/category" + "/" + topupOrRecharge + "/svctype"  + "/" + "GSM";
            System.out.println("validationDetailsUrl" + validationDetailsUrl);
            r.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean IsSuccess, JSONObject data) {

                    if(IsSuccess){
                        try {
                            JSONObject lResponseJsonObj = new JSONObject(data.getString("ROWSET"));
                            JSONObject rows = new JSONObject(lResponseJsonObj.getString("ROW"));
                            String status=rows .getString("STATUS");
                            System.out.println("status" + status);


                            // Only a non-success status is reported, using the server's REMARKS
                            // text.
                            if(!"SUCCESS".equalsIgnoreCase(status)){
                                mErrorMessageTemplate = rows.getString("REMARKS").toString();
                                ToastMsg.showToast(mErrorMessageTemplate.toString(),getActivity().getApplicationContext(),getActivity().getLayoutInflater());

                            }

                        } catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again." , Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }else {
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else{
            logo.NoInternetDialog();
        }




    }
    /**
     * Resets the title on the activity's static toolbar each time the fragment becomes visible.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        NavigationDrawerMainActivity.toolBarTitle.setText("PrePaid Recharge");
    }

    /**
     * Host activity as the voucher-selection callback, set in onAttach.
     */
    OnVoucherSelectedListener listener;

    /**
     * Attaching to an activity that does not implement OnVoucherSelectedListener throws
     * ClassCastException, so this fragment can be hosted only by such an activity.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if(activity instanceof OnVoucherSelectedListener)
        {
            listener=(OnVoucherSelectedListener)activity;
        }
        else
        {
            throw new ClassCastException(activity.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
        }
    }
    /**
     * Callback a host implements to receive the six recharge details as strings.
     */
    public interface OnVoucherSelectedListener
    {
        public void rechargeDetailsDisplay(String mobileNo,String circleZone,String amount,String serviceType,String category,String subCategory);
    }


}
