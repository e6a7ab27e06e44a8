/*
 * A dialog that shows one web page below the status bar with a close button; its style, layout and
 * views are looked up by name through ResUtils. setWebUrl must be called before the dialog is
 * first shown, since onCreate loads the stored url once.
 */
package com.belrevex.access.open.fastaccess.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.ScreenUtils;

public class HLWebViewDialog extends Dialog {

  private Context mContext;
  private String titleStr;
  private String url;
  private WebView webView;

  public HLWebViewDialog(Context context) {
    super(context, ResUtils.getStyleId("HlSplashTransparent"));
    mContext = context;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResUtils.getLayoutId("hl_webview_dialog"));
    setCanceledOnTouchOutside(false);
    initView();
  }

  private void initView() {
    FrameLayout dialogLayout =
        (FrameLayout)findViewById(ResUtils.getViewId("hl_webview_dialog_layout"));
     webView = (WebView)findViewById(ResUtils.getViewId("hl_webview_dialog_webview"));
    // The context must be an Activity for this cast. The top padding keeps the content clear of
    // the status bar.
    dialogLayout.setPadding(0, ScreenUtils.getStatusBarHeight((Activity)mContext), 0, 0);
    dialogLayout.postInvalidate();
    ImageView delBtn = (ImageView)findViewById(ResUtils.getViewId("hl_webview_dialog_btn"));
    delBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        HLWebViewDialog.this.dismiss();
      }
    });
    // Loads whatever url setWebUrl stored before onCreate ran.
    webView.loadUrl(url);
    WebSettings webSettings = webView.getSettings();
    webSettings.setTextZoom(100);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setAllowContentAccess(true);
    //增加回调，防止重定向打开浏览器
    webView.setWebViewClient(new WebViewClient() {
      // Loading every redirect in this same WebView and returning true keeps navigation inside the
      // dialog.
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }
    });
  }

  /**
   * An empty title stores a default one instead; returns this for chaining.
   */
  public HLWebViewDialog setTitle(String titleStr) {
    if (TextUtils.isEmpty(titleStr)) {
      this.titleStr = "温馨提示";
    } else {
      this.titleStr = titleStr;
    }
    return this;
  }

  public HLWebViewDialog setWebUrl(String url) {
    // An empty url keeps any earlier one, logs a message and dismisses the dialog.
    if (TextUtils.isEmpty(url)) {
      Logger.i("链接为空了");
      HLWebViewDialog.this.dismiss();
      return this;
    }
    this.url = url;
    return this;
  }
}
