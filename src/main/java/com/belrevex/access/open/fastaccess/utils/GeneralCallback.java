/*
 * Receives the dialog itself together with the entered name and ID card text.
 */
package com.belrevex.access.open.fastaccess.utils;

/**
 * 实名认证弹框的提交回调
 */
public interface GeneralCallback {
    void onSuccess(RealNameDialog dialog, String userName, String idCard);
}
