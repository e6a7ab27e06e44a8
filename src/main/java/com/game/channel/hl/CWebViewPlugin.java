package com.game.channel.hl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A web view laid over the game activity, hidden until shown. Any thread may call it: all
 * view work is posted to the activity's UI thread, in call order.
 */
public class CWebViewPlugin {
    private Activity mActivity;
    private FrameLayout mLayout;
    private WebView mWebView;

    public void SetActivity(Activity activity) {
        mActivity = activity;
    }

    public void InitWebView() {
        if (mActivity == null) {
            Log.e("fastaccess_Unity3d_HL_SDK", "CWebViewPlugin: SetActivity first");
            return;
        }
        mActivity.runOnUiThread(() -> {
            if (mLayout != null) {
                return;
            }
            mWebView = new WebView(mActivity);
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return openOutside(request.getUrl());
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return openOutside(Uri.parse(url)); // before API 24
                }
            });
            mLayout = new FrameLayout(mActivity);
            mLayout.addView(mWebView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mLayout.setVisibility(View.GONE);
            mActivity.addContentView(mLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        });
    }

    /** Offsets the page from the screen edges, in px. */
    public void SetMargins(int left, int top, int right, int bottom) {
        ui(() -> {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            mWebView.setLayoutParams(params);
        });
    }

    /**
     * Adds a bar with a close button at the given margins (px); it fills the strip down to the
     * page's top margin (48dp when the page has none below it). The button hides the view.
     */
    public void CreatTopLayout(int left, int top, int right, int bottom) {
        ui(() -> {
            FrameLayout.LayoutParams pageParams = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
            int height = pageParams.topMargin - top;
            if (height <= 0) {
                height = (int) (48 * mActivity.getResources().getDisplayMetrics().density);
            }
            TextView close = new TextView(mActivity);
            close.setText("关闭");
            close.setTextColor(Color.WHITE);
            close.setGravity(Gravity.CENTER);
            close.setPadding(height / 3, 0, height / 3, 0);
            close.setOnClickListener(v -> mLayout.setVisibility(View.GONE));
            FrameLayout bar = new FrameLayout(mActivity);
            bar.setBackgroundColor(Color.BLACK);
            bar.addView(close, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
            FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP);
            barParams.setMargins(left, top, right, bottom);
            mLayout.addView(bar, barParams);
        });
    }

    public void SetVisibility(boolean visible) {
        ui(() -> mLayout.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    public void LoadURL(String url) {
        ui(() -> mWebView.loadUrl(url));
    }

    /** http(s) stays in the view; other schemes (weixin:, alipays:, tel: ...) go to their apps. */
    private boolean openOutside(Uri uri) {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return false;
        }
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            Log.e("fastaccess_Unity3d_HL_SDK", "no app for " + uri);
        }
        return true;
    }

    /** Runs work on the UI thread once InitWebView has built the view. */
    private void ui(Runnable work) {
        if (mActivity == null) {
            Log.e("fastaccess_Unity3d_HL_SDK", "CWebViewPlugin: SetActivity first");
            return;
        }
        mActivity.runOnUiThread(() -> {
            if (mLayout == null) {
                Log.e("fastaccess_Unity3d_HL_SDK", "CWebViewPlugin: InitWebView first");
                return;
            }
            work.run();
        });
    }
}
