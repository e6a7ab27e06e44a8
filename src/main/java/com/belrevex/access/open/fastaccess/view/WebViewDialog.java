/*
 * Builds a full-screen dialog in code that shows a web page under a close icon. Builder.setMessage
 * supplies the url; create builds the layout, shows the dialog and calls refresh, which sizes the
 * window to the display. The Builder keeps the dialog it created, so refresh can be called again
 * later. The context must be an Activity, since refresh casts it to get the display size.
 */
package com.belrevex.access.open.fastaccess.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrevex.access.open.fastaccess.utils.ResUtils;

public class WebViewDialog extends Dialog {

  public WebViewDialog(Context context) {
    super(context);
  }

  public WebViewDialog(Context context, int theme) {
    super(context, theme);
  }

  // 自定义Builder类
  public static class Builder {
    private Context context;
    private String title;
    private String content;

    public Builder(Context context) {
      this.context = context;
    }

    /**
     * The message is used as the url the WebView loads.
     */
    public Builder setMessage(String content) {
      this.content = content;
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    WebViewDialog dialog;

    /**
     * Does nothing until create has run. It sizes the window to the current display width and
     * height in pixels, hides the status bar and removes the decor padding.
     */
    public void refresh() {
      if (dialog != null) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // 测得屏幕的宽度
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
          // FLAG_FULLSCREEN hides the status bar for this window.
          dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
          dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
          WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
          layoutParams.width = width;
          layoutParams.height = height;
          // From API 28, content may extend into the display cutout on the short edges, and the
          // decor view requests a stable fullscreen layout.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            dialogWindow.setAttributes(lp);
            dialogWindow.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
          }
          // Writing the attributes back through setAttributes makes the window take the new width
          // and height.
          dialogWindow.setAttributes(layoutParams);
        }
        dialogWindow.setBackgroundDrawableResource(android.R.color.white);
      }
    }

    /**
     * Each call makes a new dialog and replaces the stored one.
     */
    public WebViewDialog create() {
      dialog = new WebViewDialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
      LinearLayout layout = new LinearLayout(context);
      layout.setOrientation(LinearLayout.VERTICAL);
      layout.setPadding(20, 20, 20, 20);
      layout.setBackgroundColor(Color.WHITE);
      layout.setGravity(Gravity.CENTER_HORIZONTAL);
      // This white drawable with 4 px corners replaces the plain white background set above.
      layout.setBackground(createRectangleDrawable(Color.parseColor("#ffffff"),
          Color.parseColor("#dfe0e5"), 0, 4));
      LinearLayout.LayoutParams layoutParams =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
      Drawable closeDrawable = context.getResources()
          .getDrawable(ResUtils.getDrawableId("icon_hl_del"));
      ImageView closeIv = new ImageView(context);
      closeIv.setImageDrawable(closeDrawable);
      // The close icon is 80 by 80 px, 40 px from the left edge.
      layoutParams.gravity = Gravity.LEFT;
      layoutParams.setMargins(40, 0, 0, 0);
      layoutParams.width = 80;
      layoutParams.height = 80;
      closeIv.setLayoutParams(layoutParams);
      closeIv.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          dialog.dismiss();
        }
      });
      layout.addView(closeIv);
      LinearLayout.LayoutParams webLayoutParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      // Weight 1 lets the WebView take the height left under the icon.
      webLayoutParams.weight = 1;
      WebView webView = new WebView(context);
      webView.setLayoutParams(webLayoutParams);
      webView.loadUrl(content);
      WebSettings webSettings = webView.getSettings();
      webSettings.setTextZoom(100);
      webSettings.setUseWideViewPort(true);
      webSettings.setLoadWithOverviewMode(true);
      webSettings.setAllowContentAccess(true);
      //增加回调，防止重定向打开浏览器
      webView.setWebViewClient(new WebViewClient() {
        // Returning true after loading the url here keeps redirects inside this WebView.
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
          view.loadUrl(url);
          return true;
        }
      });
      layout.addView(webView);
      dialog.setContentView(layout);
      dialog.setCanceledOnTouchOutside(false);
      // The dialog is shown before refresh resizes its window.
      dialog.show();
      refresh();
      return dialog;
    }

    /**
     * Builds a filled rectangle with a border of the given width and colour and the given corner
     * radius. Any exception yields a blank GradientDrawable instead.
     */
    public static GradientDrawable createRectangleDrawable(int backGroundColor, int borderColor,
        int borderWidth, float corner) {
      try {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(backGroundColor);
        gradientDrawable.setStroke(borderWidth, borderColor);
        gradientDrawable.setCornerRadius(corner);
        return gradientDrawable;
      } catch (Exception e) {
        return new GradientDrawable();
      }
    }
  }
}
