/*
 * Turns the configured Wi-Fi session limit into wake-up alarms. Timeout and warn-before strings in
 * "hh:mm:ss" form are converted to millisecond delays. startControl then arms two alarms that
 * broadcast ACTION_SESSION_CONTROL: one at the timeout, and one earlier by the warning interval.
 * Every field is static, so all instances share one session state: the pending intents, the
 * running and ended flags and the tracked notification. cancelAlert undoes a session's alarms and
 * notification, and handleDisconnect turns off session auto-connect and disconnects.
 */
package com.sollevel.cmpolicy;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.sollevel.conn.AutoConnectMgr;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.data.Config;
import com.sollevel.networksvc.NetworkService;
import com.sollevel.util.Log;

public class WifiSessionLimit implements CMPolicyInterface {

    private static final String TAG = "OM.WIFISessionLimit";
    /**
     * Warn-before interval as an "hh:mm:ss" string, subtracted from the timeout by getAlertTime;
     * when null no alert alarm is set.
     */
    private static String mWarnBefore;
    private static String mSessionTimeout;
    private static boolean mTimeoutEnabled;
    private static boolean mWarnToExtend;
    private static int mAlarmType;
    private static String mUserValue;
    /**
     * Created by startControl with request code 2, distinct from the alert intent's code 1, so
     * each alarm can be cancelled on its own; null until the first startControl, which cancelAlert
     * checks for.
     */
    private static PendingIntent mTimieOutPendingIntent;
    private static PendingIntent mAlertPendingIntent;
    private static boolean mIsSessionControlRunning;
    private static boolean mIsSessionEnded;
    private static String mWarningMessageId;
    /**
     * Set only by trackNotification; while null, cancelAlert skips the notification, and the two
     * notification getters need it set before they are called.
     */
    private static SessionNotification mSessionNotification;


    /**
     * Action carried by both alarm broadcasts; the two alarms differ only by their request codes.
     */
    public static final String ACTION_SESSION_CONTROL = "com.iPass.OpenMobile.util.Warning";
    public static final String EXTRA_SESSION_LIMIT_EVENT = "com.iPass.OpenMobile.SESSION_LIMIT_EVENT";
    public static final String ACTION_SESSION_ENDED = "com.iPass.OpenMobile.intent.Session";
    public static final String EXTRA_SESSION = "session";

    public boolean isTimeoutEnabled(){
        return mTimeoutEnabled;
    }
    public boolean warnSessionTimeout(){
        return mWarnToExtend;
    }
    public String getSessionTimeout(){
        return mSessionTimeout;
    }
    public String getWarnbefore(){
        return mWarnBefore;

    }
    public void setTimeoutEnabled(boolean isEnabled){
        mTimeoutEnabled = isEnabled;
    }
    public void setSessionTimeout(String sessionTimeout){
        mSessionTimeout = sessionTimeout;
    }
    public void setWarnbefore(String warnBefore){
        mWarnBefore = warnBefore;
    }
    public void setWarntimeout(boolean warnMessage){
        mWarnToExtend = warnMessage;
    }

    // session timeout is given as "hh:mm:ss"
    public long getTimeoutTime() {
        long timeout = 0;
        if(getSessionTimeout() == null) timeout = 0;
        else{
            String[] values = getSessionTimeout().split(":");
            try {
                // Hours, minutes and seconds are summed in milliseconds, e.g. "01:30:00" gives
                // 3,600,000 + 1,800,000 + 0 = 5,400,000; a non-numeric part leaves the result at
                // 0.
                timeout = (long) (Integer.valueOf(values[0]).intValue()*60*60*1000) +
                (Integer.valueOf(values[1]).intValue()*60*1000)+
                (Integer.valueOf(values[2]).intValue()*1000);
            }
            catch (NumberFormatException nfe) {
                Log.i(TAG, "not a valid number formate");
            }
        }
        return timeout;
    }
    public long getAlertTime(){
        long alert = 0;
        if(getWarnbefore() == null) alert = 0;
        else{
            String[] values = getWarnbefore().split(":");
            try {
                long warnBefortValue = (long) (Integer.valueOf(values[0]).intValue()*60*60*1000) +
                (Integer.valueOf(values[1]).intValue()*60*1000)+
                (Integer.valueOf(values[2]).intValue()*1000);
                // The alert fires the warn-before interval ahead of the timeout: timeout
                // "01:30:00" and warn "00:05:00" give 5,400,000 - 300,000 = 5,100,000 ms. A
                // non-numeric part leaves 0, so startControl sets no alert alarm.
                alert = getTimeoutTime() - warnBefortValue;
            }
            catch (NumberFormatException nfe) {
                Log.i(TAG, "not a valid number formate");
            }
        }
        return alert;
    }

