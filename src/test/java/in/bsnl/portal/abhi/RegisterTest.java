package in.bsnl.portal.abhi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import in.bsnl.portal.bsnlportal.LauncherTest;
import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalServer;

/** Sign-up from the launcher's login: the first tap on register asks for an OTP, the second, with that OTP, creates the user with the gender picked in its dialog. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static PortalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = in.bsnl.portal.accounts.AccountsTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void type(RegisterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void otpThenRegistrationCreatesTheUserWithTheChosenGender() throws Exception {
        List<Intent> screens = LauncherTest.startAfterTheTerms();
        BSNLLoginActivity login = Robolectric.buildActivity(BSNLLoginActivity.class, screens.get(screens.size() - 1)).setup().get();
        login.findViewById(R.id.signup_txt).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
        type(register, R.id.customer_name, "New");
        type(register, R.id.customer_Lastname, "User");
        type(register, R.id.customer_phone, "9876543210");
        type(register, R.id.customer_email, "new@example.com");
        type(register, R.id.customer_circle, "Kerala");
        type(register, R.id.customer_password, "pass#1");
        type(register, R.id.customer_confirmpassword, "pass#1");
        type(register, R.id.date_of_birth, "01-01-1990");
        register.findViewById(R.id.gender).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.female).performClick();
        register.findViewById(R.id.btn_register).performClick();
        LoginTest.await(() -> server.store().otps.containsKey("9876543210"));
        String otp = server.store().otps.get("9876543210");
        LoginTest.await(() -> "Verify".contentEquals(((android.widget.Button) register.findViewById(R.id.btn_register)).getText()));

        type(register, R.id.customer_otp, otp);
        register.findViewById(R.id.btn_register).setEnabled(true);
        register.findViewById(R.id.btn_register).performClick();
        LoginTest.await(() -> Shadows.shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(NavigationDrawerMainActivity.class.getName(),
                Shadows.shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Female", server.store().findUser("new@example.com").gender);
        assertEquals("New User pass#1", server.store().findUser("new@example.com").name + " " + server.store().findUser("new@example.com").password);
    }
}
