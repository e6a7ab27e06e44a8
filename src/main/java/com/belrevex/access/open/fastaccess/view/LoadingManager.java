package com.belrevex.access.open.fastaccess.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;

import com.belrevex.access.open.fastaccess.utils.Logger;

/**
 * 类描述：loading管理类
 */
public class LoadingManager {

  /**
   * One shared view serves every show and hide pair.
   */
  public static HLLoadingView mLoadingView;
  private static WindowManager mWindowManager;

  public static void show(Activity activity, String content) {
    if (null == activity) {
      return;
    }
    try {
      // A centered 80dp square that takes no touch or focus, so input passes through to the
      // activity.
      WindowManager.LayoutParams params =
          new WindowManager.LayoutParams(dp2px(activity, 80), dp2px(activity, 80),
              WindowManager.LayoutParams.TYPE_APPLICATION,
              WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                  | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
              PixelFormat.TRANSLUCENT);
      //设置弹出框位置
      params.gravity = Gravity.CENTER;
      // The view is built with the application context. content only applies when the view is
      // created, so later show calls keep the old text until hide runs. The window manager is
      // always this activity's, as an earlier one may be gone.
      mWindowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
      if (mLoadingView == null) {
        // 创建loading控件
        mLoadingView = new HLLoadingView(activity.getApplicationContext());
        mLoadingView.setFitsSystemWindows(true);
        mLoadingView.setText(content);
        mLoadingView.invalidate();
      }
      mLoadingView.setVisibility(true);
      // A second show without hide makes addView throw for a view already added. The catch below
      // logs it.
      mWindowManager.addView(mLoadingView, params);
    } catch (Exception ex) {
      Logger.e("loading异常:" + ex.getMessage());
    }
  }

  public static void hide() {
    try {
      if (mLoadingView != null) {
        Logger.i("mLoadingView设置隐藏");
        // The spinner stops before the view leaves the window. Both fields are then cleared, so
        // the next show rebuilds them from its own activity.
        mLoadingView.setVisibility(false);
        // Remove the loading view from the window
        mWindowManager.removeViewImmediate(mLoadingView);
        // Release the loading view
        mLoadingView = null;
        mWindowManager = null;
      } else {
        Logger.i("mLoadingView为空了");
      }
    } catch (Exception ex) {
      Logger.e("Loading hide异常 e:"+ex.getMessage());
    }
  }

  private static int dp2px(Context context, float dpValue) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
        context.getResources().getDisplayMetrics());
  }
}
