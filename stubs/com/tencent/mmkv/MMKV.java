package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Tencent's MMKV, which is served only as a native Android library that does not load
 * on the JVM: the same calls, keeping the values in the Context's SharedPreferences.
 */
public class MMKV {

    private static MMKV defaultInstance;
    private final SharedPreferences preferences;

    private MMKV(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static String initialize(Context context) {
        defaultInstance = new MMKV(context.getSharedPreferences("mmkv", Context.MODE_PRIVATE));
        return context.getFilesDir() + "/mmkv";
    }

    /**
     * Before initialize is called, this stub returns null, unlike MMKV, which throws
     * IllegalStateException.
     */
    public static MMKV defaultMMKV() {
        return defaultInstance;
    }

    public String decodeString(String key) {
        return preferences.getString(key, null);
    }

    public int decodeInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long decodeLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public boolean encode(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return preferences.edit().putLong(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }
}
