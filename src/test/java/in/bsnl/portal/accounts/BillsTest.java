package in.bsnl.portal.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import in.bsnl.portal.bsnlportal.BillPayActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.fragments.AccountsListFragment;
import in.bsnl.portal.fragments.BillDisplayFragment;
import portal.PortalServer;

/** Bill pay (drawer BILL PAY): the saved accounts, the bill of a landline from the portal, and pay. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {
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
    public void billOfASavedLandlineAndPay() throws Exception {
        AccountsTestSupport.signIn(server);
        AccountsTestSupport.saveAccount("CDR", "0471", "2345678", "9001234567", "Home phone");
        BillPayActivity activity = Robolectric.buildActivity(BillPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BillPayActivity.class)).setup().get();

        activity.onBackPressed();
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof AccountsListFragment
                && ((AccountsListFragment) current(activity)).getListAdapter() != null
                && ((AccountsListFragment) current(activity)).getListAdapter().getCount() == 1));
        ListView list = ((AccountsListFragment) current(activity)).getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof BillDisplayFragment));
        String due = String.valueOf(server.store().bill("0471-2345678", "CDR").get("TOTAL_AMOUNT"));
        assertEquals(due, ((TextView) activity.findViewById(R.id.textViewAmtDue)).getText().toString());

        activity.findViewById(R.id.btnPay).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.offersbmt).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
    }

    private static Fragment current(BillPayActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
