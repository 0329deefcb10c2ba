/*
 * Runs a once-per-day registration check on Wi-Fi connects. A listener receives connection
 * progress events and passes them to onConnectionEvent. When the device is on Wi-Fi, the app is in
 * activated state 2, the user has auto-assigned credentials and at least 24 hours have passed
 * since the saved check timestamp, it sends the device id and activation email to the configured
 * check URL. The shared HTTP client calls httpInterfaceCallback with the result. A non-empty HTTP
 * 200 body stores a new timestamp, and a body equal to UN_REGISTERED deactivates the client
 * through ProvisionManager.
 */
package com.sollevel.aca;

import android.content.Context;

import com.sollevel.constants.EnumOMNetworkType;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.data.UserPref;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectionProgressEvent;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.jsonlog.activation.Log;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.update.ProvisionManager;
import com.sollevel.util.Constants;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.StringUtil;
import com.sollevel.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

public class AcaRegistrationManager implements HttpCallBack {

    private static final String TAG = "OM.AcaRegistrationManager";

    /**
     * Evaluates to 86,400,000 ms, computed in int arithmetic; this is well below the int maximum
     * of about 2.1 billion, so it does not overflow before widening to long.
     */
    private static final long TWENTY_FOUR_HRS_IN_MILISEC = 24 * 60 * 60 * 1000;

    private Context mContext;

    private OMHttpClient mHttpMgr = null;

    /**
     * Set on the first getInstance call and never reset, so one instance, its HTTP client and its
     * event subscription live for the whole process.
     */
    private static AcaRegistrationManager mSingleton = null;

    private static final String UN_REGISTERED = "UN_REGISTERED";

    /**
     * Subscribes a new listener on every construction; because this is private and only reached
     * through getInstance, that happens once per singleton.
     */
    private AcaRegistrationManager(Context context) {
        Log.i(TAG, String.format("AcaRegistrationManager instance %d", hashCode()));
        mContext = context;
        mHttpMgr = new OMHttpClient(this, Constants.USER_AGENT);
        mHttpMgr.setLogResponseData(false);// don't log response data
        // Don't log Request URL or POST Data as they contain the device id and e-mail.
        mHttpMgr.setLogUrl(false);
        mHttpMgr.setLogPostData(false);
        // Listen for Connection events
        EventCenter.getInstance().subscribe(OMConnectionProgressEvent.class, new ConnectivityEventListener());
        Log.i(TAG, "Initialized AcaRegistrationManager");
    }

    /**
     * There is no locking here, and the context from the first call is the one kept; contexts
     * passed on later calls are ignored.
     */
    public static AcaRegistrationManager getInstance(Context context) {
        if (mSingleton == null) {
            mSingleton = new AcaRegistrationManager(context);
        }

        return mSingleton;
    }

    /**
     * Both values are URL-encoded as UTF-8 before being placed in the query string, so an email
     * such as "a b@x" is sent as "a+b%40x".
     */
    protected String getRegistrationCheckUrl() throws UnsupportedEncodingException {
        UserPref up = UserPref.getInstance(mContext);
        String encodedDeviceId = URLEncoder
                .encode(DeviceInfo.getSecuredDeviceId(mContext), "UTF-8");
        String encodedActivationEmail = URLEncoder.encode(up.getActivationEmail(), "UTF-8");// guid/email
                                                                                            // will
                                                                                            // go
                                                                                            // in
                                                                                            // parameter
        String urlParams = String.format("?guid=%s&email=%s", encodedDeviceId, encodedActivationEmail);
        String url = Config.getInstance(mContext).getCfcRegistrationCheckURL() + urlParams;
        return url;
    }

    /**
     * On an encoding error it returns before sending and without updating the timestamp, so the
     * check is tried again on the next qualifying Wi-Fi connect.
     */
    private void doRegistrationCheck() {
        String url;
        try {
            url = getRegistrationCheckUrl();
            logUrlData(url);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "error formatting URL parameters");
            e.printStackTrace();
            return;
        }

