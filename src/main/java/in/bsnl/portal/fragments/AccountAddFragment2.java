/*
 * Links a service account to the user id kept in shared preferences. A category spinner picks the
 * kind of service, and onSubmit reads the entry fields, builds a REST path that ends in a
 * URI-encoded nickname, and sends it through RestProcessor; when a reply contains SUCCESS,
 * content_frame is swapped to HomeFragment. A circle spinner, filled from the Singleton's circle
 * array, supplies the circle code, circle id and zone code used by the ESZ and prepaid paths. A
 * separate OTP path asks for a code over REST for the prepaid position, or over SOAP in OtpTask
 * otherwise, and a bill-lookup path parses XML and, on SUCCESS, writes a row to the local
 * USER_ACCOUNTS table. Steps pass data through instance fields, so each field a helper reads must
 * be set first, and dlgLoad is the one progress dialog that every branch dismisses.
 */
package in.bsnl.portal.fragments;

import in.bsnl.portal.rest.Urls;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;

import in.bsnl.portal.bsnlportal.AccountsActivity;
import in.bsnl.portal.bsnlportal.BillPayActivity;
import in.bsnl.portal.bsnlportal.ComplaintsActivity;
import in.bsnl.portal.bsnlportal.PrepaidInActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.Singleton;
import in.bsnl.portal.bsnlportal.UsageActivity;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ItemMaster;
import in.bsnl.portal.others.ItemXMLHandler;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Fragment whose host activity must provide the content_frame container that successful adds
 * replace with HomeFragment; the host's add menu is hidden only for the activity types listed in
 * disableAddMenu.
 */
public class AccountAddFragment2 extends Fragment {
    private static final String TAG = "AccountAddFragment2";

    /**
     * Static, so the host name read from resources in onActivityCreated is shared by every
     * instance of this fragment; ipAddress_cc and ipAddress_1 follow the same rule.
     */
    public static String ipAddress;
    /**
     * Full request URL read by BillFetchTask and BillFetchTask1; alertDialogAccount assigns it
     * just before it starts BillFetchTask.
     */
    protected String BSNL_FEED_URI;
    protected EditText editTextStd;
    protected EditText editTextPh;
    protected EditText editTextPh2;
    protected EditText editTextAcc;
    protected EditText editTextAcc1;
    protected EditText editTextOtp;
    private Spinner spinnerCategory;
    protected Button submit;
    protected Button btnGenerateOtp;
    protected LinearLayout ll_EdittextStdcode;
    protected LinearLayout ll_editTextPhNo;
    protected LinearLayout ll_textViewPhNo;
    protected LinearLayout ll_editTextAccNo;
    protected LinearLayout ll_textViewAccNo;
    protected LinearLayout llOtpTextView, llOtpEditText, llBtnOtp;
    protected TextView statusMsg;
    protected LinearLayout messageLayout;
    protected TextView textViewStdCode;
    protected TextView textViewPh;
    protected TextView textViewAccNo;
    protected CheckBox chkOtp;
    /**
     * Set by the caller before the view is created; when it is non-null, onCreateView preselects
     * category position 3, and onDestroy clears it again.
     */
    public String typeToDisplay;
    public static String ipAddress_cc;
    public static String ipAddress_1;
    protected String URL1;
    /**
     * Maps each mobile number to the last OTP that parseOtpXML stored for it; a second request for
     * the same number overwrites the earlier entry.
     */
    protected HashMap mobNoAndOtp = new HashMap();
    /**
     * std, phone and account carry the entered values from onSubmit to the request builders and to
     * the USER_ACCOUNTS insert, so they must be assigned before those run.
     */
    protected String std = "";
    protected String phone = "";
    protected String account = "";
    protected String status_msg;
    protected String acc_type;
    protected String remark_msg;
    protected String mobile_number;
    protected String phone_no;
    protected String acc_no;
    protected String bill_no;
    protected String amt_due;
    protected String due_date;
    protected String cust_name;
    /**
     * Endpoint used by the no-argument getOtpDetails; it starts out empty.
     */
    String otpDetailsUrl = "";
    String Display_mode = "";
    protected String account_number;
    ArrayList<ListItems> voucherDetailsList;
    SQLiteDatabase db;
    /**
     * Single progress dialog shared by all request paths. onSubmit, OnGenerateOtp and
     * getOtpDetails() each replace it, and every callback dismisses whichever instance is current
     * at that moment.
     */
    protected ProgressDialog dlgLoad;
    /**
     * Stores the error message to be displayed
     */
    protected String mErrorMessageTemplate;
    /**
     * Service type key. onCreateView resets it to null and onSubmit sets GSM or WMX;
     * parseBillDetailXML, resetDisplay and the info dialogs read it.
     */
    String svc_type;
    String SelectedCircleName = null;
    private Spinner spinnerCircle;
    private RelativeLayout spinnerCircleLayout;

    /**
     * Circle entry matched by name in the circle spinner listener, or null while the placeholder
     * is selected.
     */
    JSONObject selected_circle_object = null;
    JSONArray circlesJsonArray;
    private String mobileNoForOTP;
    String otp_resp;
    /**
     * OTP taken from the prepaid REST reply in getOtpDetails(String).
     */
    private String prepaidOTPReceived;
    protected ArrayList<HashMap<String, Object>> items;
    protected String statusmsg;
    protected String remarksmsg;
    /**
     * resetDisplay notifies this listener after a SUCCESS row has been inserted.
     */
    private OnAccountAddedListener listener;

    /**
     * The one AsyncTask that the progress dialog's cancel handlers can stop. It holds whichever
     * OtpTask or BillFetchTask was started last; the REST requests are not tracked here.
     */
    private AsyncTask<Void, Void, String> task;
    /**
     * Set from the SOAP OTP reply, and emptied again when that reply is not SUCCESS.
     */
    private String otpReceived = null;
    private String otpEntered = null;
    private String mobileNo = null;
    private String confMobileNo = null;
    private String status = null;
    private String remarks = null;
    /**
     * CDR phone key built in onSubmit as std followed by phone with no separator; billFetchTask
     * reads it.
     */
    String std_phon = null;
    private String message = null;
    /**
     * Raw reply stored by BillFetchTask and BillFetchTask1; an empty string stands for a failed
     * fetch.
     */
    private String resp = null;
    protected String userid = "";
    private AdView mAdView320_150;
    protected LinearLayout adMobViewContainer;
    SimpleAdapter adapter;
    private JSONArray vouchersJSONArray;
    String testp;
    String sqlphone;
    SharedPreferences sharedPreferences;
    private String str;

    private static boolean GSM_PREPAID_CONTROL = true;
    Context mContext;
    public AccountAddFragment2() {
        // Required empty public constructor
    }


