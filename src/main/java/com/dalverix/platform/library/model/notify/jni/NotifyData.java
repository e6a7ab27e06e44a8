/*
 * Collects one data report as plain string fields. Each field starts as "" and is stored through
 * text(), so none is null. The action string is converted to a DataType on every read, and
 * isBaseEvent builds on that conversion. Game data is parsed from JSON into a String-to-String map
 * that keeps nested values as JSON text.
 */
package com.dalverix.platform.library.model.notify.jni;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalverix.platform.library.model.DataType;

import java.util.HashMap;
import java.util.Map;

/**
 *	@brief NotifyData: one data report handed to a CoreDataNotify. Setters store "" for null.
 */
public class NotifyData {
    private String action = "";
    private String extendAction = "";
    private String serverName = "";
    private String serverId = "";
    private String zoneName = "";
    private String zoneId = "";
    private String roleName = "";
    private String roleId = "";
    private String roleLevel = "";
    private String vip = "";
    private String balance = "";
    private String partName = "";
    /**
     * Raw result text; it has no getter and is read only through isResult.
     */
    private String result = "";
    private String itemId = "";
    private String itemName = "";
    private String orderId = "";
    private String currency = "";
    /**
     * Price is text here, unlike PayInfo's int cents, and this class fixes no unit for it.
     */
    private String price = "";
    private String userId = "";
    private String adChannel = "";
    /**
     * Always a HashMap of String to String, whatever V getGameData is called with.
     */
    private Map<String, String> gameData = new HashMap<String, String>();

    /**
     * Turns null into ""; every setter goes through this to keep fields non-null.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * The native action is the DataType number; "" or garbage is a custom action.
     */
    public DataType getAction() {
        // Parsed fresh on each call. For example, "3" gives DataType.dataFlag(3), while "" or
        // "abc" throws NumberFormatException and gives CUSTOMER_ACTION.
        try {
            return DataType.dataFlag(Integer.parseInt(action));
        } catch (NumberFormatException e) {
            return DataType.CUSTOMER_ACTION;
        }
    }

    public void setAction(String action) {
        this.action = text(action);
    }

    public boolean isBaseEvent() {
        // Unparsable action text yields CUSTOMER_ACTION here, so it is never a base event.
        return getAction() != DataType.CUSTOMER_ACTION;
    }

    public boolean isResult() {
        // Only "true" in any letter case, or exactly "1", counts as success; "", "0", "yes" and "
        // 1" all give false.
        return "true".equalsIgnoreCase(result) || "1".equals(result);
    }

    public void setResult(String result) {
        this.result = text(result);
    }

    /**
     * The game data arrives as JSON text; every value is kept as text (nested values as JSON).
     */
    @SuppressWarnings("unchecked")
    public <V> Map<String, V> getGameData() {
        // Unchecked cast over String values: reading a value as any V other than String or Object
        // throws ClassCastException.
        return (Map<String, V>) gameData;
    }

    public void setGameData(String json) {
        // A fresh map replaces the old one before parsing, so a failed or null parse leaves it
        // empty instead of keeping the previous data.
        gameData = new HashMap<String, String>();
        try {
            JSONObject object = JSON.parseObject(json);
            if (object != null) {
                for (Map.Entry<String, Object> entry : object.entrySet()) {
                    Object value = entry.getValue();
                    // Strings are kept as they are and other values are re-serialized, e.g.
                    // {"a":"x","b":2,"c":{"d":1}} gives a→x, b→2, c→{"d":1}.
                    gameData.put(entry.getKey(), value instanceof String ? (String) value : JSON.toJSONString(value));
                }
            }
        } catch (RuntimeException e) {
            // Clearing drops any entries added before the failure, so the map ends up either
            // complete or empty.
            gameData.clear();
        }
    }

    public String getExtendAction() {
        return extendAction;
    }

    public void setExtendAction(String extendAction) {
        this.extendAction = text(extendAction);
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = text(serverName);
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = text(serverId);
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = text(zoneName);
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = text(zoneId);
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = text(roleName);
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = text(roleId);
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = text(roleLevel);
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = text(vip);
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = text(balance);
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = text(partName);
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = text(itemId);
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = text(itemName);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = text(orderId);
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = text(currency);
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = text(price);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = text(userId);
    }

    public String getAdChannel() {
        return adChannel;
    }

    public void setAdChannel(String adChannel) {
        this.adChannel = text(adChannel);
    }
} //NotifyData
