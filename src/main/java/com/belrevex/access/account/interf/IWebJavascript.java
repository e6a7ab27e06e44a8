package com.belrevex.access.account.interf;

/**
 * Android 调用 JavaScript 交互
 */
public interface IWebJavascript {

    void send(String msg);
    /**
     * Same as send(msg), but the reply is delivered to callback.
     */
    void send(String msg, IWebCallback callback);
}
