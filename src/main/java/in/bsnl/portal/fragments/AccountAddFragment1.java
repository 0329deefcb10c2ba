/*
 * Registers a user's service account. A category spinner picks the service type, and
 * spinnerPosition reshapes the form and sets svc_type. onSubmit shows the shared progress dialog
 * dlgLoad and, by spinner position, sends the entered numbers, a nickname and the stored user id
 * to a REST endpoint. Each callback toasts the server's verdict and on SUCCESS swaps HomeFragment
 * into content_frame. A separate XML path (BillFetchTask, getBill, parseBillDetailXML,
 * resetDisplay) writes the account to the local USER_ACCOUNTS table and notifies the listener.
 * OTPs arrive over REST or through a SOAP call that parseOtpXML reads, and instance fields carry
 * form values between these steps.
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
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The views bound in onCreateView and the progress dialog dlgLoad are shared by every handler
 * below. The network callbacks call getActivity() whenever they run, so they expect the fragment
 * to still be attached to its activity at that point.
 */
public class AccountAddFragment1 extends Fragment {
    protected LinearLayout llOtpEditText;
    private static boolean GSM_PREPAID_CONTROL = true;
    protected LinearLayout adMobViewContainer;
    /**
     * Phone text captured by getOtpDetails() when the Generate OTP button is tapped. It is kept so
     * the success toast can repeat the number after the asynchronous reply arrives.
     */
    private String mobileNoForOTP;
    private static final String TAG = "AccountAddFragment1";
    /**
     * Service code chosen by spinnerPosition: CDR, DID, ESZ, GSM, CDMA, WMX, PREPAID or WINGS for
     * positions 0 to 7. onCreateView resets it to null, so it stays null until the category
     * spinner reports a selection. The info dialogs, parseBillDetailXML and the local insert in
     * resetDisplay all read it.
     */
    String svc_type;
    protected Button submit;
    /**
     * Form values captured in onSubmit. They are read later by billFetchTask3, billFetchTask4, the
     * billsummary path built in alertDialogAccount and the local insert. userid is not assigned
     * here, because each request method reads the user id from preferences again.
     */
    protected String std = "", userid = "", phone = "", account = "";
    /**
     * Progress dialog shared by the submit and OTP flows. onSubmit, OnGenerateOtp and
     * getOtpDetails() each replace it with a new instance, while callbacks and tasks only dismiss
     * or reshow it. Every dismissal is guarded by isShowing, so a second dismissal on the same
     * path does nothing.
     */
    protected ProgressDialog dlgLoad;
    /**
     * Most recently started AsyncTask, either BillFetchTask or OtpTask. The dialog's cancel
     * handlers call cancel(true) on it only while it has not finished. Requests made through
     * RestProcessor are not held here, so cancelling the dialog does not stop them.
     */
    private AsyncTask<Void, Void, String> task;
    /*the IP address of the host where the API is hosted.*/
    public static String ipAddress, ipAddress_1, ipAddress_cc;
    /**
     * Relative path built by the Generate OTP button as "mobileno/" plus the phone text, e.g.
     * "mobileno/9876543210". getOtpDetails() passes it to RestProcessor.WifiOtp unchanged.
     */
    String otpDetailsUrl = "";

    /*The URL for the Bill Fetch API*/
    protected String BSNL_FEED_URI;
    /**
     * Set in onActivityCreated to a query-string prefix ending in "mno=", so it expects a mobile
     * number to be appended.
     */
    protected String URL1;

    /**
     * Field roles depend on the category. editTextPh2 holds the nickname for positions 0, 3 and 7,
     * and editTextAcc1 holds the nickname for 2 and 5 and the short name for PREPAID. For GSM
     * postpaid, editTextOtp's text is sent as the account-number segment.
     */
    protected EditText editTextStd, editTextPh, editTextPh2, editTextAcc, editTextAcc1, editTextOtp;
    /**
     * These labels are hidden in onCreateView. spinnerPosition later changes their text but not
     * their visibility.
     */
    protected TextView textViewStdCode, textViewPh, textViewAccNo;
    /**
     * Categories other than GSM and PREPAID hide this checkbox and clear a checked state when
     * selected. GSM hides it without unchecking it, and PREPAID leaves it as it was; parseOtpXML
     * also clears it after a successful OTP.
     */
    protected CheckBox chkOtp;
    protected TextView statusMsg;
    protected LinearLayout ll_EdittextStdcode,
            ll_editTextAccNo, ll_textViewPhNo, ll_editTextPhNo;
    /**
     * Raw response text stored by the bill-fetch tasks' onPostExecute before parsing; an empty
     * string marks a failed fetch.
     */
    private String resp = null;
    protected LinearLayout llOtpTextView;
    protected LinearLayout llBtnOtp;
    protected LinearLayout ll_textViewAccNo;
    //################# Error Messages ########################

    protected String mErrorMessageTemplate;

    /**
     * statusmsg is set by resetDisplay from the parsed status. onSubmit and the account prompt
     * clear it, together with the other result fields, before a new request starts, so an earlier
     * status cannot steer the next response.
     */
    protected String statusmsg = null;
    protected String statusmsg1 = null;
    protected String remarksmsg = null;
    /*
     * The acc_type specifies whether the account is MOBILE, BROADBAND,
     * LANDLINE, etc.
     * The phone_no specifies the phone no corresponding to the account no.
     * The acc_no specifies the account no.
     * The bill_no specifies the bill no.
     * The amt_due specifies the total amount on outstanding bills.
     * The due_date specifies the date by which payment needs to be made.
     * The cust_name is the customer name.
     */
    protected String status_msg = null, remark_msg = null, phone_no = null, acc_no = null, acc_type = null, bill_no = null,
            amt_due = null, due_date = null, cust_name = null;

    /**
     * account_number and mobile_number are filled only by onSubmit's WMX branch and read by
     * billFetchTask6. For that category mobile_number holds the user id typed into editTextPh.
     */
    protected String account_number;
    protected String mobile_number;
    protected String name;
    /**
     * Nickname typed by the user, taken from editTextPh2 or editTextAcc1 depending on the
     * category. It is passed through Uri.encode before being appended as the last path segment, so
     * a space becomes %20.
     */
    protected String nickname;


    private Spinner spinnerCircle;
    private Spinner spinnerCategory;
    /**
     * Two-letter circle codes built in onCreateView, with "XX" first, the same value the circle
     * spinner stores for its "Select Circle" placeholder.
     */
    protected String[] circleCodes;

    /**
     * If a caller sets this before the view is created, onCreateView preselects category position
     * 3 (GSM); onDestroy resets it to null.
     */
    public String typeToDisplay;

    /**
     * Notified by resetDisplay after a SUCCESS row has been inserted locally. It must be assigned
     * by then, because resetDisplay calls it directly.
     */
    private OnAccountAddedListener listener;

    String Display_mode = "";
    /**
     * Display name of the circle spinner's current item; "Select Circle" means no circle is
     * chosen.
     */
    String SelectedCircleName = null;
    /**
     * JSON entry matched by name for the selected circle, or null while the placeholder is
     * selected.
     */
    JSONObject selected_circle_object = null;

    /**
     * otpReceived, message and status hold the first item parsed by parseOtpXML. otpReceived
     * becomes an empty string when the status is not SUCCESS.
     */
    private String otpReceived = null, message = null, otpEntered = null;
    /**
     * mobileNo and confMobileNo are captured by onSubmit's PREPAID branch and read by
     * UpdateCircleInfo once a circle is tapped. confMobileNo comes from the short-name field, not
     * from a repeated number.
     */
    private String mobileNo = null, confMobileNo = null, status = null, remarks = null;
    /**
     * Medium-rectangle banner created in onCreateView; it is attached to the layout and loaded
     * only on tall screens.
     */
    private AdView mAdView320_150 = null;
    /**
     * Raw map from phone number to the OTP received over SOAP, filled by parseOtpXML on success. A
     * repeated request for the same number replaces the earlier OTP.
     */
    protected HashMap mobNoAndOtp;
    /**
     * Replaced by a new empty list each time parseBillDetailXML handles a response.
     */
    protected ArrayList<HashMap<String, Object>> items;
    /**
     * Circle entries taken from the Singleton by setCirclesTo_Spinner and read by
     * alertDialogCircleList. Each entry is expected to carry CIRCLE_NAME and, for the lookups,
     * ZONE_CODE, CIRCLE_ID and the circle codes.
     */
    JSONArray circlesJsonArray;

    /**
     * Callback through which the host reacts after an account has been written to the local
     * database.
     */
    public interface OnAccountAddedListener {
        void OnAccountAdded();
    }


    /**
     * Container of the circle spinner; spinnerPosition shows it only for DID and ESZ.
     */
    private RelativeLayout spinnerCircleLayout;

    private String str;

    /**
     * Value read from the fragment arguments under "key" during a CDR submit, when arguments were
     * supplied.
     */
    String testp;


    /**
     * Binds every view, sets up the ad banner, the info icons and the Generate OTP button, then
     * installs the category listener before any setSelection call, so the preselected position
     * runs spinnerPosition. The host decides the default category: RechargeActivity or
     * PrepaidInActivity selects PREPAID (6), and a non-null typeToDisplay then overrides that with
     * GSM (3).
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accountadd1, container, false);
        // Hides the host activity's add option before the form is built.
        disableAddMenu();
        // The returned user id is discarded here; each request method reads "userid" from the same
        // preferences file again when it builds its URL.
        getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE).getString("userid", "");
        textViewStdCode = (TextView) view.findViewById(R.id.stdCode_TextView);
        textViewPh = (TextView) view.findViewById(R.id.txtViewPhNo);
        textViewAccNo = (TextView) view.findViewById(R.id.textViewAccNo);
        statusMsg = (TextView) view.findViewById(com.ca.commonsdk.R.id.message);

        // The label text views start hidden; spinnerPosition changes their text later but never
        // shows them.
        textViewStdCode.setVisibility(View.GONE);
        textViewPh.setVisibility(View.GONE);

        textViewAccNo.setVisibility(View.GONE);

        editTextStd = (EditText) view.findViewById(R.id.enter_std_code);
        editTextPh = (EditText) view.findViewById(R.id.enter_ph_no);
        editTextPh2 = (EditText) view.findViewById(R.id.enter_ph_no1);

        editTextAcc = (EditText) view.findViewById(R.id.enter_acc_no);
        editTextAcc1 = (EditText) view.findViewById(R.id.enter_acc_no1);
        editTextOtp = (EditText) view.findViewById(R.id.editTextOtp);

        chkOtp = (CheckBox) view.findViewById(R.id.chkOtp);

        /*These layouts are referenced to be included later the various visibilities to be set
         *by checking different conditions.
         */

