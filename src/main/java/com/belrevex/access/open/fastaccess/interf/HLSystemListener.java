/*
 * System event callbacks: init success carries an InitResult, while init failure, exit success and
 * update each carry one string.
 */
package com.belrevex.access.open.fastaccess.interf;

import com.belrevex.access.open.fastaccess.channel.result.InitResult;

/**
 * 系统回调: 初始化, 退出, 更新
 */
public interface HLSystemListener {
    void onInitSuccess(InitResult result);

    void onInitFailed(String msg);

    void onCustomExit();

    void onExitSuccess(String result);

    void onUpdate(String url);
}
