/*
 * Checks and opens this app's notification settings. GetIsNotifyEnabled asks
 * NotificationManagerCompat. OpenToNotificationSetting tries the app-notification settings screen
 * first and falls back to the app details screen when no activity handles it; both are started
 * through start.
 */
package com.game.channel.hl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

public class NotificationAccess {

    public static boolean GetIsNotifyEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens this app's notification settings, or its details screen when that is missing. */
    public static void OpenToNotificationSetting(Context context) {
        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
        // From API 26 the screen reads EXTRA_APP_PACKAGE; older versions read app_package and
        // app_uid instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        if (!start(context, intent)) {
            start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null)));
        }
    }

    private static boolean start(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // false makes OpenToNotificationSetting try the app details screen.
            Log.e("fastaccess_Unity3d_HL_SDK", "no settings screen for " + intent.getAction());
            return false;
        }
    }
}
