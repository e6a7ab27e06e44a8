/*
 * Compound view that inflates a layout holding one image into itself, optionally uses the icon
 * attribute as that image's background, and passes taps on the image to the listener's doLogin.
 * The click handler calls the listener directly, so setImgOnClickListener must be called before
 * the image can be tapped.
 */
package com.belrevex.access.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrevex.access.account.R;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

public class HLImageButton extends LinearLayout {

    private View mView;
    private ImgOnClickListener imgOnClickListener;

    /**
     * Only the constructors that take attributes inflate the layout, so a button built with this
     * one has no children.
     */
    public HLImageButton(Context context) {
        super(context);
    }

    public HLImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

    }

    public HLImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    private void initView(Context context,AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true adds the layout's views to this view and returns this
        // view, so mView is the button itself.
        mView = inflater.inflate(ResUtils.getLayoutId("hl_view_imgbutton"), this, true);

        ImageView imgButton = mView.findViewById(ResUtils.getViewId("hl_view_imgbtn_iv"));
        imgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imgOnClickListener.doLogin();
            }
        });

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HLImageButton);
        Drawable icon = typedArray.getDrawable(R.styleable.HLImageButton_icon);

        // The drawable read above stays usable after recycle, so the order here is safe for the
        // check below.
        typedArray.recycle();

        // Without the attribute, the background defined in the layout is kept.
        if(icon != null){
            imgButton.setBackground(icon);
        }

    }

    public ImgOnClickListener getImgOnClickListener() {
        return imgOnClickListener;
    }

    public void setImgOnClickListener(ImgOnClickListener imgOnClickListener) {
        this.imgOnClickListener = imgOnClickListener;
    }

    public interface ImgOnClickListener {
        void doLogin();
    }
}
