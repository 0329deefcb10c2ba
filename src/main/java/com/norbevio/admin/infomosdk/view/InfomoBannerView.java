/*
 * Banner ad view whose Context-only constructor passes "banner_ad" to InfomoAdView, registers the
 * view as its own banner listener and keeps the Context as the host listener, so each banner event
 * is relayed to the host with this view as the argument. The attribute-set constructors only
 * delegate to the parent.
 */
package com.norbevio.admin.infomosdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.norbevio.admin.infomosdk.apis.InfomoConfigException;
import com.norbevio.admin.infomosdk.djax.adserver.InfomoAdView;
import com.norbevio.admin.infomosdk.interfaces.BannerAdListeners;

public class InfomoBannerView extends InfomoAdView implements BannerAdListeners {

    public Context context;
    BannerAdListeners bannerAdListeners;
    public InfomoBannerView(Context context,AttributeSet attrs) throws InfomoConfigException
    {
        super(context, attrs);
    }

    public InfomoBannerView(Context context, AttributeSet attrs, int defStyle) throws InfomoConfigException {
        super(context, attrs, defStyle);
        this.context=context;
    }

    public InfomoBannerView(Context context)  throws InfomoConfigException
    {
        super(context, "banner_ad");
        // The Context must implement BannerAdListeners, or this cast throws ClassCastException.
        bannerAdListeners = (BannerAdListeners) context;
        setBannerAdListeners(this);
    }

    @Override
    public void onBannerAdLoaded(Object obj) {
        // The incoming obj is ignored; the host receives this view instead.
        bannerAdListeners.onBannerAdLoaded(this);
    }

    @Override
    public void onBannerAdFailed(Object obj) {
        bannerAdListeners.onBannerAdFailed(this);
    }

    @Override
    public void onBannerAdClicked(Object obj) {
        bannerAdListeners.onBannerAdClicked(this);
    }
}
