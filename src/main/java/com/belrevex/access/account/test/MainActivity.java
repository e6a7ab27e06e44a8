/*
 * Demo screen that exercises HLAccountSDK from buttons. onCreate initializes the SDK with an empty
 * listener and binds each button in ids to onClick. onClick matches the clicked view's ID against
 * names resolved through ResUtils and runs one action: login with the phone-code view, the manager
 * screen, the sub-account demo, hiding the floating bar, or a custom exit dialog. A radio group
 * switches the theme name, and orientation changes and activity results are only toasted or
 * logged.
 */
package com.belrevex.access.account.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalverix.platform.library.model.SdkViewFlag;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.account.interf.HLAccountListener;
import com.belrevex.access.account.model.HLLoginResult;
import com.belrevex.access.account.ui.PluginDemoActivity;
import com.belrevex.access.account.view.HLFloatingBar;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

public class MainActivity extends Activity implements View.OnClickListener {

    private boolean isInit = false;
    private boolean isForcedReal = false;

    /**
     * Changed by the radio group listener; the elink option leaves it as it was.
     */
    private String theme = "belrevex";
    TextView content;
    RadioGroup vg;
    FrameLayout frameLayout;

    /**
     * Resolved by name when the activity is constructed; onCreate attaches a listener to each one,
     * so each name must match a view in activity_main, or findViewById returns null there.
     */
    private int[] ids = {ResUtils.getViewId("init"),
            ResUtils.getViewId("login"),
            ResUtils.getViewId("manager"),
            ResUtils.getViewId("logout"),
            ResUtils.getViewId("enter"),
            ResUtils.getViewId("pay"),
            ResUtils.getViewId("exit"),
            ResUtils.getViewId("subAccount"),
            ResUtils.getViewId("showBar"),
            ResUtils.getViewId("hideBar")};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "默认方向:" + getWindowManager().getDefaultDisplay().getRotation(), Toast.LENGTH_SHORT).show();
        setContentView(ResUtils.getLayoutId("activity_main"));
        // Init is requested before any button is wired up; the init button repeats the same call.
        init();
        for (int tag : ids) {
            findViewById(tag).setOnClickListener(this);
        }

        content = (TextView) findViewById(ResUtils.getViewId("main_content"));
        vg = (RadioGroup) findViewById(ResUtils.getViewId("radio_group"));
        vg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // elink keeps the current theme, and any ID outside the three options throws.
                if (checkedId == ResUtils.getViewId("radio_belrevex")) {
                    theme = "belrevex";
                } else if (checkedId == ResUtils.getViewId("radio_wanda")) {
                    theme = "wanda";
                } else if (checkedId == ResUtils.getViewId("radio_elink")) {

                } else {
                    throw new IllegalStateException("Unexpected value: " + checkedId);
                }
            }
        });
    }

    /**
     * Reached only when the activity handles configuration changes itself; it just toasts the new
     * orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "切换到横屏了!", Toast.LENGTH_SHORT).show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(this, "切换到竖屏了!", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i("onActivity回调:" + requestCode + "resultCode:" + resultCode + ",data:" + data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void init() {
        // Every callback is empty, so init, login and logout results are not shown on this screen.
        HLAccountSDK.getInstance().init(this, new HLAccountListener() {
            @Override
            public void onInitSuccess() {

            }

            @Override
            public void onInitFailed() {

            }

            @Override
            public void onLoginSuccess(HLLoginResult loginResult) {
            }

            @Override
            public void onLoginFailed(String message) {

            }

            @Override
            public void onLogout(Object... objects) {

            }
        });
    }

    /**
     * Posts to the UI thread so it can be called from any thread.
     */
    private void toast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // IDs come from ResUtils at runtime, so an if chain is used where a switch would need
        // compile-time constants.
        int id = v.getId();

        if (id == ResUtils.getViewId("init")) {
            init();
        } else if (id == ResUtils.getViewId("login")) {
            HLAccountSDK.getInstance().login(this, SdkViewFlag.PHONE_CODE_LOGIN);
        } else if (id == ResUtils.getViewId("subAccount")) {
            startActivity(new Intent(this, PluginDemoActivity.class));
        } else if (id == ResUtils.getViewId("manager")) {
            HLAccountSDK.getInstance().manager(this);
        } else if (id == ResUtils.getViewId("logout")) {
            // This branch only logs and hides the bar from HLFloatingBar.newInstance; it calls no
            // HLAccountSDK logout.
            Logger.i("删除自动登录的账号");
            HLFloatingBar.newInstance(this).hide();
        } else if (id == ResUtils.getViewId("enter")) {
        } else if (id == ResUtils.getViewId("pay")) {
        } else if (id == ResUtils.getViewId("exit")) {
            // show is called first because AlertDialog installs its own layout when first shown,
            // which would replace content set earlier.
            final AlertDialog dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
            dialog.show();
            final Window window = dialog.getWindow();
            if (window != null) {
                Resources resources = getResources();
                // The layout and button IDs are looked up by name at runtime; getIdentifier
                // returns 0 when a name is missing.
                int sdk_exit = resources.getIdentifier("hl_sdk_exit", "layout", getPackageName());
                int exit_btn = resources.getIdentifier("hl_exit_btn", "id", getPackageName());
                int cancel_btn = resources.getIdentifier("hl_cancel_btn", "id", getPackageName());
                window.setContentView(sdk_exit);
                window.setGravity(Gravity.CENTER);
                // Both buttons share this listener, which only dismisses the dialog; neither one
                // exits the app.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.getId();
                        dialog.dismiss();
                    }
                };
                window.findViewById(exit_btn).setOnClickListener(listener);
                window.findViewById(cancel_btn).setOnClickListener(listener);
            }
        }


    }

}
