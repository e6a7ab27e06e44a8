package com.belrevex.access.account.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;

import com.dalverix.platform.library.AccessFetchMgr;
import com.dalverix.platform.library.AccessUserMgr;
import com.dalverix.platform.library.model.SdkViewFlag;
import com.dalverix.platform.library.model.UserInfo;
import com.belrevex.access.account.base.HLBaseActivity;
import com.belrevex.access.account.interf.HLAccountListener;
import com.belrevex.access.account.interf.HLExitCallback;
import com.belrevex.access.account.shanyan.PhoneQuickLogin;
import com.belrevex.access.account.ui.AccountManagerFragment;
import com.belrevex.access.account.ui.DefaultLoginFragment;
import com.belrevex.access.account.ui.HLAccountActivity;
import com.belrevex.access.account.ui.HLSubAccountActivity;
import com.belrevex.access.account.ui.LoginPhoneFragment;
import com.belrevex.access.account.ui.QuickLoginFragment;
import com.belrevex.access.account.ui.RealNameFragment;
import com.belrevex.access.account.ui.WebviewActivity;
import com.belrevex.access.account.view.HLFloatingBar;
import com.belrevex.access.open.fastaccess.channel.AbsActivityManager;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

/**
 * Entry of the account UI: opens the login, manager and real-name screens, the floating bar and
 * the exit dialog. Login and logout results reach the game through the core's callbacks, not
 * through this class.
 */
public class HLAccountSDK {

    private static volatile HLAccountSDK mInstance;

    public HLAccountListener mHLAccountListener;

    /**
     * The signed-in user, null when logged out.
     */
    public static UserInfo mUserInfo;

    /**
     * The activity given to init: it hosts the floating bar and starts the screens.
     */
    private Activity mActivity;

    private HLAccountSDK() {
    }

    public static HLAccountSDK getInstance() {
        if (mInstance == null) {
            synchronized (HLAccountSDK.class) {
                if (mInstance == null) {
                    mInstance = new HLAccountSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * May run off the UI thread. Always ends in listener.onInitSuccess: a failed one-key login
     * init only leaves that login out.
     */
    public void init(Activity activity, final HLAccountListener listener) {
        mActivity = activity;
        mHLAccountListener = listener;
        ResUtils.init(activity.getApplicationContext());
        Config.privacyAgreementUrl = AccessFetchMgr.fetchInstance().ServerDynamicVal("privacyAgreementUrl");
        Config.userAgreementUrl = AccessFetchMgr.fetchInstance().ServerDynamicVal("userAgreementUrl");
        // 一键登录只在本次闪验预取号成功后提供
        Config.hasShanYanLogin = false;
        String shanYanAppId = AccessFetchMgr.fetchInstance().ServerDynamicVal("shanYanAppId");
        if (TextUtils.isEmpty(shanYanAppId)) {
            Logger.i("未配置闪验, 不启用一键登录");
            listener.onInitSuccess();
            return;
        }
        PhoneQuickLogin.getInstance(activity).init(activity, shanYanAppId, (code, result) -> {
            Logger.i("闪验初始化: " + code + " " + result);
            listener.onInitSuccess();
        });
    }

    /**
     * Opens the screen for the core's view flag; may be called off the UI thread.
     */
    public void login(Activity activity, SdkViewFlag flag) {
        Logger.i("HLAccountSDK.login: " + flag);
        String fragment;
        switch (flag) {
            case QUICK_PHONE_LOGIN:
                fragment = phoneLoginFragment();
                break;
            case ACCOUNT_LIST_LOGIN:
                // Without saved accounts the quick-login screen has nothing to show.
                fragment = AccessFetchMgr.fetchInstance().AuthVector().isEmpty()
                        ? phoneLoginFragment() : QuickLoginFragment.class.getName();
                break;
            case PHONE_CODE_LOGIN:
            case USERNAME_LOGIN:
                fragment = LoginPhoneFragment.class.getName();
                break;
            case REAL_NAME_VIEW:
                realName(activity);
                return;
            case CHILD_ACCOUNT_VIEW:
                startSubAccount(activity);
                return;
            default:
                // NO_VIEW: the core signs in by itself.
                return;
        }
        // 登录根界面不显示返回按钮
        Config.showBackBtn = false;
        open(activity, fragment);
    }

    private String phoneLoginFragment() {
        return (Config.hasShanYanLogin ? DefaultLoginFragment.class : LoginPhoneFragment.class).getName();
    }

    public void manager(Activity activity) {
        open(activity, AccountManagerFragment.class.getName());
    }

    public void realName(Activity activity) {
        open(activity, RealNameFragment.class.getName());
    }

    public void startSubAccount(Activity activity) {
        activity.runOnUiThread(() -> HLSubAccountActivity.start(activity));
    }

    /**
     * Signs out in the core, which answers with its Logout callback; may be called off the UI
     * thread.
     */
    public void logout() {
        AccessUserMgr.userInstance().Logout();
        mUserInfo = null;
        new Handler(Looper.getMainLooper()).post(this::hideBar);
    }

    /**
     * Called on the UI thread after the core's LoginSuccess: keeps the user and shows the
     * floating bar, which opens the user centre (the account manager when no page is set).
     */
    public void loginResultInfoSuccess(UserInfo userInfo) {
        mUserInfo = userInfo;
        if (mActivity == null) {
            return;
        }
        final Activity activity = mActivity;
        HLFloatingBar bar = HLFloatingBar.newInstance(activity);
        bar.setFloatCilckListener(() -> {
            if (TextUtils.isEmpty(AccessFetchMgr.fetchInstance().ServerDynamicVal("userCenterUrl"))) {
                manager(activity);
            } else {
                WebviewActivity.start(activity);
            }
        });
        bar.show();
    }

    /**
     * Shows the hl_sdk_exit dialog on the top activity; may be called off the UI thread. Without
     * an activity or the layout the game shows its own dialog (onCustomExit).
     */
    public void exit(final String msg, final HLExitCallback callback) {
        Activity top = AbsActivityManager.getInstance().getCurrentActivity();
        final Activity activity = top != null ? top : mActivity;
        final int layout = ResUtils.getLayoutId("hl_sdk_exit");
        if (activity == null || layout <= 0) {
            callback.onCustomExit(msg);
            return;
        }
        activity.runOnUiThread(() -> {
            final AlertDialog dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).create();
            dialog.setCancelable(false);
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(layout);
            window.setGravity(Gravity.CENTER);
            window.findViewById(ResUtils.getViewId("hl_exit_btn")).setOnClickListener(v -> {
                dialog.dismiss();
                hideBar();
                callback.onExitSuccess(msg);
            });
            window.findViewById(ResUtils.getViewId("hl_cancel_btn")).setOnClickListener(v -> dialog.dismiss());
        });
    }

    private void hideBar() {
        if (mActivity != null) {
            HLFloatingBar.newInstance(mActivity).hide();
        }
    }

    // HLAccountActivity.start casts the context to Activity, so an Activity is needed.
    private void open(final Activity activity, final String fragment) {
        activity.runOnUiThread(() -> {
            Bundle bundle = new Bundle();
            bundle.putString(HLBaseActivity.FRAGMENT_NAME, fragment);
            HLAccountActivity.start(activity, bundle);
        });
    }
}
