/*
 * Shows a screen listing the current account's child accounts in a vertical list. initView binds
 * the views and applies localized text and colour to the main-account button; initData then fills
 * the list, so it relies on mRecyclerView already being bound. Tapping a child account switches to
 * that uid and closes the dialog, and the main-account button closes it without switching.
 */
package com.belrevex.access.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.platform.library.AccessDynamicMgr;
import com.dalverix.platform.library.AccessFetchMgr;
import com.dalverix.platform.library.AccessUserMgr;
import com.belrevex.access.account.adapter.BelrevexSubAccountAdapter;
import com.belrevex.access.account.base.HLBaseActivity;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.ViewUtils;

public class HLSubAccountActivity extends HLBaseActivity {

    private RecyclerView mRecyclerView;
    private Button mMainAccountEnter;
    private ImageView mLogoView;
    @Override
    public void showCloseBtn() {

    }

    @Override
    public void initData(String data) {
        BelrevexSubAccountAdapter adapter = new BelrevexSubAccountAdapter(this);
        // The child accounts are read once, when the screen is set up; nothing shown here
        // refreshes the list afterwards.
        adapter.add(AccessFetchMgr.fetchInstance().AccountChildren());
        adapter.OnRightClicked(new BelrevexSubAccountAdapter.OnRightClicked() {
            @Override
            public void onItemEnter(long uid) {
                // When isFastDoubleClick reports a repeat tap under this tag, the switch is
                // skipped, so quick double taps do not call SwitchAccount twice.
                if (!ViewUtils.isFastDoubleClick("subAccountRightClick")) {
                    Logger.i("小号界面Activity销毁操作aaaaaaaaaaaaaaaauid:"+uid);
                    AccessUserMgr.userInstance().SwitchAccount(uid);
                    // The dialog is closed only after SwitchAccount has been called.
                    AccessDynamicMgr.dynamicInstance().FinishDialog();
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, HLSubAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // The layout is looked up by its resource name at runtime rather than through a generated
        // R constant.
        return ResUtils.getLayoutId("hl_account_sub_activity");
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(ResUtils.getViewId("hl_sdk_sub_recyclerView"));
        mMainAccountEnter = findViewById(ResUtils.getViewId("hl_sdk_sub_main_account_enter"));
        mLogoView=findViewById(ResUtils.getViewId("hl_sdk_sub_titleView"));
        mLogoView.setImageDrawable(ViewUtils.getImageView(getApplicationContext()));
         // The localized label replaces the layout's text only when it is non-empty.
         String mainEnter = AccessFetchMgr.fetchInstance().LocalizationDes("mainEnter");
        if (!TextUtils.isEmpty(mainEnter)) {
            mMainAccountEnter.setText(mainEnter);
        }
        String buttonColor = AccessFetchMgr.fetchInstance().LocalizationDes("button_background_default_color");
        if (!TextUtils.isEmpty(buttonColor)) {
            // The stored colour has no leading '#', so one is added, e.g. "FF8800" becomes
            // "#FF8800"; Color.parseColor throws IllegalArgumentException for a malformed value.
            mMainAccountEnter.setBackgroundColor(Color.parseColor("#" + buttonColor));
        }
        mMainAccountEnter.setOnClickListener(this);
    }

    @Override
    public int replaceViewId() {
        return 0;
    }

    @Override
    public void onClick(View view) {
        // This uses a different tag from the list tap, so the two clicks are throttled separately.
        if (!ViewUtils.isFastDoubleClick("subAccountFinish")) {
            AccessDynamicMgr.dynamicInstance().FinishDialog();
        }
    }
}
