/*
 * Handles one incoming message, and any reply goes through the given callback.
 */
package com.belrevex.access.account.interf;

/**
 * JavaScript 调用Android 交互回调
 */
public interface IWebHandler {
    void handler(String msg, IWebCallback callback);
}
