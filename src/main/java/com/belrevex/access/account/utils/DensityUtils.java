/*
 * Converts density-independent pixels to whole screen pixels.
 */
package com.belrevex.access.account.utils;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 3dp at density 1.5 gives 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
