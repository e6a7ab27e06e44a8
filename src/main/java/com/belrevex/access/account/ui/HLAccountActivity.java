/*
 * Hosts the account fragments in one frame layout. initData maps a fragment class name from the
 * launching bundle to a new fragment, and changeFragment adds each fragment on top with a
 * back-stack entry. The back button pops that stack; close reports a close event and then cancels
 * the core dialog and finishes the activity; five taps on the logo within a second show the SDK
 * version read from assets. Fragments register through setSelectedFragment, which controls
 * back-key blocking on the real-name screen and removal on destroy. Activity results are forwarded
 * by reflection to a QQ login class.
 */
package com.belrevex.access.account.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalverix.platform.library.AccessDynamicMgr;
import com.belrevex.access.account.base.HLBaseActivity;
import com.belrevex.access.account.base.HLBaseFragment;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.account.interf.BackFragmentInterface;
import com.belrevex.access.account.interf.IHLAccountActivity;
import com.belrevex.access.open.fastaccess.channel.AbsActivityManager;
import com.belrevex.access.open.fastaccess.channel.FastSdk;
import com.belrevex.access.open.fastaccess.channel.request.EventType;
import com.belrevex.access.open.fastaccess.channel.request.PlayerInfo;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;
import com.belrevex.access.open.fastaccess.utils.ViewUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

public class HLAccountActivity extends HLBaseActivity implements IHLAccountActivity , BackFragmentInterface {

    private ImageView mBtnBack;
    ImageView mBtnClose;

    private RelativeLayout mTitleLayout;
    private FrameLayout mParentLayout;
    private ImageView mLogoView;
    /**
     * Set only through setSelectedFragment; onBackPressed and onDestroy read it.
     */
    private HLBaseFragment currentFragment;
    /**
     * changeFragment and replaceViewId read this id, so initView must run before either of them.
     */
    private int mFrameLayoutId;
    private boolean hasQuickLogin = false;
    private boolean isCloseActivity = true;

    @Override
    public void initView() {
        mParentLayout = (FrameLayout) findViewById(ResUtils.getViewId("hl_account_main_layout"));
        mTitleLayout = (RelativeLayout) findViewById(ResUtils.getViewId("hl_account_title_layout"));
        mBtnBack = (ImageView) findViewById(ResUtils.getViewId("hl_account_btn_back"));
        mBtnClose = (ImageView) findViewById(ResUtils.getViewId("hl_account_btn_close"));
        mLogoView = (ImageView) findViewById(ResUtils.getViewId("hl_account_logo_iv"));
        mFrameLayoutId = ResUtils.getViewId("hl_account_main_framelayout");

        mBtnBack.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        mLogoView.setOnClickListener(this);
        // Both title buttons start hidden; fragments show them through showBtnBack and
        // showBtnClose.
        mBtnBack.setVisibility(View.GONE);
        mBtnClose.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId("hl_account_main_activity");
    }

    @Override
    public void showCloseBtn() {
        mBtnClose.setVisibility(View.VISIBLE);
    }

    @Override
    public int replaceViewId() {
        return mFrameLayoutId;
    }

    @Override
    public void initData(String fragmentName) {
        Logger.i("设置主题："+"wanda");
        mLogoView.setImageDrawable(ViewUtils.getImageView(getApplicationContext()));

        // An empty name leaves the container empty, and only the title bar is shown.
        if (TextUtils.isEmpty(fragmentName)){
            Logger.i("HLAccountActivity > fragmentName is null");
        }else{
            Logger.i("fragmentName名称："+fragmentName);
            HLBaseFragment frag = null;
            // Names are compared with fully qualified class names; an unknown name creates no
            // fragment, so nothing is added.
            if (TextUtils.equals(fragmentName, AccountManagerFragment.class.getName())){
                frag = new AccountManagerFragment();
            }else if (TextUtils.equals(fragmentName, BindPhoneFragment.class.getName())){
                frag = new BindPhoneFragment();
            }else if(TextUtils.equals(fragmentName, QuickLoginFragment.class.getName())){
                frag = new QuickLoginFragment();
            }else if (TextUtils.equals(fragmentName, DefaultLoginFragment.class.getName())){
                frag = new DefaultLoginFragment();
            }else if (TextUtils.equals(fragmentName, RealNameFragment.class.getName())){
                // Only RealNameFragment receives this activity through its constructor.
                frag = new RealNameFragment(this);
            }else if (TextUtils.equals(fragmentName, LoginPhoneFragment.class.getName())){
                frag = new LoginPhoneFragment();
            }
            if (null != frag) {
                changeFragment(frag);
            }
        }
    }

