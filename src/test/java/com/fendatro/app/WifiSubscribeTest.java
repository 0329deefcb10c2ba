package com.fendatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.WiFiActivity;
import in.bsnl.portal.fragments.WifiSubscribeFragment;

/** Buying a hotspot plan: OTP, the plans, then provisioning hands on to the payment page. */
@RunWith(RobolectricTestRunner.class)
public class WifiSubscribeTest extends WifiTestSupport {

    @Test
    public void otpPlansProvisioningThenPayment() throws Exception {
        WiFiActivity screen = openForm();
        screen.findViewById(R.id.BTN_BUY).performClick();
        waitFor(() -> screen.findViewById(R.id.radioGroup_Packs) != null
                && ((RadioGroup) screen.findViewById(R.id.radioGroup_Packs)).getChildCount() == 3);

        WifiSubscribeFragment.et_mob_otp.setText("wrong");
        screen.findViewById(R.id.BTN_VALIDATE).performClick();
        assertEquals("OTP VALIDATION FAILED ", ShadowToast.getTextOfLatestToast());

        WifiSubscribeFragment.et_mob_otp.setText(portal.store().otps.get(MOBILE));
        screen.findViewById(R.id.BTN_VALIDATE).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent payment = shadowOf(screen).getNextStartedActivity();
        assertEquals("wifi", payment.getStringExtra("svc_type"));
        assertTrue(payment.getStringExtra("url_string"), payment.getStringExtra("url_string").startsWith("phoneNo=" + MOBILE + "&Denom=19&ServiceType=INTWF"));
    }

    @Test
    public void savedContactKeptThroughOtpToPayment() throws Exception {
        WiFiActivity screen = openForm();
        screen.getSharedPreferences("contactPreferences", 0).edit().putString("contactno", MOBILE).putString("emailid", "user@example.com").commit();
        screen.OnValidateClicked("19", "1 Day", "1 Day");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        screen.findViewById(R.id.btn_validate).performClick();
        AlertDialog otp = ShadowAlertDialog.getLatestAlertDialog();
        waitFor(() -> portal.store().otps.get(MOBILE) != null);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) shadowOf(otp).getView()).setText(portal.store().otps.get(MOBILE));
        otp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        String url = shadowOf(screen).getNextStartedActivity().getStringExtra("url_string");
        assertTrue(url, url.startsWith("phoneNo=" + MOBILE + "&Denom=19&ServiceType=INTWF&contactEmail=user%40example.com"));
    }
}
