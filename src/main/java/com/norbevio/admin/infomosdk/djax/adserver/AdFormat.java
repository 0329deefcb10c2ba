/*
 * Enumerates the two ad formats, banner and interstitial.
 */
package com.norbevio.admin.infomosdk.djax.adserver;

public enum AdFormat {
    BANNER,
    INTERSTITIAL
}
