/*
 * Checks that a link tapped in a banner's creative goes through WebLauncherActivity instead of
 * loading in place. The WebViewClient of the banner's first child is asked to override a URL,
 * which must start WebLauncherActivity. That activity must in turn start an ACTION_VIEW intent for
 * the same URL and finish itself.
 */
package com.norbevio.admin.infomosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.norbevio.admin.infomosdk.view.InfomoBannerView;
import com.norbevio.admin.infomosdk.view.WebLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebLauncherTest extends AdsTestSupport {

    @Test
    public void tappedAdLinkOpensThroughTheWebLauncher() throws Exception {
        // The banner is built with a null attribute set, and its first child must be the creative
        // WebView, or the cast throws.
        WebView creative = (WebView) new InfomoBannerView(app, null).getChildAt(0);

        shadowOf(creative).getWebViewClient().shouldOverrideUrlLoading(creative, "https://example.org/offer");

        // getNextStartedActivity consumes the intent it returns, so the later call sees only what
        // the launcher itself starts.
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(WebLauncherActivity.class.getName(), launch.getComponent().getClassName());
        WebLauncherActivity launcher = Robolectric.buildActivity(WebLauncherActivity.class, launch).setup().get();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/offer", browser.getDataString());
        assertTrue(launcher.isFinishing());
    }
}
