package com.talrovel.accuroam;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The AccuROAM preferences, kept in one private SharedPreferences file. Every value is stored as
 * text through the codec and read back in the type of the default passed to get.
 */
public class PreferenceStore {

    private final SharedPreferences preferences;
    private final PreferenceCodec codec;

    public PreferenceStore(Context context, PreferenceCodec codec) {
        this.preferences = context.getSharedPreferences(AccuROAMConstants.TAG, Context.MODE_PRIVATE);
        this.codec = codec;
    }

    public void set(String key, Object value) {
        preferences.edit().putString(key, codec.encode(value)).apply();
    }

    public boolean get(String key, boolean defaultValue) {
        return codec.decode(preferences.getString(key, null), defaultValue);
    }

    public int get(String key, int defaultValue) {
        return codec.decode(preferences.getString(key, null), defaultValue);
    }

    public long get(String key, long defaultValue) {
        return codec.decode(preferences.getString(key, null), defaultValue);
    }

    public String get(String key, String defaultValue) {
        return codec.decode(preferences.getString(key, null), defaultValue);
    }

    /**
     * Turns values into the stored text and back; text that does not parse in the asked type
     * gives the default.
     */
    public static class PreferenceCodec {

        public String encode(Object value) {
            return value == null ? null : String.valueOf(value);
        }

        @SuppressWarnings("unchecked")
        public <T> T decode(String text, T defaultValue) {
            if (text == null) {
                return defaultValue;
            }
            try {
                if (defaultValue instanceof Boolean) {
                    return (T) Boolean.valueOf(text);
                } else if (defaultValue instanceof Integer) {
                    return (T) Integer.valueOf(text);
                } else if (defaultValue instanceof Long) {
                    return (T) Long.valueOf(text);
                }
                return (T) text;
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }
}
