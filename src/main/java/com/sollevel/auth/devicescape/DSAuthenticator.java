/*
 * Forwards login, logout and terms-acceptance requests to DSService as intents, and learns their
 * outcomes later through a broadcast receiver registered in the constructor. Login status
 * broadcasts record a status code, a success flag, the end time and a sequence number in the
 * accumulator, if one is set. Each status broadcast, login or logout, then reaches subscribers as
 * an OMAuthenticatorEvent wrapping a DSAuthNotification, sent through EventCenter. Call
 * uninitialize at most once per instance, since Android throws when asked to unregister a receiver
 * that is no longer registered.
 */
package com.sollevel.auth.devicescape;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.auth.BaseLoginInfo;
import com.sollevel.auth.gis.DSAuthNotification;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMAuthenticatorEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.util.TimeUtil;

/**
 * DSAuthenticator is an implementation of IDSAuthenticator that integrates with
 * the Devicescape SDK to provide authentication.
 *
 */
public class DSAuthenticator implements ServiceConnection, IDSAuthenticator
{
    private static String TAG = "OM.DSAuthenticator";

    // Authentication method string
    public static final String AUTH_METHOD = "DS";

    private Context mContext;

    /**
     * Set by each login call and read only by getSuccessCode, where true selects 18407 instead of
     * 18050 as the recorded success code.
     */
    private boolean mLoginAfterAmIon = false;

    /**
     * May stay null; results and sequence numbers are then not recorded, but notification events
     * are still broadcast.
     */
    private OMAccumulator mAccumulator;

    /**
     * Creates an instance of DSAuthenticator to perform authentication
     * functions.
     * @param context the current application context.
     */
    public DSAuthenticator(Context context)
    {
        mContext = context;

        //Create intent filter and register the receiver to receive authentication events.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iPass.intent.DSLoginStatus");
        filter.addAction("com.iPass.intent.DSLogoutStatus");
        filter.addAction("com.iPass.intent.DS.login_started");
        // The receiver stays registered on this context from construction until uninitialize, so
        // status broadcasts are handled even before initialize runs.
        mContext.registerReceiver(_receiver, filter);
    }

    public void initialize()
    {
        Log.i(TAG, "initialized DSAuthenticator");
    }

    public void uninitialize()
    {
        mContext.unregisterReceiver(_receiver);
        Log.i(TAG, "uninitialized DSAuthenticator");
    }

    public void login(BaseLoginInfo loginInfo)
    {
        Log.i(TAG, "DS login entry");

        // A null loginInfo counts as false, so a later success records 18050.
        mLoginAfterAmIon = loginInfo != null ? loginInfo.isLoginAfterAmIon() : false;

        Intent intent = new Intent(mContext, DSService.class);
        intent.setAction("com.iPass.intent.DSLogin");
        // Returns once the intent is handed to Android; the outcome arrives later as a
        // DSLoginStatus broadcast handled by the receiver below.
        mContext.startService(intent);

        Log.i(TAG, "DS login exit");
    }

    public void logoff(String logoffURL)
    {
        Log.i(TAG, "DS logout entry");

        Intent intent = new Intent(mContext, DSService.class);
        intent.setAction("com.iPass.intent.DSLogout");
        // Like login, this only queues the request; the receiver answers the DSLogoutStatus
        // broadcast.
        mContext.startService(intent);

        Log.i(TAG, "DS logout exit");
    }

    public boolean abort()
    {
        return true;
    }

    public void setNetworkTCAcceptance()
    {
        Log.i(TAG, "DS NetworkTC Acceptance entry");

        Intent intent = new Intent(mContext, DSService.class);
        // Sent after the user accepts the terms announced by a 106 login status, so DSService can
        // continue.
        intent.setAction("com.iPass.intent.DS.NetworkTC_Accepted");
        mContext.startService(intent);

        Log.i(TAG, "DS NetworkTC Acceptance exit");
    }

    @Override
    public void setUserCreds(String un, String pwd, boolean hasDynPwdd) {}

