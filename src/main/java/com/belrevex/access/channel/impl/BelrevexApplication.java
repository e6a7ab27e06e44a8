package com.belrevex.access.channel.impl;

import android.app.Application;

import com.belrevex.access.open.fastaccess.HLApplication;
import com.belrevex.access.open.fastaccess.utils.Logger;

/**
 * The channel's Application: the SDK's HLApplication plus the channel's own one-time init, which
 * AccessApplicationImpl runs instead when the game brings its own Application class.
 */
public class BelrevexApplication extends HLApplication {
    private static boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        init(this);
    }

    public static synchronized void init(Application application) {
        if (initialized) {
            return;
        }
        initialized = true;
        Logger.i("BelrevexApplication.init: " + application.getPackageName());
    }
}
