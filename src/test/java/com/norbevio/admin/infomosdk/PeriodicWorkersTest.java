/*
 * Checks that initialising the SDK posts a notification for the article the test server offers and
 * enqueues work tagged ad_display and wake_up. The test initialises WorkManager by hand, with a
 * single-thread executor, before the SDK starts. The @After method cancels all work and clears
 * WorkManagerImpl's static instances, so that the next test in the same JVM can initialise
 * WorkManager again.
 */
package com.norbevio.admin.infomosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class PeriodicWorkersTest extends AdsTestSupport {

    @After
    public void dropWorkManager() throws Exception {
        WorkManager.getInstance(app).cancelAllWork();
        // WorkManager.initialize refuses a second initialisation while a static instance is set;
        // nulling both fields by reflection lets each test initialise it afresh.
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = Class.forName("androidx.work.impl.WorkManagerImpl").getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void syncSchedulesWorkersAndAdDisplayPostsArticles() throws Exception {
        // Initialised before initializeSdk so that the work the SDK enqueues lands on this
        // configured instance, which runs workers one at a time on its own thread.
        WorkManager.initialize(app, new Configuration.Builder()
                .setDefaultProcessName(app.getPackageName()).setExecutor(Executors.newSingleThreadExecutor()).build());
        server.addArticle("New broadband tariff", "Cheaper plans from today", "https://example.org/tariff");

        initializeSdk();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is awaited, titled with the article the server was given.
        waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        assertEquals("New broadband tariff", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
        // getWorkInfosByTag returns a future, and get() blocks until the query completes.
        assertFalse(WorkManager.getInstance(app).getWorkInfosByTag("ad_display").get().isEmpty());
        assertFalse(WorkManager.getInstance(app).getWorkInfosByTag("wake_up").get().isEmpty());
    }
}
