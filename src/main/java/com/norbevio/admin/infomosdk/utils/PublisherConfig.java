/*
 * Holds publisher settings for the SDK as a lazily created singleton. getInstance must run first:
 * it fetches the InfomoSDK and SharedPreference singletons into static fields, fills versionName,
 * and hands the new instance to the SDK through setPublisherInfo. Most settings live only in
 * memory behind plain getters and setters. The from and to time setters write straight to shared
 * preferences, and template names are passed on to the OutsideAppZones object.
 */
package com.norbevio.admin.infomosdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.norbevio.admin.infomosdk.apis.InfomoSDK;

import java.io.Serializable;

public class PublisherConfig implements Serializable {
    /**
     * Created once by getInstance and returned on every later call.
     */
    private static PublisherConfig single_instance;
    private static InfomoSDK sdk;
    /**
     * Assigned only in getInstance, so setFromTime and setToTime depend on getInstance having run
     * before them.
     */
    private static SharedPreference pref;

    private Context context;

    private String versionName;
    private int dailyAdTarget;

    /**
     * Starts false; the other settings keep Java's zero, false or null defaults until their
     * setters are called.
     */
    private boolean isMaint = false;
    private int dailyPushLimit;
    private String notificationChannel;
    private int syncInterval;
    private int debugMode;
    private int maxNotificationsPullCount;
    private long notificationExpiry;

    private int adDisplayMode;
    private boolean isEndofCall;
    private boolean isAlarm;
    private boolean isShowNotification;

    /**
     * Field initializers run before any constructor body, and context is never assigned, so this
     * object is built with a null Context; setOutsideAppZones can replace it.
     */
    private OutsideAppZones outsideAppZones = new OutsideAppZones(context);


    public void setFromTime(String value) {
        // Writes and commits at once under KEY_LIMIT_FROM; nothing in this class reads the value
        // back.
        pref.setString(SharedPreference.KEY_LIMIT_FROM, value);
    }

    public void setToTime(String value) {
        pref.setString(SharedPreference.KEY_LIMIT_TO, value);
    }



    @SuppressLint("HardwareIds")
    private String getDeviceId(Context context) {
        // Reads the platform's ANDROID_ID secure setting through the given context's content
        // resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    public int getDebugMode() {
        return debugMode;
    }

    public void setDebugMode(int debugMode) {
        this.debugMode = debugMode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getDailyPushLimit() {
        return dailyPushLimit;
    }

    public void setDailyPushLimit(int dailyPushLimit) {
        this.dailyPushLimit = dailyPushLimit;
    }

    public String getNotificationChannel() {
        return notificationChannel;
    }

    public void setNotificationChannel(String notificationChannel) {
        this.notificationChannel = notificationChannel;
    }

    public int getSyncInterval() {
        return syncInterval;
    }

    public void setSyncInterval(int syncInterval) {
        this.syncInterval = syncInterval;
    }

    public boolean isMaint() {
        return isMaint;
    }

    public void setOutsideAppZones(OutsideAppZones outsideAppZones) {
        // Replaces the object that setTemplateName and getOutsideAppZones work on.
        this.outsideAppZones = outsideAppZones;
    }

    public void setMaint(boolean maint) {
        isMaint = maint;
    }

    public void setZone(String type, String zoneValue) {
    }

    public void setTemplateName(String templateName) {
        // Delegates to whichever OutsideAppZones is current at call time.
        this.outsideAppZones.setTemplateName(templateName);
    }

    public int getDailyAdTarget() {
        return dailyAdTarget;
    }

    public void setDailyAdTarget(int dailyAdTarget) {
        this.dailyAdTarget = dailyAdTarget;
    }

    public static PublisherConfig getInstance(Context context){
        // Only the first call uses its context; later calls return the existing instance and
        // ignore the argument.
        if (single_instance == null) {
            sdk = InfomoSDK.getInstance(context);
            pref = SharedPreference.getInstance(context);
            single_instance = new PublisherConfig();
            // versionName is filled from CommonUtils.getAppVersionCode before the instance is
            // handed to the SDK, so the SDK receives it already set.
            single_instance.versionName = CommonUtils.getAppVersionCode(context);
            sdk.setPublisherInfo(single_instance);
        }
        return  single_instance;
    }

    public OutsideAppZones getOutsideAppZones() {
        return outsideAppZones;
    }

    public int getMaxNotificationsPullCount() {
        return maxNotificationsPullCount;
    }

    public void setMaxNotificationsPullCount(int maxNotificationsPullCount) {
        this.maxNotificationsPullCount = maxNotificationsPullCount;
    }

    public long getNotificationExpiry() {
        return notificationExpiry;
    }

    public void setNotificationExpiry(long notificationExpiry) {
        this.notificationExpiry = notificationExpiry;
    }


    public int getAdDisplayMode() {
        return adDisplayMode;
    }

    public void setAdDisplayMode(int adDisplayMode) {
        this.adDisplayMode = adDisplayMode;
    }

    public boolean isEndofCall() {
        return isEndofCall;
    }

    public void setEndofCall(boolean endofCall) {
        isEndofCall = endofCall;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public boolean isShowNotification() {
        return isShowNotification;
    }

    public void setShowNotification(boolean showNotification) {
        isShowNotification = showNotification;
    }
}
