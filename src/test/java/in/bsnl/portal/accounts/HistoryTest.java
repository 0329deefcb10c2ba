package in.bsnl.portal.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import in.bsnl.portal.bsnlportal.HistoryActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.fragments.HistoryDisplayFragment;
import in.bsnl.portal.fragments.TxnHistoryListFragment1;
import in.bsnl.portal.others.ListAdapter;
import portal.PortalServer;
import portal.Store;

/** History (drawer HISTORY): a saved landline's and FTTH line's successful payments, then their failed ones; the user's all-transactions list in recharge. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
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
    public void successAndFailedPaymentsOfASavedLandline() throws Exception {
        showsOneSuccessAndOneFailure("CDR", "2345678", "9001234567", "Home phone");
    }

    @Test
    public void reopenedAccountShowsItsPaymentsOnce() throws Exception {
        Store.User u = AccountsTestSupport.signIn(server);
        AccountsTestSupport.saveAccount("CDR", "0471", "2345670", "9001234570", "Office phone");
        server.store().addTxn(u.userid, "0471-2345670", "CDR", "700", "Success", "CF");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)).setup().get();

        clickFirstRow(activity);
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof HistoryDisplayFragment));
        activity.onBackPressed();
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof ListFragment));
        clickFirstRow(activity);
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof HistoryDisplayFragment));
        assertEquals(1, HistoryActivity.payListAdapter.getCount());
    }

    @Test
    public void successAndFailedPaymentsOfASavedFtthLine() throws Exception {
        showsOneSuccessAndOneFailure("FTTH", "2345699", "9001234599", "Fibre");
    }

    /** A saved line with one paid and one failed payment: each history tab lists one. */
    private static void showsOneSuccessAndOneFailure(String svc, String phone, String account, String nick) throws Exception {
        Store.User u = AccountsTestSupport.signIn(server);
        AccountsTestSupport.saveAccount(svc, "0471", phone, account, nick);
        server.store().addTxn(u.userid, "0471-" + phone, svc, "500", "Success", "CF");
        server.store().addTxn(u.userid, "0471-" + phone, svc, "300", "Failed", "CF");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)).setup().get();

        clickFirstRow(activity);
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof HistoryDisplayFragment));
        assertEquals(1, HistoryActivity.payListAdapter.getCount());

        ((com.google.android.material.tabs.TabLayout) activity.findViewById(R.id.history_tabs)).getTabAt(1).select();
        AccountsTestSupport.await(() -> current(activity) instanceof ListFragment);
        clickFirstRow(activity);
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof HistoryDisplayFragment));
        assertEquals(1, HistoryActivity.txnListAdapter.getCount());
    }

    @Test
    public void allTransactionsLoadingDialogStaysClosedOnReturn() throws Exception {
        Store.User u = AccountsTestSupport.signIn(server);
        server.store().addTxn(u.userid, "0471-2345611", "CDR", "500", "Success", "CF");
        ActivityController<RechargeActivity> recharge = allTransactions();
        Dialog loading = ShadowDialog.getLatestDialog();
        ListView list = recharge.get().findViewById(android.R.id.list);
        // the CF fetch, the one that always closes the dialog, has listed its payment
        assertTrue(AccountsTestSupport.await(() -> !loading.isShowing() && list.getAdapter() != null && !list.getAdapter().isEmpty()));

        recharge.pause().resume(); // the user comes back to the screen
        assertFalse(loading.isShowing());
    }

    @Test
    public void allTransactionsLeftBeforeTheAnswersPublishNoList() throws Exception {
        Store.User u = AccountsTestSupport.signIn(server);
        server.store().addTxn(u.userid, "0471-2345612", "CDR", "500", "Success", "CF");
        ActivityController<RechargeActivity> recharge = allTransactions();
        ListAdapter shown = HistoryActivity.txnListAdapter;
        ShadowDialog.getLatestDialog().cancel(); // back closes the loading dialog
        recharge.pause().stop().destroy(); // back again leaves the screen

        assertFalse(AccountsTestSupport.await(() -> HistoryActivity.txnListAdapter != shown));
        assertSame(shown, HistoryActivity.txnListAdapter);
    }

    @Test
    public void allTransactionsListedOnceOnComingBack() throws Exception {
        Store.User u = AccountsTestSupport.signIn(server);
        server.store().addTxn(u.userid, "0471-2345613", "CDR", "500", "Success", "CF");
        int rows = server.store().txnsOf(null, u.userid, "CF").size() + server.store().txnsOf(null, u.userid, "CM").size()
                + server.store().txnsOf(null, u.userid, "PP").size();
        ActivityController<RechargeActivity> recharge = allTransactions();
        assertTrue(AccountsTestSupport.await(() -> listed(recharge) == rows));

        // another screen over the list, then back to it
        FragmentManager screens = recharge.get().getSupportFragmentManager();
        screens.beginTransaction().replace(R.id.content_frame, new Fragment()).addToBackStack(null).commit();
        screens.executePendingTransactions();
        screens.popBackStackImmediate();
        assertTrue(AccountsTestSupport.await(() -> listed(recharge) >= rows));
        assertEquals(rows, listed(recharge));
    }

    private static int listed(ActivityController<RechargeActivity> recharge) {
        ListView list = recharge.get().findViewById(android.R.id.list);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The user's transactions of all verticals, in the recharge screen that hosts that list. */
    private static ActivityController<RechargeActivity> allTransactions() {
        ActivityController<RechargeActivity> recharge = Robolectric.buildActivity(RechargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)).setup();
        recharge.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new TxnHistoryListFragment1()).commitNow();
        return recharge;
    }

    private static Fragment current(HistoryActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void clickFirstRow(HistoryActivity a) {
        ListView list = ((ListFragment) current(a)).getListView();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.performItemClick(list.getChildAt(0) != null ? list.getChildAt(0) : list.getAdapter().getView(0, null, list), 0, 0);
    }
}
