/*
 * Reserves a listed fancy number in two steps. After a circle is chosen and a search run, the
 * first listed number's dialog sends a reserve request for the contact number, which makes the
 * server store an OTP under that number. The same dialog then takes that OTP, and the test waits
 * until the server records the number as reserved for the contact number.
 */
package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A listed fancy number is reserved: the PIN that the reserve request sends confirms it for the contact number. */
@RunWith(RobolectricTestRunner.class)
public class FancyNumberReserveTest extends ServicesTestSupport {

    @Test
    public void reserveWithPin() throws Exception {
        // Seeds the circle data through the shared support before the screen reads it.
        loadCircles();
        ServiceRequestActivity screen = open(ServiceRequestActivity.class, new Intent(app, ServiceRequestActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) screen.findViewById(R.id.spinnerCircle)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Search first opens a dialog; its save button runs the actual search, whose results fill
        // the list asynchronously.
        screen.findViewById(R.id.btnSearch).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_save).performClick();
        ListView numbers = screen.findViewById(android.R.id.list);
        waitFor(() -> numbers.getAdapter() != null && numbers.getAdapter().getCount() > 0);

        shadowOf(numbers).performItemClick(0);
        AlertDialog reserve = ShadowAlertDialog.getLatestAlertDialog();
        // The number shown in the dialog is kept because the server store keys reservations by it.
        String number = ((TextView) reserve.findViewById(R.id.tv_numbertoreserve)).getText().toString();
        ((EditText) reserve.findViewById(R.id.et_contactnumber)).setText("9876543210");
        // Sends the reserve request; the wait below holds until the server has stored an OTP for
        // the contact number.
        reserve.findViewById(R.id.button_save1).performClick();
        waitFor(() -> server.store().otps.containsKey("9876543210"));
        // A newer dialog appears once the reply is handled; the OTP is still entered in the
        // original reserve dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != reserve);

        ((EditText) reserve.findViewById(R.id.et_otp)).setText(server.store().otps.get("9876543210"));
        // The same dialog's save button sends the OTP; the reservation only appears in the store
        // after that.
        reserve.findViewById(R.id.button_save).performClick();
        waitFor(() -> server.store().reserved.containsKey(number));
        // The reservation maps the reserved number to the contact number typed earlier.
        assertEquals("9876543210", server.store().reserved.get(number));
    }
}
