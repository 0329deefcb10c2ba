/*
 * Drives the landline service-complaint flow on the complaints screen against the test server. The
 * saved account's row is clicked, and the service-issue option opens a SweetAlert prompt whose
 * cancel button books the complaint. Pressing that button a second time must be refused, and the
 * server must still hold exactly one complaint. The docket read from the server's store is then
 * compared with the one the tracking dialog shows after the confirm button is pressed. The content
 * helper reads the newest dialog's text so the waits can match messages across the dialogs that
 * follow one another.
 */
package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Landline complaint from the complaints screen: book a service complaint, a second one is refused, then track it. */
@RunWith(RobolectricTestRunner.class)
public class LandlineComplaintTest extends ServicesTestSupport {

    @Test
    public void bookRefuseSecondThenTrack() throws Exception {
        saveAccount("LANDLINE1", "22221111", "22221111", "44");
        ComplaintsActivity screen = open(ComplaintsActivity.class, new Intent(app, ComplaintsActivity.class));
        // Idling the main looper lets the screen put the saved account into its list before row 0
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView accounts = screen.findViewById(android.R.id.list);
        shadowOf(accounts).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.serviceIssue).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        waitFor(() -> content().startsWith("Complaint registered. Docket number CMP"));
        String docket = server.store().complaints.get(0).docket;

        // The same prompt object is reused, so the second booking is sent for the same line as the
        // first, and the server must refuse it.
        prompt.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        waitFor(() -> content().contains("request is already present"));
        assertEquals(1, server.store().complaints.size());

        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.createddate) != null);
        TextView id = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textViewCallDuration);
        assertEquals(docket, id.getText().toString());
    }

    /**
     * Returns the message text of the latest dialog only when that dialog is a SweetAlertDialog
     * that has a content view, and an empty string otherwise, so the startsWith and contains
     * checks inside waitFor return false instead of throwing while another dialog is on top.
     */
    private static String content() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView text = d instanceof SweetAlertDialog ? d.findViewById(cn.pedant.SweetAlert.R.id.content_text) : null;
        return text == null ? "" : text.getText().toString();
    }
}
