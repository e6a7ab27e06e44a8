/*
 * Mutable holder of a logged-in user's identity, handed to HLAccountListener on login success and
 * on user refresh. Every field stays unset (uid 0, strings null) until its setter is called, and
 * its fields match UserInfo's plus a nickname.
 */
package com.belrevex.access.open.fastaccess.channel.result;

/**
 * 登录结果
 */
public class LoginResult {
    /**
     * Numeric id kept apart from the text channelUid; neither is derived from the other here.
     */
    private long uid;
    private String channelUid;
    private String accessToken;
    private String channel;
    private String nickName;
    private String serverArea;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getServerArea() {
        return serverArea;
    }

    public void setServerArea(String serverArea) {
        this.serverArea = serverArea;
    }
}
