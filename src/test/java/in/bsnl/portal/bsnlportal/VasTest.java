/*
 * Drives VasActivity against the portal server. The circles are fetched first, the first circle is
 * picked from the dialog, and the test waits until the service list has items. It then checks that
 * a service click with no mobile number gives a toast and starts nothing, and that with a number
 * it opens the web page.
 */
package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** VAS from the drawer: pick a circle, the list of services comes, a service opens its web page. */
@RunWith(RobolectricTestRunner.class)
public class VasTest extends ServicesTestSupport {

    @Test
    public void listThenWebPage() throws Exception {
        // The circles are put in Singleton before the screen opens, so the circle dialog has
        // items.
        loadCircles();
        VasActivity screen = open(VasActivity.class, new Intent(app, VasActivity.class));
        // The circle field is waited for, since the screen may build it only after running the
        // looper.
        waitFor(() -> screen.findViewById(R.id.editTextCircle) != null);
        screen.findViewById(R.id.editTextCircle).performClick();
        ListView circles = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listViewCircles);
        // Clicks the first circle; the services list then fills from the server, so the next wait
        // polls its adapter.
        shadowOf(circles).performItemClick(0);
        ListView services = screen.findViewById(android.R.id.list);
        waitFor(() -> services.getAdapter() != null && services.getAdapter().getCount() > 0);

        // With the mobile field still empty, the click is expected to show the toast and start no
        // activity.
        shadowOf(services).performItemClick(0);
        assertEquals("Please Enter A Valid Mobile Number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.editTextMobileNo)).setText("09000000000");
        // The number is typed with a leading 0, yet the URL is expected to end with
        // msisdn=9000000000, so the leading 0 must be dropped.
        shadowOf(services).performItemClick(0);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals("vas", page.getStringExtra("svc_type"));
        assertEquals(true, page.getStringExtra("url_string").endsWith("&msisdn=9000000000"));
    }
}
