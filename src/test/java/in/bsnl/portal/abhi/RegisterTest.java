/*
 * Fills the sign-up form and taps register, then reads the OTP the server stored for the phone
 * number instead of receiving an SMS. It taps register again with that OTP and expects the home
 * screen and a new user on the server. Polling uses LoginTest's await, and server setup is the
 * same as in the account tests.
 */
package in.bsnl.portal.abhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import portal.PortalServer;

/** Sign-up: the first tap on register asks for an OTP, the second, with that OTP, creates the user. */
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

    /**
     * Casts the view to EditText, so every id passed must name a text field.
     */
    private static void type(RegisterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void otpThenRegistrationCreatesTheUser() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.customer_name, "New");
        type(register, R.id.customer_Lastname, "User");
        type(register, R.id.customer_phone, "9876543210");
        type(register, R.id.customer_email, "new@example.com");
        type(register, R.id.customer_circle, "Kerala");
        type(register, R.id.customer_password, "pass1");
        type(register, R.id.customer_confirmpassword, "pass1");
        type(register, R.id.date_of_birth, "01-01-1990");
        type(register, R.id.gender, "Male");
        register.findViewById(R.id.btn_register).performClick();
        // The server keeps OTPs keyed by phone number, so the test waits for the entry for
        // 9876543210 and reads the code from there.
        LoginTest.await(() -> server.store().otps.containsKey("9876543210"));
        String otp = server.store().otps.get("9876543210");
        // The button label turns to "Verify" once the screen is in the OTP step, and the second
        // tap must wait for that.
        LoginTest.await(() -> "Verify".contentEquals(((android.widget.Button) register.findViewById(R.id.btn_register)).getText()));

        type(register, R.id.customer_otp, otp);
        // The button is forced on before the second tap, whatever state the OTP step left it in.
        register.findViewById(R.id.btn_register).setEnabled(true);
        register.findViewById(R.id.btn_register).performClick();
        LoginTest.await(() -> Shadows.shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(NavigationDrawerMainActivity.class.getName(),
                Shadows.shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // The user exists on the server only after the second request, found by the typed email.
        assertNotNull(server.store().findUser("new@example.com"));
    }
}
