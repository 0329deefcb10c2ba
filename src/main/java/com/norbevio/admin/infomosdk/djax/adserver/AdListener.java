/*
 * Callbacks the dispatcher receives when an ad load fails, when a required parameter such as the
 * zone id is missing, or when there is no connection.
 */
package com.norbevio.admin.infomosdk.djax.adserver;

interface AdListener {
    void load_ad_failed(InfomoAdView result,
                        boolean process, String ad_err_code, String ad_err_desc);
    void param_required(InfomoAdView result, boolean process);
    void internet_connection_failed();
}
