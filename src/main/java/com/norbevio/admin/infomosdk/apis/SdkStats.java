/*
 * Writes a snapshot of the SDK's state to the log: each publisher configuration setting from
 * InfomoSDK, alongside today's notification pull count and notification count for the type normal,
 * both read from DatabaseOperations. setAlarm calls displayStats before scheduling the ad job. The
 * only result is LogE output; nothing is stored or returned.
 */
package com.norbevio.admin.infomosdk.apis;

import android.content.Context;

import com.norbevio.admin.infomosdk.provider.DatabaseOperations;
import com.norbevio.admin.infomosdk.utils.LogE;
import com.norbevio.admin.infomosdk.utils.PublisherConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SdkStats {

    private boolean isEndofCall;
    private boolean isAlarm;
    private boolean isShowNotification;
    private int dailyPushLimit;
    private int maxNotificationsPullCount;
    private long notificationExpiry;
    private int dailyAdTarget;
    private boolean isMaint=false;
    private int adDisplayMode;
    private int syncInterval;
    private String versionName;

    public static void displayStats(Context context) {

        try {
            InfomoSDK sdkI = InfomoSDK.getInstance(context);
            DatabaseOperations mDatabaseOperations = DatabaseOperations.getInstance(context);
            // Both counts are queried with the current local date formatted as yyyy-MM-dd together
            // with the type normal.
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            long notificationPullCount = mDatabaseOperations.getNotificationPullCount(today, "normal");

            PublisherConfig publisherConfig = sdkI.getPublisherInfo();
            long currentDailyAdCount = mDatabaseOperations.getCountOfNotification(today, "normal");

            LogE.printMe("isEndOfCall :" + publisherConfig.isEndofCall());
            LogE.printMe("isAlarm :" + publisherConfig.isAlarm());
            LogE.printMe("isShowNotification :" + publisherConfig.isShowNotification());
            LogE.printMe("dailyPushLimit :" + publisherConfig.getDailyPushLimit() + ", currentNotificationShown :" + notificationPullCount);
            LogE.printMe("maxNotificationsPullCount :" + publisherConfig.getMaxNotificationsPullCount());
            LogE.printMe("notificationExpiry :" + publisherConfig.getNotificationExpiry());
            LogE.printMe("dailyAdTarget :" + publisherConfig.getDailyAdTarget() + ", currentDailyAdCount :" + currentDailyAdCount);
            LogE.printMe("isMaintenance :" + publisherConfig.isMaint());
            LogE.printMe("adDisplayMode :" + publisherConfig.getAdDisplayMode());
            LogE.printMe("syncInterval :" + publisherConfig.getSyncInterval());
            LogE.printMe("Debug Mode :" + publisherConfig.getDebugMode());
        } catch (Exception e) {
            LogE.printMe(e);
        }
    }
}
