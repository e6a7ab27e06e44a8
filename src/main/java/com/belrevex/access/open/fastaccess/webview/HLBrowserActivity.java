/*
 * Shows a web page in a full-screen translucent activity: start() puts the address into the intent
 * under the "webUrl" key, and onCreate reads it back and loads it into the layout's WebView. Every
 * link followed from that page loads in the same view. The activity closes at once when no address
 * arrives, or when the close image is tapped.
 */
package com.belrevex.access.open.fastaccess.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

public class HLBrowserActivity extends Activity {
    private WebView webView;
    private static final String URL = "webUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId("hl_webview_dialog"));
        webView = (WebView) findViewById(ResUtils.getViewId("hl_webview_dialog_webview"));
        ImageView closeBtn = (ImageView) findViewById(ResUtils.getViewId("hl_webview_dialog_btn"));

        Intent mIntent = getIntent();
        String url = mIntent.getStringExtra(URL);
        // A missing extra and an empty string both end here, before the close button or the
        // WebView settings are set up.
        if (TextUtils.isEmpty(url)) {
            Logger.i("url is null");
            this.finish();
            return;
        }

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.loadUrl(url);

        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setTextZoom(100);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setAllowContentAccess(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

    /**
     * 启动容器
     */
    public static void start(Context mContext, String url) {
        // The address goes under the same key that onCreate reads, so a null or empty address
        // starts the activity only for it to finish straight away.
        Intent intent = new Intent(mContext, HLBrowserActivity.class);
        intent.putExtra(URL, url);
        mContext.startActivity(intent);
    }


    @Override
    public Resources.Theme getTheme() {
        Resources.Theme mTheme = super.getTheme();
        // Applied on every call with force set to true, so this style's attributes override the
        // matching ones from the activity's own theme.
        mTheme.applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        return mTheme;
    }

}
