package dev.ttx.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences file. Controller calls init with its name at start-up; getInstance
 * returns null before that.
 */
public final class SharedPreferenceUtils {

    private static SharedPreferenceUtils instance;

    private final SharedPreferences preferences;

    private SharedPreferenceUtils(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static synchronized void init(Context context, String prefName) {
        instance = new SharedPreferenceUtils(context.getSharedPreferences(prefName, Context.MODE_PRIVATE));
    }

    public static synchronized SharedPreferenceUtils getInstance() {
        return instance;
    }

    /**
     * Null when the key is absent.
     */
    public String getStringPreferences(String key) {
        return preferences.getString(key, null);
    }

    public void setStringPreferences(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * -1 when the key is absent.
     */
    public int getIntPreferences(String key) {
        return preferences.getInt(key, -1);
    }

    public void setIntPreferences(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * -1 when the key is absent.
     */
    public long getLongPreferences(String key) {
        return preferences.getLong(key, -1);
    }

    public void setLongPreferences(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * False when the key is absent.
     */
    public boolean getBooleanPreferences(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBooleanPreferences(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void removePreferencesByKey(String key) {
        preferences.edit().remove(key).apply();
    }
}
