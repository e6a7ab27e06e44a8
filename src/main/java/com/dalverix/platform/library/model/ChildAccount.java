package com.dalverix.platform.library.model;

/**
 * @brief ChildAccount: a sub-account of the current main account
 */
public class ChildAccount extends Account {

	public ChildAccount(long uid, String passport) {
		super(uid, passport);
	}
} //ChildAccount
