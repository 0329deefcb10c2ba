/*
 * Shows one web page inside the app. It sets a fade transition and the webview9 layout, gives the
 * WebView a WebChromeClient for page events, and keeps each link the page follows inside this same
 * view.
 */
package in.bsnl.portal.bsnlportal;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import in.bsnl.portal.rest.Urls;

/**
 * Web page opened by the home screen's webpince button, in the layout of webview2.
 */
public class webviewpinacal extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transition is set before the layout so the fade applies as the activity opens.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.webview9);
        WebView browser = (WebView) findViewById(R.id.webview);
        browser.setWebChromeClient(new WebChromeClient());
        browser.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The link is loaded here and true is returned, so WebView treats it as handled
                // and no outside browser opens.
                view.loadUrl(url);
                return true;
            }
        });
        // The address is whatever Urls.route builds from the url_pinacal string resource.
        browser.loadUrl(Urls.route(getString(R.string.url_pinacal)));
    }
}
