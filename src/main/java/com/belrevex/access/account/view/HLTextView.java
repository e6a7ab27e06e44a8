/*
 * Compound row that inflates a left image, a right image and a title text into itself. It styles
 * them from XML attributes: title, both icons, text size and color. Clicks on the right image and
 * on the title go to optional listeners. The listeners are null-checked when a click happens, so
 * they can be set at any time or not at all. After inflation, setAccount, setLeftImg and the
 * getters read or change the same child views.
 */
package com.belrevex.access.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.access.account.R;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

public class HLTextView extends LinearLayout {

    private View mView;


    private OnRightImgClickListener imgClickListener;
    private OnTextClickListener textClickListener;

    private ImageView leftImgBtn;
    private TextView mTitleView;


    /**
     * This constructor does not inflate, so mView, leftImgBtn and mTitleView stay null. That is
     * why setLeftImg and getViewWidth check for null.
     */
    public HLTextView(Context context) {
        super(context);
    }

    public HLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public HLTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(ResUtils.getLayoutId("hl_account_view_textview"), this, true);
//      左图
        leftImgBtn = (ImageView) mView.findViewById(ResUtils.getViewId("hl_view_textview_left"));
//      右图
        ImageView rightImgBtn = (ImageView) mView.findViewById(ResUtils.getViewId("hl_view_textview_right"));
        mTitleView = (TextView) mView.findViewById(ResUtils.getViewId("hl_view_textview_textview"));


        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HLTextView);
        String title = typedArray.getString(R.styleable.HLTextView_titleText);
        Drawable leftIcon = typedArray.getDrawable(R.styleable.HLTextView_icon_left);
        Drawable rightIcon = typedArray.getDrawable(R.styleable.HLTextView_icon_right);
        // This is read as a plain float with a default of 14. setTextSize(float) below treats it
        // as sp.
        float textSize = typedArray.getFloat(R.styleable.HLTextView_titleTextSize, 14.0f);
        // Gray is used when no color attribute is given.
        int textColor = typedArray.getColor(R.styleable.HLTextView_titleTextColor, Color.GRAY);
        typedArray.recycle();


        if (leftIcon != null) {
            leftImgBtn.setBackground(leftIcon);
        }

        // The right image gets its click handler only when a right icon is given. Without one, a
        // registered image listener never fires.
        if (rightIcon != null) {
            rightImgBtn.setBackground(rightIcon);

            rightImgBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check is done per click, so a listener set after inflation still takes
                    // effect.
                    if (imgClickListener != null){
                        imgClickListener.onImgClick();
                    }
                }
            });
        }

        // If the title attribute is absent, title is null and the text shows empty.
        mTitleView.setText(title);
        mTitleView.setTextColor(textColor);
        mTitleView.setTextSize(textSize);

        mTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textClickListener != null){
                    textClickListener.onTextClick();
                }
            }
        });

    }

    /**
     * This returns whatever is currently shown, either the attribute title or the last setAccount
     * value.
     */
    public String getAccountName(){
        return mTitleView.getText().toString();
    }

    public void setImgClickListener(OnRightImgClickListener imgClickListener) {
        this.imgClickListener = imgClickListener;
    }

    public void setTextClickListener(OnTextClickListener textClickListener){
        this.textClickListener = textClickListener;
    }

    public void setAccount(String title){
        mTitleView.setText(title);
    }

    /**
     * setImageResource sets the image content, which draws over the background set from icon_left,
     * so the two can appear layered.
     */
    public void setLeftImg(int id){
        if ( leftImgBtn != null){
            leftImgBtn.setImageResource(id);
        }
    }

    /**
     * The result is 0 before the first layout pass as well as when nothing was inflated.
     */
    public int getViewWidth(){
        if (mView != null){
            return mView.getWidth();
        }
        return 0;
    }

    public interface OnTextClickListener{
        void onTextClick();
    }

    public interface OnRightImgClickListener{
        void onImgClick();
    }
}
