/*
 * Plugs this channel into the shared application base class. It recognises the host Application,
 * runs setup when the application is created, and leaves the base-context, configuration and
 * terminate hooks empty, so those events do nothing here.
 */
package com.belrevex.access.channel.impl;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.belrevex.access.open.fastaccess.channel.AbstractApplicationImpl;

/**
 * Channel application hooks apply only when the app's Application object is a BelrevexApplication.
 */
public class AccessApplicationImpl extends AbstractApplicationImpl {
    @Override
    public boolean isExtendChannelApplication(Application appContext) {
        // Subclasses of BelrevexApplication also match, because instanceof accepts them.
        if (appContext instanceof BelrevexApplication) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onApplicationCreate(Application appContext) {
        // The base class setup runs before BelrevexApplication.init.
        super.onApplicationCreate(appContext);
        BelrevexApplication.init(appContext);
    }

    /**
     * The body is empty and super is not called, so the base class's handling of this hook is
     * skipped.
     */
    @Override
    public void attachBaseContext(Application appContext, Context base) {
    }

    @Override
    public void onConfigurationChanged(Application appContext, Configuration newConfig) {

    }

    @Override
    public void onApplicationTerminate(Application appContext) {

    }
}
