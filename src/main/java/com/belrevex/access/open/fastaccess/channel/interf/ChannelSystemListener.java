/*
 * Init, exit and update callbacks; AbstractChannelInterfaceImpl.initFinish calls onInitSuccess on
 * the UI thread.
 */
package com.belrevex.access.open.fastaccess.channel.interf;

/**
 * 渠道系统回调
 */
public interface ChannelSystemListener {
    void onInitSuccess();

    void onInitFailed(String error);

    void onCustomExit();

    void onExitSuccess(String result);

    void onUpdate(String url);
}
