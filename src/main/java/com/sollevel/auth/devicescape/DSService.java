/*
 * Handles start commands that log in to or out of hotspots through the DS library, accept a
 * network's terms, upload DS logs, mark registration done and fetch registration data, then
 * reports each result by broadcast. Login and logout each run on the single worker mThread. The
 * outcome of a login comes later, either as a DS library broadcast caught by
 * HotspotBroadcastReceiver or from the AuthTimeout timer. Both kinds of result are posted to
 * mAuthResultHandler, where the mAuthResultSent latch lets only the first result of each attempt
 * through. Success codes are broadcast directly as ACTION_LOGIN_STATUS. Any other code starts a
 * connectivity test, which reports 50 if the internet is reachable and the saved error code if it
 * is not.
 */
package com.sollevel.auth.devicescape;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.devicescape.hotspot.core.SSID;
import com.cytaren.ds.OMDSHotspot;
import com.sollevel.auth.AuthTimeout;
import com.sollevel.auth.AuthTimeoutCallback;
import com.sollevel.conn.NetworkTransportHelper;
import com.sollevel.conn.amion.TestAmIOn;
import com.sollevel.data.DsPref;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.SimpleStopWatch;
import com.sollevel.util.iPassThread;

import java.net.InetAddress;
import java.util.List;

/**
 *  This service implements interface to DeviceScape online credential service
 *
 *
 */
public class DSService extends Service implements AuthTimeoutCallback{

    private static final String TAG="OM.DS.DSService";

    public static final int DS_AUTHENICATION_TIMEOUT = 17102;
    /**
     * Length handed to each new AuthTimeout started by startAuthenticationTimer when a login
     * attempt begins.
     */
    private static final int MAX_AUTHENTICATION_TIMEOUT = 40;

/*************************************************************************/
//                Intents sent by the Activity to DS service
/*************************************************************************/
    public static final String ACTION_SET_DS_REGISTERED = "com.iPass.intent.DSRegister_Done";
    /**
     * Only logs an error in registerUsingDS; no registration is attempted and nothing is
     * broadcast.
     */
    public static final String ACTION_REGISTER_USING_DS = "com.iPass.intent.DSRegister_UsingDS";
    /**
     * Runs login(), which does the DS login on mThread and reports its outcome later through the
     * handler.
     */
    public static final String ACTION_LOGIN = "com.iPass.intent.DSLogin";
    /**
     * Runs logout(); it shares mThread with login, so it is refused while a login is still
     * running.
     */
    public static final String ACTION_LOGOUT = "com.iPass.intent.DSLogout";
    /**
     * Uploads the DS library logs on a thread of its own, so it can overlap a running login or
     * logout.
     */
    public static final String ACTION_DS_UPLOAD_LOG = "com.iPass.intent.DS.uploadlog";

    /**
     * Only flushes the app's own log; no DS library call is made.
     */
    public static final String ACTION_FLUSHLOG       = "com.iPass.intent.DSFlushLog";

    // Retrieve DS registration data (UUID, Secret, etc. ) from the Ds api.
    public static final String ACTION_DSREGDATA_RETRIEVE = "com.iPass.intent.DSRegData_Retrieve";

    // Sent once the terms and conditions of the current network have been accepted;
    // the service accepts them at the DS api and logs in again.
    public static final String ACTION_NETWORK_TC_ACCEPTED = "com.iPass.intent.DS.NetworkTC_Accepted";

/*************************************************************************/
//                Intents sent from DS service to the Activity
//                also used internally
/*************************************************************************/
    /**
     * Keys for Intent extra data which hold the status token
     * returned by Devicescape API calls
     */
    public static final String EXTRA_LOGIN_RESULT = "results";
    /**
     * Same key as EXTRA_LOGIN_RESULT; receivers tell login and logout results apart by the intent
     * action.
     */
    public static final String EXTRA_LOGOUT_RESULT = "results";

    /**
     * Broadcast by sendLogoutResult with the value returned by hotspotDisconnect.
     */
    public static final String ACTION_LOGOUT_STATUS = "com.iPass.intent.DSLogoutStatus";
    /**
     * Main status broadcast: carries EXTRA_LOGIN_RESULT and either EXTRA_HOTSPOTLOGIN_SEQUENCE or,
     * for terms prompts, EXTRA_TC_MESSAGE.
     */
    public static final String ACTION_LOGIN_STATUS = "com.iPass.intent.DSLoginStatus";
    /**
     * Set only by sendTCAcceptRequest, together with status 106.
     */
    public static final String EXTRA_TC_MESSAGE = "tcmessage";

