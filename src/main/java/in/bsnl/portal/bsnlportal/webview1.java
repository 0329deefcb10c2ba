/*
 * Shows a web page inside the app. onCreate configures the WebView and loads the "TITLE" extra
 * passed through Urls.route. MyWebViewClient keeps links in the view, sends rtsp: links to an
 * outside app and swaps failed loads for a bundled error page. The menu is cut down to a Back
 * action that returns to splash, and the Back key first walks the page history. mCanceled is
 * raised by onStop and the Back key and cleared on create and resume; onPageStarted reads it.
 */
package in.bsnl.portal.bsnlportal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import in.bsnl.portal.rest.Urls;

public class webview1 extends AppCompatActivity {
    protected WebView webview;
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
        // Window features must be requested before the content view is set, which is why these
        // calls come first.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        Boolean flag = true;
        setSupportProgressBarIndeterminateVisibility(flag);
        setContentView(R.layout.webview9);
        preferences = getSharedPreferences("contactPreferences", Context.MODE_PRIVATE);
        mCanceled = false;

        // svc_type and url_string are kept only so the Back menu action can blank them; the page
        // address comes from "TITLE".
        extras = getIntent().getExtras();
        if (extras != null) {
            svc_type = extras.getString("svc_type");
            url_string = extras.getString("url_string");
        }

        webview = (WebView) findViewById(R.id.webview9);
        WebSettings webSettings = webview.getSettings();
        webSettings.setSaveFormData(true);
        // No page is served from the HTTP cache, and onPageFinished also clears the cache after
        // each load.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(true);
        // Scripts start off here, but onCreate turns them on again before the first load, so pages
        // run with JavaScript.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("MyApplication", consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setAllowContentAccess(true);
        webview.getSettings().supportZoom();
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // This local shadows the url_value field.
        String url_value = getIntent().getStringExtra("TITLE");

        webview.getSettings().getAllowContentAccess();
        webview.getSettings().setDomStorageEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // This first load runs before MyWebViewClient is installed.
        webview.loadUrl(Urls.route(url_value));
        webview.getSettings().setJavaScriptEnabled(true);
        // Webview Client for handling custom URLS
        webview.setWebViewClient(new MyWebViewClient());
        // The same routed address loads again after the custom client is set, so navigation from
        // here goes through MyWebViewClient.
        webview.loadUrl(Urls.route(url_value));

    }

    /**
     * onPause, onStop and onDestroy each check progressDialog for null and visibility before
     * closing it.
     */
    public void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    protected void onResume() {
        mCanceled = false;
        super.onResume();
    }

    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
        // Stopping halts any page still loading and raises mCanceled, so a later page-start
        // callback returns early.
        webview.stopLoading();
        mCanceled = true;
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        menu.findItem(R.id.menu_home).setVisible(false);
        menu.findItem(R.id.menu_landline).setVisible(false);
        menu.findItem(R.id.menu_mobile).setVisible(false);
        menu.findItem(R.id.menu_profile).setVisible(false);
        menu.findItem(R.id.menu_recharge).setVisible(false);
        menu.findItem(R.id.menu_accounts).setVisible(false);
        menu.findItem(R.id.menu_history).setVisible(false);
        menu.findItem(R.id.menu_help).setVisible(false);
        menu.findItem(R.id.menu_vas).setVisible(false);
        MenuItem exit = menu.findItem(R.id.menu_exit);
        exit.setIcon(R.drawable.ic_back);
        exit.setTitle("Back");
        exit.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT
                | MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The stored address and extras are blanked, then splash is reused below via CLEAR_TOP
            // with SINGLE_TOP, with a "Close me" extra for splash to read.
            case R.id.menu_exit:
                url = "";
                extras.putString("svc_type", "");
                extras.putString("url_string", "");
                webview.stopLoading();

                Intent m = new Intent(webview1.this, splash.class);
                m.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                m.putExtra("Close me", true);
                startActivity(m);
                finish();

                // The fade is set after finish() so it animates this activity's exit.
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // If the WebView has focus and history, Back goes to the previous page and the activity
        // stays. Otherwise the activity finishes and default back handling also runs.
        if (webview.isFocused() && webview.canGoBack()) {
            webview.goBack();
            return;
        } else {
            finish();
        }
        super.onBackPressed();

        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back raises mCanceled and defers to super, which reaches onBackPressed. Other keys clear
        // the flag and return false without super, so they count as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mCanceled = true;
            return super.onKeyDown(keyCode, event);
        }
        mCanceled = false;
        return false;
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("WEBVIEW", "loadUrl=" + url);
            if (url.startsWith("rtsp:")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Return if 'Cancel' has been pressed
            super.onPageStarted(view, url, favicon);
            if (mCanceled) return;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Clearing the cache, disk files included, after each page adds to LOAD_NO_CACHE so no
            // page content is kept.
            view.clearCache(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Log.w("WebviewError", "ErrorCode: " + errorCode + ", Desc: "
                    + description + ", Url: " + failingUrl);
            webview.loadUrl("file:///android_asset/myerrorpage.html");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The superclass default cancels the load on a certificate error, so the page is not
            // shown.
            super.onReceivedSslError(view, handler, error);
        }
    }

    public static class JavaScriptInterface {

        @JavascriptInterface
        public void cancel() {

        }

    }
}
