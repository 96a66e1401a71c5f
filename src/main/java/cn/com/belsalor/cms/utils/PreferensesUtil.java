/*
 * Wraps one named SharedPreferences file, opened in the mode from SPConst. Its typed getters fall
 * back to fixed defaults, and each setter writes one key.
 */
package cn.com.belsalor.cms.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.belsalor.cms.constant.SPConst;

/**
 * SharedPreferences工具. A missing string reads as "", a missing number as 0.
 */
public class PreferensesUtil {

    private final SharedPreferences sp;

    public PreferensesUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, SPConst.DEFAULT_SHAREDPERENCES_MODE);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    /**
     * Use this overload when a stored false must be told apart from a missing key.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void saveString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // a save sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public void saveInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void saveBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void saveLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    /**
     * After removal, the getters return their defaults for this key again.
     */
    public void deleteKey(String key) {
        sp.edit().remove(key).apply();
    }
}
