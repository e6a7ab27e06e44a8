// Stand-in for the Shanyan (Chuanglan) one-key login SDK, written for this project: the init
// result listener (1022 = ready).
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
