/*
 * Kinds of device and app information, each paired with an explicit number and a description.
 */
package com.dalverix.platform.library.model;

/**
 * @brief DynamicType
 */
public enum DynamicType {
	TimeZone(1, "时区"),
	Idfa(2, "idfa 数据"),
	Idfv(3, "idfv数据"),
	Oaid(4, "oaid数据"),
	AndroidId(5, "Android Id 数据"),
	Carrier(6, "运营商数据"),
	Network(7, "网络数据"),
	SdkVersion(8, "SDK版本"),
	AppVersion(9, "app版本号"),
	Language(10, "语言"),
	Imei(11, "imei"),
	Cpu(12, "cpu"),
	Mac(13, "mac"),
	Memory(14, "Memory"),
	AvailableMemory(15, "可用内存"),
	Disk(16, "硬盘"),
	Ratio(17, "分辨率");


	private int type;
	private String description;

	DynamicType(int _type, String _description) {
		type = _type;
		description = _description;
	}

	/**
	 * Returns the explicit number, which starts at 1, so TimeZone gives 1 although its ordinal is
	 * 0.
	 */
	public int getType() {
		return type;
	}

} //DynamicType
