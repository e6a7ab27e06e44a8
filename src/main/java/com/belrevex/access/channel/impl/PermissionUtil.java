/*
 * Keeps one lazily created instance that checks a single runtime permission and, when needed,
 * opens the system request dialog. Callers get the answer through their activity's permission
 * callback, not from this class.
 */
package com.belrevex.access.channel.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belrevex.access.open.fastaccess.utils.SPUtils;

public class PermissionUtil {


    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile PermissionUtil instance;

    private int mRequestCode;
    private String mPermission;

    private PermissionUtil() {

    }

    public static PermissionUtil getInstance() {

        if (instance == null) {
            synchronized (PermissionUtil.class) {
                if (instance == null) {
                    instance = new PermissionUtil();
                }
            }
        }
        return instance;
    }


    /**
     * Requests the permission unless it is granted or was refused before.
     * Returns false while a request is pending.
     */
    public boolean checkPermission(Context context, String permission, int requestCode) {
        boolean status = SPUtils.getInstance().getStatus(permission);
        // A stored refusal skips the request even when the permission is missing. When a request
        // is made, the context must be an Activity for the cast below.
        if (!status && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            mRequestCode = requestCode;
            mPermission = permission;
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

}
