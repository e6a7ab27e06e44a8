/*
 * Forwards channel login and channel authorization calls to ChannelNative through one shared
 * instance.
 */
package com.dalverix.platform.library;

import com.dalverix.platform.library.service.ChannelNative;
import com.dalverix.platform.library.util.MapUtil;
import com.dalverix.platform.library.util.StringUtil;

import java.util.Map;

public class AccessChannelMgr extends BaseManager {
    private static AccessChannelMgr instance;

    private AccessChannelMgr() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static AccessChannelMgr channelInstance() {
        if (instance == null) {
            instance = new AccessChannelMgr();
        }
        return instance;
    }

    public void ChannelLogin(String channelUid, String token) {
        ChannelNative.ChannelValidate(channelUid, token);
    }

    /**
     * Same as the two-argument login, but optInfo is passed through MapUtil.filterEmpty first.
     */
    public void ChannelLogin(String channelUid, String token, Map<String, String> optInfo) {
        ChannelNative.ChannelValidate(channelUid, token, MapUtil.filterEmpty(optInfo));
    }

    public void StartChannelAuth() {
        ChannelNative.StartChannelAuth();
    }

    /**
     * A null or empty reason is sent to the native side as "OK".
     */
    public void EndChannelAuth(Boolean result, String reason) {
        reason = StringUtil.isNullOrEmpty(reason) ? "OK" : reason;
        ChannelNative.ChannelAuthEnd(result, reason);
    }
}
