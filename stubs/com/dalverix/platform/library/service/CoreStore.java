// Stand-in for the native core (the .so behind com.dalverix.platform.library, which is not
// available), written for this project: what the core keeps under the sandbox path, in one JSON
// file: the policy-accepted flag, the device's udid, the accounts (password hashes, never
// passwords), the login history (newest first) and the current session.
package com.dalverix.platform.library.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CoreStore {
    /** One account of the sign-in server, as the core caches it. */
    static final class Acct {
        long uid;
        long parent;
        int type;
        String key;
        String passport;
        String salt = "";
        String hash = "";
        boolean verified;
    }

    private final File file;
    private final Map<Long, Acct> accounts = new LinkedHashMap<>();
    private final List<Long> history = new ArrayList<>();
    private boolean policy;
    private String udid = "";
    private long session;
    private String token = "";

    private CoreStore(File file) {
        this.file = file;
    }

    static CoreStore open(String sandbox) {
        CoreStore store = new CoreStore(new File(sandbox, "access_core.json"));
        if (store.file.isFile()) {
            try {
                byte[] bytes = Files.readAllBytes(store.file.toPath());
                store.load(JSON.parseObject(new String(bytes, StandardCharsets.UTF_8)));
            } catch (IOException | RuntimeException e) {
                AccessCore.log("store", "unreadable, starting empty: " + e.getMessage());
            }
        }
        return store;
    }

    private void load(JSONObject json) {
        policy = json.getBooleanValue("policy");
        udid = str(json, "udid");
        session = json.getLongValue("session");
        token = str(json, "token");
        JSONArray list = json.getJSONArray("accounts");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            Acct a = new Acct();
            a.uid = o.getLongValue("uid");
            a.parent = o.getLongValue("parent");
            a.type = o.getIntValue("type");
            a.key = str(o, "key");
            a.passport = str(o, "passport");
            a.salt = str(o, "salt");
            a.hash = str(o, "hash");
            a.verified = o.getBooleanValue("verified");
            accounts.put(a.uid, a);
        }
        JSONArray uids = json.getJSONArray("history");
        for (int i = 0; uids != null && i < uids.size(); i++) {
            history.add(uids.getLong(i));
        }
    }

    private static String str(JSONObject json, String key) {
        String value = json.getString(key);
        return value == null ? "" : value;
    }

    private void save() {
        JSONObject json = new JSONObject();
        json.put("policy", policy);
        json.put("udid", udid);
        json.put("session", session);
        json.put("token", token);
        JSONArray list = new JSONArray();
        for (Acct a : accounts.values()) {
            JSONObject o = new JSONObject();
            o.put("uid", a.uid);
            o.put("parent", a.parent);
            o.put("type", a.type);
            o.put("key", a.key);
            o.put("passport", a.passport);
            o.put("salt", a.salt);
            o.put("hash", a.hash);
            o.put("verified", a.verified);
            list.add(o);
        }
        json.put("accounts", list);
        json.put("history", history);
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), json.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AccessCore.log("store", "not saved: " + e.getMessage());
        }
    }

    synchronized boolean policyAccepted() {
        return policy;
    }

    synchronized void acceptPolicy() {
        policy = true;
        save();
    }

    /** The device's id for reports; made once from the given fresh value, then kept. */
    synchronized String udid(String fresh) {
        if (udid == null || udid.isEmpty()) {
            udid = fresh;
            save();
        }
        return udid;
    }

    synchronized Acct get(long uid) {
        return accounts.get(uid);
    }

    synchronized Acct byKey(String key) {
        for (Acct a : accounts.values()) {
            if (a.key.equals(key)) {
                return a;
            }
        }
        return null;
    }

    synchronized Acct add(Acct a) {
        accounts.put(a.uid, a);
        save();
        return a;
    }

    synchronized void update() {
        save();
    }

    synchronized List<Acct> history() {
        List<Acct> list = new ArrayList<>();
        for (Long uid : history) {
            list.add(accounts.get(uid));
        }
        return list;
    }

    synchronized void removeFromHistory(long uid) {
        history.remove(Long.valueOf(uid));
        save();
    }

    synchronized List<Acct> children(long parent) {
        List<Acct> list = new ArrayList<>();
        for (Acct a : accounts.values()) {
            if (parent != 0 && a.parent == parent) {
                list.add(a);
            }
        }
        return list;
    }

    synchronized Acct sessionAccount() {
        return accounts.get(session);
    }

    synchronized String sessionToken() {
        return token;
    }

    /** Starts a session; the main account moves to the front of the history. */
    synchronized void startSession(Acct a, String newToken) {
        long main = a.parent != 0 ? a.parent : a.uid;
        history.remove(Long.valueOf(main));
        history.add(0, main);
        session = a.uid;
        token = newToken;
        save();
    }

    synchronized void endSession() {
        session = 0;
        token = "";
        save();
    }
}
