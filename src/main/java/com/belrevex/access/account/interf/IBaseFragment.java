/*
 * Fragment setup contract: it supplies a layout id and sets up data and views from the given root
 * View.
 */
package com.belrevex.access.account.interf;

import android.view.View;

public interface IBaseFragment {
    // 获取布局文件ID
    int getLayoutId();
    // 初始化数据
    void initData();
    // 初始化View
    void initView(View view);
}
