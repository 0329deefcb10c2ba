package in.bsnl.portal.abhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import in.bsnl.portal.bsnlportal.LauncherTest;
import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.Singleton;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** Login against the portal stand-in, from the launcher: the circle list, an empty and a wrong password, then the right one; forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static PortalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = in.bsnl.portal.accounts.AccountsTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static TextView serverError() {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView error = dialog.findViewById(R.id.errorTextView);
            if (error != null) {
                return error;
            }
        }
        return null;
    }

    private static void signIn(BSNLLoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.customer_email)).setText(user);
        ((EditText) login.findViewById(R.id.customer_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginStaysUntilTheRightPasswordThenOpensTheHomeAndKeepsTheUser() throws Exception {
        List<Intent> screens = LauncherTest.startAfterTheTerms();
        BSNLLoginActivity login = Robolectric.buildActivity(BSNLLoginActivity.class, screens.get(screens.size() - 1)).setup().get();
        signIn(login, "user@example.com", "");
        assertEquals("Please enter password", ((EditText) login.findViewById(R.id.customer_password)).getError().toString());
        assertFalse(login.isFinishing());

        signIn(login, "user@example.com", "wrong");
        await(() -> serverError() != null);
        assertEquals("Invalid username or password", serverError().getText().toString());
        assertFalse(login.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        signIn(login, "user@example.com", "secret#1");
        await(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.errorTextView) != null || Shadows.shadowOf(login).peekNextStartedActivity() != null);
        assertNull(Shadows.shadowOf(login).peekNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        signIn(login, "user@example.com", "secret");
        await(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(NavigationDrawerMainActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = login.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        assertEquals("Demo User", prefs.getString("customername", null));
        assertEquals("KL", prefs.getString("circle", null));
        assertNotNull("circle list fetched at start", Singleton.getInstance().getCirclesArray());
    }

    @Test
    public void forgotPasswordSendsTheMail() throws Exception {
        BSNLLoginActivity login = Robolectric.buildActivity(BSNLLoginActivity.class).setup().get();
        login.findViewById(R.id.forgotdetails_txt).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etEmailAddress)).setText("user@example.com");
        dialog.findViewById(R.id.button_save).performClick();
        await(() -> !dialog.isShowing());
    }
}
