package in.bsnl.portal.others;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Toast;

/**
 * The app's toast. The inflater is taken for the callers' sake; the plain toast view is used.
 */
public class ToastMsg {

    public static void showToast(String msg, Context context, LayoutInflater inflater) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }
}
