package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Starts the portal stand-in server for each test of the service screens and points the app at it
 * through portal.server.
 */
public abstract class ServicesTestSupport {
    protected PortalServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = in.bsnl.portal.accounts.AccountsTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        System.clearProperty("portal.server");
        server.stop();
    }

    /** Starts an activity from the intent the app builds, up to resumed and visible. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Fetches the circles as the terms and login screens do, into Singleton. */
    protected static void loadCircles() throws InterruptedException {
        new in.bsnl.portal.rest.RestProcessor().GetCircles(new in.bsnl.portal.rest.RestProcessor.Callback() {
            @Override
            public void OnCallbackResponse(Boolean success, org.json.JSONObject response) {
                try {
                    Singleton.getInstance().setCirclesArray(response.getJSONObject("ROWSET").getJSONArray("ROW"));
                } catch (org.json.JSONException e) {
                    throw new AssertionError(e);
                }
            }
        });
        waitFor(() -> Singleton.getInstance().getCirclesArray() != null);
    }

    /** Saves an account in the app's local USER_ACCOUNTS table, as the account screens do. */
    protected void saveAccount(String svcType, String phone, String account, String dueDate) {
        android.database.sqlite.SQLiteDatabase db = new in.bsnl.portal.others.SqlDbHelper(app).getWritableDatabase();
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("SVC_TYPE", svcType);
        row.put("PHONE_NO", phone);
        row.put("ACCOUNT_NO", account);
        row.put("DUE_DATE", dueDate);
        row.put("NAME", "Home");
        row.put("NICKNAME", "");
        db.insert(in.bsnl.portal.others.SqlDbHelper.TABLE_USER_ACCOUNTS, null, row);
        db.close();
    }

    /** Runs the main looper, 100 ms of its clock a step, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
