/*
 * Purchase request the game builds and passes to FastSdk.pay, which hands it to the channel. The
 * amount is in cents, so 6.00 in the given currency is amount 600. count is a separate quantity
 * and is not multiplied into amount here.
 */
package com.belrevex.access.open.fastaccess.channel.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付参数, the amount is in cents.
 */
public class PayParams {
    private String itemId;
    private String itemName;
    private int amount;
    private int count;
    private String callbackInfo;
    private String currency;
    private String notifyUrl;
    /**
     * Created with the object and has no setter, so it is never null; callers add extra entries to
     * the map that getOpt returns.
     */
    private Map<String, String> opt = new HashMap<>();

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public Map<String, String> getOpt() {
        return opt;
    }

    @Override
    public String toString() {
        // Prints every field. Strings in single quotes show as 'null' when unset, and opt uses the
        // map's own toString.
        return "PayParams{itemId='" + itemId + "', itemName='" + itemName + "', amount=" + amount
                + ", count=" + count + ", callbackInfo='" + callbackInfo + "', currency='" + currency
                + "', notifyUrl='" + notifyUrl + "', opt=" + opt + "}";
    }
}
