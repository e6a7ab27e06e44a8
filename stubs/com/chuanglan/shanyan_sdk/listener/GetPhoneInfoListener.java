// Stand-in for the Shanyan (Chuanglan) one-key login SDK, written for this project: the
// pre-fetch result listener (1022 = number available, JSON with "number").
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
