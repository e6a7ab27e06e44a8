/*
 * Reports how an exit finished, with either a success message or a custom flag.
 */
package com.belrevex.access.account.interf;

public interface HLExitCallback {
    void onExitSuccess(String msg);

    void onCustomExit(String flag);
}
