package in.bsnl.portal.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import in.bsnl.portal.bsnlportal.AccountsActivity;
import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.fragments.AccountAddFragment;
import in.bsnl.portal.fragments.AccountAddFragment1;
import in.bsnl.portal.fragments.EditAccount;
import in.bsnl.portal.fragments.ManageAccountsListFragment;
import in.bsnl.portal.fragments.UpdateAccountFragment;
import in.bsnl.portal.others.ListItems;
import portal.PortalServer;
import portal.Store;

/** Manage accounts (drawer ACCOUNTS): the list, adding a landline after its bill check (an unknown one is refused), editing its nickname, deleting it; the home tab's add form adds a landline; the edit form adds a landline, a WINGS number and a prepaid number. */
@RunWith(RobolectricTestRunner.class)
public class ManageAccountsTest {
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
    public void addEditAndDeleteALandline() throws Exception {
        AccountsTestSupport.signIn(server);
        AccountsTestSupport.saveAccount("PREPAID", "", "9446000001", "", "My mobile");
        AccountsActivity activity = Robolectric.buildActivity(AccountsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountsActivity.class)).setup().get();
        assertEquals(1, list(activity).getListAdapter().getCount());

        activity.findViewById(R.id.add_account_button).performClick();
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof AccountAddFragment));
        View form = current(activity).getView();
        ((Spinner) form.findViewById(R.id.category)).setSelection(0);
        ((EditText) form.findViewById(R.id.enter_std_code)).setText("0471");
        form.findViewById(R.id.submit).performClick();
        assertEquals(activity.getString(R.string.phoneno_error), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.enter_ph_no)).setText("2345670");
        form.findViewById(R.id.submit).performClick();
        assertTrue(AccountsTestSupport.await(() -> activity.getString(R.string.invalid_details_error).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(current(activity) instanceof AccountAddFragment);

        ((EditText) form.findViewById(R.id.enter_ph_no)).setText("2345678");
        form.findViewById(R.id.submit).performClick();
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof ManageAccountsListFragment
                && list(activity).getListAdapter().getCount() == 2));
        assertEquals("0471-2345678", row(activity, 0).getPhno());

        list(activity).onContextItemSelected(contextItem(R.id.action_edit, 0));
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof UpdateAccountFragment));
        ((EditText) current(activity).getView().findViewById(R.id.editTextCustomerName)).setText("Office line");
        current(activity).getView().findViewById(R.id.btnUpdate).performClick();
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof ManageAccountsListFragment));
        assertEquals("Office line", row(activity, 0).getName());

        list(activity).onContextItemSelected(contextItem(R.id.action_delete, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AccountsTestSupport.await(() -> list(activity).getListAdapter().getCount() == 1));
        assertEquals("PREPAID", row(activity, 0).getService());
    }

    @Test
    public void mobileWithAWrongOtpIsNotSaved() throws Exception {
        AccountsTestSupport.signIn(server);
        AccountsActivity activity = Robolectric.buildActivity(AccountsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountsActivity.class)).setup().get();
        int before = list(activity).getListAdapter().getCount();
        activity.findViewById(R.id.add_account_button).performClick();
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof AccountAddFragment));
        View form = current(activity).getView();
        ((Spinner) form.findViewById(R.id.category)).setSelection(3);
        assertTrue(AccountsTestSupport.await(() -> form.findViewById(R.id.editTextOtp).getVisibility() == View.VISIBLE));
        ((EditText) form.findViewById(R.id.enter_ph_no)).setText("9446098765");
        ((EditText) form.findViewById(R.id.editTextOtp)).setText("1234");
        form.findViewById(R.id.submit).performClick();

        // The mobile form hands over to the self-care app's dialog and saves nothing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_save) != null);
        activity.onBackPressed();
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof ManageAccountsListFragment));
        assertEquals(before, list(activity).getListAdapter().getCount());
    }

    @Test
    public void homeTabAddFormAddsALandline() throws Exception {
        Store.User u = AccountsTestSupport.signIn(server);
        NavigationDrawerMainActivity home = Robolectric.buildActivity(NavigationDrawerMainActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new AccountAddFragment1()).commitNow();
        View form = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        ShadowLooper.idleMainLooper(); // laid out: the category list shows its first choice, landline
        ((EditText) form.findViewById(R.id.enter_std_code)).setText("0471");
        ((EditText) form.findViewById(R.id.enter_ph_no)).setText("2345679");
        form.findViewById(R.id.submit).performClick();
        assertTrue(AccountsTestSupport.await(() -> server.store().findAccount(u.userid, "04712345679", null) != null));
    }

    @Test
    public void editFormAddsALandlineAfterItsBillCheck() throws Exception {
        AccountsTestSupport.signIn(server);
        View form = editForm(0);
        ((EditText) form.findViewById(R.id.enter_std_code)).setText("0471");
        ((EditText) form.findViewById(R.id.enter_ph_no)).setText("2345678");
        form.findViewById(R.id.submit).performClick();
        assertTrue(AccountsTestSupport.await(() -> "CDR".equals(savedType("2345678"))));
    }

    @Test
    public void editFormAddsAWingsNumberAfterItsBillCheck() throws Exception {
        AccountsTestSupport.signIn(server);
        View form = editForm(7);
        ((EditText) form.findViewById(R.id.enter_ph_no)).setText("4712345678");
        form.findViewById(R.id.submit).performClick();
        assertTrue(AccountsTestSupport.await(() -> "WINGS".equals(savedType("4712345678"))));
    }

    @Test
    public void editFormAddsAPrepaidNumber() throws Exception {
        AccountsTestSupport.signIn(server);
        View form = editForm(6);
        ((EditText) form.findViewById(R.id.enter_ph_no)).setText("9446000003");
        ((EditText) form.findViewById(R.id.enter_acc_no)).setText("9446000003");
        form.findViewById(R.id.submit).performClick();
        assertEquals("PREPAID", savedType("9446000003"));
    }

    /** The account edit form, shown in the accounts screen with the category chosen. */
    private static View editForm(int category) {
        AccountsActivity activity = Robolectric.buildActivity(AccountsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountsActivity.class)).setup().get();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new EditAccount()).commitNow();
        View form = current(activity).getView();
        ShadowLooper.idleMainLooper();
        ((Spinner) form.findViewById(R.id.category)).setSelection(category);
        ShadowLooper.idleMainLooper(); // the category's fields are set up
        return form;
    }

    /** SVC_TYPE of the saved account with the number, or null. */
    private static String savedType(String phone) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
        try (Cursor c = db.rawQuery("SELECT SVC_TYPE FROM USER_ACCOUNTS WHERE PHONE_NO = ?", new String[] {phone})) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    private static Fragment current(AccountsActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static ManageAccountsListFragment list(AccountsActivity a) {
        return (ManageAccountsListFragment) current(a);
    }

    private static ListItems row(AccountsActivity a, int position) {
        return (ListItems) list(a).getListAdapter().getItem(position);
    }

    /** The item of the list's long-press menu for a row. */
    private static RoboMenuItem contextItem(int id, int position) {
        return new RoboMenuItem(id) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
    }
}
