/*
 * Makes the activation's answer name a profile the local server no longer serves. It then checks
 * three things: the failure reaches the listener as code -1 with no message, the activation status
 * stays 0, and the stored profile id is not 1.
 */
package com.fendatro.smartconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.sollevel.data.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.bsnl.portal.bsnlportal.R;
import server.wifi.ProvisionHandlers;
import server.wifi.WifiServer;

/** The profile that the activation's answer names cannot be downloaded: the activation fails and nothing is applied. */
@RunWith(RobolectricTestRunner.class)
public class ActivationDownloadFailedTest {

    @Test
    public void aProfileThatCannotBeDownloadedFailsTheActivation() throws Exception {
        WifiServer server = WifiServer.start(0);
        System.setProperty("wifi.server", server.url());
        Context context = RuntimeEnvironment.getApplication();
        SolleVel.initialize(context.getString(R.string.wifi_sdk_key), context);

        // Must run before activate; from then on the server has no profile 1 to hand out.
        ProvisionHandlers.withdraw("1");
        assertEquals("onFail -1 null", ProvisionSupport.activate(server, "9400000005"));
        assertEquals(0, SolleVel.getActivationStatus());
        assertNotEquals("1", Config.getInstance(context).getProfileID());
        server.stop();
    }
}
