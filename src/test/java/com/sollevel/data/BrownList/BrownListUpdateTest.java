package com.sollevel.data.BrownList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.sollevel.WifiTestServer;
import com.sollevel.data.BlacklistNetworkStore;
import com.sollevel.data.WhiteListNetworkStore;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.util.AppParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class BrownListUpdateTest {

    private static Intent nextService(Application app) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static <T extends Service> void run(Application app, Class<T> service) throws InterruptedException {
        Intent intent = nextService(app);
        assertEquals(service.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    @Test
    public void downloadsAndInstallsTheRegionListsThatAreNewerThanTheDevicesCopy() throws Exception {
        WifiTestServer.url();
        Application app = RuntimeEnvironment.getApplication();
        EventCenter.getInstance().initialize(app);
        AppParams.setcontext(app);
        BrownListManager manager = BrownListManager.getInstance(app);

        manager.updateDB(BrownListManager.DBType.WHITE);
        Intent download = nextService(app);
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        ServiceController<DownloadService> downloads = Robolectric.buildService(DownloadService.class, download).create();
        downloads.startCommand(0, 1);
        run(app, ExtractService.class);
        manager.updateDB(BrownListManager.DBType.BLACK);
        run(app, DownloadService.class);
        run(app, ExtractService.class);
        for (int i = 0; i < 300 && manager.isdownloading(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);

        assertTrue(WhiteListNetworkStore.getInstance(app).isNetworkWhiteListed("CityWiFi", "00:11:22:33:44:55"));
        assertFalse(WhiteListNetworkStore.getInstance(app).isNetworkWhiteListed("CityWiFi", "00:11:22:33:44:99"));
        assertTrue(BlacklistNetworkStore.getInstance(app).isNetworkBlacklisted("Free Public WiFi", "66:77:88:99:aa:bb"));

        // a download that fails after a successful one in the same service is not installed
        downloads.withIntent(new Intent(download).putExtra(DownloadService.URL, WifiTestServer.url() + "/hotspots/wht_list/XX_1.sqlite"))
                .startCommand(0, 2);
        assertNull(nextService(app));

        manager.updateDB(BrownListManager.DBType.WHITE);
        Thread.sleep(1000);
        assertNull(nextService(app));
    }
}
