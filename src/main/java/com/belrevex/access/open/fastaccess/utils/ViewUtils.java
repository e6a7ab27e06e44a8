/*
 * Static helpers for views: a per-key debounce for repeated clicks, a logo chooser driven by the
 * configured UI type, and a switch to immersive full screen. The debounce keeps each key's last
 * accepted timestamp in a static map that all callers share.
 */
package com.belrevex.access.open.fastaccess.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.belrevex.access.open.fastaccess.channel.GlobalConfig;

import java.util.HashMap;

/**
 * 描述:快速点击
 *
 */

public class ViewUtils {
    private static long lastClickTime=0;
    private static HashMap<String ,Long> clickTimeMap = new HashMap<>();

    /**
     * Uses a one-second window.
     */
    public static boolean isFastDoubleClick(String key) {
        return isFastDoubleClick(key,1000);
    }

    /**
     * Returns true when the last accepted click for this key was less than timeLimit ms ago. A key
     * that has not been seen before compares against 0, so it passes. Only accepted clicks update
     * the map, so with a 1000 ms limit, clicks at 5000, 5600 and 6100 give false, true and false,
     * because 6100 is still measured from 5000.
     */
    public static boolean isFastDoubleClick(String key, long timeLimit) {
        if(clickTimeMap.containsKey(key)){
            lastClickTime = clickTimeMap.get(key);
        }else{
            lastClickTime = 0;
        }
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0< timeD && timeD < timeLimit) {
            return true;
        }
        lastClickTime = time;
        clickTimeMap.put(key,time);
        return false;
    }

    /**
     * 账号登录横/竖 logo图片显示
     * @param context
     * @return
     */
    public static Drawable getImageView(Context context){
        Drawable draw = null;
        // Two uiType values share the wanda logo; any other value, null included, gets the default
        // logo.
        if(TextUtils.equals(GlobalConfig.uiType,"belrevex") || TextUtils.equals(GlobalConfig.uiType,"wanda")){
            draw = context.getResources().getDrawable(ResUtils.getMipmapId("hl_account_logo_wanda"));
        }else{
            draw = context.getResources().getDrawable(ResUtils.getMipmapId("hl_account_logo_default"));
        }
        return draw;
    }

    /**
     * 设置全屏、无下部虚拟按键
     * @param view
     */
    public static void fullScreenImmersive(View view) {
        // The immersive flags exist only from KitKat on, so older versions are left unchanged.
        // Sticky immersive hides the status and navigation bars, and a swipe shows them briefly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
        }
    }
}
