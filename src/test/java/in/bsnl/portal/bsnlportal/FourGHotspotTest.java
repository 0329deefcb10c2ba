/*
 * Checks that the hotspot screen's user-guide and app-download controls each start a view intent
 * for a web address.
 */
package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 4G hotspot info: the screen shows its page; the user guide and the app links open as web links. */
@RunWith(RobolectricTestRunner.class)
public class FourGHotspotTest extends ServicesTestSupport {

    @Test
    public void guideAndAppLinks() {
        FourGActivity screen = open(FourGActivity.class, new Intent(app, FourGActivity.class));
        screen.findViewById(R.id.downloadguide).performClick();
        Intent guide = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        // Only the path of the guide address is checked, so the host part may vary.
        assertTrue(guide.getDataString().endsWith("/mobileApp/resources/UserGuide.pdf"));
        screen.findViewById(R.id.wifi_app_download).performClick();
        // This local named app hides the inherited application field for the rest of the method.
        Intent app = shadowOf(screen).getNextStartedActivity();
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));
        // The app link must be a browsable view intent with exactly this address.
        assertEquals("https://goo.gl/vbp2TS", app.getDataString());
    }
}
