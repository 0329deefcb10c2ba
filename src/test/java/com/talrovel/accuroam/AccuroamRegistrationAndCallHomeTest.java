package com.talrovel.accuroam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.fendatro.smartconnect.ProvisionSupport;
import com.fendatro.smartconnect.ProvisioningServiceTest;
import com.fendatro.smartconnect.SolleVel;
import com.sollevel.data.UserPref;
import com.talrovel.accuroam.ResultMessages.CallHomeResult;
import com.talrovel.accuroam.ResultMessages.RegistrationResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import in.bsnl.portal.bsnlportal.R;
import server.wifi.WifiServer;

@RunWith(RobolectricTestRunner.class)
public class AccuroamRegistrationAndCallHomeTest {
    private WifiServer server;
    private Application ctx;

    @Before
    public void setUp() throws Exception {
        server = WifiServer.start(0);
        System.setProperty("wifi.server", server.url());
        ctx = RuntimeEnvironment.getApplication();
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
    }

    @After
    public void tearDown() {
        System.clearProperty("wifi.server");
        server.stop();
    }

    @Test
    public void theOperatorsProfileRegistersTheSimWhoseSubscriberThenCallsHome() throws Exception {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("404010123456789");
        SolleVel.initialize(ctx.getString(R.string.wifi_sdk_key), ctx);
        ProvisionSupport.online(ctx);

        // The provisioning service applies profile 2, whose AccurisParams.XML has the SDK register the SIM with
        // AccuROAM first: an SMS to the profile's short code, then the registration at the profile's server.
        // (the service answers with the registration's result, which the SDK reports first)
        List<String> events = ProvisionSupport.provisionEvents();
        ProvisioningServiceTest.provision(ctx, "2");
        ProvisionSupport.waitFor(() -> events.contains("PROVISION_COMPLETED SUCCESS"));
        assertEquals(List.of("ACCURIS_REGISTRATION NONE", "PROVISION_COMPLETED ACCURIS_REGISTRATION_SUCCESSFUL",
                "DOWNLOADED_RESOURCES SUCCESS", "PROVISION_COMPLETED SUCCESS"), events);
        assertEquals("447700900123", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // the subscriber's hotspot credentials become the user's
        UserPref user = UserPref.getInstance(ctx);
        assertTrue(user.getUserName(), user.getUserName().startsWith("Xu"));
        assertEquals("wispr.example", user.getDomain());
        assertEquals(16, user.getPassword().length());

        // the host app's call home: the server knows the registered subscriber
        Ipass client = new Ipass();
        assertTrue(client.checkIfRegistered(ctx));
        assertEquals(CallHomeResult.CALL_HOME_SUCCESSFUL, client.callHome(ctx));
    }

    @Test
    public void withoutASimNoRegistrationSmsIsSent() throws Exception {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        assertEquals(RegistrationResult.NO_SIM_CARD_PRESENT, new Ipass().register(ctx));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }
}