        ll_EdittextStdcode = (LinearLayout) view.findViewById(R.id.ll_edittext_stdcode);

        llOtpTextView = (LinearLayout) view.findViewById(R.id.ll_otp_textview);
        // The OTP label row starts hidden, and no method in this class makes it visible.
        llOtpTextView.setVisibility(View.GONE);
        llOtpEditText = (LinearLayout) view.findViewById(R.id.ll_otp_edittext);
        llBtnOtp = (LinearLayout) view.findViewById(R.id.llBtnOtp);

        ll_textViewPhNo = (LinearLayout) view.findViewById(R.id.ll_textViewPhNo);
        ll_textViewPhNo.setVisibility(View.GONE);
        ll_editTextPhNo = (LinearLayout) view.findViewById(R.id.ll_editTextPhNo);


        ll_textViewAccNo = (LinearLayout) view.findViewById(R.id.ll_textViewAccNo);
        ll_textViewAccNo.setVisibility(View.VISIBLE);
        ll_editTextAccNo = (LinearLayout) view.findViewById(R.id.ll_editTextAccNo);

        messageLayout = (LinearLayout) view.findViewById(R.id.messagelayout);

        btnGenerateOtp = (Button) view.findViewById(R.id.btnGenerateOtp);

        adMobViewContainer = (LinearLayout) view.findViewById(R.id.adMobViewContainer);

        // Created before any OTP can arrive, so parseOtpXML always has a map to store into.
        mobNoAndOtp = new HashMap();

        // Initialises the mobile ads SDK with the app's identifier before the banner below
        // requests an ad.
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");

        AdRequest adRequest = new AdRequest.Builder().build();


        // The banner is created on every screen size, so the getId() call below always has a view
        // to read. It is only attached and loaded when the height check passes.
        mAdView320_150 = new AdView(getActivity());
        mAdView320_150.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView320_150.setAdUnitId(getActivity().getString(R.string.accountadd_fragment_id));

        // Toasts when the user leaves the app through the banner or closes its overlay; a loaded
        // ad needs no action.
        mAdView320_150.setAdListener(new AdListener() {

            @Override
            public void onAdLeftApplication() {
                Toast.makeText(getActivity(), "Banner Left Application", Toast.LENGTH_SHORT).show();

            }


            @Override
            public void onAdClosed() {
                Toast.makeText(getActivity(), "Banner Closed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLoaded() {

            }
        });
        // Reads the display's pixel size. For example, a display 1920 pixels high passes the
        // 900-pixel test and gets the banner, while one 800 pixels high gets none.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int heightpixel = metrics.heightPixels;
        System.out.println("Height5" + heightpixel);

        if (heightpixel > 900) {
            adMobViewContainer.addView(mAdView320_150);
            mAdView320_150.loadAd(adRequest);

        }

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.BELOW, mAdView320_150.getId());
        ImageView info = view.findViewById(R.id.info_otp);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onPhoneInfo(v);

            }
        });

        // The account icon opens the account help text, which differs only for PREPAID.
        ImageView info1 = view.findViewById(R.id.info_icon_acc);
        info1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAccountInfo(v);

            }
        });

        // A view keeps only one click listener, so this replaces the onPhoneInfo listener set on
        // info_otp just above. Taps on that icon therefore open the OTP info dialog.
        ImageView info2 = view.findViewById(R.id.info_otp);
        info2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onOtpInfo(v);

            }
        });

        // Builds the relative OTP path from the current phone text and requests an OTP over REST.
        // getOtpDetails() itself checks that the number has exactly 10 characters.
        btnGenerateOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpDetailsUrl = "mobileno/" + editTextPh.getText().toString();
                getOtpDetails();
            }
        });

