package com.fendatro.smartconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.service.ClientProvisioning;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import in.bsnl.portal.bsnlportal.R;
import server.wifi.WifiServer;

/** A profile the server does not know, and one made for another platform, are refused and leave the SDK as it was. */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningRefusedTest {

    @Test
    public void anUnknownOrForeignProfileIsNotApplied() throws Exception {
        WifiServer server = WifiServer.start(0);
        System.setProperty("wifi.server", server.url());
        Context context = RuntimeEnvironment.getApplication();
        SolleVel.initialize(context.getString(R.string.wifi_sdk_key), context);
        ProvisionSupport.online(context);

        assertEquals(List.of(ClientProvisioning.PROVISION_RESULT_PROFILE_NOT_FOUND), ProvisioningServiceTest.provision(context, "7"));
        // profile 9 is found and downloaded, but it targets another platform
        assertEquals(List.of(ClientProvisioning.PROVISION_RESULT_INVALID_PROFILE), ProvisioningServiceTest.provision(context, "9"));
        assertNotEquals("9", Config.getInstance(context).getProfileID());
        assertEquals(0, ApplicationPrefs.getInstance(context).getAppActivatedState());
        server.stop();
    }
}
