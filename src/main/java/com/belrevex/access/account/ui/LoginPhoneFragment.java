/*
 * Shows a login screen with two modes: phone number with SMS verification code, and account with
 * password. The modes share one input field, and a flag decides how that field is hinted, limited
 * and validated. Logging in needs the agreement checkbox to be ticked. Checks run on the UI
 * thread, and the calls to AccessUserMgr run on a background executor. QQ, WeChat and TAP logins
 * are loaded by class name through reflection and are shown only when the server's auth-type list
 * names them. Clicking the agreement's bracketed parts opens the privacy or user agreement page in
 * HLBrowserActivity.
 */
package com.belrevex.access.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.platform.library.AccessDynamicMgr;
import com.dalverix.platform.library.AccessFetchMgr;
import com.dalverix.platform.library.AccessUserMgr;
import com.dalverix.platform.library.model.SdkViewFlag;
import com.dalverix.platform.library.model.VerifyCodeType;
import com.belrevex.access.account.base.HLBaseFragment;
import com.belrevex.access.account.common.Config;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.account.utils.ColorUtils;
import com.belrevex.access.account.utils.QQLoginHandler;
import com.belrevex.access.account.utils.StringUtils;
import com.belrevex.access.account.utils.TAPLoginHandler;
import com.belrevex.access.account.utils.WXLoginHandler;
import com.belrevex.access.account.view.CounterDownButton;
import com.belrevex.access.account.view.HLEditText;
import com.belrevex.access.account.view.HLImageButton;
import com.belrevex.access.open.fastaccess.channel.FastSdk;
import com.belrevex.access.open.fastaccess.channel.request.EventType;
import com.belrevex.access.open.fastaccess.channel.request.PlayerInfo;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;
import com.belrevex.access.open.fastaccess.utils.ViewUtils;
import com.belrevex.access.open.fastaccess.view.MovementMethod;
import com.belrevex.access.open.fastaccess.webview.HLBrowserActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * Handles the login button, the verification-code button and the password-visibility toggle itself
 * through onClick; every other control gets an anonymous listener in initView.
 */
public class LoginPhoneFragment extends HLBaseFragment implements View.OnClickListener {

    private LinearLayout mVcodeLayout;
    private FrameLayout mPwdLayout;
    private ImageView mSwitchButton;
    /**
     * Holds the phone number in phone mode and the account name in account mode; reLoadLayout
     * changes its hint, input type and length limit.
     */
    private HLEditText mEditPhone;
    private CounterDownButton mCounterDownButton;
    private EditText mEditVcode;
    private HLEditText mEditPwd;

    /**
     * Shows the agreement text, whose bracketed parts become clickable spans in initView.
     */
    private TextView mAgreementTv;
    private CheckBox mCheckbox;

    private Button mBtnLogin;

    private HLImageButton mTap;
    private HLImageButton mQQ;

    private HLImageButton mPhone;
    private HLImageButton mPwd;

    /**
     * Cached in initView so that reLoadLayout can set the hint again on every mode switch; when
     * empty, reLoadLayout falls back to built-in Chinese text.
     */
    private String pleaseInputPhone;
    private String pleaseInputAccount;

    /**
     * True selects phone and verification-code mode and false selects account and password mode;
     * the screen starts in phone mode.
     */
    private boolean usePhoneLogin = true;
    /**
     * Tracks whether the password is shown in plain text; the visibility toggle and the switch to
     * account mode keep it in step with the eye icon.
     */
    private boolean isShowPwd = false;

    /**
     * Keeps the phone-mode text of the shared field while account mode is shown, so switching back
     * can restore it; mAccount does the same for account mode.
     */
    private String mPhoneNumber = "";

