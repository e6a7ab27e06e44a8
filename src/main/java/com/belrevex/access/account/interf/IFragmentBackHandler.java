/*
 * Back-press hook for a fragment, which reports its outcome as a boolean.
 */
package com.belrevex.access.account.interf;

public interface IFragmentBackHandler {
    boolean onBackPressed();
}
