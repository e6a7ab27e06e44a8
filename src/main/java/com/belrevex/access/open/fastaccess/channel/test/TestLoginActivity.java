/*
 * Builds a phone-and-code form in code (two fields, two buttons in a vertical LinearLayout) and
 * forwards its input to AccessUserMgr. One button asks for a LOGIN verify code and the other calls
 * PhoneLogin. No layout file is used: each view is created in code and given an id that ResUtils
 * looks up by name. The static start() launches it from any Context.
 */
package com.belrevex.access.open.fastaccess.channel.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalverix.platform.library.AccessUserMgr;
import com.dalverix.platform.library.model.VerifyCodeType;
import com.belrevex.access.open.fastaccess.channel.AbsActivityManager;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;

/**
 * 测试登录: phone and verify code against the core, for builds without a channel. The core's
 * login success closes it (by class, through AbsActivityManager).
 */
public class TestLoginActivity extends Activity {
    private EditText phoneEt;
    private EditText codeEt;

    public static void start(Context context) {
        Intent intent = new Intent(context, TestLoginActivity.class);
        // Starting an activity from a non-Activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AbsActivityManager.getInstance().popActivity(this);
        phoneEt = newEditText("hl_test_login_phone", "手机号", InputType.TYPE_CLASS_PHONE);
        codeEt = newEditText("hl_test_login_code", "验证码", InputType.TYPE_CLASS_NUMBER);
        Button codeBtn = newButton("hl_test_login_get_code", "获取验证码");
        // The code request sends the trimmed phone even when it is empty; only the login button
        // checks its input.
        codeBtn.setOnClickListener(v -> AccessUserMgr.userInstance()
                .SendVerifyCode(phoneEt.getText().toString().trim(), VerifyCodeType.LOGIN));
        Button loginBtn = newButton("hl_test_login_btn", "登录");
        loginBtn.setOnClickListener(v -> {
            String phone = phoneEt.getText().toString().trim();
            String code = codeEt.getText().toString().trim();
            // Both values are trimmed first, so input of only spaces counts as empty. It then gets
            // a toast, and PhoneLogin is never reached.
            if (phone.isEmpty() || code.isEmpty()) {
                ToastUtils.toast("请输入手机号和验证码");
                return;
            }
            AccessUserMgr.userInstance().PhoneLogin(phone, code);
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(phoneEt);
        layout.addView(codeEt);
        layout.addView(codeBtn);
        layout.addView(loginBtn);
        setContentView(layout);
    }

    private EditText newEditText(String idName, String hint, int inputType) {
        EditText editText = new EditText(this);
        // The view id comes from the resource name through ResUtils rather than being generated.
        editText.setId(ResUtils.getViewId(idName));
        editText.setHint(hint);
        editText.setInputType(inputType);
        return editText;
    }

    private Button newButton(String idName, String text) {
        Button button = new Button(this);
        button.setId(ResUtils.getViewId(idName));
        button.setText(text);
        return button;
    }
}
