package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import in.bsnl.portal.fragments.HomeFragmentNewTab1;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.MoviesAdapter_ottbndleimages;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** OTT bundle consent: the signed-in home's consent row of an eligible line opens its bundle details; OTP, then consent. */
@RunWith(RobolectricTestRunner.class)
public class OttBundleConsentTest extends ServicesTestSupport {

    @Test
    @Config(qualifiers = "h1200dp") // the home tab's page doesn't scroll: a tall screen shows its consent row
    public void consentRowThenOtpThenConsent() throws Exception {
        app.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE).edit()
                .putString("userid", server.store().findUser("user@example.com").userid).commit();
        NavigationDrawerMainActivity home = open(NavigationDrawerMainActivity.class, new Intent(app, NavigationDrawerMainActivity.class));
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        waitFor(() -> HomeFragmentNewTab1.recyclerviewshapes_consent.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder row = HomeFragmentNewTab1.recyclerviewshapes_consent.findViewHolderForAdapterPosition(0);
        row.itemView.findViewById(R.id.cehckconsent).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent withDetails = shadowOf(home).getNextStartedActivity();
        assertEquals(BundleActivationNew.class.getName(), withDetails.getComponent().getClassName());
        String line = withDetails.getStringExtra("fthfdbkPhoneno");
        assertEquals("Y", server.store().ottConsent.get(line));
        ArrayList<ListItems> rows = (ArrayList<ListItems>) withDetails.getSerializableExtra("voucherDetailsList");
        assertEquals(5, rows.size());

        BundleActivationNew screen = open(BundleActivationNew.class, withDetails);
        View submit = screen.findViewById(R.id.button1_submit_dialog);
        submit.performClick();
        assertEquals("Please Enter Valid  OTP ", ShadowToast.getTextOfLatestToast());

        String rmn = server.store().line(line).rmn;
        screen.findViewById(R.id.sendotp).performClick();
        waitFor(() -> server.store().otps.containsKey(rmn) && submit.getVisibility() == View.VISIBLE);
        ((EditText) screen.findViewById(R.id.otpnumber)).setText(server.store().otps.get(rmn));
        submit.performClick();
        waitFor(() -> submit.getVisibility() == View.GONE);
    }

    @Test
    public void bundleImagesListTogglesLoadingWithoutViews() {
        new MoviesAdapter_ottbndleimages(new ArrayList<>(), null).showContentOrLoadingIndicator(true);
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void consentRowOfflineClosesLoadingAndSaysNoInternet() throws Exception {
        app.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE).edit()
                .putString("userid", server.store().findUser("user@example.com").userid).commit();
        NavigationDrawerMainActivity home = open(NavigationDrawerMainActivity.class, new Intent(app, NavigationDrawerMainActivity.class));
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        waitFor(() -> HomeFragmentNewTab1.recyclerviewshapes_consent.findViewHolderForAdapterPosition(0) != null);
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int before = ShadowDialog.getShownDialogs().size();
        HomeFragmentNewTab1.recyclerviewshapes_consent.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cehckconsent).performClick();

        assertFalse(ShadowDialog.getShownDialogs().get(before).isShowing()); // the loading dialog
        assertEquals(app.getString(R.string.no_internet_msg), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }
}
