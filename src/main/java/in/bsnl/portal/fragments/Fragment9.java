/*
 * Shows a list of one kind of top-up voucher fetched from a REST service, checks a tapped voucher
 * against the prepaid number, and hands the chosen plan to the webview activity for payment.
 * Circle, zone and mobile number come from static fields of RechargeActivity. onCreateView starts
 * the voucher fetch, and its callback fills the list. A row tap runs RestProcessor.ValidateUser,
 * and on a SUCCESS status opens the confirmation sheet built by alertDialog_bbUserId. Its pay-now
 * button either launches the webview with a query string at once or, when no usable contact
 * details are stored, first goes through alertPay and onSave. The contact number and e-mail live
 * in the "contactPreferences" shared preferences and are mirrored in the contactno and emailid
 * fields.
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

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.webview;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListAdapteredit;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.SqlDbHelper;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment9
        extends Fragment
{

    String[]				  values									= {
            "Android", "iPhone", "WindowsMobile", "Blackberry", "WebOS",
            "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2", "Ubuntu", "Windows7", "Max OS X",
            "Linux", "OS/2", "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2", "Android", "iPhone",
            "WindowsMobile"
    };
    protected ArrayList <ListItems>      voucherList;
    public static Context     context_s;
    SqlDbHelper               sqLiteHelper;
    SQLiteDatabase            sqLiteDatabase;
    private String            selectedPlanId;
    private String            voucherType								= null;
    private String            voucherCategory							= null;
    private String            serviceType								= "GSM";
    private String            svc_type									= "PREPAID";
    private String            denomValue								= null;
    private String            voucherName								= null;
    private String            voucherDescription						= null;
    private AsyncTask<Void, Void, String> task;
    private String            resp =null,additionalInfo=null;
    Cursor cursor;
    SharedPreferences         preferences;
    VoucherSelectionFragment  mainFragment;
    private int               selectedVoucherIndex;
    /**
     * This value is computed when the fragment is constructed, but onCreateView replaces it with
     * the FULLTALK path before the only fetch that reads it.
     */
    private String            voucherTypeUrl = "circleid/"+RechargeActivity.circleId+"/zonecode/"+RechargeActivity.zoneCode+"/"+"category/TOPUP/type/ TOPUP";
    protected TextView        tvVoucherCat, tvVoucherType, tvVoucherName;
    protected EditText        editTextVoucherCat, editTextVoucherType, editTextVoucherName;
    protected Button          btnSubmitVoucherSelection;
    protected ArrayAdapter <?> arrayAdapterVoucherCat_plan;
    protected ArrayAdapter <?> arrayAdapterVoucherType;
    protected ArrayAdapter <?> arrayAdapterVoucherCat_stv;
    protected ArrayAdapter <?> arrayAdapterVoucherCat_topup;
    protected AlertDialog	  alertDialog_voucher;
    protected AlertDialog.Builder builderSingle;
    protected ArrayAdapter <String>	ListAdapteredit;
    protected String		  mErrorMessageTemplate;
    /**
     * Holds the ROW array from the latest successful voucher response and is replaced on each
     * fetch.
     */
    private JSONArray                        vouchersJSONArray;
    /**
     * version1 is set in onCreateView and stays null if the package lookup fails. contactno and
     * emailid are loaded on pay now and then used to prefill the contact popup.
     */
    String					  tag1, version1, emailid, contactno;
    protected ProgressDialog		dlgLoad;
    ProgressDialog dialog;
    String addlinfo =null;



    /**
     * Rebuilt on every successful fetch, in the same order as the ROW array, and shared with the
     * adapter that backs the list.
     */
    ArrayList<ListItems> voucherDetailsList;
    ListAdapteredit   voucherListAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The host activity must implement this, because onAttach refuses any other host.
     */
    public interface OnVoucherSelectedListener {

        void rechargeDetailsDisplay(String mobileno,String zonecode, String circleId, String denomvalue, String voucherCat, String voucherSubCat);

    }
    OnVoucherSelectedListener listener;

    Toolbar toolbar;


/**
 * Returns the inflated view at once, while the voucher list is filled later from the network
 * callback. When there is no connectivity, only the no-internet dialog is shown and the list stays
 * empty.
 */
@Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


            final View rootView = inflater.inflate(R.layout.fragment,
                    container, false);
    final ListView listViewCircles1 = (ListView) rootView.findViewById(R.id.listViewCircles1);
    editTextVoucherName = (EditText) rootView.findViewById(R.id.enter_voucher_name);
    // The contact details that pay now and the contact popup read and save.
    preferences = getActivity().getSharedPreferences("contactPreferences", Context.MODE_PRIVATE);
    try {
        // The app's versionCode, which the payment query sends as plan_id.
        version1 = Integer.toString(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode);
    } catch (PackageManager.NameNotFoundException e) {
        // On this path version1 stays null, so string concatenation later sends the text
        // "plan_id=null".
        e.printStackTrace();
    }

        this.getResources();
        System.out.println("SOBAHNFULLTALKFULLTALK");
        // The path asks for category TOPUP and type FULLTALK for the current circle and zone, so
        // RechargeActivity.circleId and zoneCode must already be set when this view is created.
        voucherTypeUrl = "circleid/"+RechargeActivity.circleId+"/zonecode/"+RechargeActivity.zoneCode+"/"+"category/TOPUP/type/FULLTALK";
        System.out.println("FULLTALK"+voucherTypeUrl);

    Boolean VNF = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
    NoInternet noInternet = new NoInternet(getActivity());

    if(VNF)
    {

        RestProcessor restProcessor = new RestProcessor();
        LayoutInflater inflatebb = LayoutInflater.from(getActivity());
        // One dialog instance is reused. It is shown while vouchers load, shown again on each row
        // tap while validation runs, and dismissed in the matching callbacks.
        final View rootVieww = inflatebb.inflate(R.layout.bsnllogo_alertdialog_validating, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(rootVieww);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        // Clears the decor background so only the inflated layout's own drawing shows.
        alertDialog.getWindow().getDecorView().setBackground(null);




        // The response is expected as ROWSET holding ROW, a JSON array of voucher objects. Both
        // levels are read with getString and parsed again from that string form.
        restProcessor.GetVouchers(voucherTypeUrl, new RestProcessor.Callback() {
            @Override
            public void OnCallbackResponse(Boolean success, JSONObject responseObject) {



                getResources();

                System.out.println("FULLTALKFULLTALK");
                if (success) {
                    alertDialog.dismiss();
                    JSONObject voucherSplitListObject;
                    try {
                        voucherSplitListObject = new JSONObject(responseObject.getString("ROWSET"));
                        vouchersJSONArray = new JSONArray(voucherSplitListObject.getString("ROW"));
                        System.out.println("voucher details list" + vouchersJSONArray);
                        System.out.println("test55FULLTALK");
                        voucherDetailsList = new ArrayList<ListItems>();
                        voucherDetailsList.clear();
                        // NAME and DENOM are required. If either is missing, getString throws and
                        // the whole list is dropped with the catch toast below. VALIDITY,
                        // TALK_VALUE and REMARKS are optional and add text only when present.
                        for (int i = 0; i < vouchersJSONArray.length(); i++) {
                            JSONObject voucher = (JSONObject) vouchersJSONArray.get(i);
                            ListItems listItems = new ListItems();
                            listItems.setVoucherName((voucher.getString("NAME")));
                            listItems.setDenomValue((voucher.getString("DENOM")));
                            String valid="",talk="",rem="";
                            if(voucher.has("VALIDITY"))
                                valid="VALIDITY : "+voucher.getString("VALIDITY") + " "+"Calender Days"+"\n";
                            if(voucher.has("TALK_VALUE"))
                                talk="Talk Value"+" : "+voucher.getString("TALK_VALUE")+"\n";
                            if(voucher.has("REMARKS"))
                                rem=voucher.getString("REMARKS");

                            // For example, VALIDITY "30", TALK_VALUE "100" and no REMARKS give
                            // "VALIDITY : 30 Calender Days\nTalk Value : 100\n".
                            listItems.setVoucherDescription(valid+talk+rem);


                            voucherDetailsList.add(listItems);
                            System.out.println("FULLTALK" + listItems);

                        }



                        // The application context is used here, so the row views are inflated
                        // without the activity's theme.
                        voucherListAdapter = new ListAdapteredit(getActivity().getApplicationContext(),
                                R.layout.customlistview_voucherdetailnew1, voucherDetailsList);

                        System.out.println("FULLTALK" + voucherListAdapter);

                        listViewCircles1.setAdapter(voucherListAdapter);
                        listViewCircles1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                selectedVoucherIndex = position;
                                getResources();



                                alertDialog.show();
                                // Name, amount, description and validity are read back from the
                                // tapped row's views, not from voucherDetailsList. They are
                                // therefore whatever ListAdapteredit wrote into those views.
                                final String vname = ((TextView) view.findViewById(R.id.textViewVoucherName)).getText().toString();
                                final String vamount = ((TextView)view.findViewById(R.id.textViewAmount)).getText().toString();
                                System.out.println("denom balue"+vamount);
                                final String additionalInfo = ((TextView)view.findViewById(R.id.textViewVoucherDesc)).getText().toString();
                                final String myvalidity1 = ((TextView)view.findViewById(R.id.myvalidity)).getText().toString();

                                System.out.println("namett" + additionalInfo);

                                // The validation request always uses category "T" and service type
                                // GSM, whatever voucher was tapped.
                                topupOrRecharge ="T";
                                RestProcessor  restProcessor = new RestProcessor();
                                // vamount is inserted as displayed, without trimming or
                                // URL-encoding, as the denomination path segment.
                                String validationDetailsUrl = "prepaidno/"+RechargeActivity.mobileNo+"/circlecode/"+RechargeActivity.circleCode+"/circleid/"+RechargeActivity.circleId+"/denomination/"+vamount+"/zonecode/"+RechargeActivity.zoneCode+"/category/"+topupOrRecharge+"/svctype/"+"GSM";
                                System.out.println("validationDetailsUrl" + validationDetailsUrl);


                                // Here ROWSET.ROW is a single object, not an array. A STATUS of
                                // SUCCESS, compared case-insensitively, opens the confirmation
                                // sheet. Any other status shows the service's REMARKS text.
                                restProcessor.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {
                                    @Override
                                    public void OnCallbackResponse(Boolean success, JSONObject responseObject) {
                                        if (success) {
                                            alertDialog.dismiss();
                                            JSONObject outputMessage;
                                            try {

                                                outputMessage = new JSONObject(responseObject.getString("ROWSET"));
                                                JSONObject status = new JSONObject(outputMessage.getString("ROW"));
                                                String statusValRechargePaid = status.getString("STATUS");
                                                System.out.println("status" + statusValRechargePaid);
                                                if ("SUCCESS".equalsIgnoreCase(statusValRechargePaid)) {

                                                    // "FULLTALK" and "TOPUP" end up as the subCategory
                                                    // and category fields of the payment query string.
                                                    alertDialog_bbUserId(RechargeActivity.mobileNo, "FULLTALK", "TOPUP", vname,vamount,additionalInfo,myvalidity1);


                                                } else {
                                                    mErrorMessageTemplate = status.getString("REMARKS").toString();
                                                    ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());


                                                }
                                            } catch (JSONException e) {
                                                // Raised when ROWSET, ROW, STATUS or REMARKS is
                                                // missing or unparsable. The validating dialog stays
                                                // open on this path.
                                                Toast.makeText(getActivity().getApplicationContext(), "Please Select Correct Circle Name.", Toast.LENGTH_LONG).show();
                                                e.printStackTrace();

                                            }

                                        } else {
                                            Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                                            alertDialog.dismiss();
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
                    // Any exception here is ignored, for example one from getActivity() returning
                    // null after the fragment has been detached.
                    try {
                        alertDialog.dismiss();
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                }
            }
        });


    }

    else
    {
        noInternet.NoInternetDialog();

    }


            return rootView;
        }
/**
 * Builds a bottom-anchored, full-width confirmation dialog showing plan name, amount, description
 * and validity. Cancel only dismisses it. Pay now rechecks connectivity and then either collects
 * contact details through alertPay or launches the webview directly.
 */
private void alertDialog_bbUserId(final String mobileno, String voucherType, String voucherCategory, final String v_name , final String vamount, final String addition, final String myvalid)
{

    System.out.println("fwwwtw"+mobileno+voucherType+voucherCategory+v_name+vamount);

    LayoutInflater inflate = LayoutInflater.from(getActivity());
    final View rootView = inflate.inflate(
            R.layout.activity_alertdialog, null);
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setView(rootView);
    final AlertDialog alertDialog_consent = builder.create();

    ImageView imgCancel=(ImageView)rootView.findViewById(R.id.imgcancel);
    TextView textpayNow=(TextView)rootView.findViewById(R.id.continue1);

    TextView plannme = (TextView)rootView.findViewById(R.id.plannamealert);
    TextView denomm = (TextView)rootView.findViewById(R.id.denomalert);
    TextView addifinnal = (TextView)rootView.findViewById(R.id.addifinalinfoalert);
    TextView validdate = (TextView)rootView.findViewById(R.id.validityalert);
    plannme.setText(v_name);
    denomm.setText(vamount);
    System.out.println("sffww"+addition);
    addifinnal.setText(addition);
    validdate.setText(myvalid);



    // The window is adjusted after show(). Copying the current attributes first keeps every other
    // setting and changes only width and height.
    alertDialog_consent.show();
    alertDialog_consent.getWindow().setGravity(Gravity.BOTTOM);


    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    Window window = alertDialog_consent.getWindow();
    // A ColorDrawable with colour 0 is fully transparent, so only the layout's own background is
    // visible.
    alertDialog_consent.getWindow().setBackgroundDrawable(new
            ColorDrawable(0));
    layoutParams.copyFrom(window.getAttributes());
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    window.setAttributes(layoutParams);


    imgCancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            alertDialog_consent.dismiss();
        }
    });
    textpayNow.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            System.out.println("ryrutiyty"+mobileno+voucherType+voucherCategory+v_name+vamount+addition);
            // Every exception in this handler is discarded, so a failure here leaves the click
            // with no visible effect.
            try
            {
                Boolean VNF = new ConnectionDetector(getActivity()).isConnectingToInternet();
                NoInternet noInternet = new NoInternet(getActivity());

                if(VNF)
                {

                    // Empty strings are the defaults, so with nothing stored both lengths are 0
                    // and the contact popup is shown.
                    contactno = preferences.getString("contactno","");
                    emailid = preferences.getString("emailid","");
                    // If zoneCode is null, trim() throws and the catch below silently ends the
                    // click.
                    String zonecode = RechargeActivity.zoneCode.trim().toString();
                    // Only the e-mail is URL-encoded. Everything else is concatenated as is, with
                    // the amount trimmed, so for example " 110 " is sent as Denom=110.
                    String url_string = ("phoneNo="+mobileno+"&Denom="+vamount.trim()+"&ServiceType="+"GSM"+"&category="+voucherCategory+"&subCategory="+voucherType+"&contactEmail="+Uri.encode(emailid)+"&contactNo="+contactno+"&agency=APPAND&circle_id="+RechargeActivity.circleId+"&circle_code="+RechargeActivity.circleCode+"&zone_code="+zonecode+"&plan_id="+version1);
                    System.out.println("dfqqfqhggfhgf"+url_string);
                    // Ask for contact details first when neither a usable number nor e-mail is stored
                    if(contactno.trim().length()<10 && emailid.trim().length()<4)
                    {
                        alertPay(getActivity(), mobileno, zonecode, vamount,"GSM", voucherCategory, "PREPAID",voucherType);
                    }
                    else
                    {
                        // The webview activity receives the raw query string and the fixed service
                        // type PREPAID as extras.
                        Intent intent = new Intent(getActivity(), webview.class);
                        intent.putExtra("url_string", url_string);
                        intent.putExtra("svc_type", "PREPAID");
                        startActivity(intent);
                    }

                }
                else
                {
                    noInternet.NoInternetDialog();

                }
            }catch(Exception e){
            }
        }
    });

}
    /**
     * Shows a contact popup prefilled from the contactno and emailid fields. Cancel dismisses it
     * without paying. Save launches payment only when onSave accepts at least one of the two
     * values.
     */
    public void alertPay(final Context context, final String phoneno, final String zonecode, final String denom, final String serviceType, final String vouchercategory, final String svctype, final String voucSubcate)
    {
        LayoutInflater inflatec = LayoutInflater.from(getActivity());
        final View rootViewc = inflatec
                .inflate(R.layout.contact_details_popup, null);
        final EditText mobile_no = (EditText) rootViewc
                .findViewById(R.id.mobile_no_popup);
        final EditText email_id = (EditText) rootViewc
                .findViewById(R.id.email_id_popup);
        Button btncancelcon = (Button) rootViewc
                .findViewById(R.id.button_cancel);
        Button btnsavecon = (Button) rootViewc
                .findViewById(R.id.button_save);
        mobile_no.setText(contactno, TextView.BufferType.EDITABLE);
        email_id.setText(emailid, TextView.BufferType.EDITABLE);

        AlertDialog.Builder dialogcbuilder = new AlertDialog.Builder(getActivity());

        dialogcbuilder.setView(rootViewc);
        final AlertDialog alertDialogc = dialogcbuilder.create();

        alertDialogc.show();

        // As with the validating dialog, only the inflated layout is visible.
        alertDialogc.getWindow().getDecorView().setBackground(null);
        btncancelcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialogc.dismiss();
            }
        });

        btnsavecon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // onSave stores each valid value independently and reports success if either is
                // valid, so payment can start with just one of them updated.
                if(onSave(v.getContext(), mobile_no.getText().toString(), email_id.getText().toString()))
                {
                    // Both values are read again because onSave may have stored only one. The
                    // other keeps its earlier stored value, for example "" when it was never
                    // saved.
                    contactno = preferences.getString("contactno","");
                    emailid = preferences.getString("emailid","");
                    String url_string = ("phoneNo="+phoneno+"&Denom="+denom.trim()+"&ServiceType="+serviceType+"&category="+vouchercategory+"&subCategory="+voucSubcate+"&contactEmail="+Uri.encode(emailid)+"&contactNo="+contactno+"&agency=APPAND&circle_id="+RechargeActivity.circleId+"&circle_code="+RechargeActivity.circleCode+"&zone_code="+RechargeActivity.zoneCode+"&plan_id="+version1);
                    Intent intent = new Intent(getActivity(), webview.class);
                    intent.putExtra("url_string", url_string);
                    intent.putExtra("svc_type", svctype);
                    startActivity(intent);
                    alertDialogc.dismiss();
                }
            }
        });
    }
    /**
     * Validates the number and the e-mail separately and writes each valid one to preferences. It
     * returns true if at least one is valid and shows an error toast only when both fail. The
     * number is stored trimmed. The e-mail is checked after trimming but stored exactly as
     * entered.
     */
    public boolean onSave(Context context, String mobilenumber, String emailid)
    {
        boolean result = false;
        boolean isValidmobile = false, isValidemail = false;
        SharedPreferences.Editor editor = preferences.edit();

        if (validateContactMobile((mobilenumber.trim())))
        {
            isValidmobile = true;

            editor.putString("contactno", mobilenumber.trim());
            // commit() writes synchronously, so the values are in preferences before the caller
            // reads them back.
            editor.commit();

        }
        if (validateEmailId((emailid.trim())))
        {
            isValidemail = true;

            editor.putString("emailid", emailid);
            editor.commit();


        }
        if (!isValidmobile && !isValidemail)
        {
            mErrorMessageTemplate = getString(R.string.contact_details_error_pay);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), context, getLayoutInflater());
        }

        if (isValidmobile || isValidemail)
        {
            result = true;
        }

        return result;

    }
    /**
     * Set to "T" just before each validation request and used only to build that URL.
     */
    private String topupOrRecharge;


    public boolean validateEmailId(String email_s)
    {
        String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
                "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(emailPattern);
        return pattern.matcher(email_s).matches();
    }

    /**
     * matches() requires the whole string to be exactly ten ASCII digits. For example "9876543210"
     * passes, while "+919876543210" and "98765 43210" fail.
     */
    public static boolean validateContactMobile(final String mobilenumber)
    {
        String phonePattern = "[0-9]{10}";

        Pattern pattern = Pattern.compile(phonePattern);
        return pattern.matcher(mobilenumber).matches();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Writes the title through a static TextView on the host activity, so that field must
        // already be initialised when this fragment resumes.
        NavigationDrawerMainActivity.toolBarTitle.setText("PrePaid Recharge");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity that does not implement OnVoucherSelectedListener throws
        // ClassCastException right away, before the listener field is set.
        if(!(activity instanceof OnVoucherSelectedListener)) {
            throw new ClassCastException(activity.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
        }

        listener = (OnVoucherSelectedListener) activity;
    }

}