    /**
     * Carries a Bundle under the keys uuid, sig, enckey, key, type, model, country and locale, and
     * is limited to this app's package.
     */
    public static final String ACTION_DSREGDATA_AVAILABLE = "com.iPass.intent.DSRegData_Available";

    /**
     * Sent when the DS library reports state 90, together with the current DS login sequence.
     */
    public static final String ACTION_LOGIN_STARTED = "com.iPass.intent.DS.login_started";
    public static final String EXTRA_HOTSPOTLOGIN_SEQUENCE = "sequence";

    public static final String EXTRA_DSLOGIN_AFTER_AMION = "login_after_amion";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_PASSWORD = "password";

    /**
     * Message.what values for mAuthResultHandler; arg1 holds the result code and, for DS
     * responses, obj holds the sequence as a Long.
     */
    private static final int HMSG_DS_AUTH_RESPONSE = 1;
    private static final int HMSG_DS_INTERNET_TEST_SUCCESS = 2;
    private static final int HMSG_DS_AUTH_TIMED_OUT = 3;
    private static final int MAX_AUTH_RETRY_TIME_INTERVAL = 3;

    /**
     * Created once in onCreate and then used from the main thread, mThread and other short-lived
     * worker threads.
     */
    private OMDSHotspot mOMDSHotspot;
    /**
     * Failing result saved by DSAuthResultCallBack so TestAmIOnCallback can report it if the
     * connectivity test also fails.
     */
    private int mErrorCode;
    /**
     * Replaced on each onCreate; worker threads and onAuthTimeout post to it, so every result is
     * handled on the Looper of the thread that ran onCreate.
     */
    private static Handler mAuthResultHandler;
    /**
     * One worker shared by login and logout; while it is alive, a new request returns 255 and
     * broadcasts nothing.
     */
    private iPassThread mThread;
    private final int REQUEST_ID = 12;
    private Context mContext;
    private HotspotBroadcastReceiver mBroadcastReceiver;
    /**
     * Latch for the current login attempt: cleared by doHotspotLogin (and by the no-Wi-Fi path in
     * login) and set by the first message the handler processes.
     */
    public static boolean mAuthResultSent = false;
    /**
     * Current timer; replaced when a login starts, and stopped when a response arrives, a TC
     * prompt is shown, a logout result is sent or the service is destroyed.
     */
    private AuthTimeout mAuthTimeout;
    private Handler mCheckNotificationServicehandler;

    private static final long INTERVAL = 1800000L;// 30 minutes

    /**
     * onCreate() is the first method called in the lifecycle of a service
     */
    @Override
    public void onCreate() {

    	Log.i(TAG, "onCreate");
        super.onCreate();
        mContext = getApplicationContext();
// get the DeviceScape API interface
        mOMDSHotspot = new OMDSHotspot(mContext);
        // Handler(Callback) binds to the calling thread's Looper, the main thread in a service's
        // onCreate, so DSAuthResultCallBack never runs on a worker thread.
        mAuthResultHandler = new Handler(new DSAuthResultCallBack());
// register our broadcast receiver for api-specific events
        mBroadcastReceiver = new HotspotBroadcastReceiver();
        // Registers through LocalBroadcastManager, so only in-process broadcasts reach the
        // receiver; onDestroy unregisters it.
        mBroadcastReceiver.register();
    }


   /**
     * The system calls this when the service is no longer used and is being
     * destroyed
     */
    @Override
    public void onDestroy() {

    	Log.i(TAG, "onDestroy");
        // Unregister our broadcast receiver for api-specific events
        if (mBroadcastReceiver != null) {
            // Unregistering first stops further DS events from posting results to a service that
            // is being torn down.
            mBroadcastReceiver.unregister();
            mBroadcastReceiver = null;
        }
        if (mAuthTimeout != null) {
            // Stopping the timer keeps onAuthTimeout from posting a timeout after destroy.
            mAuthTimeout.stop();
            mAuthTimeout = null;
        }
        super.onDestroy();
    }

