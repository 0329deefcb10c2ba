package in.bsnl.portal.bsnlportal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.bsnl.portal.abhi.BSNLLoginActivity;
import in.bsnl.portal.common.CommonUtility;

/**
 * The launcher. It routes on the stored preferences and finishes: the terms until they are accepted, then home when
 * the user is logged in with auto-login, else the login screen; for a user who isn't, the guest home lies under the
 * terms and the login. As it doesn't stay beneath them, an exit that starts it with CLEAR_TOP and "Exit me" has it
 * close every screen of its task (finishAffinity); "Close me" (a web view's Back) finishes it alone.
 */
public class splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        if (!closeIfAsked(getIntent())) {
            route();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        closeIfAsked(intent);
    }

    private boolean closeIfAsked(Intent intent) {
        if (intent.getBooleanExtra("Exit me", false)) {
            finishAffinity();
        } else if (intent.getBooleanExtra("Close me", false)) {
            finish();
        } else {
            return false;
        }
        return true;
    }

    private void route() {
        SharedPreferences contact = getSharedPreferences("contactPreferences", Context.MODE_PRIVATE);
        SharedPreferences user = getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        boolean signedIn = user.getString("userid", null) != null && user.getBoolean("isautologin", false);
        if (!signedIn) {
            // The terms and the login screen lie over the home (the guest home until someone signs in), where the
            // login's "No thanks" leaves it.
            startActivity(new Intent(this, NavigationDrawerMainActivity.class));
        }
        Class<?> next;
        if (!"y".equalsIgnoreCase(contact.getString("tandc", "")) || !CommonUtility.getFlagFirstTimeAppOpen(this)) {
            next = TermsandConditions.class;
        } else if (signedIn) {
            next = NavigationDrawerMainActivity.class;
        } else {
            next = BSNLLoginActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