        // The reply is delivered to httpInterfaceCallback, because this object was passed to the
        // client as its callback in the constructor.
        mHttpMgr.sendHttpRequest(url, 0, null);
    }

    /**
     * Any exception is caught and only logged, so a logging failure never stops the request that
     * follows it in doRegistrationCheck.
     */
    private void logUrlData(String url) {

        try {
            UserPref pref = UserPref.getInstance(mContext);
            String activationEmail = pref.getActivationEmail();

            // mask the activation e-mail in the logged URL
            String outMessage = Util.obfuscateParam(url, activationEmail, 2, true);
            Log.i(2, TAG, "doRegistrationCheck url: " + outMessage);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private boolean isAutoAssignedCredClient() {
        return UserPref.getInstance(mContext).isAutoAssignedCredentials();
    }

    /**
     * Process the registration status from the server.
     */
    private void processHttpResponse(String response) {
        // A null or empty body leaves the old timestamp in place, so the 24-hour window is not
        // restarted and the check repeats on the next Wi-Fi connect.
        if (!StringUtil.isNullOrEmpty(response)) {
            long ts = System.currentTimeMillis();

            Log.i(TAG, "Registration status:", response, ", saving current timestamp: ", String.valueOf(ts));
            // update appPref for existing user
            ApplicationPrefs.getInstance(mContext).saveCfcRegCheckTS(ts);

            // The comparison ignores case, so "un_registered" also triggers deactivation; logs are
            // collected synchronously before deactivate runs.
            if (response.equalsIgnoreCase(UN_REGISTERED)) {
                // collect the logs before we purge the client.
                Log.collectLogsInSync();
                handleUnRegisteredResponse();
            }
        }
    }

    private void handleUnRegisteredResponse() {
        ProvisionManager pMgr = ProvisionManager.getInstance(mContext);
        pMgr.deactivate();
    }

    /***************************** ConnectivityEventListener ******************************/

    private class ConnectivityEventListener extends OMEventReceiver<OMConnectionProgressEvent> {

        @Override
        public void onEvent(OMConnectionProgressEvent event) {
            if (event != null) {
                onConnectionEvent(event);
            }
        }
    }

    /**
     * Only CONNECTED events on Wi-Fi are acted on; every other status falls through to the default
     * branch and is ignored.
     */
    public void onConnectionEvent(OMConnectionProgressEvent event) {
        switch (event.getStatus()) {
            case CONNECTED:
                if (event.getNetworkType() == EnumOMNetworkType.WIFI) {
                    boolean isActivated = false;
                    // 2 is the activated state
                    if (ApplicationPrefs.getInstance(mContext).getAppActivatedState() == 2) {
                        isActivated = true;
                    }

                    if (isActivated && isAutoAssignedCredClient()) {
                        boolean hasElapsed = has24HrsElapsed();
                        if (hasElapsed) {
                            Log.incrementCounter();
                            doRegistrationCheck();
                        }
                    } else {
                        Log.i(TAG, "Un-activated or non-CFC client - skipped registration check");
                    }
                } else {
                    Log.i(TAG, "connected to network type other than Wi-Fi");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Example: last check at 1,000,000 and now at 87,400,000 gives a diff of 86,400,000, which
     * passes because the test uses >=. If the clock moves backwards the diff is negative and the
     * check waits.
     */
    private boolean has24HrsElapsed() {
        boolean hasElapsed = false;
        long lastCheckTs = ApplicationPrefs.getInstance(mContext).getCfcRegCheckTs();
        long currentTs = System.currentTimeMillis();
        long diff = currentTs - lastCheckTs;

        Log.i(TAG, "Current timestamp:", String.valueOf(currentTs), " Last check timestamp:", String
                .valueOf(lastCheckTs));

        if (diff >= TWENTY_FOUR_HRS_IN_MILISEC) {
            Log.i(TAG, "Need to do registration check");
            hasElapsed = true;
        }
        return hasElapsed;
    }

    /***************************** Registration Check HTTP Callback ******************************/
    @Override
    public void httpInterfaceCallback(UserRequest userReq) {
        // Holds the instance lock while reading the status code and body from the shared client
        // and processing them.
        synchronized (this) {
            int httpCode = mHttpMgr.getStatusCode();
            // Non-200 codes are only logged and the timestamp is left as it was, so the check is
            // retried after the next Wi-Fi connect.
            switch (httpCode) {
                case HttpURLConnection.HTTP_OK:
                    Log.i(TAG, "processing authorization resposne stream");
                    processHttpResponse(mHttpMgr.getResponseData());
                    break;
                default:
                    Log.e(TAG, "http error code " + httpCode);
                    break;
            } // switch
        } // synchronized
    }// httpInterfaceCallback
}
