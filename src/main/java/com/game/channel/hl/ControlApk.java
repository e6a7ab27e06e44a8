/*
 * Launches other apps from a host Activity. InstallApk hands an apk file to the system package
 * installer, StartAnotherApp opens another package's launcher screen, and IsAppInstalled looks a
 * package up in PackageManager. The two launching methods go through start, which logs and returns
 * instead of throwing when no activity can handle the intent.
 */
package com.game.channel.hl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public class ControlApk {

    /**
     * Opens the system installer for the apk at apkPath. From API 24 the file goes through the
     * FileProvider getPackageName()+".fileprovider", so it must lie under one of its paths.
     */
    public static void InstallApk(final Activity activity, String apkPath) {
        File file = new File(apkPath);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Opens the installer as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The start is posted to the UI thread, so this method can be called from other threads.
        activity.runOnUiThread(() -> start(activity, intent));
    }

    /** Starts the launcher activity of package pkg, if it has one. */
    public static void StartAnotherApp(Activity activity, String pkg) {
        Intent intent = TextUtils.isEmpty(pkg) ? null
                : activity.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            Log.e("fastaccess_Unity3d_HL_SDK", "StartAnotherApp: no launcher for " + pkg);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(activity, intent);
    }

    /**
     * An empty or null name counts as not installed; otherwise this is true only when
     * PackageManager finds the package.
     */
    public static boolean IsAppInstalled(Activity activity, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A missing handler is only logged, so callers get no signal that nothing opened.
     */
    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("fastaccess_Unity3d_HL_SDK", "no activity for " + intent, e);
        }
    }
}
