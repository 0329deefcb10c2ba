/*
 * Opens the recharge screen with the notification preference at "N" and waits for the notification
 * with RechargeActivity.NOTIFICATION_ID. It then calls the recharge cancel receiver and checks
 * that no notification remains and the preference reads "Y". For each of the other two receivers,
 * the test resets the preference and posts its own notification before calling it, so each starts
 * from the same state.
 */
package in.bsnl.portal.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.bsnl.portal.bsnlportal.NotificationCancelReceiver;
import in.bsnl.portal.bsnlportal.NotificationCancelReceiverCancel;
import in.bsnl.portal.bsnlportal.NotificationCancelReceiverRecharge;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import portal.PortalServer;

/** The recharge offer notification built from notification.json, and the three receivers that dismiss it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private static PortalServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = AccountsTestSupport.startServer();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void rechargeNotificationIsPostedAndTheReceiversDismissIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountsTestSupport.signIn(server);
        // "N" in MySharedPref is the starting state for the recharge offer, and the receivers are
        // expected to leave "Y".
        app.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).edit().putString("Notification", "N").commit();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Robolectric.buildActivity(RechargeActivity.class, new Intent(app, RechargeActivity.class)).setup();
        // The notification may be posted after setup returns, so the test waits for it.
        assertTrue("notification 100 posted", AccountsTestSupport.await(() -> shadowOf(nm).getNotification(RechargeActivity.NOTIFICATION_ID) != null));

        new NotificationCancelReceiverRecharge().onReceive(app, new Intent(app, NotificationCancelReceiverRecharge.class));
        assertEquals(0, shadowOf(nm).size());
        assertEquals("Y", app.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).getString("Notification", ""));

        for (android.content.BroadcastReceiver r : new android.content.BroadcastReceiver[] {new NotificationCancelReceiver(), new NotificationCancelReceiverCancel()}) {
            app.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).edit().putString("Notification", "N").commit();
            // Posts a minimal notification with id 100, the id the message above gives for
            // NOTIFICATION_ID, so each receiver has something to cancel.
            nm.notify(100, new androidx.core.app.NotificationCompat.Builder(app, "c").setSmallIcon(android.R.drawable.star_on).build());
            // onReceive is called directly with an intent naming the receiver's own class, not
            // through a broadcast.
            r.onReceive(app, new Intent(app, r.getClass()));
            assertEquals(r.getClass().getSimpleName(), 0, shadowOf(nm).size());
        }
        // Only the last receiver's effect on the preference is checked here, since each pass
        // resets it to "N" first.
        assertEquals("Y", app.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).getString("Notification", ""));
    }
}
