package com.tx.location.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tx.location.AppContext;

/**
 * Every stored value of the app, in one SharedPreferences file reached through
 * AppContext.getContext().
 */
public class SharedUtil {
    private static final String FILE_NAME = "location_data";

    private static SharedPreferences getSharedPreferences() {
        return AppContext.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * null when the key was never stored or was removed.
     */
    public static String getString(String key) {
        return getSharedPreferences().getString(key, null);
    }

    /**
     * A null value removes the key, so a later getString returns null.
     */
    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    public static boolean getBoolean(String key) {
        return getSharedPreferences().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return getSharedPreferences().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }
}