    @Override
    public void setAccumulator(OMAccumulator accumulator)
    {
        mAccumulator = accumulator;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        Log.i(TAG, "service connected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        Log.i(TAG, "service disconnected");
    }

    ////////////////////////////////////////////////////////////////////////////
    //  Private methods
    ////////////////////////////////////////////////////////////////////////////

    // Receives and handles login and logout status events.
    private BroadcastReceiver _receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                int res;
                String action = intent.getAction();
                Log.i(TAG, hashCode() + "onReceive: " + intent.getAction());

                if (action.equals("com.iPass.intent.DSLoginStatus"))
                {
                    // A missing "results" extra reads as 0, which isAuthSucceeded treats as a
                    // failure.
                    res = intent.getIntExtra("results", 0);

                    Log.i(TAG, "EXTRA_LOGIN_RESULT: " + res);

                    // The sequence is recorded before the status fields, so it precedes them in
                    // the accumulator.
                    setSequenceNumber(intent);
                    
                    // 106: network terms and conditions must be accepted
                    if (res == 106)
                    {
                        String tcString = intent.getStringExtra("tcmessage");
                        Log.i(TAG, "EXTRA_TC_MESSAGE: " + tcString);
                        notifyConnectionManagewithTC(res, tcString);
                    }
                    else
                    {
                        notifyConnectionManager(res);
                    }
                }
                else if (action.equals("com.iPass.intent.DSLogoutStatus"))
                {
                    res = intent.getIntExtra("results", 0);

                    Log.i(TAG, "EXTRA_LOGOUT_RESULT: " + res);

                    // The logout result is only logged; subscribers always receive notification
                    // code 20, whatever the service reported.
                    notifyDisconnect(20);
                }
                else if (action.equals("com.iPass.intent.DS.login_started"))
                {
                    // A start broadcast records only the sequence number and sends no event.
                    setSequenceNumber(intent);
                }
            }
        }

        private void setSequenceNumber(Intent intent)
        {
            long sequence = intent.getLongExtra("sequence", -1);
            Log.i(TAG, "EXTRA_HOTSPOTLOGIN_SEQUENCE: " + sequence);

            // A value of -1 means the extra was absent, so nothing is recorded; for example,
            // sequence 42 is recorded as "42".
            String s = (sequence != -1) ? String.valueOf(sequence) : null;
            addSequenceNumber(s);
        }
    };

    protected void notifyConnectionManager(int responseCode)
    {
        // For example, response 51 gives status "1" and code 18050, or 18407 after an inherited
        // connection; response 0 gives "0" and 18100. The event always carries the raw response
        // code, not the recorded one.
        String connStatus = (isAuthSucceeded(responseCode)) ? "1" : "0";
        addAuthenticationResult(isAuthSucceeded(responseCode) ? getSuccessCode() : 18100, connStatus);
        OMAuthenticatorEvent evt = new OMAuthenticatorEvent(new DSAuthNotification(responseCode));
        EventCenter.getInstance().broadcast(evt);
    }

    private int getSuccessCode()
    {
        int i;
        if (mLoginAfterAmIon)
        {
            Log.i(TAG, "DS inherited connection detected");
            i = 18407;
        }
        else
        {
            i = 18050;
        }
        return i;
    }

    protected void notifyDisconnect(int responseCode)
    {
        // Unlike the login path, nothing is written to the accumulator here.
        OMAuthenticatorEvent evt = new OMAuthenticatorEvent(new DSAuthNotification(responseCode));
        EventCenter.getInstance().broadcast(evt);
    }

    protected void notifyConnectionManagewithTC(int responseCode, String tcMsg)
    {
        String connStatus = (isAuthSucceeded(responseCode)) ? "1" : "0";
        addAuthenticationResult(isAuthSucceeded(responseCode) ? 18050 : 18100, connStatus);
        OMAuthenticatorEvent evt = new OMAuthenticatorEvent(new DSAuthNotification(responseCode, tcMsg));
        EventCenter.getInstance().broadcast(evt);
    }

    private void addAuthenticationResult(int responseCode, String connStatus)
    {
        if (mAccumulator != null)
        {
            // Each call appends the same four entries in the same order: status code, status flag,
            // wall-clock end time and epoch milliseconds.
            mAccumulator.addLeafAccumulator(
                    new OMLeafAccumulator("connectionStatusCode",
                                          String.format("%d", responseCode)));
            mAccumulator.addLeafAccumulator(
                    new OMLeafAccumulator("connectionStatus", connStatus));
            mAccumulator.addLeafAccumulator(
                    new OMLeafAccumulator("ConnectionEndTime",
                                          TimeUtil.getCurrentTime()));
            mAccumulator.addLeafAccumulator(
                    new OMLeafAccumulator("ConnectionEndTimeMillis",
                                          Long.toString(System.currentTimeMillis())));
        }
    }

    private void addSequenceNumber(String sequence)
    {
        // Both checks matter: a missing accumulator or an absent sequence each skip the entry
        // silently.
        if (mAccumulator != null && sequence != null)
        {
            mAccumulator.addLeafAccumulator(new OMLeafAccumulator("dsLoginSequence", sequence));
        }
     }

    /**
     * Returns true if the Authentication response indicates success.
     * @param responseCode the login result code.
     * @return true for a successful login result.
     */
    private boolean isAuthSucceeded(int responseCode)
    {
        boolean res = false;

        switch (responseCode)
        {
            // Only these four codes count as success; every other value, including 0 and 106, is a
            // failure.
            case 50:
            case 51:
            case 52:
            case 53:
                res = true;
                break;
            default:
                break;
       }
       return res;
    }

    /**
     * This setter, setAuthTimeout and setTLSProtocols accept their values but store and use none
     * of them.
     */
    @Override
    public void setAuthRetryEnabled(boolean authRetryEnabled) {
    }

    @Override
    public void setAuthTimeout(int timeoutSecs) {    
    }

    @Override
    public void setTLSProtocols(String[] tlsProtocols) {
    }
}
