/*
 * Requests the device OAID through the MDID SDK and hands the result to an OaidInterface callback.
 * JLibrary is initialised first, then InitSdk registers a listener that forwards the supplier's
 * OAID, or null when no supplier is given, while the InitSdk status and elapsed time are only
 * logged.
 */
package com.belrevex.access.oaid;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IdSupplier;

public class OaidUtils {
    private static final String TAG = "hl_oaid";

    /**
     * If initialisation throws, the exception is printed and oaidInterface is answered with null.
     */
    public static void getOaid(Activity activity, OaidInterface oaidInterface){
        try {
            JLibrary.InitEntry(activity.getApplicationContext());
            // Start time in milliseconds, used only for the elapsed-time log after InitSdk
            // returns.
            long currentTimes = System.currentTimeMillis();
            int status = MdidSdkHelper.InitSdk(activity,true, (boolean isSupport, IdSupplier _supplier) -> {
                Log.d(TAG, "---获取设备回调 isSupport=" + isSupport + ",_supplier=" + JSON.toJSONString(_supplier));
                // A null supplier still produces a callback, with null, so the caller gets an
                // answer.
                if (_supplier == null) {
                    oaidInterface.onAccessSuccess(null);
                    return;
                }
                String oaid = _supplier.getOAID();
                _supplier.getVAID();
                _supplier.getAAID();
                oaidInterface.onAccessSuccess(oaid);
            });
            Log.d(TAG, "status: " + status + ", totalTimes: " + (System.currentTimeMillis() - currentTimes));
        } catch (Exception e) {
            e.printStackTrace();
            oaidInterface.onAccessSuccess(null);
        }
    }
}
