/*
 * Handles options-menu taps shared across screens. navigateToActivity reads the stored user
 * credentials first. It then either shows the about dialog, sends a logged-out user to the login
 * screen for member interests, opens the terms screen, or asks for confirmation before leaving
 * through the splash screen. The login and terms starts carry FLAG_ACTIVITY_NEW_TASK, so a context
 * that is not an activity can still launch them. hidePersonalRegistration only reads the
 * credentials and prints any exception that reading raises.
 */
package in.bsnl.portal.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import in.bsnl.portal.abhi.BSNLLoginActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.Singleton;
import in.bsnl.portal.bsnlportal.TermsandConditions;
import in.bsnl.portal.bsnlportal.splash;
import in.bsnl.portal.constants.Constants;
import in.bsnl.portal.utilitypojo.UserPreference;

public class MenuItemHelper {
    private static AppCompatActivity mAppCompatActivity;

    public static void navigateToActivity(Context context, MenuItem iitem) {
        // A null context turns the call into a no-op, but the menu item must be non-null because
        // its id picks the branch.
        if (context != null) {
            Intent i = null;

            // Credentials are read through the application-wide context held by Singleton, not the
            // passed context, and the result may be null.
            UserPreference userPrefer = CommonUtility.getUserCredentialFromSharedPreference(Singleton.getContext());
            switch (iitem.getItemId()) {

                case R.id.about_app:
                    Log.i("Menu", "About us clicked");
                    CommonUtility.aboutusinfoDialog(context);
                    break;

                case R.id.interest:
                    // A missing preference object or a missing customer name both count as logged
                    // out; a logged-in user gets no action from this item.
                    if (userPrefer == null || userPrefer.getCustomerName() == null) {

                        String toastText = "You need to login to view Member Interests";
                        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
                        i = new Intent(context, BSNLLoginActivity.class);
                        // NEW_TASK lets this start succeed even when the context is an application
                        // or service context rather than an activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }


                    break;
                case R.id.terms:
                    i = new Intent(context, TermsandConditions.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    break;
                case R.id.exit_app:
                    Log.i("Menu", "Exit clicked");
                    // setCancelable(false) means Back or an outside touch won't dismiss the
                    // dialog; only Cancel or Exit closes it.
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
                    builder2.setMessage(R.string.exit)
                            .setCancelable(false)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();
                                }

                            })
                            .setPositiveButton(R.string.exit_btn, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Exit clears the help-screen flag, then starts splash with
                                    // CLEAR_TOP and the "Exit me" extra, so a splash already in
                                    // the task has the activities above it cleared. An activity
                                    // context is also finished.
                                    Constants.isTempHelpScreenDisplayed = false;
                                    Intent intent = new Intent(context.getApplicationContext(), splash.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("Exit me", true);
                                    context.startActivity(intent);
                                    if (context instanceof Activity) {
                                        ((Activity) context).finish();
                                    }
                                }
                            });
                    AlertDialog alert2 = builder2.create();
                    alert2.show();
                    break;

            }
        }
    }

    public static void hidePersonalRegistration(Menu menu, Context context) {
        try {

            // Any exception raised while reading the credentials is printed rather than thrown
            // back into the menu code.
            CommonUtility.getUserCredentialFromSharedPreference(Singleton.getContext());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
