/*
 * Runs the hotspot client's registration, call-home and credential steps against a local Wi-Fi
 * server that each test starts on a free port and publishes through the wifi.server system
 * property. The first test gives the phone a subscriber ID and expects registration, call-home and
 * a username/password pair. The second leaves the subscriber ID unset and expects registration to
 * stop before any SMS is sent.
 */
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

import com.talrovel.accuroam.ResultMessages.CallHomeResult;
import com.talrovel.accuroam.ResultMessages.RegistrationResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.wifi.WifiServer;

@RunWith(RobolectricTestRunner.class)
public class AccuroamRegistrationAndCallHomeTest {
    private WifiServer server;
    private Application ctx;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port. Its url() is published in wifi.server, which
        // must be set before the client runs.
        server = WifiServer.start(0);
        System.setProperty("wifi.server", server.url());
        ctx = RuntimeEnvironment.getApplication();
        // Grants phone-state and SMS permissions, so the results below depend on the subscriber ID
        // and the server.
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
    }

    @After
    public void tearDown() {
        // Each test gets its own server, so the property is cleared and that server stopped here.
        System.clearProperty("wifi.server");
        server.stop();
    }

    @Test
    public void registersCallsHomeAndGivesHotspotCredentials() throws Exception {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // A subscriber ID must be present for registration to succeed.
        shadowOf(tm).setSubscriberId("404010123456789");
        Ipass client = new Ipass();

        assertEquals(RegistrationResult.REGISTRATION_SUCCESSFUL, client.register(ctx));
        assertTrue(client.checkIfRegistered(ctx));
        assertEquals(CallHomeResult.CALL_HOME_SUCCESSFUL, client.callHome(ctx));
        UsernamePassword credentials = client.getUsernamePassword(ctx);
        // The credentials come from the server: the username starts with "Xu" and ends with
        // "@wispr.example", and the password has 16 characters.
        assertTrue(credentials.username.startsWith("Xu") && credentials.username.endsWith("@wispr.example"));
        assertEquals(16, credentials.password.length());
    }

    @Test
    public void withoutASimNoRegistrationSmsIsSent() throws Exception {
        // Clears any SMS recorded earlier, so the null check below sees only this register call.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        assertEquals(RegistrationResult.NO_SIM_CARD_PRESENT, new Ipass().register(ctx));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }
}
