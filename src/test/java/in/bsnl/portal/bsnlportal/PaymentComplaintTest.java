/*
 * Books a payment complaint for a saved account by picking the payment complaint type before the
 * account is chosen. The booking dialog's positive button is pressed first with a five-digit
 * contact number, which must raise the mobile-number error toast, and then with a ten-digit one.
 * After the booking dialog is replaced, the new dialog's message must carry a CMP docket, and the
 * server's first complaint must be of type PAYMENT.
 */
package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Payment complaint, chosen as the complaint type: a saved account, the contact number (a short one first), the booking. */
@RunWith(RobolectricTestRunner.class)
public class PaymentComplaintTest extends ServicesTestSupport {

    @Test
    public void contactNumberThenBooking() throws Exception {
        saveAccount("LANDLINE", "22221111", "22221111", "44");
        ComplaintsActivity screen = open(ComplaintsActivity.class, new Intent(app, ComplaintsActivity.class));
        // Index 1 is the payment type. It is set before the looper idles and the account row is
        // clicked, so the booking dialog that opens is the payment one.
        screen.OnComplaintTypeSelected(1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ListView) screen.findViewById(android.R.id.list)).performItemClick(0);
        AlertDialog booking = ShadowAlertDialog.getLatestAlertDialog();
        EditText contact = booking.findViewById(R.id.et_contactnumber);
        contact.setText("98765");
        booking.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(screen.getString(R.string.mobileno_error), ShadowToast.getTextOfLatestToast());

        contact.setText("9876543210");
        booking.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits on dialog identity, not content, so the message check below reads the dialog that
        // replaced the booking dialog rather than the booking dialog itself.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != booking);
        waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Complaint registered with docket CMP"));
        assertEquals("PAYMENT", server.store().complaints.get(0).type);
    }
}
