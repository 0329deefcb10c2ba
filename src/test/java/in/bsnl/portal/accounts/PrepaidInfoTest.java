package in.bsnl.portal.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import in.bsnl.portal.bsnlportal.DashboardActivity3;
import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.PrepaidInActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.fragments.AccountAddFragment2;
import in.bsnl.portal.fragments.DataDisplayFragment;
import in.bsnl.portal.fragments.PrepaidInMobileInfoFragment;
import portal.PortalServer;
import portal.Store;

/** Pre-paid info (drawer PRE-PAID INFO): the profiles of two saved numbers, friends and family numbers, the last five calls, the packs; the older add form chooses prepaid there, adds a prepaid number and explains its account field. */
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
        Store.User u = AccountsTestSupport.signIn(server);
        PrepaidInActivity.zoneCode = Store.circle(u.circle)[3]; // what adding the numbers in the user's circle leaves
        AccountsTestSupport.saveAccount("PREPAID", "", "9446000002", "", "Second mobile");
        AccountsTestSupport.saveAccount("PREPAID", "", "9446000001", "", "My mobile");
        PrepaidInActivity other = profile(1);
        PrepaidInActivity activity = profile(0);
        String mobile = number(activity);
        assertEquals(Set.of("9446000001", "9446000002"), Set.of(number(other), mobile));

        activity.findViewById(R.id.bt_ff_details).performClick();
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof DataDisplayFragment));
        assertEquals(server.store().prepaid(mobile).friends.size(), rows(activity));

        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.findViewById(R.id.last_five_transaction_button).performClick();
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof DataDisplayFragment));
        assertEquals(server.store().usageOf(mobile).size(), rows(activity));

        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.findViewById(R.id.stvdetails).performClick();
        Intent stv = shadowOf(activity).getNextStartedActivity();
        DashboardActivity3 packs = Robolectric.buildActivity(DashboardActivity3.class, stv).setup().get();
        assertTrue(AccountsTestSupport.await(() -> packs.findViewById(R.id.ptpid) != null));
        String[] shown = {text(packs, R.id.ptpid), text(packs, R.id.startdates1), text(packs, R.id.planname2), text(packs, R.id.vdesc)};
        String[] pack2 = server.store().prepaid(mobile).packs.get(2), pack3 = server.store().prepaid(mobile).packs.get(3);
        assertEquals(List.of(pack2[0], pack2[4], pack3[0], pack3[1]), List.of(shown));
    }

    @Test
    public void olderAddFormChoosesPrepaidInPrepaidInfoAndAddsAPrepaidNumber() throws Exception {
        Store.User u = AccountsTestSupport.signIn(server);
        PrepaidInActivity activity = Robolectric.buildActivity(PrepaidInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrepaidInActivity.class)).setup().get();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new AccountAddFragment2()).commitNow();
        assertEquals(6, ((Spinner) current(activity).getView().findViewById(R.id.category)).getSelectedItemPosition());

        NavigationDrawerMainActivity home = Robolectric.buildActivity(NavigationDrawerMainActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new AccountAddFragment2()).commitNow();
        View form = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        ((Spinner) form.findViewById(R.id.category)).setSelection(6);
        ((EditText) form.findViewById(R.id.enter_ph_no)).setText("9446000003");
        ((EditText) form.findViewById(R.id.enter_acc_no1)).setText("9446000003");
        form.findViewById(R.id.submit).performClick();
        assertTrue(AccountsTestSupport.await(() -> server.store().findAccount(u.userid, "9446000003", null) != null));
        assertEquals("PREPAID", server.store().findAccount(u.userid, "9446000003", null).svctype);
    }

    @Test
    public void olderAddFormExplainsTheAccountField() throws Exception {
        AccountsTestSupport.signIn(server);
        NavigationDrawerMainActivity home = Robolectric.buildActivity(NavigationDrawerMainActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new AccountAddFragment2()).commitNow();
        home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.info_icon_acc).performClick();
        assertEquals(home.getString(R.string.account_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Opens pre-paid info, taps the saved number at the position and checks its profile against the store. */
    private static PrepaidInActivity profile(int position) throws InterruptedException {
        PrepaidInActivity activity = Robolectric.buildActivity(PrepaidInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrepaidInActivity.class)).setup().get();
        ListView list = ((ListFragment) current(activity)).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof PrepaidInMobileInfoFragment));
        Store.Prepaid profile = server.store().prepaid(number(activity));
        assertEquals(profile.plan, ((TextView) activity.findViewById(R.id.plan_name_value)).getText().toString());
        assertEquals(profile.balance, ((TextView) activity.findViewById(R.id.balance_amount_value)).getText().toString());
        return activity;
    }

    private static String number(PrepaidInActivity a) {
        return ((TextView) a.findViewById(R.id.mobileno_value)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int rows(PrepaidInActivity a) {
        return ((ListView) a.findViewById(R.id.data_display_list)).getAdapter().getCount();
    }

    private static Fragment current(PrepaidInActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
