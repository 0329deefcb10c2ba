/*
 * Chooses how to show the no-network message from the kind of context it was given.
 */
package in.bsnl.portal.others;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import in.bsnl.portal.bsnlportal.R;

/**
 * Tells the user that there is no network: a dialog over an activity, a toast otherwise.
 */
public class NoInternet {

    private final Context context;

    public NoInternet(Context context) {
        this.context = context;
    }

    public void NoInternetDialog() {
        // A dialog needs a live activity window, so a finishing activity falls through to the
        // toast; the OK button's null listener just dismisses the dialog.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.no_internet_title)
                    .setMessage(R.string.no_internet_msg)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else if (context != null) {
            // A null context shows nothing.
            Toast.makeText(context, R.string.no_internet_msg, Toast.LENGTH_LONG).show();
        }
    }
}
