/*
 * Two setup hooks that an activity implements, one for data and one for views.
 */
package com.belrevex.access.account.interf;

public interface IBaseActivity {
    // 初始化数据
    void initData();
    // 初始化View
    void initView();
}
