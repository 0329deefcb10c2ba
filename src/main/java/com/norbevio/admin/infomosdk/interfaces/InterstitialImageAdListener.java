/*
 * Five no-argument callbacks for an interstitial ad's load, show, failure, dismissal and click,
 * none carrying data.
 */
package com.norbevio.admin.infomosdk.interfaces;

public interface InterstitialImageAdListener {
    void onInterstitialAdLoaded();
    void onInterstitialAdShown();
    void onInterstitialAdFailed();
    void onInterstitialAdDismissed();
    void onInterstitialAdClicked();
}
