/*
 * Saves one prepaid number and opens the pre-paid info screen. Tapping its row loads the number's
 * profile from the server. The test then opens the friends-and-family details and, after going
 * back, the last transactions. Each view replaces the fragment in content_frame and is awaited
 * because the data arrives asynchronously. Row counts come from the data_display_list adapter,
 * which both detail views use.
 */
package in.bsnl.portal.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.bsnl.portal.bsnlportal.PrepaidInActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.fragments.DataDisplayFragment;
import in.bsnl.portal.fragments.PrepaidInMobileInfoFragment;
import portal.PortalServer;

/** Pre-paid info (drawer PRE-PAID INFO): a saved number's profile, its friends and family numbers, its last five calls. */
@RunWith(RobolectricTestRunner.class)
public class PrepaidInfoTest {
    private static PortalServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = AccountsTestSupport.startServer();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void profileFriendsAndFamilyAndLastFiveCalls() throws Exception {
        AccountsTestSupport.signIn(server);
        AccountsTestSupport.saveAccount("PREPAID", "", "9446000001", "", "My mobile");
        PrepaidInActivity activity = Robolectric.buildActivity(PrepaidInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrepaidInActivity.class)).setup().get();

        // The first fragment lists the saved number without a wait, so its row is clicked at once.
        ListView list = ((ListFragment) current(activity)).getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof PrepaidInMobileInfoFragment));
        // "Combo 187" is the plan the server returns for 9446000001.
        assertEquals("Combo 187", ((TextView) activity.findViewById(R.id.plan_name_value)).getText().toString());

        activity.findViewById(R.id.bt_ff_details).performClick();
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof DataDisplayFragment));
        // Two is the number of friends-and-family entries the server holds for this number.
        assertEquals(2, rows(activity));

        // popBackStackImmediate returns to the profile at once, so its last-five button can be
        // found.
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.findViewById(R.id.last_five_transaction_button).performClick();
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof DataDisplayFragment));
        // The expected count is read from the server's usage records for the same number instead
        // of being fixed at five.
        assertEquals(server.store().usageOf("9446000001").size(), rows(activity));
    }

    /**
     * Counts the rows in data_display_list, the list both detail fragments fill.
     */
    private static int rows(PrepaidInActivity a) {
        return ((ListView) a.findViewById(R.id.data_display_list)).getAdapter().getCount();
    }

    private static Fragment current(PrepaidInActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
