/*
 * Holds a URL, an expected response string and a user agent, all fixed in the constructor and
 * exposed only through getters.
 */
package com.sollevel.util;

public class AmIOnEntry {
    
    private String mUrl;
    private String mResponse;
    private String mUserAgent;

    public AmIOnEntry(String url, String response, String userAgent) {
        mUrl = url;
        mResponse = response;
        mUserAgent = userAgent;
    }
    
    public String getUrl() {
        return mUrl;
    }
    
    public String getResponse() {
        return mResponse;
    }
    
    public String getUserAgent() {
        return mUserAgent;
    }
}
