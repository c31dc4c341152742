/*
 * One lazily created instance wraps the private preferences file. put writes with apply, and the
 * getters fall back to defaults.
 */
package me.leon.devsuit.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings kept in the SharedPreferences file "spUtils".
 */
public final class SPUtils {
    private static SPUtils sInstance;
    private final SharedPreferences sp;

    private SPUtils() {
        sp = Utils.getApp().getSharedPreferences("spUtils", Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SPUtils();
        }
        return sInstance;
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value in memory.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /** "" when the key is not set. */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public boolean getBoolean(String key) {
        // A key that is not set reads as false.
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
