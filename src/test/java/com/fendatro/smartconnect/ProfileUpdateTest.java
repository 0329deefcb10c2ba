/*
 * Activates, publishes version 2 of profile 1 on the server and lets an online event trigger an
 * update check, which should install version 2 with one directory. A second, immediate check
 * reports PROFILE_UP_TO_DATE and no SUCCESS. A third, made after the server stops, ends in
 * SERVER_ERROR and keeps version 2. Events are cleared before each check, so each assertion sees
 * only that check's events.
 */
package com.fendatro.smartconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sollevel.data.Config;
import com.sollevel.update.ProvisionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import in.bsnl.portal.bsnlportal.R;
import server.wifi.ProvisionHandlers;
import server.wifi.WifiServer;

/** After activation the SDK asks the profile server for updates (daily, or as the host sets): a newer profile is applied. */
@RunWith(RobolectricTestRunner.class)
public class ProfileUpdateTest {

    @Test
    public void theDailyCheckAppliesANewerProfileAndThenFindsItUpToDate() throws Exception {
        WifiServer server = WifiServer.start(0);
        System.setProperty("wifi.server", server.url());
        Context context = RuntimeEnvironment.getApplication();
        SolleVel.initialize(context.getString(R.string.wifi_sdk_key), context);
        assertEquals("onSuccess", ProvisionSupport.activate(server, "9400000004"));
        List<String> events = ProvisionSupport.provisionEvents();
        // Waits for the first profile to be stored, so the update starts from version 1.
        ProvisionSupport.waitFor(() -> "1".equals(Config.getInstance(context).getProfileVersion()));

        // From here the server offers version 2 of profile 1.
        ProvisionHandlers.publish("1");
        // the host lets every check update; going online starts one, which finds version 2
        ProvisionManager.getInstance(context).setDailyUpdateTimeInterval(0);
        ProvisionSupport.online(context);
        ProvisionSupport.waitFor(() -> "2".equals(Config.getInstance(context).getProfileVersion()));
        assertEquals("2", Config.getInstance(context).getProfileVersion());
        // The updated profile brings exactly one directory.
        assertEquals(1, Config.getInstance(context).getDirectoryXmlList().size());

        events.clear();
        // doUpdateImmediate returns the in-progress status at once; the outcome arrives later as
        // an event.
        assertEquals(ProvisionManager.ProvisionStatus.STATUS_UPDATE_IN_PROGRESS,
                ProvisionManager.getInstance(context).doUpdateImmediate());
        ProvisionSupport.waitFor(() -> events.contains("PROVISION_COMPLETED PROFILE_UP_TO_DATE"));
        assertTrue(events.toString(), events.contains("PROVISION_COMPLETED PROFILE_UP_TO_DATE"));
        assertFalse(events.contains("PROVISION_COMPLETED SUCCESS"));
        assertEquals("2", Config.getInstance(context).getProfileVersion());

        // the profile server cannot be reached: the check ends with a server error and the profile stays
        server.stop();
        // Cleared after the stop, so only the events of the failing check are kept.
        events.clear();
        ProvisionManager.getInstance(context).doUpdateImmediate();
        ProvisionSupport.waitFor(() -> events.contains("PROVISION_COMPLETED SERVER_ERROR"));
        assertTrue(events.toString(), events.contains("PROVISION_COMPLETED SERVER_ERROR"));
        // The failed check leaves the stored version 2 in place.
        assertEquals("2", Config.getInstance(context).getProfileVersion());
    }
}