    /**
     * onStart() is called every time service is started using startService()
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent gives a null command, which is answered below with a 255 login status.
        String cmd = intent == null ? null : intent.getAction();
        Log.i(TAG, "onStart: " + cmd);
        // This check comes before the command is read, so every command, including logout and log
        // flush, is answered with status 255 while the DS library is not initialized.
        if (!mOMDSHotspot.isHotSpotInitialized()) {
        	Log.i(TAG, "HotSpot is not initialized");
            sendResult(255, 0);
            return;
        }
        if (cmd == null) {
        	Log.i(TAG, "device scape service is not started");
            sendResult(255, 0);
            return;
        }
        // Actions not matched by this chain are ignored without any reply.
        if (cmd.equals(ACTION_LOGIN)) {

        	login();
        }
        else if (cmd.equals(ACTION_DS_UPLOAD_LOG)) {

        	uploadDSLog();
        }
        else if (cmd.equals(ACTION_LOGOUT)) {

        	logout();
        } else if (cmd.equals(ACTION_REGISTER_USING_DS)) {
            registerUsingDS(intent);
        } else if (cmd.equals(ACTION_SET_DS_REGISTERED)) {
            SetDSRegistered(intent);
        } else if (cmd.equals(ACTION_FLUSHLOG)) {

        	Log.flush();
        } else if (cmd.equals(ACTION_DSREGDATA_RETRIEVE)) {

        	// Registration data is read on a thread of its own; any exception is swallowed, so on
        	// failure no ACTION_DSREGDATA_AVAILABLE is sent.
        	Thread t = new iPassThread(new Runnable(){
                  @Override
                  public void run(){
                      try {
                          retrieveRegData();

                      } catch (Exception e) {
                      }
                  }
              });
              t.start();
        } else if (cmd.equals(ACTION_NETWORK_TC_ACCEPTED)) {
        	setNetworkTCAccepted();
        }
    }

    private void uploadDSLog() {
        if (mOMDSHotspot != null) {
            Thread t = new iPassThread(new Runnable() {

                @Override
                public void run() {

                	Log.i(TAG, "Calling hotspotUploadLogs");
                    // Runs on this fresh thread rather than on mThread, so it is never refused as
                    // busy.
                    mOMDSHotspot.hotspotUploadLogs();
                }
            });
            t.start();
        }
    }

    /**
     * Wraps doLogout so that an exception yields 255; onStart does not use the return value.
     */
    private int logout() {
    	int res = 255;
        try  {
        	res = doLogout();
        }
        catch(Exception ex) {
        	Log.e(TAG,"exception in logout:",ex.getMessage());
        }
        return res;
    }

    /**
      * send the logout result to the UI
      *
      * @param status returned by the Devicescape API indicating success or
      *        failure
      */
     private void sendLogoutResult(int status) {
    	 // Ending the login timer here stops a pending login timeout from being reported after the
    	 // logout.
    	 if (mAuthTimeout != null) {
     		mAuthTimeout.stop();
     		mAuthTimeout = null;
     	}
         Intent intent = new Intent();
         intent.setAction(ACTION_LOGOUT_STATUS);
         intent.putExtra(EXTRA_LOGOUT_RESULT, status);
         // Unlike sendDSRegDataResult, this broadcast sets no package.
         mContext.sendBroadcast(intent);
     }

    /**
    * Accept the TC message of the current network at the DeviceScape API
    * and log in again on success.
    *
    */
    private int setNetworkTCAccepted()
    {
        try
        {
            if (mOMDSHotspot == null)
            {
            	Log.e(TAG, "_dsHotspot not initialized, set tc aborted");
            	sendResult(153, 0);
                return 153;
            }
            // Goes ahead when DS is registered or is still on its first connection, and is
            // rejected with 151 only when both are false; login and doLogout use the same rule.
            if (!DsPref.getInstance(mContext).isDsRegistered()
                    && !DsPref.getInstance(mContext).isDsFirstConnection())
            {
            	Log.e(TAG, "DSService registration pending, setNetworkTCAccepted aborted");
            	sendResult(151, 0);
                return 151;
            }
            // Works on the currently connected Wi-Fi network; if there is no connection info,
            // nothing is broadcast and 50 is still returned.
            WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            if (info != null)
            {
                SSID ssid = new SSID(info);
                Log.i(TAG, "accepting TC for SSID=", info.getSSID(), " and bssid=", info.getBSSID());
                // Runs on the caller's thread; on success login() starts a fresh attempt on
                // mThread, and on failure status 100 is broadcast.
                if(mOMDSHotspot._acceptTC(ssid) == true)
                {
                    Log.i(TAG, "accepting TC Succeeded, calling Login Again.");
                    login();    // Login again
                }
                else
                {
                    Log.e(TAG, "accepting TC Failed!!");
                    this.sendResult(100, 0);
                }
            }
        } catch (Exception e) {
        	Log.e(TAG, e.getMessage());
        }

        // Every path past the two early checks ends here, including caught exceptions; onStart
        // ignores the value.
        return 50;
    }

    private int SetDSRegistered(Intent intent) {
        if (mOMDSHotspot == null) {

        	Log.e(TAG, "SetDSRegistered: _dsHotspot not initialized, set tc aborted");
            sendResult(153, 0);
            return -1;
        }

        // Marks registration done in the DS library; returns -1 and broadcasts 153 when the
        // library object is missing, and 1 otherwise.
        mOMDSHotspot.hotspotSetDSRegisted();
        Log.i(TAG, "HotspotRegistration set to Registered");

        return 1;
    }

