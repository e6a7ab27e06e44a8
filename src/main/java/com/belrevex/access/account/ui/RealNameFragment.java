/*
 * Collects a real name and ID card number and submits them for real-name verification. initView
 * fills localized texts and hints and registers this fragment with the hosting activity as its
 * selected back-handling fragment. initData wires the submit button, which checks both fields,
 * sends them on a background executor and closes the dialog.
 */
package com.belrevex.access.account.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalverix.platform.library.AccessDynamicMgr;
import com.dalverix.platform.library.AccessFetchMgr;
import com.dalverix.platform.library.AccessUserMgr;
import com.dalverix.platform.library.model.SdkViewFlag;
import com.belrevex.access.account.base.HLBaseFragment;
import com.belrevex.access.account.interf.BackFragmentInterface;
import com.belrevex.access.account.utils.StringUtils;
import com.belrevex.access.account.view.HLEditText;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;
import com.belrevex.access.open.fastaccess.utils.ViewUtils;

public class RealNameFragment extends HLBaseFragment {

    public static final String BUNDLE_KEY = "belrevex_account";
    private BackFragmentInterface mBackFragmentInterface;
    private Button mRealBtn;
    private TextView mTips;
    private HLEditText mEditName;
    private HLEditText mEditIdCard;
    private TextView mDesc;

    /**
     * The interface given here is replaced in initView by the hosting activity, which must itself
     * implement BackFragmentInterface.
     */
    public RealNameFragment(BackFragmentInterface back){
        mBackFragmentInterface = back;
    }

    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId("hl_account_realname_fragment");
    }

    @Override
    public void initView(View mainView) {
        // 登录代入隐藏返回和关闭按钮()
        showBtnBack(false);
        showBtnClose(false);

        // Each text comes from localization by key and may be null, which the checks below handle.
        String title = AccessFetchMgr.fetchInstance().LocalizationDes("realAuth");
        String tips = AccessFetchMgr.fetchInstance().LocalizationDes("tip");
        String realNameRules = AccessFetchMgr.fetchInstance().LocalizationDes("realNameRules");
        String hintidCard = AccessFetchMgr.fetchInstance().LocalizationDes("pleaseInputIdentifyId");
        String hintName = AccessFetchMgr.fetchInstance().LocalizationDes("pleaseInputName");
        Logger.i("realname title:" + title+", realNameRules:"+realNameRules);
        mRealBtn = (Button) mainView.findViewById(ResUtils.getViewId("hl_account_realname_commit"));
        mTips = (TextView) mainView.findViewById(ResUtils.getViewId("hl_account_realname_tips"));
        mEditName = (HLEditText) mainView.findViewById(ResUtils.getViewId("hl_account_realname_et_name"));
        mEditIdCard = (HLEditText) mainView.findViewById(ResUtils.getViewId("hl_account_realname_et_idcard"));
         mDesc =  (TextView) mainView.findViewById(ResUtils.getViewId("hl_account_realname_desc"));
        // Only a null localized string keeps the layout's own text; an empty one is still set, and
        // non-null values are trimmed first.
        if (realNameRules!=null) {
            mDesc.setText(realNameRules.trim());
        }
        if (tips != null) {
            mTips.setText(tips.trim());

        }
        if (title != null) {
            mRealBtn.setText(title.trim());

        }
        if (hintidCard != null) {
            mEditIdCard.setHint(hintidCard.trim());
        }
        if (hintName != null) {
            mEditName.setHint(hintName.trim());

        }
        AccessDynamicMgr.dynamicInstance().OpenView(SdkViewFlag.REAL_NAME_VIEW);
        AccessDynamicMgr.dynamicInstance().CloseView(SdkViewFlag.REAL_NAME_VIEW);

            // Throws ClassCastException when the host activity is not a BackFragmentInterface, so
            // this fragment can only be shown in such an activity; otherwise the activity is told
            // this fragment is selected.
            if (!(getActivity() instanceof BackFragmentInterface)) {
                throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
            } else {
                mBackFragmentInterface = (BackFragmentInterface) getActivity();
                this.mBackFragmentInterface.setSelectedFragment(this);
            }
        }

    @Override
    public void initData() {
        mRealBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewUtils.isFastDoubleClick("realNameBtn")) {
                    // Fields are read on the UI thread and captured as final strings for the
                    // background task.
                    final String name = mEditName.getText().toString();
                    final String idCard = mEditIdCard.getText().toString();

                    // Only emptiness is checked, and the name is checked first, so with both
                    // fields empty only the name error is shown; a value made of spaces passes.
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.toast(StringUtils.getString("realNameError"));
                        return;
                    }
                    if (TextUtils.isEmpty(idCard)) {
                        ToastUtils.toast(StringUtils.getString("idCardError"));
                        return;
                    }
                    // RealName is called on the cached executor rather than the UI thread, and the
                    // dialog is closed right after without waiting for its result.
                    ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            AccessUserMgr.userInstance().RealName(name, idCard);
                        }
                    });
                    AccessDynamicMgr.dynamicInstance().FinishDialog();

                }

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
