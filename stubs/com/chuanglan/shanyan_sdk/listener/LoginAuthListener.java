// Stand-in for the Shanyan (Chuanglan) one-key login SDK, written for this project: the login
// result listener (1000 = approved, JSON with "token"; 1011 = cancelled).
package com.chuanglan.shanyan_sdk.listener;

public interface LoginAuthListener {
    void getLoginTokenStatus(int code, String result);
}
