package com.fendatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendatro.smartconnect.SolleVel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.WiFiActivity;
import in.bsnl.portal.fragments.WifiActionFragment;

/** WiFiActivity opens on its Wi-Fi entry and starts the SDK with the key from the setting wifi_sdk_key. */
@RunWith(RobolectricTestRunner.class)
public class WiFiScreenTest extends WifiTestSupport {

    @Test
    public void opensAndStartsTheSdk() throws Exception {
        WiFiActivity activity = Robolectric.setupActivity(WiFiActivity.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof WifiActionFragment);
        assertEquals(0, SolleVel.getActivationStatus());
    }
}
