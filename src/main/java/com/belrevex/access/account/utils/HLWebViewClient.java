/*
 * Tells the HLWebView when a page starts loading and when it has loaded. The view can then queue
 * bridge messages during a load and inject its bridge once the page is ready.
 */
package com.belrevex.access.account.utils;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrevex.access.account.view.HLWebView;

/**
 * Gives each page of an HLWebView its JavaScript bridge once the page has loaded.
 */
public class HLWebViewClient extends WebViewClient {

    private final HLWebView mWebView;

    public HLWebViewClient(HLWebView webView) {
        mWebView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Without this reset, messages sent while a new page loads would run before that page has
        // the bridge.
        mWebView.onPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mWebView.onPageLoaded();
    }
}
