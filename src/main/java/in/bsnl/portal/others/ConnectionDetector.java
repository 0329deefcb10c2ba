/*
 * Answers a single yes-or-no network question from the system ConnectivityManager.
 */
package in.bsnl.portal.others;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectionDetector {

    private final Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    /**
     * Returns false for a null context, a missing connectivity service or no active network; it
     * returns true only when the active network reports itself connected, which does not prove the
     * internet is reachable.
     */
    public boolean isConnectingToInternet() {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
