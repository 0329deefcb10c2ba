package com.fendatro.smartconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.sollevel.service.ClientProvisioning;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import in.bsnl.portal.bsnlportal.R;
import server.wifi.WifiServer;

/**
 * A URL-driven activation (the provisioning service) is reported to analytics, the result as an event and
 * the profile as a custom dimension; the Google Analytics stand-in keeps the hits.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationAnalyticsTest {

    @Test
    public void anActivationSendsItsResultAndItsProfile() throws Exception {
        WifiServer server = WifiServer.start(0);
        System.setProperty("wifi.server", server.url());
        Context context = RuntimeEnvironment.getApplication();
        SolleVel.initialize(context.getString(R.string.wifi_sdk_key), context);
        ProvisionSupport.online(context);

        assertEquals(List.of(ClientProvisioning.PROVISION_RESULT_SUCCESS), ProvisioningServiceTest.provision(context, "1"));
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        ProvisionSupport.waitFor(() -> hit(analytics, "&cd9") != null);
        Map<String, String> event = hit(analytics, "&cd11");
        assertNotNull(analytics.getHits().toString(), event);
        assertEquals("activation", event.get("&ec"));
        assertEquals("activation_result", event.get("&ea"));
        assertEquals("activated", event.get("&el"));
        assertEquals("&act=1&src=url", event.get("&cd11"));
        assertEquals("1", hit(analytics, "&cd9").get("&cd9"));
        server.stop();
    }

    /** The first kept hit with the parameter. */
    private static Map<String, String> hit(GoogleAnalytics analytics, String param) {
        return analytics.getHits().stream().filter(h -> h.containsKey(param)).findFirst().orElse(null);
    }
}
