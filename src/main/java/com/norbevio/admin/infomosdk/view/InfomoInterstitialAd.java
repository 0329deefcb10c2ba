/*
 * Interstitial ad view that only passes "interstitial_ad" to the InfomoAdView constructor.
 */
package com.norbevio.admin.infomosdk.view;

import android.content.Context;

import com.norbevio.admin.infomosdk.apis.InfomoConfigException;
import com.norbevio.admin.infomosdk.djax.adserver.InfomoAdView;

import java.io.Serializable;

public class InfomoInterstitialAd extends InfomoAdView implements Serializable{

	public InfomoInterstitialAd(Context context)throws InfomoConfigException {
        super(context, "interstitial_ad");
    }
}
