/*
 * Callback that receives the OAID string, or null when none is obtained.
 */
package com.belrevex.access.oaid;

public interface OaidInterface {
    void onAccessSuccess(String oaid);
}
