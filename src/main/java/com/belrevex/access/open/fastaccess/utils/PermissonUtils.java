/*
 * Checks a runtime permission through whichever compat library the host app includes, located by
 * reflection. checkPermisson tries the support-v4 ContextCompat and ActivityCompat first, then the
 * androidx ones, and returns true only when the permission is already granted. The first time a
 * permission is missing, it is requested and an SPUtils flag is recorded for it. On later calls,
 * showDialog instead tells the user to grant it in settings, using the readable name from
 * getPermissionName.
 */
package com.belrevex.access.open.fastaccess.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dalverix.platform.library.AccessFetchMgr;
import com.belrevex.access.open.fastaccess.view.CommonDialog;

import java.lang.reflect.Method;

public class PermissonUtils {

    /**
     * 检查权限，未授权时申请权限或提示用户
     */
    public static boolean checkPermisson(Activity activity, String permission) {
        // Any exception in this block, including one thrown after the request was sent, moves on
        // to the androidx attempt.
        try {
            Logger.i("已接入Android support-V4,开始申请权限");
            Class<?> contextCompatClass = Class.forName("android.support.v4.content.ContextCompat");
            Method checkPermission = contextCompatClass.getMethod("checkSelfPermission", Context.class, String.class);

            // The reflective call returns a boxed Integer, which is unboxed and compared with
            // PERMISSION_GRANTED.
            int v = (int) checkPermission.invoke(null, activity, permission);
            if (v != PackageManager.PERMISSION_GRANTED) {
                //权限未获取，申请
                boolean requestedBefore = SPUtils.getInstance().getStatus(permission);
                if (requestedBefore) {
                    //已经申请过，提示用户去设置中授权
                    showDialog(activity, permission);
                } else {
                    //第一次申请，用权限hashcode作为requestCode
                    int requestCode = permission.hashCode();
                    if (requestCode <=0) {
                        requestCode = -requestCode;
                    }
                    // Support and compat activities take only the lower 16 bits.
                    requestCode &= 0xFFFF;
                    Class<?> requestClass = Class.forName("android.support.v4.app.ActivityCompat");
                    Method requestPermission = requestClass.getMethod("requestPermissions", Activity.class, String[].class, int.class);
                    requestPermission.invoke(null, activity, new String[]{permission}, requestCode);
                    SPUtils.getInstance().setStatus(permission, true);
                }
                // Returns false both when a request is sent and when the dialog is shown, because
                // any grant arrives only later through the activity.
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.i("未接入Android support-V4,开始检测androidx");

            try {
                Class<?> contextCompatClass = Class.forName("androidx.core.content.ContextCompat");
                Method checkPermission = contextCompatClass.getMethod("checkSelfPermission", Context.class, String.class);

                // This path checks against the application context rather than the activity.
                int v = (int) checkPermission.invoke(null, activity.getApplicationContext(), permission);
                if (v != PackageManager.PERMISSION_GRANTED) {
                    //权限未获取，申请
                    boolean requestedBefore = SPUtils.getInstance().getStatus(permission);
                    if (requestedBefore) {
                        //已经申请过，提示用户去设置中授权
                        showDialog(activity, permission);
                    } else {
                        int requestCode = permission.hashCode();
                        if (requestCode <=0) {
                            requestCode = -requestCode;
                        }
                        requestCode &= 0xFFFF;
                        Class<?> requestClass = Class.forName("androidx.core.app.ActivityCompat");
                        Method requestPermission = requestClass.getMethod("requestPermissions", Activity.class, String[].class, int.class);
                        requestPermission.invoke(null, activity, new String[]{permission}, requestCode);
                        SPUtils.getInstance().setStatus(permission, true);
                    }
                    return false;
                }
                return true;
            } catch (Exception ex) {
                // Reached when neither library is present or the androidx calls fail; the user
                // sees a toast and the caller gets false.
                ToastUtils.toast("未接入权限申请相关库，无法进行权限申请");
                Logger.i("未接入androidx.core相关库，无法进行权限申请\n" + ex.getMessage());
                return false;
            }
        }
    }


    /**
     * 提示用户去设置中开启权限
     */
    private static void showDialog(Activity activity, String permission) {
        // The % placeholder is replaced by the permission name. A non-empty localized text from
        // AccessFetchMgr replaces the default first, so that text needs its own % to show the
        // name.
        String msg = "由于您已拒绝%权限，开启该功能需要打开“设置”>“权限管理”进行授权";
        String tip = AccessFetchMgr.fetchInstance().LocalizationDes("checkPermissionTip");
        if (!TextUtils.isEmpty(tip)) {
            msg = tip;
        }
        String permissionName = getPermissionName(permission);
        msg = msg.replace("%", permissionName);
        String title = "温馨提示";

        String temp = AccessFetchMgr.fetchInstance().LocalizationDes("tip");
        if (!TextUtils.isEmpty(temp)) {
            title = temp;
        }

        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(title).setContent(msg).setConfirmClickListener(new CommonDialog.OnConfirmClickListener() {
            @Override
            public void confirm() {
            }
        }).show();
    }

    /**
     * 获取权限名称
     */
    private static String getPermissionName(String permission) {
        int type = -1;
        // Maps the permission to a type code, then the code to a label; both storage permissions
        // share one label, and any other permission gets a generic phrase.
        switch (permission){
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                type = 0;
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                type = 1;
                break;
            case Manifest.permission.READ_PHONE_STATE:
                type = 2;
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                type = 3;
                break;
            case Manifest.permission.CAMERA:
                type = 4;
                break;
            default:
                type = -1;
                break;
        }
        switch (type) {
            case 0:
            case 1:
                return "读写手机存储";
            case 2:
                return "获取手机状态";
            case 3:
                return "获取位置信息";
            case 4:
                return "拍照";
        }
        return "该功能用到的";
    }
}
