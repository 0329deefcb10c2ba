package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import in.bsnl.portal.abhi.BSNLLoginActivity;
import in.bsnl.portal.abhi.LoginTest;
import in.bsnl.portal.adapter.PrePaidAdapter;
import in.bsnl.portal.fragments.AccountAddFragment_NewDash;
import in.bsnl.portal.fragments.HelpFragment;
import in.bsnl.portal.fragments.HomeFragment;
import in.bsnl.portal.fragments.HomeFragmentNew;
import in.bsnl.portal.fragments.HomeFragmentNewTab1;
import in.bsnl.portal.fragments.HomeFragmentNewTab2;
import in.bsnl.portal.fragments.HomeFragmentNewTab4;
import in.bsnl.portal.fragments.HomeFragmentNewTab5;
import in.bsnl.portal.fragments.ManageAccountsListFragment_NewDash;
import in.bsnl.portal.fragments.ProfileDisplayFragment;
import in.bsnl.portal.others.MoviesAdapter_Imi;
import in.bsnl.portal.others.OffersItemMaster;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The home screens: the guest tiles, every drawer row as guest and signed in, logout, the signed-in home's tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {
    private static PortalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = in.bsnl.portal.accounts.AccountsTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Fragment content(FragmentActivity activity) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String next(Activity activity) {
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void guestTilesOpenTheirScreens() throws Exception {
        NavigationDrawerMainActivity1 home = Robolectric.buildActivity(NavigationDrawerMainActivity1.class).setup().get();
        assertTrue(content(home) instanceof HomeFragment);
        GridView tiles = home.findViewById(R.id.gridViewHomeScreen);
        tiles.performItemClick(null, 3, 3);
        assertEquals(BillPayActivity.class.getName(), next(home));
        carouselShowsTheStandInsBanner(home);

        home = Robolectric.buildActivity(NavigationDrawerMainActivity1.class).setup().get();
        content(home);
        ((GridView) home.findViewById(R.id.gridViewHomeScreen)).performItemClick(null, 7, 7);
        assertEquals(AccountsActivity.class.getName(), next(home));
    }

    /** The carousel's first page: the stand-in's image, and its link from the stand-in's image list. */
    private static void carouselShowsTheStandInsBanner(Activity home) throws Exception {
        View page = ((ViewPager) home.findViewById(R.id.viewPager)).getChildAt(0);
        ImageView banner = page.findViewById(R.id.rewardbanner_points);
        LoginTest.await(() -> banner.getDrawable() != null);
        // the stand-in's placeholders are twice as wide as high
        assertEquals(banner.getDrawable().getIntrinsicWidth(), 2 * banner.getDrawable().getIntrinsicHeight());
        LoginTest.await(() -> {
            page.performClick();
            return Shadows.shadowOf(home).peekNextStartedActivity() != null;
        });
        assertEquals(server.url() + "/offers/17", Shadows.shadowOf(home).getNextStartedActivity().getStringExtra("image_url"));
    }

    @Test
    public void signedInHomeShowsTheTabsAndExitLogsOut() {
        signIn();
        NavigationDrawerMainActivity home = Robolectric.buildActivity(NavigationDrawerMainActivity.class).setup().get();
        assertTrue(content(home) instanceof HomeFragmentNew);
        tapRow(home, "LOGOUT");
        assertEquals(BSNLLoginActivity.class.getName(), next(home));
        assertNull(home.getSharedPreferences("BSNL_PREFERENCE", 0).getString("userid", null));
    }

    private static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("BSNL_PREFERENCE", 0).edit()
                .putString("userid", server.store().findUser("user@example.com").userid).putString("customername", "Demo User").putString("emailid", "user@example.com").commit();
    }

    /** Taps the drawer row that shows the label, as a user does. */
    private static void tapRow(Activity home, String label) {
        ListView drawer = home.findViewById(R.id.listview_drawer);
        ListAdapter rows = drawer.getAdapter();
        for (int position = 0; position < rows.getCount(); position++) {
            TextView name = rows.getView(position, null, drawer).findViewById(R.id.textViewName);
            if (name != null && label.contentEquals(name.getText())) {
                drawer.performItemClick(name, position, rows.getItemId(position));
                return;
            }
        }
        fail("no drawer row " + label);
    }

    /** Each row of the drawer but the last (exit): the screen it starts, or the content it shows. */
    private static void tapEveryRow(NavigationDrawerMainActivity home, Class<?> homeContent) {
        Class<?>[] screens = {homeContent, BillPayActivity.class, RechargeActivity.class, UsageActivity.class,
                AccountsActivity.class, HistoryActivity.class, OffersActivity.class, ServiceRequestActivity.class,
                ComplaintsActivity.class, VasActivity.class, ProfileDisplayFragment.class, HelpFragment.class, webview.class,
                webview.class, PrepaidInActivity.class};
        String[] labels = home.getResources().getStringArray(R.array.nav_drawer_items);
        for (int row = 0; row < screens.length; row++) {
            tapRow(home, labels[row]);
            if (Activity.class.isAssignableFrom(screens[row])) {
                Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
                assertEquals(labels[row], screens[row].getName(), intent.getComponent().getClassName());
                if (screens[row] == webview.class) {
                    assertEquals(labels[row].equals("CINEMA PLUS") ? "billFetchcp" : "billFetch37", intent.getStringExtra("svc_type"));
                }
            } else {
                assertTrue(labels[row], screens[row].isInstance(content(home)));
            }
        }
    }

    @Test
    public void drawerOpensEveryScreenSignedInAndAsGuest() {
        NavigationDrawerMainActivity1 guest = Robolectric.buildActivity(NavigationDrawerMainActivity1.class).setup().get();
        tapEveryRow(guest, HomeFragment.class);
        tapRow(guest, "HELP");
        ListView faq = guest.findViewById(R.id.listViewHelp);
        faq.performItemClick(null, 0, 0);
        Shadows.shadowOf(faq).populateItems();
        assertEquals("Read Less...", ((TextView) faq.getChildAt(0).findViewById(R.id.txtViewReadMore)).getText().toString());
        tapRow(guest, "EXIT");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(guest.isFinishing());

        signIn();
        tapEveryRow(Robolectric.buildActivity(NavigationDrawerMainActivity.class).setup().get(), HomeFragmentNew.class);
    }

    private static Fragment page(HomeFragmentNew dash, TabLayout tabs, int tab) {
        tabs.getTabAt(tab).select();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = dash.getView().findViewById(R.id.view_pager);
        assertEquals(tab, pager.getCurrentItem());
        return dash.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab);
    }

    private static void tap(NavigationDrawerMainActivity home, Fragment page, int button, Class<?> screen) {
        page.getView().findViewById(button).performClick();
        assertEquals(screen.getName(), next(home));
    }

    @Test
    public void signedInHomeTabsOpenTheirScreens() throws Exception {
        signIn();
        NavigationDrawerMainActivity home = Robolectric.buildActivity(NavigationDrawerMainActivity.class).setup().get();
        HomeFragmentNew dash = (HomeFragmentNew) content(home);
        TabLayout tabs = dash.getView().findViewById(R.id.tab_layout);

        Fragment homeTab = page(dash, tabs, 0);
        assertTrue(homeTab instanceof HomeFragmentNewTab4);
        tap(home, homeTab, R.id.qukusge1, UsageActivity.class);
        tap(home, homeTab, R.id.allpay, HistoryActivity.class);
        ((BottomNavigationView) homeTab.getView().findViewById(R.id.navigationView)).setSelectedItemId(R.id.navigation_history1);
        assertEquals(ComplaintsActivity.class.getName(), next(home));
        homeTab.getView().findViewById(R.id.fiberbillpay).performClick();
        Dialog fibre = ShadowDialog.getLatestDialog();
        ((EditText) fibre.findViewById(R.id.std_no_popup)).setText("0471");
        ((EditText) fibre.findViewById(R.id.phono_id_popup)).setText("2345678");
        fibre.findViewById(R.id.button_save).performClick();
        LoginTest.await(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
        Intent pay = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(webview.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("url_string").startsWith("msg=0471-2345678|9001234567|"));

        Fragment accounts = page(dash, tabs, 1);
        assertTrue(accounts instanceof HomeFragmentNewTab1);
        tap(home, accounts, R.id.ottbndleact, OttBundleScheme.class);
        tap(home, accounts, R.id.webpince, webviewpinacal.class);

        Fragment mobile = page(dash, tabs, 2);
        assertTrue(mobile instanceof HomeFragmentNewTab5);
        TextView plan = mobile.getView().findViewById(R.id.preplanname);
        LoginTest.await(() -> "Combo 187".contentEquals(plan.getText()));
        tap(home, mobile, R.id.qukactns1, AccountsActivity.class);
        assertTrue(page(dash, tabs, 4) instanceof HomeFragmentNewTab5);

        Fragment manage = page(dash, tabs, 3);
        assertTrue(manage instanceof ManageAccountsListFragment_NewDash);
        manage.getView().findViewById(R.id.textView6).performClick();
        assertTrue(content(home) instanceof AccountAddFragment_NewDash);
    }

    @Test
    public void fibreBillPayOfANumberWithoutABillOpensNoPayment() throws Exception {
        signIn();
        NavigationDrawerMainActivity home = Robolectric.buildActivity(NavigationDrawerMainActivity.class).setup().get();
        HomeFragmentNew dash = (HomeFragmentNew) content(home);
        Fragment homeTab = page(dash, dash.getView().findViewById(R.id.tab_layout), 0);
        homeTab.getView().findViewById(R.id.fiberbillpay).performClick();
        Dialog fibre = ShadowDialog.getLatestDialog();
        ((EditText) fibre.findViewById(R.id.std_no_popup)).setText("0471");
        ((EditText) fibre.findViewById(R.id.phono_id_popup)).setText("7654321");
        fibre.findViewById(R.id.button_save).performClick();
        assertFalse(fibre.isShowing());
        LoginTest.await(() -> "Data Unavaialable".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(home));
    }

    @Test
    public void postpaidTabShowsTheTariffOfItsZone() throws Exception {
        // nothing in the app opens this tab: it is shown in the signed-in home, as the other tabs are
        signIn();
        NavigationDrawerMainActivity home = Robolectric.buildActivity(NavigationDrawerMainActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeFragmentNewTab2()).commitNow();
        RecyclerView plans = home.findViewById(R.id.recyclerviewshapesgsm);
        LoginTest.await(() -> plans.getChildCount() > 0);
        // the request names zone S and circle AP: the stand-in's two plans of zone S
        assertEquals(2, plans.getAdapter().getItemCount());
        View first = plans.getChildAt(0);
        assertEquals("PLAN325", ((TextView) first.findViewById(R.id.lets_go_tv)).getText().toString());
        assertEquals("325", ((TextView) first.findViewById(R.id.postfmc)).getText().toString());
        assertEquals("Postpaid plan of circle AP", ((TextView) first.findViewById(R.id.postremarhs)).getText().toString());
    }

    @Test
    public void mobileTabOfAUserWithoutAPrepaidNumberShowsNoPlan() throws Exception {
        // a new user, as registration adds one: no prepaid number
        String userid = server.store().addUser("New User", "new@example.com", "9000000055", "secret", "KL").userid;
        RuntimeEnvironment.getApplication().getSharedPreferences("BSNL_PREFERENCE", 0).edit().putString("userid", userid).commit();
        NavigationDrawerMainActivity home = Robolectric.buildActivity(NavigationDrawerMainActivity.class).setup().get();
        HomeFragmentNew dash = (HomeFragmentNew) content(home);
        TabLayout tabs = dash.getView().findViewById(R.id.tab_layout);

        TextView plan = page(dash, tabs, 2).getView().findViewById(R.id.preplanname);
        page(dash, tabs, 3);
        tabs.getTabAt(2).select();
        // back on the tab, its profile is asked for again; until the answer it shows NA
        assertEquals("NA", plan.getText().toString());
        LoginTest.await(() -> !"NA".contentEquals(plan.getText()));
        assertEquals("", plan.getText().toString());
    }

    @Test
    public void drawerChecksTheTappedRow() {
        NavigationDrawerMainActivity1 guest = Robolectric.buildActivity(NavigationDrawerMainActivity1.class).setup().get();
        tapRow(guest, "ACCOUNTS");
        ListView drawer = guest.findViewById(R.id.listview_drawer);
        assertEquals("ACCOUNTS", ((TextView) drawer.getAdapter().getView(drawer.getCheckedItemPosition(), null, drawer)
                .findViewById(R.id.textViewName)).getText().toString());

        signIn();
        NavigationDrawerMainActivity home = Robolectric.buildActivity(NavigationDrawerMainActivity.class).setup().get();
        tapRow(home, "ACCOUNTS");
        drawer = home.findViewById(R.id.listview_drawer);
        assertEquals("ACCOUNTS", ((TextView) drawer.getAdapter().getView(drawer.getCheckedItemPosition(), null, drawer)
                .findViewById(R.id.textViewName)).getText().toString());
    }

    @Test
    public void repeatingTheLastRechargeOpensOnePaymentScreen() throws Exception {
        signIn();
        // the last recharge of the prepaid number, as a paid recharge leaves it at the portal
        server.store().addTxn(null, "9446000001", "GSM", "187", "Success", "PP");
        NavigationDrawerMainActivity1 home = Robolectric.buildActivity(NavigationDrawerMainActivity1.class).setup().get();
        assertTrue(content(home) instanceof HomeFragment);
        RecyclerView cards = home.findViewById(R.id.recyclerview_pp);
        LoginTest.await(() -> cards.getChildCount() > 0);
        cards.getChildAt(0).findViewById(R.id.but_paynow_ppf).performClick();
        ListView items = listIn(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        items.performItemClick(null, 0, items.getAdapter().getItemId(0));
        LoginTest.await(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
        int payments = 0;
        for (Intent started; (started = Shadows.shadowOf(home).getNextStartedActivity()) != null; ) {
            if (webview.class.getName().equals(started.getComponent().getClassName())) {
                payments++;
                assertTrue(started.getStringExtra("url_string").startsWith("phoneNo=9446000001&Denom=187&"));
            }
        }
        assertEquals(1, payments);
    }

    @Test
    public void aVoucherChosenOnThePrepaidCardsWithNoOneListeningIsIgnored() {
        OffersItemMaster offer = new OffersItemMaster();
        offer.setDenom("187");
        new PrePaidAdapter(new ArrayList<>(), RuntimeEnvironment.getApplication()).alertDialogCircleList(offer);
    }

    @Test
    public void voucherTilesTogglingLoadingWithoutViewsAndChosenWithNoTypeReachTheListener() {
        String[] amount = new String[1];
        MoviesAdapter_Imi tiles = new MoviesAdapter_Imi(new ArrayList<>(), (mobno, vtype, vcat, vname, vamount, info) -> amount[0] = vamount);
        tiles.showContentOrLoadingIndicator(true);
        OffersItemMaster offer = new OffersItemMaster();
        offer.setDenom("187");
        tiles.alertDialogCircleList(offer);
        assertEquals("187", amount[0]);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((android.view.ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void aLandlineThatFailsTheChecksIsNotSaved() throws Exception {
        signIn();
        NavigationDrawerMainActivity home = Robolectric.buildActivity(NavigationDrawerMainActivity.class).setup().get();
        AccountAddFragment_NewDash add = new AccountAddFragment_NewDash();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, add).commitNow();
        ((EditText) add.getView().findViewById(R.id.enter_std_code)).setText("0471");
        ((EditText) add.getView().findViewById(R.id.enter_ph_no)).setText("23");
        add.getView().findViewById(R.id.submit).performClick();

        android.database.sqlite.SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("USER_ACCOUNTS_DB", 0, null);
        android.database.Cursor rows = db.rawQuery("SELECT * FROM USER_ACCOUNTS WHERE SVC_TYPE = 'LANDLINE1'", null);
        assertEquals(0, rows.getCount());
        rows.close();
        db.close();
    }
}
