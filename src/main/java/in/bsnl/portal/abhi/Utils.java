/*
 * Static helpers: an SDK check for Android 6.0 (API 23) or later, and a connectivity check through
 * a new ConnectionDetector on each call.
 */
package in.bsnl.portal.abhi;

import android.content.Context;
import android.os.Build;

import in.bsnl.portal.others.ConnectionDetector;

public class Utils {

    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isConnected(Context context) {
        return new ConnectionDetector(context).isConnectingToInternet();
    }
}
