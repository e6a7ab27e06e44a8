/*
 * Mutable payment request filled in through setters. Only optInfo starts non-null; every other
 * reference field starts as null and price as 0.
 */
package com.dalverix.platform.library.model;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief PayInfo: the price is in cents
 */
public class PayInfo {
	private String goodsName;
	private String goodsId;
	/**
	 * Whole cents in an int, e.g. 6.00 is 600. The largest value, 2147483647, is 21,474,836.47 in
	 * whole units.
	 */
	private int price;
	private String currency;
	private String gameInfo;
	private String notifyUrl;
	private Map<String, String> optInfo = new HashMap<String, String>();

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getGameInfo() {
		return gameInfo;
	}

	public void setGameInfo(String gameInfo) {
		this.gameInfo = gameInfo;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public Map<String, String> getOptInfo() {
		return optInfo;
	}

	/**
	 * Replaces the map itself (null included) instead of merging into the existing one.
	 */
	public void setOptInfo(Map<String, String> optInfo) {
		this.optInfo = optInfo;
	}
} //PayInfo
