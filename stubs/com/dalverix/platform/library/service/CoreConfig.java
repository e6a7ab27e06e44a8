// Stand-in for the native core (the .so behind com.dalverix.platform.library, which is not
// available), written for this project: the core's reader of its two resource files,
// <res>/access.config (JSON: local values at the top, server values under "server") and
// <res>/access_localization.ini (key=value lines).
package com.dalverix.platform.library.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalverix.platform.library.model.GoodsItem;
import com.dalverix.platform.library.model.PayType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CoreConfig {
    static final CoreConfig EMPTY = new CoreConfig(null, Collections.<String, String>emptyMap());

    /** Null when access.config is missing or is not a JSON object. */
    private final JSONObject root;
    private final Map<String, String> texts;

    private CoreConfig(JSONObject root, Map<String, String> texts) {
        this.root = root;
        this.texts = texts;
    }

    static CoreConfig read(String res) {
        JSONObject root = null;
        try {
            root = JSON.parseObject(readText(new File(res, "access.config")));
        } catch (RuntimeException | IOException e) {
            AccessCore.log("config", "access.config unreadable: " + e.getMessage());
        }
        Map<String, String> texts = new HashMap<>();
        try {
            for (String line : readText(new File(res, "access_localization.ini")).split("\r?\n")) {
                int eq = line.indexOf('=');
                if (eq > 0 && !line.startsWith("#") && !line.startsWith(";")) {
                    texts.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            AccessCore.log("config", "access_localization.ini unreadable: " + e.getMessage());
        }
        return new CoreConfig(root, texts);
    }

    private static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    boolean loaded() {
        return root != null;
    }

    /** A top-level value of access.config as text; "" when missing. */
    String local(String key) {
        return text(root, key);
    }

    /** A value of the "server" section; "" when missing. */
    String server(String key) {
        return text(root == null ? null : root.getJSONObject("server"), key);
    }

    /** A localization text; null when missing. */
    String localized(String key) {
        return texts.get(key);
    }

    String localized(String key, String fallback) {
        String value = texts.get(key);
        return value == null || value.isEmpty() ? fallback : value;
    }

    int number(String key) {
        try {
            return Integer.parseInt(local(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    boolean flag(String key) {
        return "true".equalsIgnoreCase(local(key));
    }

    List<String> authType() {
        List<String> list = new ArrayList<>();
        JSONArray array = root == null ? null : root.getJSONArray("authType");
        if (array == null) {
            list.add("belrevexUname");
        } else {
            for (int i = 0; i < array.size(); i++) {
                list.add(array.getString(i));
            }
        }
        return list;
    }

    List<PayType> payTypes() {
        List<PayType> list = new ArrayList<>();
        JSONArray array = root == null ? null : root.getJSONArray("payType");
        if (array == null) {
            Collections.addAll(list, PayType.WxPay, PayType.AliPay);
        } else {
            for (int i = 0; i < array.size(); i++) {
                PayType type = PayType.payTypeBy(array.getIntValue(i));
                if (type != null) {
                    list.add(type);
                }
            }
        }
        return list;
    }

    List<GoodsItem> goods() {
        List<GoodsItem> list = new ArrayList<>();
        JSONArray array = root == null ? null : root.getJSONArray("goods");
        for (int i = 0; array != null && i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            list.add(new GoodsItem(text(item, "itemId"), text(item, "itemName"), text(item, "itemPrice"),
                    text(item, "showTag"), item.getIntValue("itemCount")));
        }
        return list;
    }

    private static String text(JSONObject object, String key) {
        Object value = object == null ? null : object.get(key);
        return value == null || value instanceof JSONObject || value instanceof JSONArray ? "" : String.valueOf(value);
    }
}
