/*
 * Shows a short custom-layout toast that shakes sideways, keeping at most one of these toasts
 * alive through a single static field. Each toast() call runs showToast, which has initToast
 * cancel the previous toast, inflate a fresh view and set its gravity. The show and cancel
 * overrides swallow framework exceptions, so display failures stay silent.
 */
package com.belrevex.access.open.fastaccess.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils extends Toast {

	public ToastUtils(Context context) {
		super(context);
	}

	/**
	 * Holds the most recently created toast and is replaced on every show. cancelToast acts only
	 * on this instance.
	 */
	private static ToastUtils toastView;
	
	public static void cancelToast() {
		if (toastView != null) {
			toastView.cancel();
		}
	}
	
	@Override
	public void cancel() {
		// Any exception from the framework is swallowed, so cancelling can never crash the caller.
		try {
			super.cancel();
		} catch (Exception e) {}
	}
	
	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {}
		
	}

	@SuppressWarnings("deprecation")
	private static void initToast(Context con, CharSequence text) {
		try {
			// The old toast is cancelled before the field is overwritten, because it could not be
			// reached again afterwards.
			cancelToast();
			toastView = new ToastUtils(con);
			LayoutInflater li = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View toastLayout = li.inflate(ResUtils.getLayoutId("hl_toastview"), null);
			TextView toastBody = (TextView) toastLayout.findViewById(ResUtils.getViewId("hl_toastview_tv"));
			// Shifts the text right by 10, left by 10 and back over 100 ms. A repeat count of 5
			// gives 6 runs, about 600 ms, and the animation starts before the toast is shown.
			ObjectAnimator anim = ObjectAnimator.ofFloat(toastBody, "translationX", 0f, 10f, -10f, 0f);
			anim.setRepeatCount(5);
			anim.setDuration(100);
			anim.start();
			toastBody.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			toastBody.setText(text);
			toastView.setView(toastLayout);
			Configuration mConfiguration = con.getResources().getConfiguration();
			if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				int resourceId = con.getResources().getIdentifier("status_bar_height", "dimen", "android");
				int baseYOffset = 0;
				if (resourceId > 0) { // 资源不存在时取不到状态栏的高度
					// Converts the status bar height from pixels to dp and rounds it. For example,
					// 72 px at density 3.0 gives 24.5, which becomes 24.
					baseYOffset = (int) (con.getResources().getDimensionPixelSize(resourceId)
							/ con.getResources().getDisplayMetrics().density + 0.5f);
				}
				toastView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, -baseYOffset, 0);
			} else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
				// In portrait the toast sits 40 px below the top edge. Other orientations keep the
				// default gravity.
				toastView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 40);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void showToast(CharSequence text, int duration) {
		// Uses the application context from AppUtils rather than a caller's context, so callers
		// need not pass one.
		Context con = AppUtils.getApp();
		initToast(con, text);
		// Any duration other than LENGTH_LONG falls back to short.
		if (duration == Toast.LENGTH_LONG) {
			toastView.setDuration(Toast.LENGTH_LONG);
		} else {
			toastView.setDuration(Toast.LENGTH_SHORT);
		}
		toastView.show();
	}

	public static void toast(CharSequence text) {
		showToast(text, Toast.LENGTH_SHORT);
	}

}
