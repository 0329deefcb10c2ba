/*
 * Shows an ad creative inside a WebView that fills the layout. LoadAd starts an AdFetcher for this
 * view. The fetcher calls back into the display methods, which all pass HTML to show, or into the
 * Dispatcher, which routes every kind of failure to failed. show and failed post their listener
 * calls to the main thread, while impression tracking runs on an io scheduler. Links tapped inside
 * the creative never load in the WebView itself: openLink notifies the listeners and opens the
 * link in WebLauncherActivity with the new-task flag.
 */
package com.norbevio.admin.infomosdk.djax.adserver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.norbevio.admin.infomosdk.apis.InfomoConfigException;
import com.norbevio.admin.infomosdk.djax.utils.Cdlog;
import com.norbevio.admin.infomosdk.djax.utils.Settings;
import com.norbevio.admin.infomosdk.interfaces.BannerAdListeners;
import com.norbevio.admin.infomosdk.interfaces.InterstitialImageAdListener;
import com.norbevio.admin.infomosdk.utils.CommonUtils;
import com.norbevio.admin.infomosdk.utils.InfomoConstants;
import com.norbevio.admin.infomosdk.utils.LogE;
import com.norbevio.admin.infomosdk.view.WebLauncherActivity;

import io.reactivex.schedulers.Schedulers;

/**
 * Base of the banner, interstitial and video ad views. LoadAd asks the ad server, through
 * AdFetcher, for an ad of the view's zone and shows its creative in a WebView; a tap on the ad
 * opens its link in WebLauncherActivity. Banner listeners, the InterstitialAdListener and a
 * context that implements InterstitialImageAdListener hear of each step.
 */
public class InfomoAdView extends RelativeLayout {
    AdRequestParam adRequestObj = new AdRequestParam();
    Settings settings = Settings.getSettings();
    /**
     * Receives failure callbacks, and each one ends in failed(), so listeners hear of every
     * failure the same way.
     */
    final AdListener dispatcher = new Dispatcher();
    /**
     * Bound to the main looper, so listener calls and WebView updates run on the UI thread
     * whichever thread the fetcher reports from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adFormat;
    private String zoneid;
    private String keywords;
    private String profileInfo;
    private String ad_type;
    private int auto_refresh_time;
    private int timeOut;
    private BannerAdListeners bannerAdListeners;
    private InterstitialAdListener interstitialAdListener;
    private WebView webView;
    private AdFetcher adFetcher;

    /**
     * Layout inflation goes through the two AttributeSet constructors, which always use the banner
     * format.
     */
    public InfomoAdView(Context context, AttributeSet attrs) throws InfomoConfigException {
        this(context, attrs, 0);
    }

    public InfomoAdView(Context context, AttributeSet attrs, int defStyle) throws InfomoConfigException {
        super(context, attrs, defStyle);
        init(context, InfomoConstants.BANNER_AD);
    }

    public InfomoAdView(Context context, String adFormat) throws InfomoConfigException {
        super(context);
        init(context, adFormat);
    }

    public InfomoAdView(Context context, InterstitialAdListener adListener) throws InfomoConfigException {
        super(context);
        init(context, InfomoConstants.INTERSTITIAL_AD);
        // The listener is stored only after init, so a missing publisher key throws before any
        // listener is kept.
        interstitialAdListener = adListener;
    }