    private int registerUsingDS(Intent intent) {

    	Log.e(TAG, "register using DS API not supported. Use Activation Server API instead.");
        return 0;
    }

    /**
    * Make a login call to the DeviceScape API
    *
    * @return the pending status when the login thread was started, an error code otherwise
    */
    private int login()
    {
    	int res = 153;
        if (mOMDSHotspot == null)
        {
            Log.e(TAG, "_dsHotspot not initialized, login aborted");
            sendResult(153, 0);

            return res;
        }
        if (!DsPref.getInstance(mContext).isDsRegistered() && !DsPref.getInstance(mContext).isDsFirstConnection()) {

        	Log.e(TAG, "DSService registration pending, login aborted");

            sendResult(151, 0);
            return 151;
        }
        // Only one login or logout runs at a time; a busy thread gives 255, and this path
        // broadcasts nothing.
        if (mThread != null && mThread.isAlive())
        {
            Log.e(TAG, "DSService thread in use, login aborted");
            return 255;
        }

         mThread = new iPassThread(new Runnable(){
            @Override
            public void run(){


                    // On API 21 and later, the Wi-Fi network's DNS servers are handed to the DS
                    // library before the login.
                    if (DeviceInfo.getAndroidSdkVersion() >= 21) {
                        NetworkTransportHelper networkTransportHelper = NetworkTransportHelper.getInstance(mContext);

                        Network wifiNetwork = networkTransportHelper.getTransportNetwork();
                        // Without a Wi-Fi network the latch is cleared and 255 is posted, so the
                        // handler processes it and sends it through the connectivity test instead
                        // of dropping it.
                        if (wifiNetwork == null) {
                            Log.e(TAG, "Wifi TransportNetwork not Available");
                            mAuthResultSent = false;
                            Message msg = new Message();
                            msg.what = HMSG_DS_AUTH_RESPONSE;
                            msg.arg1 = 255;
                            mAuthResultHandler.sendMessage(msg);
                            return;
                        }
                        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        LinkProperties nlp = connectivityManager.getLinkProperties(wifiNetwork);
                        // With no LinkProperties the login goes ahead without setting DNS servers.
                        if (nlp != null) {
                        List<InetAddress> dnsList = nlp.getDnsServers();

                        boolean bsetDnsStatus=mOMDSHotspot.hotspotSetDnsServers(dnsList);
                        Log.i(TAG, "hotspotSetDnsServers status=", bsetDnsStatus);
                        }
                    }

            // Runs for every SDK level; its return value is dropped, and the reported outcome
            // comes later through HotspotBroadcastReceiver or the auth timer.
            doHotspotLogin();	// Log in to hotspot
            }
    });
         mThread.start();
         // 50 here means only that the login thread started, not that the login succeeded.
         res = 50;

         return res;
         }

    /**
     * Make a logout call to the DeviceScape API
     *
     * @return the pending status when the logout thread was started, an error code otherwise
     */
    private int doLogout() {
    	int res = 153;
        if (mOMDSHotspot == null) {

        	Log.e(TAG, "_dsHotspot not initialized, login aborted");
            sendResult(153, 0);

            return res;
        }

        if (!DsPref.getInstance(mContext).isDsRegistered() && !DsPref.getInstance(mContext).isDsFirstConnection()) {

        	Log.e(TAG, "DSService registration pending, logout aborted");
            sendResult(151, 0);

            return 151;
        }

        if (mThread != null && mThread.isAlive()) {

        	Log.e(TAG, "DSService thread in use, logout aborted");
            return 255;
        }

         mThread = new iPassThread(new Runnable(){
            @Override
            public void run(){

                try
                {
                    int result;
                    // Runs on mThread, and its result is broadcast as ACTION_LOGOUT_STATUS; if it
                    // throws, no logout status is sent.
                    result = mOMDSHotspot.hotspotDisconnect();
                    Log.i(TAG, "hotspotDisconnect result=", result);
                    sendLogoutResult(result);

                } catch (Exception e) {

                	Log.e(TAG, e.getMessage());
        }
         }
    });
         mThread.start();
         // 20 means only that the logout thread started.
         res = 20;
         return res;
     }


