package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import in.bsnl.portal.others.OffersItemMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Special offers from the drawer: the offers list comes from the offers service; an offer and a circle picked open its page. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest extends ServicesTestSupport {

    @Test
    public void offersListThenOfferPage() throws Exception {
        loadCircles();
        OffersActivity screen = open(OffersActivity.class, new Intent(app, OffersActivity.class));
        ListView offers = screen.findViewById(android.R.id.list);
        waitFor(() -> offers.getAdapter() != null && offers.getAdapter().getCount() > 2);

        OffersItemMaster offer = (OffersItemMaster) offers.getAdapter().getItem(2);
        offers.getAdapter().getView(2, null, offers).performClick();
        ListView circles = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listViewCircles);
        shadowOf(circles).performItemClick(1);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(webview1.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("TITLE");
        assertEquals("msg=TN|STV|" + offer.getDenom(), url.substring(url.indexOf("msg=")));

        webview1 page = open(webview1.class, started);
        assertEquals(server.url() + url.substring(url.indexOf("/selfcareApp/")),
                shadowOf((WebView) page.findViewById(R.id.webview9)).getLastLoadedUrl());
    }
}
