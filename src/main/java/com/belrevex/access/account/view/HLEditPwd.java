/*
 * A password field built from an inflated layout that holds an HLEditText, a clickable switch area
 * and an eye icon. A tap on the switch area toggles the text field between masked and visible
 * input and swaps the icon to match. The text and width accessors read the inflated views, so they
 * work only after a constructor has inflated the layout.
 */
package com.belrevex.access.account.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrevex.access.open.fastaccess.utils.ResUtils;

public class HLEditPwd extends LinearLayout {
    private View mView;
    private HLEditText mEditView;
    private OnRightImgClickListener imgClickListener;
    private OnTextClickListener textClickListener;

    /**
     * Every constructor inflates the layout; getAccountName and getViewWidth depend on that having
     * run.
     */
    public HLEditPwd(Context context) {
        super(context);
        initView(context, null);
    }

    public HLEditPwd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public HLEditPwd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true adds the layout under this view and returns this view
        // itself, so mView is the HLEditPwd and getViewWidth reports its own width.
        mView = layoutInflater.inflate(ResUtils.getLayoutId("hl_view_pwdview"), this, true);
        // The three ids are looked up by name at runtime; the layout must contain them, with the
        // _switch view a LinearLayout and the _et view an HLEditText, or the casts fail.
        LinearLayout leftLayout = (LinearLayout) mView.findViewById(ResUtils.getViewId("hl_view_pwdview_switch"));
        final ImageView rightImgView = (ImageView) mView.findViewById(ResUtils.getViewId("hl_view_pwdview_iv"));
        mEditView = (HLEditText) mView.findViewById(ResUtils.getViewId("hl_view_pwdview_et"));
        leftLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each click flips between the masked password (the "off" icon) and the shown one
                // (the "on" icon).
                boolean show = mEditView.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                // The check compares the whole input type, so a field carrying any extra input
                // flags counts as masked and the first click shows it.
                mEditView.setInputType(InputType.TYPE_CLASS_TEXT | (show ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
                rightImgView.setImageResource(ResUtils.getMipmapId(show ? "icon_hl_pwd_on" : "icon_hl_pwd_off"));
            }
        });
    }

    public interface OnRightImgClickListener {
        public void onImgClick();
    }

    public interface OnTextClickListener {
        public void onTextClick();
    }

    public String getAccountName() {
        // Returns whatever the inner field holds; an empty field gives an empty string.
        return mEditView.getText().toString();
    }

    public int getViewWidth(){
        return mView.getWidth();
    }
}
