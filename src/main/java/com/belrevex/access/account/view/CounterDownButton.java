/*
 * A button that, once started, disables itself and counts down 60 seconds, showing the seconds
 * left each tick. When the timer ends or is cancelled it shows the verification-code label again
 * and re-enables itself. The inner CountDownTimer subclass updates the outer button's text and the
 * shared isRunning flag. Both the finish path and cancel notify the optional FinishCallback, and
 * setEnabled is overridden so every enable change also swaps the background drawable.
 */
package com.belrevex.access.account.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.belrevex.access.account.utils.ColorUtils;
import com.belrevex.access.account.utils.StringUtils;

public class CounterDownButton extends Button {

    private CounterDown counterDown;
    private boolean isRunning = false;
    private FinishCallback mFinishCallback;

    public CounterDownButton(Context context) {
        super(context);
        init();
    }

    public CounterDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CounterDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // One timer per button, built in every constructor so start and cancel reuse it: 60000 ms
        // in total with a tick every 1000 ms.
        counterDown = new CounterDown(60000, 1000);
    }

    public void start() {
        if (counterDown != null) {
            counterDown.start();
            isRunning = true;
        }
        setEnabled(false);

    }

    public void setListener(FinishCallback finishCallback) {
        mFinishCallback = finishCallback;
    }

    public void cancel() {
        if (counterDown != null) {
            counterDown.cancel();
            isRunning = false;
        }
        setText(StringUtils.getString("getVerifyCode"));
        // Unlike onFinish, cancel also resets the text size to 12dip.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        setEnabled(true);
        if (mFinishCallback != null) {
            mFinishCallback.finish();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setBackground(ColorUtils.getVCodeBtnDrawable(enabled));
    }

    public boolean isCountingDown() {
        return isRunning;
    }

    private class CounterDown extends CountDownTimer {

        public CounterDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            setText(StringUtils.getString("getVerifyCode"));
            setEnabled(true);
            isRunning = false;
            if (mFinishCallback != null) {
                mFinishCallback.finish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59999 ms left shows 59 and 999 ms shows 0.
            setText(String.format("%s秒", millisUntilFinished / 1000));
        }
    }

    public interface FinishCallback {
        public void finish();
    }
}
