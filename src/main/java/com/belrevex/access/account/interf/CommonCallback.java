/*
 * A single callback that delivers a result string together with an int code.
 */
package com.belrevex.access.account.interf;

public interface CommonCallback {
    void onResult(int code, String result);
}
