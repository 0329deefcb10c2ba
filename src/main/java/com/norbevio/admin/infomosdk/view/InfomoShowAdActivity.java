/*
 * Opened with two JSON intent extras, "content_response" and "notification". It shows the article
 * from the first extra in a WebView, together with ads from the publisher's outside-app zones.
 * onCreate deserializes the content with Gson, syncs the SDK and copies the zone ids into fields.
 * It then picks a layout by template name, and each init method for that template loads some mix
 * of banner, interstitial or video ads before the content page. The notification record gets click
 * and display times and is saved to the database. A close-system-dialogs receiver lives from
 * onCreate to onDestroy. Back presses walk the WebView history before the task is left. Nearly
 * every step catches its own exceptions, logs them and reports them through allModuleIssues, so a
 * failing step does not stop later ones.
 */
package com.norbevio.admin.infomosdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.norbevio.admin.infomosdk.R;
import com.norbevio.admin.infomosdk.apis.InfomoConfigException;
import com.norbevio.admin.infomosdk.apis.InfomoSDK;
import com.norbevio.admin.infomosdk.djax.adserver.InterstitialAdListener;
import com.norbevio.admin.infomosdk.interfaces.BannerAdListeners;
import com.norbevio.admin.infomosdk.interfaces.InterstitialImageAdListener;
import com.norbevio.admin.infomosdk.model.NotificationDetails;
import com.norbevio.admin.infomosdk.network.NetWorkCall;
import com.norbevio.admin.infomosdk.provider.DatabaseOperations;
import com.norbevio.admin.infomosdk.utils.LogE;
import com.norbevio.admin.infomosdk.utils.OutsideAppZones;
import com.norbevio.admin.infomosdk.utils.PublisherConfig;
import com.norbevio.admin.infomosdk.utils.SharedPreference;
import com.norbevio.admin.infomosdk.utils.UserInfo;
import com.google.gson.Gson;

/**
 * This class will display Ads and the respective Content.
 */
public class InfomoShowAdActivity extends AppCompatActivity implements InterstitialAdListener,InterstitialImageAdListener,BannerAdListeners {
    //outside app zones ads
    private OutsideAppZones outsideAppZones;
    /**
     * Zone ids copied by initOutsideAppZones; they must be filled before templateDisplay, whose
     * init methods read them.
     */
    private String notification_interstitial;
    private String notification_video;
    /**
     * Top and bottom both take outsideAppZones.getImage(), so the two-banner template requests the
     * same zone twice.
     */
    private String notification_banner_top;
    private String notification_banner_bottom;
    private static final int EXTERNAL_AD_SOURCE =1;
    private static final int INTERNAL_AD_SOURCE=0;
    /**
     * Set first in onCreate because every catch block in this class reports through it.
     */
    private NetWorkCall netWorkCall;

