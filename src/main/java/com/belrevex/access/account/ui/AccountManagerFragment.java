/*
 * Shows the current account's uid with bind-phone and logout buttons inside the account activity.
 * initView resolves every view by resource name through ResUtils, picks the uid and wires both
 * buttons to onClick. Bind pushes BindPhoneFragment onto the host's fragment stack, and logout
 * calls the SDK logout before closing the host activity.
 */
package com.belrevex.access.account.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalverix.platform.library.AccessFetchMgr;
import com.dalverix.platform.library.model.ChildAccount;
import com.dalverix.platform.library.model.UserInfo;
import com.belrevex.access.account.base.HLBaseFragment;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

import java.util.List;

public class AccountManagerFragment extends HLBaseFragment implements View.OnClickListener {

    ImageView mLogoView;
    TextView mAccountName,mRealNameState;
    Button mBtnBind,mBtnLogout;

    @Override
    public int getLayoutId() {
        // The layout is looked up by name at runtime, so this string must match a layout resource
        // in the host package.
        return ResUtils.getLayoutId("hl_account_manager_fragment");
    }

    @Override
    public void initView(View mContentView) {
        // This screen is opened directly and has no earlier fragment to go back to, so only the
        // close button is shown.
        showBtnBack(false);
        showBtnClose(true);
        mLogoView = (ImageView) mContentView.findViewById(ResUtils.getViewId("hl_account_manager_iv"));
        mAccountName = (TextView) mContentView.findViewById(ResUtils.getViewId("hl_account_manager_name"));
        mRealNameState = (TextView) mContentView.findViewById(ResUtils.getViewId("hl_account_manager_realname_state"));
        mBtnBind = (Button) mContentView.findViewById(ResUtils.getViewId("hl_account_manager_bind"));
        mBtnLogout = (Button) mContentView.findViewById(ResUtils.getViewId("hl_account_manager_logout"));
        mBtnBind.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);

        // The first entry of AccountChildren is treated as the current account. The core lists
        // sub-accounts only, so without any the signed-in user is shown. With neither, a login
        // prompt is shown and the hosting activity closes instead of filling the view.
        List<ChildAccount> children = AccessFetchMgr.fetchInstance().AccountChildren();
        UserInfo user = HLAccountSDK.mUserInfo;
        long uid = !children.isEmpty() ? children.get(0).getUid() : user != null ? user.getUid() : 0;//获取当前的账户
        if (uid != 0){
            // The concatenation turns the long uid into a String, so the number itself is shown; a
            // uid of 10086 displays as "10086".
            mAccountName.setText(uid+"");
            getResources().getIdentifier("icon_hl_floatbar_wanda", "drawable", mActivity.getPackageName());
        }else{
            Toast.makeText(mActivity,"请先登录",Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by the same names used in initView, so renaming a view resource must
        // change both places.
        if (view.getId()==ResUtils.getViewId("hl_account_manager_bind")){
            changeFragment(new BindPhoneFragment());
        }else if (view.getId()==ResUtils.getViewId("hl_account_manager_logout")){
            // Logout runs before the activity closes, so the SDK state is cleared even though this
            // screen goes away at once.
            HLAccountSDK.getInstance().logout();
            mActivity.finish();
        }
    }
}