    /**
     * An ad view needs the publisher key of the manifest's meta-data.
     */
    private void init(Context context, String adFormat) throws InfomoConfigException {
        String publisherKey = CommonUtils.generatePublisherKey(context);
        // Checked first, so a view without a key throws before a WebView is created.
        if (publisherKey == null || publisherKey.isEmpty()) {
            throw new InfomoConfigException("publisher_key meta-data is missing");
        }
        this.adFormat = adFormat;
        // Cdlog.getString formats through this static context. The application context is stored
        // rather than the view's own, so the static field does not hold on to an activity.
        Cdlog.context = context.getApplicationContext();
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openLink(url);
                // Returning true stops the WebView from navigating, so a tapped link leaves the
                // creative in place and opens through openLink.
                return true;
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerAdListeners(BannerAdListeners bannerAdListeners) {
        this.bannerAdListeners = bannerAdListeners;
    }

    public void setZoneid(String zoneid) {
        this.zoneid = zoneid;
    }

    public String getZoneid() {
        return zoneid;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setProfileInfo(String profileInfo) {
        this.profileInfo = profileInfo;
    }

    public String getProfileInfo() {
        return profileInfo;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getAd_type() {
        return ad_type;
    }

    /**
     * Seconds between refreshes; 0 fetches once.
     */
    public int getAuto_refresh_time() {
        return auto_refresh_time;
    }

    /**
     * Minutes an answer stays cached; 0 means one minute.
     */
    public int getTimeOut() {
        return timeOut;
    }

    /**
     * Starts a new fetch; a running one is stopped first.
     */
    public void LoadAd() {
        if (adFetcher == null) {
            adFetcher = new AdFetcher(this, getContext());
        }
        // Seconds become milliseconds. A value of 30 turns on auto refresh with a 30000 ms period,
        // while 0 turns refresh off and the fetcher loads once.
        adFetcher.setAutoRefresh(auto_refresh_time > 0);
        adFetcher.setPeriod(auto_refresh_time * 1000);
        // Stopping before starting means a second LoadAd call replaces the running fetch instead
        // of adding another. The same fetcher object is reused for the view's lifetime.
        adFetcher.stop();
        adFetcher.start();
    }

    void displayHTMLAd(AdResponse response) {
        show(response, response.getAdtag());
    }

    /**
     * An IAB ad is a linked image of the standard size given by the server.
     */
    void displayIABAd(AdResponse response) {
        // For example, click_url c, image_url i, width 320 and height 50 produce <a href="c"><img
        // src="i" width="320" height="50"/></a>.
        show(response, "<a href=\"" + response.getClick_url() + "\"><img src=\"" + response.getImage_url()
                + "\" width=\"" + response.getWidth() + "\" height=\"" + response.getHeight() + "\"/></a>");
    }

    void displayInterstitialResult(AdResponse response) {
        show(response, response.getAdtag());
    }

    void displayInterstitialVideoAd(AdResponse response) {
        show(response, response.getAdtag());
    }

    void displayPassbackAds(AdResponse response) {
        show(response, response.getAdtag());
    }

    void displayGeofenceNotificationAd(AdResponse response) {
        show(response, response.getAdtag());
    }

    /**
     * Shows the creative on the main thread, tells the listeners and reports the impression.
     */
    private void show(AdResponse response, String html) {
        // The lambda captures this view, so the listeners receive the view itself. WebView calls
        // must run on the main thread, hence the post.
        mainHandler.post(() -> {
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            if (bannerAdListeners != null) bannerAdListeners.onBannerAdLoaded(this);
            if (interstitialAdListener != null) {
                interstitialAdListener.AdLoaded();
                interstitialAdListener.Adshown();
            }
            InterstitialImageAdListener imageAdListener = imageAdListener();
            if (imageAdListener != null) {
                imageAdListener.onInterstitialAdLoaded();
                imageAdListener.onInterstitialAdShown();
            }
        });
        // The impression is requested here without waiting for the posted display to run; a null
        // or empty URL skips it.
        String impressionUrl = response.getImpression_url();
        if (impressionUrl != null && !impressionUrl.isEmpty()) {
            // subscribeOn moves the network call onto the io scheduler. Success and error are only
            // logged, so a failed impression does not affect the display.
            new AdImpressionEventTrackerAPI().makeImpressionEventAPICall(impressionUrl)
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> LogE.printMe("impression sent for zone " + zoneid), LogE::printMe);
        }
    }

    private void openLink(String url) {
        if (bannerAdListeners != null) bannerAdListeners.onBannerAdClicked(this);
        if (interstitialAdListener != null) interstitialAdListener.Adclicked();
        InterstitialImageAdListener imageAdListener = imageAdListener();
        if (imageAdListener != null) imageAdListener.onInterstitialAdClicked();
        Intent intent = new Intent(getContext(), WebLauncherActivity.class);
        intent.putExtra("website", url);
        // The new-task flag lets startActivity work even when the view's context is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    private void failed() {
        // Posted like show, so failure callbacks also arrive on the main thread.
        mainHandler.post(() -> {
            if (bannerAdListeners != null) bannerAdListeners.onBannerAdFailed(this);
            if (interstitialAdListener != null) interstitialAdListener.AdFailed();
            InterstitialImageAdListener imageAdListener = imageAdListener();
            if (imageAdListener != null) imageAdListener.onInterstitialAdFailed();
        });
    }

    /**
     * Only interstitials report to a context that listens for image interstitials.
     */
    private InterstitialImageAdListener imageAdListener() {
        // Any format other than interstitial gets null here, even when its context implements the
        // interface.
        if (InfomoConstants.INTERSTITIAL_AD.equals(adFormat) && getContext() instanceof InterstitialImageAdListener) {
            return (InterstitialImageAdListener) getContext();
        }
        return null;
    }

    /**
     * Leaving the screen closes the ad and ends its fetches.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the fetcher ends auto refresh, so a detached view receives no further ads; the
        // close callbacks follow.
        if (adFetcher != null) adFetcher.stop();
        if (interstitialAdListener != null) interstitialAdListener.Adclosed();
        InterstitialImageAdListener imageAdListener = imageAdListener();
        if (imageAdListener != null) imageAdListener.onInterstitialAdDismissed();
    }

    private class Dispatcher implements AdListener {
        @Override
        public void load_ad_failed(InfomoAdView result, boolean process, String ad_err_code, String ad_err_desc) {
            // The server's error code and description are only logged; listeners learn just that
            // the load failed.
            LogE.printMe("ad failed for zone " + zoneid + ": " + ad_err_code + " " + ad_err_desc);
            failed();
        }

        @Override
        public void param_required(InfomoAdView result, boolean process) {
            LogE.printMe("zone id is required");
            failed();
        }

        @Override
        public void internet_connection_failed() {
            // A lost connection is reported the same way, with nothing logged.
            failed();
        }
    }
}
