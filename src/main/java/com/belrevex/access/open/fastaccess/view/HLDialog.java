/*
 * Shows a title and message dialog inflated from a layout resource looked up by name. Callers set
 * the title, message and listeners on the Builder. create() then inflates the layout, fills in the
 * texts, wires the buttons, shows the dialog and sizes its window in dp. The cancel button is
 * hidden when no cancel listener is set. The context must be an Activity, because create() and
 * refresh() cast it.
 */
package com.belrevex.access.open.fastaccess.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belrevex.access.open.fastaccess.utils.ResUtils;

public class HLDialog extends Dialog {

    public HLDialog(Context context) {
        super(context);
    }
    public HLDialog(Context context, int theme) {
        super(context, theme);
    }


    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener confirmClickListener;
        private DialogInterface.OnClickListener cancelClickListener;
        private String title;
        private String content;
        /**
         * Set by create(). refresh() does nothing while it is null.
         */
        HLDialog dialog;
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String content) {
            this.content = content;
            return this;
        }
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.confirmClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.cancelClickListener = listener;
            return this;
        }

        /**
         * Resizes the window to a fixed 330 by 330 dp square, whatever the orientation, unlike the
         * orientation-dependent size that create() sets.
         */
        public void refresh(){
            if(dialog != null){
                DisplayMetrics dm = new DisplayMetrics();
                Activity activity = (Activity) context;
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();

                lp.width = dp2px(330);
                lp.height = dp2px(330);

                dialogWindow.setAttributes(lp);
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        public HLDialog create() {
            // 创建dialog
            dialog = new HLDialog(context, android.R.style.Theme_NoTitleBar);
            Activity activity = (Activity) context;
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflated without a parent and then set as the dialog's whole content.
            View layout = inflater.inflate(ResUtils.getLayoutId("hl_account_dialog"),null);

            TextView dialog_title = (TextView) layout.findViewById(ResUtils.getViewId("hl_dialog_title"));
            TextView dialog_content = (TextView) layout.findViewById(ResUtils.getViewId("hl_dialog_content"));
            Button dialog_confirm = (Button) layout.findViewById(ResUtils.getViewId("hl_dialog_confirm"));
            Button dialog_cancle = (Button) layout.findViewById(ResUtils.getViewId("hl_dialog_cancel"));
            dialog_title.setText(title);
            dialog_content.setText(content);
            // Hiding cancel when its listener is null means the cancel handler below only runs
            // when a listener exists.
            dialog_cancle.setVisibility(cancelClickListener == null ? View.GONE : View.VISIBLE);
            // Neither handler dismisses the dialog; the listener receives the dialog and the
            // button constant. A confirm listener is required, because the confirm button is
            // always shown and its handler calls the listener directly.
            dialog_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
                }
            });
            dialog_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
                }
            });

            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // The window is sized after show(). It is 330 dp wide, and 380 dp tall in portrait or
            // 300 dp otherwise. At density 3 a portrait window is 990 by 1140 px.
            dialog.show();

            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                lp.width = dp2px(330);
                lp.height = dp2px(380);
            }else{
                lp.width = dp2px(330);
                lp.height = dp2px(300);
            }
            // Makes the window background transparent so that only the inflated layout is drawn.
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialogWindow.setAttributes(lp);

            return dialog;
        }

        /**
         * Returns a rectangle with the given fill, stroke and corner radius. If any setter throws,
         * it returns a plain GradientDrawable instead.
         */
        public static GradientDrawable createRectangleDrawable(int solidColor, int strokeColor, int strokeWidth, float cornerRadius) {
            try {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setColor(solidColor);
                gradientDrawable.setStroke(strokeWidth, strokeColor);
                gradientDrawable.setCornerRadius(cornerRadius);
                return gradientDrawable;
            }
            catch(Exception e) {

            }
            return new GradientDrawable();
        }

        // 按屏幕密度线性缩放像素值
        private float getPXValue(int count, float scale){
            // This equals count*scale/3, so density 3 returns count unchanged and density 2 turns
            // 60 into 40.
            return count + ((scale-3)/3f)*count;

        }

        // 将dp值换算为像素
        private int dp2px(int dpValue) {
           // Uses the context's display metrics. For example, 330 dp at density 2.75 is 907.5,
           // which the int cast truncates to 907.
           return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
        }
    }
}
