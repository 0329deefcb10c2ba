/*
 * Static helpers that start, stop or immediately run WebView cookie syncing through one
 * CookieSyncManager shared by the class. The manager is created on the first call with that call's
 * context and reused afterwards.
 */
package com.sollevel.conn.util;

import android.content.Context;
import android.webkit.CookieSyncManager;

/*
 * Helper around CookieSyncManager to synchronize WebView cookies.
 */
@SuppressWarnings("deprecation")
public class CookieManager
{
    /**
     * Created lazily by getCookieInstance; once set, it is never replaced.
     */
    private static CookieSyncManager mCookieSyncMgr = null;

    private static CookieSyncManager getCookieInstance(Context context)
    {
        if (mCookieSyncMgr == null)
        {
            // Only the first caller's context is used; later contexts are ignored.
            mCookieSyncMgr = CookieSyncManager.createInstance(context);
        }
        return mCookieSyncMgr;
    }

    /*
     * to start cookie synchronization
     */
    public static void startCookieSync(Context context)
    {
        getCookieInstance(context).startSync();
    }

    /*
     * to stop cookie synchronization 
     */
    public static void stopCookieSync(Context context)
    {
        getCookieInstance(context).stopSync();
    }

    /*
     * to synchronize cookie instantly
     */
    public static void instantCookieSync(Context context)
    {
        getCookieInstance(context).sync();
    }
}
