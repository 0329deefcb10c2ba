/*
 * Walks the landline-to-broadband conversion that starts from the complaints screen. After the
 * saved account is chosen, the voice option shows a plan list on the screen; the test waits for
 * its three rows, picks the second and submits. This opens an OTP dialog addressed to the
 * account's mobile number. A wrong code must be rejected with a toast before the code the server
 * stored for that number is entered. The final dialog's message, together with the server's first
 * lead of service type BB on plan P599, confirms the request.
 */
package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Landline to broadband from the complaints screen: plans for the line, a plan, the OTP (a wrong one first), the request. */
@RunWith(RobolectricTestRunner.class)
public class LandlineToBroadbandTest extends ServicesTestSupport {

    @Test
    public void planOtpThenRequest() throws Exception {
        saveAccount("LANDLINE1", "22221111", "22221111", "44");
        ComplaintsActivity screen = open(ComplaintsActivity.class, new Intent(app, ComplaintsActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ListView) screen.findViewById(android.R.id.list)).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textViewVoice113).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView plans = screen.findViewById(R.id.pkg_group);
        // Waits until an adapter is attached and exactly three rows are laid out; the click on
        // index 1 below relies on that count.
        waitFor(() -> plans.getAdapter() != null && plans.getChildCount() == 3);
        plans.getChildAt(1).performClick();
        screen.findViewById(R.id.butSubmit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_bbuserid) != null);
        AlertDialog otp = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enter OTP Sent To 9000000000", ((TextView) otp.findViewById(R.id.broadband_userid_textview)).getText().toString());

        ((EditText) otp.findViewById(R.id.et_bbuserid)).setText("000");
        otp.findViewById(R.id.button_submit_dialog).performClick();
        assertEquals("Please Enter Valid OTP!", ShadowToast.getTextOfLatestToast());
        ((EditText) otp.findViewById(R.id.et_bbuserid)).setText(server.store().otps.get("9000000000"));
        otp.findViewById(R.id.button_submit_dialog).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mobile_no_popup) != null);
        String message = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mobile_no_popup)).getText().toString();
        assertTrue(message.startsWith("Request registered with id L"));
        assertEquals("BB", server.store().leads.get(0).svctype);
        assertEquals("P599", server.store().leads.get(0).plan);
    }
}