    public void startControl(Context cont) {
        // The network is fetched only to log its SSID.
        WiFiNetwork network = NetworkService.getInstance(cont).getActiveNetwork();
        Log.d(TAG, "session controlled network is" + network.getSSID());
        Log.i(TAG, "Wifi session started");
        // Clears any earlier session's alarms, notification and running flag before new ones are
        // armed, so restarting replaces alarms rather than stacking them.
        cancelAlert(cont);
        setUserValue("disconnect");
        setAlarmType(1);
        Intent sessionIntent = new Intent();
        sessionIntent.setAction(ACTION_SESSION_CONTROL);
        mTimieOutPendingIntent = PendingIntent.getBroadcast(cont, 2, sessionIntent, 0);
        mAlertPendingIntent = PendingIntent.getBroadcast(cont, 1, sessionIntent, 0);
        // The timeout alarm is set whenever the timeout is nonzero, and the alert alarm only when
        // the alert time is also nonzero. With no timeout the running flag stays false.
        if(getTimeoutTime() != 0){
            Log.i(TAG, "session time out time is "+ getTimeoutTime() + "session alert time is "+getAlertTime());
            setAlarm(cont, getTimeoutTime(), mTimieOutPendingIntent);
            if(getAlertTime() != 0)
                setAlarm(cont, getAlertTime(), mAlertPendingIntent);
            setSessionControlRunning(true);
        }
    }

    public void setSessionControlRunning(boolean isRunning) {
        mIsSessionControlRunning = isRunning;
    }

    public boolean isSessionControlRunning() {
        return mIsSessionControlRunning;
    }

    /**
     * Treats current as a delay in milliseconds from now on the elapsed-realtime clock, which
     * keeps counting during sleep and wakes the device; cancelling first drops any pending alarm
     * for the same intent.
     */
    public void setAlarm(Context context, long current, PendingIntent sessionIntent) {
        Log.i(TAG, "WIFISEssionController setting an alarm and alarm type");
        AlarmManager am =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sessionIntent);
        long elapsedRealTime=SystemClock.elapsedRealtime();
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedRealTime+ current,sessionIntent);
    }

    public void cancelAlert(Context context) {
        Log.d(TAG, "scheduled alert canceled");
        // Clears the running flag even when no alarm was ever set.
        setSessionControlRunning(false);
        AlarmManager cancelAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if(mAlertPendingIntent != null )
            cancelAlarmManager.cancel(mAlertPendingIntent);
        if(mTimieOutPendingIntent != null)
            cancelAlarmManager.cancel(mTimieOutPendingIntent);
        // Cancels the notification by its stored ID, and only after trackNotification has been
        // called.
        if(mSessionNotification != null)
            getSessionLimitNotification().cancel(getSessionLimitNotificationID());

    }
    public int getAlarmType(){
        return mAlarmType;
    }
    public void setAlarmType(int type){
        mAlarmType = type;
    }
    public void setUserValue(String value){
        mUserValue = value;
    }
    public String getUserValue(){
        return mUserValue;
    }

    /**
     * Records which manager and ID show the session notification so cancelAlert can remove it;
     * each call replaces the previous record.
     */
    public void trackNotification(NotificationManager notification, int Notification_ID){
        mSessionNotification = new SessionNotification(notification, Notification_ID);
    }
    public NotificationManager getSessionLimitNotification(){
        return mSessionNotification.getSessionNotification();
    }
    public int getSessionLimitNotificationID(){
        return mSessionNotification.getSessionNotificationID();
    }

    public boolean isSessionEnded() {
        return mIsSessionEnded;
    }
    public void setSessionEnded(boolean isSessionEnded) {
        mIsSessionEnded = isSessionEnded;
    }
    public void setWarningMessageId(String warningMessage){
        mWarningMessageId = warningMessage;
    }
    public String getWarningMessageId(){
        return mWarningMessageId;
    }
    public void handleDisconnect(Context context){
        // Marks control stopped, turns off session auto-connect in the configuration, then has the
        // connection state machine disconnect with the DISABLE action.
        setSessionControlRunning(false);
        Config.getInstance(context).disableSessionAutoConnect(true);
        ConnectionManagerSM.getInstance(context).disconnect(AutoConnectMgr.Action.DISABLE);

    }
    /**
     * Pairs a notification manager with its notification ID so both are kept as one value.
     */
    private class SessionNotification
    {
        private NotificationManager mNotification;
        private int mNotificationId;
        public SessionNotification(NotificationManager nm, int id){
            mNotification = nm;
            mNotificationId = id;
        }
        public NotificationManager getSessionNotification()
        {
            return mNotification;
        }
        public int getSessionNotificationID()
        {
            return mNotificationId;
        }

    }
}
