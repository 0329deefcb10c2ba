/*
 * Lets the user add a service account to a local USER_ACCOUNTS table: a category spinner picks the
 * service type and reshapes the form, and onSubmit validates that type's fields. Prepaid numbers
 * are stored at once; every other type builds a bill-summary URL in BSNL_FEED_URI and runs
 * BillFetchTask, whose XML reply goes through parseBillDetailXML into resetDisplay. resetDisplay
 * then shows an error, stores the account and calls OnAccountAdded, or asks for a billing account
 * number and fetches again. OTPs come either from a SOAP call in OtpTask or from
 * RestProcessor.WifiOtp. Fields such as svc_type, std, phone, account, task and dlgLoad carry
 * state from one step to the next.
 */
package in.bsnl.portal.fragments;

import in.bsnl.portal.rest.Urls;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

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
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Holds every view reference and all request state as instance fields. The click handlers, the
 * background tasks and the parsing methods all read and write these fields, so a value set in
 * onSubmit, such as std or svc_type, is still there when the reply is parsed later on the UI
 * thread.
 */
public class EditAccount extends Fragment {

    protected LinearLayout messageLayout;
    private static final String TAG = "EditAccount";
    /**
     * Latest background request, either BillFetchTask or OtpTask. Each new request overwrites it,
     * and the cancel handlers of the progress dialog cancel it only while its status is not
     * FINISHED, so cancelling only ever affects the most recent request.
     */
    private AsyncTask<Void, Void, String> task;

    /**
     * The host activity implements this to hear that a row was inserted. It is called after a
     * prepaid number is stored in onSubmit and after a SUCCESS bill lookup is stored in
     * resetDisplay, never after a failure.
     */
    public interface OnAccountAddedListener {
        void OnAccountAdded();
    }

    /**
     * Static, so these values are shared by every instance. They are read from string resources in
     * onActivityCreated. ipAddress_1 supplies the host for the SOAP action, namespace and endpoint
     * in SendOtp, and ipAddress_cc supplies the host for URL1.
     */
    public static String ipAddress;
    public static String ipAddress_cc;
    public static String ipAddress_1;
    protected LinearLayout adMobViewContainer;

    /**
     * Medium-rectangle ad built in code in onCreateView. It is always created but only added to
     * adMobViewContainer and loaded when the screen is taller than 900 pixels.
     */
    private AdView mAdView320_150;

    /**
     * Absolute request URL for the bill lookup. onSubmit or the multiple-account dialog sets it,
     * and BillFetchTask.doInBackground reads it on a worker thread. It must therefore be assigned
     * before task.execute(), or the task fetches whatever URL the previous attempt left behind.
     */
    protected String BSNL_FEED_URI;
    protected String remark_msg;
    protected String remarksmsg;
    protected String status_msg;
    protected String cust_name;
    protected String phone_no;
    protected String acc_no;
    protected String acc_type;
    protected String bill_no;
    protected String amt_due;
    protected String due_date;

    // Feature control for the GSM prepaid layout: true = enabled, false = disabled
    private static boolean GSM_PREPAID_CONTROL = true;

    protected EditText editTextStd;
    protected EditText editTextPh;
    protected EditText editTextAcc;

    protected Button submit;

    JSONArray circlesJsonArray;

    /**
     * Raw-typed map from the phone number in phone_no to the OTP parsed from the SOAP reply.
     * parseOtpXML only writes it when the status is SUCCESS, and a second OTP for the same number
     * replaces the first.
     */
    protected HashMap mobNoAndOtp;
    SimpleAdapter adapter;
    ArrayList<ListItems> voucherDetailsList;
    SQLiteDatabase db;

    protected String[] circleCodes;
    Context mContext;
    protected LinearLayout ll_EdittextStdcode;
    protected LinearLayout ll_editTextAccNo;
    protected LinearLayout ll_textViewAccNo;
    protected TextView textViewStdCode, textViewPh, textViewAccNo;
    protected LinearLayout ll_textViewPhNo;
    protected LinearLayout ll_editTextPhNo;
    protected ArrayList<HashMap<String, Object>> items;
    /**
     * Request parts shared between several steps. onSubmit sets them from the form,
     * parseBillDetailXML may overwrite phone and account from the reply, resetDisplay writes std
     * into the stored row, and alertDialogAccount rebuilds the URL from std and phone.
     */
    protected String std ="";
    protected String phone ="";
    protected String account ="";
    protected Button btnGenerateOtp;
    protected EditText editTextOtp;
    private Spinner spinnerCategory;
    /**
     * Service type code stored with the account. spinnerPosition sets it for the chosen category
     * and several onSubmit branches set it again. onCreateView resets it to null at its end, and
     * it gets a value once the spinner reports a selection. The info dialogs and
     * parseBillDetailXML compare against it.
     */
    protected String svc_type;
    protected LinearLayout llOtpEditText;
    protected CheckBox chkOtp;
    protected LinearLayout llOtpTextView;
    protected LinearLayout llBtnOtp;
    protected TextView statusMsg;
    protected String statusmsg;
    protected String statusmsg1;
    protected String account_number;
    protected String mobile_number;
    protected String name;
    protected String nickname;
    /**
     * OTP taken from the REST reply in the no-argument getOtpDetails(). The GSM branch of onSubmit
     * takes the short URL without an account number only when the typed OTP equals this value.
     */
    String otp_resp;
    /**
     * Relative path of the form mobileno/<number>. The Generate OTP button sets it just before
     * getOtpDetails() hands it to RestProcessor.WifiOtp.
     */
    String otpDetailsUrl="";
    String Display_mode = "";
    /**
     * When this is non-null at the time the view is created, the category spinner starts at
     * position 3 (GSM) instead of the default. onDestroy clears it.
     */
    public String typeToDisplay;
    private OnAccountAddedListener listener;
    private Spinner spinnerCircle;
    private RelativeLayout spinnerCircleLayout;
    SharedPreferences sharedPreferences;
    private String str;
    private JSONArray vouchersJSONArray;
    /**
     * Number captured when the REST OTP request starts, so the callback's toast names the number
     * that was actually requested even if the field has been edited since.
     */
    private String mobileNoForOTP;
    private String prepaidOTPReceived;

    /**
     * Circle chosen in spinnerCircle. selectedCircleCode is "XX" while the placeholder is
     * selected, and the DID and ESZ submit branches use it as std. selectedZoneCode and
     * selected_circle_object come from the same matching JSON entry.
     */
    JSONObject selected_circle_object = null;
    String SelectedCircleName = null;
    protected String selectedCircleCode;
    protected String selectedZoneCode;

    /**
     * OTP state read from the SOAP reply in parseOtpXML. otpReceived is set to "" when the status
     * is not SUCCESS, and message is shown to the user as the error text.
     */
    private String otpReceived = null;
    private String otpEntered = null;
    private String mobileNo = null;
    private String confMobileNo = null;
    private String status = null;
    private String remarks = null;
    private String message = null;
    private String resp = null;

    /**
     * Shared progress dialog. onSubmit, OnGenerateOtp and getOtpDetails() each replace it with a
     * new instance. Every result path dismisses it only if isShowing() is true, so a second
     * dismiss of the same dialog does nothing.
     */
    protected ProgressDialog dlgLoad;
    protected String mErrorMessageTemplate;

