/*
 * A Toast that shows text in an inflated custom layout; setContent sets the text, shakes it
 * sideways and places the toast near the top depending on orientation.
 */
package com.belrevex.access.open.fastaccess.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.access.open.R;

/**
 * 类描述：Toast
 */
public class HLToastView extends Toast {

  Context mContext;
  View layout;

  public HLToastView(Context context) {
    super(context);
    mContext = context;
    layout = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
        .inflate(R.layout.hl_toastview, null);
    setView(layout);
  }

  public void setContent(CharSequence text) {
    TextView textView = (TextView)layout.findViewById(R.id.hl_toastview_tv);
    // Shakes 10 px each way; with repeat count 5, the 100 ms cycle runs six times, 600 ms in all.
    ObjectAnimator animator = ObjectAnimator.ofFloat(textView, "translationX", 0, 10, -10, 0);
    animator.setRepeatCount(5);
    animator.setDuration(100);
    animator.start();
    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    textView.setText(text);
    Configuration configuration = mContext.getResources().getConfiguration();
    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      int resourceId =
          mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
      int statusBarHeight = 0;
      if (resourceId > 0) {
        // Converts the status bar height from pixels to dp, rounded; for example, 72 px at density
        // 3.0 gives 24.
        statusBarHeight =
            (int) (mContext.getResources().getDimensionPixelSize(resourceId) / mContext.getResources().getDisplayMetrics().density
                + 0.5f);
      }
      // The status bar dp value times four becomes the x offset in pixels. Orientations other than
      // landscape and portrait leave the gravity unchanged.
      setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, statusBarHeight * 4, 0);
    } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
      setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 40);
    }
  }
}
