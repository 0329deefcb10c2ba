package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import in.bsnl.portal.abhi.BSNLLoginActivity;
import in.bsnl.portal.abhi.LoginTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** Profile with change of password, and the options menu of the home that the launcher opens (about, terms, exit). */
@RunWith(RobolectricTestRunner.class)
public class ProfileMenuTest {
    private static PortalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = in.bsnl.portal.accounts.AccountsTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void profileChangesThePassword() throws Exception {
        String userid = server.store().findUser("user@example.com").userid;
        RuntimeEnvironment.getApplication().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE).edit()
                .putString("userid", userid).putString("username", "user@example.com").putString("password", "secret")
                .putString("customername", "Demo User").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationDrawerMainActivity.class).putExtra("position", 11);
        NavigationDrawerMainActivity home = Robolectric.buildActivity(NavigationDrawerMainActivity.class, intent).setup().get();
        LoginTest.await(() -> home.findViewById(R.id.change_password_button) != null);
        home.findViewById(R.id.change_password_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.current_password_edittext)).setText("secret");
        ((EditText) dialog.findViewById(R.id.new_password_edittext)).setText("better");
        ((EditText) dialog.findViewById(R.id.confirm_password_edittext)).setText("better");
        dialog.findViewById(R.id.button_save).performClick();
        LoginTest.await(() -> "better".equals(server.store().findUser("user@example.com").password));
    }

    @Test
    public void profileChangesToAPasswordWithASlashAndAQuestionMark() throws Exception {
        String userid = server.store().findUser("user@example.com").userid;
        RuntimeEnvironment.getApplication().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE).edit()
                .putString("userid", userid).putString("username", "user@example.com").putString("password", "secret")
                .putString("customername", "Demo User").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationDrawerMainActivity.class).putExtra("position", 11);
        NavigationDrawerMainActivity home = Robolectric.buildActivity(NavigationDrawerMainActivity.class, intent).setup().get();
        LoginTest.await(() -> home.findViewById(R.id.change_password_button) != null);
        home.findViewById(R.id.change_password_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.current_password_edittext)).setText("secret");
        ((EditText) dialog.findViewById(R.id.new_password_edittext)).setText("new/pass?1");
        ((EditText) dialog.findViewById(R.id.confirm_password_edittext)).setText("new/pass?1");
        dialog.findViewById(R.id.button_save).performClick();
        LoginTest.await(() -> "new/pass?1".equals(server.store().findUser("user@example.com").password));
    }

    @Test
    public void optionsMenuShowsAboutOpensTermsAndExits() throws Exception {
        Intent guestHome = LauncherTest.startAfterTheTerms().get(0);
        NavigationDrawerMainActivity home = Robolectric.buildActivity(NavigationDrawerMainActivity.class, guestHome).setup().get();
        Shadows.shadowOf(home).clickMenuItem(R.id.about_app);
        TextView version = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.app_version_textview);
        assertEquals("Version 1.0", version.getText().toString());

        Shadows.shadowOf(home).clickMenuItem(R.id.terms);
        assertEquals(TermsandConditions.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Shadows.shadowOf(home).clickMenuItem(R.id.exit_app);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent exit = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(splash.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("Exit me", false));
    }

    @Test
    public void interestsSendsAGuestToLoginOnly() {
        NavigationDrawerMainActivity1 guest = Robolectric.buildActivity(NavigationDrawerMainActivity1.class).setup().get();
        Shadows.shadowOf(guest).clickMenuItem(R.id.interest);
        assertEquals("You need to login to view Member Interests", ShadowToast.getTextOfLatestToast());
        assertEquals(BSNLLoginActivity.class.getName(), Shadows.shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        RuntimeEnvironment.getApplication().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE).edit()
                .putString("userid", "1").putString("customername", "Demo User").commit();
        NavigationDrawerMainActivity home = Robolectric.buildActivity(NavigationDrawerMainActivity.class).setup().get();
        Shadows.shadowOf(home).clickMenuItem(R.id.interest);
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
    }
}
