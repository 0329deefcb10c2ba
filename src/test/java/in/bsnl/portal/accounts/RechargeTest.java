package in.bsnl.portal.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.net.URLDecoder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.ScrollableTabsActivity;
import in.bsnl.portal.bsnlportal.webview;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.fragments.Fragment9;
import in.bsnl.portal.fragments.SearchVoucherFragment;
import in.bsnl.portal.others.ListItems;
import portal.PortalServer;
import portal.Store;

/** Recharge of a saved prepaid number: the voucher list of its circle, choosing one, the summary, paying; the search tabs. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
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
    public void chooseAVoucherAndPay() throws Exception {
        RechargeActivity activity = openVoucherPicker(null);
        ListView vouchers = activity.findViewById(R.id.listViewCircles1);
        vouchers.performItemClick(vouchers.getAdapter().getView(3, null, vouchers), 3, 3);
        assertTrue(AccountsTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.continue1) != null));
        AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("187", ((TextView) summary.findViewById(R.id.denomalert)).getText().toString());
        summary.findViewById(R.id.continue1).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(webview.class.getName(), pay.getComponent().getClassName());
        assertEquals("PREPAID", pay.getStringExtra("svc_type"));
        assertTrue(pay.getStringExtra("url_string"), pay.getStringExtra("url_string").startsWith("phoneNo=9446000001&Denom=187&"));

        activity.findViewById(R.id.browseplns).performClick();
        assertTrue(AccountsTestSupport.await(() -> current(activity) instanceof SearchVoucherFragment));
    }

    @Test
    public void wideningTheVoucherFilterListsTheWiderMatchesAgain() throws Exception {
        RechargeActivity activity = openVoucherPicker(null);
        ListView vouchers = activity.findViewById(R.id.listViewCircles1);
        EditText filter = activity.findViewById(R.id.myfilter);
        filter.setText("1");
        assertTrue(AccountsTestSupport.await(() -> vouchers.getAdapter().getCount() == 4));
        filter.setText("19");
        assertTrue(AccountsTestSupport.await(() -> vouchers.getAdapter().getCount() == 1));
        filter.setText("1");
        assertTrue(AccountsTestSupport.await(() -> vouchers.getAdapter().getCount() == 4));
    }

    @Test
    public void planDetailsThatFailSaySo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RechargeActivity.mobileNo = "9446000001";
        RechargeActivity.circleId = "1";
        RechargeActivity.zoneCode = "S";
        RechargeActivity.Preffered_Fragment = "voucherSelectionFragment";
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class, new Intent(app, RechargeActivity.class)).setup().get();
        PortalServer down = PortalServer.start(0);
        down.stop();
        System.setProperty("portal.server", down.url());
        RechargeActivity.selectedPlanId = "1";
        try {
            activity.rechargeDetailsDisplay("9446000001", "PLAN", "PLAN", "Plan", "187", "");
            assertTrue(AccountsTestSupport.await(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            RechargeActivity.selectedPlanId = null;
            System.setProperty("portal.server", server.url());
        }
    }

    @Test
    public void searchingAnAmountListsItsVoucher() throws Exception {
        RechargeActivity activity = openVoucherPicker(null);
        ListView vouchers = activity.findViewById(R.id.listViewCircles1);
        ((EditText) activity.findViewById(R.id.enter_voucher_name)).setText("187");
        activity.findViewById(R.id.btnSubmitVoucherSelection).performClick();
        ListView found = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listViewCircles);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("Combo 187", ((ListItems) found.getAdapter().getItem(0)).getVoucherName());
    }

    @Test
    public void payingAFullTalkVoucherAsksForContactDetailsThenOpensThePayment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store.User u = AccountsTestSupport.signIn(server);
        RechargeActivity.mobileNo = "9446000001";
        RechargeActivity.circleId = "1";
        RechargeActivity.circleCode = "KL";
        RechargeActivity.zoneCode = "S";
        // The plan tabs are opened over the home, whose toolbar title the tabs set.
        Robolectric.buildActivity(NavigationDrawerMainActivity.class, new Intent(app, NavigationDrawerMainActivity.class)).setup();
        ScrollableTabsActivity tabs = Robolectric.buildActivity(ScrollableTabsActivity.class, new Intent(app, ScrollableTabsActivity.class)).setup().get();
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertTrue(AccountsTestSupport.await(() -> fullTalkList(tabs) != null && fullTalkList(tabs).getAdapter() != null));
        ListView vouchers = fullTalkList(tabs);
        assertEquals(2, vouchers.getAdapter().getCount());
        vouchers.performItemClick(vouchers.getAdapter().getView(0, null, vouchers), 0, 0);
        assertTrue(AccountsTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.continue1) != null));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.continue1).performClick();
        AlertDialog contact = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(contact.findViewById(R.id.mobile_no_popup) != null);
        ((EditText) contact.findViewById(R.id.mobile_no_popup)).setText(u.mobile);
        contact.findViewById(R.id.button_save).performClick();
        Intent pay = shadowOf(tabs).getNextStartedActivity();
        assertEquals(webview.class.getName(), pay.getComponent().getClassName());
        String query = pay.getStringExtra("url_string");
        assertTrue(query, query.startsWith("phoneNo=9446000001&Denom=10&") && query.contains("&contactNo=" + u.mobile + "&"));
        assertTrue(query, query.endsWith("&plan_id=" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode));
    }

    /** What "Recharge now" on a saved prepaid number does (PrePaidAdapter, ListAdapter), with the signed-in
     *  user's email or the one given; returns once the six vouchers are listed. */
    private static RechargeActivity openVoucherPicker(String email) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store.User u = AccountsTestSupport.signIn(server);
        CommonUtility.saveProfileUserCredentialToSharedPreference(app, u.mobile, email != null ? email : u.email, u.circle);
        RechargeActivity.mobileNo = "9446000001";
        RechargeActivity.circleId = "1";
        RechargeActivity.circleCode = "KL";
        RechargeActivity.zoneCode = "S";
        RechargeActivity.Preffered_Fragment = "voucherSelectionFragment";
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class, new Intent(app, RechargeActivity.class)).setup().get();
        ListView vouchers = activity.findViewById(R.id.listViewCircles1);
        assertTrue(AccountsTestSupport.await(() -> vouchers.getAdapter() != null && vouchers.getAdapter().getCount() == 6));
        return activity;
    }

    private static ListView fullTalkList(ScrollableTabsActivity tabs) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment9 && f.getView() != null) {
                return f.getView().findViewById(R.id.listViewCircles1);
            }
        }
        return null;
    }

    private static Fragment current(RechargeActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void anEmailWithAPlusReachesThePaymentPageAsSaved() throws Exception {
        RechargeActivity activity = openVoucherPicker("asha+bills@example.in");
        ListView vouchers = activity.findViewById(R.id.listViewCircles1);
        vouchers.performItemClick(vouchers.getAdapter().getView(3, null, vouchers), 3, 3);
        assertTrue(AccountsTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.continue1) != null));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.continue1).performClick();
        String query = shadowOf(activity).getNextStartedActivity().getStringExtra("url_string");
        String email = query.split("&contactEmail=")[1].split("&")[0];
        assertEquals(query, "asha+bills@example.in", URLDecoder.decode(email, "UTF-8"));
    }
}
