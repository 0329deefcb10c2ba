/*
 * Base activity that gives subclasses two helpers: a resource string lookup and a red
 * long-duration snackbar. The snackbar's OK action opens this app's system settings page.
 */
package in.bsnl.portal.abhi;

import androidx.appcompat.app.AppCompatActivity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;

public class RuntimePermissionActivity extends AppCompatActivity {

    private final String TAG = "RuntimePermissionActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected String getStringFromResource(int message) {
        return getResources().getString(message);
    }

    protected void openApplicationSetting(String permission, String permissionMessage, ViewGroup view) {
        // The text reads "permission : message"; the view argument anchors the snackbar.
        final Snackbar snackbar = Snackbar.make(view, permission + " : " + permissionMessage, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.RED);
        snackbar.setActionTextColor(Color.WHITE);
        snackbar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "package:" URI selects this app's own details page in system settings.
                Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                appSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                appSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 168 is what a subclass receives in onActivityResult when the user
                // returns from settings.
                startActivityForResult(appSettingsIntent, 168);
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }
}
