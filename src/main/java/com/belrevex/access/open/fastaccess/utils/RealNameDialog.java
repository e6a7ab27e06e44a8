/*
 * Builds and shows a fixed-size dialog that the user cannot cancel, which collects a real name and
 * an ID card number and passes both to a callback set by the caller. The caller configures the
 * Builder through its chained setters, then calls create. create assembles the view tree in code,
 * shows the dialog and calls refresh to size its window; refresh can be called again later on the
 * same Builder. The Builder keeps the last created dialog in a field, so the OK handler and
 * refresh both act on that instance. The context must be an Activity, since both create and
 * refresh cast it to reach the window manager.
 */
package com.belrevex.access.open.fastaccess.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RealNameDialog extends Dialog {

    public RealNameDialog(Context context) {
        super(context);
    }

    public RealNameDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String content;
        private GeneralCallback mRealNameCallback;
        /**
         * Set by create and read by refresh and the OK handler; it is null until create runs, so
         * refresh does nothing before that.
         */
        RealNameDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String str) {
            content = str;
            return this;
        }

        public Builder setTitle(String str) {
            title = str;
            return this;
        }

        /**
         * The OK handler calls this callback directly, so it has to be set before the user can tap
         * the button.
         */
        public Builder setOnClickListener(GeneralCallback realNameCallback) {
            mRealNameCallback = realNameCallback;
            return this;
        }

        /**
         * Sizes the dialog window to 320 dp by 320 dp in both orientations and reads the
         * orientation from the context's resources, so calling it again after a rotation reapplies
         * the size.
         */
        public void refresh() {
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // 竖屏下的宽高
                    lp.width = dp2px(320);
                    lp.height = dp2px(320);
                } else {
                    // 横屏下的宽高
                    lp.width = dp2px(320);
                    lp.height = dp2px(320);
                }
                // 设置宽度
                dialogWindow.setAttributes(lp);

                
                // A transparent window background leaves the content's rounded drawable as the
                // only visible edge around its corners.
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }

        public RealNameDialog create() {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Density is the px-per-dp factor; at density 3 the 10 dp margin below becomes 30 px.
            float density = dm.density;
           
            int margin = (int) (10 * density);

            // Replaces any dialog that an earlier create call stored, so a later refresh targets
            // this new one.
            dialog = new RealNameDialog(context, android.R.style.Theme_NoTitleBar);
            LinearLayout dialogContent = new LinearLayout(context);
            dialogContent.setOrientation(LinearLayout.VERTICAL);
            dialogContent.setPadding(margin, margin, margin, margin);
            dialogContent.setBackgroundColor(Color.WHITE);
            
            dialogContent.setGravity(Gravity.CENTER_HORIZONTAL);
            int fillColor = Color.parseColor("#ffffff");
            int strokeColor = Color.parseColor("#BCCED7");
            // This rounded drawable replaces the plain white colour set above: white fill, a 2 dp
            // stroke and a 5 dp corner radius.
            dialogContent.setBackground(createRectangleDrawable(
                    fillColor, strokeColor, (int) (2 * density),
                    (int) (5 * density)));

            TextView mTv_title = new TextView(context);
            // The title row is hidden when no title was set or the title is empty.
            mTv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE
                    : View.VISIBLE);
            mTv_title.setText(title);
            // getPXValue(48, density) works out to 16 * density px: 48 px at density 3, 32 px at
            // density 2 and 64 px at density 4.
            mTv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPXValue(48, density));
            mTv_title.setMaxLines(1);
            mTv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTv_title.setTextColor(Color.BLACK);
            // This height is in raw pixels and is not scaled by density.
            mTv_title.setHeight(60);
            mTv_title.setMaxLines(1);
            mTv_title.setGravity(Gravity.CENTER);
            int titlePadding = (int) (20 * density);
            mTv_title.setPadding(titlePadding, titlePadding, titlePadding, titlePadding);
            LinearLayout.LayoutParams lp_mTv_title = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Leaves 10 dp above the title and 30 dp below it.
            lp_mTv_title.setMargins(0, margin, 0, (int) (density * 30));
            mTv_title.setLayoutParams(lp_mTv_title);
            dialogContent.addView(mTv_title);

            LinearLayout.LayoutParams paramMessageInput = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            paramMessageInput.weight = 1;
            paramMessageInput.setMargins(10, 10, 10, 60);

            LinearLayout messageLayout = new LinearLayout(context);
            messageLayout.setOrientation(LinearLayout.VERTICAL);
            TextView mTv_Message = new TextView(context);
            mTv_Message.setText("为响应国家政策，需要进行实名认证，我们会妥善保管您的隐私信息，请放心输入");
            mTv_Message.setTextSize(16);

            EditText mEdt_userName = new EditText(context);
            mEdt_userName.setHint("请输入真实名字");
            EditText mEdt_idCard = new EditText(context);
            mEdt_idCard.setHint("请输入身份证号码 ");

            messageLayout.addView(mTv_Message);
            messageLayout.addView(mEdt_userName);
            messageLayout.addView(mEdt_idCard);

            dialogContent.addView(messageLayout);

            LinearLayout buttonLayout = new LinearLayout(context);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

            buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            Button mBtn_OK = new Button(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mBtn_OK.setText("实名认证");
            mBtn_OK.setTextColor(Color.WHITE);
            mBtn_OK.setTextSize(16);
            mBtn_OK.setBackground(createRectangleDrawable(
                    Color.parseColor("#0e97db"), Color.parseColor("#0e97db"), (int) (2 * density),
                    (int) (5 * density)));

            mBtn_OK.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both fields are trimmed, so input made only of spaces counts as empty; only
                    // the lengths are logged, never the values.
                    String userName = mEdt_userName.getText().toString().trim();
                    String idCard = mEdt_idCard.getText().toString().trim();
                    Logger.i("userName length:" +
                            userName.length() + ",idCard length:" + idCard.length());
                    if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(idCard)) {
                        ToastUtils.toast("请确认名字和身份证号码");
                        return;
                    }
                    // The dialog stays open here; the callback receives it and decides whether to
                    // dismiss it.
                    mRealNameCallback.onSuccess(dialog, userName, idCard);
                }
            });

            // These margins are raw pixels and are not scaled by density.
            lp.setMargins(10, 40, 10, 20);
            mBtn_OK.setLayoutParams(lp);
            buttonLayout.addView(mBtn_OK);
            dialogContent.addView(buttonLayout);

            dialog.setContentView(dialogContent);
            dialog.setCanceledOnTouchOutside(false);
            // With both cancel paths off, neither the back key nor a touch outside closes the
            // dialog; only code such as the callback can dismiss it.
            dialog.setCancelable(false);
            dialog.show();
            // Sizing runs after show, so the 320 dp square is applied to the window that is now on
            // screen.
            refresh();
            return dialog;
        }

        /**
         * Builds a rectangle from the given fill colour, stroke width and colour, and corner
         * radius, all in pixels. If any setter throws, a default GradientDrawable with none of
         * these applied is returned instead.
         */
        public static GradientDrawable createRectangleDrawable(int fillColor, int strokeColor, int strokeWidth, float cornerRadius) {
            try {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setColor(fillColor);
                gradientDrawable.setStroke(strokeWidth, strokeColor);
                gradientDrawable.setCornerRadius(cornerRadius);
                return gradientDrawable;
            } catch (Exception e) {
                return new GradientDrawable();
            }
        }

        private int dp2px(int value) {
            // Converts dp to px with the resources' display metrics and truncates toward zero, so
            // 320 dp at density 2.625 gives 840 px.
            return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        }

        private float getPXValue(int pxValue, float density) {
            // Scales a size meant for density 3 linearly with density; the result equals pxValue *
            // density / 3.
            return pxValue + ((density - 3) / 3) * pxValue;
        }
    }
}
