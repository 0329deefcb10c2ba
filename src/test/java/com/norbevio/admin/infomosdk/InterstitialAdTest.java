/*
 * Checks that opening the InfomoImmediate activity, after the SDK is initialised, shows the ad of
 * the zone registered as interstitial. The test server gets the zone and its ad before
 * initializeSdk runs. The activity is then built through its full lifecycle, and the web view
 * nested in the first InfomoInterstitialAd child of the image_ad container is inspected once it
 * has been given data.
 */
package com.norbevio.admin.infomosdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.norbevio.admin.infomosdk.utils.SharedPreference;
import com.norbevio.admin.infomosdk.view.InfomoImmediate;
import com.norbevio.admin.infomosdk.view.InfomoInterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest extends AdsTestSupport {

    @Test
    public void immediateActivityShowsTheInterstitialZonesAd() throws Exception {
        server.putZone("interstitial", "int-1");
        server.putAd("int-1", "Floating Interstitial", "<p>Roaming pack</p>");
        initializeSdk();

        InfomoImmediate activity = Robolectric.buildActivity(InfomoImmediate.class).setup().get();

        RelativeLayout container = activity.findViewById(R.id.image_ad);
        // The view tree is assumed here: child 0 of the container must be an InfomoInterstitialAd
        // whose own child 0 is the WebView, or the casts throw ClassCastException.
        WebView creative = (WebView) ((InfomoInterstitialAd) container.getChildAt(0)).getChildAt(0);
        // The creative's HTML may be loaded after setup returns, so the assertion waits until the
        // shadow records a loadDataWithBaseURL call.
        waitFor(() -> shadowOf(creative).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(creative).getLastLoadDataWithBaseURL().data.contains("Roaming pack"));
        // Showing the ad must also leave an adLastSeenTime key in the SDK's shared preferences.
        assertTrue(SharedPreference.getInstance(app).isKeyExists("adLastSeenTime"));
    }
}
