/*
 * Pairs an order id with a map of optional extra fields.
 */
package com.dalverix.platform.library.model;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief OrderInfo
 */
public class OrderInfo {
	private String orderId;
	private Map<String, String> optInfo;

	public OrderInfo(String orderId, Map<String, String> optInfo) {
		this.orderId = orderId;
		// A null map becomes an empty HashMap, so getOptInfo is non-null right after construction.
		// A non-null map is stored as given, not copied.
		this.optInfo = optInfo == null ? new HashMap<String, String>() : optInfo;
	}

	public String getOrderId() {
		return orderId;
	}

	public Map<String, String> getOptInfo() {
		return optInfo;
	}

	@Override
	public String toString() {
		return "OrderInfo{orderId='" + orderId + "', optInfo=" + optInfo + "}";
	}
} //OrderInfo
