/*
 * Opens the offers screen and waits until its list has an adapter with at least one offer. It then
 * opens the offer web page screen directly, with a title and a circle query as extras, and checks
 * that its web view was asked to load some URL.
 */
package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Special offers from the drawer: the offers list comes from the offers service; an offer page opens. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest extends ServicesTestSupport {

    @Test
    public void offersListThenOfferPage() throws Exception {
        OffersActivity screen = open(OffersActivity.class, new Intent(app, OffersActivity.class));
        ListView offers = screen.findViewById(android.R.id.list);
        waitFor(() -> offers.getAdapter() != null && offers.getAdapter().getCount() > 0);

        webview1 page = open(webview1.class, new Intent(app, webview1.class).putExtra("TITLE", "Offers")
                .putExtra("url_string", "circle=CH"));
        // Any loaded URL passes; the address itself is not compared.
        assertEquals(true, shadowOf((WebView) page.findViewById(R.id.webview9)).getLastLoadedUrl() != null);
    }
}
