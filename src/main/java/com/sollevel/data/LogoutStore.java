/*
 * Keeps one logoff URL per SSID in the default shared preferences, under the key ssid + ".logoff".
 * The preferences handle is static and starts null, so load must run before any other method, and
 * one load serves every instance.
 */
package com.sollevel.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

/*
 * Stores the logout URL of each SSID in the default shared preferences.
 */
public class LogoutStore {
	private static SharedPreferences sPrefs = null;
	private static final String LOGOFF_KEY= ".logoff";
	
	public LogoutStore() {
	}

	public void load(Context ctxt) {
		sPrefs = PreferenceManager.getDefaultSharedPreferences(ctxt);
	}
	
	public void add(String ssid, String logoffURL) 
	{
		SharedPreferences.Editor editor = sPrefs.edit();
		editor.putString(ssid+LOGOFF_KEY, logoffURL);
		editor.commit();
	}

	public String getLogOffUrl(String ssid)
	{
		// Returns an empty string when no URL is stored for this SSID.
		return sPrefs.getString(ssid+LOGOFF_KEY, "");
	}
	
	public void deleteLogoutInfo(String ssid) 
	{
		SharedPreferences.Editor editor = sPrefs.edit();
		editor.remove(ssid+LOGOFF_KEY);
		editor.commit();
	}

	public String toString() {
		String retVal = "";
		Map<String, ?> logoffstore = sPrefs.getAll();
		// Lists every entry in the default preferences, not only the logoff keys.
		retVal = logoffstore.toString();
		return retVal;
	}
}
