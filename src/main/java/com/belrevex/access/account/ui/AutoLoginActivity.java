/*
 * Shows an auto-login screen that starts a background thread to token-authenticate the first entry
 * of the core's AuthVector. initData wires the close view to this activity's onClick and starts
 * the thread. Tapping close abandons the wait by opening HLAccountActivity on QuickLoginFragment
 * and finishing this activity.
 */
package com.belrevex.access.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalverix.platform.library.AccessFetchMgr;
import com.dalverix.platform.library.AccessUserMgr;
import com.belrevex.access.account.base.HLBaseActivity;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

public class AutoLoginActivity extends HLBaseActivity {

    private boolean isCloseAutoLogin = false;

    @Override
    public void initView() {

    }

    @Override
    public void initData(String fragmentName) {
        findViewById(ResUtils.getViewId("hl_account_autologin_close")).setOnClickListener(this);
        AutoLoginThread autoLoginThread = new AutoLoginThread();
        autoLoginThread.start();
    }

    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId("hl_account_autologin_activity");
    }

    @Override
    public int replaceViewId() {
        return 0;
    }

    @Override
    public void showCloseBtn() {

    }

    @Override
    public void onClick(View v) {
        Logger.i("关闭自动登录，打开登录界面");
        isCloseAutoLogin = true;
        Bundle bundle = new Bundle();
        // HLAccountActivity.initData matches this fully qualified class name to decide which
        // fragment to create.
        bundle.putString(FRAGMENT_NAME, QuickLoginFragment.class.getName());
        HLAccountActivity.start(this, bundle);
        finish();
    }


    class AutoLoginThread extends Thread{
        @Override
        public void run() {
            // The first AuthVector entry must exist; on an empty list get(0) throws on this
            // background thread.
            AccessUserMgr.userInstance().TokenAuth(AccessFetchMgr.fetchInstance().AuthVector().get(0).getUid());
        }
    }

    /**
     * Starts without extra flags, so the caller's context must be able to start an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AutoLoginActivity.class);
        context.startActivity(intent);
    }
}
