/*
 * Opens one page in a WebView with JavaScript off. The address is the "webURL" extra when present;
 * otherwise svc_type from the extras decides, and "billFetch15" selects a fixed registration page.
 * The chosen address goes through Urls.route, and myWebViewClient keeps followed links in the same
 * view.
 */
package in.bsnl.portal.bsnlportal;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import in.bsnl.portal.rest.Urls;

public class webview2 extends AppCompatActivity {
    protected WebView webview1;
    protected String svc_type;
    protected Bundle extras;
    protected String url, url_value;
    private ProgressDialog progressDialog;
    protected SharedPreferences preferences;
    public static String ipAddress;
    public static String ipAddress1;
    protected String url_string;

    /** Flag indicating whether Cancel button has been pressed. */
    private boolean mCanceled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_PROGRESS);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        Boolean flag = true;
        setSupportProgressBarIndeterminateVisibility(flag);
        setContentView(R.layout.webview9);

        WebView browser = (WebView) findViewById(R.id.webview);
        browser.getSettings().setJavaScriptEnabled(false);
        browser.setWebChromeClient(new WebChromeClient());
        browser.setWebViewClient(new myWebViewClient());
        String webURL = getIntent().getStringExtra("webURL");
        // With "webURL" present svc_type stays null, and "billFetch15".equalsIgnoreCase(null) is
        // false, so the override is skipped. With neither "webURL" nor a "billFetch15" type, url
        // stays null and is passed to Urls.route as is.
        if (webURL==null){
            extras = getIntent().getExtras();
            if (extras != null) {
                svc_type = extras.getString("svc_type");
                url_string = extras.getString("url_string");
            }
        } else {
            url = webURL;
        }
        // The match ignores case, so "BILLFETCH15" also selects the registration page.
        if("billFetch15".equalsIgnoreCase(svc_type)) {

            url = "http://registration-portal.example/customer_registration_new.aspx";
            Log.w("covid", "http://registration-portal.example/customer_registration_new.aspx");
            System.out.println("test123455"+url);
        }
        browser.loadUrl(Urls.route(url));
    }

    private class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading (WebView view, String url) {
            // Loading the address here and returning true keeps followed links in this view
            // instead of an outside browser.
            view.loadUrl(url);
            return true;
        }
    }
}
