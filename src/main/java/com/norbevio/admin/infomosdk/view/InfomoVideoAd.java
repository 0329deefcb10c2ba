/*
 * Video ad view that adds no behaviour of its own to InfomoAdView. Each override forwards straight
 * to the parent, so configuration, loading and listener callbacks all follow InfomoAdView.
 */
package com.norbevio.admin.infomosdk.view;

import android.content.Context;

import com.norbevio.admin.infomosdk.apis.InfomoConfigException;
import com.norbevio.admin.infomosdk.djax.adserver.InfomoAdView;
import com.norbevio.admin.infomosdk.djax.adserver.InterstitialAdListener;

public class InfomoVideoAd extends InfomoAdView {

    public InfomoVideoAd(Context context, InterstitialAdListener adListener) throws InfomoConfigException {
        super(context, adListener);
    }

    /**
     * Convenience constructor that runs the parent constructor and then applies profile info, zone
     * id and keywords through the parent setters, so a later LoadAd call uses them. Both
     * constructors can throw InfomoConfigException from the parent.
     */
    public InfomoVideoAd(Context context, InterstitialAdListener adListener, String zoneid, String profileInfo, String keywords) throws InfomoConfigException {
        super(context, adListener);
        super.setProfileInfo(profileInfo);
        super.setZoneid(zoneid);
        super.setKeywords(keywords);
    }


    @Override
    public void setProfileInfo(String profileinfo) {
        super.setProfileInfo(profileinfo);
    }


    @Override
    public void setKeywords(String keywords) {
        super.setKeywords(keywords);
    }

    @Override
    public void LoadAd() {
        super.LoadAd();
    }


    @Override
    public void setZoneid(String zoneid) {
        super.setZoneid(zoneid);
    }


}
