/*
 * Wraps one named, private SharedPreferences file with typed getters and setters. Each getter
 * returns its default when the key is absent.
 */
package app.sollelia.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its SharedPreferences so that a value saved on one screen is read on
 * another and after a restart.
 */
public class UserPreferences {

    private final SharedPreferences mPreferences;

    private UserPreferences(Context context) {
        mPreferences = context.getSharedPreferences("app.sollelia", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on each call, but Android returns the same SharedPreferences object for
     * a given name within a process, so every wrapper sees the others' writes.
     */
    public static UserPreferences getInstance(Context context) {
        return new UserPreferences(context);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void saveString(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public int getInteger(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void saveInteger(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }
}
