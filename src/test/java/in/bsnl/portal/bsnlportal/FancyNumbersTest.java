/*
 * Checks the fancy-number search: the info strip is visible when the screen opens, a search
 * without a circle shows a toast, and after choosing a circle the search dialog's save button
 * fills the number list.
 */
package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Fancy numbers from the drawer: without a circle the search is refused; with one, numbers come. */
@RunWith(RobolectricTestRunner.class)
public class FancyNumbersTest extends ServicesTestSupport {

    @Test
    public void circleThenSearchListsNumbers() throws Exception {
        loadCircles();
        ServiceRequestActivity screen = open(ServiceRequestActivity.class, new Intent(app, ServiceRequestActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        // strip is a static field of the activity, read here without an instance.
        assertEquals(View.VISIBLE, ServiceRequestActivity.strip.getVisibility());
        Spinner circles = screen.findViewById(R.id.spinnerCircle);
        screen.findViewById(R.id.btnSearch).performClick();
        // With no circle chosen the search is refused with this toast instead of running.
        assertEquals("Please select a circle", ShadowToast.getTextOfLatestToast());

        circles.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btnSearch).performClick();
        // The dialog's save button starts the search; numbers arrive asynchronously, so the list
        // is polled.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_save).performClick();
        ListView numbers = screen.findViewById(android.R.id.list);
        waitFor(() -> numbers.getAdapter() != null && numbers.getAdapter().getCount() > 0);
    }
}
