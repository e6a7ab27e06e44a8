package com.belrevex.access.open.fastaccess.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrevex.access.open.fastaccess.utils.Logger;

/**
 * Marks a return to the home screen, so the next activity start reports the app active again.
 */
public class HomeKeyReceiver extends BroadcastReceiver {
    /**
     * True while the game activity is stopped.
     */
    public static boolean stop;
    public static boolean isBackHome;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))) {
            Logger.i("HomeKeyReceiver: 按下home键");
            isBackHome = true;
        }
    }
}
