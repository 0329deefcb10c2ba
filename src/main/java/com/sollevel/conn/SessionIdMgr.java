package com.sollevel.conn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sollevel.auth.AuthNetworkRecord;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.data.IpassNwRecord;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.util.Usid;

/**
 * Centralizes the code that generates the USID as well as listening for clientid intents.
 */
class SessionIdMgr 
{
    public static final String DIALER_COUNTER = "dialerCounter";

    private static final String TAG = "OM.SessionIdMgr";

    /**
     * The context is static and shared by all instances and by getDialerCounterNumeric. Each
     * constructor overwrites it with its own context.
     */
    private static Context mContext;

    private String mDialerCounter;
    private String mDialerID;
    private String mSessionId;

    /**
     * Registration is tracked per class, not per instance. Only the first instance's receiver is
     * registered, so unregisterClientIdIntent should be called on that same instance.
     */
    private static boolean mIsClientIdIntentRegistered = false;

    /**
     * Broadcast receiver to receive the intents
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action == null)
            {
                Log.i(TAG, "no action specified in the intent");
            }
            else
            {
                Log.i(TAG, "Received intent " + action);
                if (action.equals("com.iPass.OpenMobile.ClientIDReceived"))
                {
                    // registerDS runs before the session id is rebuilt with the new client id.
                    ConnectionManagerSM.getInstance(mContext).registerDS();
                    updateClientId();
                }
            }
        }
    };

    /**
     * constructor 
     * 
     * @param context
     */
    SessionIdMgr(Context context)
    {
        mContext = context;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        // No auth record is available at construction, so the initial session id is always the
        // default "0U" form.
        mSessionId = makeSessionId(mContext, prefs, null);

        registerClientIdIntent();
    }

    /**
     * increment session id
     * 
     * @param authRecord
     * @return session id
     */
    synchronized String increment(AuthNetworkRecord authRecord)
    {
        mSessionId = incSessionId(authRecord);
        return mSessionId;
    }

    /**
     * @return current session id
     */
    String getCurrentSessionId()
    {
        return mSessionId;
    }

    String getDialerId()
    {
        return mDialerID;
    }

    String getDialerCounter()
    {
        return mDialerCounter;
    }

    /**
     * increment session id and use default connection preferences
     * 
     * @param authRecord
     * @return session id
     */
    private String incSessionId(AuthNetworkRecord authRecord)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        long activatedState = ApplicationPrefs.getInstance(mContext).getAppActivatedState();

        // the dialer counter only advances in activated state 2
        if (activatedState == 2)
        {
            incrementDialerCounter(prefs);
        }

        // The id is rebuilt even when the counter did not advance, so a changed client id is still
        // picked up.
        return makeSessionId(mContext, prefs, authRecord);
    }

    /**
     * Appends an ISEEL session id if ISEEL authentication is possible for this network.
     * 
     * @param ctxt
     * @param authNr
     * @param sb
     * @return true if a session id was appended
     */
    private boolean getISEELEnabledSessionID(Context ctxt, AuthNetworkRecord authNr, StringBuilder sb)
    {
        boolean rc = false;
        if (authNr != null && authNr.canDoISEELAuth(ctxt))
        {
            // Key version and algorithm from Config come first, then dialer id and counter, all
            // joined with no separator.
            sb.append(Config.getInstance(ctxt).getISEELKeyVersion()
                    + Config.getInstance(ctxt).getISEELAlgorithm() + mDialerID + mDialerCounter);
            rc = true;
        }

        return rc;
    }

    private boolean getUSIDDisabledSessionID(AuthNetworkRecord authNr, StringBuilder sb)
    {
        boolean rc = false;
        if (authNr != null && !authNr.getNetworkUSIDEnabled())
        {
            sb.append("0Q" + mDialerID + mDialerCounter);
            rc = true;
        }

        return rc;
    }

    private boolean getDynamicPwdEnabledSessionID(AuthNetworkRecord authNr, StringBuilder sb)
    {
        boolean rc = false;
        if (authNr != null && authNr.getNwPasswordMode() == IpassNwRecord.EnumNwPasswordMode.DynPwd)
        {
            // 0D is the code for dynamic passwords
            sb.append("0D" + mDialerID + mDialerCounter);
            rc = true;
        }

        return rc;
    }

    /**
     * Creates the session id
     * 
     * @param ctxt
     * @param prefs
     * @param authRecord
     * @return session id
     */
    private String makeSessionId(Context ctxt, SharedPreferences prefs, AuthNetworkRecord authRecord)
    {
        // As a side effect this refreshes mDialerID and mDialerCounter, so their getters reflect
        // the most recent build.
        mDialerID = ApplicationPrefs.getInstance(ctxt).getClientID();
        mDialerCounter = getDialerCounter(prefs);

        // default
        String session = "0U" + mDialerID + mDialerCounter;

        StringBuilder sb = new StringBuilder();
        // The order sets precedence: dynamic password, then ISEEL, then USID disabled. The first
        // match wins, so only one helper appends to sb.
        if (getDynamicPwdEnabledSessionID(authRecord, sb))
        {
            session = sb.toString();
        }
        else if (getISEELEnabledSessionID(ctxt, authRecord, sb))
        {
            session = sb.toString();
        }
        else if (getUSIDDisabledSessionID(authRecord, sb))
        {
            session = sb.toString();
        }

        return session;
    }

    /**
     * updates current session id
     * 
     * @param ctx
     * @param authNetworkRecord
     * @return session id
     */
    synchronized String updateSessionId(Context ctx, AuthNetworkRecord authNetworkRecord)
    {
        // Preferences come from the stored context, while the client id and config are read
        // through ctx.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        mSessionId = makeSessionId(ctx, prefs, authNetworkRecord);
        return mSessionId;
    }

    /**
     * Increments the dialer counter that is persisted to preferences.
     * 
     * @param prefs
     */
    private void incrementDialerCounter(SharedPreferences prefs)
    {
        // A missing counter reads as 0, so the first increment stores 1.
        long dc = prefs.getLong(DIALER_COUNTER, 0);
        SharedPreferences.Editor ed = prefs.edit();

        ed.putLong(DIALER_COUNTER, dc + 1);

        // commit writes synchronously, so makeSessionId reads back the new value.
        ed.commit();
    }

    private String getDialerCounter(SharedPreferences prefs)
    {
        return Usid.getEncodedCounter(prefs.getLong(DIALER_COUNTER, 0), 3);
    }

    /**
     * @return dialer counter
     */
    public static long getDialerCounterNumeric()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        long dc = prefs.getLong(DIALER_COUNTER, 0);
        return dc;
    }

    /**
     * Update the client id from the intent
     */
    public void updateClientId()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        mSessionId = makeSessionId(mContext, prefs, null);

        Log.i(TAG, "Updated client id...");
    }

    /**
     * Register the clientid intent
     */
    void registerClientIdIntent()
    {
        if (!mIsClientIdIntentRegistered)
        {
            Log.i(TAG, "registering for client id intent");

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.iPass.OpenMobile.ClientIDReceived");
            mContext.registerReceiver(mBroadcastReceiver, filter);

            mIsClientIdIntentRegistered = true;
        }
    }

    /**
     * Unregister the clientid intent
     */
    void unregisterClientIdIntent()
    {
        if (mIsClientIdIntentRegistered)
        {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }

        // The flag is cleared even when nothing was registered, so the next registerClientIdIntent
        // registers again.
        mIsClientIdIntentRegistered = false;
    }
}
