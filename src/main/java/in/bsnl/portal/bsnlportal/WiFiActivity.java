/*
 * Runs the international Wi-Fi screens of the app inside a navigation drawer. It covers two flows,
 * buying a plan and activating the device. Fragments report button presses back as string codes.
 * Buying goes from an OTP request, to checking the typed OTP against the stored one, to circle
 * lookup, to the provision check, and ends in a webview payment page. Activation sends device
 * details and an optional OTP to the backend, then hands the returned token to the Wi-Fi SDK,
 * whose listener ends the flow. Fields such as otp_resp, act_otp, Display_mode, the circle codes
 * and progressDialog carry state between these asynchronous callbacks.
 */
package in.bsnl.portal.bsnlportal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import androidx.legacy.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatro.smartconnect.SolleVel;
import com.fendatro.smartconnect.SMCException;
import com.fendatro.smartconnect.activation.SMCActivation;
import com.fendatro.smartconnect.connection.SMCConnectionManager;
import com.fendatro.smartconnect.connection.SMCNetworkList;
import com.fendatro.smartconnect.connection.SMCWiFiNetwork;

import in.bsnl.portal.abhi.RuntimePermissionActivity;
import in.bsnl.portal.Interfaces.RequestInterface;
import in.bsnl.portal.fragments.HelpFragment;
import in.bsnl.portal.fragments.ProfileDisplayFragment;
import in.bsnl.portal.fragments.WiFiFragment;
import in.bsnl.portal.fragments.WiFiFragmentone;
import in.bsnl.portal.fragments.WifiActionFragment;
import in.bsnl.portal.fragments.WifiActivateFragment;
import in.bsnl.portal.fragments.WifiSubscribeFragment;
import in.bsnl.portal.menulistadapter.MenuListAdapter;
import in.bsnl.portal.model.Authenticate;
import in.bsnl.portal.model.Device_Details;
import in.bsnl.portal.model.ServerRequest;
import in.bsnl.portal.model.ServerResponse;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;
import in.bsnl.portal.rest.Urls;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as the single listener for the action, subscribe, activate and plan-validation fragments,
 * so every fragment button is routed through the callback methods below.
 */
public class WiFiActivity extends RuntimePermissionActivity implements WiFiFragmentone.OnValidateClickedListener, WifiActionFragment.OnFragmentInteractionListener, WifiSubscribeFragment.OnFragmentInteractionListener, WifiActivateFragment.OnFragmentInteractionListener {


    private static final String TAG = "WifiActivity";
    /**
     * The SDK level is compared with 11 (Honeycomb) in onCreate to decide whether the
     * overflow-menu reflection is attempted.
     */
    final int DEVICE_VERSION = Build.VERSION.SDK_INT;
    final int DEVICE_HONEYCOMB = 11;
    /**
     * Fragment instances are created once per activity instance, so the isVisible checks in the
     * menu, drawer and back handlers test these exact objects.
     */
    Fragment helpFragment = new HelpFragment();
    Fragment profileFragment = new ProfileDisplayFragment();
    Fragment wifiFragment = new WiFiFragment();
    Fragment wifiSubscribeFragment = null;
    Fragment wifiActivateFragment = new WifiActivateFragment();
    /**
     * Despite its name, this field holds the WifiActionFragment, which is the screen for drawer
     * position 3 and the one onBackPressed treats as the start screen.
     */
    Fragment wifiFragmentone = new WifiActionFragment();

