/*
 * Callbacks for a banner ad's failure, load or click, each given an untyped reference.
 */
package com.norbevio.admin.infomosdk.interfaces;

public interface BannerAdListeners {

    void onBannerAdFailed(Object adConfigRef);

    void onBannerAdLoaded(Object adConfigRef);

    void onBannerAdClicked(Object adConfigRef);

}
