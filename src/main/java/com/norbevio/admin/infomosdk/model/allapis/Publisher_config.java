/*
 * Gson-mapped pair of string keys read from jw_player_android_key and jw_player_apple_key, with
 * plain accessors and a debug string.
 */
package com.norbevio.admin.infomosdk.model.allapis;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class Publisher_config {

    @SerializedName("jw_player_android_key")
    private String jwPlayerAndroidKey;
    @SerializedName("jw_player_apple_key")
    private String jwPlayerAppleKey;

    public String getJwPlayerAndroidKey() {
        return jwPlayerAndroidKey;
    }

    public void setJwPlayerAndroidKey(String jwPlayerAndroidKey) {
        this.jwPlayerAndroidKey = jwPlayerAndroidKey;
    }

    public String getJwPlayerAppleKey() {
        return jwPlayerAppleKey;
    }

    public void setJwPlayerAppleKey(String jwPlayerAppleKey) {
        this.jwPlayerAppleKey = jwPlayerAppleKey;
    }

    @NonNull
    @Override
    public String toString() {
        // Builds a bracketed label holding both values. An unset key appears as the text null,
        // because string concatenation converts null that way.
        return "ClassPojo [jw_player_android_key = " +  jwPlayerAndroidKey+ ", jw_player_apple_key = " + jwPlayerAppleKey + "]";
    }
}
