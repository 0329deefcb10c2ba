/*
 * Drives a sign-up screen: it collects name, mobile number, email, circle, date of birth, gender
 * and password, checks them, gets a one-time password (OTP) for the mobile number and, once that
 * OTP is entered correctly, sends the details to a registration endpoint. A press of the register
 * button or the keyboard's done action goes to checkOTPAndRegistration, which validates the form
 * and either requests an OTP through generateOTP or compares the typed OTP and then calls
 * fetchDataFromUI. fetchDataFromUI builds the request URL and parameters and hands them to
 * callUserRegistrationApi, which on success saves the credentials, signs up with CSClient and
 * opens the home screen, and otherwise shows alertForServerError. The OTP fields (otpGenerated,
 * otpResponse, mobileNumberOTP, otpCount) and the circleCode set by the circle dialog are shared
 * between these steps. MyReceiver gets CSClient broadcasts only between onResume and onPause,
 * because it is registered and unregistered there.
 */
package in.bsnl.portal.abhi;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.ca.wrapper.CSClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.material.textfield.TextInputEditText;

import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.Singleton;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.common.DateInputMask;
import in.bsnl.portal.constants.Constants;
import in.bsnl.portal.model.APIResponse;
import in.bsnl.portal.model.OTPResponse;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.rest.RestProcessor;
import in.bsnl.portal.utilitypojo.UserPreference;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, DialogInterface.OnDismissListener {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    private Context mContext;
    private Toolbar mToolbar;
    private TextView registrationHeading_TV;
    private TextInputEditText name_ET, lastName_ET, phoneno_ET, email_ET, password_ET, confirmPassword_ET;
    private TextInputEditText circle_ET;
    private EditText dob_ET;
    private DateInputMask dateInputMask;
    private EditText gender_ET;
    Button registerButton_BT, btnGenerateOtp;
    /**
     * Holds the last registration URL built by fetchDataFromUI; it is also passed straight to
     * callUserRegistrationApi.
     */
    String url;
    /**
     * The same receiver instance is registered in onResume and unregistered in onPause, so
     * unregistering finds the registered object.
     */
    MyReceiver MyReceiverObj = new MyReceiver();
    /**
     * Holds the date shown in the picker; it starts at the current time and is reseeded from the
     * date-of-birth text when that text parses as a valid date.
     */
    Calendar myCalendar;
    /**
     * Cached circle entries, each expected to carry CIRCLE_NAME and CIRCLE_CODE; once filled and
     * non-empty, getCircles reuses it without another lookup.
     */
    JSONArray circlesJsonArray;

    /**
     * Set only when the user picks a circle from the list dialog; circleCode stays null until then
     * and is what goes into the registration URL and parameters.
     */
    String circleName, circleCode;
    /**
     * Rebuilt from circlesJsonArray each time the circle dialog opens, so it always matches the
     * adapter on screen.
     */
    ArrayList<String> circlesArray = null;
    /**
     * Assigned when the gender dialog is inflated; onClick copies the text of whichever one was
     * tapped into the gender field.
     */
    TextView male_ET, female_ET;
    private EditText evOTP;
    /**
     * When true, registration requires form validation plus a matching OTP; when false,
     * checkOTPAndRegistration goes straight to fetchDataFromUI.
     */
    private boolean VALIDATE_OTP = true;
    /**
     * Becomes true only after an OTP response with a non-null OTP, and is reset when the mobile
     * number has changed since the OTP was requested.
     */
    private boolean otpGenerated = false;

    String dateStr;
    private String gender, androidId;
    String device_cookie;
    /**
     * Copies the picked year, month and day into myCalendar, then updateLabel writes the formatted
     * date into the field and dateStr.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePickerView, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };

    /**
     * Reset and initialized in onCreate; the outcome of initialization comes back as a
     * CSCLIENT_INITILIZATION_RESPONSE broadcast handled by MyReceiver.
     */
    private CSClient CSClientObj = new CSClient();
    private ProgressDialog pd;
    /**
     * Kept so the male and female click cases in onClick can dismiss the dialog that was opened
     * last.
     */
    AlertDialog genDerDialog = null;
    /**
     * Only one countdown is kept; startCountDownTimer cancels the old one before replacing it, and
     * cancelTimer stops it on destroy.
     */
    private CountDownTimer otpCountDownTimer;
    /**
     * otpCount counts OTP requests and MAX_OTP_COUNT caps them at 2; OTP_COUNT_DOWN_TIME is in
     * seconds. For example, the first request makes otpCount 1, so the regenerate button is shown;
     * a regenerate press makes it 2, after which the button stays hidden.
     */
    private int otpCount = 0, MAX_OTP_COUNT = 2, OTP_COUNT_DOWN_TIME = 60;
    /**
     * Filled in by the background thread started in initializeUI, so it stays null until that
     * thread finishes and also stays null if the lookup fails.
     */
    private String advertisingId;
    /**
     * The OTP returned by the last successful generateOTP call; checkOTPAndRegistration compares
     * the typed code with it.
     */
    private OTPResponse otpResponse;
    /**
     * mobileNumberOTP is the number read at the moment the OTP was requested, so a later edit of
     * the phone field can be detected before registering.
     */
    private String mobileNumberOTP, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mContext = this;
        // The toolbar id comes from the library's resource class, not the app's own R.
        mToolbar = findViewById(com.ca.commonsdk.R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.sign_up);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        myCalendar = Calendar.getInstance();
        // CSClient is reset before initialization so that state left from an earlier session does
        // not carry over; the result arrives only while the receiver is registered.
        CSClientObj.reset();
        CSClientObj.initialize("", 0, new com.ca.dao.CSAppDetails(getString(R.string.app_name), getPackageName()));
        initializeUI();
    }

    /**
     * Null or empty input returns false before the platform email pattern, which must match the
     * whole string, is applied.
     */
    public boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * The whole string must match the platform's general PHONE pattern, which is looser than the
     * ten-digit rule used elsewhere in this class.
     */
    private boolean isValidMobile(String phone) {
        return android.util.Patterns.PHONE.matcher(phone).matches();
    }

    private void updateLabel() {
        // Locale.US keeps the digits ASCII whatever the device language; for example, 5 March 1990
        // becomes "05-03-1990", and the same string goes to both the field and dateStr.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dob_ET.setText(sdf.format(myCalendar.getTime()));
        dateStr = sdf.format(myCalendar.getTime());
    }

    private void initializeUI() {
        // Each new layout starts in the pre-OTP state, so the first register press requests an
        // OTP.
        otpGenerated = false;
        registrationHeading_TV = findViewById(R.id.registration_heading_textview);
        name_ET = findViewById(R.id.customer_name);
        lastName_ET = findViewById(R.id.customer_Lastname);
        phoneno_ET = findViewById(R.id.customer_phone);
        email_ET = findViewById(R.id.customer_email);
        password_ET = findViewById(R.id.customer_password);
        circle_ET = findViewById(R.id.customer_circle);
        dob_ET = findViewById(R.id.date_of_birth);
        // The mask is attached to the date-of-birth field, so typed dates follow the format it
        // applies.
        dateInputMask = new DateInputMask(dob_ET, this);
        gender_ET = findViewById(R.id.gender);
        evOTP = findViewById(R.id.customer_otp);
        confirmPassword_ET = findViewById(R.id.customer_confirmpassword);

        // Lets the keyboard's done or enter action on the last field submit the form, the same as
        // the register button.
        confirmPassword_ET.setOnEditorActionListener(doneListener);
        gender_ET.setOnClickListener(this);
        circle_ET.setOnClickListener(this);
        registerButton_BT = findViewById(R.id.btn_register);
        registerButton_BT.setOnClickListener(this);
        btnGenerateOtp = findViewById(R.id.btn_regenerate);
        btnGenerateOtp.setOnClickListener(this);
        registrationHeading_TV.setTypeface(CommonUtility.setNewFont(this, "fonts/Roboto-Medium.ttf"));

        // Clears the error marker as soon as the dialog fills the field, so an earlier "please
        // select" error does not stay visible.
        gender_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                gender_ET.setError(null);
            }
        });

        // Same reason as for gender: a circle picked from the dialog removes the earlier
        // validation error.
        circle_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                circle_ET.setError(null);
            }
        });

        dob_ET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss, if the text is exactly the hint string, it is cleared and a plain
                // hint is set, so placeholder text is never taken for a date.
                if (!hasFocus) {
                    if (dob_ET.getText().toString() != null && dob_ET.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.dob_hint))) {
                        dob_ET.setText("");
                        dob_ET.setHint("Date of Birth");
                    }
                }
            }
        });


        // Treats a touch as a tap on the calendar icon when the finger lifts at or to the right of
        // the field's right edge minus the width of its right drawable; index 2 of
        // getCompoundDrawables is the right-hand drawable.
        dob_ET.setOnTouchListener((view, motionEvent) -> {
            final int DRAWABLE_RIGHT = 2;

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (motionEvent.getRawX() >= (dob_ET.getRight() - dob_ET.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    // Tap on the calendar icon opens the date picker
                    if (dob_ET.getText() != null && CommonUtility.isDateValid(dob_ET.getText().toString()) && CommonUtility.getValidDate(dob_ET.getText().toString()) != null)
                        myCalendar.setTime(CommonUtility.getValidDate(dob_ET.getText().toString()));

                    DatePickerDialog dpd = new DatePickerDialog(this, date, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH));
                    dpd.show();
                    // The max date is set to the current time, so a birth date in the future
                    // cannot be picked.
                    dpd.getDatePicker().setMaxDate(new Date().getTime());
                    CommonUtility.hideKeyboard(this);
                    // Returning true consumes the tap on the icon, so the field does not also
                    // handle it as a text-cursor tap.
                    return true;
                }
            }
            // Touches elsewhere in the field fall through to normal text editing.
            return false;
        });


        email_ET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Trims the email on focus loss and writes it back, so stray spaces are removed
                // before validation reads the field.
                if (!hasFocus) {
                    String emailId = email_ET.getText().toString().trim();
                    email_ET.setText(emailId);
                }
            }
        });

        // Sent as the deviceid path segment of the registration URL.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        name_ET.setTypeface(CommonUtility.setNewFont(mContext.getApplicationContext(), "fonts/Roboto-Regular.ttf"));
        phoneno_ET.setTypeface(CommonUtility.setNewFont(mContext.getApplicationContext(), "fonts/Roboto-Regular.ttf"));
        email_ET.setTypeface(CommonUtility.setNewFont(mContext.getApplicationContext(), "fonts/Roboto-Regular.ttf"));
        circle_ET.setTypeface(CommonUtility.setNewFont(mContext.getApplicationContext(), "fonts/Roboto-Regular.ttf"));
        lastName_ET.setTypeface(CommonUtility.setNewFont(mContext.getApplicationContext(), "fonts/Roboto-Regular.ttf"));

        // getAdvertisingIdInfo blocks and may not run on the main thread, so it runs on a plain
        // thread; any of the three failures is only printed, leaving advertisingId null.
        Runnable runnable = () -> {

            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                advertisingId = adInfo.getId();

            } catch (IOException e) {
                e.printStackTrace();

            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            }

        };

        Thread mythread = new Thread(runnable);
        mythread.start();
    }

    /**
     * Called only after the OTP step (or directly when VALIDATE_OTP is false); it checks password
     * match, email and mobile again, then builds the request. When the last name is non-blank the
     * full name is "first last", for example "A" and "B" become "A B".
     */
    private void fetchDataFromUI() {

        String fName = name_ET.getText().toString();
        String lName = lastName_ET.getText().toString().trim();
        String mobileNo = phoneno_ET.getText().toString();
        String emailId = email_ET.getText().toString().trim();
        String usrPwd = password_ET.getText().toString();
        String cnfmPwd = confirmPassword_ET.getText().toString();
        String custCircle = circle_ET.getText().toString();
        gender = gender_ET.getText().toString();
        dateStr = dob_ET.getText().toString();
        if (lName.length() > 0) {
            fName = name_ET.getText().toString().trim() + " " + lastName_ET.getText().toString().trim();
        }

        // Fonts are reapplied to the input fields each time the form is submitted.
        name_ET.setTypeface(CommonUtility.setNewFont(mContext.getApplicationContext(), "fonts/Roboto-Regular.ttf"));
        phoneno_ET.setTypeface(CommonUtility.setNewFont(mContext.getApplicationContext(), "fonts/Roboto-Regular.ttf"));
        email_ET.setTypeface(CommonUtility.setNewFont(mContext.getApplicationContext(), "fonts/Roboto-Regular.ttf"));
        circle_ET.setTypeface(CommonUtility.setNewFont(mContext.getApplicationContext(), "fonts/Roboto-Regular.ttf"));
        lastName_ET.setTypeface(CommonUtility.setNewFont(mContext.getApplicationContext(), "fonts/Roboto-Regular.ttf"));

        if (usrPwd.equals(cnfmPwd)) {
            if (isValidEmail(emailId)) {
                // Ten digits, the first of them 6 to 9: "9876543210" passes, "5876543210" fails,
                // and an eleven-digit number fails.
                if (mobileNo.matches("^([6-9]{1})([0-9]{9})$")) {
                    CommonUtility.hideKeyboard(this);
                    // Each user value is percent-encoded as a path segment; the email keeps '@'
                    // unencoded, while circleCode, mobile number and device id are inserted as
                    // they are.
                    String ur = "https://portal.example/myApp/rest/newuser/name/" + Uri.encode(fName.trim()) + "/mobileno/" + mobileNo + "/emailid/" + Uri.encode(emailId, "@") + "/circle/" + circleCode + "/dateofbirth/" + Uri.encode(dateStr) + "/gender/" + Uri.encode(gender) + "/password/" + Uri.encode(usrPwd) + "/deviceid/" + androidId;
                    url = ur;

                    // unique_id is a fresh random UUID on each submission, so two submits of the
                    // same form send different values; only password and mobileno are read back
                    // from this map, for the CSClient sign-up.
                    Map<String, String> params = new HashMap<>();
                    params.put("name", fName);
                    params.put("mobileno", mobileNo);
                    params.put("email", emailId);
                    params.put("circle", circleCode);
                    params.put("password", usrPwd);
                    params.put("unique_id", UUID.randomUUID().toString());
                    params.put("version", "1.0");
                    params.put("platform", "ANDROID");
                    callUserRegistrationApi(ur, params);
                } else {
                    phoneno_ET.setError("Phone number not valid");
                }

            } else {
                email_ET.requestFocus();
                email_ET.setError("Enter a valid email address!");
            }
        } else {
            confirmPassword_ET.requestFocus();
            confirmPassword_ET.setError("Re-enter user password should be same as user password!");
        }

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, putting focus and an
     * error message on that field: first name, last name, mobile (empty, then pattern), email
     * (empty, then pattern), circle, password, confirmation, then whether the two passwords match.
     */
    private boolean isValidData() {
        String fName = name_ET.getText().toString();
        String lName = lastName_ET.getText().toString().trim();
        String mobileNo = phoneno_ET.getText().toString();
        String emailId = email_ET.getText().toString().trim();
        String usrPwd = password_ET.getText().toString();
        String cnfmPwd = confirmPassword_ET.getText().toString();
        String custCircle = circle_ET.getText().toString();
        // Gender and date of birth are read into the shared fields here, even though no check
        // below looks at them.
        gender = gender_ET.getText().toString();
        dateStr = dob_ET.getText().toString();


        if (fName.trim().isEmpty()) {
            name_ET.requestFocus();
            name_ET.setError("Please enter first name");
            return false;
        }

        if (lName.trim().isEmpty()) {
            lastName_ET.requestFocus();
            lastName_ET.setError("Please enter last name");
            return false;
        }

        if (mobileNo.trim().isEmpty()) {
            phoneno_ET.requestFocus();
            phoneno_ET.setError("Please enter Mobile number");
            return false;
        }

        if (!mobileNo.matches("^([6-9]{1})([0-9]{9})$")) {
            phoneno_ET.requestFocus();
            phoneno_ET.setError("Phone number not valid");
            return false;
        }

        if (emailId.trim().isEmpty()) {
            email_ET.requestFocus();
            email_ET.setError("Please enter Email address");
            return false;
        }

        if (!isValidEmail(emailId)) {
            email_ET.requestFocus();
            email_ET.setError("Please enter valid Email address");
            return false;
        }

        if (custCircle.trim().isEmpty()) {
            circle_ET.requestFocus();
            circle_ET.setError("Please select your circle");
            return false;
        }

        if (usrPwd.trim().isEmpty()) {
            password_ET.requestFocus();
            password_ET.setError("Please enter user password");
            return false;
        }

        if (cnfmPwd.trim().isEmpty()) {
            confirmPassword_ET.requestFocus();
            confirmPassword_ET.setError("Please re-enter user password");
            return false;
        }


        // Compared as typed, without trimming, so "abc " and "abc" are treated as different
        // passwords.
        if (!usrPwd.equals(cnfmPwd)) {
            confirmPassword_ET.requestFocus();
            confirmPassword_ET.setError("Re-enter user password should be same as user password!");
            return false;
        }

        return true;
    }

    /**
     * The response is read as ROWSET.ROW with STATUS, USERID and REMARKS. SUCCESS saves the number
     * and credentials, signs up with CSClient and opens the home screen; FAIL or any other status
     * shows REMARKS in the error dialog. A missing key makes getString throw, which leads to the
     * generic server error. Without a network only a toast is shown.
     */
    private void callUserRegistrationApi(String url, Map<String, String> params) {

        if (Singleton.hasNetwork()) {
            RestProcessor restServiceObj = new RestProcessor();
            restServiceObj.updateUserRegisterService(mContext, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject response) {
                    // A success with a null response body falls through both branches, so nothing
                    // is shown to the user.
                    if (success) {
                        Log.i(TAG, "server response :: " + response);
                        if (response != null) {
                            try {
                                JSONObject jResponse = response.getJSONObject("ROWSET").getJSONObject("ROW");
                                String status = jResponse.getString("STATUS");
                                if (status != null && status.equalsIgnoreCase("SUCCESS")) {
                                    CommonUtility.saveMobileNumber(RegisterActivity.this, phoneno_ET.getText().toString());
                                    String userId = jResponse.getString("USERID");
                                    saveCredentialsToSharedPreference(userId);
                                    // Password and mobile number come from the parameter map built
                                    // in fetchDataFromUI, not from the fields again.
                                    CSClientObj.signUp(params.get("password"), params.get("mobileno"), false);
                                    CommonUtility.cancelProgressDailog(RegisterActivity.this);
                                    startHomeScreen();
                                } else if (status != null && status.equalsIgnoreCase("FAIL")) {
                                    CommonUtility.cancelProgressDailog(RegisterActivity.this);
                                    String reason = jResponse.getString("REMARKS");
                                    if (reason != null)
                                        alertForServerError(reason);
                                } else {
                                    CommonUtility.cancelProgressDailog(RegisterActivity.this);
                                    String reason = jResponse.getString("REMARKS");
                                    if (reason != null)
                                        alertForServerError(reason);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                CommonUtility.cancelProgressDailog(RegisterActivity.this);
                                alertForServerError(getResources().getString(R.string.server_not_responding_text));
                            }
                        }
                    } else {
                        Log.e(TAG, "failure :: " + response);
                        CommonUtility.cancelProgressDailog(RegisterActivity.this);
                        alertForServerError(getResources().getString(R.string.server_not_responding_text));
                    }
                }
            }, url);
        } else Toast.makeText(mContext, "No Internet!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view) {
        // The regenerate case adds one to otpCount only while it is below the cap, so a third OTP
        // cannot be requested from this button.
        switch (view.getId()) {
            case R.id.btn_regenerate:
                if (otpCount < MAX_OTP_COUNT) {
                    otpCount++;
                    generateOTP();
                }
                break;
            case R.id.btn_register:
                checkOTPAndRegistration();
                break;
            case R.id.gender:
                alertDialogGenderList();
                break;
            case R.id.customer_circle:
                getCircles();
                CommonUtility.hideKeyboard(this);
                break;
            // The male and female views belong to the gender dialog; each copies its own label
            // into the gender field and closes that dialog.
            case R.id.male:
                gender_ET.setText(male_ET.getText());
                if (genDerDialog != null)
                    genDerDialog.dismiss();
                break;
            case R.id.female:
                gender_ET.setText(female_ET.getText());
                if (genDerDialog != null)
                    genDerDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * With OTP validation on, the first valid press requests an OTP. A later press compares the
     * typed code, ignoring case, with the one received, and also checks that the phone field still
     * holds the number the OTP was sent to. If it does not, the screen returns to the pre-OTP
     * state, so the next press requests a new OTP.
     */
    private void checkOTPAndRegistration() {
        CommonUtility.disableFor2Sec(this);
        if (VALIDATE_OTP) {

            if (isValidData()) {
                if (otpGenerated) {
                    String enteredOTP = evOTP.getText().toString().trim();
                    // otpResponse is non-null here because otpGenerated is set only after a
                    // response with a non-null OTP.
                    if (enteredOTP != null && !enteredOTP.isEmpty() && enteredOTP.equalsIgnoreCase(otpResponse.getOTP())) {
                        // Example: an OTP requested for 9876543210 is entered correctly after the
                        // field was edited to 9876543211; the mismatch resets the button to
                        // "Register" and hides the OTP field and the regenerate button.
                        if (!mobileNumberOTP.equalsIgnoreCase(phoneno_ET.getText().toString())) {
                            Toast.makeText(this, "OTP generated is not for this number", Toast.LENGTH_SHORT).show();
                            registerButton_BT.setText("Register");
                            otpGenerated = false;
                            evOTP.setVisibility(View.GONE);
                            btnGenerateOtp.setVisibility(View.GONE);
                        } else
                            fetchDataFromUI();
                    } else
                        Toast.makeText(this, "Invalid OTP. Please enter correct OTP", Toast.LENGTH_SHORT).show();
                } else if (Singleton.hasNetwork()) {
                    // This path counts toward MAX_OTP_COUNT just as the regenerate button does.
                    otpCount++;
                    generateOTP();
                } else
                    Toast.makeText(mContext, "No Internet!", Toast.LENGTH_LONG).show();
            }
        } else
            fetchDataFromUI();
    }


    /**
     * The number is captured before the asynchronous call, so mobileNumberOTP names the number the
     * OTP was actually sent to. The response callback closes the progress dialog first, then
     * switches the screen into OTP mode only if an OTP came back.
     */
    private void generateOTP() {
        CommonUtility.hideKeyboard(this);
        CommonUtility.showProgressDialog(mContext, getString(R.string.dlg_otp_msg));
        mobileNumberOTP = phoneno_ET.getText().toString();
        Singleton.getInstance().apiService.generateOTP(mobileNumberOTP).enqueue(new retrofit2.Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                try {
                    CommonUtility.cancelProgressDailog(RegisterActivity.this);
                    APIResponse responseObj = response.body();
                    if (responseObj != null) {
                        otpResponse = responseObj.getResponse();
                        // If getResponse returned null, this call throws and the catch shows the
                        // "could not generate" toast; a response without an OTP changes nothing on
                        // screen.
                        if (otpResponse.getOTP() != null) {
                            registerButton_BT.setText("Verify");
                            evOTP.setVisibility(View.VISIBLE);
                            // Regenerate is offered only while more requests remain; after the
                            // second request it stays hidden.
                            if (otpCount < MAX_OTP_COUNT)
                                btnGenerateOtp.setVisibility(View.VISIBLE);
                            otpGenerated = true;
                            startCountDownTimer();
                            Toast.makeText(RegisterActivity.this, "Please enter OTP and click on verify", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(RegisterActivity.this, "Could not generate OTP ! Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterActivity.this, "Could not generate OTP ! Please try again.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                t.printStackTrace();
                CommonUtility.cancelProgressDailog(RegisterActivity.this);
            }
        });
    }

    /**
     * The regenerate button is disabled and dimmed for OTP_COUNT_DOWN_TIME seconds; any earlier
     * timer is cancelled first, so only one countdown updates the label. Each tick, once a second,
     * shows the seconds left, for example "<regenerate text> (59)".
     */
    private void startCountDownTimer() {
        btnGenerateOtp.setEnabled(false);
        try {
            if (otpCountDownTimer != null)
                otpCountDownTimer.cancel();
        } catch (Exception e) {

        }
        btnGenerateOtp.setAlpha(0.5f);
        btnGenerateOtp.setClickable(false);
        // 60 seconds times 1000 gives a 60000 ms countdown with a 1000 ms interval.
        otpCountDownTimer = new CountDownTimer(OTP_COUNT_DOWN_TIME * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (otpCount <= MAX_OTP_COUNT)
                    btnGenerateOtp.setText(getString(R.string.btn_regenerate_otp) + " (" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // Example: after the first OTP, otpCount is 1, so the button is re-enabled when
                // the countdown ends; after the second it is 2, so the button is hidden and the
                // "not receiving OTP" dialog appears.
                if (otpCount < MAX_OTP_COUNT) {
                    btnGenerateOtp.setText(R.string.btn_regenerate_otp);
                    btnGenerateOtp.setEnabled(true);
                    btnGenerateOtp.setAlpha(1.0f);
                    btnGenerateOtp.setClickable(true);
                } else {
                    btnGenerateOtp.setVisibility(View.GONE);
                    alertForServerError(getResources().getString(R.string.user_not_receiving_otp_text));
                }
            }
        }.start();
    }

    /**
     * Called from onDestroy so timer callbacks stop touching the button after the activity is
     * gone.
     */
    private void cancelTimer() {
        try {
            if (otpCountDownTimer != null)
                otpCountDownTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for circles in three places in turn: the local cache when it is non-empty, the
     * Singleton's shared array, then a network call. The network result is stored in the
     * Singleton, so later opens, from this or another screen instance, skip the request.
     */
    private void getCircles() {

        if (circlesJsonArray != null && circlesJsonArray.length() > 0) {
            alertDialogCircleList();
        } else if (Singleton.getInstance().getCirclesArray() != null) {
            circlesJsonArray = Singleton.getInstance().getCirclesArray();
            alertDialogCircleList();
        } else {
            ConnectionDetector _connectionDetector = new ConnectionDetector(getApplicationContext());
            Boolean _isinterneton = _connectionDetector.isConnectingToInternet();
            NoInternet noInternet = new NoInternet(this);
            if (_isinterneton) {
                final RestProcessor restProcessorView = new RestProcessor();
                CommonUtility.showProgressDialog(this, getString(R.string.dlg_wait_msg));
                restProcessorView.GetCircles((success, jsonResponse) -> {
                    CommonUtility.cancelProgressDailog(this);
                    if (success) {
                        JSONObject jsonObject = null;
                        try {
                            // ROWSET and ROW are read as strings and parsed again, so the server
                            // may send them either as nested JSON text or as objects whose string
                            // form is valid JSON.
                            jsonObject = new JSONObject(jsonResponse.getString("ROWSET"));
                            Singleton.getInstance().setCirclesArray(new JSONArray(jsonObject.getString("ROW")));
                            circlesJsonArray = Singleton.getInstance().getCirclesArray();
                            alertDialogCircleList();
                        } catch (JSONException jsonException) {
                            Toast.makeText(getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                            jsonException.printStackTrace();
                        }
                    } else {
                        CommonUtility.cancelProgressDailog(this);
                        Toast.makeText(getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                // With no connection, a no-internet dialog is shown and no progress dialog is
                // opened.
                noInternet.NoInternetDialog();
            }
        }
    }


    /**
     * Kept as a field so the item click handler can read the chosen item back from the adapter.
     */
    ListView mCircleList;

    /**
     * Lists the names of entries that have CIRCLE_NAME; an entry without it is skipped, and an
     * unreadable entry is printed and skipped. A tap finds the code by comparing each entry's
     * trimmed name with the chosen name. If two entries match, the later one wins; if none
     * matches, circleCode keeps its earlier value.
     */
    public void alertDialogCircleList() {
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        View mView = layoutInflaterAndroid.inflate(R.layout.circlelist, null);
        mCircleList = (ListView) mView.findViewById(R.id.listViewCircles);
        circlesArray = new ArrayList<String>();
        for (int j = 0; j < circlesJsonArray.length(); j++) {
            JSONObject jobj = null;
            try {
                jobj = circlesJsonArray.getJSONObject(j);
                if (jobj.has("CIRCLE_NAME")) {
                    String name = jobj.getString("CIRCLE_NAME");
                    circlesArray.add(name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, circlesArray);
        mCircleList.setAdapter(arrayAdapter);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setView(mView);
        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();

        mCircleList.setOnItemClickListener((parent, view, position, id) -> {
            String name = (String) mCircleList.getItemAtPosition(position);

            for (int j = 0; j < circlesJsonArray.length(); j++) {
                JSONObject jobj = null;
                try {
                    jobj = circlesJsonArray.getJSONObject(j);
                    if (jobj.has("CIRCLE_NAME")) {
                        if (jobj.getString("CIRCLE_NAME").trim().equals(name.toString())) {
                            circleName = name;
                            circleCode = jobj.getString("CIRCLE_CODE");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Setting the text also triggers the circle watcher, which clears any earlier
            // validation error.
            circle_ET.setText(name);
            alertDialog.dismiss();
            CommonUtility.cancelProgressDailog(this);
        });
        alertDialog.show();
    }

    /**
     * A new dialog is inflated on each open, and genDerDialog is pointed at it so onClick
     * dismisses the current one. Both options route their clicks to this activity's onClick.
     */
    public void alertDialogGenderList() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_custom_select_gender, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        male_ET = (TextView) dialogLayout.findViewById(R.id.male);
        female_ET = (TextView) dialogLayout.findViewById(R.id.female);
        male_ET.setOnClickListener(this);
        female_ET.setOnClickListener(this);
        alertDialogBuilderUserInput.setView(dialogLayout);
        genDerDialog = alertDialogBuilderUserInput.create();
        genDerDialog.show();
    }

    public void alertDialogRegistrationHelp(View v) {
    }

    /**
     * The default back handling runs first, then the login screen is opened explicitly, so back
     * from sign-up leads to login.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        launchLoginScreen();
    }

    private void launchLoginScreen() {
        startActivity(new Intent(RegisterActivity.this, BSNLLoginActivity.class));
        finish();
    }

    /**
     * A soft-keyboard action comes with a null event and submits only for IME_ACTION_DONE. A
     * hardware enter comes as IME_NULL with a KeyEvent and submits only on ACTION_DOWN, so one key
     * press does not submit twice. Returning true marks the action as handled; other actions
     * return false so the default handling runs.
     */
    TextView.OnEditorActionListener doneListener = (v, actionId, event) -> {

        if (event == null) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                checkOTPAndRegistration();
            } else
                return false;
        } else if (actionId == EditorInfo.IME_NULL) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                checkOTPAndRegistration();
            }

        } else
            return false;
        return true;
    };


    /**
     * Handles CSClient broadcasts: network errors are ignored, a login response shows a toast on
     * "success" and closes the progress dialog in both cases, and an initialization response
     * either enables native contacts or reports the failure.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            try {
                if (intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                    // Network errors are ignored here
                } else {

                    if (intent.getAction().equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)) {

                        String result = intent.getStringExtra("RESULT");
                        // A missing RESULT extra makes this throw, and the outer catch only prints
                        // it.
                        if (result.equals("success")) {
                            Toast.makeText(mContext, "User Successfully Registered!", Toast.LENGTH_LONG).show();
                            CommonUtility.cancelProgressDailog(RegisterActivity.this);
                        } else {
                            CommonUtility.cancelProgressDailog(RegisterActivity.this);
                        }
                    } else if (intent.getAction().equals(CSEvents.CSCLIENT_INITILIZATION_RESPONSE)) {
                        String result = intent.getStringExtra("RESULT");
                        if (result.equals("success")) {
                            try {
                                // The value 91 is passed to the library as it stands.
                                CSClientObj.enableNativeContacts(true, 91);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            CommonUtility.cancelProgressDailog(RegisterActivity.this);
                            // RESULTCODE defaults to 0 when absent; code 13 is shown as no
                            // internet and any other code as a general initialization failure.
                            int status = intent.getIntExtra("RESULTCODE", 0);
                            if (status == 13) {
                                Toast.makeText(getApplicationContext(), "No Internet Available", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "INITIALIZATION FAILURE", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Five CSClient actions are subscribed here. Because onPause unregisters, broadcasts sent
     * while the screen is paused are not received, and registration errors are silently ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            IntentFilter _intentFilter = new IntentFilter();
            _intentFilter.addAction(CSEvents.CSCLIENT_NETWORKERROR);
            _intentFilter.addAction(CSEvents.CSCLIENT_SIGNUP_RESPONSE);
            _intentFilter.addAction(CSEvents.CSCLIENT_INITILIZATION_RESPONSE);
            _intentFilter.addAction(CSEvents.CSCLIENT_LOGIN_RESPONSE);
            _intentFilter.addAction(CSEvents.CSCLIENT_ACTIVATION_RESPONSE);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(MyReceiverObj, _intentFilter);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pairs with registration in onResume; the empty catch lets a receiver that was never
            // registered pass without an error.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(MyReceiverObj);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {

        // The timer is cancelled before the activity tears down, so no tick or finish callback
        // runs after destroy.
        cancelTimer();
        super.onDestroy();
    }

    private void startHomeScreen() {
        // Finishing this screen means back from the home screen does not return to sign-up.
        Intent dashboardIntent = new Intent(this, NavigationDrawerMainActivity.class);
        startActivity(dashboardIntent);
        finish();
    }

    public void cancelButtonClick(View view) {
        launchLoginScreen();
    }


    /**
     * Saves the trimmed email as the username, the trimmed password, the first-name field alone as
     * the customer name, the untrimmed mobile number and the server's USERID, with auto-login
     * turned on.
     */
    private void saveCredentialsToSharedPreference(String userId) {
        UserPreference userCredentials = new UserPreference();
        userCredentials.setUsername(email_ET.getText().toString().trim());
        userCredentials.setPassword(password_ET.getText().toString().trim());
        userCredentials.setCustomerName(name_ET.getText().toString().trim());
        userCredentials.setOnAutoLogin(true);
        userCredentials.setMobileNo(phoneno_ET.getText().toString());
        userCredentials.setUserID(userId);
        CommonUtility.saveUserCredentialToSharedPreference(mContext, userCredentials);
    }

    /**
     * Every menu item, including the toolbar's up arrow, leads to the login screen before default
     * handling runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        launchLoginScreen();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes back the gender value last read from the field during validation or submission.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        gender_ET.setText(gender);
    }

    private void addLogsForLoginLaterUser(String errorMsg) {
        String device = Build.MANUFACTURER;
        String phnNo = Build.MODEL;
    }

    /**
     * Shows the given message with the mandatory-registration note. The skip button sets
     * Constants.isLoginTriedOnce and opens the home screen without registering; OK only closes the
     * dialog.
     */
    private void alertForServerError(String errorMsg) {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.alert_server_error, null);
        TextView errorTextView = dialogLayout.findViewById(R.id.errorTextView);
        TextView infoTextView = dialogLayout.findViewById(R.id.infoTextView);
        errorTextView.setText(errorMsg);
        infoTextView.setText(R.string.mandatory_register_info_text);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogLayout);
        dialogBuilder.setCancelable(true)
                .setNegativeButton(R.string.skip_register, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        addLogsForLoginLaterUser(errorMsg);
                        Constants.isLoginTriedOnce = true;
                        startHomeScreen();
                    }
                }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog dialog = dialogBuilder.create();
        CommonUtility.changeStyleOfAlertDialogButtons(dialog, RegisterActivity.this);
        // Showing a dialog on a finishing activity would fail with a bad window token, so it is
        // shown only while the activity is still running.
        if (!isFinishing())
            dialog.show();
    }
}
