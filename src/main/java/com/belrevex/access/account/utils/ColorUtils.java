package com.belrevex.access.account.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.dalverix.platform.library.AccessFetchMgr;
import com.belrevex.access.open.fastaccess.view.HLDialog;

/**
 * Button backgrounds built from hex colours without '#', e.g. "4899D0".
 */
public class ColorUtils {

    private static final float RADIUS = 8f;

    public static StateListDrawable getStateListDrawable(String normalHex, String pressedHex) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, rect(pressedHex, "1992CF"));
        drawable.addState(new int[]{}, rect(normalHex, "4899D0"));
        return drawable;
    }

    /**
     * Enabled and disabled looks of the login and code buttons; the colours come from the
     * localization keys button_background_default_color / button_background_unable_color.
     */
    public static Drawable getVCodeBtnDrawable(boolean enabled) {
        String key = enabled ? "button_background_default_color" : "button_background_unable_color";
        return rect(AccessFetchMgr.fetchInstance().LocalizationDes(key), enabled ? "4899D0" : "BCCED7");
    }

    // A missing or bad colour falls back to the default.
    private static GradientDrawable rect(String hex, String fallback) {
        int color;
        try {
            color = Color.parseColor("#" + (TextUtils.isEmpty(hex) ? fallback : hex.trim()));
        } catch (IllegalArgumentException e) {
            color = Color.parseColor("#" + fallback);
        }
        return HLDialog.Builder.createRectangleDrawable(color, color, 0, RADIUS);
    }
}
