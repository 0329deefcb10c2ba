package in.bsnl.portal.others;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over one private preferences file. Every method opens the same file name, so
 * reads see values written by the setters.
 */
public class SharedPreferencesUtility {

    /**
     * Returns the value in the shared preferences for the key.
     *
     * @param key     key to access value.
     * @param context any accessible context.
     * @return returns 0 if Key is not found in preferences file
     */
    public static int getIntFromSharedPrefsForKey(String key, Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("com.your.packagename", Context.MODE_PRIVATE);
        // A missing key returns 0, so a stored 0 cannot be told apart from an absent key.
        return sharedPrefs.getInt(key, 0);
    }

    /**
     * Sets the value in shared preferences for given key.
     *
     * @param key     key to access value.
     * @param value   value to be stored in preferences.
     * @param context any accessible context.
     * @return true if successful.
     */
    public static boolean setIntToSharedPrefsForKey(String key, int value, Context
            context) {
        boolean transaction = false;
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "com.your.packagename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        try {
            editor.putInt(key, value);
            // apply() only queues the disk write, so true means the edit was queued, not
            // persisted. A read straight after still sees the new value from memory.
            editor.apply();
            transaction = true;
        } catch (Exception e) {
        }

        return transaction;
    }

    /**
     * Returns the value in the shared preferences for the key.
     *
     * @param key     key to access value.
     * @param context any accessible context.
     * @return returns empty string if Key is not found in preferences file
     */
    public static String getStringFromSharedPrefsForKey(String key, Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("com.your.packagename", Context.MODE_PRIVATE);
        // A missing key returns an empty string, indistinguishable from a stored empty string.
        return sharedPrefs.getString(key, "");
    }

    /**
     * Sets the value in shared preferences for given key.
     *
     * @param key     key to access value.
     * @param value   value to be stored in preferences.
     * @param context any accessible context.
     * @return true if successful.
     */
    public static boolean setStringToSharedPrefsForKey(String key, String value, Context context) {
        boolean transaction = false;
        SharedPreferences sharedPrefs = context.getSharedPreferences("com.your.packagename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        try {
            editor.putString(key, value);
            // As with the int setter, success means the edit was queued by apply().
            editor.apply();
            transaction = true;
        } catch (Exception e) {
        }
        return transaction;
    }
}
