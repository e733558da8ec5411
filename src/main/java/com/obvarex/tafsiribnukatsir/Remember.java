/*
 * Static key-value helpers over one SharedPreferences file chosen by init. init must run before
 * any other method, since all of them use the static prefs field. Each put commits at once.
 */
package com.obvarex.tafsiribnukatsir;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small store kept in the SharedPreferences that init names. MainActivity keeps the marked
 * reading place (scroll x, y and url) in it.
 */
public class Remember {
    /**
     * Shared by every caller. A second init points all later calls at the newly named file.
     */
    private static SharedPreferences prefs;

    public static void init(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putInt(String key, int value) {
        // commit writes synchronously and returns whether it succeeded; that result is dropped
        // here, as it is in putString.
        prefs.edit().putInt(key, value).commit();
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public static int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static boolean containsKey(String key) {
        return prefs.contains(key);
    }
}
