/*
 * Kinds of game data that can be reported, each tied to an explicit number; dataFlag turns a
 * number back into its kind.
 */
package com.dalverix.platform.library.model;

/**
 * @brief DataType
 */
public enum DataType {
	EnterServer(1, "进服数据"),
	LevelUp(2, "升级数据"),
	CreateRole(3, "创角色"),
	CUSTOMER_ACTION(4, "自定义打点");

	private int type;
	private String desc;

	DataType(int _type, String _desc) {
		type = _type;
		desc = _desc;
	} //DataType

	public int getType() {
		return type;
	} //getType

	/**
	 * Matches the explicit number, not the ordinal, so 1 gives EnterServer.
	 */
	public static DataType dataFlag(int flag) {
		for (DataType e : values()) {
			if (e.type == flag) {
				return e;
			}
		}
		// An unmatched flag such as 0 or 5 falls back to CUSTOMER_ACTION.
		return CUSTOMER_ACTION;
	} //dataFlag
} //DataType
