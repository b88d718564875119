/*
 * Reads and writes booleans and longs in one private preferences file reached through App.context,
 * so every call needs App's onCreate to have run first.
 */
package yuku.afw.storage;

import android.content.Context;
import android.content.SharedPreferences;

import yuku.afw.App;

/**
 * The app's default preferences, read and written by key.
 */
public class Preferences {
    private static SharedPreferences get() {
        // The file name is the package name plus "_preferences", the name Android gives its
        // default shared preferences.
        return App.context.getSharedPreferences(App.context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return get().getBoolean(key, def);
    }

    public static void setBoolean(String key, boolean value) {
        get().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return get().getLong(key, def);
    }

    public static void setLong(String key, long value) {
        get().edit().putLong(key, value).apply();
    }
}
