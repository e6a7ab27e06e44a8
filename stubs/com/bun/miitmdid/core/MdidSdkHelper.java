// Stand-in for the MSA device-identifier SDK (OAID), written for this project: InitSdk returns 0
// (accepted) and answers the listener later on the main thread with OnSupport(true, ids), where
// the OAID is a UUID-shaped hash of ANDROID_ID and VAID/AAID also mix in the package name.
package com.bun.miitmdid.core;

import standin.DeviceIds;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;


public class MdidSdkHelper {

    private static final String TAG = "MdidSdkHelper";

    /**
     * Returns 0 when the request is accepted (the answer follows through the listener), -1 when
     * there is no listener to answer.
     */
    public static int InitSdk(Context context, boolean isGetOAID, final IIdentifierListener listener) {
        String androidId = DeviceIds.androidId(context);
        String packageName = context.getPackageName();
        final Ids ids = new Ids(
                uuidShape(DeviceIds.sha256("oaid|" + androidId)),
                DeviceIds.sha256("vaid|" + packageName + "|" + androidId).substring(0, 32),
                DeviceIds.sha256("aaid|" + packageName + "|" + androidId).substring(0, 32));
        Log.i(TAG, "InitSdk isGetOAID=" + isGetOAID + " oaid=" + ids.oaid);
        if (listener == null) {
            return -1;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(true, ids);
            }
        });
        return 0;
    }

    private static final class Ids implements IdSupplier {
        private final String oaid;
        private final String vaid;
        private final String aaid;

        Ids(String oaid, String vaid, String aaid) {
            this.oaid = oaid;
            this.vaid = vaid;
            this.aaid = aaid;
        }

        @Override
        public String getOAID() {
            return oaid;
        }

        @Override
        public String getVAID() {
            return vaid;
        }

        @Override
        public String getAAID() {
            return aaid;
        }
    }

    private static String uuidShape(String hex) {
        return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
                + hex.substring(16, 20) + "-" + hex.substring(20, 32);
    }
}
