/*
 * Looks up resource IDs by type and name at runtime against the package of a stored Context, so
 * callers can reach resources without compile-time R references. init must be called first; until
 * then every lookup returns -1.
 */
package com.belrevex.access.open.fastaccess.utils;

import android.content.Context;

public class ResUtils {

    /**
     * Holds whatever Context init last received, for as long as the class stays loaded.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static int getStringId(String value) {
        return getValue("string", value);
    }

    public static int getLayoutId(String value) {
        return getValue("layout", value);
    }

    public static int getViewId(String value) {
        return getValue("id", value);
    }

    public static int getDrawableId(String value) {
        return getValue("drawable", value);
    }

    public static int getMipmapId(String value) {
        return getValue("mipmap", value);
    }

    public static int getStyleId(String value) {
        return getValue("style", value);
    }

    public static int getColorId(String value) {
        return getValue("color", value);
    }

    public static int getDimenId(String value) {
        return getValue("dimen", value);
    }

    private static int getValue(String folder, String name) {
        if (null == mContext) {
            return -1;
        }
        // getIdentifier returns 0 when no resource of that type and name exists, so both 0 and -1
        // mean no ID was found.
        return mContext.getResources().getIdentifier(name, folder, mContext.getPackageName());
    }
}
