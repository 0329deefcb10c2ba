package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import in.bsnl.portal.fragments.HomeFragmentNew;
import portal.Store;

/** Landline to FTTH from the home tab: the line, circle and district, the user name (missing first), a plan, the OTP, the lead. */
@RunWith(RobolectricTestRunner.class)
public class LandlineToFtthTest extends ServicesTestSupport {

    @Test
    public void lineDetailsPlanOtpLead() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Store.User user = server.store().findUser("user@example.com");
        app.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE).edit().putString("userid", user.userid)
                .putString("mobileno", user.mobile).commit();
        app.getSharedPreferences("CONTACT_PREFERENCE", Context.MODE_PRIVATE).edit().putString("profilecontactno", "9876543210").commit();
        NavigationDrawerMainActivity home = open(NavigationDrawerMainActivity.class, new Intent(app, NavigationDrawerMainActivity.class));
        HomeFragmentNew dash = (HomeFragmentNew) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment homeTab = dash.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        homeTab.getView().findViewById(R.id.trackfbrnw).performClick();
        AlertDialog line = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) line.findViewById(R.id.std_no_popup)).setText("044");
        ((EditText) line.findViewById(R.id.phono_id_popup)).setText("22221111");
        line.findViewById(R.id.button_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Spinner state = home.findViewById(R.id.spi_state);
        Spinner district = home.findViewById(R.id.spi_district);
        waitFor(() -> state.getAdapter() != null && state.getAdapter().getCount() == 5 && district.getAdapter() != null);
        state.setSelection(1);
        waitFor(() -> district.getAdapter() != null && String.valueOf(district.getAdapter().getItem(1)).contains("TAMIL NADU RURAL"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((EditText) home.findViewById(R.id.et_name)).setText("Asha");
        View submit = home.findViewById(R.id.butSubmit);
        submit.performClick();
        assertEquals("Please Enter User Name Field", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.et_bbusrid)).setText("asha_bb");
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView plans = home.findViewById(R.id.pkg_group);
        waitFor(() -> plans.getChildCount() == 3);
        plans.getChildAt(0).findViewById(R.id.sel_btn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_bbuserid) != null);
        AlertDialog otp = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) otp.findViewById(R.id.et_bbuserid)).setText(server.store().otps.get("9876543210"));
        otp.findViewById(R.id.button_submit_dialog).performClick();
        waitFor(() -> !server.store().leads.isEmpty() && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_note) != null);
        Store.Lead lead = server.store().leads.get(0);
        assertTrue(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mobile_no_popup)).getText().toString().contains(lead.id));
        assertEquals("TN", lead.circle);
        assertEquals("F449", lead.plan);
    }
}
