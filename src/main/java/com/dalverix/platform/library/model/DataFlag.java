package com.dalverix.platform.library.model;

/**
 * @brief DataFlag: the ordinal is the key sent to native
 */
public enum DataFlag {
	NO_USE,
	EXTEND_ACTION,
	SERVER_NAME,
	SERVER_ID,
	ZONE_NAME,
	ZONE_ID,
	ROLE_NAME,
	ROLE_ID,
	ROLE_LEVEL,
	VIP,
	BALANCE,
	PARTYNAME,
	EXTRA,
	CLASSFIELD,
	PHYLUM;
} //DataFlag
