package in.bsnl.portal.bsnlportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The generic web view opens the page of each svc_type the app sends it, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebViewSvcTypesTest extends ServicesTestSupport {
    static final String[] SVC_TYPES = {"prepaid", "vas", "WIFI", "billFetch2", "billFetch5", "billFetch13", "billFetch3",
            "billFetch4", "billFetch9", "billFetch37", "bsnlwingsapp", "bsnlwifiapp", "bsnltunesapp", "billFetch6",
            "billFetchott", "billFetch59", "billFetch60", "billFetchcp", "imageswebview", "ott49", "ott199", "ott249",
            "ftthnew", "imageswebview1", "imageswebview2", "imageswebview3", "imageswebview4", "imageswebview5",
            "imageswebview6", "imageswebview7", "fourgplus", "ottmange"};

    @Test
    public void eachSvcTypeLoadsItsPage() {
        for (String svcType : SVC_TYPES) {
            Intent intent = new Intent(app, webview.class).putExtra("svc_type", svcType)
                    .putExtra("url_string", "http://127.0.0.1/pay?x=1").putExtra("image_url", "http://127.0.0.1/image");
            webview screen = open(webview.class, intent);
            String loaded = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
            assertTrue(svcType + ": " + loaded, loaded.startsWith(server.url()));
        }
        webview vas = open(webview.class, new Intent(app, webview.class).putExtra("svc_type", "vas")
                .putExtra("url_string", "http://services.example/wcf1/app_request.aspx?vendor=1"));
        assertEquals(server.url() + "/wcf1/app_request.aspx?vendor=1",
                shadowOf((WebView) vas.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void billDownloadLoadsTheBillLink() {
        webview bill = open(webview.class, new Intent(app, webview.class).putExtra("svc_type", "billFetch1")
                .putExtra("url_string1", "http://bills.example/bill/0471-2345678.pdf"));
        assertEquals(server.url() + "/bill/0471-2345678.pdf",
                shadowOf((WebView) bill.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void backKeyLeavesThePage() {
        webview vas = open(webview.class, new Intent(app, webview.class).putExtra("svc_type", "vas")
                .putExtra("url_string", "http://services.example/wcf1/app_request.aspx?vendor=1"));
        vas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        vas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(vas.isFinishing());
    }
}
