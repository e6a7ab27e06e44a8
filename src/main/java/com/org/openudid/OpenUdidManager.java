package com.org.openudid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.security.SecureRandom;

/**
 * The device's OpenUDID, kept in the store OpenUdid_service hands to other apps (prefs
 * "openudid_prefs", key "openudid"). sync(Context) loads it, creating it on first use; until
 * then isInitialized() is false and the service answers null.
 */
public class OpenUdidManager {
    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";
    /** The ANDROID_ID many devices of one buggy Android 2.2 build share. */
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    private static volatile String sOpenUdid;

    public static synchronized void sync(Context context) {
        if (sOpenUdid != null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_KEY, null);
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null || id.length() < 15 || BAD_ANDROID_ID.equals(id)) {
                id = Long.toHexString(new SecureRandom().nextLong());
            }
            prefs.edit().putString(PREF_KEY, id).commit();
        }
        sOpenUdid = id;
    }

    public static boolean isInitialized() {
        return sOpenUdid != null;
    }

    public static String getOpenUDID() {
        return sOpenUdid;
    }
}