    //content response
    private InfomoContent response; //holds the response content from server
    private PublisherConfig publisherConfig; // publisher config contains outside app zones details.
    /**
     * The WebView client logs currentTimeMillis minus this value, so the figure covers
     * deserialization, SDK sync, template setup and page load.
     */
    private long startTime; // hold the time before loading content
    /**
     * Parsed from the "notification" extra and saved back with timestamps by
     * initNotificationDetails.
     */
    private NotificationDetails notificationDetails;
    private SharedPreference pref;
    private DatabaseOperations dbProvider;
    /**
     * Set in AdLoaded and read by Adshown; if Adshown arrives first this is still 0, and the
     * logged figure is the full current epoch millis.
     */
    private long videoAdLoad;
    /**
     * Same pairing as videoAdLoad, between onInterstitialAdLoaded and onInterstitialAdShown.
     */
    private long interstitialAdLoad;
    public static long bannerAdLoadTime;
    /**
     * Assigned in initInfomo; onCreate reads publisher info from it right after, so initInfomo
     * must run first.
     */
    private InfomoSDK infomoSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().hide();
        }

        try{
            // Taken before any other work so the logged content load time spans the whole setup.
            startTime=System.currentTimeMillis();
            netWorkCall=NetWorkCall.getInstance(InfomoShowAdActivity.this);

            pref=SharedPreference.getInstance(this);

            //getting content response from notification
            LogE.printMe("before initialising response from serializable");
            Gson gson=new Gson();
            String response_content=getIntent().getStringExtra("content_response");
            // A missing extra gives null here, so the next call throws into the catch and the rest
            // of onCreate, including the layout, is skipped.
            response= gson.fromJson(response_content,InfomoContent.class);
            LogE.printMe("response-"+response);
            LogE.printMe("response-infomoShowAdActivity-"+response.getArticleUrl());


            // Must precede the next line, which dereferences the infomoSDK field this call
            // assigns.
            initInfomo();
            outsideAppZones=infomoSDK.getPublisherInfo().getOutsideAppZones();
            // Fills the zone fields before templateDisplay, whose ad loaders read them.
            initOutsideAppZones(outsideAppZones);
            publisherConfig=infomoSDK.getPublisherInfo();


            // setContentView happens inside templateDisplay, so the chosen layout depends entirely
            // on the template name.
            templateDisplay(outsideAppZones.getTemplateName());

            // Registered only when setup reaches this point; onDestroy checks for null before
            // unregistering.
            innerReceiver = new InnerRecevier();
            IntentFilter intentFilter=new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(innerReceiver,intentFilter);
            // Runs last because it needs response for the title hash.
            initNotificationDetails();


        }catch (Exception e){
            LogE.printMe(e);
            netWorkCall.allModuleIssues("Ad Display","initialising Ad Display","ERROR","Exception",e.toString());

        }

    }

    /**
     * Deserializes the "notification" extra, stamps click and display time as millisecond strings,
     * links it to the content's title hash and updates the stored record. A missing extra makes
     * the first setter throw, so nothing is saved.
     */
    private void initNotificationDetails() {
        try{

            Gson gson=new Gson();
            String notfication=getIntent().getStringExtra("notification");
            notificationDetails = gson.fromJson(notfication,NotificationDetails.class);

            // Separate currentTimeMillis calls, so clicked and display times can differ by a
            // millisecond or so.
            notificationDetails.setClickedTime(String.valueOf(System.currentTimeMillis()));
            notificationDetails.setContentId(response.getTitleHash());
            notificationDetails.setDisplayTime(String.valueOf(System.currentTimeMillis()));

            dbProvider=DatabaseOperations.getInstance(InfomoShowAdActivity.this);
            dbProvider.updateNotification(notificationDetails);

        }catch (Exception e){
            LogE.printMe(e);
            netWorkCall.allModuleIssues("Ad Display","initialising Notification Details","ERROR","Exception",e.toString());

        }
    }

    private void initOutsideAppZones(OutsideAppZones outsideAppZones) {
        try{
            // Both banner positions share the image zone id.
            notification_banner_bottom=outsideAppZones.getImage();
            notification_banner_top=outsideAppZones.getImage();
            notification_interstitial=outsideAppZones.getInterstitial();
            notification_video=outsideAppZones.getVideo_interstitial();
        }catch (Exception e){
            LogE.printMe(e);
            netWorkCall.allModuleIssues("Ad Display","initialising outside App Zones","ERROR","Exception",e.toString());
        }
    }

    /**
     * Template names are compared case-insensitively, so "ONE_BANNER" selects one_banner. Any
     * other name, such as "three_banner", gets the default layout with content only. A null name
     * throws into the catch, and no layout is set.
     */
    private void templateDisplay(String templateType) {
        try{
            if(templateType.equalsIgnoreCase("two_banner")) {
                setContentView(R.layout.two_banner);
                initTwoBanner();
            }else if(templateType.equalsIgnoreCase("one_interstitial_banner")) {
                // The combined template uses the interstitial image layout, which also holds a
                // bottom banner container.
                setContentView(R.layout.activity_interstitial_image_ad);
                initOneInterstitialBannerAd();
            }else if(templateType.equalsIgnoreCase("one_interstitial_ad")){
                setContentView(R.layout.one_interstitial);
                initOneInterstitial();
            }else if(templateType.equalsIgnoreCase("one_interstitial_video")){
                // The interstitial and video templates share one layout and differ only in which
                // ad loader runs.
                setContentView(R.layout.one_interstitial);
                initOneInterstitialVideo();
            }else if(templateType.equalsIgnoreCase("one_banner")){
                setContentView(R.layout.one_banner);
                initOneBanner();
            }else {
                setContentView(R.layout.default_layout);
                initDefault();
            }
        }catch (Exception e){
            LogE.printMe(e);
            netWorkCall.allModuleIssues("Ad Display","initialising template Display","ERROR","Exception",e.toString());

        }
    }

    private void initInfomo() {
        try{
            infomoSDK=InfomoSDK.getInstance(this);
            // sync is called on every creation of this activity, before the publisher info is
            // read.
            infomoSDK.sync();

        }catch (Exception e){
            LogE.printMe(e);
            netWorkCall.allModuleIssues("Ad Display","initialising Infomo SDK in App","ERROR","Exception",e.toString());

        }
    }

    /**
     * Content only, with no ad requests.
     */
    private void initDefault() {
        try{
            WebView webView=(WebView)findViewById(R.id.webview);
            loadContentWebView(webView);
        }catch (Exception e){
            LogE.printMe(e);
            netWorkCall.allModuleIssues("Ad Display","initialising Default Design","ERROR","Exception",e.toString());


        }
    }

    /**
     * Bottom banner first, then the article page.
     */
    private void initOneBanner() {
        try{
           RelativeLayout bottomBanner=(RelativeLayout)findViewById(R.id.banner_ad_botttom);
           loadBannerAd(bottomBanner,notification_banner_bottom);
           WebView webView=(WebView)findViewById(R.id.webview);
           loadContentWebView(webView);
        }catch (Exception e){
            LogE.printMe(e);
            netWorkCall.allModuleIssues("Ad Display","initialising outside One Banner Design","ERROR","Exception",e.toString());

        }
    }

    /**
     * Bottom banner, top banner, then content; each banner goes into its own container.
     */
    private void initTwoBanner() {
        try{
            RelativeLayout bottomBanner=(RelativeLayout)findViewById(R.id.banner_ad_botttom);
            loadBannerAd(bottomBanner,notification_banner_bottom);
            RelativeLayout topBanner=(RelativeLayout)findViewById(R.id.banner_ad_top);
            loadBannerAd(topBanner,notification_banner_top);
            WebView webView=(WebView)findViewById(R.id.webview);
            loadContentWebView(webView);
        }catch (Exception e){
            LogE.printMe(e);
            netWorkCall.allModuleIssues("Ad Display","initialising two banner","ERROR","Exception",e.toString());

        }
    }
    /**
     * Set by loadContentWebView; onBackPressed uses it to walk page history.
     */
    private WebView webview;


    /**
     * finishAndRemoveTask needs API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBackPressed() {
        try {
            // Example: after following two links inside the article, two back presses return to
            // the first page, and a third leaves.
            if (webview != null && webview.canGoBack()) {
                webview.goBack();
            } else {
                super.onBackPressed();
                // After the default back handling, the task is sent to the background and removed
                // from recents.
                moveTaskToBack(true);
                finishAndRemoveTask();
            }
        }catch (Exception e){
            LogE.printMe(e);

        }
    }

    /**
     * The interstitial load is started before the content page; the ad object is only loaded here,
     * not added to a layout.
     */
    private void initOneInterstitial() {
        try{
            loadInterstitialAd();
            WebView webView=(WebView)findViewById(R.id.webview);
            loadContentWebView(webView);
        }catch (Exception e){
            LogE.printMe(e);
            netWorkCall.allModuleIssues("Ad Display","initialising One Interstitial Design","ERROR","Exception",e.toString());

        }
    }
    /**
     * Same order as initOneInterstitial, with the video loader instead.
     */
    private void initOneInterstitialVideo(){
        try{
            loadVideoAd();
            WebView webView=(WebView)findViewById(R.id.webview);
            loadContentWebView(webView);
        }catch (Exception e){
            LogE.printMe(e);
            netWorkCall.allModuleIssues("Ad Display","initialising One Interstitial Design","ERROR","Exception",e.toString());

        }
    }

    /**
     * Banner, then interstitial, then content, each in that order.
     */
    private void initOneInterstitialBannerAd() {
        try{
            RelativeLayout bottomBanner=(RelativeLayout)findViewById(R.id.banner_ad_botttom);
            loadBannerAd(bottomBanner,notification_banner_bottom);
            loadInterstitialAd();
            WebView webView=(WebView)findViewById(R.id.webview);
            loadContentWebView(webView);

        }catch (Exception e){
            LogE.printMe(e);
            netWorkCall.allModuleIssues("Ad Display","initialising One Interstitial Banner Design","ERROR","Exception",e.toString());

        }
    }
    /**
     * this method is used to display interstitial video Ad
     */

    private void loadVideoAd(){
        try{
            // This activity is passed for both constructor arguments; its AdLoaded and Adshown
            // callbacks time the video.
            InfomoVideoAd videoAd = new InfomoVideoAd(this,this);
            videoAd.setZoneid(notification_video);

            // Profile fallback: a null user, a null profile or a blank one uses the fixed default
            // string. Example: "  " trims to "" and takes the default, while " age=30 " is sent as
            // "age=30".
            UserInfo user=InfomoSDK.getInstance(InfomoShowAdActivity.this).getUserInfo();
            if(user!=null){
                String profInfo=user.getProfileInfo();
                if(profInfo!=null) profInfo=profInfo.trim();
                if(profInfo==null || profInfo.isEmpty()){
                    videoAd.setProfileInfo("age=25&gender=Male&height=165&weight=60");
                }else{
                    videoAd.setProfileInfo(profInfo);
                }
            }else {
                videoAd.setProfileInfo("age=25&gender=Male&height=165&weight=60");
            }
            videoAd.setKeywords("Sports,Politics,Art,Movies,Books");
            videoAd.LoadAd();
        }catch (Exception e) {
            LogE.printMe(e);
            netWorkCall.allModuleIssues("Ad Display","initialising Video Ad Design","ERROR","Exception",e.toString());

        }
    }

    /**
     * this method is used to display interstitial Ad
     */
    private void loadInterstitialAd(){
        try {
            // Uses the notification interstitial zone; the profile fallback matches loadVideoAd.
            InfomoInterstitialAd ad=new InfomoInterstitialAd(this);
            ad.setZoneid(notification_interstitial);
            UserInfo user=InfomoSDK.getInstance(InfomoShowAdActivity.this).getUserInfo();
            if(user!=null){
                String profInfo=user.getProfileInfo();
                if(profInfo!=null) profInfo=profInfo.trim();
                if(profInfo==null || profInfo.isEmpty()){
                    ad.setProfileInfo("age=25&gender=Male&height=165&weight=60");
                }else{
                    ad.setProfileInfo(profInfo);
                }
            }else {
                ad.setProfileInfo("age=25&gender=Male&height=165&weight=60");
            }
            ad.setKeywords("Sports,Politics,Art,Movies,Books");
            ad.LoadAd();
        } catch (InfomoConfigException e) {
            LogE.printMe(e);
        }catch (Exception e){
            LogE.printMe(e);
            netWorkCall.allModuleIssues("Ad Display","initialising Interstitial Ad","ERROR","Exception",e.toString());

        }
    }

    /**
     * this method is used to display content in the described layout view
     * @param webView
     */
    private void loadContentWebView(WebView webView) {
        try {

            String url=response.getArticleUrl();
            LogE.printMe("loading webview infomoshowAdActivity-"+url);
            // Stored so onBackPressed navigates this view's history.
            this.webview=webView;
            // JavaScript is enabled for the article page before it loads.
            webView.getSettings().setJavaScriptEnabled(true);
            // The first page finish reports the content as read; each finish logs the millis
            // elapsed since onCreate began.
            webView.setWebViewClient(new WebViewClient() {
                // The flag lives on this client instance, so each call to loadContentWebView
                // reports its content at most once.
                private boolean contentReported;
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (!contentReported) {
                        contentReported = true;
                        // Sends the deserialized content object, not the URL that finished.
                        netWorkCall.readContentFeed(response);
                    }
                    LogE.printMe("content Loaded Time: "+(System.currentTimeMillis()-startTime));
                }
            });
            // The client is set before loading so the first onPageFinished is caught. A null
            // response throws here into the catch.
            webView.loadUrl(url);
        }catch (Exception e){
            LogE.printMe(e);
            netWorkCall.allModuleIssues("Ad Display","initialising Content WebView Design","ERROR","Exception",e.toString());

        }
    }

    /**
     * this method is used to display banner Ad
     * @param bannerLayout
     * @param zoneId
     */
    private void loadBannerAd(RelativeLayout bannerLayout, String zoneId) {
        try{
            // The banner is built with the same profile fallback and keywords as the other ad
            // types.
            InfomoBannerView banner=new InfomoBannerView(this);
            banner.setZoneid(zoneId);

            UserInfo user=InfomoSDK.getInstance(InfomoShowAdActivity.this).getUserInfo();
            if(user!=null){
                String profInfo=user.getProfileInfo();
                if(profInfo!=null) profInfo=profInfo.trim();
                if(profInfo==null || profInfo.isEmpty()){
                    banner.setProfileInfo("age=25&gender=Male&height=165&weight=60");
                }else{
                    banner.setProfileInfo(profInfo);
                }
            }else {
                banner.setProfileInfo("age=25&gender=Male&height=165&weight=60");
            }
            banner.setKeywords("Sports,Politics,Art,Movies,Books");
            banner.LoadAd();
            // The container is raised, then the banner added after LoadAd has started; a null zone
            // id is passed through unchanged.
            bannerLayout.bringToFront();
            bannerLayout.addView(banner);
        }catch (InfomoConfigException e) {
            LogE.printMe(e);
        }catch (Exception e){
            LogE.printMe(e);
            netWorkCall.allModuleIssues("Ad Display","initialising Banner Ad","ERROR","Exception",e.toString());

        }
    }

    @Override
    public void AdLoaded() {
        LogE.printMe("onAdLoaded");
        // The time is stored for Adshown to compute the load-to-show delay.
        videoAdLoad=System.currentTimeMillis();
        LogE.printMe("Video Ad Load: "+videoAdLoad);
    }

    @Override
    public void AdFailed() {
        LogE.printMe("onAdFailed");
    }

    @Override
    public void Adclosed() {
        LogE.printMe("onAdClosed");
    }

    @Override
    public void Adclicked() {
        LogE.printMe("onAdClicked");
    }

    @Override
    public void Adshown() {
        LogE.printMe("onAdShown");
        LogE.printMe("video Ad Shown: "+String.valueOf(System.currentTimeMillis()-videoAdLoad));
    }

    @Override
    public void onInterstitialAdLoaded() {
        LogE.printMe("onInterstitialImageAdLoaded");
        // The start point for the delay logged in onInterstitialAdShown.
        interstitialAdLoad=System.currentTimeMillis();
        LogE.printMe("interstitial ad loaded: "+interstitialAdLoad);
    }

    @Override
    public void onInterstitialAdFailed() { LogE.printMe("onInterstitialImageAdFailed"); }

    @Override
    public void onInterstitialAdShown()
    {
        LogE.printMe("onInterstitialImageAdShown");
        LogE.printMe(" interstitial Ad Shown Time: "+String.valueOf(System.currentTimeMillis()-interstitialAdLoad));
    }
    @Override
    public void onInterstitialAdClicked() {LogE.printMe("onInterstitialImageAdClicked"); }
    @Override
    public void onInterstitialAdDismissed(){
        LogE.printMe("onInterstitialImageAdDismissed");
    }

    /**
     * Listens for close-system-dialogs broadcasts and reads their "reason" extra; a null reason is
     * skipped, and only "homekey" is singled out.
     */
    class InnerRecevier extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent aIntent) {
            try {
                String action = aIntent.getAction();
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    String reason = aIntent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                    if (reason != null) {
                        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                            // home key pressed
                        }
                    }
                }
            } catch (Exception e) {
                LogE.printMe(e);
            }
        }
    }

    /**
     * Non-null only if onCreate reached registration.
     */
    private InnerRecevier innerReceiver;

    /**
     * The unregister is guarded and wrapped because the receiver is missing when onCreate failed
     * earlier; any exception is only printed.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();

        try {
            if (innerReceiver != null) {
                this.unregisterReceiver(innerReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Banner callbacks only log; the banner object argument is not read.
     */
    @Override
    public void onBannerAdLoaded(Object obj) {
        LogE.printMe("onBanner Ad Loaded");
    }

    @Override
    public void onBannerAdFailed(Object obj) {
        LogE.printMe("onBanner Ad Failed");
    }

    @Override
    public void onBannerAdClicked(Object obj) {
        LogE.printMe("onBanner Ad clicked");
    }
}
