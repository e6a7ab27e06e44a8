// Stand-in for Tencent push (TPNS): the registration result callback, written for this project.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
