/*
 * Receives Firebase push messages for the SDK and turns recognised commands into actions.
 * handlePushNotification checks that the SDK is enabled, syncs it, and passes the data payload to
 * isInfomoMessage. isInfomoMessage parses the JSON stored under a fixed key and records the
 * command in currentCommand. handleNotification then runs that command on the main thread after a
 * two second delay: uploading logs, showing parsed content subject to the daily limit, fetching
 * random content, posting a launch notification through showNotification, or setting the debug
 * level. Failures are reported through NetWorkCall.allModuleIssues.
 */
package com.norbevio.admin.infomosdk.view;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.norbevio.admin.infomosdk.R;
import com.norbevio.admin.infomosdk.apis.InfomoSDK;
import com.norbevio.admin.infomosdk.model.CommandModel;
import com.norbevio.admin.infomosdk.model.ContentResponse;
import com.norbevio.admin.infomosdk.network.NetWorkCall;
import com.norbevio.admin.infomosdk.provider.DatabaseOperations;
import com.norbevio.admin.infomosdk.utils.CommonUtils;
import com.norbevio.admin.infomosdk.utils.LogE;
import com.norbevio.admin.infomosdk.utils.PublisherConfig;
import com.norbevio.admin.infomosdk.utils.SharedPreference;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHanlder {


    InfomoSDK sdk;
    Context context;
    NetWorkCall netWorkCall;
    /**
     * Set by isInfomoMessage and read right after by handlePushNotification; reset to an empty
     * string at the start of each message.
     */
    private String currentCommand;

    private SharedPreference preference;

    /**
     * Values the switch in handleNotification matches against; isInfomoMessage compares against
     * the same words ignoring case.
     */
    public static final String COMMAND_SEND_LOGS = "send_logs";
    public static final String COMMAND_SHOW_CONTENT = "show_content";
    public static final String COMMAND_LAUNCH = "LAUNCH";
    public static final String COMMAND_DEBUG = "debug_mode";
    public static final String COMMAND_RANDOM = "random_content";


    /**
     * Only stores the context and network helper; the send_logs branch reads this context field,
     * not the context passed to handleNotification.
     */
    public void handleLocalNotification(Context context) {
        this.context = context;
        netWorkCall = NetWorkCall.getInstance(context);
    }


    public void handlePushNotification(RemoteMessage remoteMessage, Context context) {

        // When the SDK is disabled the message is dropped with no logging at all.
        if (InfomoSDK.getSDKStatus(context)) {
            try {
                // Cleared so a command from an earlier message cannot be handled again if this
                // payload carries none.
                currentCommand = "";
                netWorkCall = NetWorkCall.getInstance(context);
                LogE.initLogPath(context.getApplicationContext());
                LogE.printMe("############################################");

                LogE.printMe("FIREBASE_SERVICE : Infomo notification received. Message ID:" + remoteMessage.getMessageId());
                sdk = InfomoSDK.getInstance(context).initialize(context);
                sdk.sync();


                // Fetched on first use and kept for later messages handled by this instance.
                if (preference == null) {
                    preference = SharedPreference.getInstance(context.getApplicationContext());
                }
                String messageId = remoteMessage.getMessageId();
                if (remoteMessage.getData().size() > 0) {
                    Map<String, String> payLoad = remoteMessage.getData();
                    LogE.printMe("FIREBASE_SERVICE : Message data payload: " + payLoad);
                    LogE.diagnosticsLog("RECEIVED_DATA_PUSH_NOTIFICATION : " + payLoad);

                    if (isInfomoMessage(payLoad)) {
                        if (currentCommand != null && !currentCommand.isEmpty()) {
                            netWorkCall = NetWorkCall.getInstance(context);
                            // The event is logged before the command is scheduled, so it is
                            // recorded even if the delayed command later fails.
                            netWorkCall.updateEventLog("push_notification", context);

                            handleNotification(currentCommand, messageId, remoteMessage.getData(), remoteMessage, context);
                        }

                        if (remoteMessage.getNotification() != null) {
                            LogE.printMe("Remote push notification: " + remoteMessage.getNotification());
                            LogE.diagnosticsLog("RECEIVED_TEXT_PUSH_NOTIFICATION : " + remoteMessage.getNotification());
                        }

                    }
                }

                // Check if message contains a notification payload.
                if (remoteMessage.getNotification() != null) {
                    LogE.printMe("Message Notification Body: " + remoteMessage.getNotification().getBody());
                    LogE.diagnosticsLog("RECEIVED_TEXT_PUSH_NOTIFICATION : " + remoteMessage.getNotification().getBody());

                }
                LogE.printMe("Notification: " + remoteMessage.toString());

            } catch (Exception e) {
                // Any exception is logged locally and reported through allModuleIssues instead of
                // propagating to the messaging service.
                LogE.printMe(e);
                netWorkCall = NetWorkCall.getInstance(context);
                netWorkCall.allModuleIssues("push Notification", "handling push Notification", "ERROR", "Exception", e.toString());
            }
        }

    }


    /**
     * Returns true only when the payload holds JSON under the fixed key whose command equals one
     * of the five known commands ignoring case; for example a command of "Send_Logs" returns true
     * and stores "Send_Logs" unchanged. A missing key or malformed JSON throws, is reported, and
     * yields false.
     */
    private boolean isInfomoMessage(Map<String, String> payloadData) {

        boolean foundInfomoCommand = false;

        try {
            // The map's values are strings, so the entry under the key is itself JSON text, which
            // Gson parses again below.
            JSONObject json = new JSONObject(payloadData);
            String pushNotification = json.get("60f88dcd647f5d15d6ed1856a1ba5b7").toString();


            Gson gson = new Gson();

            CommandModel commandModel = gson.fromJson(pushNotification, CommandModel.class);

            // An unknown command leaves foundInfomoCommand false and currentCommand empty.
            if (commandModel.getCommand().equalsIgnoreCase("send_logs")) {
                currentCommand = commandModel.getCommand();
                foundInfomoCommand = true;
            } else if (commandModel.getCommand().equalsIgnoreCase("show_content")) {
                currentCommand = commandModel.getCommand();
                foundInfomoCommand = true;
            } else if (commandModel.getCommand().equalsIgnoreCase("LAUNCH")) {
                currentCommand = commandModel.getCommand();
                foundInfomoCommand = true;

            } else if (commandModel.getCommand().equalsIgnoreCase("debug_mode")) {

                foundInfomoCommand = true;
                currentCommand = commandModel.getCommand();

            } else if (commandModel.getCommand().equalsIgnoreCase("random_content")) {
                currentCommand = commandModel.getCommand();
                foundInfomoCommand = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            netWorkCall = NetWorkCall.getInstance(context);
            netWorkCall.allModuleIssues("Push Notification", "checking the command from push Notification", "ERROR", "Exception", e.toString());
        }

        return foundInfomoCommand;
    }


    /**
     * Starts a thread whose only job is to post the command onto the main looper with a 2000 ms
     * delay, so this method returns at once and the switch runs on the main thread two seconds
     * later. Exceptions not caught inside a case reach the outer catch and are reported.
     */
    public void handleNotification(final String command, final String messageId, final Map<String, String> payLoadData
            , final RemoteMessage remoteMessage, final Context context) {

        Thread commandThread = new Thread() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A command not equal to one of the constants falls through every case
                            // and nothing happens.
                            switch (command) {

                                case COMMAND_SEND_LOGS:
                                    try {
                                        // Log preparation, a 5000 ms sleep and the upload run on
                                        // their own thread, keeping the main thread free; the
                                        // sleep separates preparing the log from sending it.
                                        Thread logThread = new Thread(() -> {
                                                    LogE.prepareLog(NotificationHanlder.this.context);
                                                    try {
                                                        Thread.sleep(5000);
                                                    } catch (InterruptedException e) {
                                                        LogE.printMe(e);
                                                    }
                                                    NetWorkCall.getInstance(NotificationHanlder.this.context).sendLogs();
                                                }
                                        );

                                        logThread.start();

                                    } catch (Exception ex) {
                                        LogE.printMe(ex);
                                    }
                                    break;


                                case COMMAND_SHOW_CONTENT:
                                    try {

                                        // The same keyed JSON text is parsed here as a
                                        // ContentResponse instead of a CommandModel.
                                        JSONObject json = new JSONObject(payLoadData);
                                        String pushNotification = json.get("60f88dcd647f5d15d6ed1856a1ba5b7").toString();

                                        Gson gson = new Gson();
                                        ContentResponse response = gson
                                                .fromJson(pushNotification, ContentResponse.class);

                                        // Content is converted in two steps, ContentResponse to
                                        // InfomoContent to InfomoMessage, and the message gets the
                                        // network helper before it parses.
                                        InfomoContent infomoContent = new InfomoContent();
                                        infomoContent.parseFrom(response);

                                        InfomoMessage infomoMessage = new InfomoMessage();
                                        netWorkCall = NetWorkCall.getInstance(NotificationHanlder.this.context);
                                        infomoMessage.setNetWorkCall(netWorkCall);
                                        infomoMessage.parseFrom(infomoContent);


                                        // Today's date in yyyy-MM-dd form selects the count of
                                        // normal notifications already pulled today.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                        String currentdate = sdf.format(new Date());
                                        long count = DatabaseOperations.getInstance(context)
                                                .getNotificationPullCount(currentdate, "normal");


                                        /* Show the notification, only if the publisher has set daily push limit to a value, which is greater than current notification count */
                                        if (count >= sdk.getPublisherInfo().getDailyPushLimit() && !infomoContent.getPriority().equalsIgnoreCase("high")) {
                                            // Returning from run skips build; with a daily limit
                                            // of 3 and a count of 3, a normal item is dropped
                                            // while a high priority item is still shown.
                                            return;
                                        }


                                        infomoMessage.build(context, "push_notification");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;

                                case COMMAND_RANDOM:
                                    try {
                                        netWorkCall = NetWorkCall.getInstance(context);
                                        // Here content is fetched over the network rather than
                                        // taken from the payload.
                                        netWorkCall.getContentsForNotification("push_notification");

                                    } catch (Exception ex) {
                                        LogE.printMe(ex);
                                    }
                                    break;

                                case COMMAND_LAUNCH:
                                    try {
                                        showNotification(remoteMessage, payLoadData, context);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;

                                case COMMAND_DEBUG:
                                    try {

                                        JSONObject json = new JSONObject(payLoadData);
                                        String pushNotification = json.get("60f88dcd647f5d15d6ed1856a1ba5b7").toString();


                                        Gson gson = new Gson();

                                        CommandModel commandModel = gson.fromJson(pushNotification, CommandModel.class);

                                        // Levels outside 0 to 5 are ignored; for example 3 sets
                                        // debug mode 3 and syncs, while 6 or -1 change nothing.
                                        if (commandModel.getLevel() >= 0 && commandModel.getLevel() <= 5) {
                                            // This local variable shadows the sdk field, which is
                                            // left unchanged.
                                            InfomoSDK sdk = InfomoSDK.getInstance(context);
                                            sdk.setDebugMode(commandModel.getLevel());
                                            sdk.sync();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }

                        } catch (Exception e) {
                            LogE.printMe(e);
                            netWorkCall = NetWorkCall.getInstance(context);
                            netWorkCall.allModuleIssues("Push Notification", "handling push Notification based on Command", "ERROR", "Exception", e.toString());
                        }

                    }
                }, 2000);
            }
        };

        commandThread.start();


    }

    /**
     * Posts a system notification built from the payload's CommandModel: title and summary as
     * text, and a tap that opens WebLauncherActivity with the website URL. Any failure is logged
     * and reported instead of thrown.
     */
    public void showNotification(RemoteMessage remoteMessage, Map<String, String> payLoadData, Context context) {

        try {
            JSONObject json = new JSONObject(payLoadData);
            String pushNotification = json.get("60f88dcd647f5d15d6ed1856a1ba5b7").toString();

            Gson gson = new Gson();
            CommandModel commandModel = gson.fromJson(pushNotification, CommandModel.class);


            InfomoSDK infomoSDK = InfomoSDK.getInstance(context);
            PublisherConfig publisherConfig = infomoSDK.getPublisherInfo();


            NotificationCompat.Builder builder;

            // The same id serves as the PendingIntent request code and the notification id, so
            // each notification gets its own intent instead of reusing an earlier one with its
            // extras.
            int notificationId = CommonUtils.getNextNotifId(SharedPreference.getInstance(context), context);

            //Link to web launcher activity
            Intent launchIntent = new Intent(context.getApplicationContext(), WebLauncherActivity.class);
            launchIntent.putExtra("website", commandModel.getWebsite());
            // FLAG_ONE_SHOT lets the intent fire only once; FLAG_IMMUTABLE stops the extras from
            // being changed by whoever sends it.
            PendingIntent launchPendingIntent = PendingIntent.getActivity(context, notificationId, launchIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            int logoResId;

            // A logo of 0 means none was set, so the bundled notification drawable is used.
            if (infomoSDK.getLogo() == 0) {
                logoResId = R.drawable.notification;
            } else {
                logoResId = infomoSDK.getLogo();
            }
            // Only the channel's display name comes from the config or the app name; the channel
            // id stays "Infomo Notification".
            String channel = publisherConfig.getNotificationChannel();
            if (channel == null || channel.isEmpty()) {
                channel = CommonUtils.getApplicationName(context);
            }


            // The timeout of 6 × 60 × 60 × 1000 = 21,600,000 ms removes an untapped notification
            // after six hours; the channel id must match the one created below on API 26+.
            builder = new NotificationCompat.Builder(context, "Infomo Notification")
                    .setSmallIcon(logoResId)
                    .setContentTitle(commandModel.getTitle())
                    .setContentText(commandModel.getSummary())
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setTimeoutAfter(6 * 60 * 60 * 1000 /*6 Hours*/)
                    .setContentIntent(launchPendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // From API 21 the notification also gets a black accent color and maximum priority;
            // the small icon is set in both branches.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(logoResId);
                builder.setColor(context.getApplicationContext().getResources().getColor(R.color.black));
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
            } else {
                builder.setSmallIcon(logoResId);
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Create the NotificationChannel, but only on API 26+ because
                // the NotificationChannel class is new and not in the support library

                CharSequence name = channel;
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel("Infomo Notification", name, importance);
                // Creating a channel whose id already exists does not duplicate it, so this runs
                // on every call; Android keeps the user's settings and only updates the name.
                notificationManager.createNotificationChannel(mChannel);
            }

            notificationManager.notify(notificationId, builder.build());
        } catch (Exception e) {
            LogE.printMe(e);
            netWorkCall = NetWorkCall.getInstance(context);
            netWorkCall.allModuleIssues("Push Notification", "building push Notification", "ERROR", "Exception", e.toString());
        }

    }
}
