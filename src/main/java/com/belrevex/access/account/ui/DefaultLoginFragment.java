/*
 * Builds the one-tap phone login screen. It shows the number stored in Config.shanYanPhoneNum,
 * localizes the button and agreement texts, and turns the two bracketed parts of the agreement
 * into links to the privacy and user agreement pages. Login goes through PhoneQuickLogin only when
 * the agreement checkbox is ticked and no login tap happened in the last 5 seconds. The
 * other-login link sets Config.showBackBtn and pushes LoginPhoneFragment. Every checkbox change is
 * reported as a customer-action event.
 */
package com.belrevex.access.account.ui;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalverix.platform.library.AccessDynamicMgr;
import com.dalverix.platform.library.AccessFetchMgr;
import com.dalverix.platform.library.model.SdkViewFlag;
import com.belrevex.access.account.base.HLBaseFragment;
import com.belrevex.access.account.common.Config;
import com.belrevex.access.account.shanyan.PhoneQuickLogin;
import com.belrevex.access.account.utils.StringUtils;
import com.belrevex.access.open.fastaccess.channel.FastSdk;
import com.belrevex.access.open.fastaccess.channel.request.EventType;
import com.belrevex.access.open.fastaccess.channel.request.PlayerInfo;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;
import com.belrevex.access.open.fastaccess.utils.ViewUtils;
import com.belrevex.access.open.fastaccess.view.MovementMethod;
import com.belrevex.access.open.fastaccess.webview.HLBrowserActivity;

/**
 免密登录界面。
 在此界面点击其他登录方式，会打开登陆界面 LoginPhoneFragment ,点击登录则打开一键登录拉起闪验的面板
 */


public class DefaultLoginFragment extends HLBaseFragment implements View.OnClickListener {

    TextView mOtherLogin;
    Button mBtnLogin;
    private TextView mPhoneText;
    private CheckBox mCheckbox;
    private TextView mAgreementTv;
    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId("hl_account_default_fragment");
    }

    @Override
    public void initView(final View mContentView) {
        showBtnClose(false);
        mPhoneText = (TextView) mContentView.findViewById(ResUtils.getViewId("hl_account_default_phonenum"));
        mOtherLogin = (TextView) mContentView.findViewById(ResUtils.getViewId("hl_account_default_btn_other"));
        mBtnLogin = (Button) mContentView.findViewById(ResUtils.getViewId("hl_account_default_btn_login"));
        mAgreementTv = (TextView) mContentView.findViewById(ResUtils.getViewId("hl_account_default_agreement"));
        mCheckbox = (CheckBox) mContentView.findViewById(ResUtils.getViewId("hl_account_default_checkbox"));
        // Context.getDrawable(int) exists from API 21, so this line needs at least that platform
        // level.
        mBtnLogin.setBackground(mActivity.getDrawable(ResUtils.getDrawableId("hl_account_selector_login_btn")));
        mBtnLogin.setVisibility(View.VISIBLE);

        // With no stored number the layout's own text stays in place.
        if (!TextUtils.isEmpty(Config.shanYanPhoneNum)){
            mPhoneText.setText(Config.shanYanPhoneNum);
        }

        // The localized label replaces the layout label only when the core returns a non-empty
        // string.
        String des = AccessFetchMgr.fetchInstance().LocalizationDes("phoneQuickLogin");
        if (!TextUtils.isEmpty(des))
            mBtnLogin.setText(des);

        Logger.i("登录类型："+AccessFetchMgr.fetchInstance().AuthType());
        Logger.i("DefaultLoginFragment initView");
        mBtnLogin.setOnClickListener(this);
        mOtherLogin.setOnClickListener(this);
        // The box is unticked each time the view is built, so the user must agree again before
        // every login from this screen.
        mCheckbox.setChecked(false);
        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PlayerInfo info = new PlayerInfo();
                // The event records the new state as "select" or "none" together with the
                // privacy-policy action.
                info.setClassField(isChecked?"select":"none");
                info.setPhylum("36");
                info.setExtendAction("action_privacypolicy");
                FastSdk.report(EventType.CustomerAction, info);
            }
        });

        String policy = AccessFetchMgr.fetchInstance().LocalizationDes("policyPrivacy");
        // The fallback guarantees that both brackets exist, so the indexOf calls below never
        // return -1 and the span bounds stay inside the text.
        if (TextUtils.isEmpty(policy) || !policy.contains("[") || !policy.contains("]")) policy = "阅读并同意[隐私条款]及[用户协议]";

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(policy);
        // The span runs from the first "[" through the first "]" inclusive; in the default text
        // "阅读并同意[隐私条款]及[用户协议]" that is 5 to 11, covering "[隐私条款]". With a single bracket pair,
        // both spans cover the same text.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.i("点击了隐私协议");
                // Taps are debounced per tag, so a quick repeat tap on the privacy link does not
                // open a second browser page.
                if (!ViewUtils.isFastDoubleClick("privacyAgreement")){
                    HLBrowserActivity.start(mActivity, Config.privacyAgreementUrl);
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Both links share this colour and drop the underline, so they are told apart from
                // the grey body text by colour alone.
                ds.setColor(Color.parseColor("#1992CF"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        },policy.indexOf("["),policy.indexOf("]")+1,0);

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.i("点击了用户协议");
                if (!ViewUtils.isFastDoubleClick("userAgreement")){
                    HLBrowserActivity.start(mActivity, Config.userAgreementUrl);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1992CF"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        },policy.lastIndexOf("["),policy.lastIndexOf("]")+1,0);

        mAgreementTv.setText(spannableStringBuilder,TextView.BufferType.SPANNABLE);
        mAgreementTv.setTextColor(Color.parseColor("#666666"));
        // Both colours passed here have alpha 00, which makes them fully transparent.
        mAgreementTv.setMovementMethod(new MovementMethod(Color.parseColor("#00000000"),Color.parseColor("#00000000")));

        AccessDynamicMgr.dynamicInstance().OpenView(SdkViewFlag.QUICK_PHONE_LOGIN);
        AccessDynamicMgr.dynamicInstance().CloseView(SdkViewFlag.QUICK_PHONE_LOGIN);

    }

    @Override
    public void initData() {}

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getViewId("hl_account_default_btn_login")){
            // Without agreement the tap only shows a toast and returns, so PhoneQuickLogin is
            // never reached.
            if (!mCheckbox.isChecked()){
                ToastUtils.toast(StringUtils.getString("checkedPrivace"));
                return;
            }
            // The 5000 ms window keeps repeated taps from starting a second quick-login request
            // while the first is still pending.
            if (!ViewUtils.isFastDoubleClick("hl_account_default_btn_login",5000L)){
                PhoneQuickLogin.getInstance(mActivity).quickLogin(mActivity, new PhoneQuickLogin.QuickLoginListener() {
                    @Override
                    public void onLoginSucc() {
                        Logger.i("一键登录成功!");
                    }
                });
            }
        }else if(v.getId() == ResUtils.getViewId("hl_account_default_btn_other")){
            // The flag is set before the push, so the new fragment can read it while it sets up
            // its view.
            Config.showBackBtn = true;
            changeFragment(new LoginPhoneFragment());
        }
    }
}
