/*
 * Static wrappers that read and write ints, booleans, longs and strings in one private
 * SharedPreferences file named by NAME. Each call looks the file up again through the given
 * context. Writes go through apply, so they return at once and later reads see the new value,
 * while the disk write finishes afterwards.
 */
package com.ads.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's and the ad module's stored values, in one SharedPreferences file.
 */
public class PrefsUtils {
    private static final String NAME = "ads_base_prefs";

    /**
     * Any context of the app gives the same file, since the name and MODE_PRIVATE never change.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
