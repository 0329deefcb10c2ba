/*
 * Holds one ad server answer parsed from JSON. readAndParseJSON copies each known key into a
 * field, and the getters expose them to the view that displays the creative. A missing string key
 * becomes an empty string and a missing number becomes 0, so after parsing has run the string
 * getters never return null.
 */
package com.norbevio.admin.infomosdk.djax.adserver;

import android.content.Context;

import org.json.JSONObject;

/**
 * One answer of the ad server. AdFetcher parses it, caches it as JSON and hands it to the view.
 * Failed answers carry the server's error code and description.
 */
public class AdResponse {
    private String resZoneID;
    private String ad_type;
    private String adtag;
    private String image_url;
    private String click_url;
    private String impression_url;
    private int width;
    private int height;
    private boolean failed;
    private String error_code;
    private String error_desc;
    /**
     * Reset to false at the start of parsing and set true at the end, so it stays false only while
     * a parse is under way or if one threw.
     */
    private boolean parsingComplete;

    /**
     * Every field is set anew, so one object can be reused for each answer.
     */
    public void readAndParseJSON(Context context, JSONObject json) {
        parsingComplete = false;
        resZoneID = json.optString("zone_id");
        ad_type = json.optString("ad_type");
        adtag = json.optString("adtag");
        image_url = json.optString("image_url");
        click_url = json.optString("click_url");
        impression_url = json.optString("impression_url");
        width = json.optInt("width");
        height = json.optInt("height");
        error_code = json.optString("error_code");
        error_desc = json.optString("error_desc");
        // Any status other than success, in any letter case, marks the answer failed; a missing
        // status does too.
        failed = !"success".equalsIgnoreCase(json.optString("status"));
        parsingComplete = true;
    }

    public boolean isParsingComplete() {
        return parsingComplete;
    }

    public String getResZoneID() {
        return resZoneID;
    }

    public String getAd_type() {
        return ad_type;
    }

    public String getAdtag() {
        return adtag;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getImpression_url() {
        return impression_url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isFailed() {
        return failed;
    }

    public String getError_code() {
        return error_code;
    }

    public String getError_desc() {
        return error_desc;
    }

    @Override
    public String toString() {
        return "AdResponse [zone = " + resZoneID + ", type = " + ad_type + ", failed = " + failed + "]";
    }
}
