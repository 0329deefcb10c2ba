/*
 * Runs a broadband plan change for a saved landline from the complaints screen. The plan-change
 * option shows the current plan text and a three-row list of proposed plans. The third row is
 * chosen and submitted, which opens an OTP dialog that is filled with the code the server stored
 * for the mobile number. The next dialog's monthly option selects the billing cycle. The resulting
 * message and the first stored lead, of type PLAN_CHANGE on plan P799, confirm the request.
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

/** Broadband plan change from the complaints screen: current and proposed plans, a plan, the OTP, monthly billing, the request. */
@RunWith(RobolectricTestRunner.class)
public class PlanChangeTest extends ServicesTestSupport {

    @Test
    public void proposedPlanOtpBillingThenRequest() throws Exception {
        saveAccount("LANDLINE1", "22221111", "22221111", "44");
        ComplaintsActivity screen = open(ComplaintsActivity.class, new Intent(app, ComplaintsActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ListView) screen.findViewById(android.R.id.list)).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.planchange).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView plans = screen.findViewById(R.id.pkg_group);
        // Three rows are awaited because the click on index 2 below targets the last of them.
        waitFor(() -> plans.getChildCount() == 3);
        // The current-plan box shows service type and plan as "(BB)-(BB 249)"; it is checked only
        // after the list has loaded.
        assertEquals("(BB)-(BB 249)", ((TextView) screen.findViewById(R.id.ed_bbdata)).getText().toString());
        plans.getChildAt(2).performClick();
        screen.findViewById(R.id.butSubmit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_bbuserid) != null);
        AlertDialog otp = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) otp.findViewById(R.id.et_bbuserid)).setText(server.store().otps.get("9000000000"));
        otp.findViewById(R.id.button_submit_dialog).performClick();
        // Clicked right after the OTP submit with no wait, so the billing dialog must already be
        // the latest dialog at this point.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.monthly).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mobile_no_popup) != null);
        String message = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mobile_no_popup)).getText().toString();
        assertTrue(message.startsWith("Request registered with id L"));
        assertEquals("PLAN_CHANGE", server.store().leads.get(0).svctype);
        assertEquals("P799", server.store().leads.get(0).plan);
    }
}
