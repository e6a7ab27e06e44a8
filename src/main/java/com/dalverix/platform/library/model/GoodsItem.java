/*
 * Fixed description of one purchasable item: every field is set once in the constructor and only
 * read afterwards.
 */
package com.dalverix.platform.library.model;

/**
 * @brief GoodsItem
 */
public class GoodsItem {
	private String itemId;
	private String itemName;
	/**
	 * The price is kept as text, so no arithmetic or formatting is applied to it here.
	 */
	private String itemPrice;
	private String showTag;
	private int itemCount;

	public GoodsItem(String itemId, String itemName, String itemPrice, String showTag, int itemCount) {
		this.itemId = itemId;
		this.itemName = itemName;
		this.itemPrice = itemPrice;
		this.showTag = showTag;
		this.itemCount = itemCount;
	}

	public String getItemId() {
		return itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public String getShowTag() {
		return showTag;
	}

	public int getItemCount() {
		return itemCount;
	}
} //GoodsItem