    int icon[];
    String title[];
    String subtitle[];
    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    ActionBarDrawerToggle mDrawerToggle;
    MenuListAdapter mMenuAdapter;
    private CharSequence mTitle;
    private CharSequence mDrawerTitle;
    private FrameLayout frame;
    /**
     * Only the pre-API-11 slide path uses this; it remembers the previous offset so each
     * zero-length TranslateAnimation starts where the last one ended.
     */
    private float lastTranslate = 0f;
    FragmentManager fm = getSupportFragmentManager();
    private ProgressDialog progressDialog;
    /**
     * Filled by the circle lookup in BTN_VALIDATE and reused for the provision URL and the payment
     * query; they stay empty if no circle name matches.
     */
    String circlecode = "", zoneCode = "", circleId = "";
    String provisionDetailsUrl = null;
    /**
     * OTP returned by the server in getOtpDetails; BTN_VALIDATE compares the user's input against
     * it.
     */
    String otp_resp;
    String actDetailsUrl = null;
    /**
     * An empty value asks the backend to send an OTP; a non-empty value submits the OTP the user
     * typed.
     */
    String act_otp = "0";
    /**
     * "ACTION" makes a successful OTP response open WifiSubscribeFragment; "SUBSCRIBE" (resend)
     * only refreshes otp_resp.
     */
    String Display_mode = "";
    String otpDetailsUrl = "";
    String wifiprovstatus ="";
    private ProgressBar progress;
    /**
     * Captured from the first activation response of this instance only, then kept in the
     * Singleton.
     */
    String device_cookie="";
    /**
     * Used to delay drawer item selection so the drawer can start closing first.
     */
    private final Handler mDrawerHandler = new Handler();
    /**
     * Limits the location-settings prompt to once per activity instance; the storage prompt has no
     * such guard.
     */
    private boolean mFlag=true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.drawer_main);

        progress = findViewById(R.id.loading_spinner);
        // The SDK must be initialised before any activation or connection-manager call; a failure
        // is only logged and the screen still loads.
        try {
            SolleVel.initialize(getString(R.string.wifi_sdk_key), getApplicationContext());
        } catch (SMCException e) {
            com.sollevel.util.Log.e("iPass Initialize", new Object[]{e.getMessage()});
        }
        //this code is to show overflow menu in actionbar in phones whose physical menu button is permanent
        if (DEVICE_VERSION >= DEVICE_HONEYCOMB) {
            try {
                ViewConfiguration config = ViewConfiguration.get(this);
                Field menuKeyField = ViewConfiguration.class
                        .getDeclaredField("sHasPermanentMenuKey");
                if (menuKeyField != null) {
                    menuKeyField.setAccessible(true);
                    menuKeyField.setBoolean(config, false);
                }
            } catch (Exception e) {
            }
        }
        // mDrawerTitle keeps the activity title for good; setTitle only ever changes the subtitle.
        mTitle = mDrawerTitle = getTitle();
        // Entries are indexed by the same positions selectItem switches on, so the array needs an
        // entry for every position used (0 to 10).
        title = getResources().getStringArray(R.array.nav_drawer_items);
        subtitle = getResources().getStringArray(R.array.nav_drawer_icons_2);


        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.listview_drawer);
        frame = (FrameLayout) findViewById(R.id.content_frame);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                Gravity.START);

        mMenuAdapter = new MenuListAdapter(this, title, subtitle, icon);
        mDrawerList.setAdapter(mMenuAdapter);

        mDrawerList.setOnItemClickListener(new WiFiActivity.DrawerItemClickListener());
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(
                            R.color.list_background)));

            // The toggle links the home button to the drawer and refreshes the options menu on
            // open and close.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                    R.drawable.ic_drawer, R.string.drawer_open,
                    R.string.drawer_close) {
                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    getSupportActionBar().setTitle(mDrawerTitle);
                    super.onDrawerOpened(drawerView);
                    supportInvalidateOptionsMenu();
                }

                @SuppressLint("NewApi")
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    // For example, a drawer list 300 px wide at slideOffset 0.5 gives moveFactor
                    // 150. The content then shifts 125 px and scales to about 0.83, and when fully
                    // open it shifts 250 px and scales to about 0.67.
                    float moveFactor = (mDrawerList.getWidth() * slideOffset);

                    // API 11+ moves and scales the view directly; older versions can only
                    // translate, using a zero-duration animation with fillAfter so the offset
                    // sticks.
                    if (Build.VERSION.SDK_INT >= 11) {
                        frame.setTranslationX(moveFactor * 5 / 6);
                        frame.setScaleX(1 - slideOffset / 3);
                        frame.setScaleY(1 - slideOffset / 3);
                    } else {
                        TranslateAnimation anim = new TranslateAnimation(
                                lastTranslate, moveFactor, 0.0f, 0.0f);
                        anim.setDuration(0);
                        anim.setFillAfter(true);
                        frame.startAnimation(anim);
                        lastTranslate = moveFactor;
                    }
                    super.onDrawerSlide(drawerView, slideOffset);
                }
            };
            // Registering the toggle as the drawer listener is what delivers the open, close and
            // slide callbacks above.
            mDrawerLayout.setDrawerListener(mDrawerToggle);
        }
        // Only on a fresh start is position 3 (the Wi-Fi action screen) selected; after recreation
        // the fragment manager restores the shown fragment.
        if (savedInstanceState == null) {
            selectItem(3);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.overflow_menu, menu);
        MenuItem btnby = menu.findItem(R.id.action_add);
        // The add action exists in the shared menu resource but is hidden on this screen.
        btnby.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isValid = true;
        // The home item toggles the drawer and then still reaches the switch, where the default
        // branch passes it to the superclass.
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                mDrawerLayout.closeDrawer(mDrawerList);
            } else {
                mDrawerLayout.openDrawer(mDrawerList);
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (item.getItemId()) {

            case R.id.action_add:

                break;

            case R.id.action_profile:
                // The visibility check avoids replacing a fragment with itself and replaying the
                // animation.
                if (!profileFragment.isVisible()) {
                    ft.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                    ft.replace(R.id.content_frame, profileFragment);
                    ft.commit();
                    setTitle("Profile"); // for setting window title
                }
                break;
            case R.id.action_help:
                if (!helpFragment.isVisible()) {
                    ft.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                    ft.replace(R.id.content_frame, helpFragment);
                    ft.commit();
                    setTitle("Help");
                }
                break;
            case R.id.action_exit:
                // Starts the splash activity with CLEAR_TOP and the "Exit me" extra, clearing
                // activities above it in the task, then finishes this one.
                Intent intent = new Intent(getApplicationContext(), splash.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("Exit me", true);
                startActivity(intent);
                finish();
                break;

            default:
                isValid = super.onOptionsItemSelected(item);

        }

        return isValid;
    }

    @Override
    public void OnValidateClicked(String plan, String validity, String expiry) {
        WiFiFragment newFragment = new WiFiFragment();
        Bundle args = new Bundle();
        args.putString("plan", plan);
        args.putString("validity", validity);
        args.putString("expiry", expiry);
        newFragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_left);
        transaction.replace(R.id.content_frame, newFragment);
        transaction.commit();
    }

    @Override
    public void onWifiActionFragmentInteraction(String Data) {
        switch (Data) {
            case "WIFI-ACT":
                // Clearing the OTP makes the activation call a first step; the backend replies
                // -200 to ask for an OTP, which opens WifiActivateFragment.
                act_otp = "";
                Activate_Wifi_Device_Process();
                break;
            case "WIFI-BUY":

                // Requests an OTP for the signed-in mobile number in ACTION mode, so the subscribe
                // screen appears once the OTP arrives.
                otpDetailsUrl = "mobileno/" + Singleton.getInstance().getMobile_no().toString();
                Display_mode = "ACTION";
                getOtpDetails();


                break;
        }
    }

    @Override
    public void onWifiSubscribeFragmentInteraction(String Data) {
        switch (Data) {
            case "BTN_VALIDATE":
                // Compares the typed OTP with otp_resp from the last getOtpDetails response; the
                // text comes from the fragment's static EditText.
                if (otp_resp.contentEquals(WifiSubscribeFragment.et_mob_otp.getText())) {
                    JSONArray circlesJsonArray = Singleton.getInstance().getCirclesArray();
                    if (circlesJsonArray != null) {

                        // Circle names are compared after trimming and upper-casing. If several
                        // rows match, the last one wins, and a row that throws JSONException is
                        // skipped.
                        String circleName_selected = Singleton.getInstance().selectedCircleName.toString().trim().toUpperCase();
                        for (int i = 0; i < circlesJsonArray.length(); i++) {

                            JSONObject row = null;
                            try {
                                row = circlesJsonArray.getJSONObject(i);
                                if (row.has("CIRCLE_NAME")) {
                                    String selected_circle_name = row.getString("CIRCLE_NAME").trim().toUpperCase();
                                    if (selected_circle_name.equals(circleName_selected)) {
                                        zoneCode = row.getString("ZONE_CODE");
                                        circleId = row.getString("CIRCLE_ID");
                                        circlecode = row.getString("CIRCLE_CODE");
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    Toast.makeText(getApplicationContext(), "OTP VALIDATION SUCCESS ", Toast.LENGTH_SHORT).show();

                    // The provision path is built from mobile, email, circle id and zone code;
                    // getProvisionDetails then leads on to the payment page on success.
                    provisionDetailsUrl="mobileno/" + Singleton.getInstance().getMobile_no().toString() + "/emailid/" + Singleton.getInstance().getEmail().toString() + "/circleid/" + circleId + "/zonecode/" + zoneCode;

                    getProvisionDetails();
                } else {
                    Toast.makeText(getApplicationContext(), "OTP VALIDATION FAILED ", Toast.LENGTH_SHORT).show();
                }

                break;
            case "BTN_CANCEL":
                // Cancel restarts this activity, which on a fresh start shows the action screen
                // again.
                startActivity(new Intent(WiFiActivity.this, WiFiActivity.class));
                finish();
                break;
            case "BTN_RESENDOTP":
                otpDetailsUrl = "mobileno/" + Singleton.getInstance().getMobile_no().toString();
                // SUBSCRIBE mode only replaces otp_resp, leaving the current subscribe fragment on
                // screen.
                Display_mode = "SUBSCRIBE";
                getOtpDetails();
                break;
        }
    }

    @Override
    public void onWifiActivateFragmentInteraction(String Data) {
        switch (Data) {
            case "BTN_RESENDOTP":
                // Resend repeats the first activation step with an empty OTP so the backend issues
                // a new one.
                act_otp = "";
                Activate_Wifi_Device_Process();
                break;
            case "BTN_CANCEL":
                startActivity(new Intent(WiFiActivity.this, WiFiActivity.class));
                finish();
                break;
            case "BTN_ACTIVATE":
                // The typed OTP is read from the fragment's static field and sent with the
                // activation request.
                act_otp = WifiActivateFragment.et_mob_otp.getText().toString();
                Activate_Wifi_Device_Process();

                break;
        }
    }

    /**
     * Sends the device identity (Android ID, model, OS release) plus act_otp as a path to the
     * activation endpoint. On 200 it passes device_token to activate() and leaves the progress
     * dialog for activationListener to dismiss. On -200 it shows the OTP entry fragment. Any other
     * code shows a dialog whose Continue restarts the activity. If any of the four expected keys
     * is missing, the JSONException path runs, even for -200.
     */
    private void Activate_Wifi_Device_Process() {

        String android_id = "";
        String Device_name = "";
        String androidOS = Build.VERSION.RELEASE;
        // Failures reading the ID or model are ignored, leaving empty strings in the request path.
        try {
            android_id = Settings.Secure.getString(getBaseContext().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            Device_name = android.os.Build.MODEL;
            Log.d("MAC_Address", android_id);
        } catch (Exception e) {
        }
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();

        NoInternet ni = new NoInternet(getApplicationContext());
        if (isInternetPresent) {
            RestProcessor restProc = new RestProcessor();
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Activating Your Device.Please Wait...");
            progressDialog.show();
            actDetailsUrl = "mobileno/" + Singleton.getInstance().getMobile_no().toString() + "/device_id/" + android_id + "/device_os/ANDROID/device_os_ver/" + androidOS + "/device_name/" + Device_name + "/eu_OTP/" + act_otp;
            restProc.WifiActivation(actDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                    if (success) {
                        try {
                            String resp_code = jsonObject.getString("resp_code");
                            String resp_str = jsonObject.getString("resp_str");
                            String mobile_num = jsonObject.getString("mobile_num");
                            String device_token = jsonObject.getString("device_token");
                            // Only the first session cookie of this activity instance is kept;
                            // later responses do not overwrite it.
                            if(device_cookie.length()==0) {
                                device_cookie = jsonObject.getString("JSESSIONID");
                                Singleton.getInstance().setDevice_cookie(device_cookie);
                            }


                            if (resp_code.equals("200")) {
                                try {
                                    activate(device_token);
                                } catch (SMCException e) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Activation failed. Please try again!", Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }


                                Toast.makeText(getApplicationContext(), "  OTP VALIDATION SUCCESS..", Toast.LENGTH_LONG).show();

                            } else if (resp_code.equals("-200")) {

                                FragmentTransaction ft = fm.beginTransaction();
                                ft.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                                ft.replace(R.id.content_frame, new WifiActivateFragment());
                                ft.commit();
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "BSNL OTP INITIATED..", Toast.LENGTH_LONG).show();
                            } else {
                                progressDialog.dismiss();
                                Show_Dialog("Activation Status", jsonObject.getString("resp_str")+"  Please BUY Intl Wifi Plan To Proceed for Activation.", "Continue");

                            }

                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Please try again!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                    }
                }

            });
        } else {
            // Offline, no request is made and the shared no-internet dialog is shown instead.
            ni.NoInternetDialog();
        }

    }

    /**
     * Same activation request built as a Retrofit JSON body instead of a URL path. The mobile
     * number gets a "91" prefix and the OTP is empty. It uses WifiActivateFragment's static
     * progress bar as its busy indicator, hiding it on response or failure.
     */
    private void Activate_Device_Process() {
        String android_id = "";
        String Device_name = "";
        String androidOS = Build.VERSION.RELEASE;
        progress = WifiActivateFragment.progress;
        progress.setVisibility(View.VISIBLE);
        try {
            android_id = Settings.Secure.getString(getBaseContext().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            Device_name = android.os.Build.MODEL;
            Log.d("MAC_Address", android_id);
        } catch (Exception e) {
        }


        Retrofit retrofit = new Retrofit.Builder().baseUrl(Urls.route("https://wifiapi.example:36443/")).addConverterFactory(GsonConverterFactory.create()).build();
        RequestInterface requestInterface = retrofit.create(RequestInterface.class);

        Authenticate authenticate = new Authenticate();
        authenticate.setCmsid("YOUR_CMSID");
        authenticate.setMobile_num("91" + Singleton.getInstance().getMobile_no().toString());
        authenticate.setAuthtoken("");

        Device_Details device = new Device_Details();
        device.setDevice_id(android_id);
        device.setDevice_name(Device_name);
        device.setDevice_os("ANDROID");
        device.setDevice_os_ver(androidOS);
        device.setEu_OTP("");

        ServerRequest request = new ServerRequest();
        request.setAuthenticate(authenticate);
        request.setDevice(device);
        Call<ServerResponse> response = requestInterface.ACTIVATE_END_USER_DEVICE(request);
        response.enqueue(new retrofit2.Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                ServerResponse resp = response.body();
                // Non-200 codes are shown to the user as a toast; 200 hands the token to the SDK.
                if (resp.getResp_code().equals("200")) {
                    try {
                        activate(resp.getDevice_token().toString());
                    } catch (SMCException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Error Code :" + resp.getResp_code().toString(), Toast.LENGTH_LONG).show();
                }
                progress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "failing", Toast.LENGTH_LONG).show();
                progress.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Shows the spinner and starts SDK activation with the backend-issued token; the outcome
     * arrives asynchronously in activationListener.
     */
    public void activate(String token) throws SMCException {
        progress.setVisibility(View.VISIBLE);
        Log.v("iPass Activation", "activate via Token");
        SMCActivation activation = new SMCActivation(token);
        activation.activate(new activationListener());
    }

    /**
     * Fetches the SDK connection manager, logs the current activation status and registers a
     * listener that logs every network the SDK reports. Any exception is logged and registration
     * is abandoned.
     */
    private void connInstanceManager1() {

        // set up the connection manager
        try {

            SMCConnectionManager smcconnectionListener = (SMCConnectionManager) SolleVel
                    .getConnectionManager();
            com.sollevel.util.Log.i("network", new Object[]{"activion" + SolleVel.getActivationStatus()});
            if (SolleVel.getActivationStatus() == 4) {
                com.sollevel.util.Log.i("network", new Object[]{"activated"});
            }

            smcconnectionListener.setAvailableNetworksListener(new SMCConnectionManager.ISMCNetworksListener() {
                @Override
                public void onNetworksAvailable(SMCNetworkList smcNetworkList, int available) {
                    ArrayList<SMCWiFiNetwork> networkList = smcNetworkList.getNetworkList();
                    for(int c=0 ; c<networkList.size(); c++){
                        SMCWiFiNetwork smcWiFiNetwork = networkList.get(c);
                        String network = smcWiFiNetwork.toString();
                        int confidence = smcWiFiNetwork.getConfidence();
                        com.sollevel.util.Log.v("Network", new Object[]{network});
                    }

                }
            });

        } catch (Exception e) {
            com.sollevel.util.Log.e("iPass Initialize", new Object[]{e.getMessage()});


        }
    }

    /**
     * Posts the provision path and expects a "status" field. "SUCCESS" marks wifiprovstatus and
     * opens the payment page with the resolved circle codes; anything else shows the server's
     * "remarks". When offline nothing is requested.
     */
    private void getProvisionDetails() {
        ConnectionDetector cd;
        cd = new ConnectionDetector(getApplicationContext());
        // Check if Internet present
        Boolean isInternetPresent = cd.isConnectingToInternet();
        NoInternet ni = new NoInternet(getApplicationContext());
        if(isInternetPresent) {
            RestProcessor restProc = new RestProcessor();
            // Show Progress Dialog
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Verifying details...");
            progressDialog.show();

            restProc.WifiProvision(provisionDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                    if (success) {
                        try {
                            String status = jsonObject.getString("status");
                            if(status.equals("SUCCESS")){
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Details are verified,Redirecting to Payment page..", Toast.LENGTH_LONG).show();
                                wifiprovstatus ="SUCCESS";
                                wifipaymentprocess(Singleton.getInstance().getMobile_no().toString(), Singleton.getInstance().getEmail().toString(), circleId, zoneCode, circlecode);
                            }
                            else{
                                progressDialog.dismiss();
                                wifiprovstatus ="FAIL";
                                Toast.makeText(getApplicationContext(), "FAIL:"+jsonObject.getString("remarks"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Please try again!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                    }
                }

            });
        }
    }
    /**
     * Receives the SDK activation result. Both outcomes hide the spinner and dismiss the progress
     * dialog opened by Activate_Wifi_Device_Process, then adjust the buttons on
     * WifiActivateFragment.
     */
    private class activationListener implements SMCActivation.ISCActivationListener {
        @Override
        public void onSuccess() {
            progress.setVisibility(View.GONE);
            Log.v("iPass Activation", "Activation onSuccess received");
            progressDialog.dismiss();
            // The dialog's Continue restarts the activity, returning the user to the action
            // screen.
            Show_Dialog("Activation Status","Device International Wifi Activation successful","Continue");
            WifiActivateFragment.BTN_ACTIVATE.setVisibility(View.GONE);
            WifiActivateFragment.BTN_RESENDOTP.setVisibility(View.VISIBLE);


            // After a successful activation the network listener is registered so available
            // networks start being reported.
            connInstanceManager1();


        }

        @Override
        public void onPostProgress() {
            Log.v("iPass Activation", "Activation onPostProgress received");
        }

        @Override
        public void onFail(int errorCode, String error) {
            progress.setVisibility(View.GONE);
            progressDialog.dismiss();
            StringBuilder strbld = new StringBuilder();
            strbld.append("Activation onFail received  code:");
            strbld.append(errorCode);
            strbld.append(" Error:");
            // A null error string is logged as empty rather than "null".
            strbld.append(error != null ? error : "");
            Log.v("iPass Activation", strbld.toString());
            // Both buttons are shown again so the user can retry with the same OTP or request a
            // new one.
            WifiActivateFragment.BTN_ACTIVATE.setVisibility(View.VISIBLE);
            WifiActivateFragment.BTN_RESENDOTP.setVisibility(View.VISIBLE);
            ToastMsg.showToast(error, getApplicationContext(), getLayoutInflater());
            Log.v("iPass Activation", "Activation failed");
        }
    }

    /**
     * Shows a one-button dialog; every press of that button restarts WiFiActivity and finishes
     * this instance, resetting whichever flow was running.
     */
    private void Show_Dialog(String title, String content, String agree) {
        new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .positiveText(agree)

                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        startActivity(new Intent(WiFiActivity.this, WiFiActivity.class));
                        finish();
                    }
                }).show();

    }

    private void wifipaymentprocess(String phoneno, String emailid, String circleId, String zoneCode, String circlecode) {
        ConnectionDetector cd;
        cd = new ConnectionDetector(getApplicationContext());
        // Check if Internet present
        Boolean isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {

            String strplan = Singleton.getInstance().getSelected_plan_obj().getDenom().toString();
            String strvalidity = Singleton.getInstance().getSelected_plan_obj().getValidity();
            String strexpiry = Singleton.getInstance().getSelected_plan_obj().getExpiry().toString();
            String urlstring = "phoneNo=" + phoneno + "&Denom=" + strplan + "&ServiceType=INTWF&" +
                    "contactEmail=" + Uri.encode(emailid) + "&contactNo=" + phoneno + "&agency=APPAND&" +
                    "circle_id=" + circleId + "&circle_code=" + circlecode + "&zone_code=" + zoneCode + "&";
            String plan_id = "1";
            urlstring += "plan_id=" + plan_id + "&validity=" + strvalidity + "&expiry=" + strexpiry;
            Log.w("url string", urlstring);
            Intent intent = new Intent(Singleton.getContext(), webview.class);
            intent.putExtra("url_string", urlstring);
            intent.putExtra("svc_type", "wifi");
            startActivity(intent);
        }
    }

    /**
     * Requests an OTP for otpDetailsUrl. The "RESPONSE" field holds a JSON string that is parsed
     * again to read "OTP" into otp_resp. The dialog is dismissed before parsing, so a malformed
     * reply still clears it and then shows "Please try again!".
     */
    private void getOtpDetails() {
        ConnectionDetector cd;
        cd = new ConnectionDetector(getApplicationContext());
        // Check if Internet present
        Boolean isInternetPresent = cd.isConnectingToInternet();
        NoInternet ni = new NoInternet(getApplicationContext());
        if(isInternetPresent) {
            RestProcessor restProc = new RestProcessor();
            // Show Progress Dialog
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Processing...");
            progressDialog.show();

            restProc.WifiOtp(otpDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                    if (success) {
                        try {
                            progressDialog.dismiss();
                            JSONObject obj = new JSONObject(jsonObject.getString("RESPONSE"));

                            otp_resp = obj.getString("OTP");

                            // Only the first OTP request (from the action screen) swaps in the
                            // subscribe fragment; resends keep the current screen.
                            if (Display_mode.contentEquals("ACTION")) {
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                                ft.replace(R.id.content_frame, new WifiSubscribeFragment());
                                ft.commit();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Please try again!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                    }
                }

            });
        }
    }
    /**
     * Maps drawer positions to screens. Position 3 stays in this activity and swaps in the action
     * fragment; the others start another activity, and all except 9 (Offers) finish this one, so
     * Back from Offers returns here. The drawer highlight and subtitle are set after the switch in
     * every case, even after finish().
     */
    public void selectItem(int position) {
        {
            switch (position) {
                case 0:

                    startActivity(new Intent(this, NavigationDrawerMainActivity.class));

                    finish();
                    break;
                case 1:
                    startActivity(new Intent(this, BillPayActivity.class));
                    finish();
                    break;
                case 2:
                    startActivity(new Intent(this, RechargeActivity.class));
                    finish();
                    break;
                case 3:
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                    if (!wifiFragmentone.isVisible()) {
                        ft.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_left);
                        ft.replace(R.id.content_frame, wifiFragmentone);
                        ft.commit();
                    }
                    break;
                case 4:
                    Intent intent1 = new Intent(this, HistoryActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent1);
                    finish();
                    break;
                case 5:
                    Intent intent2 = new Intent(getApplicationContext(), UsageActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent2);
                    finish();
                    break;
                case 6:
                    Intent intent3 = new Intent(this, AccountsActivity.class);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent3);
                    finish();
                    break;
                case 7:
                    Intent intent4 = new Intent(getApplicationContext(), ServiceRequestActivity.class);
                    intent4.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent4);
                    finish();
                    break;
                case 8:
                    Intent intent5 = new Intent(getApplicationContext(), ComplaintsActivity.class);
                    intent5.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent5);
                    finish();
                    break;
                case 9:
                    Intent intent6 = new Intent(getApplicationContext(), OffersActivity.class);
                    intent6.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent6);
                    break;
                case 10:
                    Intent intent7 = new Intent(this, VasActivity.class);
                    intent7.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent7);
                    finish();
                    break;
            }
            mDrawerList.setItemChecked(position, true);
            setTitle(title[position]);
        }
    }

    /**
     * Any pending selection is cancelled and the new one is posted 180 ms later, so the drawer
     * starts closing before the heavier screen change. Rapid taps keep only the last one.
     */
    public class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            mDrawerHandler.removeCallbacksAndMessages(null);
            mDrawerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectItem(position);
                }
            }, 180L);
            mDrawerLayout.closeDrawer(mDrawerList);
        }
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after restore makes the drawer icon match whether the drawer is open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerLayout != null) {
            // Passing the new configuration to the toggle keeps its icon and behaviour consistent
            // after rotation.
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * The main title always stays the drawer title and the section name goes into the subtitle.
     * For example, setTitle("Help") leaves the activity label as the title with "Help" beneath it.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mDrawerTitle);
        getSupportActionBar().setSubtitle(mTitle);
    }

    /**
     * From the action screen, Back returns to the main drawer activity; from any other fragment it
     * asks whether to exit the app.
     */
    @Override
    public void onBackPressed() {

        if (wifiFragmentone.isVisible()) { // Back Press for WifiFragment
            startActivity(new Intent(this, NavigationDrawerMainActivity.class));
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.exit).setCancelable(false)
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            Intent intent = new Intent(getApplicationContext(), splash.class);
                            // Same exit route as the menu's exit action: the splash activity with
                            // CLEAR_TOP and the "Exit me" extra.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("Exit me", true);
                            startActivity(intent);
                            finish();
                        }
                    });
            final AlertDialog alert = builder.create();

            alert.show();
        }
    }
    /**
     * Handles results for request code 200 (coarse location) and 250 (storage), checking each
     * permission in the result arrays.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A fresh empty layout is handed to the inherited openApplicationSetting along with the
        // title and message resources.
        LinearLayout layout = new LinearLayout(this);
        for(int i=0;i<grantResults.length;i++) {
            if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (requestCode == 200) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        //permission granted
                        try {
                            // A granted location permission immediately starts an SDK network
                            // scan, whose results reach the listener set in connInstanceManager1
                            // if it is registered.
                            SolleVel.getConnectionManager().startScanForNetworks();
                        } catch (SMCException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The settings prompt appears only when the system will no longer show the
                        // permission dialog, which is when rationale returns false after a denial.
                        if (!(ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))) {
                            if (mFlag) {
                                openApplicationSetting(getStringFromResource(R.string.Location), getStringFromResource(R.string.message), layout);
                                mFlag = false;
                            }
                        }
                    }
                }
            }
            else if(permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                if(requestCode == 250){
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        //permission granted
                        in.bsnl.portal.others.Log.sendLog(WiFiActivity.this,getApplicationContext());
                    } else {
                        if (!(ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))) {
                            openApplicationSetting(getStringFromResource(R.string.Storage), getStringFromResource(R.string.message), layout);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }
}
