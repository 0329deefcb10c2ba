package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import in.bsnl.portal.abhi.HotspotDetailActivity;
import in.bsnl.portal.abhi.SQLiteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens nothing in the app opens are in the manifest and each opens. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest extends ServicesTestSupport {

    @Test
    public void eachOpens() {
        Class<?>[] screens = {DashboardActivity.class, MailActivity.class, PreferencesActivity.class,
                AlertDialogRecharge.class, HotspotDetailActivity.class, SQLiteActivity.class, ScrollableTabsActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = open((Class<Activity>) screen, new Intent(app, screen));
            assertFalse(screen.getSimpleName(), activity.isFinishing());
        }
        Activity registration = open(webview2.class, new Intent(app, webview2.class).putExtra("svc_type", "billFetch15"));
        assertFalse(registration.isFinishing());
        assertEquals(server.url() + "/customer_registration_new.aspx",
                shadowOf((WebView) registration.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aPassedAddressIsLoaded() {
        Activity page = open(webview2.class, new Intent(app, webview2.class).putExtra("webURL", server.url() + "/offers/17"));
        assertEquals(server.url() + "/offers/17", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void registrationPageOpensWithoutExtras() {
        assertFalse(open(webview2.class, new Intent(app, webview2.class)).isFinishing());
    }
}
