/*
 * Shows the user-center web page in an HLWebView with a progress bar and a close button; its
 * address comes from the server value userCenterUrl. The page reaches Java through
 * HLJavascriptInterface, registered as injectJavaMethod, to receive the user's token and uid,
 * refresh or log out the account, or close the screen. Two bridge handlers answer with a fixed
 * text. onActivityResult hands a chosen file URI to a pending upload callback once, and start
 * launches the activity.
 */
package com.belrevex.access.account.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalverix.platform.library.AccessFetchMgr;
import com.dalverix.platform.library.AccessUserMgr;
import com.belrevex.access.account.base.HLBaseActivity;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.account.interf.IWebCallback;
import com.belrevex.access.account.interf.IWebHandler;
import com.belrevex.access.account.utils.HLWebViewClient;
import com.belrevex.access.account.view.HLWebView;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

public class WebviewActivity extends HLBaseActivity {

    /**
     * Request code matched in onActivityResult.
     */
    int RESULT_CODE = 0;
    HLWebView mWebView;
    /**
     * Pending upload callback; onActivityResult delivers one result to it and then clears it.
     */
    ValueCallback<Uri> mUploadMessage;
    ProgressBar mProgressBar;
    ImageView mCloseBtn;

    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId("hl_account_webview_activity");
    }

    @Override
    public void initView() {

        mCloseBtn = (ImageView) findViewById(ResUtils.getViewId("hl_account_webview_btn"));
        mProgressBar = (ProgressBar) findViewById(ResUtils.getViewId("hl_account_webview_progressbar"));
        mWebView = (HLWebView) findViewById(ResUtils.getViewId("hl_account_webview_content"));

        mWebView.setWebViewClient(new HLWebViewClient(mWebView));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                    // At 100 the bar is hidden; any lower value shows it and sets its progress, so
                    // a new load brings it back.
                    if (newProgress == 100) {
                        mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                    } else {
                        mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                        mProgressBar.setProgress(newProgress);//设置进度值
                    }
            }
        });

        mWebView.addJavascriptInterface(new HLJavascriptInterface(), "injectJavaMethod");
        // Both registered handlers log the data from the page and reply with the same fixed text.
        mWebView.registerHandler("submitFromWeb", new IWebHandler() {
            @Override
            public void handler(String data, IWebCallback function) {
                Logger.i("web传过来的参数：" + data);
                //call web defined function:
                function.onCallback("这是java执行的结果");
            }
        });
        mWebView.registerHandler("Logout", new IWebHandler() {
            @Override
            public void handler(String data, IWebCallback function) {
                Logger.i("web传过来的参数：" + data);
                //call web defined function:
                function.onCallback("这是java执行的结果");
            }
        });

        mWebView.callHandler("functionInJs", "jsonStrParams", new IWebCallback() {
            @Override
            public void onCallback(String data) {
                //callback from web defined function
                Logger.i("web传回来的结果：" + data);
            }
        });

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String url = AccessFetchMgr.fetchInstance().ServerDynamicVal("userCenterUrl");
        Logger.i("webview url:"+url);
        mWebView.loadUrl(url);
    }

    public class HLJavascriptInterface {

        @JavascriptInterface
        public void CallInfo() {
            Logger.i("向webview发送用户数据：" + mWebView);
            // evaluateJavascript must run on the UI thread, hence runOnUiThread. The token is sent
            // only when user info exists and the current page has the user-center origin, and any
            // exception is printed and dropped.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (HLAccountSDK.mUserInfo!=null && isUserCenterOrigin(mWebView.getUrl())) {
                            Logger.i("当前用户信息：" + HLAccountSDK.mUserInfo.toString());
                            mWebView.evaluateJavascript("javascript:setTokenInfo('" + HLAccountSDK.mUserInfo.getAccessToken() + "')", null);
                            mWebView.evaluateJavascript("javascript:setAccount(" + HLAccountSDK.mUserInfo.getUid() + "," + HLAccountSDK.mUserInfo.getUid() + ")", null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void RefreshAccount(String uidstr) {
            Logger.i("webview通知回调RefreshAccount:"+uidstr);
            // A uid string that does not parse as a long is logged and the page stays open;
            // otherwise the account is refreshed and the activity finishes.
            Long uid;
            try{
                uid = Long.parseLong(uidstr);
            } catch (Exception e) {
                Logger.e("uid类型转换异常:"+e.getMessage());
                return;
            }
            AccessUserMgr.userInstance().RefreshAccount(uid);
            finish();
        }

        @JavascriptInterface
        public void Logout() {
            Logger.i("webview执行登出");
            HLAccountSDK.getInstance().logout();
            finish();
        }

        @JavascriptInterface
        public void SwitchAccount() {
            Logger.i("webview切换账号");
        }

        @JavascriptInterface
        public void ClosePage() {
            Logger.i("webview关闭界面");
            finish();
        }

    }

    /**
     * Compares scheme and host ignoring case, and port exactly. Uri.getPort gives -1 when no port
     * is written, so a page on the same scheme and host with a different path matches, but one
     * that writes the default port while the home address omits it does not. A null page or home
     * address, or a page with no scheme or host, never matches.
     */
    private boolean isUserCenterOrigin(String pageUrl) {
        String homeUrl = AccessFetchMgr.fetchInstance().ServerDynamicVal("userCenterUrl");
        if (pageUrl == null || homeUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri home = Uri.parse(homeUrl);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(home.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(home.getHost())
                && page.getPort() == home.getPort();
    }

    @Override
    public void initData(String title) {

    }

    @Override
    public int replaceViewId() {
        return 0;
    }

    @Override
    public void showCloseBtn() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for RESULT_CODE are handled, and only while an upload callback is pending.
        // A cancelled pick or missing intent delivers null, so the page is still answered, and
        // clearing the field afterwards keeps the same callback from being answered twice.
        if (requestCode == RESULT_CODE) {
            if (null == mUploadMessage) {
                return;
            }
            Uri result = null;
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }

    }


    /**
     * 启动
     *
     * @param context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WebviewActivity.class);
        context.startActivity(intent);
    }

}
