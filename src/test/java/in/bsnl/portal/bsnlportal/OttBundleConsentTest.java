/*
 * Follows the OTT bundle consent screen as a notification would open it, with the line number, a
 * mobile number and the notification message as extras. The first instance finishes and starts a
 * next activity that carries a five-row voucher list, and that intent is reused to open the screen
 * again. Submitting with no OTP must show the validation toast. Send-OTP then makes the server
 * store a code for the mobile number, and submitting that code hides the submit button.
 */
package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import in.bsnl.portal.others.ListItems;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The OTT bundle consent screen, opened from the eligibility notification: details, OTP, consent. */
@RunWith(RobolectricTestRunner.class)
public class OttBundleConsentTest extends ServicesTestSupport {

    @Test
    public void detailsThenOtpThenConsent() throws Exception {
        Intent fromNotification = new Intent(app, BundleActivationNew.class)
                .putExtra("fthfdbkPhoneno", "04422221111").putExtra("rmnnew", "9000000000")
                .putExtra("NotificationMessage", "04422221111");
        BundleActivationNew first = open(BundleActivationNew.class, fromNotification);
        // Waiting for the first screen to finish means it has already started the next activity,
        // whose intent is read on the next line.
        waitFor(first::isFinishing);
        Intent withDetails = shadowOf(first).getNextStartedActivity();
        ArrayList<ListItems> rows = (ArrayList<ListItems>) withDetails.getSerializableExtra("voucherDetailsList");
        assertEquals(5, rows.size());

        // The phone and mobile extras are put on the returned intent before it is reopened, so the
        // second screen gets them along with the voucher list whatever the first screen copied.
        BundleActivationNew screen = open(BundleActivationNew.class, withDetails
                .putExtra("fthfdbkPhoneno", "04422221111").putExtra("rmnnew", "9000000000"));
        View submit = screen.findViewById(R.id.button1_submit_dialog);
        submit.performClick();
        assertEquals("Please Enter Valid  OTP ", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.sendotp).performClick();
        // Both conditions must hold before submitting: the code must exist on the server, and the
        // submit button must be visible again.
        waitFor(() -> server.store().otps.containsKey("9000000000") && submit.getVisibility() == View.VISIBLE);
        ((EditText) screen.findViewById(R.id.otpnumber)).setText(server.store().otps.get("9000000000"));
        submit.performClick();
        // A gone submit button is the sign that the consent was accepted.
        waitFor(() -> submit.getVisibility() == View.GONE);
    }
}
