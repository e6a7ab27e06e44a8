/*
 * Shows a user agreement from an XML layout looked up by name, with a title, a spannable body, a
 * confirm button and an optional cancel button. Callers set the title, content and listeners on
 * the instance before showing it. onCreate, which runs when the dialog is first shown, copies
 * those fields into the views and wires the buttons at that point. Each wired button runs its
 * listener and then dismisses the dialog. Outside touches and all keys, the back key included, are
 * ignored.
 */
package com.belrevex.access.open.fastaccess.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrevex.access.open.fastaccess.utils.ResUtils;

/**
 * 用户协议dialog
 */
public class HLAgreementDialog extends Dialog {
    private TextView titleTv,contentTv;
    private Button cancelBtn,confirmBtn;
    private String titleStr;
    private SpannableStringBuilder contentStr;
    private OnConfirmClickListener confirmClickListener;
    private OnCancelClickListener cancelClickListener;

    public HLAgreementDialog(Context context) {
        // The style is resolved by name through ResUtils.
        super(context, ResUtils.getStyleId("HlSplashTransparent"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId("hl_agreement_dialog"));
        this.setCanceledOnTouchOutside(false);
        // Returning true consumes every key event, so the back key cannot close the dialog.
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

        initView();
        initData();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        titleTv = (TextView) findViewById(ResUtils.getViewId("hl_agreement_dialog_title"));
        contentTv = (TextView) findViewById(ResUtils.getViewId("hl_agreement_dialog_content"));
        cancelBtn = (Button) findViewById(ResUtils.getViewId("hl_agreement_dialog_cancel"));
        confirmBtn = (Button) findViewById(ResUtils.getViewId("hl_agreement_dialog_confirm"));
        titleTv.setText(titleStr);

        //网页链接实现
        contentTv.setMovementMethod(new MovementMethod(Color.parseColor("#00000000"),Color.parseColor("#00000000")));
        contentTv.setText(contentStr, TextView.BufferType.SPANNABLE);
    }

    /**
     * 页面加载数据
     */
    private void initData() {
        // The buttons are wired only here, during onCreate. A listener that is null at that point
        // leaves its button without a handler.
        if (confirmClickListener != null) {
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmClickListener.confirm();
                    HLAgreementDialog.this.dismiss();
                }
            });
        }

        if (cancelClickListener != null) {
            // Cancel is made visible only when a cancel listener exists.
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelClickListener.cancel();
                    HLAgreementDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * 设置弹窗标题
     *
     * @param title
     * @return this
     */
    public HLAgreementDialog setTitle(String title) {
        // A null or empty title falls back to a fixed default title.
        if (TextUtils.isEmpty(title)) {
            this.titleStr = "温馨提示";
        } else {
            this.titleStr = title;
        }
        return this;
    }

    /**
     * 设置主要内容
     *
     * @param content
     * @return this
     */
    public HLAgreementDialog setContent(SpannableStringBuilder content) {
        // Null or empty content falls back to a fixed default text, so the body is never blank.
        if (TextUtils.isEmpty(content)) {
            this.contentStr = new SpannableStringBuilder().append("内容一共七个字");
        } else {
            this.contentStr = content;
        }
        return this;
    }

    /**
     * 确定按钮回调
     *
     * @param confirmClickListener
     * @return
     */
    public HLAgreementDialog setConfirmClickListener(OnConfirmClickListener confirmClickListener) {
        // Read only by initData during onCreate, so it must be set before the dialog is first
        // shown.
        this.confirmClickListener = confirmClickListener;
        this.dismiss();
        return this;
    }

    /**
     * 取消按钮回调
     *
     * @param cancelClickListener
     * @return
     */
    public HLAgreementDialog setCancelClickListener(OnCancelClickListener cancelClickListener) {
        // Like the confirm listener, it takes effect only if set before the first show.
        this.cancelClickListener = cancelClickListener;
        this.dismiss();
        return this;
    }

    public interface OnConfirmClickListener {
        void confirm();
    }

    public interface OnCancelClickListener {
        void cancel();
    }
}
