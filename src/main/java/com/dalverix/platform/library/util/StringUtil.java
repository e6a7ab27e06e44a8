/*
 * One null-safe check: null and "" count as empty, while " " does not.
 */
package com.dalverix.platform.library.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
