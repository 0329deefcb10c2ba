package com.fendatro.smartconnect;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.service.ClientProvisioning;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import in.bsnl.portal.bsnlportal.R;
import server.wifi.WifiServer;

/**
 * The SDK's provisioning service (manifest), started with a profile id: the profile server finds the profile, the
 * SDK downloads and applies it and is then activated; the service answers with its result.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningServiceTest {

    @Test
    public void aProfileIdIsFoundDownloadedAndApplied() throws Exception {
        WifiServer server = WifiServer.start(0);
        System.setProperty("wifi.server", server.url());
        Context context = RuntimeEnvironment.getApplication();
        SolleVel.initialize(context.getString(R.string.wifi_sdk_key), context);
        ProvisionSupport.online(context);

        assertEquals(List.of(ClientProvisioning.PROVISION_RESULT_SUCCESS), provision(context, "1"));
        assertEquals("1", Config.getInstance(context).getProfileID());
        assertEquals(1, Config.getInstance(context).getDirectoryXmlList().size());
        ProvisionSupport.waitFor(() -> ApplicationPrefs.getInstance(context).getAppActivatedState() == 2);
        assertEquals(4, SolleVel.getActivationStatus());
        server.stop();
    }

    /** Starts the service silently for a profile id (and the parameters that follow it); the results it broadcasts. */
    public static List<Integer> provision(Context context, String profileId) throws InterruptedException {
        List<Integer> results = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new android.content.BroadcastReceiver() {
            public void onReceive(Context c, Intent intent) {
                results.add(intent.getIntExtra(ClientProvisioning.EXTRA_RESULT, -1));
            }
        }, new android.content.IntentFilter(ClientProvisioning.ACTION_PROVISION_RESULT));
        Intent intent = new Intent(context, ClientProvisioning.class)
                .setData(Uri.parse("provision://client?silentmode=Y&pid=" + profileId));
        ServiceController<ClientProvisioning> service = Robolectric.buildService(ClientProvisioning.class, intent);
        service.create().startCommand(0, 1);
        ProvisionSupport.waitFor(() -> !results.isEmpty());
        service.destroy(); // it stopped itself after answering
        return results;
    }
}