    /**
     * Keeps the host as the listener only when it implements OnAccountAddedListener. Otherwise
     * listener stays null, and both places that notify it check for null first.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnAccountAddedListener) {
            listener = (OnAccountAddedListener) context;
        }
    }

    /**
     * Inflates the add-account form, hides the label rows, wires the info icons, the OTP button,
     * the category and circle spinners and the submit button, and picks the starting category from
     * the host type. The spinner's first selection callback arrives after this method returns, and
     * that is the point where spinnerPosition sets svc_type and the visible fields.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = null;
        view = inflater.inflate(R.layout.fragment_accountadd, container, false);
        //Disable Add Menu Button
        disableAddMenu();
        SharedPreferences settings = getActivity().getSharedPreferences("BSNL_PREFERENCE",
                Activity.MODE_PRIVATE);
        textViewStdCode = (TextView) view.findViewById(R.id.stdCode_TextView);
        textViewPh = view.findViewById(R.id.txtViewPhNo);
        textViewAccNo = view.findViewById(R.id.textViewAccNo);
        statusMsg =  view.findViewById(com.ca.commonsdk.R.id.message);

        // The label TextViews start hidden; only the input rows stay visible until spinnerPosition
        // chooses the layout for a category.
        textViewStdCode.setVisibility(View.GONE);
        textViewPh.setVisibility(View.GONE);
        textViewAccNo.setVisibility(View.GONE);
        editTextStd = (EditText) view.findViewById(R.id.enter_std_code);
        editTextPh = (EditText) view.findViewById(R.id.enter_ph_no);
        editTextAcc = (EditText) view.findViewById(R.id.enter_acc_no);
        editTextOtp = (EditText) view.findViewById(R.id.editTextOtp);
        chkOtp = (CheckBox)view.findViewById(R.id.chkOtp);
        ll_EdittextStdcode = view.findViewById(R.id.ll_edittext_stdcode);
        llOtpTextView = view.findViewById(R.id.ll_otp_textview);
        llOtpTextView.setVisibility(View.GONE);
        llOtpEditText = view.findViewById(R.id.ll_otp_edittext);
        llBtnOtp = view.findViewById(R.id.llBtnOtp);
        ll_textViewPhNo = view.findViewById(R.id.ll_textViewPhNo);
        ll_textViewPhNo.setVisibility(View.GONE);
        ll_editTextPhNo = view.findViewById(R.id.ll_editTextPhNo);
        ll_textViewAccNo = view.findViewById(R.id.ll_textViewAccNo);
        // Unlike the phone and OTP label rows, the account label row starts visible.
        ll_textViewAccNo.setVisibility(View.VISIBLE);
        ll_editTextAccNo = view.findViewById(R.id.ll_editTextAccNo);
        messageLayout = view.findViewById(R.id.messagelayout);
        btnGenerateOtp = view.findViewById(R.id.btnGenerateOtp);
        adMobViewContainer = view.findViewById(R.id.adMobViewContainer);

        mobNoAndOtp = new HashMap();

        // Initialises the Mobile Ads SDK before the ad view is created and the ad request is
        // built.
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView320_150 = new AdView(getActivity());

        mAdView320_150.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView320_150.setAdUnitId(getActivity().getString(R.string.accountadd_fragment_id));
        // These callbacks only show short toasts; onAdLoaded is empty, so a loaded ad needs no
        // extra handling here.
        mAdView320_150.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdLeftApplication() {
                Toast.makeText(getActivity(), "Banner Left Application", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClosed() {
                Toast.makeText(getActivity(), "Banner Closed", Toast.LENGTH_SHORT).show();
            }

        });
        // The ad is shown only on tall screens. For example, a display 1920 pixels high passes the
        // height > 900 test and loads the ad, while one 800 pixels high leaves the ad view created
        // but never attached to the layout or loaded.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels; // Device Height
        int width = metrics.widthPixels; // Device Width

        System.out.println("Height5"+height);
        if (height >900) {
            adMobViewContainer.addView(mAdView320_150);
            mAdView320_150.loadAd(adRequest);
        }

        RelativeLayout.LayoutParams layoutParams_MAdView = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams_MAdView.addRule(RelativeLayout.BELOW, mAdView320_150.getId());

        ImageView imageBtn = (ImageView) view.findViewById(R.id.info_otp);
        ImageView imageBtnAcc = (ImageView) view.findViewById(R.id.info_icon_acc);
        ImageView imageBtnOtp = view.findViewById(R.id.info_otp);

        imageBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onPhoneInfo(v);
            }

        });
        // Opens the account info dialog. Its message depends on svc_type, so it follows the
        // category chosen at the moment of the tap.
        imageBtnAcc.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onAccountInfo(v);
            }

        });

        imageBtnOtp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOtpInfo(v);
            }

        });

        // Builds the relative OTP path from the phone field at tap time and then starts the REST
        // OTP request. The length check for a 10-digit number happens inside getOtpDetails().
        btnGenerateOtp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                otpDetailsUrl="mobileno/"+editTextPh.getText().toString();
                getOtpDetails();
            }

        });
        spinnerCategory = (Spinner) view.findViewById(R.id.category);
        spinnerCategory.setClickable(true);
        // Every selection, including the first automatic one, calls spinnerPosition. That clears
        // some of the fields and switches which rows are visible, so changing the category throws
        // away what the user has typed in them.
        spinnerCategory.setOnItemSelectedListener(new OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spinnerPosition();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Recharge and prepaid host activities start on position 6 (PREPAID).
        Activity activity = getActivity();
        if (activity instanceof RechargeActivity) {
            spinnerCategory.setSelection(6);
        } else if (activity instanceof PrepaidInActivity) {
            spinnerCategory.setSelection(6);
        }

        // This runs after the host-based selection, so a non-null typeToDisplay wins and selects
        // GSM.
        if (typeToDisplay != null) {
            spinnerCategory.setSelection(3);
        }

        submit = (Button) view.findViewById(R.id.submit);

        submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onSubmit(v);
            }
        });

        this.circleCodes = new String[]{"XX", "AN", "AP", "AS", "BR", "CH", "CN", "GJ", "HA", "HP", "JH", "JK", "KL", "KO", "KT", "MH", "MP",
                "N1", "N2", "OR", "PB", "RJ", "TN", "UE", "UT", "UW", "WB"};
        // "XX" at index 0 is a placeholder for no circle

        //Spinner
        spinnerCircle = view.findViewById(R.id.spinnerCircle);
        spinnerCircleLayout = view.findViewById(R.id.spinnerCircle_layout);
        // Fills the circle spinner from the singleton's circle array and attaches the listener
        // that turns the chosen name into selectedCircleCode.
        setCirclesTo_Spinner();

        // All three inputs start with a numeric keyboard. spinnerPosition later sets the input
        // type again for each category, and only WMX switches the phone field to another type.
        editTextStd.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextPh.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextAcc.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Lets taps on a field's right-hand drawable open the matching info dialog.
        notificationImageIconClickListener();
        svc_type = null;

        // Tells the framework that this fragment takes part in the options menu of the host
        // activity.
        setHasOptionsMenu(true);

        return view;
    }

    private void billFetchTask() {
        System.out.println("verticalrtgttht"+ "https://portal.example/myBsnlApp/rest/newaccount/phoneno/9000000000/accountno//svctype/CDR/userid/100/nickname/testuser");

        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext())
                .isConnectingToInternet();
        NoInternet no = new NoInternet(getActivity());
        if(isInternetPresent){
            new RestProcessor();
        }
    }

    /** hides the add menu of the hosting activity **/
    private void disableAddMenu(){
        // Checks the known host activity types one after another and hides the add menu of the
        // first one that matches. A host of any other type keeps its menu as it is.
        Activity activity = getActivity();
        if (activity instanceof BillPayActivity) {
            BillPayActivity billPay = (BillPayActivity) getActivity();
            if (billPay != null) {
                billPay.changeMenuVisibility(false);
            }
        } else if (activity instanceof AccountsActivity) {
            AccountsActivity accounts = (AccountsActivity) getActivity();
            if (accounts != null) {
                accounts.changeMenuVisibility(false);
            }
        } else if (activity instanceof RechargeActivity) {
            RechargeActivity recharge = (RechargeActivity) getActivity();
            if (recharge != null) {
                recharge.changeMenuVisibility(false);
            }
        } else if (activity instanceof ComplaintsActivity) {
            ComplaintsActivity complaints = (ComplaintsActivity) getActivity();
            if (complaints != null) {
                complaints.changeMenuVisibility(false);
            }
        } else if (activity instanceof UsageActivity) {
            UsageActivity usage = (UsageActivity) getActivity();
            if (usage != null) {
                usage.changeMenuVisibility(false);
            }
        } else if (activity instanceof PrepaidInActivity) {
            PrepaidInActivity prepaid = (PrepaidInActivity) getActivity();
            if (prepaid != null) {
                prepaid.changeMenuVisibility(false);
            }
        }
    }

