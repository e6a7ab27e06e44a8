/*
 * Gives process-wide access to one SharedPreferences file, opened lazily on the first getInstance
 * call and reused after that. The map is keyed by the file name and only ever holds that one
 * entry. Double-checked locking on the class stops two threads from each creating an instance.
 * Reads and writes cover boolean and string values only.
 */
package com.belrevex.access.open.fastaccess.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps the single private preferences file "belrevexSP".
 */
public class SPUtils {
    private static final String PREFERENCE_NAME = "belrevexSP";

    private static final Map<String, SPUtils> SP_UTILS_MAP = new HashMap<>();

    private final SharedPreferences sharedPreferences;

    public static SPUtils getInstance() {
        SPUtils spUtils = SP_UTILS_MAP.get(PREFERENCE_NAME);
        if (spUtils == null) {
            synchronized (SPUtils.class) {
                spUtils = SP_UTILS_MAP.get(PREFERENCE_NAME);
                if (spUtils == null) {
                    spUtils = new SPUtils();
                    SP_UTILS_MAP.put(PREFERENCE_NAME, spUtils);
                }
            }
        }
        return spUtils;
    }

    private SPUtils() {
        // AppUtils.getApp must already return a usable Context when the first getInstance call
        // happens, since the file is opened here.
        sharedPreferences = AppUtils.getApp().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void setStatus(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get that follows sees the new value.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getStatus(String key) {
        // A missing key reads as false here; getStringValue likewise yields an empty string.
        return sharedPreferences.getBoolean(key, false);
    }

    public void setStringValue(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getStringValue(String key) {
        return sharedPreferences.getString(key, "");
    }

}
