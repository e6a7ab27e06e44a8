/*
 * An EditText that shows a 20dp clear icon as its right compound drawable only while it has focus
 * and holds text, and empties itself when a press lands on that icon. It listens to its own focus
 * changes and text changes to recompute the icon, and forwards every text change to an optional
 * onHLTextWatcher. onTouchEvent records in the touchable flag whether the press hit the icon, and
 * performClick then reads that flag to decide whether to clear the text.
 */
package com.belrevex.access.account.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.belrevex.access.account.utils.DensityUtils;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

public class HLEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * 删除按钮的引用
     */
    private Drawable mClearDrawable;
    /**
     * 控件是否有焦点
     */
    private boolean hasFoucs;
    private boolean touchable = false;
    private onHLTextWatcher mHLTextWatcher;

    public HLEditText(Context context) {
        this(context, null);
    }

    public HLEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public HLEditText(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    private void init() {
        // Index 2 is the right drawable; one set in XML is kept as the clear icon, otherwise the
        // mipmap is loaded.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
           mClearDrawable = getResources().getDrawable(ResUtils.getMipmapId("icon_hl_del"));
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are fixed here to
        // 20dp by 20dp; with empty bounds the icon would take no space.
        mClearDrawable.setBounds(0, 0, DensityUtils.dip2px(getContext(),20), DensityUtils.dip2px(getContext(), 20));
        // The icon starts hidden until the field is focused and non-empty.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setLongClickable(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The hit test runs only while the icon is showing, so a press in that strip with the
            // icon hidden leaves touchable as it was.
            if (getCompoundDrawables()[2] != null) {
                // The hit zone is the strip between the text area's right edge and the right
                // padding, where the right drawable sits; e.g. width 400, paddingRight 10 and
                // totalPaddingRight 70 accept x above 330 and below 390.
                touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    performClick();
                }
                // Clearing and then requesting focus fires onFocusChange with false and then true,
                // so the icon is recomputed against the current text.
                reSetFocus();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // touchable keeps the result of the last ACTION_DOWN that saw the icon, so any later
        // performClick while it is true also clears the text.
        if (touchable) {
            setText("");
        }
        return true;
    }

    private void reSetFocus() {
        clearFocus();
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        setLongClickable(false);
    }

    /**
     * 当焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     *
     * @param visible
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        // The other three compound drawables are passed back unchanged, so only the right slot
        // changes.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count,
                              int after) {
        if(mHLTextWatcher != null){
            // The watcher gets the full new text on every change, including the clear done by
            // performClick.
            mHLTextWatcher.getText(s.toString());
        }
        // Without focus the icon stays hidden even when text is set in code.
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void setHLTextWatcher(onHLTextWatcher mHLTextWatcher) {
        this.mHLTextWatcher = mHLTextWatcher;
    }

    public interface onHLTextWatcher{
        void getText(String text);
    }
}
