/*
 * Stores two Wi-Fi hotspots in the local database, removes the active network, then taps the
 * hotspot tile on the menu screen and expects the tile's title to count only one of them.
 */
package in.bsnl.portal.abhi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.bsnl.portal.bsnlportal.R;

/** Offline, the hotspot finder counts the Wi-Fi hotspots of the offline database near the phone. */
@RunWith(RobolectricTestRunner.class)
public class HotspotFinderTest {

    @Test
    public void offlineFinderCountsNearbyHotspots() {
        Context app = RuntimeEnvironment.getApplication();
        LocalDatabaseHandler db = new LocalDatabaseHandler(app);
        // The first point lies near (0,0) and the second about one degree away on each axis. Only
        // one of them is counted by the finder.
        db.addHotspot(hotspot(0.01, 0.01));
        db.addHotspot(hotspot(1.0, 1.0));
        // A null active network puts the app on its offline path, so the count comes from the
        // local database.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        MenuActivity screen = Robolectric.buildActivity(MenuActivity.class).setup().get();
        screen.findViewById(R.id.rl_hotspot).performClick();
        assertEquals("Hotspot Finder(1)", ((TextView) screen.findViewById(R.id.tvhotspotfinder)).getText().toString());
    }

    /**
     * Builds a Wi-Fi hotspot row with a fixed SSID; only the position differs between rows.
     */
    private static Hotspot hotspot(double lat, double lng) {
        Hotspot h = new Hotspot();
        h.setSSID("BSNL-WIFI");
        h.setLatitude(lat);
        h.setLongitude(lng);
        h.setMediaAccessType("WIFI");
        return h;
    }
}
