/*
 * Callback interface for login and logout events. RefreshUser has an empty default body, so
 * overriding it is optional.
 */
package com.dalverix.platform.library.model.notify;

import com.dalverix.platform.library.model.UserInfo;

/**
 *	@brief CoreUserNotify
 */
public interface CoreUserNotify {
    public void LoginSuccess(final UserInfo info);
    public void LoginFailed();
    public void Logout();
    default void RefreshUser(final UserInfo info){
    }
} //CoreUserNotify
