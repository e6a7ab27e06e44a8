package com.belrevex.access.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrevex.access.open.fastaccess.channel.ChannelInterfaceProxyUnion;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

import java.util.HashMap;
import java.util.Map;

public class PayWebViewActivity extends Activity {
    public final static int WX_PAY_REQUEST_CODE = 10010;
    public final static int WX_PAY_RESPONSE_CODE = 100010;

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId("hl_pay_webview_activity"));
        mWebView = (WebView) findViewById(ResUtils.getViewId("hl_pay_webview"));

        String url;
        Bundle bd = this.getIntent().getExtras();
        if (bd != null) {
            // The extras must hold a "url" entry, because its value is converted with toString
            // directly.
            url = bd.get("url").toString();

            if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file:"))
                url = "http://" + url;

            Map<String, String> map = new HashMap<>();
            //加上referer
            map.put("Referer", "http://pay.example");
            mWebView.loadUrl(url, map);
        }


        WebSettings mWebSettings = mWebView.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, a secure page's handling of insecure content follows the
            // WebView's compatibility mode.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setAllowContentAccess(true);
        mWebSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // File access stays on for the WebView itself, but scripts in file: pages may not read
            // other file: URLs or content from other origins.
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());

    }

    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, PayWebViewActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("url", url);
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }


    private class MyWebViewClient extends WebViewClient{
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel(); // 拒绝无效证书
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.i("url重定向："+url);

            // Returning false lets the WebView load http and https links itself.
            if(url.startsWith("http:")||url.startsWith("https:")){
                return false;
            }

            // 非http链接交给外部应用处理（如支付客户端）
            try{
                // The flag is set before the intent is fired, so it is already true even when
                // startActivity throws.
                ChannelInterfaceProxyUnion.isRefresh = true;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                finish();
            }catch (Exception e){
                // No app takes the link: the page closes, and the game's resume checks the order.
                Logger.e("支付链接无法打开：" + e.getMessage());
                finish();
            }

            return true;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Activity progress runs from 0 to 10000, while the WebView reports 0 to 100, so 45
            // percent becomes 4500.
            setProgress(newProgress * 100);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }
    }


}
