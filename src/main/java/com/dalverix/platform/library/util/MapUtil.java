package com.dalverix.platform.library.util;

import java.util.HashMap;
import java.util.Map;

public final class MapUtil {
    private MapUtil() {
    }

    /**
     * A new map without the entries whose value is null or ""; a null map gives an empty one.
     */
    public static <K> Map<K, String> filterEmpty(Map<K, String> map) {
        Map<K, String> result = new HashMap<K, String>();
        if (map != null) {
            for (Map.Entry<K, String> entry : map.entrySet()) {
                if (!StringUtil.isNullOrEmpty(entry.getValue())) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }
}
