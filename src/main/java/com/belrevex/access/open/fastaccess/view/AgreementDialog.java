/*
 * Builds an agreement dialog entirely in code, with a bold title, a scrolling spannable body, a
 * cancel button and an agree button. Callers fill the Builder with the title, the content and both
 * listeners, then call create(). create() assembles the view tree, shows the dialog and calls
 * refresh() to size its window against the current screen. The Builder keeps the dialog it made,
 * so refresh() can be called again later to resize for the current orientation. Text sizes pass
 * through getPXValue, which scales by density in steps, while paddings multiply the density
 * directly.
 */
package com.belrevex.access.open.fastaccess.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ViewUtils;

public class AgreementDialog extends Dialog {


    public AgreementDialog(Context context) {
        super(context);
    }
    public AgreementDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Holds the settings between the setter calls and create(). The context must be an Activity,
     * because create() and refresh() cast it to read the screen metrics.
     */
    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener confirmClickListener;
        private DialogInterface.OnClickListener cancelClickListener;
        private String title;
        private SpannableStringBuilder content;
        /**
         * Set by create(). It is null until then, and refresh() does nothing while it is null.
         */
        AgreementDialog dialog;
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(SpannableStringBuilder content) {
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
         * Sizes the window as a fraction of the screen: half the width and two thirds of the
         * height when not in portrait, three quarters and one third in portrait. The integer math
         * runs left to right, so on a 1080 by 2340 portrait screen the window is 1080*3/4 = 810 by
         * 2340*1/3 = 780 pixels.
         */
        public void refresh(){
            if(dialog != null){
                DisplayMetrics dm = new DisplayMetrics();
                Activity activity = (Activity) context;
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();

                if(context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){
                    lp.width = width * 1/2;
                    lp.height = height * 2/3;
                }else{
                    lp.width = width * 3/4;
                    lp.height = height * 1/3;
                }

                dialogWindow.setAttributes(lp);
                // A transparent window background leaves only the content's rounded drawable
                // visible.
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        public AgreementDialog create() {
            DisplayMetrics displayMetrics= new DisplayMetrics();
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Pixels per dp. It is multiplied directly into the paddings below and passed to
            // getPXValue for text sizes and title margins.
            float scale = displayMetrics.density;
            Logger.i("屏幕密度："+scale);
            // 创建dialog
            dialog = new AgreementDialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

            // 创建内容
            int dh = (int) ((10) * scale );
            // Root column with 15 dp side padding and 10 dp top and bottom padding.
            LinearLayout linear = new LinearLayout(context);
            linear.setOrientation(LinearLayout.VERTICAL);
            linear.setPadding((int)(15 * scale), dh, (int)(15 * scale), dh);
            linear.setBackgroundColor(Color.WHITE);
            linear.setGravity(Gravity.CENTER_HORIZONTAL);
            // This drawable replaces the plain white color set above: a white card with a 2 dp
            // light stroke and 8 dp corners.
            linear.setBackground(createRectangleDrawable(Color.parseColor("#ffffff"), Color.parseColor("#dfe0e5"), (int)(2 * scale), (int)(8 * scale)));

            // 标题
            LinearLayout.LayoutParams dparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView text1= new TextView(context);
            text1.setText(title);
            // The title size goes through getPXValue, not the raw density: 50 px at densities
            // above 2 up to 3, and 40 px at density 2 or lower.
            text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPXValue(50,scale));
            text1.setMaxLines(1);
            text1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            text1.setTextColor(Color.BLACK);
            // A floor only: the title grows to fit its text.
            text1.setMinHeight((int)(12 * scale));
            text1.setMaxLines(1);

            text1.setGravity(Gravity.CENTER );
            // The gaps above and below the title use the same density steps, 22 and 36 at the
            // middle step.
            dparams.setMargins(0, (int)(getPXValue(22,scale)), 0, (int)(getPXValue(36,scale)));
            text1.setLayoutParams(dparams);

            linear.addView(text1);
            // 可滚动的协议内容
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // MATCH_PARENT height with weight 1 makes the scroll view take the space left after
            // the title and the button row. Long agreements then scroll inside it instead of
            // pushing the buttons out.
            params1.weight = 1;

            ScrollView scrollView = new ScrollView(context);
            // Keeps the scrollbar visible rather than letting it fade.
            scrollView.setScrollbarFadingEnabled(false);
            scrollView.setLayoutParams(params1);

            TextView text2 = new TextView(context);
            text2.setText(content,TextView.BufferType.SPANNABLE);
            text2.setLineSpacing(1,1.2f);
            // 设置协议内容的文本字体大小
            text2.setTextSize(TypedValue.COMPLEX_UNIT_PX,  getPXValue(38,scale));
            text2.setTextColor(Color.BLACK);
            // Installs this package's MovementMethod class, passing it two fully transparent
            // colors.
            text2.setMovementMethod(new MovementMethod(Color.parseColor("#00000000"),Color.parseColor("#00000000")));
            scrollView.addView(text2);
            linear.addView(scrollView);

            LinearLayout linearBtn = new LinearLayout(context);
            linearBtn.setOrientation(LinearLayout.HORIZONTAL);
            linearBtn.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ));

            LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            Button cancelButton = new Button(context);
            cancelButton.setText("取消");
            cancelButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            cancelButton.setTextColor(Color.WHITE);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPXValue(42,scale));
            // The stroke width 1 and corner radius 10 are raw pixels and are not scaled by
            // density.
            cancelButton.setBackground(createRectangleDrawable(Color.parseColor("#eeeeee"), Color.parseColor("#eeeeee"), 1, 10));
            // Neither button dismisses the dialog. Each passes the dialog and its button constant
            // to its listener, which decides what happens. Both listeners must be set before a
            // tap, because the handlers call them without a null check.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
                }
            });

            lparams1.width = (int)(getPXValue(60,scale));
            lparams1.height = (int)(getPXValue(120,scale));
            // The base widths (60 here, 120 for agree, both through getPXValue) are measured
            // first. Weights 1 and 2 then split the row's leftover width one part to two.
            lparams1.weight = 1;
            // These margins are raw pixels.
            lparams1.setMargins(30, 20, 10, 20);
            cancelButton.setLayoutParams(lparams1);
            linearBtn.addView(cancelButton);

            Button agreeButton = new Button(context);
            agreeButton.setText("同意");
            agreeButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            agreeButton.setTextColor(Color.WHITE);
            agreeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,getPXValue(42,scale));
            // An ARGB string, so its first byte gives the agree button partial opacity.
            agreeButton.setBackground(createRectangleDrawable(Color.parseColor("#af0e97db"), Color.parseColor("#af0e97db"), 1, 10));
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
                }
            });

            LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lparams2.width = (int)(getPXValue(120,scale));
            lparams2.height = (int)(getPXValue(120,scale));
            lparams2.weight = 2;
            lparams2.setMargins(10, 20, 10, 20);
            agreeButton.setLayoutParams(lparams2);
            linearBtn.addView(agreeButton);
            linear.addView(linearBtn);

            // The immersive flags are set on the content root before it becomes the dialog's
            // content.
            ViewUtils.fullScreenImmersive(linear);
            dialog.setContentView(linear);
            // 点击外部和返回键都不能关闭
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            // Runs after show() and uses the dialog stored in the field to size the window.
            refresh();
            return dialog;
        }

        /**
         * Returns a rectangle with the given fill, stroke and corner radius. If any setter throws,
         * it returns a plain GradientDrawable instead, so callers always get a drawable.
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

    }

    // 按屏幕密度分档缩放像素值
    private static float getPXValue(int count, float scale){
        // Each step includes its upper bound: density 2 gives 0.8x, 3 gives 1x, 4 gives 1.2x and
        // anything above 4 gives 1.5x. A count of 42 therefore becomes 33.6, 42, 50.4 or 63.
        if(scale <= 2){
            return count * (0.8f);
        }else if(scale <= 3){
            return count;
        }else if(scale <= 4){
            return count * (1.2f);
        }else{
            return count * (1.5f);
        }

    }
}
