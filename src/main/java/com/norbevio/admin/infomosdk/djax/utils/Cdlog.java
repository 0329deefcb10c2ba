package com.norbevio.admin.infomosdk.djax.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logcat logger of the ad fetcher. getString formats the fetcher's string resources, through the
 * context that the ad view hands in.
 */
public class Cdlog {
    public static Context context;

    public static String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
