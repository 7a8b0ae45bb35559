/*
 * Wraps MMKV's default instance in static getters and setters keyed by strings. A getter returns a
 * default when the key was never written: null for strings, 0 for numbers, and false for booleans
 * unless the caller gives another default.
 */
package unnamed;

import com.tencent.mmkv.MMKV;

/** The SDK's persistent key-value store, kept in MMKV (MyApplication initialises it). */
public class DoConfig {

    /**
     * The default instance is fetched on every call, so MMKV must be initialised before any method
     * here runs.
     */
    private static MMKV kv() {
        return MMKV.defaultMMKV();
    }

    public static String getString(String key) {
        return kv().decodeString(key);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        return kv().decodeInt(key, defaultValue);
    }

    public static long getLong(String key) {
        return kv().decodeLong(key, 0L);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return kv().decodeBool(key, defaultValue);
    }

    public static void set(String key, String value) {
        kv().encode(key, value);
    }

    public static void set(String key, int value) {
        kv().encode(key, value);
    }

    public static void set(String key, long value) {
        kv().encode(key, value);
    }

    public static void set(String key, boolean value) {
        kv().encode(key, value);
    }
}