    /**
     * Send the terms and conditions of the current network to the User Activity
     *
     * @param status status token returned by the Devicescape API
     * @see android.content.Context#sendBroadcast(android.content.Intent)
     */
    private void sendTCAcceptRequest(int status)
    {
    	// Stops the timer so that no timeout is reported while the terms wait for acceptance; no
    	// handler message is posted, so the latch stays open.
    	stopAuthenticationTimer();
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        if (info != null)
        {
            SSID ssid = new SSID(info);
            Log.i(TAG, "Getting TC for SSID=", info.getSSID(), " and bssid=", info.getBSSID());
            // When no TC text is returned, nothing is broadcast and the login attempt ends
            // silently.
            String strTCString = _getTC(ssid);
            if(strTCString != null)
            {
            Log.i(TAG, "TC =", strTCString);
            Intent intent = new Intent();
            intent.setAction(ACTION_LOGIN_STATUS);
            intent.putExtra(EXTRA_LOGIN_RESULT, status);
            intent.putExtra(EXTRA_TC_MESSAGE, strTCString);
            mContext.sendBroadcast(intent);
            }
        }
    }
    private int doHotspotLogin() {
    	int res = -1;
    	try
    	{
    	Log.d(TAG,"doHotspotLogin entry");
    	WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // Opens the latch, so the first response or timeout for this attempt is handled and later
        // ones are dropped.
        mAuthResultSent = false;
        // Starts a timer only when DS is registered; during a first connection only DS broadcasts
        // end the attempt.
        startAuthenticationTimer();
        SimpleStopWatch stopWatch = new SimpleStopWatch();
        stopWatch.start();
        // Returns -1 if an exception occurs and otherwise the value of hotspotLogin; login()
        // discards it.
        res = mOMDSHotspot.hotspotLogin(wifiManager);
        Log.d(TAG,"doHotspotLogin Exit");
    	}
    	catch(Exception e)
    	{


    		Log.e(TAG, e);
    	}

    	return res;
    }

   @Override
   public IBinder onBind(Intent intent) {

        // A started-only service: returning null means clients cannot bind to it.
        return null;
    }

    /**
     * send the result getting from api call to the ui
     * setAction : ACTION_LOGIN_STATUS
     * putExtra  : EXTRA_LOGIN_RESULT, status
     *             EXTRA_HOTSPOTLOGIN_SEQUENCE, sequence
     */

    private void sendResult(int status, long sequence){

        // Used for both errors and successes; sequence is 0 except for successful results whose
        // message carried a DS sequence.
        Intent intent = new Intent();
        intent.setAction(ACTION_LOGIN_STATUS);
        intent.putExtra(EXTRA_LOGIN_RESULT, status);
        intent.putExtra(EXTRA_HOTSPOTLOGIN_SEQUENCE, sequence);
        mContext.sendBroadcast(intent);

    }
    
    private void sendLoginStarted(long sequence) {
    	Intent intent = new Intent();
    	intent.setAction(ACTION_LOGIN_STARTED);
    	intent.putExtra(EXTRA_HOTSPOTLOGIN_SEQUENCE, sequence);
    	mContext.sendBroadcast(intent);
    }

    private boolean isLoginResultSuccess(int result) {
    	boolean loginSuccess = false;
    	// 50, 51, 52 and 53 count as success. For example, 52 from LOGIN_NONE_REQUIRED is
    	// broadcast directly, while 100 or the timeout code 18101 goes to the connectivity test.
    	if (result == 50 || result == 52 || result == 53 || result == 51) {
    		loginSuccess = true;
    	}
    	
    	return loginSuccess;
    }
    
    private boolean isLoginResultNeedTCAccept(int result) {
    	boolean needTCAccept = false;
        if (result == 106) {
        	needTCAccept = true;
        }

        // Only 106, the code handleHotspotState uses for LOGIN_NEED_TC_ACCEPT, needs terms
        // acceptance.
        Log.i(TAG,  "isLoginResultNeedTCAccept=",  needTCAccept);
    	return needTCAccept;
    }

    /** get TC.  Returns the terms and conditions message associated with the given SSID.
     *
     * @return String message containing Terms and Conditions text associated with this particular SSID.
     */

    public String _getTC(SSID ssid) {
        // Passes the raw SSID bytes and the BSSID; sendTCAcceptRequest treats a null result as no
        // terms.
        String strTCMsg = mOMDSHotspot.hotspotGetTC(ssid.getBytes(), ssid.getBssid());
        Log.i(TAG, "TCMessage=", strTCMsg);
        return strTCMsg;
    }

    /****************************************************************************************
     * DS Authentication timeout implementation.Start the auth timer to keep a trace on the
     * auth intent response.
     ***************************************************************************************/

    protected void startAuthenticationTimer()
    {
        // Matches stopAuthenticationTimer: when DS is not registered, no timer is ever created.
        if(!DsPref.getInstance(mContext).isDsRegistered()){
            Log.i(TAG, "not starting auth timeout as DS is not yet registered");
        }else{
            // An older timer is stopped first, so at most one timer is live and an earlier attempt
            // cannot time out into this one.
            if (mAuthTimeout != null)
            {
                mAuthTimeout.stop();
                mAuthTimeout = null;
            }
            mAuthTimeout = new AuthTimeout(this, MAX_AUTHENTICATION_TIMEOUT);
            mAuthTimeout.start();
        }
    }

