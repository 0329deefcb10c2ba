/*
 * Sends OkHttp's HTTP logging output to Android's error-level log under the tag "message:".
 */
package com.norbevio.admin.infomosdk.utils;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public class InfomoLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        Log.e("message:", message);
    }
}
