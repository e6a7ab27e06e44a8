package com.belrevex.access.open.fastaccess.channel;

/**
 * Values the core hands out at init, shared by the SDK's screens.
 */
public class GlobalConfig {
    /**
     * UI 风格 ("belrevex", "wanda", ...), from InitInfo
     */
    public static String uiType;

    public static boolean isSetCfg;
}
