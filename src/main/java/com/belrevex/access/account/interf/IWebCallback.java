package com.belrevex.access.account.interf;

/**
 * WebView JavaScript 交互回调
 */
public interface IWebCallback {

    /**
     * msg carries the reply string sent back across the JavaScript bridge.
     */
    void onCallback(String msg);
}
