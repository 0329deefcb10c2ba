/*
 * Checks the speed offer dialog on the signed-in home, end to end against the portal server
 * started by ServicesTestSupport. It seeds the server store with an open complaint and an offer
 * flag for one line, then saves the user's id so the home opens signed in. It requests an OTP,
 * submits once with the field empty and once with the OTP the server stored, and follows the
 * started LlSppedOffer intent to its alert.
 */
package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.Store;

/** The speed offer of the signed-in home: the offer of a line, its OTP (none entered first), the consent and its remark. */
@RunWith(RobolectricTestRunner.class)
public class SpeedOfferTest extends ServicesTestSupport {

    @Test
    public void offerOtpConsent() throws Exception {
        Store.User user = server.store().findUser("user@example.com");
        app.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE).edit().putString("userid", user.userid).commit();
        Store.Complaint request = new Store.Complaint();
        request.docket = "CMP7";
        request.userid = user.userid;
        request.phone = "4422221111";
        request.status = "OPEN";
        server.store().complaints.add(request);
        // Flags the same line as having an offer.
        server.store().offers.put("4422221111", "Y");

        NavigationDrawerMainActivity home = open(NavigationDrawerMainActivity.class, new Intent(app, NavigationDrawerMainActivity.class));
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab index 1 is the second tab; the dialog appears only after a server reply, so waitFor
        // keeps running the main looper until it is shown.
        waitFor(() -> offerDialog() != null);
        Dialog offer = offerDialog();
        assertEquals("4422221111", ((TextView) offer.findViewById(R.id.offerphone)).getText().toString());
        // The masked number ends in 0000, the last four digits of 9000000000, which is where the
        // OTP goes next.
        assertEquals("******0000", ((TextView) offer.findViewById(R.id.offerrmn)).getText().toString());

        offer.findViewById(R.id.offerotp).performClick();
        waitFor(() -> "OTP sent to 9000000000".equals(ShadowToast.getTextOfLatestToast()));
        // With no OTP entered, the toast is checked straight after the click, with no wait; the
        // text must match exactly, double space included.
        offer.findViewById(R.id.offersbmt).performClick();
        assertEquals("Please Enter Valid  OTP ", ShadowToast.getTextOfLatestToast());
        ((EditText) offer.findViewById(R.id.offerotpnumber)).setText(server.store().otps.get("9000000000"));
        // The OTP typed just before is the one the server recorded for 9000000000 in its store.
        offer.findViewById(R.id.offersbmt).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null
                && LlSppedOffer.class.getName().equals(shadowOf(home).peekNextStartedActivity().getComponent().getClassName()));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("Consent recorded", started.getStringExtra("offersbtrmrk"));
        // Starts LlSppedOffer from that same intent, and idle runs the main looper so the alert it
        // shows exists before it is read.
        Robolectric.buildActivity(LlSppedOffer.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Consent recorded", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ottbndlecnsnt)).getText().toString());
    }

    /**
     * Returns the shown dialog that holds R.id.offerplnname, or null while there is none; waitFor
     * polls on this.
     */
    private static Dialog offerDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.offerplnname) != null) {
                return d;
            }
        }
        return null;
    }
}