    /*******************************************************************************************
     * stopAuthenticationTimer Stop the auth timer to keep a trace on the auth intent response.
     *******************************************************************************************/

    protected void stopAuthenticationTimer()
    {
        // Skipped when DS is not registered, because startAuthenticationTimer creates no timer in
        // that state.
        if(!DsPref.getInstance(mContext).isDsRegistered()){
            Log.i(TAG, "auth timeout timer stop not required as DS is not yet registered");
        }else{
            if (mAuthTimeout != null)
            {
                mAuthTimeout.stop();
                mAuthTimeout = null;
                Log.i(TAG, "stopped authetication timeout timer");
            }
        }
    }

    @Override
    public void onAuthTimeout()
    {
        Log.i(TAG, "DS AuthenticationTimeout triggered");
        // Posts to the same handler and latch as login responses, so whichever arrives first for
        // an attempt is reported.
        Message msg = new Message();
        msg.what = HMSG_DS_AUTH_TIMED_OUT;
        msg.arg1 = 18101;
        mAuthResultHandler.sendMessage(msg);
    }

/***********************************************************************************************/
    /*
     * Retrieve Registration data from DS library (UUID, Secret, etc) and
     * Pass it to the Activity via a Intent broadcast
     */
    /***********************************************************************************************/

    private void retrieveRegData()
    {
        Log.i(TAG, "retrieveRegData called");

        // Reinitializes the DS library before reading any registration value.
        mOMDSHotspot.reinitHotspot(mContext);
        if (mOMDSHotspot == null)
        {

            Log.e(TAG, "retrieveRegData: DS library was not initialized");

             }
        else{
               // The 64-bit check only adds a log line; the same values are read either way.
               if (mOMDSHotspot.is64Bit()){

                Log.i(TAG, "retrieving DS registration data on 64bit device.");
               }

        // Each value is placed in the Bundle unchanged under a short key that receivers of
        // ACTION_DSREGDATA_AVAILABLE read.
        String Uuid = mOMDSHotspot.hotspotUuidEncoded();
        String Sig = mOMDSHotspot.hotspotSigEncoded();
        String EncKeyStr = mOMDSHotspot.hotspotEncKeyStrEncoded();
        String KeyStr = mOMDSHotspot.hotspotKeyStrEncoded();
        String TypeStr = mOMDSHotspot.hotspotTypeStrEncoded();
        String Model = mOMDSHotspot.hotspotModelEncoded();
        String CountryCode = mOMDSHotspot.hotspotCountryCodeEncoded();
        String Locale = mOMDSHotspot.hotspotLocaleEncoded();

        Bundle regDataBundle = new Bundle();
        regDataBundle.putString("uuid", Uuid);
        regDataBundle.putString("sig", Sig);
        regDataBundle.putString("enckey", EncKeyStr);
        regDataBundle.putString("key", KeyStr);
        regDataBundle.putString("type", TypeStr);
        regDataBundle.putString("model", Model);
        regDataBundle.putString("country", CountryCode);
        regDataBundle.putString("locale", Locale);
        sendDSRegDataResult(regDataBundle);
        Log.i(TAG, "retrieveRegData Done");
        }
    }

    /*******************************************************************************
     * Send the Registration data to the Activity Component *
     *******************************************************************************/
    private void sendDSRegDataResult(Bundle regDataBundle) {
        Intent intent = new Intent();
        intent.setAction(ACTION_DSREGDATA_AVAILABLE);
        // setPackage limits delivery to this app, since the Bundle carries registration data such
        // as the signature and keys.
        intent.setPackage(mContext.getPackageName());
        intent.putExtras(regDataBundle);

        mContext.sendBroadcast(intent);

    }

    /**
     * Decides the final status after a failed login or a timeout: if the internet is reachable
     * anyway, 50 is broadcast, otherwise the saved mErrorCode. For example, state 100 with working
     * internet is reported as 50.
     */
    private class TestAmIOnCallback implements TestAmIOn.IAmIOnCallback {

        @Override
        public void onTestAmIOnCallback(TestAmIOn.INTERNET_STATUS status, int id) {

            if(status == TestAmIOn.INTERNET_STATUS.CONNECTED){
                
            	Log.i(TAG, "login fail connectivity check amIon result: CONNECTED");
                DSService.this.sendResult(50, 0);
            }else{
                
                Log.i(TAG, "login fail connectivity check amIon result: Not connected");
                DSService.this.sendResult(mErrorCode, 0);
            }

        }

    }


