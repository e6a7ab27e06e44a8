// Stand-in for the native core (the .so behind com.dalverix.platform.library, which is not
// available), written for this project: a channel build's sign-in, which the channel SDK did; the
// core records the account.
package com.dalverix.platform.library.service;

import java.util.Map;

public final class ChannelNative {
    private ChannelNative() {
    }

    /**
     * Callers pass the channel's token first and its open id second
     * (AccessChannelMgr.ChannelLogin(token, openId) in ChannelInterfaceProxyUnion).
     */
    public static void ChannelValidate(String token, String openId) {
        AccessCore.get().channelValidate(token, openId, null);
    }

    public static void ChannelValidate(String token, String openId, Map<String, String> ext) {
        AccessCore.get().channelValidate(token, openId, ext);
    }

    public static void StartChannelAuth() {
        AccessCore.get().record("StartChannelAuth", true);
    }

    public static void ChannelAuthEnd(Boolean result, String reason) {
        AccessCore.get().record("ChannelAuthEnd", result + " " + reason);
    }
}
