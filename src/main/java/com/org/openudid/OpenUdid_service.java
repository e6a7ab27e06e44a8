/*
 * Returns a value stored in this app's private preferences to any client that binds to the
 * service. Each transaction writes back the caller's leading int, then the saved "openudid"
 * string, or null if none is saved.
 */
package com.org.openudid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

/**
 * Service that hands the stored OpenUDID to callers binding to it.
 */
public class OpenUdid_service extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder(){
            @Override
            public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Preferences are read on every transaction, so a newly saved value is returned
                // without rebinding.
                final SharedPreferences preferences = getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
                // The reply order is fixed: callers must read the echoed int first, then the
                // string.
                reply.writeInt(data.readInt());
                reply.writeString(preferences.getString("openudid", null));
                // True is returned for every transaction code, so any code gets this same reply.
                return true;
            }
        };
    }
}