    // Taps on the right-hand drawable of the input fields open the info dialogs
    private void notificationImageIconClickListener(){
        // Index 2 of getCompoundDrawables() is the right-hand drawable. A release whose raw x lies
        // within that drawable's width of the field's right edge counts as an icon tap, opens the
        // dialog and consumes the event. Any other touch returns false, so normal editing goes on.
        editTextPh.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int Right = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (editTextPh.getRight() - editTextPh.getCompoundDrawables()[Right].getBounds().width())) {
                        onPhoneInfo(v);
                        return true;

                    }
                }
                return false;
            }
        });

        // Same hit test as the phone field, applied to the account field and opening the account
        // info dialog.
        editTextAcc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int Right = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (editTextAcc.getRight() - editTextAcc.getCompoundDrawables()[Right].getBounds().width())) {
                        onAccountInfo(v);
                        return true;

                    }
                }
                return false;
            }
        });

        editTextOtp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int Right = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (editTextPh.getRight() - editTextPh.getCompoundDrawables()[Right].getBounds().width())) {
                        return true;

                    }
                }
                return false;
            }
        });
    }

    /**
     * Builds the list of circle names with a leading "Select Circle" placeholder, so a fresh form
     * starts with no circle chosen. The selection listener later matches the chosen entry back to
     * its JSON object by name, not by position.
     */
    private void setCirclesTo_Spinner(){
        ArrayAdapter<String> arrayAdapter = (ArrayAdapter) spinnerCircle.getAdapter();

        circlesJsonArray = Singleton.getInstance().getCirclesArray();
        List<String> circleList = new ArrayList<>();
        circleList.add("Select Circle");
        // When the singleton has no circle array yet, the spinner offers only the placeholder. DID
        // and ESZ submissions are then always rejected with circle_error.
        if(circlesJsonArray!=null){
            for(int i=0; i<circlesJsonArray.length();i++){
                String circleName = null;
                try {
                    circleName = circlesJsonArray.getJSONObject(i).getString("CIRCLE_NAME");
                    circleList.add(circleName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        ArrayAdapter<String> circlesAdapter = new ArrayAdapter<>(getContext(),android.R.layout.simple_spinner_item, circleList);

        circlesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCircle.setAdapter(circlesAdapter);

        // Every selection stores the chosen name in the singleton and in SelectedCircleName before
        // the code is looked up.
        spinnerCircle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Singleton.getInstance().setSelectedCircleName(spinnerCircle.getSelectedItem()
                        .toString());
                SelectedCircleName = spinnerCircle.getSelectedItem()
                        .toString();
                // The placeholder maps to the code "XX", which the DID and ESZ submit branches
                // reject with circle_error.
                if ("Select Circle".contentEquals(SelectedCircleName)) {
                    selectedCircleCode = "XX";
                    selected_circle_object = null;
                } else {
                    JSONArray circlesJsonArray = Singleton.getInstance().getCirclesArray();
                    JSONObject jsonObject = null;
                    if (circlesJsonArray != null) {
                        // The loop keeps going after a match, so if two entries share a
                        // CIRCLE_NAME, the zone and circle code of the later one win.
                        for (int i = 0; i < circlesJsonArray.length(); i++) {
                            try {
                                jsonObject = circlesJsonArray.getJSONObject(i);
                                if (jsonObject.get("CIRCLE_NAME").toString()
                                        .contentEquals(SelectedCircleName)) {
                                    selected_circle_object = jsonObject;
                                    try {
                                        // If either key is missing, the exception is only logged,
                                        // and the codes from an earlier selection may stay in
                                        // place.
                                        selectedZoneCode = selected_circle_object.get("SSOFT_ZONE_NAME")
                                                .toString();
                                        selectedCircleCode = selected_circle_object.get("CDR_CIRCLE_CODE")
                                                .toString();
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

            // Only the name in the singleton is reset here; selectedCircleCode keeps its last
            // value.
            public void onNothingSelected(AdapterView<?> parentView) {
                Singleton.getInstance().setSelectedCircleName(
                        "Select Circle");
            }
        });
    }

    /**
     * Reads the three hosts from resources. SendOtp builds its endpoint from ipAddress_1, so that
     * value has to be loaded before any SOAP OTP request.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        ipAddress = getActivity().getResources().getString(R.string.ip_adrress_portal);
        ipAddress_cc = getActivity().getResources().getString(R.string.ip_adrress_portalcc);
        ipAddress_1 = getActivity().getResources().getString(R.string.ip_adrress_portal1);
        URL1 = "http://" + ipAddress_cc + "/android/aspxfiles/GetBillInfo.aspx?mno=";
        super.onActivityCreated(savedInstanceState);
    }

    protected String URL1;

    /**
     * Maps the category position to a service type and shows only the inputs that type needs. The
     * positions are 0 CDR, 1 DID, 2 ESZ, 3 GSM, 4 CDMA, 5 WMX, 6 PREPAID and 7 WINGS. onSubmit and
     * onOtpInfo switch on the same numbers, so reordering the spinner entries means changing all
     * three methods.
     */
    public void spinnerPosition() {
        switch (spinnerCategory.getSelectedItemPosition()) {
            // ESZ asks only for an account number plus a circle. The phone, STD and OTP rows are
            // hidden and the account field is cleared.
            case 2:
                svc_type = "ESZ";
                textViewAccNo.setText(R.string.enter_acc_no);
                ll_EdittextStdcode.setVisibility(View.GONE);
                editTextStd.setVisibility(View.GONE);
                ll_editTextPhNo.setVisibility(View.GONE);
                llOtpEditText.setVisibility(View.GONE);
                chkOtp.setVisibility(View.GONE);
                btnGenerateOtp.setVisibility(View.GONE);
                spinnerCircleLayout.setVisibility(View.VISIBLE);
                editTextAcc.setText("");
                ll_editTextAccNo.setVisibility(View.VISIBLE);
                editTextAcc.setHint(R.string.enter_acc_no);
                editTextAcc.setInputType(InputType.TYPE_CLASS_NUMBER);

                // Clears the OTP checkbox whenever a category that does not use it is chosen.
                if(chkOtp.isChecked()){
                    chkOtp.setChecked(false);
                    chkOtp.setSelected(false);
                }
                llBtnOtp.setVisibility(View.GONE);
                break;
            // DID uses the same account-plus-circle layout as ESZ, differing only in the svc_type
            // it records.
            case 1:
                svc_type = "DID";
                textViewAccNo.setText(R.string.enter_acc_no);
                ll_EdittextStdcode.setVisibility(View.GONE);
                editTextStd.setVisibility(View.GONE);
                ll_editTextPhNo.setVisibility(View.GONE);
                llOtpEditText.setVisibility(View.GONE);
                chkOtp.setVisibility(View.GONE);
                btnGenerateOtp.setVisibility(View.GONE);
                spinnerCircleLayout.setVisibility(View.VISIBLE);
                ll_editTextAccNo.setVisibility(View.VISIBLE);
                editTextAcc.setText("");
                editTextAcc.setHint(R.string.enter_acc_no);
                editTextAcc.setInputType(InputType.TYPE_CLASS_NUMBER);

                if(chkOtp.isChecked()){
                    chkOtp.setChecked(false);
                    chkOtp.setSelected(false);
                }
                llBtnOtp.setVisibility(View.GONE);
                break;
            // CDR asks for an STD code and a phone number. The circle spinner and the account row
            // are hidden, and both the phone and account fields are cleared.
            case 0:
                svc_type = "CDR";
                textViewPh.setText(R.string.enter_phone_no);
                textViewAccNo.setText(R.string.enter_acc_no);
                spinnerCircleLayout.setVisibility(View.GONE);
                ll_editTextAccNo.setVisibility(View.GONE);
                llOtpEditText.setVisibility(View.GONE);
                chkOtp.setVisibility(View.GONE);
                btnGenerateOtp.setVisibility(View.GONE);
                ll_EdittextStdcode.setVisibility(View.VISIBLE);
                editTextStd.setVisibility(View.VISIBLE);
                ll_editTextPhNo.setVisibility(View.VISIBLE);
                editTextPh.setVisibility(View.VISIBLE);
                editTextPh.setText("");
                editTextPh.setHint(R.string.enter_phone_no);
                editTextPh.setInputType(InputType.TYPE_CLASS_NUMBER);

                editTextAcc.setInputType(InputType.TYPE_CLASS_NUMBER);
                editTextAcc.setText("");
                editTextAcc.setHint(R.string.enter_phone_no);
                if(chkOtp.isChecked()){
                    chkOtp.setChecked(false);
                    chkOtp.setSelected(false);
                }
                llBtnOtp.setVisibility(View.GONE);
                break;
            // GSM shows the phone field, the OTP field and the Generate OTP button and hides the
            // account row. In onSubmit the value typed in the OTP field is used as the account
            // number when it does not match the OTP received.
            case 3:
                svc_type = "GSM";
                textViewPh.setText(R.string.enter_mobile_no);
                textViewAccNo.setText(R.string.enter_acc_no);
                spinnerCircleLayout.setVisibility(View.GONE);
                editTextPh.setText("");
                editTextPh.setHint(R.string.enter_mobile_no);
                editTextPh.setVisibility(View.VISIBLE);
                editTextPh.setInputType(InputType.TYPE_CLASS_NUMBER);
                ll_EdittextStdcode.setVisibility(View.GONE);
                editTextStd.setVisibility(View.GONE);
                ll_editTextAccNo.setVisibility(View.GONE);
                ll_editTextPhNo.setVisibility(View.VISIBLE);
                llOtpEditText.setVisibility(View.VISIBLE);
                chkOtp.setVisibility(View.GONE);
                btnGenerateOtp.setVisibility(View.VISIBLE);
                editTextOtp.setVisibility(View.VISIBLE);
                editTextOtp.setInputType(InputType.TYPE_CLASS_NUMBER);
                editTextOtp.setText("");
                editTextOtp.setHint(R.string.enter_acc_otp);
                editTextAcc.setInputType(InputType.TYPE_CLASS_NUMBER);
                editTextAcc.setText("");
                editTextAcc.setHint(R.string.enter_acc_otp);
                llBtnOtp.setVisibility(View.VISIBLE);
                break;
            // CDMA shows both the phone row and the account row. Unlike the other categories it
            // does not clear the phone field's text, so a number typed under another category
            // stays.
            case 4:
                svc_type = "CDMA";
                textViewPh.setText(R.string.enter_cdma_no);
                textViewAccNo.setText(R.string.enter_acc_no);
                spinnerCircleLayout.setVisibility(View.GONE);
                editTextPh.setHint(R.string.enter_cdma_no);
                ll_EdittextStdcode.setVisibility(View.GONE);
                editTextStd.setVisibility(View.GONE);
                llOtpEditText.setVisibility(View.GONE);
                chkOtp.setVisibility(View.GONE);
                btnGenerateOtp.setVisibility(View.GONE);
                editTextPh.setVisibility(View.VISIBLE);
                ll_editTextPhNo.setVisibility(View.VISIBLE);
                ll_editTextAccNo.setVisibility(View.VISIBLE);
                editTextPh.setInputType(InputType.TYPE_CLASS_NUMBER);
                editTextAcc.setHint(R.string.enter_acc_no);
                editTextAcc.setInputType(InputType.TYPE_CLASS_NUMBER);
                if(chkOtp.isChecked()){
                    chkOtp.setChecked(false);
                    chkOtp.setSelected(false);
                }
                llBtnOtp.setVisibility(View.GONE);
                break;
            // WMX reuses the phone field for a user ID, so that field alone changes its input type
            // away from numbers.
            case 5:
                svc_type = "WMX";
                textViewPh.setText(R.string.enter_user_id);
                textViewAccNo.setText(R.string.enter_acc_no);
                spinnerCircleLayout.setVisibility(View.GONE);
                editTextPh.setHint(R.string.enter_user_id);
                ll_EdittextStdcode.setVisibility(View.GONE);
                editTextStd.setVisibility(View.GONE);
                llOtpEditText.setVisibility(View.GONE);
                chkOtp.setVisibility(View.GONE);
                btnGenerateOtp.setVisibility(View.GONE);
                editTextPh.setVisibility(View.VISIBLE);
                ll_editTextPhNo.setVisibility(View.VISIBLE);
                ll_editTextAccNo.setVisibility(View.VISIBLE);
                editTextAcc.setHint(R.string.enter_acc_no);
                editTextPh.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                editTextAcc.setInputType(InputType.TYPE_CLASS_NUMBER);
                if(chkOtp.isChecked()){
                    chkOtp.setChecked(false);
                    chkOtp.setSelected(false);
                }
                llBtnOtp.setVisibility(View.GONE);
                break;
            // PREPAID asks for the mobile number twice: the account field is relabelled as the
            // confirmation field.
            case 6: //PREPAID
                svc_type = "PREPAID";
                textViewPh.setText(R.string.enter_mobile_no);
                textViewAccNo.setText(R.string.enter_mobile_no_conf);
                editTextPh.setText("");
                editTextPh.setHint(R.string.enter_mobile_no);
                editTextPh.setVisibility(View.VISIBLE);
                ll_editTextAccNo.setVisibility(View.VISIBLE);
                editTextAcc.setHint(R.string.enter_mobile_no_conf);
                editTextPh.setVisibility(View.VISIBLE);
                editTextAcc.setVisibility(View.VISIBLE);
                editTextPh.setInputType(InputType.TYPE_CLASS_NUMBER);
                ll_EdittextStdcode.setVisibility(View.GONE);
                editTextStd.setVisibility(View.GONE);
                llOtpEditText.setVisibility(View.GONE);
                chkOtp.setVisibility(View.GONE);
                if(chkOtp.isChecked()){
                    chkOtp.setChecked(false);
                    chkOtp.setSelected(false);
                }

                editTextOtp.setInputType(InputType.TYPE_CLASS_NUMBER);
                editTextOtp.setText("");
                editTextOtp.setHint(R.string.enter_otp);
                ll_editTextPhNo.setVisibility(View.VISIBLE);
                // The flag chooses between two layouts. When it is true, the circle spinner and
                // the OTP button row show while the OTP field and the Generate button stay hidden.
                // When it is false, those rows are hidden and only the two number fields remain.
                if (GSM_PREPAID_CONTROL) {
                    spinnerCircleLayout.setVisibility(View.VISIBLE);
                    editTextOtp.setVisibility(View.GONE);
                    btnGenerateOtp.setVisibility(View.GONE);
                    llBtnOtp.setVisibility(View.VISIBLE);
                } else {
                    spinnerCircleLayout.setVisibility(View.GONE);
                    editTextOtp.setVisibility(View.GONE);
                    editTextAcc.setHint(R.string.enter_mobile_no_conf);
                    editTextAcc.setVisibility(View.VISIBLE);
                    editTextAcc.setInputType(InputType.TYPE_CLASS_NUMBER);
                    btnGenerateOtp.setVisibility(View.GONE);
                    llBtnOtp.setVisibility(View.GONE);
                }
                break;
            // WINGS shows the STD row's layout but hides the STD field itself, so only the phone
            // number is entered.
            case 7:
                svc_type = "WINGS";
                textViewPh.setText(R.string.enter_phone_no);
                textViewAccNo.setText(R.string.enter_acc_no);
                spinnerCircleLayout.setVisibility(View.GONE);
                ll_editTextAccNo.setVisibility(View.GONE);
                llOtpEditText.setVisibility(View.GONE);
                chkOtp.setVisibility(View.GONE);
                btnGenerateOtp.setVisibility(View.GONE);
                ll_EdittextStdcode.setVisibility(View.VISIBLE);
                editTextStd.setVisibility(View.GONE);
                ll_editTextPhNo.setVisibility(View.VISIBLE);
                editTextPh.setVisibility(View.VISIBLE);
                editTextPh.setText("");
                editTextPh.setHint(R.string.enter_phone_no);

                editTextPh.setInputType(InputType.TYPE_CLASS_NUMBER);
                editTextAcc.setInputType(InputType.TYPE_CLASS_NUMBER);
                editTextAcc.setText("");
                editTextAcc.setHint(R.string.enter_phone_no);
                if(chkOtp.isChecked()){
                    chkOtp.setChecked(false);
                    chkOtp.setSelected(false);
                }
                llBtnOtp.setVisibility(View.GONE);
                break;
        }
    }
    protected String userid = "";
    /**
     * Validates the form for the selected category and starts the matching request. A progress
     * dialog is shown before validation, and every rejection path dismisses it again and shows a
     * toast. Without a connection only the no-internet dialog appears and no field is read.
     */
    public void onSubmit(View v) {
        CommonUtility.hideKeyboard(getActivity());
        CommonUtility.disableFor2Sec(v);

        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext())
                .isConnectingToInternet();
        NoInternet no = new NoInternet(getActivity());
        if (isInternetPresent) {
            //Progress Dialog
            String mMessage = getString(R.string.dlg_validate_msg);

            dlgLoad = new ProgressDialog(getActivity());
            dlgLoad.setMessage(mMessage);
            dlgLoad.setCancelable(true);
            // Cancelling by the back key or by the Cancel button both dismiss the dialog and
            // cancel a running task. A cancelled AsyncTask does not call onPostExecute, so the
            // reply of that request is never parsed.
            dlgLoad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                    if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                        task.cancel(true);
                    }
                }
            });
            dlgLoad.setButton(Dialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                    if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                        task.cancel(true);
                    }
                }
            });
            CommonUtility.changeStyleOfProgressDialogButtons(dlgLoad, getActivity());

            dlgLoad.show();

            // Clears the results of the previous attempt so that the parsing step cannot mix in
            // old values.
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

            // Uses the same position-to-type mapping as spinnerPosition.
            switch (spinnerCategory.getSelectedItemPosition()) {
                // CDR joins STD code and number with a dash and has no length checks. For example,
                // std 0123 and phone 456789 give .../phoneno/0123-456789/format/xml. account is
                // cleared, so the reply supplies it.
                case 0 /*0 CDR*/: {
                    String userId = getActivity().getSharedPreferences("BSNL_PREFERENCE",
                            Activity.MODE_PRIVATE).getString("userid", "");
                    System.out.print("hbbji"+userId);
                    std = editTextStd.getText().toString();
                    phone = editTextPh.getText().toString();
                    account = "";
                    System.out.println("userid12235 "+ userId);
                    billFetchTask();
                    BSNL_FEED_URI = "https://portal.example/myBsnlApp/rest/billsummary/svctype/CDR"
                            + "/phoneno/" + std + "-" + phone + "/format/xml";
                    task = new BillFetchTask();
                    task.execute();
                    break;
                }
                // DID sends the circle code in place of an STD code on the CDR path. A circle code
                // KL with account 123456789 gives .../phoneno/KL-123456789/format/xml. Accounts
                // shorter than 9 or longer than 20 characters are rejected with accno_error.
                case 1 /*1 DID*/:
                    account = editTextAcc.getText().toString().trim();
                    std = selectedCircleCode;
                    phone = account.toString();
                    if (std.equalsIgnoreCase("XX")) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.circle_error)
                                .toString();
                        ToastMsg.showToast(
                                mErrorMessageTemplate, getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else if (account.length() < 9) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.accno_error)
                                .toString();
                        ToastMsg.showToast(
                                mErrorMessageTemplate, getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else if (account.length() > 20) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.accno_error)
                                .toString();
                        ToastMsg.showToast(
                                mErrorMessageTemplate, getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else {
                        BSNL_FEED_URI = "https://portal.example/myBsnlApp/rest/billsummary/svctype/CDR"
                                + "/phoneno/" + std + "-" + phone + "/format/xml";

                        svc_type = "DID";
                        task = new BillFetchTask();
                        task.execute();
                    }
                    break;
                // ESZ has the same circle and length checks as DID, but puts the account and the
                // circle into their own path segments under svctype/ESZ.
                case 2 /*2 ESZ*/:
                    account = editTextAcc.getText().toString().trim();
                    std = selectedCircleCode;
                    phone = account.toString();
                    if (std.equalsIgnoreCase("XX")) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.circle_error)
                                .toString();
                        ToastMsg.showToast(
                                mErrorMessageTemplate, getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else if (account.length() < 9) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.accno_error)
                                .toString();
                        ToastMsg.showToast(
                                mErrorMessageTemplate, getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else if (account.length() > 20) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.accno_error)
                                .toString();
                        ToastMsg.showToast(
                                mErrorMessageTemplate, getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else {
                        BSNL_FEED_URI = "https://portal.example/myBsnlApp/rest/billsummary/svctype/ESZ"
                                + "/accountno/" + account + "/circle/" + std + "/format/xml";

                        svc_type = "ESZ";
                        task = new BillFetchTask();
                        task.execute();
                    }
                    break;
                // GSM accepts only a 10-digit mobile number. If the typed OTP has 4 to 6 digits
                // and equals otp_resp, the URL carries only the number. Otherwise the typed value
                // is sent as the account number in the longer URL, and in both cases it is kept in
                // account_number.
                case 3 /*3 GSM*/: {
                    String mobile = editTextPh.getText().toString();
                    otpEntered = editTextOtp.getText().toString();
                    String otpAccount = editTextOtp.getText().toString();
                    if (mobile.length() < 10 || mobile.length() > 10) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.mobileno_error);
                        ToastMsg.showToast(
                                mErrorMessageTemplate, getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else if (otpEntered.length() >= 4 && otpEntered.length() <= 6
                            && otp_resp != null && otp_resp.equals(otpEntered)) {
                        // A matching OTP replaces the account number
                        BSNL_FEED_URI = "https://portal.example/myBsnlApp/rest/billsummary/svctype/GSM"
                                + "/phoneno/" + mobile + "/format/xml";
                        account_number = otpAccount;
                        svc_type = "GSM";
                        task = new BillFetchTask();
                        task.execute();
                    } else {
                        BSNL_FEED_URI = "https://portal.example/myBsnlApp/rest/billsummary/svctype/GSM/phoneno/"+mobile+"/accountno/"+otpAccount+"/format/xml";
                        account_number = otpAccount;
                        svc_type = "GSM";
                        task = new BillFetchTask();
                        task.execute();
                    }
                    break;
                }
                // CDMA needs exactly 10 digits for the number and at least 9 for the account; the
                // account has no upper limit.
                case 4 /*4 CDMA*/: {
                    String mobile = editTextPh.getText().toString();
                    String accountNo = editTextAcc.getText().toString();
                    if (mobile.length() < 10) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.mobileno_error)
                                .toString();
                        ToastMsg.showToast(
                                mErrorMessageTemplate, getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else if (mobile.length() > 10) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.mobileno_error)
                                .toString();
                        ToastMsg.showToast(
                                mErrorMessageTemplate, getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else if (accountNo.length() < 9) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.accno_error)
                                .toString();
                        ToastMsg.showToast(
                                mErrorMessageTemplate, getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else {
                        BSNL_FEED_URI = "https://portal.example/myBsnlApp/rest/billsummary/svctype/CDMA"
                                + "/phoneno/" + mobile + "/accountno/" + accountNo + "/format/xml";
                        mobile_number = mobile;
                        account_number = accountNo;
                        svc_type = "CDMA";
                        // Clearing std means the row stored later by resetDisplay has an empty STD
                        // column for this type.
                        std = "";
                        task = new BillFetchTask();
                        task.execute();
                    }
                    break;
                }
                // WMX has the same length rules as CDMA but uses wimax_error for the user ID and
                // WMAX as the path segment in the URL.
                case 5 /*5 WMX*/: {
                    String mobile = editTextPh.getText().toString();
                    String accountNo = editTextAcc.getText().toString();
                    if (mobile.length() < 10) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.wimax_error)
                                .toString();
                        ToastMsg.showToast(
                                mErrorMessageTemplate, getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else if (mobile.length() > 10) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.wimax_error)
                                .toString();
                        ToastMsg.showToast(
                                mErrorMessageTemplate, getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else if (accountNo.length() < 9) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.accno_error)
                                .toString();
                        ToastMsg.showToast(
                                mErrorMessageTemplate, getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else {
                        BSNL_FEED_URI = "https://portal.example/myBsnlApp/rest/billsummary/svctype/WMAX"
                                + "/phoneno/" + mobile + "/accountno/" + accountNo + "/format/xml";
                        mobile_number = mobile;
                        account_number = accountNo;
                        svc_type = "WMX";
                        std = "";
                        task = new BillFetchTask();
                        task.execute();
                    }
                    break;
                }
                // PREPAID makes no server request. The number and its confirmation must both have
                // exactly 10 digits and must be equal, and each failure uses break to leave the
                // switch early.
                case 6 /*6 PREPAID*/:
                    mobileNo = editTextPh.getText().toString();
                    confMobileNo = editTextAcc.getText().toString();
                    if (!(mobileNo.length() == 10)) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.prepaid_mobileno_error).toString();
                        ToastMsg.showToast(
                                mErrorMessageTemplate, getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                        break;
                    }
                    if (!(confMobileNo.length() == 10)) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.confirm_mobileno_error).toString();
                        ToastMsg.showToast(
                                mErrorMessageTemplate, getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                        break;
                    }
                    if (!mobileNo.equals(confMobileNo)) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = "Mobile number and Confirm Mobile Number do not match";
                        ToastMsg.showToast(
                                mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                        break;
                    }

                    // Inserts the number as a bound parameter next to the fixed values 'PREPAID'
                    // and 'N'. The VALUES list has ten entries, the same as the insert in
                    // resetDisplay, so both rely on USER_ACCOUNTS having exactly ten columns.
                    db = getActivity().getApplicationContext().openOrCreateDatabase(
                            "USER_ACCOUNTS_DB", android.content.Context.MODE_PRIVATE, null);
                    db.execSQL("INSERT INTO USER_ACCOUNTS VALUES('PREPAID','N',?,'','','','','','','');",
                            new Object[]{mobileNo});
                    db.close();
                    // Clears the inputs so the form is empty for the next account before the host
                    // is told.
                    editTextStd.setText("");
                    editTextPh.setText("");
                    editTextAcc.setText("");

                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                    if (listener != null) {
                        listener.OnAccountAdded();
                    }

                    break;
                // WINGS sends the number alone. A number shorter than 10 digits gets
                // phoneno_error, a longer one std_phoneno_error, and only exactly 10 digits builds
                // the request. svc_type keeps the value "WINGS" set by spinnerPosition.
                case 7 /*7 WINGS*/: {
                    String mobile = editTextPh.getText().toString();
                    phone = mobile;
                    if (phone.length() < 10) {
                        if (phone.length() < 10 ) {
                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }
                            mErrorMessageTemplate = getString(R.string.phoneno_error)
                                    .toString();
                            ToastMsg.showToast(
                                    mErrorMessageTemplate, getActivity().getApplicationContext(),
                                    getActivity().getLayoutInflater());
                        } else if (phone.length() > 11) {
                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }
                            mErrorMessageTemplate = getString(R.string.phoneno_error)
                                    .toString();
                            ToastMsg.showToast(
                                    mErrorMessageTemplate, getActivity().getApplicationContext(),
                                    getActivity().getLayoutInflater());
                        } else {
                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }
                            mErrorMessageTemplate = getString(R.string.std_phoneno_error)
                                    .toString();
                            ToastMsg.showToast(
                                    mErrorMessageTemplate, getActivity().getApplicationContext(),
                                    getActivity().getLayoutInflater());
                        }
                    } else if (mobile.length() > 10) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.std_phoneno_error)
                                .toString();
                        ToastMsg.showToast(
                                mErrorMessageTemplate, getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else if (phone.length() > 10) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.phoneno_error)
                                .toString();
                        ToastMsg.showToast(
                                mErrorMessageTemplate, getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else {
                        BSNL_FEED_URI = "https://portal.example/myBsnlApp/rest/billsummary/svctype/WINGS/phoneno/" + phone + "/format/xml";
                        Log.d("ff", BSNL_FEED_URI);
                        System.out.println("URL FRAMED "+BSNL_FEED_URI);
                        task = new BillFetchTask();
                        task.execute();
                    }
                    break;
                }
            }
        } else {
            no.NoInternetDialog();
        }
    }

    /**
     * Requests the same URL with PUT instead of GET and only stores the reply in resp, without
     * parsing it or updating the form.
     */
    private class BillFetchTask1 extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        protected void onPostExecute(String result) {
            if (result.equals(null)) {
                resp = "";
            } else {
                resp = result;
            }
        }

        protected String doInBackground(Void... params) {
            try {

                // BSNL_FEED_URI goes through Urls.route and is then rebuilt with the
                // multi-argument URI constructor, which quotes characters that are not legal in a
                // URL, such as spaces in the path. Any exception, including one thrown by
                // getBill1, turns into an empty string.
                URL url = new URL(Urls.route(BSNL_FEED_URI));
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
                        url.getPath(), url.getQuery(), url.getRef());
                url = uri.toURL();
                Log.e(TAG, "Bill Url :: " + url);
                return getBill1(url);
            } catch (Exception e) {
                return "";
            }
        }

        public String getBill1(URL url) throws Exception {

            try {

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                // Sets a 15-second connect timeout; no read timeout is set here.
                urlConnection.setConnectTimeout(15000);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("PUT");
                Log.e(TAG, "Bill Url34 :: " + urlConnection);

                urlConnection.setDoInput(true);
                int response = urlConnection.getResponseCode();
                Log.d(TAG, "The response is: " + response);

                // A 404 is turned into the synthetic NO SERVICE reply and any status other than
                // 200 into TRY AGAIN, so every HTTP outcome reaches the caller as XML.
                if (urlConnection.getResponseCode() == statusCode404ForBill) {

                    Log.e(TAG, Statusmessage_XML);
                    return Statusmessage_XML;
                }

                if (urlConnection.getResponseCode() == statusCode200ForBill) {

                    BufferedReader rd = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    StringBuilder notifyresponse = new StringBuilder();
                    String reply = "";
                    while ((reply = rd.readLine()) != null) {

                        notifyresponse.append(reply);
                    }

                    Log.e(TAG, notifyresponse.toString());
                    return notifyresponse.toString();

                }
                Log.e(TAG, Statusmessage_XML1);
                return Statusmessage_XML1;
            } catch (IOException e) {
                Log.e(TAG, e.toString());
                throw new Exception(e.toString());
            }


        }

    }

    /**
     * HTTP status codes that getBill and getBill1 compare the response code against.
     */
    private static final int statusCode200ForBill = 200;
    private static final int statusCode404ForBill = 404;

    /**
     * Synthetic replies in the same ROWSET/ROW form as the server's, so parseBillDetailXML and
     * resetDisplay treat HTTP failures like statuses sent by the server. The first carries NO
     * SERVICE and the second TRY AGAIN, each with a single-space REJREASON.
     */
    private static final String Statusmessage_XML = "<?xml version='1.0'?>" + "<ROWSET>" + "<ROW>" + "<STATUS>"
            + "NO SERVICE" + "</STATUS>" + "<REJREASON>" + " " + "</REJREASON>" + "</ROW>"
            + "</ROWSET>";

    private static final String Statusmessage_XML1 = "<?xml version='1.0'?>" + "<ROWSET>" + "<ROW>" + "<STATUS>"
            + "TRY AGAIN" + "</STATUS>" + "<REJREASON>" + " " + "</REJREASON>" + "</ROW>"
            + "</ROWSET>";

    /**
     * Performs a blocking GET, so it must run off the UI thread, as it does from BillFetchTask. A
     * 200 returns the body, a 404 returns Statusmessage_XML, and any other code returns
     * Statusmessage_XML1. An IOException is rethrown as a plain Exception, which the task turns
     * into "".
     */
    public String getBill(URL url) throws Exception {
        try {

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);

            int response = urlConnection.getResponseCode();
            Log.d(TAG, "The response is: " + response);

            if (urlConnection.getResponseCode() == statusCode404ForBill) {

                Log.e(TAG, Statusmessage_XML);
                return Statusmessage_XML;
            }

            if (urlConnection.getResponseCode() == statusCode200ForBill) {

                BufferedReader rd = new BufferedReader(new InputStreamReader(
                        urlConnection.getInputStream()));
                StringBuilder notifyresponse = new StringBuilder();
                String reply = "";
                // readLine drops the line terminators, so a multi-line XML body comes back joined
                // into one line; this does not change what the SAX parser reads.
                while ((reply = rd.readLine()) != null) {

                    notifyresponse.append(reply);
                }

                rd.close();
                urlConnection.disconnect();
                Log.e(TAG, notifyresponse.toString());
                return notifyresponse.toString();

            }
            Log.e(TAG, Statusmessage_XML1);
            return Statusmessage_XML1;
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            throw new Exception(e.toString());
        }


    }

    /**
     * Fetches the bill summary on a worker thread and hands the reply to parseBillDetailXML on the
     * UI thread. An empty reply means a failure before any HTTP status was known.
     */
    private class BillFetchTask extends AsyncTask<Void, Void, String> {

        protected void onPostExecute(String result) {
            if (result.equals(null)) {
                resp = "";
            } else {
                resp = result;
            }
            parseBillDetailXML(resp);
        }

        protected String doInBackground(Void... params) {
            try {

                // Same URL rebuilding as in BillFetchTask1. A malformed BSNL_FEED_URI ends up as
                // "" instead of an exception.
                URL url = new URL(Urls.route(BSNL_FEED_URI));
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
                        url.getPath(), url.getQuery(), url.getRef());
                url = uri.toURL();
                Log.e(TAG, "Bill Url :: " + url);
                return getBill(url);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Parses the bill reply with ItemXMLHandler and uses only the first ROW. It copies the
     * customer, account, bill and due-date values into fields, dismisses the progress dialog and
     * lets resetDisplay decide the outcome. An empty string, a reply with no rows and a parse
     * exception each end with a different toast.
     */
    private void parseBillDetailXML(final String result) {

        System.out.print("dgdsgdgd"+result);
        // "" comes from BillFetchTask when the URL could not be built or the request threw.
        if (result.equals("")) {
            if (dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }
            ToastMsg.showToast("Unable to retrieve data. Please try again later",
                    getActivity(), getActivity().getLayoutInflater());
        } else {
            try {

                Log.w("AndroidParseXMLActivity", "Start");
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XMLReader reader = parser.getXMLReader();
                ItemXMLHandler input = new ItemXMLHandler();
                reader.setContentHandler(input);
                Log.w("AndroidParseXMLActivity", "Parse1");
                InputSource source = new InputSource();
                StringReader stringReader = new StringReader(result);
                source.setCharacterStream(stringReader);
                Log.w("AndroidParseXMLActivity", "Parse2");
                reader.parse(source);
                Log.w("AndroidParseXMLActivity", "Parse3");
                ArrayList<ItemMaster> list = input.getItemsList();
                items = new ArrayList<HashMap<String, Object>>();
                // An XML reply with no ROW elements shows "Data Unavaialable" instead of calling
                // resetDisplay.
                if (list.size() > 0) {
                    ItemMaster itmstObj = list.get(0);
                    status_msg = itmstObj.getStatus();
                    // A non-success status whose remarks contain MULTIPLE is rewritten to
                    // MULTIPLE, which makes resetDisplay ask for a billing account number.
                    if (status_msg.contentEquals("SUCCESS")) {

                    } else {
                        remark_msg = itmstObj.getRemarks();
                        if (remark_msg.contains("MULTIPLE")) {
                            status_msg = "MULTIPLE";
                        }
                    }
                    cust_name = itmstObj.getCustomerName();
                    account = itmstObj.getAccountNo();
                    acc_type = itmstObj.getAccountType();
                    // ESZ and DID store the account number as the phone. CDR keeps the phone typed
                    // in onSubmit, without the STD code; for example "456789" stays "456789".
                    // Every other type takes the phone number from the reply.
                    if (svc_type.equalsIgnoreCase("ESZ") || svc_type.equalsIgnoreCase("DID")) {
                        phone = itmstObj.getAccountNo();
                    } else if (svc_type.equals("CDR") || svc_type.equalsIgnoreCase("DID")) {
                    } else {
                        phone = itmstObj.getPhoneNo();
                    }
                    bill_no = itmstObj.getBillNo();
                    amt_due = itmstObj.getBillAmt();
                    due_date = itmstObj.getDueDate();
                    acc_type = itmstObj.getAccountType();
                    phone_no = phone;
                    acc_no = account;
                    System.out.println("Response Received From API: " + result);
                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                    // Runs on the UI thread with the values just parsed; status_msg decides which
                    // branch of resetDisplay runs.
                    resetDisplay(status_msg, phone_no, acc_no, bill_no, amt_due, due_date,
                            cust_name);
                } else {
                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                    ToastMsg.showToast("Data Unavaialable", getActivity(),
                            getActivity().getLayoutInflater());
                }
                Log.w("AndroidParseXMLActivity", "Done");

            } catch (Exception e) {
                Log.w("AndroidParseXMLActivity", e);
                if (dlgLoad.isShowing()) {
                    dlgLoad.dismiss();
                }
                mErrorMessageTemplate = getActivity().getApplicationContext().getString(
                        R.string.no_service);
                ToastMsg.showToast(
                        mErrorMessageTemplate, getActivity(), getActivity().getLayoutInflater());

            }
        }
    }

    /**
     * Turns the parsed status into a user action. NO SERVICE, TRY AGAIN and FAIL show messages,
     * SUCCESS stores the account, MULTIPLE asks for a billing account number, and any other status
     * only closes the dialog. matches() must match the whole string, so a status of "SUCCESS "
     * with a trailing space falls through to that last branch.
     */
    public void resetDisplay(final String status_msg, final String phone_no1,
                             final String acc_no1, final String bill_no1, final String amt_due1,
                             final String due_date1, final String cust_name1) {
        if (status_msg.equals(null)) {
            statusmsg = "";
            Log.w("StatusMessage", "the status msg is null");
        } else {
            statusmsg = status_msg;
            Log.w("StatusMessage", "the status msg is " + statusmsg);
        }
        // NO SERVICE also covers the synthetic reply that getBill builds for HTTP 404, and TRY
        // AGAIN the one for every other status except 200.
        if (statusmsg.matches("NO SERVICE")) {
            mErrorMessageTemplate = getString(R.string.no_service)
                    .toString();
            ToastMsg.showToast(
                    mErrorMessageTemplate, getActivity().getApplicationContext(),
                    getActivity().getLayoutInflater());
        } else if (statusmsg.matches("TRY AGAIN")) {
            mErrorMessageTemplate = getString(R.string.try_again)
                    .toString();
            ToastMsg.showToast(
                    mErrorMessageTemplate, getActivity().getApplicationContext(),
                    getActivity().getLayoutInflater());
        } else if (statusmsg.matches("FAIL")) {
            mErrorMessageTemplate = (getString(R.string.invalid_details_error))
                    .toString();
            ToastMsg.showToast(mErrorMessageTemplate, getActivity().getApplicationContext(),
                    getActivity().getLayoutInflater());
        } else if (statusmsg.matches("SUCCESS")) {
            // Stores the type, the std field, the phone, the account and the customer name as
            // bound parameters. String.valueOf stores a null value as the text "null". A CDMA
            // account, for example, is stored with an empty STD column because onSubmit cleared
            // std.
            db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
            db.execSQL("INSERT INTO USER_ACCOUNTS "
                    + "VALUES(?,?,?,?,?,'','','','','');",
                    new Object[]{String.valueOf(svc_type), String.valueOf(std), String.valueOf(phone_no1),
                            String.valueOf(acc_no1), String.valueOf(cust_name1)});
            db.close();

            if (dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }
            // Names the stored phone value in the confirmation toast, then clears the OTP field so
            // it cannot be reused for the next account.
            Toast.makeText(getActivity().getApplicationContext(), phone_no1 + " is successfully added", Toast.LENGTH_SHORT).show();
            editTextOtp.setText("");

            if (listener != null) {
                listener.OnAccountAdded();
            }
        } else if (statusmsg.matches("MULTIPLE")) {
            System.out.println("MULTIPLE ACCOUNT CONDITION");
            if (dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }
            alertDialogAccount();
        } else {
            if (dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }
        }
    }

    /**
     * Picks the help text from svc_type, ignoring case. CDR, DID, ESZ and WINGS all fall through
     * to the general phone_info text.
     */
    public void onPhoneInfo(View v) {
        Builder builder = new Builder(getActivity());
        builder.setCancelable(true)
                .setIcon(
                        getResources().getDrawable(R.drawable.ic_info))
                .setTitle(R.string.title_info)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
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
     * Only PREPAID uses its own text here, since its account field holds the repeated mobile
     * number; every other type gets account_info.
     */
    public void onAccountInfo(View v) {
        Builder builder = new Builder(getActivity());
        builder.setCancelable(true)
                .setIcon(
                        getResources().getDrawable(R.drawable.ic_info))
                .setTitle(R.string.title_info)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        if (svc_type.equalsIgnoreCase("PREPAID")) {
            builder.setMessage(R.string.prepaid_mobile_info);
        } else {
            builder.setMessage(R.string.account_info);
        }
        AlertDialog alert = builder.create();
        CommonUtility.changeStyleOfAlertDialogButtons(alert, getActivity());
        alert.show();
    }

    /**
     * Positions 3 (GSM) and 6 (PREPAID) get otp_info; every other category keeps otp_acc_info.
     */
    public void onOtpInfo(View v) {
        String infoText = getString(R.string.otp_acc_info);
        int spinnerIndex = spinnerCategory.getSelectedItemPosition();
        switch (spinnerIndex) {
            case 3:
            case 6:
                infoText = getString(R.string.otp_info);
                break;
        }

        Builder builder = new Builder(getActivity());
        builder.setMessage(infoText).setCancelable(true)
                .setIcon(
                        getResources().getDrawable(R.drawable.ic_info))
                .setTitle(R.string.title_info)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        CommonUtility.changeStyleOfAlertDialogButtons(alert, getActivity());
        alert.show();
    }

    /**
     * Requests an OTP for the number in the phone field. Anything other than exactly 10 digits is
     * rejected before the progress dialog is created. PREPAID uses the REST path, and every other
     * category runs the SOAP OtpTask.
     */
    public void OnGenerateOtp(View v) {

        // OtpTask reads phone_no on its worker thread, and parseOtpXML uses it as the key in
        // mobNoAndOtp, so it must be set before the task starts.
        phone_no = editTextPh.getText().toString();

        if (phone_no.length() != 10) {
            ToastMsg.showToast(
                    mErrorMessageTemplate = getString(R.string.mobileno_error).toString(),
                    getActivity().getApplicationContext(), getActivity().getLayoutInflater());
            return;
        }
        int spinnerIndex = spinnerCategory.getSelectedItemPosition();
        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext())
                .isConnectingToInternet();
        NoInternet no = new NoInternet(getActivity());

        if (isInternetPresent) {
            //Progress Dialog
            String mMessage = getString(R.string.loading_msg);

            dlgLoad = new ProgressDialog(getActivity());
            dlgLoad.setMessage(mMessage);
            dlgLoad.setCancelable(true);
            dlgLoad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    // These cancel handlers cancel the task before dismissing the dialog, the
                    // reverse of the order in onSubmit; either order leaves no task running and no
                    // dialog shown.
                    if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                        task.cancel(true);
                    }
                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                }
            });

            dlgLoad.setButton(Dialog.BUTTON_NEGATIVE , "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (task != null && task.getStatus() !=
                            AsyncTask.Status.FINISHED) {
                        task.cancel(true);
                    }
                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                }
            });
            CommonUtility.changeStyleOfProgressDialogButtons(dlgLoad, getActivity());

            dlgLoad.show();

            // Only position 6 (PREPAID) takes the REST OTP path.
            if (spinnerIndex==6) {
                getOtpDetails(phone_no);
            } else {
                task = new OtpTask();
                task.execute();
            }

        } else {
            no.NoInternetDialog();
        }

    }

    /**
     * Sends a REST OTP request for the given number and keeps the OTP from the reply in
     * prepaidOTPReceived. It expects dlgLoad to exist already, as OnGenerateOtp creates it first.
     * When there is no connection the method returns without any message.
     */
    public void getOtpDetails(String phoneno) {

        String url = "https://portal.example/myBsnlApp/rest/qpotp/mobileno/" + phoneno;
        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        NoInternet no = new NoInternet(getActivity().getApplicationContext());

        if (isInternetPresent) {
            RestProcessor processor = new RestProcessor();
            // Reuses the caller's dialog and changes its message only if it has been closed in the
            // meantime.
            if (!dlgLoad.isShowing()) {
                dlgLoad.setMessage("Processing...");
                dlgLoad.show();
            }

            processor.WifiOtp(url, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean status, JSONObject result) {
                    // RESPONSE holds a JSON document as a string, so it is parsed a second time.
                    // For example, {"RESPONSE":"{\"OTP\":\"1234\"}"} gives the OTP "1234". A
                    // missing key ends in the "Please try again!" toast.
                    if (status) {
                        try {
                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }
                            JSONObject Response = new JSONObject(result.getString("RESPONSE"));
                            prepaidOTPReceived = Response.getString("OTP");
                            Log.i(TAG, "OTP response received");
                            Toast.makeText(getActivity().getApplicationContext(), "OTP sent to your Mobile Number", Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(), "Please try again!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    } else {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();

                    }
                }
            });
        }
    }

    /**
     * Runs the SOAP OTP request off the UI thread and parses its XML reply on the UI thread. An
     * exception in doInBackground becomes "".
     */
    private class OtpTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

            // Shows the dialog again only if it has been closed, so an open dialog keeps the
            // caller's message.
            if (!dlgLoad.isShowing()) {
                dlgLoad.setMessage("Please wait......");
                dlgLoad.show();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(TAG, "Server response for OTP received");
            parseOtpXML(result);

        }

        @Override
        protected String doInBackground(Void... arg0) {
            try {
                return SendOtp(phone_no);

            } catch (Exception e) {
                return "";
            }


        }

    }

    //Webservice for otp
    public String SendOtp(String phoneno) {
        // Calls the SendRegCodePlainText SOAP operation for the number, trimmed of spaces, and
        // returns the response as a string. The action, namespace and endpoint are all built from
        // ipAddress_1, so onActivityCreated must have run first. Any failure shows no_service and
        // the method returns null.
        String SOAP_ACTION = "http://" + ipAddress_1 + "/webservices/SendRegCodePlainText";
        String NAMESPACE = "http://" + ipAddress_1 + "/webservices/";
        String URL = "https://" + ipAddress_1 + "/aspxfiles/registrationservice.asmx";
        String METHOD_NAME = "SendRegCodePlainText";

        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        Log.i(TAG, "Soap Action :: " + SOAP_ACTION);
        Log.i(TAG, "Soap Address :: " + URL);
        PropertyInfo pi = new PropertyInfo();
        pi.setName("Mobile_no");
        pi.setValue(phoneno.trim());
        pi.setType(String.class);
        Request.addProperty(pi);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                110);
        // dotNet makes ksoap2 encode the request in the form that .NET web services expect.
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);

        HttpTransportSE transportSE = new HttpTransportSE(URL);

        try {

            // A blocking network call, so this method must be called from a worker thread, as
            // OtpTask does.
            transportSE.call(SOAP_ACTION, soapEnvelope);

            return soapEnvelope.getResponse().toString();
        } catch (Exception e) {
            if (dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }
            mErrorMessageTemplate = getString(R.string.no_service).toString();
            ToastMsg.showToast(
                    mErrorMessageTemplate, getActivity().getApplicationContext(),
                    getActivity().getLayoutInflater());

            e.toString();
        }

        return null;
    }

    /**
     * Parses the SOAP reply with the same handler used for bills and reads the status, OTP and
     * message of the first row. SUCCESS hides the account row, shows the OTP field and remembers
     * the OTP by number; any other status shows the server's message and clears otpReceived.
     */
    private void parseOtpXML(final String result) {

        // "" comes from OtpTask when SendOtp threw.
        if (result.equals("")) {
            if (dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }
            ToastMsg.showToast("Unable to retrieve data. Please try again later",
                    getActivity().getApplicationContext(), getActivity().getLayoutInflater());

        } else {
            try {

                Log.w("AndroidParseXMLActivity", "Start");
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XMLReader reader = parser.getXMLReader();
                ItemXMLHandler input = new ItemXMLHandler();
                reader.setContentHandler(input);
                Log.w("AndroidParseXMLActivity", "Parse1");
                InputSource source = new InputSource();
                StringReader stringReader = new StringReader(result);
                source.setCharacterStream(stringReader);
                Log.w("AndroidParseXMLActivity", "Parse2");
                reader.parse(source);
                Log.w("AndroidParseXMLActivity", "Parse3");
                ArrayList<ItemMaster> list = input.getItemsList();

                if (list.size() > 0) {
                    ItemMaster itmstObj = list.get(0);
                    status = itmstObj.getStatus();
                    otpReceived = itmstObj.getOtp();
                    message = itmstObj.getMessage();
                    if (status.equals("SUCCESS")) {

                        ll_editTextAccNo.setVisibility(View.GONE);
                        llOtpEditText.setVisibility(View.VISIBLE);

                        if(chkOtp.isChecked()){
                            chkOtp.setChecked(false);
                            chkOtp.setSelected(false);
                        }

                        //Hashmap for storing phoneno and otp
                        mobNoAndOtp.put(phone_no, otpReceived);

                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = "OTP sent to " + phone_no;
                        ToastMsg.showToast(
                                mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());

                    } else {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        otpReceived = "";
                        mErrorMessageTemplate = message;
                        ToastMsg.showToast(
                                mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());

                    }
                } else {
                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                    ToastMsg.showToast("Data Unavaialable",
                            getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                }
                Log.w("AndroidParseXMLActivity", "Done");

            } catch (Exception e) {
                Log.w("AndroidParseXMLActivity", e);
                if (dlgLoad.isShowing()) {
                    dlgLoad.dismiss();
                }
                ToastMsg.showToast("Unable to retrieve data. Please try again later",
                        getActivity().getApplicationContext(), getActivity().getLayoutInflater());
            }
        }
    }

    /**
     * Asks for a billing account number after a MULTIPLE reply and repeats the bill lookup with
     * it. getButton only returns a button once the dialog has been shown, so the real Submit
     * handler is attached after show(). The empty handlers given to the builder only make the
     * buttons appear.
     */
    public void alertDialogAccount() {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        final View textEntryView = factory.inflate(R.layout.account_number_popup, null);
        final EditText accountInput = (EditText) textEntryView
                .findViewById(R.id.account_no_popup);
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage("Multiple accounts found, please enter billing account number").setView(textEntryView);
        alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });


        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        final AlertDialog alertDialog = alert.create();
        if (dlgLoad.isShowing()) {
            dlgLoad.dismiss();
        }
        CommonUtility.changeStyleOfAlertDialogButtons(alertDialog, getActivity());
        alertDialog.show();

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous status fields and rebuilds the URL on the CDR path from std,
                // phone and the typed account, whatever svc_type is. For example, std 0123, phone
                // 456789 and account 987654321 give
                // .../phoneno/0123-456789/accountno/987654321/format/xml.
                statusmsg = null;
                statusmsg1 = null;
                status_msg = null;
                remark_msg = null;
                account = accountInput.getText().toString();
                alertDialog.dismiss();
                // Shows the same progress dialog again; parseBillDetailXML will dismiss it when
                // the new reply arrives.
                dlgLoad.show();
                BSNL_FEED_URI = "https://portal.example/myBsnlApp/rest/billsummary/svctype/CDR"
                        + "/phoneno/" + std + "-" + phone + "/accountno/" + account + "/format/xml";
                task = new BillFetchTask();
                task.execute();
            }
        });
    }

    /**
     * Clears typeToDisplay, so the GSM preselection in onCreateView applies only while a caller
     * has set it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        typeToDisplay = null;
    }

    // GET OTP from RestProcessor
    private void getOtpDetails() {

        // Reads the number at tap time and creates a new progress dialog. The dialog is never
        // shown in this method, so the dismiss calls in the callback find it closed.
        mobileNoForOTP = editTextPh.getText().toString();
        final Boolean isInternetPresent = new ConnectionDetector(getContext()).isConnectingToInternet();
        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setCancelable(true);

        // The length is checked before connectivity, so a 9-digit number gets mobileno_error even
        // when offline.
        if (mobileNoForOTP.length() != 10) {
            mErrorMessageTemplate  = (getString(R.string.mobileno_error));
            ToastMsg.showToast(
                    mErrorMessageTemplate, getActivity().getApplicationContext(),
                    getActivity().getLayoutInflater());
        } else if (isInternetPresent) {
            RestProcessor processor = new RestProcessor();
            processor.WifiOtp(otpDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean status, JSONObject result) {
                    if (status) {
                        try {
                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }
                            // The toast appears before the reply is parsed, so it shows even if
                            // the RESPONSE field turns out to be missing.
                            Toast.makeText(getContext(),
                                    "OTP sent to mobileno/" + mobileNoForOTP, Toast.LENGTH_LONG).show();
                            JSONObject Response = new JSONObject(result.getString("RESPONSE"));
                            // Stored for the GSM branch of onSubmit, which takes the short URL
                            // only when the typed OTP equals this value.
                            otp_resp = Response.getString("OTP");
                        } catch (JSONException e) {
                            Toast.makeText(getContext(), "Please try again!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }else {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        Toast.makeText(getContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            // Unlike getOtpDetails(String), this request path tells the user when there is no
            // connection.
            Toast.makeText(getContext(), "No Internet!", Toast.LENGTH_LONG).show();
        }
    }
}