    /**
     * Inflates the add form, hides the host's add menu, wires the info icon and the submit button,
     * and fills the circle spinner. All other inputs keep the state the layout declares, apart
     * from the visibility and input-type changes made here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_accountadd2, container, false);
        // Runs before any view lookup because it only needs the attached activity, not the
        // inflated layout.
        disableAddMenu();

        SharedPreferences prefs= getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        prefs.getString("userid", "");

        textViewStdCode = (TextView)rootView.findViewById(R.id.stdCode_TextView);
        textViewPh = (TextView)rootView.findViewById(R.id.txtViewPhNo);
        textViewAccNo = (TextView)rootView.findViewById(R.id.textViewAccNo);
        // The message view is looked up by an id from a library resource class rather than the
        // app's R.
        statusMsg = (TextView)rootView.findViewById(com.ca.commonsdk.R.id.message);
        // The labels start hidden; spinnerPosition is the method that shows them and relabels them
        // for the mobile-number form.
        textViewStdCode.setVisibility(View.GONE);
        textViewPh.setVisibility(View.GONE);
        textViewAccNo.setVisibility(View.GONE);
        editTextStd = (EditText)rootView.findViewById(R.id.enter_std_code);
        editTextPh = (EditText)rootView.findViewById(R.id.enter_ph_no);
        editTextPh2 = (EditText)rootView.findViewById(R.id.enter_ph_no1);
        editTextAcc = (EditText)rootView.findViewById(R.id.enter_acc_no);
        editTextAcc1 = (EditText)rootView.findViewById(R.id.enter_acc_no1);
        editTextOtp = (EditText)rootView.findViewById(R.id.editTextOtp);
        chkOtp = (CheckBox)rootView.findViewById(R.id.chkOtp);
        ll_EdittextStdcode = (LinearLayout)rootView.findViewById(R.id.ll_edittext_stdcode);
        llOtpTextView = (LinearLayout)rootView.findViewById(R.id.ll_otp_textview);
        llOtpTextView.setVisibility(View.GONE);
        llOtpEditText = (LinearLayout)rootView.findViewById(R.id.ll_otp_edittext);
        llBtnOtp = (LinearLayout)rootView.findViewById(R.id.llBtnOtp);
        ll_textViewPhNo = (LinearLayout)rootView.findViewById(R.id.ll_textViewPhNo);
        ll_textViewPhNo.setVisibility(View.GONE);
        ll_editTextPhNo = (LinearLayout)rootView.findViewById(R.id.ll_editTextPhNo);
        ll_textViewAccNo = (LinearLayout)rootView.findViewById(R.id.ll_textViewAccNo);
        ll_textViewAccNo.setVisibility(View.VISIBLE);
        ll_editTextAccNo = (LinearLayout)rootView.findViewById(R.id.ll_editTextAccNo);
        messageLayout = (LinearLayout)rootView.findViewById(R.id.messagelayout);
        ImageView infoIcon = (ImageView) rootView.findViewById(R.id.info_icon_acc);
        // The info icon opens onAccountInfo, whose text depends on svc_type at the moment of the
        // tap.
        infoIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onAccountInfo(v);
            }
        });
        spinnerCategory = (Spinner)rootView.findViewById(R.id.category);
        FragmentActivity activity = getActivity();
        // Recharge and prepaid hosts open on category position 6, which onSubmit handles as the
        // prepaid request.
        if(activity instanceof RechargeActivity || activity instanceof PrepaidInActivity){
            spinnerCategory.setSelection(6);
        }
        // Runs after the host check, so a non-null typeToDisplay wins and leaves position 3, the
        // GSM branch of onSubmit.
        if(typeToDisplay != null)
            spinnerCategory.setSelection(3);

        // Every submission goes through onSubmit, which chooses its branch from the category
        // position at the moment of the tap.
        submit = (Button) rootView.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSubmit(v);
            }
        });

        // Two-letter codes with XX first, the same marker the circle listener uses when no circle
        // is selected.
        circleCodes = new String[] {
                "XX", "AN", "AP", "AS", "BR", "CH", "CN", "GJ", "HA", "HP", "JH", "JK",
                "KL", "KO", "KT", "MH", "MP", "N1", "N2", "OR", "PB", "RJ", "TN", "UE",
                "UT", "UW", "WB"
        };

        spinnerCircle = (Spinner) rootView.findViewById(R.id.spinnerCircle);
        spinnerCircleLayout = (RelativeLayout) rootView.findViewById(R.id.spinnerCircle_layout);
        // Must run after spinnerCircle and spinnerCircleLayout are found, because it installs the
        // adapter and the selection listener on that view.
        setCirclesTo_Spinner();

        // Restricts the STD and phone boxes to numeric input.
        editTextStd.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextPh.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Starts with no service type; onAccountInfo still works because it compares with the
        // constant first.
        svc_type=null;
        setHasOptionsMenu(true);
        return rootView;
    }
    /**
     * Adds a CDR account keyed by std_phon, which onSubmit must set first. The account segment of
     * the path is left empty, and only the nickname is URI-encoded. When offline nothing is sent,
     * because onSubmit has already checked the connection before calling.
     */
    private void billFetchTask()
    {
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        String userid=sharedPreferences.getString("userid", "");
        System.out.println("verticalrtgttert5556" +nickname);
        // Example: std_phon 442345678 and nickname Home give the path
        // phoneno/442345678/accountno///svctype/CDR/userid/ then the stored id, followed by
        // /nickname/Home.
        String url = "https://portal.telco.example/myApp/rest/newaccount/phoneno/" + std_phon +"/accountno/"+ "/" + "/svctype"+"/"+"CDR"+"/userid"+"/"+userid +"/nickname"+"/"+Uri.encode(nickname);
        System.out.println("verticalrtgtt"+url);
        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        NoInternet internet = new NoInternet(getActivity());
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            // The callback runs later, so it reads dlgLoad and getActivity() as they are at the
            // moment the reply arrives.
            restProcessor.NewAccount(url, new RestProcessor.StringCallback() {
                @Override
                public void OnCallbackStringResponse(Boolean success, String stringObject) {
                    String response = stringObject;
                    System.out.println("dqdqq"+response);
                    if (success)
                    {
                        System.out.println("useridhistoryrt" +vouchersJSONArray);

                        // Opening and closing USER_ACCOUNTS_DB creates the database file if it
                        // does not exist; no row is written on this path.
                        db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", getActivity().MODE_PRIVATE, null);
                        db.close();


                        // Substring tests, checked in this order: any reply that contains SUCCESS
                        // counts as added, even if it also contains other text.
                        if(response.contains("SUCCESS")) {
                            Toast.makeText(getActivity().getApplicationContext(), "ACCOUNT ADDED SUCCESSFULLY", Toast.LENGTH_LONG).show();
                            String nick_name=std_phon;
                            FragmentManager fm = getActivity().getSupportFragmentManager();

                            // Replaces content_frame with a fresh HomeFragment and keeps this form
                            // on the back stack, so Back returns to it.
                            Fragment fragment = new HomeFragment();

                            FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                                    .beginTransaction();
                            transaction.setCustomAnimations(R.anim.in_from_right,
                                    R.anim.out_to_left);
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                            if (dlgLoad.isShowing())
                                dlgLoad.dismiss();
                        }
                        else if(response.contains("Account Already Exists"))
                        {
                            // A duplicate is reported only as a toast; the form stays on screen
                            // with its entries intact.
                            Toast.makeText(getActivity().getApplicationContext(), "Account Already Exists", Toast.LENGTH_LONG).show();
                            System.out.println("dqdqq"+response);
                            if (dlgLoad.isShowing())
                                dlgLoad.dismiss();
                        }
                        else
                        {
                            Toast.makeText(getActivity().getApplicationContext(), "Please Check the phone number or Connection may be closed", Toast.LENGTH_LONG).show();
                            if (dlgLoad.isShowing())
                                dlgLoad.dismiss();
                        }
                    }else
                    {
                        // The toast is guarded because getActivity() returns null once the
                        // fragment is detached; the dismiss below still runs in that case.
                        try {
                            Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                        }  catch(Exception e) {

                        }
                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();

                    }

                }
            } );
        }
    }

    /**
     * Adds an ESZ account from account and selectedCircleCode as onSubmit left them. The circle
     * code is sent unchanged, so the placeholder puts XX into the path.
     */
    private void billFetchTask3()
    {
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        String userid=sharedPreferences.getString("userid", "");

        // Account and circle code are placed in the path as entered; only the nickname passes
        // through Uri.encode.
        String url = "https://portal.telco.example/myApp/rest/newaccount/accountno/" + account + "/circle/" +selectedCircleCode+ "/svctype"+"/" + "ESZ" +"/userid"+"/"+userid +"/nickname"+"/"+Uri.encode(nickname);
        System.out.println("verticalrtgtt"+url);
        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        NoInternet internet = new NoInternet(getActivity());
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            restProcessor.NewEszAccount(url, new RestProcessor.StringCallback() {
                @Override
                public void OnCallbackStringResponse(Boolean success, String stringObject) {
                    String response = stringObject;
                    if (success)
                    {

                        if(response.contains("SUCCESS")) {
                            Toast.makeText(getActivity().getApplicationContext(), "ACCOUNT ADDED SUCCESSFULLY", Toast.LENGTH_LONG).show();

                            Fragment fragment = new HomeFragment();

                            FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                                    .beginTransaction();
                            transaction.setCustomAnimations(R.anim.in_from_right,
                                    R.anim.out_to_left);
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                            if (dlgLoad.isShowing())
                                dlgLoad.dismiss();
                        }


                        else if(response.contains("Account Already Exists"))
                        {
                            Toast.makeText(getActivity().getApplicationContext(), "Account Already Exists", Toast.LENGTH_LONG).show();
                            System.out.println("dqdqq"+response);
                            if (dlgLoad.isShowing())
                                dlgLoad.dismiss();
                        }
                        else
                        {
                            // Any other successful reply is reported as a wrong phone and account
                            // combination.
                            Toast.makeText(getActivity().getApplicationContext(), "Invalid Phone and  Account Combination.", Toast.LENGTH_LONG).show();
                            if (dlgLoad.isShowing())
                                dlgLoad.dismiss();
                        }

                    }else
                    {
                        try {
                            Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                        }  catch(Exception e) {

                        }
                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();

                    }

                }
            } );
        }
    }

    /**
     * Adds a WINGS account keyed by phone with an empty account segment. Here the database is
     * touched before success is checked, so that happens even when the transport fails.
     */
    private void billFetchTask4()
    {
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        String userid=sharedPreferences.getString("userid", "");
        // The account part works out to /accountno// followed by /svctype/WINGS, since the
        // inserted segments are empty.
        String url = "https://portal.telco.example/myApp/rest/newaccount/phoneno/" + phone +"/accountno/"+ "/" +"" +"/svctype"+"/"+"WINGS"+"/userid"+"/"+userid +"/nickname"+"/"+Uri.encode(nickname);
        System.out.println("verticalrtgtt"+url);
        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        NoInternet internet = new NoInternet(getActivity());
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            restProcessor.NewWingsAccount(url, new RestProcessor.StringCallback() {
                @Override
                public void OnCallbackStringResponse(Boolean success, String stringObject) {
                    String response = stringObject;
                    db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", getActivity().MODE_PRIVATE, null);
                    db.close();
                    if (success)
                    {


                        if(response.contains("SUCCESS")) {


                            Toast.makeText(getActivity().getApplicationContext(), "ACCOUNT ADDED SUCCESSFULLY", Toast.LENGTH_LONG).show();
                            Fragment fragment = new HomeFragment();

                            FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                                    .beginTransaction();
                            transaction.setCustomAnimations(R.anim.in_from_right,
                                    R.anim.out_to_left);
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                            if (dlgLoad.isShowing())
                                dlgLoad.dismiss();
                        }

                        else if (response.contains("Account Already Exists")) {
                            Toast.makeText(getActivity().getApplicationContext(), "Account Already Exists", Toast.LENGTH_LONG).show();
                            System.out.println("dqdqq"+response);
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), "Invalid Phone and  Account Combination.", Toast.LENGTH_LONG).show();

                        }
                        // Unlike the sibling helpers, both non-SUCCESS replies fall through to
                        // this single dismiss.
                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();

                    }else
                    {
                        try {
                            Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                        }  catch(Exception e) {

                        }
                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();

                    }

                }
            } );
        }
    }


    /**
     * Adds a WMAX account from mobile_number and account_number, which onSubmit's WIMAX case
     * copies in just before the call; neither value is encoded, only the nickname is.
     */
    private void billFetchTask6()
    {
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        String userid=sharedPreferences.getString("userid", "");

        String url = "https://portal.telco.example/myApp/rest/newaccount/phoneno/" + mobile_number +"/accountno/"+ account_number + "/svctype"+"/"+"WMAX"+"/userid"+"/"+userid +"/nickname"+"/"+Uri.encode(nickname);
        System.out.println("dfgbdfgbdaghdghjhdth123"+url);
        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        NoInternet internet = new NoInternet(getActivity());
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            restProcessor.NewWmaxAccount(url, new RestProcessor.StringCallback() {
                @Override
                public void OnCallbackStringResponse(Boolean success, String stringObject) {
                    String response = stringObject;
                    db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", getActivity().MODE_PRIVATE, null);
                    db.close();
                    if (success)
                    {


                        if(response.contains("SUCCESS")) {
                            Toast.makeText(getActivity().getApplicationContext(), "ACCOUNT ADDED SUCCESSFULLY", Toast.LENGTH_LONG).show();

                            Fragment fragment = new HomeFragment();
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                                    .beginTransaction();
                            transaction.setCustomAnimations(R.anim.in_from_right,
                                    R.anim.out_to_left);
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                            if (dlgLoad.isShowing())
                                dlgLoad.dismiss();
                        }
                        else if(response.contains("Account Already Exists"))
                        {
                            Toast.makeText(getActivity().getApplicationContext(), "Account Already Exists", Toast.LENGTH_LONG).show();
                            System.out.println("dqdqq"+response);
                            if (dlgLoad.isShowing())
                                dlgLoad.dismiss();
                        }
                        else
                        {
                            Toast.makeText(getActivity().getApplicationContext(), "Invalid Phone and  Account Combination.", Toast.LENGTH_LONG).show();
                            if (dlgLoad.isShowing())
                                dlgLoad.dismiss();
                        }



                    }else
                    {
                        try {
                            Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                        }  catch(Exception e) {

                        }
                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();

                    }

                }
            } );
        }
    }


    /**
     * Hides the add menu on whichever of the six known host activities holds this fragment; any
     * other host is left unchanged.
     */
    private void disableAddMenu() {
        FragmentActivity activity = getActivity();
        if(activity instanceof BillPayActivity) {
            BillPayActivity billPayActivity = ((BillPayActivity) getActivity());
            if (billPayActivity != null)
                billPayActivity.changeMenuVisibility(false);
        }
        else if (activity instanceof AccountsActivity) {
            AccountsActivity accountsActivity = (AccountsActivity) getActivity();
            if (accountsActivity != null)
                accountsActivity.changeMenuVisibility(false);
        }
        else if (activity instanceof RechargeActivity) {
            RechargeActivity rechargeActivity = (RechargeActivity) getActivity();
            if (rechargeActivity != null)
                rechargeActivity.changeMenuVisibility(false);
        }
        else if (activity instanceof ComplaintsActivity) {
            ComplaintsActivity complaintsActivity = (ComplaintsActivity) getActivity();
            if (complaintsActivity != null)
                complaintsActivity.changeMenuVisibility(false);
        }

        else if (activity instanceof UsageActivity) {
            UsageActivity usageActivity = (UsageActivity) getActivity();
            if (usageActivity != null)
                usageActivity.changeMenuVisibility(false);
        }
        else if (activity instanceof PrepaidInActivity) {
            PrepaidInActivity prepaidInActivity = (PrepaidInActivity) getActivity();
            if (prepaidInActivity != null)
                prepaidInActivity.changeMenuVisibility(false);
        }


    }

    /**
     * Builds the circle list from the Singleton's circle array, with a Select Circle placeholder
     * at position 0, then maps each pick back to its JSON entry by name.
     */
    private void setCirclesTo_Spinner()
    {
        ArrayAdapter spinnerAdapter = (ArrayAdapter) spinnerCircle.getAdapter();
        // A null array leaves only the placeholder. An entry without CIRCLE_NAME is skipped after
        // its stack trace is printed, so later circles move up one position.
        circlesJsonArray = Singleton.getInstance().getCirclesArray();
        final ArrayList<String> circles = new ArrayList<>();
        circles.add("Select Circle");
        if(circlesJsonArray != null) {
            for (int i = 0; i < circlesJsonArray.length(); i++){
                try {
                    JSONObject circleJsonObject = circlesJsonArray.getJSONObject(i);
                    circles.add(circleJsonObject.getString("CIRCLE_NAME"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        ArrayAdapter<String> spinnerCircleAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, circles);
        // The spinner shows the compact item layout when closed and the platform dropdown layout
        // when open.
        spinnerCircleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCircle.setAdapter(spinnerCircleAdapter);

        spinnerCircle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The chosen name is published to the Singleton before the local lookup, so other
                // screens see it even when no entry matches.
                Singleton.getInstance().setSelectedCircleName(spinnerCircle.getSelectedItem().toString());
                SelectedCircleName = spinnerCircle.getSelectedItem().toString();
                // The placeholder resets the code to XX, which the position 1 check in onSubmit
                // rejects as no circle chosen.
                if("Select Circle".contentEquals(SelectedCircleName)){
                    selectedCircleCode = "XX";
                    selected_circle_object = null;
                }
                else {
                    JSONArray circlesArray = Singleton.getInstance().getCirclesArray();
                    if (circlesArray != null) {
                        // Linear scan by name with no break, so when names repeat the last match
                        // sets the fields.
                        for (int i = 0; i < circlesArray.length(); i++) {
                            try {
                                JSONObject circleJson = circlesArray.getJSONObject(i);

                                if (circleJson.get("CIRCLE_NAME").toString().contentEquals(SelectedCircleName)) {
                                    selected_circle_object = circleJson;

                                    try {
                                        // Assigned in this order, so an entry lacking
                                        // CDR_CIRCLE_CODE still updates the zone code and circle
                                        // id but keeps the previous circle code, because
                                        // org.json's get throws when a key is absent.
                                        selectedZoneCode = selected_circle_object.get("ZONE_CODE").toString();
                                        circleId = selected_circle_object.get("CIRCLE_ID").toString();

                                        selectedCircleCode = selected_circle_object.get("CDR_CIRCLE_CODE").toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // When nothing is selected, the placeholder name is published, but the local code
                // fields keep their earlier values.
                Singleton.getInstance().setSelectedCircleName("Select Circle");
            }
        });
    }


    /**
     * Reads the three host names from string resources before calling the parent. SendOtp builds
     * its SOAP addresses from ipAddress_1, so OTP requests depend on this having run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        ipAddress = getActivity().getResources().getString(R.string.ip_adrress_portal);
        ipAddress_cc = getActivity().getResources().getString(R.string.ip_adrress_portalcc);
        ipAddress_1 = getActivity().getResources().getString(R.string.ip_adrress_portal1);
        // URL1 is the bill-info address, with the value of the mno query left to be appended.
        URL1 = "http://"+ipAddress_cc+"/android/aspxfiles/GetBillInfo.aspx?mno=";
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * XX when the placeholder is selected; otherwise the CDR_CIRCLE_CODE of the matched circle.
     */
    protected String selectedCircleCode;
    protected String circleId,selectedZoneCode;
    /**
     * Nickname typed by the user; each request builder passes it through Uri.encode into the
     * nickname path segment.
     */
    protected String nickname;

    protected String[] circleCodes;

    /**
     * Switches the form to the mobile-number layout: the number and confirmation boxes and the
     * circle spinner are shown, while the STD code, OTP, account and second phone inputs are
     * hidden.
     */
    public void spinnerPosition() {

        spinnerCategory.getSelectedItemPosition();

        textViewPh.setText(R.string.enter_mobile_no);
        textViewAccNo.setText(R.string.enter_mobile_no_conf1);

        // Clears any earlier number so that the relabelled box starts empty.
        editTextPh.setText("");

        editTextPh.setHint(R.string.enter_mobile_no);
        editTextPh.setVisibility(View.VISIBLE);

        ll_editTextAccNo.setVisibility(View.VISIBLE);
        editTextAcc1.setHint(R.string.enter_mobile_no_conf1);
        editTextPh.setVisibility(View.VISIBLE);
        editTextAcc1.setVisibility(View.VISIBLE);
        editTextPh.setInputType(InputType.TYPE_CLASS_NUMBER);
        ll_EdittextStdcode.setVisibility(View.GONE);
        editTextStd.setVisibility(View.GONE);
        ll_editTextPhNo.setVisibility(View.VISIBLE);
        spinnerCircleLayout.setVisibility(View.VISIBLE);

        editTextOtp.setVisibility(View.GONE);
        editTextAcc.setHint(R.string.enter_mobile_no_conf);
        editTextAcc.setVisibility(View.GONE);
        editTextAcc1.setVisibility(View.VISIBLE);
        editTextPh2.setVisibility(View.GONE);
        llOtpEditText.setVisibility(View.GONE);
        editTextAcc.setInputType(InputType.TYPE_CLASS_NUMBER);
        btnGenerateOtp.setVisibility(View.GONE);
        llBtnOtp.setVisibility(View.GONE);
    }

    protected String name;

    /** Validates the entered details and adds the account for the selected category */
    public void onSubmit(View view) {
        // The keyboard is hidden and the button disabled for two seconds first, which limits
        // repeat taps while a request is in flight.
        CommonUtility.hideKeyboard(getActivity());
        CommonUtility.disableFor2Sec(view);
        Boolean isInternetPresent = new ConnectionDetector(
                getActivity().getApplicationContext()).isConnectingToInternet();
        NoInternet internet = new NoInternet(getActivity());
        // When offline, no dialog is created and the no-internet dialog is shown instead.
        if (isInternetPresent) {
            String dlg_msg = getString(R.string.dlg_validate_msg);
            // A new dialog for each submit. Both cancel routes dismiss it and stop task only while
            // it is still running, so REST requests already sent go on and their callbacks still
            // run.
            dlgLoad = new ProgressDialog(getActivity());
            dlgLoad.setMessage(dlg_msg);
            dlgLoad.setCancelable(true);
            dlgLoad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (dlgLoad.isShowing())
                        dlgLoad.dismiss();
                    if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
                        task.cancel(true);
                }
            });
            dlgLoad.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dlgLoad.isShowing())
                        dlgLoad.dismiss();
                    if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
                        task.cancel(true);
                }
            });
            CommonUtility.changeStyleOfProgressDialogButtons(dlgLoad, getActivity());
            dlgLoad.show();
            // Clears the results of any earlier bill lookup, so parseBillDetailXML and
            // resetDisplay start from null.
            statusmsg = null;
            remarksmsg = null;
            status_msg = null;
            remark_msg = null;
            phone_no = null;
            acc_no = null;
            acc_type = null;
            bill_no = null;
            amt_due = null;
            due_date = null;
            cust_name = null;


            // The spinner position picks the branch. Positions map to service types as 0 CDR, 2
            // ESZ, 3 GSM, 5 WMAX, 6 prepaid GSM and 7 WINGS, while 1 and 4 only validate their
            // input.
            int p = spinnerCategory.getSelectedItemPosition();

            SharedPreferences prefs= getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
            String userid = prefs.getString("userid", "");
            switch (p) {
                case 0: // Landline (CDR)
                    System.out.print("hbbji"+userid);

                    std = editTextStd.getText().toString();
                    phone = editTextPh.getText().toString();
                    nickname = editTextPh2.getText().toString();
                    System.out.println("nicknam"+nickname);

                    account = "";

                    // Example: STD 44 and phone 2345678 give sqlphone 044-2345678 and std_phon
                    // 442345678; only std_phon goes into the request.
                    sqlphone = "0" + std + "-" + phone;
                    // The optional argument stored under key is only read into testp here.
                    Bundle bundle = getArguments();
                    System.out.println("rhhf"+"12"+bundle);
                    if (bundle != null) {
                        testp = bundle.getString("key");

                        System.out.println("rhhf"+"hd"+testp);
                        System.out.println("fjhdfhdhdhfdui;fui;e"+testp);
                    }
                    System.out.println("sqltstph"+sqlphone);
                    std_phon = std + phone;
                    System.out.println("userid12235 "+userid);
                    billFetchTask();

                    break;
                case 1:

                    // Checks the circle first, then an account length of 9 to 20 characters
                    // inclusive after trimming. Even valid input ends in a not-available toast and
                    // sends no request.
                    account = editTextAcc.getText().toString().trim();
                    std = selectedCircleCode;
                    phone = account.toString();
                    if (std.equalsIgnoreCase("XX")) {

                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();
                        mErrorMessageTemplate = getString(R.string.circle_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());

                    } else if (account.length() < 9) {

                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();
                        mErrorMessageTemplate = getString(R.string.accno_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else if (account.length() > 20) {

                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();
                        mErrorMessageTemplate = getString(R.string.accno_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), " Service type is not avaialable ", Toast.LENGTH_LONG)
                                .show();

                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();
                    }

                    break;
                case 2: // ESZ


                    // ESZ takes the nickname from the second account box and applies no length
                    // checks; the circle code is sent as selected.
                    account = editTextAcc.getText().toString().trim();
                    std = selectedCircleCode;
                    nickname = editTextAcc1.getText().toString().trim();

                    account = account.toString();
                    billFetchTask3();


                    break;
                case 3: // GSM postpaid
                    // No length check on this path. The account segment and otpEntered both come
                    // from the OTP box, and the URL is sent here directly rather than through a
                    // helper method.
                    String mobileno= editTextPh.getText().toString();
                    nickname = editTextPh2.getText().toString();
                    otpEntered = editTextOtp.getText().toString();
                    String account_number= editTextOtp.getText().toString();
                    svc_type = "GSM";

                    // Example: mobile 1234567890, an OTP box holding 5555 and nickname Work give
                    // phoneno/1234567890/accountno/5555/svctype/GSM, then the user id and
                    // /nickname/Work.
                    String url = "https://portal.telco.example/myApp/rest/newaccount/phoneno/" + mobileno +"/accountno/"+ account_number + "/svctype"+"/"+"GSM"+"/userid"+"/"+userid +"/nickname"+"/"+Uri.encode(nickname);
                    System.out.println("verticalrtgtt"+url);
                    if (isInternetPresent) {
                        new RestProcessor().NewGsmPostPaidAccount(url, new RestProcessor.StringCallback() {
                            @Override
                            public void OnCallbackStringResponse(Boolean success, String stringObject) {
                                String response = stringObject;
                                System.out.println("useridhistoryrt" +vouchersJSONArray);
                                // As in billFetchTask4, the database is opened and closed before
                                // success is tested.
                                db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", getActivity().MODE_PRIVATE, null);
                                db.close();
                                if (success)
                                {

                                    if(response.contains("SUCCESS")) {
                                        Toast.makeText(getActivity().getApplicationContext(), "ACCOUNT ADDED SUCCESSFULLY", Toast.LENGTH_LONG).show();

                                        Fragment fragment = new HomeFragment();

                                        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                                                .beginTransaction();
                                        transaction.setCustomAnimations(R.anim.in_from_right,
                                                R.anim.out_to_left);
                                        transaction.replace(R.id.content_frame, fragment);
                                        transaction.addToBackStack(null);
                                        transaction.commit();
                                        if (dlgLoad.isShowing())
                                            dlgLoad.dismiss();
                                    }


                                    else if(response.contains("Account Already Exists"))
                                    {
                                        Toast.makeText(getActivity().getApplicationContext(), "Account Already Exists", Toast.LENGTH_LONG).show();
                                        System.out.println("dqdqq"+response);
                                        if (dlgLoad.isShowing())
                                            dlgLoad.dismiss();
                                    }
                                    else
                                    {
                                        Toast.makeText(getActivity().getApplicationContext(), "Connection closed or Wrong phone number", Toast.LENGTH_LONG).show();
                                        if (dlgLoad.isShowing())
                                            dlgLoad.dismiss();
                                    }
                                }else
                                {

                                    try {
                                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                                    }  catch(Exception e) {

                                    }
                                    if (dlgLoad.isShowing())
                                        dlgLoad.dismiss();

                                }

                            }
                        } );
                    }

                    break;

                case 4:

                    // The mobile number must be exactly 10 characters and the account at least 9;
                    // input that passes still gets only a not-available toast.
                    String mobileno1 = editTextPh.getText().toString();;
                    String account_number1 = editTextAcc.getText().toString();;
                    if (mobileno1.length() < 10) {


                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();
                        mErrorMessageTemplate = getString(R.string.mobileno_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else if (mobileno1.length() > 10) {


                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();
                        mErrorMessageTemplate = getString(R.string.mobileno_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else if (account_number1.length() < 9) {


                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();
                        mErrorMessageTemplate = getString(R.string.accno_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else {
                        System.out.println("bbbbnnb");
                        Toast.makeText(getActivity().getApplicationContext(), "Service type is not avaialable ", Toast.LENGTH_LONG)
                                .show();
                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();
                    }
                    break;


                case 5: // WIMAX

                    // Copies the inputs into the mobile_number and account_number fields because
                    // billFetchTask6 reads them from there.
                    String mobileno2 = editTextPh.getText().toString();;
                    String account_number2 = editTextAcc.getText().toString();;
                     nickname = editTextAcc1.getText().toString();

                    mobile_number = mobileno2.toString();
                    this.account_number = account_number2.toString();

                    // svc_type is recorded as WMX here, although the helper's path uses WMAX as
                    // the service segment.
                    svc_type = "WMX";
                    std="";
                    billFetchTask6();

                    break;

                case 7: // WINGS
                    // WINGS reads the nickname from the second phone box and passes phone to
                    // billFetchTask4 through the field.
                    phone = editTextPh.getText().toString();
                    nickname = editTextPh2.getText().toString();

                    billFetchTask4();

                    break;

                case 6: // Prepaid mobile
                    /**************Prepaid gsm********************/
                    if (!dlgLoad.isShowing())
                        dlgLoad.show();
                    // Prepaid reads the number from the phone box and the short name from the
                    // confirmation box. Both go into the path unencoded, together with the circle
                    // code, circle id and zone code picked in the spinner.
                    mobileNo = editTextPh.getText().toString();
                    confMobileNo = editTextAcc1.getText().toString();

                    String prepaidurl = "https://portal.telco.example/myApp/rest/addprepaidnew/prepaidno/" + mobileNo +"/circlecode/"+ selectedCircleCode + "/circleid/"
                            + circleId + "/zonecode"+  "/" + selectedZoneCode +"/userid"+"/"+ userid +"/shortname"+"/"+confMobileNo+"/svctype" + "/" + "GSM";
                    System.out.println("verticalrtgtt"+prepaidurl);
                    // Exactly 10 characters are required; otherwise the dialog is closed and no
                    // request is made.
                    if (mobileNo.length() != 10) {
                        dlgLoad.dismiss();
                        mErrorMessageTemplate = getString(R.string.prepaid_mobileno_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    }else if (isInternetPresent)
                    {
                        new RestProcessor().NewGsmPrepaidAccount(prepaidurl, new RestProcessor.Callback() {

                            @Override
                            public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {


                                try {
                                    if (success) {

                                        // ROWSET and ROW hold JSON text that is parsed again, so
                                        // the reply carries a JSON string nested inside another.
                                        JSONObject array_resp = new JSONObject(jsonObject.getString("ROWSET"));
                                        JSONObject array_resp_obj = new JSONObject(array_resp.getString("ROW"));
                                        System.out.println("dffffeV12" + array_resp_obj);
                                        // The trailing break means the body runs at most once; a
                                        // ROW with no keys runs it zero times and leaves only the
                                        // final dismiss.
                                        for (int i = 0; i < array_resp_obj.length(); i++) {


                                            // STATUS must equal SUCCESS exactly here, unlike the
                                            // substring tests on the other paths.
                                            String tv_status = array_resp_obj.getString("STATUS");
                                            System.out.println("dffffeV" + tv_status);
                                            if (tv_status.contentEquals("SUCCESS")) {
                                                db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", getActivity().MODE_PRIVATE, null);
                                                db.close();

                                                Toast.makeText(getActivity().getApplicationContext(), "ACCOUNT ADDED SUCCESSFULLY", Toast.LENGTH_LONG).show();


                                                Toast.makeText(getActivity().getApplicationContext(), "ACCOUNT ADDED SUCCESSFULLY", Toast.LENGTH_LONG).show();

                                                Fragment fragment = new HomeFragment();
                                                FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                                                        .beginTransaction();
                                                transaction.setCustomAnimations(R.anim.in_from_right,
                                                        R.anim.out_to_left);
                                                transaction.replace(R.id.content_frame, fragment);
                                                transaction.addToBackStack(null);
                                                transaction.commit();
                                                if (dlgLoad.isShowing())
                                                    dlgLoad.dismiss();


                                            } else {
                                                Toast.makeText(getActivity().getApplicationContext(), "The number you have enter wrong please check.", Toast.LENGTH_LONG).show();
                                                if (dlgLoad.isShowing())
                                                    dlgLoad.dismiss();
                                            }
                                            break;
                                        }


                                    } else {
                                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception ex) {
                                    Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                                }


                                // The final dismiss covers the paths above that only show a toast.
                                if (dlgLoad.isShowing())
                                    dlgLoad.dismiss();

                            }

                        });

                    }
                    /**************FINISHED Prepaid gsm********************/


                    break;

            }

        } else {

            // No dialog exists yet on this path, so there is nothing to dismiss.
            internet.NoInternetDialog();

        }
    }

    /**
     * Fetches a URL by GET with a 15 second connect timeout and returns text for
     * parseBillDetailXML: the body on 200, a synthesized ROWSET with STATUS NO SERVICE on 404, and
     * STATUS TRY AGAIN for any other code. An IOException is rethrown as a plain Exception that
     * carries its message.
     */
    public String getBill(URL url) throws Exception {
        String server_ans = null;
        try {

            int responseCode;
            HttpURLConnection connection;
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            // getResponseCode sends the request; the later calls return the cached code rather
            // than connecting again.
            responseCode = connection.getResponseCode();
            Log.d(TAG, "The response is: " + responseCode);
            if (connection.getResponseCode() == 404) {
                // The fallback replies use the same ROWSET and ROW shape as a real reply, so the
                // caller parses both the same way.
                server_ans = "<?xml version='1.0'?><ROWSET><ROW><STATUS>NO SERVICE</STATUS><REJREASON> </REJREASON></ROW></ROWSET>";
            } else if (connection.getResponseCode() == 200) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
                String inputLine;
                StringBuilder sb = new StringBuilder();
                // readLine drops line breaks, so the body is returned as one joined string.
                while ((inputLine = rd.readLine()) != null) {
                    sb.append(inputLine);
                }
                server_ans = sb.toString();
                rd.close();
            } else {
                server_ans = "<?xml version='1.0'?><ROWSET><ROW><STATUS>TRY AGAIN</STATUS><REJREASON> </REJREASON></ROW></ROWSET>";
            }
            connection.disconnect();
            Log.e(TAG, server_ans);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            throw new Exception(e.toString());
        }
        return server_ans;
    }

    /**
     * Parses a bill-summary XML reply with ItemXMLHandler and copies the first item's fields into
     * the result fields before handing them to resetDisplay. An empty reply or one with no items
     * closes the dialog with a toast; any exception shows the no_service message.
     */
    private void parseBillDetailXML(String postResponse) {
        System.out.print("dgdsgdgd"+postResponse);
        if (postResponse.equals("")) {
            if (dlgLoad.isShowing())
                dlgLoad.dismiss();
            ToastMsg.showToast("Unable to retrieve data. Please try again later", getActivity(),
                    getActivity().getLayoutInflater());
        } else {
            try {
                /**
                 * Create a new instance of the SAX parser
                 **/
                SAXParserFactory saxPF = SAXParserFactory.newInstance();
                SAXParser saxP = saxPF.newSAXParser();
                XMLReader xmlR = saxP.getXMLReader();

				/*
                 * Create the proper object and feed it the XML data to be
				 * parsed
				 */
                Log.w("AndroidParseXMLActivity", "Start");
                ItemXMLHandler itemsXMLHandler = new ItemXMLHandler();
                xmlR.setContentHandler(itemsXMLHandler);
                Log.w("AndroidParseXMLActivity", "Parse1");
                InputSource inStream = new InputSource();
                inStream.setCharacterStream(new StringReader((postResponse)));
                Log.w("AndroidParseXMLActivity", "Parse2");

				/*
				 * Parse the XML and get our data back
				 */
                xmlR.parse(inStream);
                Log.w("AndroidParseXMLActivity", "Parse3");

                ArrayList<ItemMaster> itemsList = itemsXMLHandler
                        .getItemsList();

                items = new ArrayList<HashMap<String, Object>>();

                // Only the first parsed item is used; any further rows are ignored.
                if (itemsList.size() > 0) {

                    ItemMaster im = itemsList.get(0);

                    status_msg = im.getStatus();
                    // A non-SUCCESS status whose remarks contain MULTIPLE becomes MULTIPLE, which
                    // resetDisplay turns into the account-number prompt.
                    if (!status_msg.contentEquals("SUCCESS")) {
                        remark_msg = im.getRemarks();
                        if (remark_msg.contains("MULTIPLE"))
                            status_msg = "MULTIPLE";
                    }

                    cust_name = im.getCustomerName();

                    account = im.getAccountNo();
                    acc_type = im.getAccountType();

                    // ESZ and DID take the phone from the account number, CDR keeps the phone the
                    // user entered, and any other type takes the reply's phone number. Example:
                    // svc_type WMX sets phone from getPhoneNo.
                    if (svc_type.equalsIgnoreCase("ESZ") || svc_type.equalsIgnoreCase("DID"))
                        phone = im.getAccountNo();
                    else if (!svc_type.equals("CDR") && !svc_type.equalsIgnoreCase("DID"))
                        phone = im.getPhoneNo();

                    bill_no = im.getBillNo();
                    amt_due = im.getBillAmt();
                    due_date = im.getDueDate();

                    acc_type = im.getAccountType();
                    // phone_no and acc_no snapshot the chosen values so that they reach
                    // resetDisplay.
                    phone_no = phone;
                    acc_no = account;

                    System.out.println("Response Received From API: " + postResponse);
                    // The dialog is closed before resetDisplay, which may open its own account
                    // prompt.
                    if (dlgLoad.isShowing())
                        dlgLoad.dismiss();
                    resetDisplay(status_msg, phone_no, acc_no, bill_no, amt_due, due_date, cust_name);
                } else {
                    if (dlgLoad.isShowing())
                        dlgLoad.dismiss();
                    ToastMsg.showToast("Data Unavaialable", getActivity(), getActivity().getLayoutInflater());
                }

                Log.w("AndroidParseXMLActivity", "Done");
            } catch (Exception e) {
                Log.w("AndroidParseXMLActivity", e);
                if (dlgLoad.isShowing())
                    dlgLoad.dismiss();
                mErrorMessageTemplate = getActivity().getApplicationContext().getString(R.string.no_service);
                ToastMsg.showToast(mErrorMessageTemplate, getActivity(), getActivity().getLayoutInflater());
            }
        }
    }

    /**
     * Shows the result of a bill lookup; on success the account is stored
     * in the USER_ACCOUNTS table.
     */
    public void resetDisplay(final String status, final String phoneno, final String accno, final String billno, final String amtdue,
                             final String duedate, final String custname) {
        if (status.equals(null)) {
            statusmsg = "";
            Log.w("StatusMessage", "the status msg is null");
        } else {
            statusmsg = status;
            Log.w("StatusMessage", "the status msg is " + statusmsg);
        }

        // matches treats its argument as a regular expression over the whole string; these
        // literals contain no special characters, so each test is an exact comparison.
        if (statusmsg.matches("NO SERVICE")) {

            mErrorMessageTemplate = getString(R.string.no_service);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                    getActivity().getLayoutInflater());

        } else if (statusmsg.matches("TRY AGAIN")) {

            mErrorMessageTemplate = getString(R.string.try_again);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                    getActivity().getLayoutInflater());
        } else if (statusmsg.matches("FAIL")) {

            mErrorMessageTemplate = getString(R.string.invalid_details_error);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                    getActivity().getLayoutInflater());

        } else if (statusmsg.matches("SUCCESS")) {
            db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", getActivity().MODE_PRIVATE, null);
            // Values are bound as parameters; five trailing empty strings bring the statement to
            // ten values in total.
            db.execSQL("INSERT INTO USER_ACCOUNTS VALUES(?,?,?,?,?,'','','','','');",
                    new Object[]{svc_type, std, phoneno, accno, custname});
            db.close();
            if (dlgLoad.isShowing())
                dlgLoad.dismiss();
            Toast.makeText(getActivity().getApplicationContext(), phoneno + " is successfully added", Toast.LENGTH_SHORT).show();
            // Clears the OTP box so that the next add starts without a stale code.
            editTextOtp.setText("");
            // The listener is told only after the row has been written and the database closed.
            listener.OnAccountAdded();
        } else if (statusmsg.matches("MULTIPLE")) {
            System.out.println("MULTIPLE ACCOUNT CONDITION");
            if (dlgLoad.isShowing())
                dlgLoad.dismiss();
            // MULTIPLE asks the user for a billing account number and fetches again with it.
            alertDialogAccount();
        } else {
            if (dlgLoad.isShowing())
                dlgLoad.dismiss();
        }

    }

    /**
     * Shows phone-entry help chosen by svc_type: GSM, PREPAID, cdma and WMX each have their own
     * text, compared without regard to case, and anything else gets the generic phone text.
     */
    public void onPhoneInfo(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());

        builder.setCancelable(true)
                .setIcon(getResources().getDrawable(R.drawable.ic_info))
                .setTitle(R.string.title_info)
                .setNegativeButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        if (svc_type.equalsIgnoreCase("GSM")) {
            builder.setMessage(R.string.postpaid_mobile_info);
        } else if (svc_type.equalsIgnoreCase("PREPAID")) {
            builder.setMessage(R.string.prepaid_mobile_info);
        } else if (svc_type.equalsIgnoreCase("cdma")) {
            builder.setMessage(R.string.cdma_phno_info);
        } else if (svc_type.equalsIgnoreCase("WMX")) {
            builder.setMessage(R.string.wimax_userid_info);
        } else {
            builder.setMessage(R.string.phone_info);
        }

        AlertDialog alert = builder.create();
        CommonUtility.changeStyleOfAlertDialogButtons(alert, getActivity());
        alert.show();

    }

    /**
     * Shows the prepaid text only when svc_type is PREPAID in any case; because the constant comes
     * first, a null svc_type falls through to the general account text.
     */
    public void onAccountInfo(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());

        builder.setCancelable(true)
                .setIcon(getResources().getDrawable(R.drawable.ic_info))
                .setTitle(R.string.title_info)
                .setNegativeButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        if ("PREPAID".equalsIgnoreCase(svc_type)) {
            builder.setMessage(R.string.prepaid_mobile_info);
        } else {
            builder.setMessage(R.string.account_info);
        }

        AlertDialog alert = builder.create();
        CommonUtility.changeStyleOfAlertDialogButtons(alert, getActivity());
        alert.show();
    }

    /**
     * Positions 6 and 3, the prepaid and GSM categories in onSubmit, get the mobile OTP text;
     * every other position gets the account OTP text.
     */
    public void onOtpInfo(View v) {
        String msg;
        int p = spinnerCategory.getSelectedItemPosition();
        if (p == 6 || p == 3) {
            msg = this.getString(R.string.otp_info);
        } else {
            msg = this.getString(R.string.otp_acc_info);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());

        builder.setMessage(msg).setCancelable(true)
                .setIcon(getResources().getDrawable(R.drawable.ic_info))
                .setTitle(R.string.title_info)
                .setNegativeButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alert = builder.create();
        CommonUtility.changeStyleOfAlertDialogButtons(alert, getActivity());
        alert.show();
    }

    /**
     * Requests an OTP for the number in the phone box once it is exactly 10 characters: position 6
     * uses the REST request in getOtpDetails(String), and any other position uses the SOAP call in
     * OtpTask. Example: a 9-character entry shows mobileno_error and sends nothing.
     */
    public void OnGenerateOtp(View v) {
        // Stored in phone_no because OtpTask and parseOtpXML read it later.
        phone_no = editTextPh.getText().toString();

        int len = phone_no.length();
        if (len != 10) {

            mErrorMessageTemplate = getString(R.string.mobileno_error);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                    getActivity().getLayoutInflater());

        } else {
            int p = spinnerCategory.getSelectedItemPosition();
            Boolean isInternetPresent = new ConnectionDetector(
                    getActivity().getApplicationContext()).isConnectingToInternet();
            NoInternet internet = new NoInternet(getActivity());

            if (isInternetPresent) {
                String dlg_msg = getString(R.string.loading_msg);
                // The dialog must exist before either branch runs, since getOtpDetails(String) and
                // OtpTask show it only when it is not already showing.
                dlgLoad = new ProgressDialog(getActivity());
                dlgLoad.setMessage(dlg_msg);
                dlgLoad.setCancelable(true);

                dlgLoad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // For position 6 task is not assigned here, so cancelling only dismisses
                        // the dialog; an earlier task that has finished is left alone.
                        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
                            task.cancel(true);
                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();
                    }
                });
                dlgLoad.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
                            task.cancel(true);
                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();
                    }
                });
                CommonUtility.changeStyleOfProgressDialogButtons(dlgLoad, getActivity());
                dlgLoad.show();

                // The prepaid position uses the REST OTP; every other position runs the SOAP
                // request on a background thread.
                if (p == 6) {
                    getOtpDetails(phone_no);
                } else {
                    task = new OtpTask();
                    task.execute();
                }
            } else {
                internet.NoInternetDialog();
            }
        }

    }

    /**
     * Sends the number to the qpotp REST path and keeps the OTP from the reply in
     * prepaidOTPReceived; if the reply cannot be parsed, a retry toast is shown.
     */
    public void getOtpDetails(String mobileno) {
        String url = "https://portal.telco.example/myApp/rest/qpotp/mobileno/" + mobileno;
        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        NoInternet internet = new NoInternet(getActivity().getApplicationContext());
        if (isInternetPresent) {

            RestProcessor restProcessor = new RestProcessor();
            // Relies on dlgLoad having been created by OnGenerateOtp; it is shown again with a
            // processing message only when hidden.
            if (!dlgLoad.isShowing()) {
                String dlg_msg = "Processing...";
                dlgLoad.setMessage(dlg_msg);
                dlgLoad.show();
            }
            restProcessor.WifiOtp(url, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                    if (success) {
                        try {
                            if (dlgLoad.isShowing())
                                dlgLoad.dismiss();
                            // The RESPONSE value is JSON text that is parsed a second time before
                            // OTP is read from it.
                            JSONObject otpResponse = new JSONObject(jsonObject.getString("RESPONSE"));
                            prepaidOTPReceived = otpResponse.getString("OTP");
                            Log.i(TAG, "OTP response received");
                            Toast.makeText(getActivity().getApplicationContext(), "OTP sent to your Mobile Number", Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(), "Please try again!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }

    /**
     * Calls the SendRegCodePlainText SOAP 1.1 operation on the host in ipAddress_1 with one
     * trimmed Mobile_no string property and returns the text of the response. On any failure it
     * dismisses the dialog, shows no_service and returns null. It runs inside OtpTask's background
     * work.
     */
    public String SendOtp(String mobileNo) {

        // The action and namespace use http while the endpoint uses https; all three are derived
        // from ipAddress_1.
        String SOAP_ACTION = "http://" + ipAddress_1 + "/webservices/SendRegCodePlainText";
        String NAMESPACE = "http://" + ipAddress_1 + "/webservices/";
        String URL = "https://" + ipAddress_1 + "/aspxfiles/registrationservice.asmx";
        String METHOD_NAME = "SendRegCodePlainText";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        Log.i(TAG, "Soap Action :: " + SOAP_ACTION);
        Log.i(TAG, "Soap Address :: " + URL);

        PropertyInfo pi;
        pi = new PropertyInfo();
        pi.setName("Mobile_no");
        pi.setValue(mobileNo.trim());
        pi.setType(String.class);
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // dotNet tells ksoap2 to shape the request the way .NET web services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE ht = new HttpTransportSE(URL);
        try {
            ht.call(SOAP_ACTION, envelope);
            return envelope.getResponse().toString();
        } catch (Exception e) {
            if (dlgLoad.isShowing())
                dlgLoad.dismiss();
            mErrorMessageTemplate = getString(R.string.no_service);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                    getActivity().getLayoutInflater());
            e.toString();
        }

        return null;

    }

    /**
     * Runs SendOtp off the main thread and passes its reply to parseOtpXML on the main thread; an
     * exception becomes an empty reply, which parseOtpXML reports as unable to retrieve data.
     */
    private class OtpTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // The dialog is normally already showing from OnGenerateOtp; this covers the case
            // where it has been dismissed since.
            if (!dlgLoad.isShowing()) {
                dlgLoad.setMessage("Please wait......");
                dlgLoad.show();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                return SendOtp(phone_no);
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(final String postResponse) {
            Log.i(TAG, "Server response for OTP received");
            parseOtpXML(postResponse);

        }
    }

    /**
     * Fetches the feed URL field with GET through getBill and stores the reply in resp; any
     * failure yields an empty string.
     */
    private class BillFetchTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                String urlString = BSNL_FEED_URI; // URL to call
                // Passes the string through Urls.route, then rebuilds it with the multi-argument
                // URI constructor, which quotes characters not allowed in each component; for
                // example, a space in the path becomes %20.
                URL tempUrl = new URL(Urls.route(urlString));
                URI uri = new URI(tempUrl.getProtocol(), tempUrl.getUserInfo(),
                        tempUrl.getHost(), tempUrl.getPort(), tempUrl.getPath(),
                        tempUrl.getQuery(), tempUrl.getRef());
                URL url = uri.toURL();
                Log.e(TAG, "Bill Url :: " + url);
                return getBill(url);
            } catch (Exception e) {

            }
            return "";
        }

        @Override
        protected void onPostExecute(final String postResponse) {

            if (postResponse.equals(null)) {
                resp = "";
            } else {
                resp = postResponse;
            }

        }
    }

    /**
     * Same URL handling as BillFetchTask, but it fetches with getBill1.
     */
    private class BillFetchTask1 extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                String urlString = BSNL_FEED_URI; // URL to call
                URL tempUrl = new URL(Urls.route(urlString));
                URI uri = new URI(tempUrl.getProtocol(), tempUrl.getUserInfo(),
                        tempUrl.getHost(), tempUrl.getPort(), tempUrl.getPath(),
                        tempUrl.getQuery(), tempUrl.getRef());
                URL url = uri.toURL();
                Log.e(TAG, "Bill Url :: " + url);
                return getBill1(url);
            } catch (Exception e) {

            }
            return "";
        }

        /**
         * Like getBill, but uses the PUT method with output enabled and writes no request body;
         * the same mapping of 404, 200 and other status codes applies.
         */
        public String getBill1(URL url) throws Exception {
            String server_ans = null;
            try {

                int responseCode;
                HttpURLConnection connection;
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(15000);
                connection.setDoOutput(true);
                connection.setRequestMethod("PUT");

                Log.e(TAG, "Bill Url34 :: " + connection);
                connection.setDoInput(true);

                responseCode = connection.getResponseCode();
                Log.d(TAG, "The response is: " + responseCode);
                if (connection.getResponseCode() == 404) {
                    server_ans = "<?xml version='1.0'?><ROWSET><ROW><STATUS>NO SERVICE</STATUS><REJREASON> </REJREASON></ROW></ROWSET>";
                } else if (connection.getResponseCode() == 200) {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(
                            connection.getInputStream()));
                    String inputLine;
                    StringBuilder sb = new StringBuilder();
                    while ((inputLine = rd.readLine()) != null) {
                        sb.append(inputLine);
                    }
                    server_ans = sb.toString();
                } else {
                    server_ans = "<?xml version='1.0'?><ROWSET><ROW><STATUS>TRY AGAIN</STATUS><REJREASON> </REJREASON></ROW></ROWSET>";
                }
                Log.e(TAG, server_ans);
            } catch (IOException e) {
                Log.e(TAG, e.toString());
                throw new Exception(e.toString());
            }
            return server_ans;
        }

        @Override
        protected void onPostExecute(final String postResponse) {

            if (postResponse.equals(null)) {
                resp = "";
            } else {
                resp = postResponse;
            }

        }
    }

    /**
     * Parses the SOAP OTP reply with ItemXMLHandler and uses only the first item's status, OTP and
     * message.
     */
    private void parseOtpXML(String postResponse) {

        if (postResponse.equals("")) {
            if (dlgLoad.isShowing())
                dlgLoad.dismiss();
            ToastMsg.showToast("Unable to retrieve data. Please try again later", getActivity().getApplicationContext(),
                    getActivity().getLayoutInflater());
        } else {
            try {
                /**
                 * Create a new instance of the SAX parser
                 **/
                SAXParserFactory saxPF = SAXParserFactory.newInstance();
                SAXParser saxP = saxPF.newSAXParser();
                XMLReader xmlR = saxP.getXMLReader();

				/*
				 * Create the proper object and feed it the XML data to be
				 * parsed
				 */
                Log.w("AndroidParseXMLActivity", "Start");
                ItemXMLHandler itemsXMLHandler = new ItemXMLHandler();
                xmlR.setContentHandler(itemsXMLHandler);
                Log.w("AndroidParseXMLActivity", "Parse1");
                InputSource inStream = new InputSource();
                inStream.setCharacterStream(new StringReader((postResponse)));
                Log.w("AndroidParseXMLActivity", "Parse2");

				/*
				 * Parse the XML and get our data back
				 */
                xmlR.parse(inStream);
                Log.w("AndroidParseXMLActivity", "Parse3");

                ArrayList<ItemMaster> itemsList = itemsXMLHandler
                        .getItemsList();
                if (itemsList.size() > 0) {
                    ItemMaster im = itemsList.get(0);

                    status = im.getStatus();
                    otpReceived = im.getOtp();
                    message = im.getMessage();

                    // On SUCCESS the account entry is replaced by the OTP entry and the OTP
                    // checkbox is cleared, so the form now waits for the code.
                    if (status.equals("SUCCESS")) {
                        ll_editTextAccNo.setVisibility(View.GONE);
                        llOtpEditText.setVisibility(View.VISIBLE);
                        if (chkOtp.isChecked()) {
                            chkOtp.setChecked(false);
                            chkOtp.setSelected(false);
                        }
                        // Insert mobileNo corresponding OTP Received into HashMap
                        mobNoAndOtp.put(phone_no, otpReceived);
                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();

                        // The confirmation names the number the code was sent to, taken from
                        // phone_no.
                        mErrorMessageTemplate = "OTP sent to " + phone_no;
                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else {
                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();
                        // A failed request clears any OTP from an earlier success and shows the
                        // server's message text.
                        otpReceived = "";
                        mErrorMessageTemplate = message;
                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    }
                } else {
                    if (dlgLoad.isShowing())
                        dlgLoad.dismiss();
                    ToastMsg.showToast("Data Unavaialable", getActivity().getApplicationContext(),
                            getActivity().getLayoutInflater());
                }

                Log.w("AndroidParseXMLActivity", "Done");
            } catch (Exception e) {
                Log.w("AndroidParseXMLActivity", e);
                if (dlgLoad.isShowing())
                    dlgLoad.dismiss();
                ToastMsg.showToast("Unable to retrieve data. Please try again later", getActivity().getApplicationContext(),
                        getActivity().getLayoutInflater());

            }
        }
    }

    /**
     * Prompts for a billing account number when a lookup matched several accounts, then fetches
     * the CDR bill summary for the std and phone pair again, this time with that account, through
     * BillFetchTask.
     */
    public void alertDialogAccount() {
        LayoutInflater li = LayoutInflater.from(getActivity());
        View promptsView = li.inflate(R.layout.account_number_popup, null);
        final EditText input = (EditText) promptsView.findViewById(R.id.account_no_popup);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Multiple accounts found, please enter billing account number")
                .setView(promptsView)
                .setPositiveButton("Submit",
                        new DialogInterface.OnClickListener() {

                            // Empty placeholder; the real positive handler is attached after
                            // show().
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }

                )
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }
                );

        final AlertDialog alertDialog = builder.create();

        if (dlgLoad.isShowing())
            dlgLoad.dismiss();

        CommonUtility.changeStyleOfAlertDialogButtons(alertDialog, getActivity());
        alertDialog.show();

        // getButton returns the button only once the dialog is shown, so this must follow show();
        // setting the listener on the button view also stops the dialog from closing itself, which
        // is why it is dismissed explicitly below.
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusmsg = null;
                statusmsg1 = null;
                status_msg = null;
                remark_msg = null;
                // Clearing the status fields first keeps the result of the earlier MULTIPLE lookup
                // from carrying into the new fetch.
                account = input.getText().toString();

                alertDialog.dismiss();
                dlgLoad.show();

                // Example: std 44, phone 2345678 and account 123456789 give
                // billsummary/svctype/CDR/phoneno/44-2345678/accountno/123456789/format/xml after
                // the host.
                BSNL_FEED_URI = "https://portal.telco.example/myApp/rest/billsummary/"
                        + "svctype" + "/" + "CDR" + "/phoneno" + "/"
                        + std + "-" + phone + "/accountno"
                        + "/" + account + "/format/xml";

                // Assigning task lets the progress dialog's cancel handlers stop this fetch.
                task = new BillFetchTask();
                task.execute();
            }
        });
    }

    protected String statusmsg1;



    /**
     * Implemented by whoever receives add notifications; resetDisplay calls it once for each
     * successful insert.
     */
    public interface OnAccountAddedListener {
        public void OnAccountAdded();
    }

    /**
     * Reads the address string from a message's data when what is 1, and uses null for any other
     * code; the value stays local to the call.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = null;
            }
        }
    }





    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears typeToDisplay, so the position 3 preselect in onCreateView does not carry over on
        // this instance.
        typeToDisplay = null;
    }

    /**
     * Overload that takes the number from the phone box into mobileNoForOTP; after a 10-character
     * check it sends otpDetailsUrl through WifiOtp and keeps the reply's OTP in otp_resp. When
     * offline it shows a toast rather than the no-internet dialog.
     */
    private void getOtpDetails() {

        mobileNoForOTP = editTextPh.getText().toString();

        Boolean isInternetPresent = new ConnectionDetector(getContext()).isConnectingToInternet();

        // A fresh dialog is created here but not shown; the callbacks dismiss it only if it is
        // showing.
        dlgLoad= new ProgressDialog(getActivity());
        dlgLoad.setCancelable(true);
        int len = mobileNoForOTP.length();
        if (len != 10) {

            mErrorMessageTemplate = getString(R.string.mobileno_error);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                    getActivity().getLayoutInflater());

        } else if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            restProcessor.WifiOtp(otpDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                    if (success) {
                        try {
                            if (dlgLoad.isShowing())
                                dlgLoad.dismiss();
                            // The success toast comes before parsing, so it appears even when
                            // RESPONSE cannot be read.
                            Toast.makeText(getContext(), "OTP sent to mobileno/" + mobileNoForOTP, Toast.LENGTH_LONG).show();
                            JSONObject Data = new JSONObject(jsonObject.getString("RESPONSE"));
                            otp_resp = Data.getString("OTP");
                        } catch (JSONException e) {
                            Toast.makeText(getContext(), "Please try again!", Toast.LENGTH_LONG).show();

                            e.printStackTrace();
                        }
                    } else {
                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();
                        Toast.makeText(getContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else {
            Toast.makeText(getContext(), "No Internet!", Toast.LENGTH_LONG).show();
        }

    }


}