    public static void start(Context context, Bundle args) {
        Logger.i("跳转的activity："+HLAccountActivity.class.getName());
        Intent intent = new Intent(context, HLAccountActivity.class);
        intent.putExtras(args);
        PackageManager packageManager = context.getPackageManager();
        // The query checks that the intent resolves to a declared activity; when it does not, only
        // a log line is written and nothing starts.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,0);
        if (resolveInfo.size() > 0){
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);//渐变动画
        }else{
            Logger.i("无可跳转的activity");
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getViewId("hl_account_btn_back")){
            mBtnBack.setVisibility(View.GONE);
            mBtnClose.setVisibility(View.GONE);
            // Each changeFragment adds a back-stack entry, so this undoes the most recent add; the
            // buttons are hidden first and stay hidden unless a fragment shows them again.
            getFragmentManager().popBackStack();//回退到上一个Fragment
        }else if (v.getId() == ResUtils.getViewId("hl_account_btn_close")){
            PlayerInfo playerInfo = new PlayerInfo();
            // The same close event as onBackPressed is sent, so both ways of closing are counted
            // alike.
            playerInfo.setPhylum("35");
            playerInfo.setExtendAction("action_closeview");
            FastSdk.report(EventType.CustomerAction,playerInfo);

            mBtnBack.setVisibility(View.GONE);
            mBtnClose.setVisibility(View.GONE);
            // hasQuickLogin starts false and isCloseActivity starts true, so as initialised the
            // else branch runs: the core dialog is cancelled and the activity finishes.
            if (hasQuickLogin && !isCloseActivity) {
                changeFragment(new QuickLoginFragment());
            } else {

                AccessDynamicMgr.dynamicInstance().CancelDialog();

                AbsActivityManager.getInstance().finishActivity(this);


            }
        }else if (v.getId() == ResUtils.getViewId("hl_account_logo_iv")){//1秒内点击5次显示sdk版本号
            if (mHits == null)
                mHits = new long[5];
            // mHits holds the last five tap times, oldest first; the shift drops the oldest. Taps
            // at 100, 300, 500, 700 and 900 ms give 900 - 100 = 800 ≤ 1000, so the version is
            // shown and the array is reset to start a fresh count.
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            if (SystemClock.uptimeMillis() - mHits[0] <= 1000) {
                mHits = null;
                ToastUtils.toast("SDK版本:v" + getSdkVersion());
            }
        }
    }

    private long[] mHits = null;
    /** 获取Asset目录下的 sdk_version.cfg 文件里的 sdk版本号 */
    private String getSdkVersion(){
        AssetManager am = getAssets();
        // try-with-resources closes the reader and the stream whether or not reading succeeds.
        try (InputStream is = am.open("sdk_version.cfg");
             BufferedReader reader=new BufferedReader(new InputStreamReader(is))) {
            String line = reader.readLine();
            line = line.trim().replace(" ","");
            if(! TextUtils.isEmpty(line)) {
                String temp = line.toUpperCase();
                // Everything after the first colon is kept: "version : 1.2.3" becomes
                // "VERSION:1.2.3" and then "1.2.3"; with no colon, indexOf gives -1, so the whole
                // line is returned.
                String sdk_version = temp.substring(temp.indexOf(":")+1);
                Logger.i("SDK_VERSION = " + sdk_version);
                return sdk_version;
            }
        } catch (IOException e) {}
        // Reached when the asset can't be read or its first line is empty.
        return "unknown";
    }

    @Override
    public void onBackPressed() {
        // On the real-name screen the back key does nothing; on any other fragment it closes the
        // whole activity instead of popping one fragment.
        if (currentFragment!=null && currentFragment instanceof RealNameFragment){
            Logger.i("实名界面屏蔽了返回按键");
        }else{
            PlayerInfo playerInfo = new PlayerInfo();
            playerInfo.setPhylum("35");
            playerInfo.setExtendAction("action_closeview");
            FastSdk.report(EventType.CustomerAction,playerInfo);

            AbsActivityManager.getInstance().finishActivity(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void changeFragment(HLBaseFragment fragment) {
        FragmentManager mFragmentManager = getFragmentManager();
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
        // add rather than replace keeps earlier fragments in the container beneath the new one,
        // and the unnamed back-stack entry lets popBackStack undo each add in turn.
        mTransaction.add(mFrameLayoutId,fragment);
        mTransaction.addToBackStack(null);
        // This commit still runs after the activity state has been saved, but the change can be
        // lost if the activity is later restored.
        mTransaction.commitAllowingStateLoss();
    }

    public void removeFragment(HLBaseFragment fragment) {
        FragmentManager mFragmentManager = getFragmentManager();
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
        // No back-stack entry is recorded, so this removal can't be undone by popBackStack.
        mTransaction.remove(fragment);
        mTransaction.commitAllowingStateLoss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //QQ登录需要
        try {
            // The class is loaded by name and needs a no-argument constructor; a new instance
            // receives every result.
            String className = "com.belrevex.access.account.qq.QQLogin";
            Class<?> aClass = Class.forName(className);
            Method onActivityResult = aClass.getDeclaredMethod("onActivityResult",int.class,int.class,Intent.class);
            Object object = aClass.newInstance();
            onActivityResult.invoke(object,requestCode,resultCode,data);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("登录失败：" + e.getMessage());
            HLAccountSDK.getInstance().mHLAccountListener.onLoginFailed("登录失败："+e.getMessage());
        }
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("HLAccountActivity onActivityResult");
    }

    public void showBtnBack(boolean showBtn){
        mBtnBack.setVisibility(showBtn?View.VISIBLE:View.GONE);
    }

    public void showBtnClose(boolean showBtn){
        mBtnClose.setVisibility(showBtn?View.VISIBLE:View.GONE);
    }

    @Override
    public void setSelectedFragment(HLBaseFragment baseFragment) {
        currentFragment = baseFragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the last registered fragment is removed explicitly; this runs after
        // super.onDestroy.
        if (currentFragment!=null)
            removeFragment(currentFragment);
    }
}
