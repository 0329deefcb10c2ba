/*
 * Shows a settings screen inflated from R.xml.preferences.
 */
package in.bsnl.portal.bsnlportal;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class PreferencesActivity extends PreferenceActivity {
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set the name for the Shared Preferences file
		getPreferenceManager().setSharedPreferencesName("contactPreferences");
		addPreferencesFromResource(R.xml.preferences);
	}
}
