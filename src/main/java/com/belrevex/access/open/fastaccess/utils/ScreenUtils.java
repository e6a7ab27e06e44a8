/*
 * Reads the status bar height from the platform's own dimension resource.
 */
package com.belrevex.access.open.fastaccess.utils;

import android.app.Activity;

public class ScreenUtils {

    /**
     * 状态栏高度(px), 0 when the platform has none
     */
    public static int getStatusBarHeight(Activity activity) {
        // getIdentifier returns 0 when no such resource exists, and the ternary turns that into 0
        // px.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
