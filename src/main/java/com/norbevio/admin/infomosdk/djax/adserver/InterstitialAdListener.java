package com.norbevio.admin.infomosdk.djax.adserver;

/**
 * Callbacks of a full-screen (video) ad view.
 */
public interface InterstitialAdListener {
    void AdLoaded();

    void AdFailed();

    void Adshown();

    void Adclosed();

    void Adclicked();
}
