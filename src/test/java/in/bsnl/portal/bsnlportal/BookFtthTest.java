package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import in.bsnl.portal.fragments.HomeFragmentNew;
import in.bsnl.portal.fragments.MapDragFreeFragment;
import portal.Store;

/**
 * Book a fibre connection from home: circles and districts, the details (a short pincode first), the map, a plan, the OTP, the
 * lead; the home tab's FTTH activation shows nothing before the booking and the booked connection after it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookFtthTest extends ServicesTestSupport {

    @Test
    public void detailsMapPlanOtpLeadActivation() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Store.User user = server.store().findUser("user@example.com");
        app.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE).edit().putString("userid", user.userid)
                .putString("mobileno", user.mobile).commit();
        app.getSharedPreferences("CONTACT_PREFERENCE", Context.MODE_PRIVATE).edit().putString("profilecontactno", user.mobile).commit();
        TextView noBookingMobile = openActivation().findViewById(R.id.tv_ftth_rmn);
        NavigationDrawerMainActivity home = open(NavigationDrawerMainActivity.class, new Intent(app, NavigationDrawerMainActivity.class));
        home.onHomeFragmentInteraction("BookFtthFragment");
        shadowOf(Looper.getMainLooper()).idle();
        Spinner state = home.findViewById(R.id.spi_state);
        Spinner district = home.findViewById(R.id.spi_district);
        waitFor(() -> state.getAdapter() != null && state.getAdapter().getCount() == 5);
        state.setSelection(1);
        waitFor(() -> district.getAdapter() != null && String.valueOf(district.getAdapter().getItem(1)).contains("TAMIL NADU RURAL"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        district.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        type(home, R.id.et_name, "Asha");
        type(home, R.id.et_email, "asha@example.com");
        type(home, R.id.et_address, "12 Beach Road");
        type(home, R.id.et_state, "TAMIL NADU");
        type(home, R.id.et_district, "TAMIL NADU RURAL");
        type(home, R.id.et_pincode, "60001");
        home.findViewById(R.id.butSubmit).performClick();
        assertEquals("Input valid 6 Digit PinCode.", ((EditText) home.findViewById(R.id.et_pincode)).getError().toString());

        type(home, R.id.et_pincode, "600012");
        home.findViewById(R.id.butSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MapDragFreeFragment);
        assertEquals("12 Beach Road", ((TextView) home.findViewById(R.id.txt_address)).getText().toString());
        home.findViewById(R.id.butSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView plans = home.findViewById(R.id.pkg_group);
        waitFor(() -> plans.getChildCount() == 3);
        plans.getChildAt(1).findViewById(R.id.sel_btn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_bbuserid) != null);
        AlertDialog otp = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) otp.findViewById(R.id.et_bbuserid)).setText(server.store().otps.get(user.mobile));
        otp.findViewById(R.id.button_submit_dialog).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_note) != null);
        String lead = server.store().leads.get(0).id;
        assertTrue(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mobile_no_popup)).getText().toString()
                .contains("Reference Id " + lead));
        assertEquals("TN2", server.store().leads.get(0).ssa);
        assertEquals("F599", server.store().leads.get(0).plan);

        FtthActivationNew activation = openActivation();
        waitFor(() -> "Asha".contentEquals(((TextView) activation.findViewById(R.id.tv_ftth_name)).getText()));
        assertEquals(user.mobile, ((TextView) activation.findViewById(R.id.tv_ftth_rmn)).getText().toString());
        assertEquals("12 Beach Road", ((TextView) activation.findViewById(R.id.tv_ftth_address)).getText().toString());
        assertEquals("ORD" + lead, ((TextView) activation.findViewById(R.id.tv_ftth_orderno)).getText().toString());
        assertEquals("", noBookingMobile.getText().toString());
    }

    /** Taps FTTH activation, the third item of the home tab's bottom bar, and opens the screen that it starts. */
    private FtthActivationNew openActivation() {
        NavigationDrawerMainActivity home = open(NavigationDrawerMainActivity.class, new Intent(app, NavigationDrawerMainActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragmentNew dash = (HomeFragmentNew) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Fragment homeTab = dash.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        ((ViewGroup) homeTab.getView().findViewById(R.id.bottomNavigation)).getChildAt(2).performClick();
        return open(FtthActivationNew.class, shadowOf(home).getNextStartedActivity());
    }

    private static void type(NavigationDrawerMainActivity home, int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }
}
