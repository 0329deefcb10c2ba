/*
 * Opens the Wi-Fi form and requests an OTP from the PortalServer. It then submits a wrong OTP and
 * the portal's stored one in turn, checking that only the right one activates the Wi-Fi SDK,
 * reaching status 4, and registers the mobile number as a Wi-Fi device.
 */
package com.fendatro.app;

import static org.junit.Assert.assertEquals;

import com.fendatro.smartconnect.SMCException;
import com.fendatro.smartconnect.SolleVel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.WiFiActivity;
import in.bsnl.portal.fragments.WifiActivateFragment;

/** Activating the device: the portal sends an OTP, the right one brings a token that activates the Wi-Fi SDK. */
@RunWith(RobolectricTestRunner.class)
public class WifiActivationTest extends WifiTestSupport {

    @Test
    public void otpThenSdkActivation() throws Exception {
        WiFiActivity screen = openForm();
        screen.findViewById(R.id.BTN_ACT).performClick();
        // Waits both for the OTP to be stored under MOBILE and for the activate fragment's button
        // to be shown.
        waitFor(() -> portal.store().otps.containsKey(MOBILE) && screen.findViewById(R.id.BTN_ACTIVATE) != null);

        WifiActivateFragment.et_mob_otp.setText("wrong");
        WifiActivateFragment.BTN_ACTIVATE.performClick();
        // A wrong OTP ends in a dialog, and the status stays 0.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(0, SolleVel.getActivationStatus());

        WifiActivateFragment.et_mob_otp.setText(portal.store().otps.get(MOBILE));
        WifiActivateFragment.BTN_ACTIVATE.performClick();
        waitFor(() -> status() == 4);
        assertEquals(MOBILE, portal.store().wifiDevices.keySet().iterator().next());
    }

    /**
     * Wraps the checked SMCException in an AssertionError so status can be used inside a
     * BooleanSupplier lambda.
     */
    private static int status() {
        try {
            return SolleVel.getActivationStatus();
        } catch (SMCException e) {
            throw new AssertionError(e);
        }
    }
}
