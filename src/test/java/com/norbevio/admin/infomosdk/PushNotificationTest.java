package com.norbevio.admin.infomosdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;
import com.norbevio.admin.infomosdk.utils.InfomoConstants;
import com.norbevio.admin.infomosdk.view.InfomoShowAdActivity;
import com.norbevio.admin.infomosdk.view.NotificationHanlder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest extends AdsTestSupport {

    @Test
    public void showContentPushNotifiesAndOpensTheArticle() throws Exception {
        initializeSdk();
        String command = "{\"command\":\"show_content\",\"title\":\"Data pack\",\"summary\":\"2 GB free\","
                + "\"articleUrl\":\"https://example.org/pack\",\"titleHash\":\"h1\",\"priority\":\"high\"}";
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m1")
                .addData(InfomoConstants.KEY_MD5_FIREBASE, command).build();

        new NotificationHanlder().handlePushNotification(message, app);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Data pack", shadowOf(notification).getContentTitle());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        InfomoShowAdActivity activity = Robolectric.buildActivity(InfomoShowAdActivity.class, open).setup().get();
        WebView article = activity.findViewById(R.id.webview);
        assertEquals("https://example.org/pack", shadowOf(article).getLastLoadedUrl());
    }

    @Test
    public void eachLaunchPushOpensItsOwnWebsite() throws Exception {
        initializeSdk();
        for (String site : new String[]{"https://example.org/first", "https://example.org/second"}) {
            String command = "{\"command\":\"LAUNCH\",\"title\":\"Offer\",\"summary\":\"New plans\",\"website\":\"" + site + "\"}";
            new NotificationHanlder().handlePushNotification(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                    .setMessageId(site).addData(InfomoConstants.KEY_MD5_FIREBASE, command).build(), app);
        }

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 2);
        Set<String> opened = new HashSet<>();
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            opened.add(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("website"));
        }
        assertEquals(new HashSet<>(Arrays.asList("https://example.org/first", "https://example.org/second")), opened);
    }
}