    private String mAccount = "";

    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId("hl_account_main_fragment");
    }

    @Override
    public void initView(View contentView) {

        // 是否显示返回按钮
        showBtnBack(Config.showBackBtn);

        // 是否显示关闭按钮
        showBtnClose(false);

        LinearLayout mLayout = (LinearLayout) contentView.findViewById(ResUtils.getViewId("hl_account_main_fragment"));
        mVcodeLayout = contentView.findViewById(ResUtils.getViewId("hl_account_main_vcode_layout"));
        mPwdLayout = contentView.findViewById(ResUtils.getViewId("hl_account_main_pwdview_layout"));
        LinearLayout mSwitchLayout = (LinearLayout) contentView.findViewById(ResUtils.getViewId("hl_account_main_switch_layout"));

        mCounterDownButton = (CounterDownButton) contentView.findViewById(ResUtils.getViewId("hl_account_main_counterdownbtn"));

        mEditPhone = (HLEditText) contentView.findViewById(ResUtils.getViewId("hl_account_main_et_phone"));
        mEditPwd = (HLEditText) contentView.findViewById(ResUtils.getViewId("hl_account_main_pwdview_et"));
        mEditVcode = (EditText)contentView.findViewById(ResUtils.getViewId("hl_account_main_et_vcode"));

        mSwitchButton = (ImageView) contentView.findViewById(ResUtils.getViewId("hl_account_main_pwdview_iv"));
        mAgreementTv = (TextView) contentView.findViewById(ResUtils.getViewId("hl_account_main_agreement"));
        mCheckbox = (CheckBox)contentView.findViewById(ResUtils.getViewId("hl_account_main_checkbox"));

        LinearLayout mOtherLayout = (LinearLayout) contentView.findViewById(ResUtils.getViewId("hl_account_main_other"));
        mTap = contentView.findViewById(ResUtils.getViewId("hl_account_main_tap"));
        mQQ = contentView.findViewById(ResUtils.getViewId("hl_account_main_qq"));
        HLImageButton mWx = contentView.findViewById(ResUtils.getViewId("hl_account_main_wx"));

        mPhone = contentView.findViewById(ResUtils.getViewId("hl_account_main_phone"));
        mPwd = contentView.findViewById(ResUtils.getViewId("hl_account_main_user"));

        mBtnLogin = (Button) contentView.findViewById(ResUtils.getViewId("hl_account_main_btn_login"));

        // Gives the login button its disabled look at first; the text watcher switches the look
        // whenever validity changes.
        mBtnLogin.setBackground(ColorUtils.getVCodeBtnDrawable(false));

        Logger.i("LoginPhoneFragment initView");

        // Reports each tick or untick of the agreement checkbox as a custom event, with "select"
        // or "none" as its class field.
        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PlayerInfo playerInfo = new PlayerInfo();
                playerInfo.setClassField(isChecked ? "select" : "none");//用户是否勾选或者不勾选用户协议
                playerInfo.setPhylum("36");
                playerInfo.setExtendAction("action_privacypolicy");
                FastSdk.report(EventType.CustomerAction,playerInfo);
            }
        });

        pleaseInputPhone = AccessFetchMgr.fetchInstance().LocalizationDes("pleaseInputPhone");
        pleaseInputAccount = AccessFetchMgr.fetchInstance().LocalizationDes("pleaseInputAccount");
        String policyPrivacy = AccessFetchMgr.fetchInstance().LocalizationDes("policyPrivacy");

        // The clickable spans are found by square brackets, so a localized text without both "["
        // and "]" is replaced by a built-in Chinese text that has two bracketed parts.
        if(TextUtils.isEmpty(policyPrivacy)
                || !policyPrivacy.contains("[")
                || !policyPrivacy.contains("]")){
            policyPrivacy = "阅读并同意[隐私条款]及[用户协议]";
        }

        SpannableStringBuilder agreement = new SpannableStringBuilder();
        agreement.append(policyPrivacy);
        // Covers the first "[" through the first "]", brackets included. In the built-in text, "["
        // is at index 5 and "]" is at index 10, so this span covers indices 5 to 11.
        agreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.i("点击了隐私协议");
                if(ViewUtils.isFastDoubleClick("privacyAgreement")){
                    return;
                }
                HLBrowserActivity.start(mActivity,Config.privacyAgreementUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1992CF"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, policyPrivacy.indexOf("["), policyPrivacy.indexOf("]") + 1, 0);

        // Uses lastIndexOf, so the span covers the last bracketed part. In the built-in text, that
        // gives indices 12 to 18.
        agreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.i("点击了用户协议");
                if(ViewUtils.isFastDoubleClick("userAgreement")){
                    return;
                }
                HLBrowserActivity.start(mActivity,Config.userAgreementUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1992CF"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, policyPrivacy.lastIndexOf("["), policyPrivacy.lastIndexOf("]") + 1, 0);

        mAgreementTv.setText(agreement,TextView.BufferType.SPANNABLE);
        mAgreementTv.setTextColor(Color.parseColor("#666666"));
        // ClickableSpan only gets clicks when the TextView has a movement method; this package's
        // MovementMethod is built with two fully transparent colors.
        mAgreementTv.setMovementMethod(new MovementMethod(Color.parseColor("#00000000"), Color.parseColor("#00000000")));

        // Each localized label or hint below replaces the layout's text only when the lookup
        // returns non-empty text; otherwise the layout's own text stays.
        String getVerifyCode = AccessFetchMgr.fetchInstance().LocalizationDes("getVerifyCode");
        if(!TextUtils.isEmpty(getVerifyCode)){
            mCounterDownButton.setText(getVerifyCode);
        }

        String enterGame = AccessFetchMgr.fetchInstance().LocalizationDes("enterGame");
        if(!TextUtils.isEmpty(enterGame)){
            mBtnLogin.setText(enterGame);
        }

        String pleaseInputVerifyCode = AccessFetchMgr.fetchInstance().LocalizationDes("pleaseInputVerifyCode");
        if(!TextUtils.isEmpty(pleaseInputVerifyCode)){
            mEditVcode.setHint(pleaseInputVerifyCode);
        }

        String pleaseInputPwd = AccessFetchMgr.fetchInstance().LocalizationDes("pleaseInputPwd");
        if(!TextUtils.isEmpty(pleaseInputPwd)){
            mEditPwd.setHint(pleaseInputPwd);
        }

        // The server's auth-type list decides which third-party buttons appear; WeChat also needs
        // isInstalledWX to return true.
        List<String> authType = AccessFetchMgr.fetchInstance().AuthType();
        Logger.i("登录类型：" + authType);
        mQQ.setVisibility(authType.contains("qq")?View.VISIBLE:View.GONE);
        mWx.setVisibility(authType.contains("weChat") && isInstalledWX() ?View.VISIBLE:View.GONE);
        mTap.setVisibility(authType.contains("tap")?View.VISIBLE:View.GONE);

        // Initializes the TAP module by reflection with the server's tapClientId. If the class or
        // method cannot be loaded, the exception is only printed and the TAP button stays visible.
        if(authType.contains("tap")){
            try {
                Class tapLoginClass = Class.forName("com.belrevex.access.account.tap.TAPLogin");
                Method initMethod = tapLoginClass.getDeclaredMethod("init",Activity.class,String.class);
                Object tapLoginObj = tapLoginClass.newInstance();
                initMethod.invoke(tapLoginObj,mActivity,AccessFetchMgr.fetchInstance().ServerDynamicVal("tapClientId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // These controls are sent to onClick, which tells them apart by resource id.
        mBtnLogin.setOnClickListener(this);
        mCounterDownButton.setOnClickListener(this);
        mSwitchLayout.setOnClickListener(this);
        mTap.setOnClickListener(this);

        // QQ login runs the agreement check before the double-click check, so an unticked box
        // shows its toast on every tap. A dynamic proxy implements the QQ callback interface and
        // passes each call to QQLoginHandler. Any reflection or login exception is reported to the
        // SDK listener as a login failure.
        mQQ.setImgOnClickListener(new HLImageButton.ImgOnClickListener() {
            @Override
            public void doLogin() {
                if(checkAgreement()){
                    if(ViewUtils.isFastDoubleClick("loginPhoneQQ")){
                        return;
                    }
                    try{
                        Class qqLoginClass = Class.forName("com.belrevex.access.account.qq.QQLogin");
                        Class qqLoginInterface = Class.forName("com.belrevex.access.account.qq.QQLoginInterface");
                        QQLoginHandler qqLoginHandler = new QQLoginHandler();
                        Object qqLoginProxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{qqLoginInterface},qqLoginHandler);
                        Method loginMethod = qqLoginClass.getDeclaredMethod("login",Activity.class,String.class,qqLoginInterface);
                        Object qqLoginObj = qqLoginClass.newInstance();
                        loginMethod.invoke(qqLoginObj,mActivity,AccessFetchMgr.fetchInstance().ServerDynamicVal("qqAppId"), qqLoginProxy);
                    }catch (Exception e){
                        e.printStackTrace();
                        HLAccountSDK.getInstance().mHLAccountListener.onLoginFailed("登录失败："+e.getMessage());
                    }
                }
            }
        });

        // Works like the QQ flow, using the WeChat classes, WXLoginHandler and the server's
        // wxAppId.
        mWx.setImgOnClickListener(new HLImageButton.ImgOnClickListener() {
            @Override
            public void doLogin() {
                if(checkAgreement()) {
                    if(ViewUtils.isFastDoubleClick("loginPhoneWX")){
                        return;
                    }
                    try{
                        Class wxLoginClass = Class.forName("com.belrevex.access.account.wx.WXLogin");
                        Class wxLoginInterface = Class.forName("com.belrevex.access.account.wx.WXLoginInterface");
                        WXLoginHandler wxLoginHandler = new WXLoginHandler();
                        Object wxLoginProxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{wxLoginInterface},wxLoginHandler);
                        Method loginMethod = wxLoginClass.getDeclaredMethod("login",Activity.class,String.class,wxLoginInterface);
                        Object wxLoginObj = wxLoginClass.newInstance();
                        loginMethod.invoke(wxLoginObj,mActivity,AccessFetchMgr.fetchInstance().ServerDynamicVal("wxAppId"), wxLoginProxy);
                    }catch (Exception e){
                        e.printStackTrace();
                        HLAccountSDK.getInstance().mHLAccountListener.onLoginFailed("登录失败："+e.getMessage());
                    }
                }
            }
        });

        // Works like the QQ flow, but the login method takes only the activity and the callback;
        // the client id was given to the TAP module in init above.
        mTap.setImgOnClickListener(new HLImageButton.ImgOnClickListener() {
            @Override
            public void doLogin() {
                if(checkAgreement()){
                    if(ViewUtils.isFastDoubleClick("loginPhoneTAP")){
                        return;
                    }
                    try{
                        Class tapLoginClass = Class.forName("com.belrevex.access.account.tap.TAPLogin");
                        Class tapLoginInterface = Class.forName("com.belrevex.access.account.tap.TAPLoginInterface");
                        TAPLoginHandler tapLoginHandler = new TAPLoginHandler();
                        Object tapLoginProxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{tapLoginInterface},tapLoginHandler);
                        Method loginMethod = tapLoginClass.getDeclaredMethod("login",Activity.class,tapLoginInterface);
                        Object tapLoginObj = tapLoginClass.newInstance();
                        loginMethod.invoke(tapLoginObj,mActivity,tapLoginProxy);
                    }catch (Exception e){
                        e.printStackTrace();
                        HLAccountSDK.getInstance().mHLAccountListener.onLoginFailed("登录失败："+e.getMessage());
                    }
                }
            }
        });

        // Sets the first state of the two mode-switch buttons: the one for the current mode is
        // hidden, and the other is shown.
        mPhone.setVisibility(usePhoneLogin ? View.GONE : View.VISIBLE);
        mPwd.setVisibility(usePhoneLogin ? View.VISIBLE : View.GONE);

        // Clears the shared field and turns the login button off whenever the field is enabled.
        if(mEditPhone.isEnabled()){
            mEditPhone.setText("");
            mBtnLogin.setEnabled(false);
        }

        reLoadLayout();

        // Without "belrevexUname" in the auth-type list, both switch buttons are hidden, so the
        // screen stays in phone mode.
        if(!authType.contains("belrevexUname")){
            mPhone.setVisibility(View.GONE);
            mPwd.setVisibility(View.GONE);
        }
        // An empty auth-type list hides the whole third-party login row.
        if(authType.size() == 0){
            mOtherLayout.setVisibility(View.GONE);
        }

        // Switches to phone mode. The field's current text is saved as the account, and the saved
        // phone number is put back in the field.
        mPhone.setImgOnClickListener(new HLImageButton.ImgOnClickListener() {
            @Override
            public void doLogin() {
                mAccount = mEditPhone.getText().toString().trim();
                usePhoneLogin = true;
                reLoadLayout();
                // Set after the switch, so the watcher and the length filter are the phone mode's.
                mEditPhone.setText(mPhoneNumber);
                // Reports the phone-login view as opened and then closed, in that order.
                AccessDynamicMgr.dynamicInstance().OpenView(SdkViewFlag.PHONE_CODE_LOGIN);
                AccessDynamicMgr.dynamicInstance().CloseView(SdkViewFlag.PHONE_CODE_LOGIN);
            }
        });

        // Switches to account mode. The phone number is saved, the password is hidden again with
        // its icon reset, and the saved account is put back.
        mPwd.setImgOnClickListener(new HLImageButton.ImgOnClickListener() {
            @Override
            public void doLogin() {
                mPhoneNumber = mEditPhone.getText().toString().trim();
                usePhoneLogin = false;
                isShowPwd = false;
                mEditPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mSwitchButton.setImageResource(ResUtils.getMipmapId("icon_hl_pwd_off"));
                reLoadLayout();
                mEditPhone.setText(mAccount);
                AccessDynamicMgr.dynamicInstance().OpenView(SdkViewFlag.USERNAME_LOGIN);
                AccessDynamicMgr.dynamicInstance().CloseView(SdkViewFlag.USERNAME_LOGIN);
            }
        });

        // Both buttons start disabled; only the text watcher below can turn them on, once the
        // input is valid for the current mode.
        mBtnLogin.setEnabled(false);
        mCounterDownButton.setEnabled(false);

        // Runs on each text change. In phone mode, a valid number turns on both the code button
        // and the login button. In account mode, only the login button follows
        // StringUtils.isPassport, and the code button stays off as reLoadLayout left it.
        mEditPhone.setHLTextWatcher(new HLEditText.onHLTextWatcher() {
            @Override
            public void getText(String text) {
                if (usePhoneLogin) {
                    boolean isPhoneNum = StringUtils.isPhoneNum(text);
                    mCounterDownButton.setEnabled(isPhoneNum);
                    mBtnLogin.setEnabled(isPhoneNum);
                    mBtnLogin.setBackground(ColorUtils.getVCodeBtnDrawable(isPhoneNum));
                } else {
                    boolean toAuth = StringUtils.isPassport(text);
                    mBtnLogin.setEnabled(toAuth);
                    mBtnLogin.setBackground(ColorUtils.getVCodeBtnDrawable(toAuth));
                }
            }
        });

        // Reports the phone-code login view as opened, then closed, when the screen is first
        // built.
        AccessDynamicMgr.dynamicInstance().OpenView(SdkViewFlag.PHONE_CODE_LOGIN);
        AccessDynamicMgr.dynamicInstance().CloseView(SdkViewFlag.PHONE_CODE_LOGIN);//上报手机号登录页关闭
        Logger.i("打开界面：" + SdkViewFlag.PHONE_CODE_LOGIN);
    }


    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Requesting a code is ignored on a fast double click or while the countdown runs. It is
        // refused with a toast when the field does not hold a valid phone number.
        if (v.getId() == ResUtils.getViewId("hl_account_main_counterdownbtn")) {

            if(ViewUtils.isFastDoubleClick("loginPhoneCounterBtn")){
                return;
            }
            if (mCounterDownButton.isCountingDown()){return;}
            // get phone number
            final String phoneNum = mEditPhone.getText().toString();

            if (!StringUtils.isPhoneNum(phoneNum)) {
                ToastUtils.toast(StringUtils.getString("phoneError"));
                return;
            }
            mCounterDownButton.start();
            // The finish callback turns the phone field back on, ending the lock set just below.
            mCounterDownButton.setListener(new CounterDownButton.FinishCallback() {
                @Override
                public void finish() {
                    mEditPhone.setEnabled(true);
                }
            });
            // Locks the number while a code is pending. reLoadLayout reads isCountingDown, so
            // switching back to phone mode during the countdown keeps the field locked.
            mEditPhone.setEnabled(false);
            Logger.i("输入的手机号：" + phoneNum);

            // Sends the code request on the cached executor instead of the UI thread; phoneNum is
            // captured as a final local before the task starts.
            ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    AccessUserMgr.userInstance().SendVerifyCode(phoneNum, VerifyCodeType.LOGIN);
                }
            });
        } else if (v.getId() == ResUtils.getViewId("hl_account_main_btn_login")) {
            // The same login button runs the flow for whichever mode the flag selects.
            if (usePhoneLogin){
                loginByPhone();
            } else{
               loginByOldUser();
            }
        } else if (v.getId() == ResUtils.getViewId("hl_account_main_guest")){
            Logger.i("不再提供游客登录");
        } else if (v.getId() == ResUtils.getViewId("hl_account_main_switch_layout")){
            // Switches between hiding the password and showing it as plain text, and changes the
            // eye icon to match.
            if (isShowPwd) {
                isShowPwd = false;
                mEditPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mSwitchButton.setImageResource(ResUtils.getMipmapId("icon_hl_pwd_off"));
            } else {
                isShowPwd = true;
                mEditPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mSwitchButton.setImageResource(ResUtils.getMipmapId("icon_hl_pwd_on"));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i("打开界面：" + SdkViewFlag.PHONE_CODE_LOGIN);
        // Stops the countdown started in onClick when the view is torn down.
        mCounterDownButton.cancel();
    }

    // switch the inputs between phone/verify-code login and account/password login
    private void reLoadLayout() {
        // Unticks the agreement on every call, so it has to be ticked again after each mode
        // switch.
        mCheckbox.setChecked(false);
        // In phone mode, the field stays disabled while a countdown from an earlier code request
        // is still running.
        if (usePhoneLogin) {
            // using verification code
            mEditPhone.setEnabled(!mCounterDownButton.isCountingDown());
        } else {
            mEditPhone.setEnabled(true);
            // The code button has no use in account mode, so it is turned off there no matter what
            // text the field holds.
            mCounterDownButton.setEnabled(false);
        }
        //设置输入框长度限制
        int length = usePhoneLogin ? 11 : 20;
        // Picks the localized phone or account hint for the current mode, and falls back to
        // built-in Chinese text when the localized one is empty.
        mEditPhone.setHint(usePhoneLogin?TextUtils.isEmpty(pleaseInputPhone)?"请输入手机号":pleaseInputPhone:TextUtils.isEmpty(pleaseInputAccount)?"请输入账号":pleaseInputAccount);
        mEditPhone.setInputType(usePhoneLogin ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
        // Replaces the whole filter array, limiting the field to 11 characters in phone mode and
        // 20 in account mode.
        mEditPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});

        // Shows the verification-code row in phone mode, and the password row instead in account
        // mode.
        mVcodeLayout.setVisibility(usePhoneLogin ? View.VISIBLE : View.GONE);
        mPwdLayout.setVisibility(usePhoneLogin ? View.GONE : View.VISIBLE);
        mPhone.setVisibility(usePhoneLogin ? View.GONE : View.VISIBLE);
        mPwd.setVisibility(usePhoneLogin ? View.VISIBLE : View.GONE);

        // Clears both the code and the password on each switch, so neither carries over into the
        // other mode.
        mEditVcode.setText("");
        mEditPwd.setText("");
    }

    /**
     * Runs its checks in this order: double click, agreement, phone number, code. Each failing
     * check returns at once, and every one but the double-click check shows a toast first. The
     * number and the code are captured as final locals before the background login starts.
     */
    private void loginByPhone(){
        if(ViewUtils.isFastDoubleClick("loginByPhone")){
            return;
        }
        if(!checkAgreement()){
            return;
        }
        final String phoneNumber = mEditPhone.getText().toString();
        if (!StringUtils.isPhoneNum(phoneNumber)) {
            ToastUtils.toast(StringUtils.getString("phoneError"));
            return;
        }
        final String vCode = mEditVcode.getText().toString();
        if (!StringUtils.isValidateCode(vCode)) {
            ToastUtils.toast(StringUtils.getString("vcodeError"));
            return;
        }
        Logger.i("手机号:" + phoneNumber);
        ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AccessUserMgr.userInstance().PhoneLogin(phoneNumber,vCode);
            }
        });
    }

    /**
     * Only the password is checked here; the account text already passed isPassport, or the
     * watcher would have left the login button off. The password is captured now, while the
     * account text is read from mEditPhone when the background task runs.
     */
    private void loginByOldUser(){
        if(ViewUtils.isFastDoubleClick("loginByOldUser")){
            return;
        }

        if(!checkAgreement()){
            return;
        }
        final String password = mEditPwd.getText().toString();
        if (!StringUtils.isPassword(password)) {
            ToastUtils.toast(StringUtils.getString("pwdError"));
            return;
        }
        ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AccessUserMgr.userInstance().UsernamePwdAuth(mEditPhone.getText().toString(), password);
            }
        });
    }

    /**
     * Asks the WeChat module by reflection whether the app is installed. Any failure, including a
     * missing module class, gives false and so keeps the WeChat button hidden.
     */
    private boolean isInstalledWX(){
        try {
            Class wxLoginClass = Class.forName("com.belrevex.access.account.wx.WXLogin");
            Method isWXAppInstalled = wxLoginClass.getDeclaredMethod("isWXAppInstalled",Activity.class,String.class);
            Object wxLogin = wxLoginClass.newInstance();
            return (Boolean) isWXAppInstalled.invoke(wxLogin,mActivity,AccessFetchMgr.fetchInstance().ServerDynamicVal("wxAppId"));
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Logs the result and passes it on to the base fragment unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("LoginPhoneFragment onActivityResult");
        mQQ.getVisibility();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    /**
     * Shows the "checkedPrivace" toast and returns false when the agreement box is unticked; every
     * login path stops on false.
     */
    private boolean checkAgreement(){
        if(!mCheckbox.isChecked()){
            ToastUtils.toast(StringUtils.getString("checkedPrivace"));
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i("登录页onPause");
        // The phone field is not focusable while paused and becomes focusable again, in touch mode
        // too, in onResume.
        mEditPhone.setFocusable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i("登录页onResume");
        mEditPhone.setFocusableInTouchMode(true);
    }

    /**
     * Only logs; nothing is released or saved when the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        Logger.i("登录页onStop");
    }
}