    /******************************************
     * Function  : performAmIonTest
     * Parameters: none
     * Returns   : none
     * Description:
     *   Perform the Am-I-On Test
     * ****************************************/
    private void performAmIonTest() {
        // A new TestAmIOn is made for each failure; the fixed REQUEST_ID is passed through, and
        // the callback ignores it.
        TestAmIOn IOnTest = new TestAmIOn();

        IOnTest.registerCallback(new TestAmIOnCallback());
        IOnTest.testConnection(mContext, REQUEST_ID);
    }


    /***************************************************************************************
     * HotspotBroadcastReceiver 
     * Handle all of the incoming intents from DS
     ***************************************************************************************/

    public class HotspotBroadcastReceiver extends BroadcastReceiver  {
                
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Exceptions are caught here and again in handleIntent, so nothing thrown escapes
            // onReceive.
            try {
                handleIntent(context, intent);
            } catch (Exception e) {
                Log.e("OM.DS.DSService", "Exception trying to queue intent in HotspotBroadcastReceiver.onReceive()");
            }
        }

        /**
         * Handle an incoming intent.
         */
        private void handleIntent(final Context context, final Intent intent) {
            try {
                Log.i("OM.DS.DSService", "recieved intent:" + intent.getAction());
                processIntent(context, intent);
            } catch (Exception e) {
                Log.e("OM.DS.DSService", "Exception trying to process intent in HotspotBroadcastReceiver.onReceive()");
                Log.e("OM.DS.DSService", e.getMessage());
            }
        }


        private void processIntent(final Context context, final Intent intent) {
            // Ignore intents from other packages, except screen on
            String intentPackage = intent.getPackage();
            // SCREEN_ON passes whatever its package; any other action must carry this app's
            // package name, so an intent with no package is dropped.
            if (!intent.getAction().equals("android.intent.action.SCREEN_ON") &&
                    (intentPackage == null || !intentPackage.equals(context.getPackageName()))) {
                Log.i("OM.DS.DSService", String.format("HotspotBroadcastReceiver: foreign intent (%s), returning", intent.getAction()));
                return;
            }

            final String action = intent.getAction();
            // Maps DS actions to status codes: 90 started, 100 failed, 102 no account, 52 none
            // required, 50 successful and 106 terms needed.
            if (action.equals("com.devicescape.hotspot.LOGIN_STARTED")) {
                handleHotspotState(90, intent);
            } else if (action.equals("com.devicescape.hotspot.LOGIN_FAILED")) {
                handleHotspotState(100, intent);
            } else if (action.equals("com.devicescape.hotspot.LOGIN_NO_ACCOUNT")) {
                handleHotspotState(102, intent);
            } else if (action.equals("com.devicescape.hotspot.LOGIN_NONE_REQUIRED")) {
                handleHotspotState(52, intent);
            } else if (action.equals("com.devicescape.hotspot.LOGIN_SUCCESSFUL")) {
                handleHotspotState(50, intent);
            } else if (action.equals("com.devicescape.hotspot.LOGIN_NEED_TC_ACCEPT")) {
                handleHotspotState(106, intent);
            }
        }

