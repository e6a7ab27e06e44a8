package com.dalverix.platform.library.model;

/**
 * @brief Account: one saved account of the login history
 */
public class Account {
	private long uid;
	private String passport;

	public Account(long uid, String passport) {
		this.uid = uid;
		this.passport = passport;
	}

	public long getUid() {
		return uid;
	}

	public String getPassport() {
		return passport;
	}
} //Account
