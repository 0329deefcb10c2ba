package com.norbevio.admin.infomosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.norbevio.admin.infomosdk.apis.InfomoConfigException;
import com.norbevio.admin.infomosdk.interfaces.BannerAdListeners;
import com.norbevio.admin.infomosdk.view.InfomoBannerView;
import com.norbevio.admin.infomosdk.view.InfomoInterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest extends AdsTestSupport {
    private final List<String> events = new ArrayList<>();

    private InfomoBannerView loadBanner(String zoneId) throws Exception {
        initializeSdk();
        InfomoBannerView banner = new InfomoBannerView(app, null);
        banner.setBannerAdListeners(new BannerAdListeners() {
            public void onBannerAdFailed(Object ad) { events.add("failed"); }
            public void onBannerAdLoaded(Object ad) { events.add("loaded"); }
            public void onBannerAdClicked(Object ad) { events.add("clicked"); }
        });
        banner.setZoneid(zoneId);
        banner.LoadAd();
        waitFor(() -> !events.isEmpty());
        return banner;
    }

    private static String shown(InfomoBannerView banner) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) banner.getChildAt(0)).getLastLoadDataWithBaseURL();
        return data == null ? null : data.data;
    }

    @Test
    public void bannerFetchesAndShowsItsZonesAd() throws Exception {
        server.putAd("banner-1", "HTML", "<b>Fibre plans</b>");

        InfomoBannerView banner = loadBanner("banner-1");

        assertEquals("[loaded]", events.toString());
        assertEquals("<b>Fibre plans</b>", shown(banner));
        waitFor(() -> server.impressions.getOrDefault("banner-1", 0) == 1);
    }

    @Test
    public void imageAdShowsTheLinkedImage() throws Exception {
        server.putImageAd("image-1", "http://127.0.0.1/ad.png", "https://example.org/offer", 320, 50);

        InfomoBannerView banner = loadBanner("image-1");

        assertEquals("<a href=\"https://example.org/offer\"><img src=\"http://127.0.0.1/ad.png\" width=\"320\" height=\"50\"/></a>", shown(banner));
    }

    @Test
    public void zoneShowsItsOwnAdWhenAnotherZonesAdIsCached() throws Exception {
        server.putAd("banner-1", "HTML", "<b>Fibre plans</b>");
        server.putAd("banner-12", "HTML", "<b>Roaming packs</b>");
        loadBanner("banner-1");
        events.clear();

        InfomoBannerView banner = loadBanner("banner-12");

        assertEquals("<b>Roaming packs</b>", shown(banner));
    }

    @Test
    public void zoneWithoutAdReportsFailure() throws Exception {
        InfomoBannerView banner = loadBanner("empty-zone");

        assertEquals("[failed]", events.toString());
        assertEquals(null, shown(banner));
    }

    @Test
    public void adViewNeedsThePublisherKey() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("publisher_key");

        assertThrows(InfomoConfigException.class, () -> new InfomoInterstitialAd(app));
        assertTrue(server.requests.isEmpty());
    }
}