        private void handleHotspotState(final int state, final Intent intent) {
            try {
                // retrieve SSID from intent
                String ssidString = intent.getStringExtra("ssid");
                String bssid = intent.getStringExtra("bssid");
                SSID ssid = null;
                // The SSID object is used only for logging and stays null when either extra is
                // missing.
                if (ssidString != null && bssid != null) {
                    ssid = new SSID(ssidString); 
                    ssid.toString();
                }

                // Log the login message for each message type we get.

                long dsLoginSequence = 0;
                Log.i("OM.DS.DSService", "handleHotspotState: ssid=" + ssidString + "; bssid=" + bssid);

                // The DS sequence is read for 50, 52, 90 and 102; for 100 and 106 it stays 0.
                switch (state) {
                    case 50:
                        dsLoginSequence = mOMDSHotspot.hotspotGetSequence();
                        Log.i("OM.DS.DSService", "LOGIN_SUCCESSFUL", ssid, mContext);
                        break;

                    case 52:
                        dsLoginSequence = mOMDSHotspot.hotspotGetSequence();
                        Log.i("OM.DS.DSService", "LOGIN_NONE_REQUIRED", ssid, mContext);
                        break;

                    case 90:
                        dsLoginSequence = mOMDSHotspot.hotspotGetSequence();
                        break;

                    case 100:
                        Log.i("OM.DS.DSService", "LOGIN_FAILED", ssid, mContext);
                        break;

                    case 102:
                        dsLoginSequence = mOMDSHotspot.hotspotGetSequence();
                        Log.i("OM.DS.DSService", "LOGIN_NO_ACCOUNT", ssid, mContext);
                        break;

                    case 106:
                        Log.i("OM.DS.DSService", "DS_CONNECT_NEED_TC_ACCEPT", ssid, mContext);
                        break;
                    default:
                        break;

                }


                // 90 becomes ACTION_LOGIN_STARTED and 106 a terms prompt; every other state is
                // posted as HMSG_DS_AUTH_RESPONSE with the sequence boxed into a Long in obj.
                if (state == 90) {
                    sendLoginStarted(dsLoginSequence);
                } else if (state == 106) {
                    sendTCAcceptRequest(state);
                } else {
                    Message msg = new Message();
                    msg.what = HMSG_DS_AUTH_RESPONSE;
                    msg.arg1 = state;
                    msg.obj = dsLoginSequence;
                    mAuthResultHandler.sendMessage(msg);
                }
        } catch(Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        }

        
        /**
         * Register for the intents that we are interested in
         */
        public void register()
        {
            // Only the six DS actions are added, and registration goes through
            // LocalBroadcastManager.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.devicescape.hotspot.LOGIN_STARTED");
            filter.addAction("com.devicescape.hotspot.LOGIN_FAILED");
            filter.addAction("com.devicescape.hotspot.LOGIN_NO_ACCOUNT");
            filter.addAction("com.devicescape.hotspot.LOGIN_NONE_REQUIRED");
            filter.addAction("com.devicescape.hotspot.LOGIN_SUCCESSFUL");
            filter.addAction("com.devicescape.hotspot.LOGIN_NEED_TC_ACCEPT");

            LocalBroadcastManager.getInstance(mContext).registerReceiver(this, filter);

        }
        

        /**
         * Unregister from the intents registered for in register()
         */
        public void unregister()
        {
            // Must be called on the same LocalBroadcastManager instance used by register, which is
            // what onDestroy does.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
        }
        
    }

   /*******************************************************************************************************
    * DSAuthResultCallBack Message handler for the response from the HandlerCallback.
    ******************************************************************************************************/

    class DSAuthResultCallBack implements Handler.Callback
    {
        /**
         * Handles a login result or an authentication timeout
         *
         * @param msg The message that was sent
         * @return always true
         */

        @Override
        public boolean handleMessage(Message msg)
        {
            // Reset to false at the start of every doHotspotLogin. While it is true, both login
            // responses and timeouts are dropped, but the message still counts as handled. It is
            // set to true once a result is handled.
            if(!mAuthResultSent) {
                // Set before any work so that a later response or timeout for the same attempt is
                // dropped.
                mAuthResultSent = true;
                try {
                    Log.i(TAG, "DSAuthResultCallBack enter");
                    int authResult = msg.arg1;
                    switch (msg.what) {
                        case HMSG_DS_AUTH_RESPONSE:
                            // A real response ends the timer; a timeout has already fired, so
                            // nothing needs stopping.
                            stopAuthenticationTimer();
                            break;
                        case HMSG_DS_AUTH_TIMED_OUT:
                            // A timeout always reports 18101, whatever arg1 holds.
                            authResult = 18101;
                            break;
                        default:
                            Log.i(TAG, String.format("unknown message received = %d", msg.what));
                            break;
                    }
                    // Example: 52 with sequence 7 is broadcast as (52, 7); 102 is stored in
                    // mErrorCode and the connectivity test decides what is sent.
                    if (isLoginResultSuccess(authResult)) {
                        long sequence = getSequence(msg);
                        sendResult(authResult, sequence);
                    } else {
                        mErrorCode = authResult;
                        performAmIonTest();
                    }

                    // The first-connection flag is cleared only for a direct success; a failure
                    // that the connectivity test later reports as 50 leaves it set.
                    if (isLoginResultSuccess(authResult) && DsPref.getInstance(mContext).isDsFirstConnection()) {
                        Log.i(TAG, "DS first connect attempt done with SUCCESS");
                        DsPref.getInstance(mContext).setFirstConnectionDone();
                    }
                    Log.i(TAG, String.format("DSAuthResultCallBack exit message=%d result=%d", msg.what, authResult));
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
            // Returning true marks the message handled, so the Handler does not pass it on to
            // handleMessage.
            return true;
        }

        private long getSequence(Message msg) {
            long sequence = 0;
            try {
                // obj is a Long only for responses from handleHotspotState; timeouts and the
                // no-Wi-Fi response leave obj null, which gives 0.
                if (msg.obj != null && msg.obj instanceof Long) {
                    sequence = (Long) msg.obj;
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
            return sequence;
        }
    }
}
