/*
 * Offers one-tap login with an account saved on the device. initView applies localized texts and
 * button colors and loads the saved accounts into historyAccounts; initData reads that list to
 * show the first account and wires the buttons. The login button authenticates the account at
 * currentIndex on a background executor. A popup lets the user pick or delete saved accounts. The
 * other-login link, or deleting the last account, switches to a different login fragment.
 */
package com.belrevex.access.account.ui;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.platform.library.AccessDynamicMgr;
import com.dalverix.platform.library.AccessFetchMgr;
import com.dalverix.platform.library.AccessUserMgr;
import com.dalverix.platform.library.model.Account;
import com.dalverix.platform.library.model.SdkViewFlag;
import com.belrevex.access.account.base.HLBaseFragment;
import com.belrevex.access.account.common.Config;
import com.belrevex.access.account.utils.ColorUtils;
import com.belrevex.access.account.view.HLTextView;
import com.belrevex.access.account.view.MorePopWindow;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;
import com.belrevex.access.open.fastaccess.utils.ViewUtils;
import com.belrevex.access.open.fastaccess.view.WebViewDialog;

import java.util.List;

public class QuickLoginFragment extends HLBaseFragment {

    private MorePopWindow mPopWindow;
    private HLTextView mHLTextView;
    private TextView mOtherLogin;
    private Button mLoginBtn;
    /**
     * Saved accounts loaded in initView, with index 0 shown first; rows are removed from this list
     * when deleted in the popup.
     */
    private List<Account> historyAccounts;
    /**
     * Hex color strings from localization, replaced by fixed fallbacks when empty; the default and
     * pressed ones build the login button's background.
     */
    private String mButton_background_default_color,mButton_background_presed_color,mButton_background_unable_color;
    private StateListDrawable mLoginBg;
    /**
     * Index into historyAccounts of the account the login button authenticates. It is reset to 0
     * in initData, changed by popup selection and kept in step when rows are deleted.
     */
    private int currentIndex = 0;
    private static WebViewDialog.Builder webViewDialogBuilder;    // web视图

    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId("hl_account_quicklogin_fragment");
    }

    @Override
    public void initView(View mainView) {
        // 登录代入隐藏返回和关闭按钮()
        showBtnBack(false);
        showBtnClose(false);

        LinearLayout mainLayout = (LinearLayout) mainView.findViewById(ResUtils.getViewId("hl_account_quicklogin_fragment"));
        mHLTextView = (HLTextView) mainView.findViewById(ResUtils.getViewId("hl_account_quicklogin_account"));
        mOtherLogin = (TextView) mainView.findViewById(ResUtils.getViewId("hl_account_quicklogin_other"));
        mLoginBtn = (Button) mainView.findViewById(ResUtils.getViewId("hl_account_quicklogin_login"));

        AccessFetchMgr.fetchInstance().LocalizationDes("background_color_view");

        String enterGame = AccessFetchMgr.fetchInstance().LocalizationDes("enterGame");
        Logger.i("多语言适配:enterGame:" + enterGame);
        if (!TextUtils.isEmpty(enterGame)) {
            mLoginBtn.setText(enterGame);
        }
        mButton_background_default_color = AccessFetchMgr.fetchInstance().LocalizationDes("button_background_default_color");
        mButton_background_unable_color = AccessFetchMgr.fetchInstance().LocalizationDes("button_background_unable_color");
        mButton_background_presed_color = AccessFetchMgr.fetchInstance().LocalizationDes("button_background_pressed_color");


        // Each color falls back to its fixed value only when localization returns null or empty,
        // so after these three checks none of the strings is empty.
        if(TextUtils.isEmpty(mButton_background_default_color)){
            mButton_background_default_color = "4899D0";
        }
        if(TextUtils.isEmpty(mButton_background_unable_color)){
            mButton_background_unable_color = "BCCED7";
        }
        if(TextUtils.isEmpty(mButton_background_presed_color)){
            mButton_background_presed_color = "1992CF";
        }

        Logger.i("颜色适配:button_background_color:" + mButton_background_default_color);
        if(!TextUtils.isEmpty(mButton_background_default_color)){

            // The background is built from the default and pressed colors only.
            mLoginBg = ColorUtils.getStateListDrawable(mButton_background_default_color,mButton_background_presed_color);
            mLoginBtn.setBackground(mLoginBg);
        }

        String otherLogin = AccessFetchMgr.fetchInstance().LocalizationDes("otherLogin");
        Logger.i("多语言适配:otherLogin:" + otherLogin);
        if (!TextUtils.isEmpty(otherLogin)) {
            mOtherLogin.setText(otherLogin);
        }

        // initData reads this list, so it depends on initView having run first.
        historyAccounts = AccessFetchMgr.fetchInstance().AuthVector();
        AccessDynamicMgr.dynamicInstance().OpenView(SdkViewFlag.ACCOUNT_LIST_LOGIN);
        AccessDynamicMgr.dynamicInstance().CloseView(SdkViewFlag.ACCOUNT_LIST_LOGIN);
    }

    @Override
    public void initData() {

        // 显示用户最新登陆账号
        currentIndex = 0;
        // With no saved accounts the field is left unset.
        if (historyAccounts.size() > 0) {
            mHLTextView.setAccount(historyAccounts.get(0).getPassport());
        }

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that isFastDoubleClick reports as too soon after the last one under the
                // quickLogin tag is ignored.
                if (!ViewUtils.isFastDoubleClick("quickLogin")) {
                    ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            // currentIndex is read when the task runs, not when the button is
                            // tapped, so a selection made in between is the one authenticated.
                            AccessUserMgr.userInstance().TokenAuth(historyAccounts.get(currentIndex).getUid());
                        }
                    });
                }
            }
        });


        mHLTextView.setImgClickListener(new HLTextView.OnRightImgClickListener() {
            @Override
            public void onImgClick() {
                handlePopWindow();
            }
        });
        mOtherLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewUtils.isFastDoubleClick("quickOtherLogin")) {
                    // Sets showBackBtn to true before opening phone login, whereas the delete path
                    // below sets it to false when no accounts are left.
                    Config.showBackBtn = true;
                    changeFragment(new LoginPhoneFragment());
                }
            }
        });
    }

    private void handlePopWindow(){
        // The popup is built once, sized to the account field's width at the first open, and
        // reused on later opens; its listener is set again on each open.
        if (mPopWindow == null) {
            mPopWindow = new MorePopWindow(getActivity(), mHLTextView.getWidth(), historyAccounts);
        }
        mPopWindow.showPopupWindow(mHLTextView);
        mPopWindow.setPopuClickListener(new MorePopWindow.PopuClickListener() {
            @Override
            public void onSelected(int index) {
                // Selecting a row makes it the account the login button authenticates.
                currentIndex = index;
                mHLTextView.setAccount(historyAccounts.get(index).getPassport());
            }

            @Override
            public void onDeleted(int index, boolean isChecked) {
                // 删除此账号
                AccessDynamicMgr.dynamicInstance().RemoveAccount(historyAccounts.get(index).getUid());
                // After the account is removed through AccessDynamicMgr by uid, it is dropped from
                // the local list, so every row after it shifts down by one.
                historyAccounts.remove(index);

                // When the last account is gone, the screen moves to DefaultLoginFragment if
                // Config.hasShanYanLogin is set, and otherwise to phone login with the back button
                // hidden.
                if (historyAccounts.size() == 0) {
                    if (Config.hasShanYanLogin) {
                        changeFragment(new DefaultLoginFragment());
                    } else {
                        Config.showBackBtn = false;
                        changeFragment(new LoginPhoneFragment());
                    }
                } else {
                    // When isChecked, the field and the login fall back to the first remaining
                    // account; otherwise the login stays on the account shown.
                    if (isChecked) {
                        currentIndex = 0;
                        mHLTextView.setAccount(historyAccounts.get(0).getPassport());
                    } else if (index < currentIndex) {
                        currentIndex--;
                    }
                }
            }
        });
    }

    /**
     * Web视图
     */
    private static void showWebViewDialog(Context context, String title, String message) {

        webViewDialogBuilder = new WebViewDialog.Builder(context);
        webViewDialogBuilder.setMessage(message);
        webViewDialogBuilder.setTitle(title);
        webViewDialogBuilder.create();
    }

}
