/*
 * Holds a login result: uid, access token, channel and channel uid, copied from a UserInfo once in
 * the constructor and only read through getters afterwards.
 */
package com.belrevex.access.account.model;

import com.dalverix.platform.library.model.UserInfo;

/**
 * Login result of the account screens, taken from the core's UserInfo.
 */
public class HLLoginResult {
    private long uid;
    private String accessToken;
    private String channel;
    private String channelUid;

    /**
     * userInfo must not be null. Each field is set once from its getter, so later changes in
     * userInfo do not show here.
     */
    public HLLoginResult(UserInfo userInfo) {
        uid = userInfo.getUid();
        accessToken = userInfo.getAccessToken();
        channel = userInfo.getChannel();
        channelUid = userInfo.getChannelUid();
    }

    public long getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelUid() {
        return channelUid;
    }

    @Override
    public String toString() {
        return "HLLoginResult{uid=" + uid + ", accessToken='" + accessToken + "', channel='" + channel
                + "', channelUid='" + channelUid + "'}";
    }
}