//Bill type category spinner
        spinnerCategory = (Spinner) view.findViewById(R.id.category);
        spinnerCategory.setClickable(true);

        // Every category change reconfigures the form through spinnerPosition, including the first
        // selection the spinner reports after layout.
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spinnerPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Prepaid GSM In
        FragmentActivity currentActivity = getActivity();
        // When hosted by RechargeActivity or PrepaidInActivity, the form opens on position 6,
        // PREPAID.
        if (currentActivity instanceof RechargeActivity || currentActivity
                instanceof PrepaidInActivity) {
            spinnerCategory.setSelection(6);
        }

        // Checked after the host test, so a set typeToDisplay wins and selects GSM at position 3.
        if (typeToDisplay != null) {
            spinnerCategory.setSelection(3);
        }

        submit = (Button) view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(v);
            }
        });

        // Index 0 holds "XX", the code the circle spinner stores for its placeholder entry.
        circleCodes = new String[]
                {"XX", "AN", "AP", "AS", "BR", "CH",
                        "CN", "GJ", "HA", "HP", "JH", "JK", "KL", "KO", "KT", "MH",
                        "MP", "N1", "N2", "OR", "PB", "RJ", "TN", "UE", "UT", "UW", "WB"};

        spinnerCircle = (Spinner) view.findViewById(R.id.spinnerCircle);
        spinnerCircleLayout = (RelativeLayout) view.findViewById(R.id.spinnerCircle_layout);
        // Fills the circle spinner from the Singleton's circle list and installs its selection
        // listener.
        setCirclesTo_Spinner();

        // Numeric keyboards are the default. spinnerPosition resets input types per category; for
        // example, WMX switches editTextPh to a capital-characters text input.
        editTextStd.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextPh.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextAcc.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Touch listeners set here handle taps on the right-hand drawables of the phone, account
        // and OTP fields.
        notificationImageIconClickListener();

        // Cleared after the listeners are installed. The category spinner sets it again when it
        // reports a selection.
        svc_type = null;

        // Lets this fragment take part in the host's options menu.
        setHasOptionsMenu(true);
        return view;
    }


    private JSONArray vouchersJSONArray;
    ArrayList<ListItems> voucherDetailsList;
    SimpleAdapter adapter;

    /**
     * Handle that callbacks reopen and close. openOrCreateDatabase creates the USER_ACCOUNTS_DB
     * file if it is missing, and only resetDisplay writes a row through it.
     */
    SQLiteDatabase db;

    /**
     * STD code and phone joined for CDR, e.g. "080" and "1234567" give "0801234567"; billFetchTask
     * sends it as the phoneno segment.
     */
    String std_phon = null;
    /**
     * Zero-prefixed, dash-separated form; e.g. STD "80" and phone "1234567" give "080-1234567". It
     * is only printed.
     */
    String sqlphone;


    /**
     * Registers a CDR account by phone number alone: the account segment is left empty, the user
     * id comes from preferences and the nickname is URL-encoded. The callback tests the reply text
     * with contains, checking SUCCESS first, so a reply that holds both SUCCESS and the
     * already-exists text counts as success. If the connectivity test fails here, no request is
     * sent and nothing is shown.
     */
    private void billFetchTask() {

        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);

        String u_id = sharedPreferences.getString("userid", "");

        System.out.println("verticalrtgttert5556" + nickname);

        // Path shape: phoneno/<std_phon>/accountno//svctype/CDR/userid/<id>/nickname/<encoded>,
        // where the double slash is the empty account number.
        String u = "https://portal.example/myApp/rest/newaccount/phoneno/" + std_phon +
                "/accountno//svctype/CDR/userid/" + u_id + "/nickname/" + Uri.encode(nickname);


        System.out.println("verticalrtgtt" + u);

        // Connectivity is tested again here, even though onSubmit already tested it before
        // calling.
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());

        Boolean isInternetPresent = cd.isConnectingToInternet();

        NoInternet noInternet = new NoInternet(getActivity());

        if (isInternetPresent) {
            RestProcessor processor = new RestProcessor();
            // RestProcessor delivers the reply through this callback. success reflects the
            // transport result, and the body's text then decides which message is shown.
            processor.NewAccount(u, new RestProcessor.StringCallback() {
                @Override
                public void OnCallbackStringResponse(Boolean success, String stringObject) {
                    System.out.println("dqdqq" + stringObject);
                    if (success) {
                        System.out.println("useridhistoryrt" + String.valueOf(vouchersJSONArray));
                        // Opening and immediately closing the database creates the
                        // USER_ACCOUNTS_DB file if it is missing; no row is written on this path.
                        db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                        db.close();

                        // Matched by substring, so any reply text containing SUCCESS counts,
                        // whatever else it contains.
                        if (stringObject.contains("SUCCESS")) {

                            Toast.makeText(getActivity().getApplicationContext(), "ACCOUNT ADDED SUCCESSFULLY",
                                    Toast.LENGTH_LONG).show();
                            String phoneno = std_phon;


                            FragmentManager fragmentManagers = getActivity().getSupportFragmentManager();

                            // On success the home screen replaces this form inside content_frame
                            // with a slide animation. The transaction goes on the back stack, so
                            // Back returns to the form.
                            Fragment fragment = new HomeFragment();

                            FragmentManager fragmentManager =
                                    getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setCustomAnimations(
                                    R.anim.in_from_right, R.anim.out_to_left);
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();

                            // The dialog is dismissed after commit() queues the swap; commit is
                            // asynchronous, so the fragment change takes effect on a later pass of
                            // the main loop.
                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }
                        } else if (stringObject.contains("Account Already Exists")) {

                            Toast.makeText(getActivity().getApplicationContext(), "Account Already Exists",
                                    Toast.LENGTH_LONG).show();
                            System.out.println("dqdqq" + stringObject);
                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }


                        } else {

                            Toast.makeText(getActivity().getApplicationContext(), "Please Check the phone number or Connection may be closed",
                                    Toast.LENGTH_LONG).show();

                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }

                        }
                    } else {

                        // The toast sits in a try block so that a callback arriving after the
                        // fragment is detached, when getActivity() returns null, does not crash;
                        // the exception is dropped.
                        try {
                            // Show error message here.
                            Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.",
                                    Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                        }
                        // The dialog is also dismissed after a transport failure, so it does not
                        // stay up after an error.
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                    }

                }
            });
        }

    }

    /**
     * Registers an ESZ account by account number and circle code, with the same SUCCESS,
     * already-exists and other-reply handling as billFetchTask. selectedCircleCode comes from the
     * circle spinner, and onSubmit's ESZ branch does not validate it, so with the placeholder
     * selected the request carries circle XX.
     */
    private void billFetchTask3() {

        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);

        String u_id = sharedPreferences.getString("userid", "");

        // Path shape:
        // accountno/<account>/circle/<code>/svctype/ESZ/userid/<id>/nickname/<encoded>. For
        // example, account 123456789 with nickname "Office" gives
        // .../accountno/123456789/.../nickname/Office.
        String u = "https://portal.example/myApp/rest/newaccount/accountno/" + account +
                "/circle/" + selectedCircleCode + "/svctype/ESZ/userid/" + u_id + "/nickname/" + Uri.encode(nickname);


        System.out.println("verticalrtgtt" + u);

        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());

        Boolean isInternetPresent = cd.isConnectingToInternet();

        NoInternet noInternet = new NoInternet(getActivity());

        if (isInternetPresent) {
            RestProcessor processor = new RestProcessor();
            processor.NewEszAccount(u, new RestProcessor.StringCallback() {
                @Override
                public void OnCallbackStringResponse(Boolean success, String stringObject) {
                    if (success) {

                        if (stringObject.contains("SUCCESS")) {

                            Toast.makeText(getActivity().getApplicationContext(), "ACCOUNT ADDED SUCCESSFULLY",
                                    Toast.LENGTH_LONG).show();

                            FragmentManager fragmentManagers = getActivity().getSupportFragmentManager();

                            Fragment fragment = new HomeFragment();

                            FragmentManager fragmentManager =
                                    getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setCustomAnimations(
                                    R.anim.in_from_right, R.anim.out_to_left);
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();

                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }
                        } else if (stringObject.contains("Account Already Exists")) {

                            Toast.makeText(getActivity().getApplicationContext(), "Account Already Exists",
                                    Toast.LENGTH_LONG).show();
                            System.out.println("dqdqq" + stringObject);
                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }


                        } else {

                            // A reply with neither marker is reported as a rejected phone and
                            // account pair.
                            Toast.makeText(getActivity().getApplicationContext(), "Invalid Phone and  Account Combination.",
                                    Toast.LENGTH_LONG).show();
                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }

                        }
                    } else {

                        try {
                            // Show error message here.
                            Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.",
                                    Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }

    }

    /**
     * Registers a WINGS account with the phone from editTextPh and an empty account segment.
     * Unlike the other tasks, its callback touches the database before checking success. A single
     * dismissal after the three reply branches closes the dialog for all of them.
     */
    private void billFetchTask4() {
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);

        String u_id = sharedPreferences.getString("userid", "");

        // Path shape: phoneno/<phone>/accountno//svctype/WINGS/userid/<id>/nickname/<encoded>.
        String u = "https://portal.example/myApp/rest/newaccount/phoneno/" + phone +
                "/accountno//svctype/WINGS/userid/" + u_id + "/nickname/" + Uri.encode(nickname);


        System.out.println("verticalrtgtt" + u);

        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());

        Boolean isInternetPresent = cd.isConnectingToInternet();

        NoInternet noInternet = new NoInternet(getActivity());

        if (isInternetPresent) {
            RestProcessor processor = new RestProcessor();
            processor.NewWingsAccount(u, new RestProcessor.StringCallback() {
                @Override
                public void OnCallbackStringResponse(Boolean success, String stringObject) {
                    // Runs before the success test, so even a failed call creates the database
                    // file if it is missing.
                    db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                    db.close();
                    if (success) {
                        if (stringObject.contains("SUCCESS")) {

                            Toast.makeText(getActivity().getApplicationContext(), "ACCOUNT ADDED SUCCESSFULLY",
                                    Toast.LENGTH_LONG).show();

                            Fragment fragment = new HomeFragment();

                            FragmentManager fragmentManager =
                                    getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setCustomAnimations(
                                    R.anim.in_from_right, R.anim.out_to_left);
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();

                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }
                        } else if (stringObject.contains("Account Already Exists")) {

                            Toast.makeText(getActivity().getApplicationContext(), "Account Already Exists",
                                    Toast.LENGTH_LONG).show();
                            System.out.println("dqdqq" + stringObject);


                        } else {

                            Toast.makeText(getActivity().getApplicationContext(), "Invalid Phone and  Account Combination.",
                                    Toast.LENGTH_LONG).show();


                        }
                        // Shared by the SUCCESS, already-exists and other-reply branches. SUCCESS
                        // has already dismissed the dialog, and the isShowing guard makes this
                        // second call do nothing.
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                    } else {

                        try {
                            // Show error message here.
                            Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.",
                                    Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }

    }

    /**
     * Registers a WMX-category account. The phoneno segment carries the user id held in
     * mobile_number, and the accountno segment carries the account number; onSubmit's WMX branch
     * sets both. The path names the service WMAX while svc_type holds WMX.
     */
    private void billFetchTask6() {

        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);

        String u_id = sharedPreferences.getString("userid", "");

        // Example: user id AB12 with account 123456789 gives
        // phoneno/AB12/accountno/123456789/svctype/WMAX/... Only the nickname goes through
        // Uri.encode, so the other segments are sent exactly as typed.
        String u = "https://portal.example/myApp/rest/newaccount/phoneno/" + mobile_number +
                "/accountno/" + account_number + "/svctype/WMAX/userid/" +
                u_id + "/nickname/" + Uri.encode(nickname);


        System.out.println("dfgbdfgbdaghdghjhdth123" + u);

        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());

        Boolean isInternetPresent = cd.isConnectingToInternet();

        NoInternet noInternet = new NoInternet(getActivity());

        if (isInternetPresent) {
            RestProcessor processor = new RestProcessor();
            processor.NewWmaxAccount(u, new RestProcessor.StringCallback() {
                @Override
                public void OnCallbackStringResponse(Boolean success, String stringObject) {

                    // The database is opened and closed before the success test, creating the file
                    // if it is missing.
                    db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                    db.close();
                    if (success) {
                        if (stringObject.contains("SUCCESS")) {

                            Toast.makeText(getActivity().getApplicationContext(), "ACCOUNT ADDED SUCCESSFULLY",
                                    Toast.LENGTH_LONG).show();


                            Fragment fragment = new HomeFragment();

                            FragmentManager fragmentManager =
                                    getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setCustomAnimations(
                                    R.anim.in_from_right, R.anim.out_to_left);
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();

                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }
                        } else if (stringObject.contains("Account Already Exists")) {

                            Toast.makeText(getActivity().getApplicationContext(), "Account Already Exists",
                                    Toast.LENGTH_LONG).show();
                            System.out.println("dqdqq" + stringObject);
                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }


                        } else {

                            Toast.makeText(getActivity().getApplicationContext(), "Invalid Phone and  Account Combination.",
                                    Toast.LENGTH_LONG).show();

                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }

                        }
                    } else {

                        try {
                            // Show error message here.
                            Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.",
                                    Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                        }
                    }

                }
            });
        }
    }

    /**
     * Hides the add option in the host's menu by calling changeMenuVisibility(false) on whichever
     * of the six listed activity types is attached. Any other host is left unchanged. A detached
     * fragment is also left alone, because getActivity() then returns null and no instanceof test
     * passes.
     */
    private void disableAddMenu() {
        FragmentActivity currentActivity = getActivity();
        if (currentActivity instanceof BillPayActivity) {
            BillPayActivity callingActivity = (BillPayActivity) getActivity();
            if (callingActivity != null) {
                callingActivity.changeMenuVisibility(false);
            }
        } else if (currentActivity instanceof AccountsActivity) {
            AccountsActivity callingActivity = (AccountsActivity) getActivity();
            if (callingActivity != null) {
                callingActivity.changeMenuVisibility(false);
            }
        } else if (currentActivity instanceof RechargeActivity) {
            RechargeActivity callingActivity = (RechargeActivity) getActivity();
            if (callingActivity != null) {
                callingActivity.changeMenuVisibility(false);
            }
        } else if (currentActivity instanceof ComplaintsActivity) {
            ComplaintsActivity callingActivity = (ComplaintsActivity) getActivity();
            if (callingActivity != null) {
                callingActivity.changeMenuVisibility(false);
            }
        } else if (currentActivity instanceof UsageActivity) {
            UsageActivity callingActivity = (UsageActivity) getActivity();
            if (callingActivity != null) {
                callingActivity.changeMenuVisibility(false);
            }
        } else if (currentActivity instanceof PrepaidInActivity) {
            PrepaidInActivity callingActivity = (PrepaidInActivity) getActivity();
            if (callingActivity != null) {
                callingActivity.changeMenuVisibility(false);
            }
        }
    }

    /**
     * Treats a touch release on a field's right-hand drawable as a tap on an info icon.
     * getCompoundDrawables() returns left, top, right and bottom, so index 2 is the right
     * drawable. Each field therefore needs one, or getBounds() throws.
     */
    private void notificationImageIconClickListener() {
        editTextPh.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Hit test: raw X at or beyond the field's right edge minus the drawable's
                    // width. For example, a right edge of 1000 and a drawable 64 wide accept
                    // releases at x 936 and beyond. Returning true consumes the event, so the text
                    // field does not handle that release.
                    if (event.getRawX() >= (editTextPh.getRight() - editTextPh.getCompoundDrawables()[2].getBounds().width())) {
                        onPhoneInfo(v);
                        return true;
                    }
                }
                return false;
            }
        });

        editTextAcc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Same test for the account field, opening the account help instead.
                    if (event.getRawX() >= (editTextAcc.getRight() - editTextAcc.getCompoundDrawables()[2].getBounds().width())) {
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
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The OTP field measures against editTextPh's bounds and drawable, and only
                    // consumes the release without opening a dialog.
                    if (event.getRawX() >= (editTextPh.getRight() - editTextPh.getCompoundDrawables()[2].getBounds().width())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Circle names shown in the prepaid circle dialog, rebuilt each time alertDialogCircleList
     * runs.
     */
    ArrayList<String> circlesArray = null;
    /**
     * Preferences handle that each request method reassigns before reading "userid".
     */
    SharedPreferences sharedPreferences;

    /**
     * Fills the circle spinner with a "Select Circle" placeholder followed by each CIRCLE_NAME in
     * the Singleton's list. Entries whose name cannot be read are skipped, so spinner positions
     * need not match array indices; that is why the listener looks circles up by name. A null list
     * leaves only the placeholder.
     */
    private void setCirclesTo_Spinner() {
        ArrayAdapter<String> myAdapter;

        myAdapter = (ArrayAdapter<String>) spinnerCircle.getAdapter();
        circlesJsonArray = Singleton.getInstance().getCirclesArray();

        List<String> list = new ArrayList<String>();
        list.add("Select Circle");

        if (circlesJsonArray != null) {
            for (int i = 0; i < circlesJsonArray.length(); i++) {
                String circlename = null;
                try {
                    circlename = circlesJsonArray.getJSONObject(i).getString("CIRCLE_NAME");
                    list.add(circlename);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerCircle.setAdapter(dataAdapter);
        spinnerCircle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The selected name is also stored in the Singleton before the local lookup runs.
                Singleton.getInstance().setSelectedCircleName(spinnerCircle.getSelectedItem().toString());

                SelectedCircleName = spinnerCircle.getSelectedItem().toString();
                // The placeholder sets the circle code to XX, which onSubmit's DID branch rejects,
                // and clears the matched JSON entry.
                if ("Select Circle".contentEquals(SelectedCircleName)) {
                    selectedCircleCode = "XX";
                    selected_circle_object = null;
                } else {

                    JSONArray circlesList = Singleton.getInstance().getCirclesArray();

                    if (circlesList != null) {
                        // The scan by name has no break, so if two entries share a name the last
                        // one supplies the codes. If none matches, the previous codes stay in
                        // place.
                        for (int i = 0; i < circlesList.length(); i++) {
                            JSONObject json = null;
                            try {
                                json = circlesList.getJSONObject(i);
                                String current_circle_name = json.get("CIRCLE_NAME").toString();
                                if (current_circle_name.contentEquals(SelectedCircleName)) {
                                    selected_circle_object = json;

                                    try {
                                        // The assignments stop at the first missing key, so the
                                        // codes after it keep their previous values.
                                        // selectedCircleCode takes CDR_CIRCLE_CODE, not
                                        // CIRCLE_CODE.
                                        selectedZoneCode = selected_circle_object.get("ZONE_CODE").toString();
                                        circleId = selected_circle_object.get("CIRCLE_ID").toString();
                                        selectedCircleCode =
                                                selected_circle_object.get("CDR_CIRCLE_CODE").toString();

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
                // With nothing selected, only the Singleton's name is reset; the local codes keep
                // their last values.
                Singleton.getInstance().setSelectedCircleName("Select Circle");
            }
        });
    }

    /**
     * Loads the three host addresses from string resources into static fields shared by every
     * instance, and builds URL1 from the cc address. They are set after onCreateView, so code that
     * runs while the view is being created cannot use them. SendOtp reads ipAddress_1 later.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ipAddress = getActivity().getResources().getString(R.string.ip_adrress_portal);
        ipAddress_cc = getActivity().getResources().getString(R.string.ip_adrress_portalcc);
        ipAddress_1 = getActivity().getResources().getString(R.string.ip_adrress_portal1);
        URL1 = "http://" + ipAddress_cc + "/android/aspxfiles/GetBillInfo.aspx?mno=";
        super.onActivityCreated(savedInstanceState);
    }
    protected String selectedZoneCode;
    /**
     * selectedZoneCode, selectedCircleCode and circleId are written by the circle spinner
     * listener. selectedCircleCode is XX for the placeholder and null until the spinner first
     * reports a selection.
     */
    protected String selectedCircleCode;

    protected String circleId;

    /**
     * Maps the category position to a service code. It also sets the visibility, hint, text and
     * input type of each affected field, because the previous category may have left any of them
     * shown or filled. The numbering (0 CDR, 1 DID, 2 ESZ, 3 GSM, 4 CDMA, 5 WMX, 6 PREPAID, 7
     * WINGS) is shared with onSubmit, onOtpInfo and onCreateView, so it must match the order of
     * the category entries.
     */
    public void spinnerPosition() {
        switch (spinnerCategory.getSelectedItemPosition()) {
            // CDR shows the STD code, the phone and the nickname in editTextPh2. It hides the
            // account row, the circle spinner and the OTP controls, and clears the phone text.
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
                if (chkOtp.isChecked() == true) {
                    chkOtp.setChecked(false);

                    chkOtp.setSelected(false);
                }
                llBtnOtp.setVisibility(View.GONE);
                editTextAcc1.setVisibility(View.VISIBLE);
                editTextPh2.setVisibility(View.VISIBLE);

                break;

            // DID shows the circle spinner and the account number and hides the phone and STD
            // rows; the account field is cleared.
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
                if (chkOtp.isChecked() == true) {
                    chkOtp.setChecked(false);

                    chkOtp.setSelected(false);
                }
                llBtnOtp.setVisibility(View.GONE);
                editTextAcc1.setHint(R.string.enter_mobile_no_conf1);
                editTextAcc1.setVisibility(View.VISIBLE);


                break;
            // ESZ uses the same layout as DID; on submit, the account number and circle code go to
            // billFetchTask3.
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
                if (chkOtp.isChecked() == true) {
                    chkOtp.setChecked(false);

                    chkOtp.setSelected(false);
                }
                llBtnOtp.setVisibility(View.GONE);
                editTextAcc.setVisibility(View.VISIBLE);
                editTextAcc1.setHint(R.string.enter_mobile_no_conf1);
                editTextAcc1.setVisibility(View.VISIBLE);

                break;
            // GSM postpaid shows the phone and OTP fields with the Generate OTP button. The OTP
            // typed here is later sent as the account number.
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
                ll_editTextAccNo.setVisibility(View.GONE);
                editTextPh2.setVisibility(View.VISIBLE);

                break;
            // CDMA shows the phone and account rows. editTextPh keeps any earlier text, because
            // this branch sets a hint but does not clear the field.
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

                if (chkOtp.isChecked() == true) {
                    chkOtp.setChecked(false);

                    chkOtp.setSelected(false);
                }
                llBtnOtp.setVisibility(View.GONE);
                editTextAcc1.setHint(R.string.enter_mobile_no_conf1);
                editTextAcc1.setVisibility(View.VISIBLE);
                editTextPh2.setVisibility(View.GONE);

                break;
            // WMX uses editTextPh for a user id, so its input type drops the numeric class for a
            // capital-characters flag. The account and nickname fields are shown.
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
                editTextAcc1.setHint(R.string.enter_mobile_no_conf1);
                editTextPh.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                editTextAcc.setInputType(InputType.TYPE_CLASS_NUMBER);
                if (chkOtp.isChecked() == true) {
                    chkOtp.setChecked(false);

                    chkOtp.setSelected(false);
                }
                llBtnOtp.setVisibility(View.GONE);
                editTextAcc.setVisibility(View.VISIBLE);
                editTextAcc1.setVisibility(View.VISIBLE);
                editTextPh2.setVisibility(View.GONE);


                break;
            // PREPAID shows the phone plus editTextAcc1 for the short name. The account field and
            // the circle spinner are hidden, because the circle is chosen from a dialog at submit
            // time.
            case 6:
                svc_type = "PREPAID";
                textViewPh.setText(R.string.enter_mobile_no);
                textViewAccNo.setText(R.string.enter_mobile_no_conf1);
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
                spinnerCircleLayout.setVisibility(View.GONE);
                editTextOtp.setVisibility(View.GONE);
                editTextAcc.setHint(R.string.enter_mobile_no_conf);
                editTextAcc.setVisibility(View.GONE);
                editTextAcc1.setVisibility(View.VISIBLE);
                editTextPh2.setVisibility(View.GONE);
                llOtpEditText.setVisibility(View.GONE);
                editTextAcc.setInputType(InputType.TYPE_CLASS_NUMBER);
                btnGenerateOtp.setVisibility(View.GONE);
                llBtnOtp.setVisibility(View.GONE);


                break;
            // WINGS is laid out like CDR, but the STD edit text is hidden while its row stays
            // visible.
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
                if (chkOtp.isChecked() == true) {
                    chkOtp.setChecked(false);

                    chkOtp.setSelected(false);
                }
                llBtnOtp.setVisibility(View.GONE);
                editTextAcc1.setVisibility(View.VISIBLE);
                editTextPh2.setVisibility(View.VISIBLE);

                break;
            // Positions above 7 leave the form and svc_type unchanged.
            default:
                break;

        }
    }

    Context mContext;
    /**
     * OTP read from the REST reply in getOtpDetails().
     */
    String otp_resp;
    /**
     * OTP read from the REST reply in getOtpDetails(String), the prepaid path.
     */
    private String prepaidOTPReceived;
    protected LinearLayout messageLayout;
    protected Button btnGenerateOtp;

    /**
     * Hides the keyboard and disables the tapped view for two seconds, so repeated taps do nothing
     * meanwhile. Without connectivity it shows the no-internet dialog. Otherwise it shows a fresh
     * dlgLoad, clears the parsed result fields and dispatches on the category position. Each
     * branch either starts a request whose callback dismisses the dialog, or validates the input
     * and dismisses the dialog itself.
     */
    public void onSubmit(View v) {
        CommonUtility.hideKeyboard(getActivity());
        CommonUtility.disableFor2Sec(v);
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());

        Boolean isInternetPresent = cd.isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        if (isInternetPresent) {

            String dialogueMsg = getString(R.string.dlg_validate_msg);
            // A new dialog is made for each submit. Callbacks still pending from an earlier
            // request read the dlgLoad field when they run, so they act on this new instance.
            dlgLoad = new ProgressDialog(getActivity());
            dlgLoad.setMessage(dialogueMsg);
            dlgLoad.setCancelable(true);
            // Back-press cancellation and the Cancel button share the same steps: dismiss the
            // dialog, then cancel a running AsyncTask. REST requests keep running and their
            // callbacks still fire.
            dlgLoad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                    if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                        task.cancel(true);
                    }
                }
            });
            dlgLoad.setButton(ProgressDialog.BUTTON_NEGATIVE,
                    "Cancel", new DialogInterface.OnClickListener() {
                        @Override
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


            // Clears results left by any earlier request before the new one starts.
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
            int categorySpinner = spinnerCategory.getSelectedItemPosition();
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);

            String u_id = sharedPreferences.getString("userid", "");
            switch (categorySpinner) {
                // CDR joins the STD code and phone without a separator, e.g. "080" and "1234567"
                // give "0801234567". No length checks run before billFetchTask.
                case 0://cdr
                    System.out.print("hbbji" + u_id);

                    std = editTextStd.getText().toString();
                    phone = editTextPh.getText().toString();
                    nickname = editTextPh2.getText().toString();
                    System.out.println("nicknam" + nickname);
                    account = "";
                    sqlphone = "0" + std + "-" + phone;
                    // Arguments are optional, and the "key" value is read only when a bundle was
                    // supplied.
                    Bundle bundle = getArguments();
                    System.out.println("rhhf12hd" + bundle);
                    if (bundle != null) {

                        testp = bundle.getString("key");
                        System.out.println("rhhfhd" + testp);
                        System.out.println("fjhdfhdhdhfdui;fui;e" + testp);

                    }

                    System.out.println("sqltstph" + sqlphone);


                    std_phon = std + phone;
                    System.out.println("userid12235 " + u_id);
                    billFetchTask();
                    break;

                // DID requires a chosen circle and an account of 9 to 20 characters; e.g. 8 or 25
                // characters show accno_error. Valid input still sends no request and only reports
                // that the service type is not available.
                case 1:

                    account = editTextAcc.getText().toString().trim();

                    // For DID, the circle code takes the place of the STD code in std.
                    std = selectedCircleCode;


                    phone = account.toString();
                    // selectedCircleCode is XX while the placeholder is selected.
                    if (std.equalsIgnoreCase("XX")) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }

                        mErrorMessageTemplate = getString(R.string.circle_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(),
                                getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                        break;
                    }

                    if (account.length() < 9) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        // Show error message here.
                        mErrorMessageTemplate = getString(R.string.accno_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(),
                                getActivity().getApplicationContext(), getActivity().getLayoutInflater());

                        break;
                    }

                    if (account.length() > 20) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        // Show error message here.
                        mErrorMessageTemplate = getString(R.string.accno_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(),
                                getActivity().getApplicationContext(), getActivity().getLayoutInflater());

                        break;
                    }

                    Toast.makeText(getActivity().getApplicationContext(), " Service type is not avaialable ", Toast.LENGTH_LONG).show();

                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }

                    break;

                // ESZ reads the account and nickname and sends them without length checks.
                case 2:

                    account = editTextAcc.getText().toString().trim();
                    std = selectedCircleCode;
                    nickname = editTextAcc1.getText().toString().trim();

                    account = account.toString();

                    billFetchTask3();

                    break;

                // GSM postpaid puts the OTP field's text in the accountno segment; e.g. phone
                // 9876543210 with OTP 1234 gives phoneno/9876543210/accountno/1234/svctype/GSM/...
                // otpEntered keeps the same text.
                case 3:

                    String phone_no_gsm = editTextPh.getText().toString();
                    nickname = editTextPh2.getText().toString();
                    otpEntered = editTextOtp.getText().toString();

                    String confm_Mobile_no = editTextOtp.getText().toString();
                    svc_type = "GSM";
                    String inst_no = "https://portal.example/myApp/rest/newaccount/phoneno/" + phone_no_gsm + "/accountno/" +
                            confm_Mobile_no + "/svctype/GSM/userid/" + u_id + "/nickname/" + Uri.encode(nickname);


                    System.out.println("verticalrtgtt" + inst_no);

                    // Always true here, because this branch runs inside the connectivity test
                    // above.
                    if (isInternetPresent) {


                        RestProcessor processor1 = new RestProcessor();

                        processor1.NewGsmPostPaidAccount(inst_no, new RestProcessor.StringCallback() {
                            @Override
                            public void OnCallbackStringResponse(Boolean success, String stringObject) {

                                System.out.println("useridhistoryrt" + String.valueOf(vouchersJSONArray));
                                // As in the other tasks, the database is opened and closed to
                                // create the file before the reply is examined.
                                db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                                db.close();
                                if (success) {
                                    // Uses the same marker order as billFetchTask: SUCCESS first,
                                    // then the already-exists text, then a generic failure
                                    // message.
                                    if (stringObject.contains("SUCCESS")) {
                                        Toast.makeText(getActivity().getApplicationContext(), "ACCOUNT ADDED SUCCESSFULLY",
                                                Toast.LENGTH_LONG).show();

                                        Fragment fragment = new HomeFragment();

                                        FragmentManager fragmentManager =
                                                getActivity().getSupportFragmentManager();
                                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                                        transaction.setCustomAnimations(
                                                R.anim.in_from_right, R.anim.out_to_left);
                                        transaction.replace(R.id.content_frame, fragment);
                                        transaction.addToBackStack(null);
                                        transaction.commit();

                                        if (dlgLoad.isShowing()) {
                                            dlgLoad.dismiss();
                                        }

                                    } else if (stringObject.contains("Account Already Exists")) {

                                        Toast.makeText(getActivity().getApplicationContext(), "Account Already Exists",
                                                Toast.LENGTH_LONG).show();
                                        System.out.println("dqdqq" + stringObject);
                                        if (dlgLoad.isShowing()) {
                                            dlgLoad.dismiss();
                                        }
                                    } else {

                                        Toast.makeText(getActivity().getApplicationContext(), "Connection closed or Wrong phone number",
                                                Toast.LENGTH_LONG).show();
                                        if (dlgLoad.isShowing()) {
                                            dlgLoad.dismiss();
                                        }

                                    }
                                } else {

                                    try {
                                        // Show error message here.
                                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.",
                                                Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                    }
                                }
                            }

                        });

                    }

                    break;
                // CDMA requires a phone of exactly 10 characters and an account of at least 9;
                // e.g. a 9-digit phone shows mobileno_error. Even valid input only reports that
                // the service type is not available, and nothing is sent.
                case 4:
                    String phone_no_cdma = editTextPh.getText().toString();
                    String acc_no_cdma = editTextAcc.getText().toString();


                    if (phone_no_cdma.length() < 10) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        // Show error message here.
                        mErrorMessageTemplate = getString(R.string.mobileno_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(),
                                getActivity().getApplicationContext(), getActivity().getLayoutInflater());

                        break;
                    }

                    if (phone_no_cdma.length() > 10) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }

                        // Show error message here.
                        mErrorMessageTemplate = getString(R.string.mobileno_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(),
                                getActivity().getApplicationContext(), getActivity().getLayoutInflater());


                        break;
                    }


                    if (acc_no_cdma.length() < 9) {

                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        // Show error message here.
                        mErrorMessageTemplate = getString(R.string.accno_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(),
                                getActivity().getApplicationContext(), getActivity().getLayoutInflater());


                        break;
                    } else {
                        System.out.println("bbbbnnb");
                        Toast.makeText(getActivity().getApplicationContext(), "Service type is not avaialable ", Toast.LENGTH_LONG).show();

                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                    }

                    break;


                // WMX stores the user id and account number in mobile_number and account_number
                // for billFetchTask6, and clears std.
                case 5:

                    String phone_no_wimax = editTextPh.getText().toString();
                    String acc_no_wimax = editTextAcc.getText().toString();
                    nickname = editTextAcc1.getText().toString();


                    mobile_number = phone_no_wimax;
                    account_number = acc_no_wimax;


                    svc_type = "WMX";
                    std = "";

                    //Call the billFetchTask for wimax
                    billFetchTask6();

                    break;
                // PREPAID opens the circle dialog first, but show() returns at once. mobileNo and
                // confMobileNo below are therefore read before the user taps a circle, and
                // UpdateCircleInfo uses them once the tap arrives.
                case 6:

                    /*
                      Add Account code is appended here for PREPAID GSM service type
                     */

                    //Call the circle list dialog.
                    alertDialogCircleList();
                    // This is the spinner's code; the prepaid path reads RechargeActivity's static
                    // circle fields instead.
                    System.out.println("circlecdee" + selectedCircleCode);

                    // Start the progress dialog here.
                    if (!dlgLoad.isShowing()) {
                        // Reshows the progress dialog if it is hidden; it stays up behind the
                        // circle list until the prepaid request ends.
                        dlgLoad.show();
                    }

                    // confMobileNo comes from editTextAcc1, the short-name field in the PREPAID
                    // layout.
                    mobileNo = editTextPh.getText().toString();
                    confMobileNo = editTextAcc1.getText().toString();

                    break;
                // WINGS stores the phone and nickname, which billFetchTask4 sends without checks.
                case 7:
                    // wings
                    phone = editTextPh.getText().toString();
                    nickname = editTextPh2.getText().toString();

                    billFetchTask4();
                    break;
            }
        } else {
            noInternet.NoInternetDialog();
        }


    }

    ListView mCircleList;

    /**
     * Shows an AlertDialog holding a plain list of circle names from circlesJsonArray, skipping
     * entries without CIRCLE_NAME. Tapping a name copies that circle's zone code, circle code,
     * date and circle id into RechargeActivity's static fields, and the zone code into
     * PrepaidInActivity. It then calls UpdateCircleInfo and closes the list.
     */
    public void alertDialogCircleList() {
        View layout = getActivity().getLayoutInflater().inflate(R.layout.circlelist, null);
        mCircleList = (ListView) layout.findViewById(R.id.listViewCircles);

        circlesArray = new ArrayList<String>();
        for (int i = 0; circlesJsonArray != null && i < circlesJsonArray.length(); i++) {
            JSONObject json = null;
            try {
                json = circlesJsonArray.getJSONObject(i);
                if (json.has("CIRCLE_NAME")) {
                    circlesArray.add(json.getString("CIRCLE_NAME"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, circlesArray);

        mCircleList.setAdapter(adapter);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(layout);
        final AlertDialog circleAlertDialog = alertDialogBuilder.create();


        mCircleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                RechargeActivity.circle = (String) mCircleList.getItemAtPosition(position);
                // circlesJsonArray is read directly here. A tap is only possible when the list has
                // items, and that requires the array to be non-null.
                for (int i = 0; i < circlesJsonArray.length(); i++) {
                    JSONObject json = null;
                    try {
                        json = circlesJsonArray.getJSONObject(i);
                        // The JSON name is trimmed before comparison. The loop does not stop at a
                        // match, so a later entry with the same name overwrites the copied codes.
                        if ((json.has("CIRCLE_NAME"))
                                && (json.getString("CIRCLE_NAME").trim().equals(RechargeActivity.circle)))
                        {
                            RechargeActivity.zoneCode = json.getString("ZONE_CODE");
                            RechargeActivity.circleCode = json.getString("CIRCLE_CODE");
                            RechargeActivity.circleTransDate = json.getString("DATE");
                            RechargeActivity.circleId = json.getString("CIRCLE_ID");
                            RechargeActivity.circleCode = json.getString("CIRCLE_CODE");
                            System.out.println("dfjfjfjo" + RechargeActivity.circleCode);
                            RechargeActivity.zoneCode = json.getString("ZONE_CODE");

                            PrepaidInActivity.zoneCode = json.getString("ZONE_CODE");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // Called after the codes are copied, because the prepaid path reads them from
                // RechargeActivity.
                UpdateCircleInfo();

                if (circleAlertDialog.isShowing()) {
                    circleAlertDialog.dismiss();
                }
            }

        });

        // Cancelling the circle list runs no code, so UpdateCircleInfo is not called.
        circleAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        circleAlertDialog.show();
    }

    /**
     * Registers a prepaid number. The addprepaidnew path combines mobileNo, the circle code,
     * circle id and zone code copied by alertDialogCircleList, the user id, and confMobileNo as
     * the short name. A number that is not exactly 10 characters is rejected before any request.
     * Otherwise the reply's ROWSET.ROW.STATUS decides between success, which opens HomeFragment,
     * and a wrong-number message.
     */
    private void UpdateCircleInfo() {


        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);

        String app_userid = sharedPreferences.getString("userid", "");
        System.out.println("verticalrtgtt" + app_userid);


        // Path example:
        // prepaidnew/9876543210/circlecode/<code>/circleid/<id>/zonecode/<zone>/userid/<id>/shortname/<name>/svctype/GSM.
        // Unlike the nickname in other requests, shortname is not URL-encoded.
        String add_prepaid_url = "https://portal.example/myApp/rest/addprepaidnew/prepaidnew/" + mobileNo +
                "/circlecode/" + RechargeActivity.circleCode + "/circleid/" +
                RechargeActivity.circleId + "/zonecode/" + RechargeActivity.zoneCode +
                "/userid/" + app_userid + "/shortname/" + confMobileNo +
                "/svctype/GSM";
        System.out.println("verticalrtgtt" + add_prepaid_url);

        // Checked after the path is built, but the path is used only on the valid branch. For
        // example, "98765" dismisses the dialog and shows prepaid_mobileno_error.
        if (mobileNo.length() != 10) {
            dlgLoad.dismiss();
            mErrorMessageTemplate = getString(R.string.prepaid_mobileno_error);
            ToastMsg.showToast(mErrorMessageTemplate.toString(),
                    getActivity().getApplicationContext(), getActivity().getLayoutInflater());

        } else {
            ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
            Boolean isInternetPresent = cd.isConnectingToInternet();

            NoInternet noInternet = new NoInternet(getActivity());
            if (isInternetPresent) {
                RestProcessor processor = new RestProcessor();
                processor.NewGsmPrepaidAccount(add_prepaid_url, new RestProcessor.Callback() {
                    @Override
                    public void OnCallbackResponse(Boolean success, JSONObject response) {

                        try {
                            // Check the success status
                            if (success) {
                                // Extract the records
                                JSONObject jsonObject_main = new JSONObject(response.getString("ROWSET"));
                                // ROWSET and ROW are read as text and parsed again as objects. If
                                // ROW's text is not a JSON object, the constructor throws and the
                                // catch below shows the generic error.
                                JSONObject row_object = new JSONObject(jsonObject_main.getString("ROW"));
                                System.out.println("dffffeV12" + row_object);

                                // The break at the end of the body limits this loop to one pass,
                                // and that pass runs only when ROW has at least one key. An empty
                                // ROW shows no message, and the dialog is dismissed below.
                                for (int i = 0; i < row_object.length(); i++) {
                                    String status_msg = row_object.getString("STATUS");
                                    System.out.println("dffffeV" + status_msg);
                                    if (status_msg.contentEquals("SUCCESS")) {

                                        db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                                        db.close();
                                        Toast.makeText(getActivity().getApplicationContext(), "Account added Successfully Under My Prepaid Accounts Option ", Toast.LENGTH_LONG).show();


                                        Fragment fragment = new HomeFragment();

                                        FragmentManager fragmentManager =
                                                getActivity().getSupportFragmentManager();
                                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                                        transaction.setCustomAnimations(
                                                R.anim.in_from_right, R.anim.out_to_left);
                                        transaction.replace(R.id.content_frame, fragment);
                                        transaction.addToBackStack(null);
                                        transaction.commit();

                                        if (dlgLoad.isShowing()) {
                                            dlgLoad.dismiss();
                                        }


                                    } else {
                                        Toast.makeText(getActivity().getApplicationContext(), "The number you have enter wrong please check.", Toast.LENGTH_LONG).show();

                                        if (dlgLoad.isShowing()) {
                                            dlgLoad.dismiss();
                                        }

                                    }
                                    break;
                                }
                            } else {

                                // Show error message here.
                                Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.",
                                        Toast.LENGTH_LONG).show();
                            }


                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                            Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.",
                                    Toast.LENGTH_LONG).show();
                        }

                        // Runs after every reply, including the exceptions caught above, so the
                        // dialog is not left showing once this callback finishes.
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                    }
                });
            }
        }

    }

    /**
     * Performs a blocking GET, so it must run off the main thread, as it does in BillFetchTask.
     * HTTP 404 and every status other than 200 are replaced by small ROWSET XML documents with
     * STATUS NO SERVICE or TRY AGAIN, which parseBillDetailXML and resetDisplay turn into
     * messages. An IOException is rethrown as a plain Exception carrying its text.
     */
    public String getBill(URL url) throws Exception {

        try {

            HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set, to 15 seconds; reading the body uses the default
            // read timeout.
            httpCon.setConnectTimeout(15000);
            httpCon.setRequestMethod("GET");
            httpCon.setDoInput(true);
            // The first getResponseCode() call sends the request; later calls return the same
            // stored code.
            int code = httpCon.getResponseCode();
            Log.d(TAG, "The response is: " + code);

            String webResponse = "";

            if (httpCon.getResponseCode() == 404) {
                webResponse = "<?xml version='1.0'?><ROWSET><ROW><STATUS>NO SERVICE</STATUS><REJREASON> </REJREASON></ROW></ROWSET>";
            } else if (httpCon.getResponseCode() == 200) {

                BufferedReader in = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
                StringBuilder str = new StringBuilder();
                String line;
                // readLine drops line terminators, so a multi-line body is joined into one line.
                // XML tags still parse, but text that spanned lines loses its line break.
                while ((line = in.readLine()) != null) {
                    str.append(line);
                }
                webResponse = str.toString();
                in.close();
            } else {
                webResponse = "<?xml version='1.0'?><ROWSET><ROW><STATUS>TRY AGAIN</STATUS><REJREASON> </REJREASON></ROW></ROWSET>";
            }
            httpCon.disconnect();
            Log.e(TAG, webResponse);
            return webResponse;
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            throw new Exception(e.toString());
        }

    }

    /**
     * Parses the bill-summary XML with a SAX parser and ItemXMLHandler and uses only the first
     * item. A non-SUCCESS status whose remarks contain MULTIPLE is rewritten to MULTIPLE, which
     * makes resetDisplay ask for an account number. An empty input, an empty item list and any
     * parse or field error each dismiss dlgLoad and show their own message.
     */
    private void parseBillDetailXML(String resp) {
        System.out.print("dgdsgdgd" + resp);
        if (resp.equals("")) {
            if (dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }
            ToastMsg.showToast("Unable to retrieve data. Please try again later",
                    getActivity(), getActivity().getLayoutInflater());

        } else {
            try {
                /****** Create a XMLReader to parse ******/
                Log.w("AndroidParseXMLActivity", "Start");
                //SAXPasrserfactory is used to create a SAXParser
                //Creating a newInstance() of SaxParserFactory.
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                // External entities are not resolved.
                try {
                    // These two feature switches stop the parser from loading external entities; a
                    // parser that rejects them is used as it is.
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception ignored) {
                }

                /****** Create a handler to handle XMLReader events ******/
                ItemXMLHandler myXMLHandler = new ItemXMLHandler();
                // register my handler for the XMLReader
                xr.setContentHandler(myXMLHandler);

                Log.w("AndroidParseXMLActivity", "Parse1");
                /****** Parse the xml ******/
                InputSource inSource = new InputSource();
                inSource.setCharacterStream(new StringReader(resp));

                Log.w("AndroidParseXMLActivity", "Parse2");
                xr.parse(inSource);

                Log.w("AndroidParseXMLActivity", "Parse3");
                /****** Get the results from handler ******/
                ArrayList<ItemMaster> BillDetailArrayList = myXMLHandler.getItemsList();
                items = new ArrayList<HashMap<String, Object>>();

                if (BillDetailArrayList.size() > 0) {
                    ItemMaster bDetail = BillDetailArrayList.get(0);
                    status_msg = bDetail.getStatus();
                    if (!status_msg.contentEquals("SUCCESS")) {
                        // Remarks are read only for non-SUCCESS replies. A null remark makes
                        // contains throw, and the catch below then shows no_service.
                        remark_msg = bDetail.getRemarks();
                        if (remark_msg.contains("MULTIPLE")) {
                            status_msg = "MULTIPLE";
                        }
                    }

                    cust_name = bDetail.getCustomerName();
                    account = bDetail.getAccountNo();

                    acc_type = bDetail.getAccountType();

	   /* Take the value of phone no according to:
        * If the service type is ESZ or DID then the phone no equals the account no,
        * for CDR the entered phone no is kept,
        * ELSE get the actual phone no
        */
                    if (svc_type.equalsIgnoreCase("ESZ")
                            || svc_type.equalsIgnoreCase("DID")) {
                        phone = bDetail.getAccountNo();
                    } else if (!svc_type.equals("CDR")
                            && !svc_type.equalsIgnoreCase("DID")) {
                        phone = bDetail.getPhoneNo();
                    }

                    bill_no = bDetail.getBillNo();
                    amt_due = bDetail.getBillAmt();
                    due_date = bDetail.getDueDate();
                    acc_type = bDetail.getAccountType();
                    phone_no = phone;
                    acc_no = account;
                    System.out.println("Response Received From API: " + resp);


                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }

                    // The parsed values are passed explicitly, but resetDisplay also reads
                    // svc_type and std from fields for the local insert.
                    resetDisplay(status_msg, phone_no, acc_no, bill_no, amt_due, due_date, cust_name);

                } else {
                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                    // Empty Bill Detail List
                    ToastMsg.showToast("Data Unavaialable", getActivity(), getActivity().getLayoutInflater());
                }
                Log.w("AndroidParseXMLActivity", "Done");
            } catch (Exception e) {
                Log.w("AndroidParseXMLActivity", e);
                if (dlgLoad.isShowing()) {
                    dlgLoad.dismiss();
                }
                mErrorMessageTemplate = getActivity().getApplicationContext().getString(R.string.no_service);

                ToastMsg.showToast(mErrorMessageTemplate,
                        getActivity(), getActivity().getLayoutInflater());
            }
        }
    }

    /**
     * Chooses an action from the parsed status. NO SERVICE, TRY AGAIN and FAIL show messages;
     * SUCCESS stores the account locally and notifies the listener; MULTIPLE opens the
     * account-number prompt; anything else only dismisses the dialog. matches treats each literal
     * as a regex, but none contains special characters, so each test is a whole-string comparison;
     * "SUCCESS " with a trailing space falls to the last branch.
     */
    public void resetDisplay(final String status, final String phoneno,
                             final String accno, final String billno,
                             final String amtdue, final String duedate,
                             final String custname) {

        if (status.equals(null)) {
            statusmsg = "";
            Log.w("StatusMessage", "the status msg is null");
        } else {
            statusmsg = status;

            Log.w("StatusMessage", "the status msg is " + statusmsg);
        }


        if (statusmsg.matches("NO SERVICE")) {
            mErrorMessageTemplate = getString(R.string.no_service);
            ToastMsg.showToast(mErrorMessageTemplate.toString(),
                    getActivity().getApplicationContext(), getActivity().getLayoutInflater());

            return;
        } else if (statusmsg.matches("TRY AGAIN")) {
            mErrorMessageTemplate = getString(R.string.try_again);
            ToastMsg.showToast(mErrorMessageTemplate.toString(),
                    getActivity().getApplicationContext(), getActivity().getLayoutInflater());
            return;
        } else if (statusmsg.matches("FAIL")) {
            mErrorMessageTemplate = getString(R.string.invalid_details_error);
            ToastMsg.showToast(mErrorMessageTemplate.toString(),
                    getActivity().getApplicationContext(), getActivity().getLayoutInflater());
            return;
        } else if (statusmsg.matches("SUCCESS")) {

            db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
            // Writes ten values: service type, STD code, phone, account number and customer name,
            // then five empty strings. String.valueOf turns a null into the text "null", so a
            // missing value is stored as that word.
            db.execSQL("INSERT INTO USER_ACCOUNTS VALUES(?,?,?,?,?,'','','','','');",
                    new Object[]{String.valueOf(svc_type), String.valueOf(std), String.valueOf(phoneno),
                            String.valueOf(accno), String.valueOf(custname)});
            db.close();
            if (dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }

            Toast.makeText(getActivity().getApplicationContext(),
                    phoneno + " is successfully added", Toast.LENGTH_SHORT).show();
            editTextOtp.setText("");

            // Called after the row is written, so the listener can already find the new account in
            // the table.
            listener.OnAccountAdded();

            return;
        } else if (statusmsg.matches("MULTIPLE")) {
            System.out.println("MULTIPLE ACCOUNT CONDITION");
            if (dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }

            // alertDialogAccount restarts the fetch with the account number the user enters.
            alertDialogAccount();

            return;
        } else {
            if (dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }
        }
    }

    /**
     * Picks the phone help text by svc_type, compared case-insensitively; CDR, DID, ESZ and WINGS
     * fall through to phone_info. svc_type must be non-null, so this relies on the category
     * spinner having reported a selection.
     */
    public void onPhoneInfo(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true)
                .setIcon(getResources().getDrawable(R.drawable.ic_info))
                .setTitle(R.string.title_info)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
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
     * PREPAID gets the prepaid mobile help, because its second field holds a short name rather
     * than an account number; every other type gets account_info.
     */
    public void onAccountInfo(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true)
                .setIcon(getResources().getDrawable(R.drawable.ic_info))
                .setTitle(R.string.title_info)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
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
     * Chooses the text by spinner position rather than svc_type, so it works before svc_type is
     * set; positions 3 and 6 share one text.
     */
    public void onOtpInfo(View v) {
        int catSpinnerPos = spinnerCategory.getSelectedItemPosition();
        String otp_info;
        // For Prepaid (6) and GSM (3) service type.
        if (catSpinnerPos == 6 || catSpinnerPos == 3) {
            otp_info = getString(R.string.otp_info);
        }
        // For the other service types.
        else {
            otp_info = getString(R.string.otp_acc_info);
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(otp_info)
                .setCancelable(true)
                .setIcon(getResources().getDrawable(R.drawable.ic_info))
                .setTitle(R.string.title_info)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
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
     * Requires a phone text of exactly 10 characters; "987654321" (9 characters) shows
     * mobileno_error and sends nothing. With connectivity it shows a new dlgLoad. For PREPAID
     * (position 6) it requests an OTP over REST; every other category starts OtpTask, which calls
     * the SOAP service off the main thread.
     */
    public void OnGenerateOtp(View v) {
        // Stored in the phone_no field because OtpTask and parseOtpXML read it later.
        phone_no = editTextPh.getText().toString();
        if (phone_no.length() != 10) {
            // Show error message here.
            mErrorMessageTemplate = getString(R.string.mobileno_error);
            ToastMsg.showToast(mErrorMessageTemplate.toString(),
                    getActivity().getApplicationContext(), getActivity().getLayoutInflater());
        } else {
            int categorySpinnerPos = spinnerCategory.getSelectedItemPosition();

            ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());

            Boolean isInternetPresent = cd.isConnectingToInternet();
            NoInternet noInternet = new NoInternet(getActivity());
            if (isInternetPresent) {
                // Show the dlgLoad box.
                String dialogueMsg = getString(R.string.loading_msg);
                dlgLoad = new ProgressDialog(getActivity());
                dlgLoad.setMessage(dialogueMsg);
                dlgLoad.setCancelable(true);
                dlgLoad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // This handler cancels the task before dismissing the dialog, the reverse
                        // of onSubmit's order; both steps still happen.
                        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                            task.cancel(true);
                        }
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                    }
                });
                dlgLoad.setButton(ProgressDialog.BUTTON_NEGATIVE,
                        "Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                                    task.cancel(true);
                                }
                                if (dlgLoad.isShowing()) {
                                    dlgLoad.dismiss();
                                }
                            }
                        });
                CommonUtility.changeStyleOfProgressDialogButtons(dlgLoad, getActivity());
                dlgLoad.show();
                if (categorySpinnerPos == 6) {
                    getOtpDetails(phone_no);
                } else {
                    task = new OtpTask();
                    task.execute();
                }

            } else {
                noInternet.NoInternetDialog();
            }
        }


    }

    /**
     * Requests an OTP for the prepaid path over REST and stores the reply's OTP in
     * prepaidOTPReceived. It dereferences dlgLoad, so the caller must have created it, as
     * OnGenerateOtp does. Without connectivity it does nothing.
     */
    public void getOtpDetails(String mobile_no) {
        String get_otp_url = "https://portal.example/myApp/rest/qpotp/mobileno/" + mobile_no;

        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());

        Boolean isInternetPresent = cd.isConnectingToInternet();


        NoInternet noInternet = new NoInternet(getActivity().getApplicationContext());
        if (isInternetPresent) {
            RestProcessor processor = new RestProcessor();
            // Reuses the existing dialog and changes its message only when the dialog is hidden.
            if (!dlgLoad.isShowing()) {
                dlgLoad.setMessage("Processing...");
                dlgLoad.show();
            }

            processor.WifiOtp(get_otp_url, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject response) {


                    // Check the success status
                    if (success) {

                        try {
                            // The dialog is dismissed before parsing, so a malformed reply leaves
                            // only the retry toast behind.
                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }

                            // The RESPONSE field's text is parsed as its own JSON object, and OTP
                            // is read from that object.
                            JSONObject resp = new JSONObject(response.getString("RESPONSE"));

                            prepaidOTPReceived = resp.getString("OTP");

                            Log.i(TAG, "OTP response received");

                            Toast.makeText(getActivity().getApplicationContext(), "OTP sent to your Mobile Number",
                                    Toast.LENGTH_LONG).show();


                        } catch (JSONException e) {
                            // Show error message here.
                            Toast.makeText(getActivity().getApplicationContext(), "Please try again!",
                                    Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    } else {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        // Show error message here.
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong!",
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        }


    }

    /**
     * Calls the SendRegCodePlainText SOAP 1.1 operation with one trimmed Mobile_no parameter and
     * returns the reply's text. envelope.dotNet makes ksoap2 encode the request in the style .NET
     * services expect. The action, namespace and endpoint all come from ipAddress_1, which
     * onActivityCreated must already have set. On any exception it dismisses dlgLoad, shows
     * no_service and returns null.
     */
    public String SendOtp(String mobile_no) {

        String SOAP_ACTION = "http://" + ipAddress_1 +
                "/webservices/SendRegCodePlainText";
        String NAMESPACE = "http://" + ipAddress_1 +
                "/webservices/";
        String URL = "https://" + ipAddress_1 +
                "/aspxfiles/registrationservice.asmx";

        SoapObject request = new SoapObject(NAMESPACE, "SendRegCodePlainText");

        Log.i(TAG, "Soap Action :: " + SOAP_ACTION);
        Log.i(TAG, "Soap Address :: " + URL);

        PropertyInfo propertyInfo1 = new PropertyInfo();
        propertyInfo1.setName("Mobile_no");
        propertyInfo1.setValue(mobile_no.trim());
        propertyInfo1.setType(String.class);
        request.addProperty(propertyInfo1);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            return envelope.getResponse().toString();
        } catch (Exception exception) {
            if (dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }

            mErrorMessageTemplate = getString(R.string.no_service);
            ToastMsg.showToast(mErrorMessageTemplate,
                    getActivity().getApplicationContext(), getActivity().getLayoutInflater());

            exception.toString();
        }

        return null;
    }

    /**
     * Parses the SOAP reply with the same SAX setup as parseBillDetailXML and reads the first
     * item's status, OTP and message. On SUCCESS it shows the OTP entry, hides the account row and
     * confirms the number; otherwise it clears otpReceived and shows the server's message. A null
     * message makes toString throw, and the catch then shows the generic retry text.
     */
    private void parseOtpXML(String resp) {
        if (resp.equals("")) {
            if (dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }
            ToastMsg.showToast("Unable to retrieve data. Please try again later",
                    getActivity().getApplicationContext(), getActivity().getLayoutInflater());
        } else {
            try {
                /****** Create a XMLReader to parse ******/
                Log.w("AndroidParseXMLActivity", "Start");
                //SAXPasrserfactory is used to create a SAXParser
                //Creating a newInstance() of SaxParserFactory.
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                // External entities are not resolved.
                try {
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception ignored) {
                }

                /****** Create a handler to handle XMLReader events ******/
                ItemXMLHandler myXMLHandler = new ItemXMLHandler();
                // register my handler for the XMLReader
                xr.setContentHandler(myXMLHandler);

                Log.w("AndroidParseXMLActivity", "Parse1");
                /****** Parse the xml ******/
                InputSource inSource = new InputSource();
                inSource.setCharacterStream(new StringReader(resp));

                Log.w("AndroidParseXMLActivity", "Parse2");
                xr.parse(inSource);

                Log.w("AndroidParseXMLActivity", "Parse3");
                /****** Get the results from handler ******/
                ArrayList<ItemMaster> BillDetailArrayList = myXMLHandler.getItemsList();

                if (BillDetailArrayList.size() > 0) {

                    ItemMaster bDetail = BillDetailArrayList.get(0);
                    status = bDetail.getStatus();
                    otpReceived = bDetail.getOtp();
                    message = bDetail.getMessage();
                    if (status.equals("SUCCESS")) {
                        ll_editTextAccNo.setVisibility(View.GONE);
                        llOtpEditText.setVisibility(View.VISIBLE);
                        if (chkOtp.isChecked() == true) {
                            chkOtp.setChecked(false);

                            chkOtp.setSelected(false);
                        }
                        // Keyed by the phone_no field set in OnGenerateOtp, so the stored OTP
                        // belongs to the number that was requested.
                        mobNoAndOtp.put(phone_no, otpReceived);

                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = "OTP sent to " + phone_no;

                        ToastMsg.showToast(mErrorMessageTemplate.toString(),
                                getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                    } else {

                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        otpReceived = "";
                        mErrorMessageTemplate = message;
                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                    }
                } else {
                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                    ToastMsg.showToast("Data Unavaialable", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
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
     * Asks for a billing account number after the reply reported several accounts, then refetches
     * the bill summary for that account. The builder's Submit listener is empty. The real handler
     * is attached to the button after show(), because the button exists only then and a listener
     * set this way does not close the dialog by itself.
     */
    public void alertDialogAccount() {

        LayoutInflater li = LayoutInflater.from(getActivity());
        View promptsView = li.inflate(R.layout.account_number_popup, null);
        final EditText input1 = (EditText) promptsView.findViewById(R.id.account_no_popup);

        AlertDialog.Builder alsetBilltDialogBuilder1 = new AlertDialog.Builder(getActivity());

        alsetBilltDialogBuilder1.setMessage("Multiple accounts found, please enter billing account number").
                setView(promptsView).
                setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).
                setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                });

        final AlertDialog alertDialog1 = alsetBilltDialogBuilder1.create();
        if (dlgLoad.isShowing()) {
            dlgLoad.dismiss();
        }

        CommonUtility.changeStyleOfAlertDialogButtons(alertDialog1, getActivity());
        alertDialog1.show();
        // Clears the earlier status, takes the typed account, closes the prompt, reshows dlgLoad
        // and starts BillFetchTask with a CDR billsummary path. For example, std 080, phone
        // 1234567 and account 987654321 give phoneno/080-1234567/accountno/987654321/format/xml.
        alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusmsg = null;
                statusmsg1 = null;
                status_msg = null;
                remark_msg = null;
                account = input1.getText().toString();
                alertDialog1.dismiss();
                dlgLoad.show();

                BSNL_FEED_URI = "https://portal.example/myApp/rest/billsummary/svctype/CDR/phoneno/" +
                        std + "-" + phone + "/accountno/" +
                        account + "/format/xml";
                // Kept in the task field so dlgLoad's cancel handlers can stop it.
                task = new BillFetchTask();
                task.execute();
            }
        });
    }

    /**
     * Fetches the billsummary XML off the main thread and hands it to parseBillDetailXML on the
     * main thread. doInBackground routes the URL through Urls.route, then rebuilds it with the
     * multi-argument URI constructor, which quotes characters not allowed in a path, e.g. a space
     * becomes %20. Any failure returns an empty string, which parseBillDetailXML reports as
     * unretrievable data.
     */
    private class BillFetchTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPostExecute(final String result) {
            if (result.equals(null)) {
                resp = "";
            } else {
                // The result goes into the fragment's resp field before it is parsed.
                resp = result;
            }
            parseBillDetailXML(resp);
        }

        @Override
        protected String doInBackground(Void... params) {
            URL url;
            try {
                String urlString = BSNL_FEED_URI;
                url = new URL(Urls.route(urlString));
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url
                        .getHost(), url.getPort(), url.getPath(), url
                        .getQuery(), url.getRef());
                url = uri.toURL();
                Log.e(TAG, "Bill Url :: " + url);
                return getBill(url);
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Runs SendOtp for phone_no off the main thread and passes the result to parseOtpXML.
     * onPreExecute reshows dlgLoad with a wait message only if it was dismissed. An exception
     * escaping SendOtp becomes an empty string, which parseOtpXML reports as unretrievable data.
     */
    private class OtpTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPostExecute(final String result) {

            Log.i(TAG, "Server response for OTP received");
            parseOtpXML(result);
        }

        @Override
        protected void onPreExecute() {
            if (!dlgLoad.isShowing()) {
                dlgLoad.setMessage("Please wait......");
                dlgLoad.show();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                return SendOtp(phone_no);
            } catch (Exception e) {
                return "";
            }
        }
    }


    /**
     * Clearing typeToDisplay stops a later view creation on this instance from preselecting GSM
     * again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        /*Reset the typeToDisplay variable to null*/
        typeToDisplay = null;
    }

    /**
     * Requests an OTP for the number in editTextPh, using the relative otpDetailsUrl set by the
     * Generate OTP button. It creates a fresh dlgLoad but does not show it, so the dismiss calls
     * in the callback find nothing to close. A number that is not exactly 10 characters, e.g. 11
     * digits, shows mobileno_error; without connectivity a plain toast appears.
     */
    private void getOtpDetails() {
        mobileNoForOTP = editTextPh.getText().toString();
        // Check Otp details here and getOTP
        ConnectionDetector cd = new ConnectionDetector(getContext());

        Boolean isInternetPresent = cd.isConnectingToInternet();

        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setCancelable(true);

        if (mobileNoForOTP.length() != 10) {
            mErrorMessageTemplate = getString(R.string.mobileno_error);
            ToastMsg.showToast(mErrorMessageTemplate,
                    getActivity().getApplicationContext(), getActivity().getLayoutInflater());

        } else if (isInternetPresent) {
            RestProcessor processor = new RestProcessor();
            processor.WifiOtp(otpDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject response) {
                    if (success) {
                        try {
                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }
                            // The confirmation toast comes before the reply is parsed, so a
                            // malformed reply shows it and then the retry message.
                            Toast.makeText(getContext(), "OTP sent to mobileno/" + mobileNoForOTP, Toast.LENGTH_LONG).show();
                            JSONObject resp;
                            resp = new JSONObject(response.getString("RESPONSE"));
                            otp_resp = resp.getString("OTP");
                        } catch (JSONException e) {
                            // Show error message here.
                            Toast.makeText(getContext(), "Please try again!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        Toast.makeText(getContext(), "Something went wrong!", Toast.LENGTH_LONG).show();


                    }
                }
            });
        } else {
            Toast.makeText(getContext(), "No Internet!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Uses the same URL handling as BillFetchTask, but fetches through getBill1 with PUT and only
     * stores the result in resp, without parsing it or touching dlgLoad.
     */
    private class BillFetchTask1 extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPostExecute(final String result) {
            if (result.equals(null)) {
                resp = "";
            } else {
                resp = result;
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            URL url;
            try {
                String urlString = BSNL_FEED_URI;
                url = new URL(Urls.route(urlString));
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url
                        .getHost(), url.getPort(), url.getPath(), url
                        .getQuery(), url.getRef());
                url = uri.toURL();
                Log.e(TAG, "Bill Url :: " + url);
                return getBill1(url);
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * Sends a PUT with output enabled but writes no body before reading the response code.
         * Status mapping and line joining match getBill: 404 becomes NO SERVICE XML, other non-200
         * codes become TRY AGAIN, and an IOException is rethrown as a plain Exception.
         */
        public String getBill1(URL url) throws Exception {

            try {

                HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
                httpCon.setConnectTimeout(15000);
                httpCon.setDoOutput(true);
                httpCon.setRequestMethod("PUT");
                Log.e(TAG, "Bill Url34 :: " + httpCon);
                httpCon.setDoInput(true);
                int code = httpCon.getResponseCode();
                Log.d(TAG, "The response is: " + code);

                String webResponse = "";

                if (httpCon.getResponseCode() == 404) {
                    webResponse = "<?xml version='1.0'?><ROWSET><ROW><STATUS>NO SERVICE</STATUS><REJREASON> </REJREASON></ROW></ROWSET>";
                } else if (httpCon.getResponseCode() == 200) {

                    BufferedReader in = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
                    StringBuilder str = new StringBuilder();
                    String line;
                    while ((line = in.readLine()) != null) {
                        str.append(line);
                    }
                    webResponse = str.toString();
                } else {
                    webResponse = "<?xml version='1.0'?><ROWSET><ROW><STATUS>TRY AGAIN</STATUS><REJREASON> </REJREASON></ROW></ROWSET>";
                }
                Log.e(TAG, webResponse);
                return webResponse;
            } catch (IOException e) {
                Log.e(TAG, e.toString());
                throw new Exception(e.toString());
            }

        }

        @Override
        protected void onPreExecute() {
        }
    }


}
