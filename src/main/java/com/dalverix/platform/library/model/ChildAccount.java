package com.dalverix.platform.library.model;

/**
 * @brief ChildAccount: a sub-account of the current main account
 */
public class ChildAccount {
	private long uid;
	private String passport;

	public ChildAccount(long uid, String passport) {
		this.uid = uid;
		this.passport = passport;
	}

	public long getUid() {
		return uid;
	}

	public String getPassport() {
		return passport;
	}
} //ChildAccount
