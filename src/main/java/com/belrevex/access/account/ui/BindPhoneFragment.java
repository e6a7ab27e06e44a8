/*
 * Collects a phone number and verification code for binding a phone. The bind button is enabled
 * only while the phone field holds a valid number, and the countdown button starts only for a
 * valid number. onClick checks both formats again and shows a toast for the first bad one.
 * initData reads optional guest info from the arguments, and onDestroyView cancels the countdown.
 */
package com.belrevex.access.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrevex.access.account.base.HLBaseFragment;
import com.belrevex.access.account.model.AccountInfo;
import com.belrevex.access.account.utils.StringUtils;
import com.belrevex.access.account.view.CounterDownButton;
import com.belrevex.access.account.view.HLEditText;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;

/**
 * 绑定手机
 */

public class BindPhoneFragment extends HLBaseFragment implements View.OnClickListener{

    private CounterDownButton mCounterDownButton;
    private Button mBtnBind;

    /**
     * The argument key under which a parcelable AccountInfo for a guest account may be passed.
     */
    public static final String BUNDLE_KEY = "bind_belrevex_account";
    AccountInfo mGuestInfo;
    private HLEditText mEditPhone;
    private EditText mEditVcode;

    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId("hl_account_bind_fragment");
    }

    @Override
    public void initView(final View contentView) {
        showBtnClose(true);
        mCounterDownButton = (CounterDownButton) contentView.findViewById(ResUtils.getViewId("hl_account_bind_counterdownbtn"));
        mEditPhone = (HLEditText) contentView.findViewById(ResUtils.getViewId("hl_account_bind_et_phone"));
        mEditVcode = (EditText) contentView.findViewById(ResUtils.getViewId("hl_account_bind_et_vcode"));
        mBtnBind = (Button) contentView.findViewById(ResUtils.getViewId("hl_account_bind_btn_bind"));
        mBtnBind.setOnClickListener(this);
        mCounterDownButton.setOnClickListener(this);
        // Starts disabled; only the phone watcher below turns it on, so an empty field can never
        // be bound.
        mBtnBind.setEnabled(false);
        mEditPhone.setHLTextWatcher(new HLEditText.onHLTextWatcher() {
            @Override
            public void getText(String text) {
                // Each text the watcher reports re-decides the button state, so deleting a digit
                // from a valid number disables it again.
                if (StringUtils.isPhoneNum(text)){
                    mBtnBind.setEnabled(true);
                }else{
                    mBtnBind.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void initData() {
        // The guest info is optional: both callers (AccountManagerFragment, HLAccountActivity)
        // open this screen without arguments.
        Bundle args = getArguments();
        mGuestInfo = args != null ? args.<AccountInfo>getParcelable(BUNDLE_KEY) : null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getViewId("hl_account_bind_counterdownbtn")){
            // The countdown only starts for a well-formed number, so an invalid entry never locks
            // the button for the countdown period.
            if (StringUtils.isPhoneNum(mEditPhone.getText().toString())){
                mCounterDownButton.start();
            }else{
                ToastUtils.toast("手机号码格式不正确");
            }
        }else if(v.getId() == ResUtils.getViewId("hl_account_bind_btn_bind")){
            // The phone is checked before the code, so one click shows at most one toast, about
            // the phone first.
            if (!StringUtils.isPhoneNum(mEditPhone.getText().toString())){
                ToastUtils.toast("手机号码格式不正确");

            }else if(!StringUtils.isValidateCode(mEditVcode.getText().toString())){
                ToastUtils.toast("验证码格式不正确");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops the countdown together with the view, so it no longer updates a
        // button that has been torn down.
        mCounterDownButton.cancel();
    }
}
