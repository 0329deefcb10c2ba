/*
 * Drives a scripted walk through a chain of web pages in a WebView, starting from a URL and an
 * action table passed in the launching intent. After each page finishes loading, the page is
 * fetched again over HTTP, the next action id is chosen by matching a regex against the URL or the
 * page source, jQuery is injected and the action's script is run, and request and response strings
 * are broadcast as events. A run ends in finishWebview, which broadcasts a status event carrying
 * mErrorCode and closes the activity. That call comes from a final action, a fallback first-form
 * submit, a load or SSL error, a three-second timer after resume, or a five-minute countdown.
 * mIsWebviewFinished is shared by all of these so that later page callbacks and timers stop once
 * the run has ended.
 */
package com.sollevel.auth.fhis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sollevel.R;
import com.sollevel.auth.fhis.data.FhisAction;
import com.sollevel.auth.fhis.data.FhisActionResponse;
import com.sollevel.auth.fhis.data.FhisData;
import com.sollevel.auth.fhis.util.FHISUtil;
import com.sollevel.cmpolicy.CMPolicyManager;
import com.sollevel.cmpolicy.SslErrorPolicy;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMFhisWebViewReqRespEvent;
import com.sollevel.events.OMFhisWebViewStatusEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FHISWebViewActivity extends Activity {
    private static final String TAG = "OM.FHISWebViewActivity";
    /**
     * Delay after onPostResume before the run is forced to end if it has not finished by then.
     */
    private static final long FHIS_WEB_VIEW_TIMEOUT_MS = 3000;
    private static final long FHIS_WEB_VIEW_TICK_MS = 300;

    private WebView mWebView;
    /**
     * Action table keyed by action id, read from the "jsFhisData" extra and consulted on every
     * page after the first.
     */
    private FhisData mJsFhisData;
    private String mSsid;
    private String mLastURL;
    /**
     * When true, every page only gets jQuery plus a first-form submit, and no action lookup is
     * done.
     */
    private boolean mToSubmitFirstForm;
    /**
     * Only used here to build the names of debug page dumps.
     */
    private String mRegex;
    /**
     * Action id run on the first page; later ids are derived from the previous action's response
     * rule.
     */
    private String mRegexActionId;
    /**
     * Code reported in the final status event; it starts from the "errorCode" extra (-1 when
     * absent) and is overwritten on load, SSL or lookup failures.
     */
    private int mErrorCode;
    /**
     * Counts handled page loads from 0, so the initial load is page 1.
     */
    private int mPage;
    /**
     * Action id run on the previous page, used as the input to findActionId for the next page.
     */
    private String mActionId;
    /**
     * Set only by finishWebview; the page callback and the resume timer check it so nothing runs
     * after the activity is finishing.
     */
    private boolean mIsWebviewFinished;
    /**
     * Set to null after cancel so that repeated finishWebview calls skip cancelling it again.
     */
    private FHISWebViewCountDown mFHISWebViewCountDown;

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Lifts thread checks so that fetchContent can do its blocking HTTP call from
        // onPageFinished on the main thread.
        StrictMode.ThreadPolicy thrPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(thrPolicy);

        // Duration and interval are both 300000 ms, so onFinish fires once after five minutes and
        // ends the run whatever its progress.
        mFHISWebViewCountDown = new FHISWebViewCountDown(300000, 300000);
        mFHISWebViewCountDown.start();

        setContentView(R.layout.fhis_webview);

        Intent intent = getIntent();
        if (intent != null) {
            mSsid = intent.getStringExtra("ssid");
            mLastURL = intent.getStringExtra("lastUrl");
            mToSubmitFirstForm = intent.getBooleanExtra("submitFirstForm", false);
            mRegex = intent.getStringExtra("regex");
            mRegexActionId = intent.getStringExtra("regexActionId");
            mErrorCode = intent.getIntExtra("errorCode", -1);
            // Cast from a serializable extra; all action lookups below go through this object.
            mJsFhisData = (FhisData)intent.getSerializableExtra("jsFhisData");

            Log.d(TAG, "mSsid = ", mSsid);
            Log.d(TAG, "mLastURL = ", mLastURL);
            Log.d(TAG, "mToSubmitFirstForm = ", mToSubmitFirstForm);
            Log.d(TAG, "mRegex = ", mRegex);
            Log.d(TAG, "mRegexActionId = ", mRegexActionId);
            Log.d(TAG, "mErrorCode = ", mErrorCode);
            if (mJsFhisData != null) {
                Log.d(TAG, "mJsFhisData = ", mJsFhisData.toString());
            }
        }

        mWebView = (WebView) findViewById(R.id.webkit);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The saved-password setting is only applied on API 18 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWebView.getSettings().setSavePassword(true);
        }

        mIsWebviewFinished = false;
        mWebView.loadUrl(mLastURL);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "onReceivedError:", errorCode, description, failingUrl);
                // Any load error is reported as 22011 and ends the run.
                mErrorCode = 22011;
                finishWebview();
            }

            // handle the SSL error condition
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.i(TAG, "onReceivedSslError");

                if (error != null) {
                    Log.e(TAG, "SslError:", error.toString());
                }
                SslErrorPolicy.Type sslPolicyType = SslErrorPolicy.Type.NONE;
                int errorCode;
                // Maps the primary SSL error to a policy type and code: untrusted gives 22012,
                // expired gives 22013, and any other value gives 22014.
                switch(error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    Log.i(TAG, "SSL_UNTRUSTED");
                    sslPolicyType = SslErrorPolicy.Type.UNTRUSTED;
                    errorCode = 22012;
                    break;
                case SslError.SSL_EXPIRED:
                    Log.i(TAG, "SSL_EXPIRED");
                    sslPolicyType = SslErrorPolicy.Type.EXPIRED;
                    errorCode = 22013;
                    break;

                default:
                    sslPolicyType = SslErrorPolicy.Type.INVALID;
                    errorCode = 22014;
                }
                // The policy is decided per SSID and error type; proceeding lets the load continue
                // into onPageFinished, while cancelling records the code and ends the run.
                boolean ignoreSSLError = CMPolicyManager.getInstance().isIgnoreSslError(mSsid, sslPolicyType);
                if (ignoreSSLError) {
                    handler.proceed();
                } else {
                    handler.cancel();
                    mErrorCode = errorCode;
                    Log.e(TAG, "cancelling the request");
                    finishWebview();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Pages that finish loading after the run has ended are ignored.
                if (mIsWebviewFinished == false) {
                    mPage++;
                    Log.d(TAG, "onPageFinished: url = ", url, ", page = ", mPage);
                    String html = null;
                    try {
                         // A second GET outside the WebView; on a non-200 status, fetchContent
                         // itself submits the first form and finishes, which is why the flag is
                         // checked again below.
                         html = fetchContent(url);
                    } catch (IOException e) {
                        Log.e(TAG, "IOException:", e.getMessage());
                    } catch (Exception e) {
                        Log.e(TAG, "Exception:", e.getMessage());
                    }
                    if (mIsWebviewFinished) {
                        return;
                    }
                    Log.d(TAG, "html=", html);

                    // Page 1 logs no response because no action has run yet; from page 2 on, the
                    // URL and source are reported as the response to the previous action.
                    if (mPage != 1) {
                        String fhisActionResp = buildFhisActionResp(url, html);
                        postOMFhisWebViewReqRespEvent(fhisActionResp);
                    }

                    // Pages are dumped only when the source was fetched and either debug logging
                    // or the debug preference is on.
                    if (html != null &&
                            (com.sollevel.util.Log.getLogLevel() == android.util.Log.DEBUG ||
                            ApplicationPrefs.getInstance(getApplicationContext()).isFhisDebugModeON())) {
                        writeToDisk(html, mPage);
                    }

                    if (mToSubmitFirstForm == true) {
                        loadJquery(view);
                        submitFirstForm();
                    } else {
                        // Example: page 1 runs mRegexActionId, and page 2 runs the success or
                        // failure id from that action's response rule.
                        if (mPage == 1) {
                            mActionId = mRegexActionId;
                        } else {
                            mActionId = findActionId(mActionId, html, url);
                        }

                        Log.d(TAG, "ready to run actionId: ", mActionId);

                        // An empty id only records the error here; the lookup below then finds no
                        // action and falls back to submitFirstForm.
                        if (StringUtil.isNullOrEmpty(mActionId)) {
                            mErrorCode = FHISAuthNotification.FHIS_ACTION_ID_DOES_NOT_EXISTS;
                        }
                        FhisAction fhisAction = mJsFhisData.getFhisAction(mActionId);
                        if (fhisAction != null) {
                            // jQuery must be injected before the action, since action scripts are
                            // wrapped in $(document).ready.
                            loadJquery(view);
                            runAction(mActionId, fhisAction);
                        } else { //default to submitting the first form
                            Log.i(TAG, "FhisAction is null, to submitFirstForm()");
                            mErrorCode = FHISAuthNotification.FHIS_ACTION_ID_DOES_NOT_EXISTS;
                            submitFirstForm();
                        }
                    }
                }
            }
        });

    }

    /**
     * Reads the response rule of the action that ran last. With no rule, that action was the final
     * page and null is returned. Type "url" matches the regex against the URL and "content"
     * matches it against the source, ignoring case of the type; any other type leaves matches
     * false. Example: type "url" whose regex matches the current URL returns the success id, and a
     * non-match returns the failure id.
     */
    private String findActionId(String lastActionId, String html, String url) {
        String actionId = null;
        FhisAction currentAction = mJsFhisData.getFhisAction(lastActionId);
        FhisActionResponse jsFhisActionResponse = currentAction.getFhisActionResponse();

        if (jsFhisActionResponse == null) {
            Log.i(TAG, "FhisActionResponse is null, hit the last page.");
        } else {
            String responseType = jsFhisActionResponse.getmResponseType();
            String responseRegex = jsFhisActionResponse.getmResponseRegex();
            String responseSuccessActionId = jsFhisActionResponse.getmResponseSuccessActionId();
            String responseFailureActionId = jsFhisActionResponse.getmResponseFailureActionId();

            Log.i(TAG, jsFhisActionResponse.toString());

            boolean matches = false;
            FHISUtil rUtil = new FHISUtil();
            if (responseType != null) {
                if (responseType.equalsIgnoreCase("url")) {
                    matches = rUtil.foundRegexMatch(url, responseRegex);
                } else if (responseType.equalsIgnoreCase("content")) {
                    matches = rUtil.foundRegexMatch(html, responseRegex);
                }
            }

            Log.i(TAG, "expectedMatches=", matches);
            actionId = responseSuccessActionId;
            if (matches == false) {
                actionId = responseFailureActionId;
            }
        }

        return actionId;
    }

    /**
     * Plain GET whose body is returned as a string whatever the status; the connection manager is
     * shut down in finally on each call. An IOException propagates to onPageFinished, which logs
     * it and continues with a null source.
     */
    private String fetchContent(String url) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        int statusCode;
        String response;
        try {
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResp = httpClient.execute(httpGet);
            StatusLine statusLine = httpResp.getStatusLine();
            statusCode = statusLine.getStatusCode();
            HttpEntity entity = httpResp.getEntity();
            response = EntityUtils.toString(entity);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        // A non-200 status ends the run through submitFirstForm, though the body is still
        // returned.
        if (statusCode != HttpURLConnection.HTTP_OK) {
            Log.i(TAG, "fetchContent statusCode=", statusCode, ", to submitFirstForm()");
            submitFirstForm();
        }

        return response;
    }

    /**
     * Runs the action's script; an action without a response rule is treated as the last page, so
     * the run ends right after the script is sent.
     */
    private void runAction(String actionId, FhisAction fhisAction) {

        String action = fhisAction.getAction();
        FhisActionResponse fhisActionResponse = fhisAction.getFhisActionResponse();

        evaluateJavascript(actionId, action);

        if (fhisActionResponse == null) {
            //we hit the last page since there is no FHIS response.
            Log.i(TAG, "runAction to hit the final page, postOMFhisWebViewStatusEvent, finish().");
            finishWebview();
        }
    }


    //Submits the first form on the page and then closes the webview.
    private void submitFirstForm() {
        // A null id shows up as an empty ActionId in the request event.
        String actionId = null;
        // jQuery selector that submits the first form element on the page.
        String action = "$('form:first').submit();";

        evaluateJavascript(actionId, action);
        Log.i(TAG, "submitFirstForm(), postOMFhisWebViewStatusEvent, finish().");
        finishWebview();
    }

    /**
     * Wraps the action in a document-ready handler and sends it with evaluateJavascript on KitKat
     * and later, or as a javascript: URL on older versions, then broadcasts the request string.
     */
    @SuppressLint("NewApi")
    private void evaluateJavascript(String actionId, String action) {

        String jQueryStr = getjQueryString(action);
        Log.i(TAG, "jQueryStr = ", jQueryStr);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(jQueryStr, null);
        } else {
            mWebView.loadUrl("javascript:" + jQueryStr);
        }

        String fhisActionReq = buildFhisActionReq(actionId, action);
        postOMFhisWebViewReqRespEvent(fhisActionReq);

    }

    /**
     * Example: actionId "login" and action "$('#f').submit();" give Req : {ActionId:"login",
     * ActionPerformed: "$('#f').submit();"}; values are inserted verbatim.
     */
    private String buildFhisActionReq(String actionId, String action) {

        StringBuilder fhisActionReq = new StringBuilder();
        fhisActionReq.append("Req : {ActionId:\"");
        if (actionId != null) {
            fhisActionReq.append(actionId);
        }
        fhisActionReq.append("\", ActionPerformed: \"");
        fhisActionReq.append(action);
        fhisActionReq.append("\"}");

        return fhisActionReq.toString();
    }

    /**
     * String concatenation turns a null source into the text "null" inside pageSource.
     */
    private String buildFhisActionResp(String url, String html) {

        String fhisActionResp = "Resp : {url:\""
                + url
                + "\", pageSource: \""
                + html
                + "\"}";

        return fhisActionResp;
    }


    /**
     * A null action yields an empty string, so nothing is run.
     */
    private String getjQueryString(String action) {
        StringBuilder stringBuilder = new StringBuilder();
        if (action != null) {
            stringBuilder.append("$(document).ready(function() { ");
            stringBuilder.append(action);
            stringBuilder.append("});");
        }
        return stringBuilder.toString();
    }

    /**
     * Broadcast failures are only logged, so finishWebview still goes on to close the activity.
     */
    private void postOMFhisWebViewStatusEvent() {
        try {
            OMFhisWebViewStatusEvent fhisEvent = new OMFhisWebViewStatusEvent(mErrorCode);
            EventCenter.getInstance().broadcast(fhisEvent);
        } catch (Exception e) {
            Log.e(TAG, "Exception", e.getMessage());
        }
    }

    private void postOMFhisWebViewReqRespEvent(String reqResp) {
        try {
            OMFhisWebViewReqRespEvent fhisEvent = new OMFhisWebViewReqRespEvent(reqResp);
            EventCenter.getInstance().broadcast(fhisEvent);
        } catch (Exception e) {
            Log.e(TAG, "Exception", e.getMessage());
        }
    }

    /**
     * Reads the bundled jQuery asset and runs it in the page; if reading fails, the trace is
     * printed and an empty script is sent instead.
     */
    @SuppressLint("NewApi")
    private void loadJquery(WebView wv) {
        Log.d(TAG, "loadJquery");
        StringBuilder buf = new StringBuilder();
        String jqString = "";
        try {
            jqString = getStringFromFile("scripts/jquery-2.1.3.min.js");
        } catch (Exception e) {
            e.printStackTrace();
        }
        buf.append(jqString);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wv.evaluateJavascript(buf.toString(), null);
        } else {
            wv.loadUrl("javascript:" + buf.toString());
        }
    }

    /**
     * Reads line by line with the platform default charset, appending "\n" after every line,
     * including the last.
     */
    private String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

   /**
    * The path is relative to the APK's assets folder.
    */
   private String getStringFromFile(String filePath) throws Exception {
        AssetManager am = this.getAssets();
        InputStream in = am.open(filePath);
        String ret = convertStreamToString(in);
        //Make sure you close all streams.
        in.close();
        return ret;
    }

    /**
     * Writes the page source on a new background thread into the app-private "Temp" directory,
     * replacing any file with the same name. Example: ssid "Cafe" with no regex on page 2 gives
     * "Cafe__page_2.txt" before invalid characters are removed.
     */
    private void writeToDisk(String str, int page) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                String fileName;
                if (StringUtil.isNullOrEmpty(mRegex)) {
                     fileName = mSsid + "__page_" + page + ".txt";
                } else {
                     fileName = mSsid + "_" + mRegex + "_page_" + page + ".txt";
                }
                fileName = StringUtil.removeInvalidCharsOfFile(fileName);

                Log.d(TAG, "writeToDisk:  ", fileName);
                File file = new File(getApplicationContext().getDir("Temp", Context.MODE_PRIVATE), fileName);
                try {
                    BufferedWriter bw = new BufferedWriter(new FileWriter(file));
                    bw.write("");
                    bw.write(str);
                    bw.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException", e.getMessage());
                }
            }
        };
        new Thread(r).start();
    }

    @Override 
    public void onResume() {
        super.onResume(); 
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Posted on every resume; if the run has not finished three seconds later, it is ended
        // with the current mErrorCode.
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mIsWebviewFinished) {
                    Log.w(TAG, "Timeout for fhis webview to loadJquery and submitFirstForm, calling finish on it");
                    Log.e(TAG, "Calling finish from onPostResume");
                    finishWebview();
                }
            }
        }, FHIS_WEB_VIEW_TIMEOUT_MS);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The status event is posted before the flag is set and the countdown is cancelled, so
     * listeners receive whatever mErrorCode holds at that moment.
     */
    private void finishWebview() {
        postOMFhisWebViewStatusEvent();
        mIsWebviewFinished = true;
        if (mFHISWebViewCountDown != null) {
            mFHISWebViewCountDown.cancel();
            mFHISWebViewCountDown = null;
        }
        finish();
    }

    /**
     * Countdown used only for its onFinish, which ends the run once the time is up.
     */
    private class FHISWebViewCountDown extends CountDownTimer {
        public FHISWebViewCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            Log.i(TAG, "FHISWebViewCountDown onFinish!");
            finishWebview();
        }

        //millisUntilFinished milliseconds until this timer stops and "onFinish" is called.
        public void onTick(long millisUntilFinished) {
        }
    }

}
