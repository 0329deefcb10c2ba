/*
 * Builds and shows a system notification for one article and records it. Callers set the
 * NetWorkCall and the content first. build then takes a new notification id, writes a
 * NotificationDetails row, packs the content and the row as JSON into an intent for
 * InfomoShowAdActivity, creates the channel on Android O and later, and posts the notification.
 * Any exception inside build is logged and reported through the NetWorkCall.
 */
package com.norbevio.admin.infomosdk.view;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.norbevio.admin.infomosdk.R;
import com.norbevio.admin.infomosdk.apis.InfomoSDK;
import com.norbevio.admin.infomosdk.model.NotificationDetails;
import com.norbevio.admin.infomosdk.network.NetWorkCall;
import com.norbevio.admin.infomosdk.provider.DatabaseOperations;
import com.norbevio.admin.infomosdk.utils.CommonUtils;
import com.norbevio.admin.infomosdk.utils.LogE;
import com.norbevio.admin.infomosdk.utils.SharedPreference;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns one article into a notification that opens InfomoShowAdActivity, and records it in the
 * notification table, where the daily push limit counts it.
 */
public class InfomoMessage {
    private NetWorkCall netWorkCall;
    private InfomoContent content;

    public void setNetWorkCall(NetWorkCall netWorkCall) {
        this.netWorkCall = netWorkCall;
    }

    /**
     * Must be called before build; with no content, build fails on the first content access and
     * ends in the catch block.
     */
    public void parseFrom(InfomoContent content) {
        this.content = content;
    }

    public void build(Context context, String sourceEvent) {
        try {
            InfomoSDK sdk = InfomoSDK.getInstance(context);
            int notificationId = CommonUtils.getNextNotifId(SharedPreference.getInstance(context), context);
            NotificationDetails details = new NotificationDetails();
            details.setNotificationId(String.valueOf(notificationId));
            details.setContentId(content.getTitleHash());
            details.setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
            details.setNotificationTime(String.valueOf(System.currentTimeMillis()));
            details.setSourceEvent(sourceEvent);
            details.setPriority(content.getPriority());
            // The row is written before the notification is posted, so a failure after this point
            // leaves a stored record with no visible notification.
            DatabaseOperations.getInstance(context).insertNotificationDetails(details);

            Gson gson = new Gson();
            Intent intent = new Intent(context.getApplicationContext(), InfomoShowAdActivity.class);
            intent.putExtra("content_response", gson.toJson(content));
            intent.putExtra("notification", gson.toJson(details));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Using the notification id as the request code keeps each PendingIntent distinct,
            // since extras alone do not make intents differ; FLAG_ONE_SHOT lets it fire once.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            // A logo of 0 means none was set, so the bundled notification icon is used.
            int logoResId = sdk.getLogo() == 0 ? R.drawable.notification : sdk.getLogo();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Infomo Notification")
                    .setSmallIcon(logoResId)
                    .setContentTitle(content.getTitle())
                    .setContentText(content.getSummary())
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O. The id stays fixed at "Infomo Notification" to
            // match the builder, while the visible name comes from the publisher config or, if
            // that is absent or empty, from the app name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channel = sdk.getPublisherInfo() == null ? null : sdk.getPublisherInfo().getNotificationChannel();
                if (channel == null || channel.isEmpty()) {
                    channel = CommonUtils.getApplicationName(context);
                }
                notificationManager.createNotificationChannel(new NotificationChannel("Infomo Notification", channel, NotificationManager.IMPORTANCE_HIGH));
            }
            notificationManager.notify(notificationId, builder.build());
            LogE.printMe(sourceEvent + " notification built for " + content.getArticleUrl());
        } catch (Exception e) {
            LogE.printMe(e);
            // Uses netWorkCall, so setNetWorkCall must have been called before build.
            netWorkCall.allModuleIssues("Content Notification", "building content notification", "ERROR", "Exception", e.toString());
        }
    }
}
