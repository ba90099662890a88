/*
 * Wraps one private SharedPreferences file named "debt", opened through MyApplication.context,
 * behind a lazily created shared instance. The typed saveKey and operateValue overloads each write
 * one key, the getValue overloads read it back with a caller default, and clean erases the whole
 * file.
 */
package com.master.design.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.master.design.MyApplication;

public class SharedPreferencesUtils {
    private static volatile SharedPreferencesUtils instance = null;

    public static SharedPreferencesUtils getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesUtils.class) {
                if (instance == null) {
                    instance = new SharedPreferencesUtils();
                }
            }
        }
        return instance;
    }

    private SharedPreferences basePrefrence;

    /**
     * Package-private, so code outside this package gets instances only from getInstance;
     * MyApplication.context must be set before the first call.
     */
    SharedPreferencesUtils() {
        basePrefrence = MyApplication.context.getSharedPreferences("debt", Context.MODE_PRIVATE);
    }

    public void clean() {
        basePrefrence.edit().clear().commit();
    }

    public void saveKey(String key, String value) {
        // commit writes synchronously on the calling thread, and each call opens its own editor,
        // so saving several keys costs several disk writes.
        basePrefrence.edit().putString(key, value).commit();
    }

    public void saveKey(String key, int value) {
        basePrefrence.edit().putInt(key, value).commit();
    }

    public void saveKey(String key, boolean value) {
        basePrefrence.edit().putBoolean(key, value).commit();
    }

    public void saveKey(String key, long value) {
        basePrefrence.edit().putLong(key, value).commit();
    }

    /**
     * The default is returned when the key is absent; reading a key stored with another type
     * throws ClassCastException.
     */
    public Long getValue(String key, long orUse) {
        return basePrefrence.getLong(key, orUse);
    }
    public String getValue(String key, String orUse) {
        return basePrefrence.getString(key, orUse);
    }

    public int getValue(String key, int orUse) {
        return basePrefrence.getInt(key, orUse);
    }

    public boolean getValue(String key, boolean orUse) {
        return basePrefrence.getBoolean(key, orUse);
    }

    public void operateValue(String key, String opt) {
        basePrefrence.edit().putString(key, opt).commit();
    }

    public void operateValue(String key, int opt) {
        basePrefrence.edit().putInt(key, opt).commit();
    }

    public void operateValue(String key, boolean opt) {
        basePrefrence.edit().putBoolean(key, opt).commit();
    }
}
