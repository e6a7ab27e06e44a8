/*
 * Plain holder for one goods item, with one getter and setter per field and no checks in either.
 */
package com.belrevex.access.open.fastaccess.channel.request;

/**
 * 商品信息
 */
public class GoodsInfo {
    private String itemId;
    private String itemName;
    /**
     * The price is text, unlike PayParams.amount in cents, so its format is whatever the setter
     * was given.
     */
    private String itemPrice;
    private String showTag;
    /**
     * A primitive int, so it reads 0 rather than null until set.
     */
    private int itemCount;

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

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getShowTag() {
        return showTag;
    }

    public void setShowTag(String showTag) {
        this.showTag = showTag;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
