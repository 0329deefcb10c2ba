package in.bsnl.portal.bsnlportal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.bsnl.portal.abhi.BSNLLoginActivity;
import in.bsnl.portal.common.CommonUtility;

/**
 * The launcher and the task's root. Started again with CLEAR_TOP and "Exit me" or "Close me", it finishes and so
 * closes the app; otherwise it routes on the stored preferences: the terms until they are accepted, then home when
 * the user is logged in with auto-login, else the login screen over the home.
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
        if (intent.getBooleanExtra("Exit me", false) || intent.getBooleanExtra("Close me", false)) {
            finish();
            return true;
        }
        return false;
    }

    private void route() {
        SharedPreferences contact = getSharedPreferences("contactPreferences", Context.MODE_PRIVATE);
        SharedPreferences user = getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        Class<?> next;
        if (!"y".equalsIgnoreCase(contact.getString("tandc", "")) || !CommonUtility.getFlagFirstTimeAppOpen(this)) {
            next = TermsandConditions.class;
        } else if (user.getString("userid", null) != null && user.getBoolean("isautologin", false)) {
            next = NavigationDrawerMainActivity.class;
        } else {
            // The login screen lies over the home (the guest home until someone signs in), where "No thanks" leaves it.
            startActivity(new Intent(this, NavigationDrawerMainActivity.class));
            next = BSNLLoginActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
