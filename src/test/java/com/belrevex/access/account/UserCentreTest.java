/*
 * Drives the account user-centre page and its JavaScript bridge under Robolectric. The Page shadow
 * replaces WebView so that each script the app evaluates is kept in a static list, which
 * clearScripts empties before each test. The first test logs in and opens the page with two taps
 * on the floating bar's icon. It then calls the page's Java interface directly and checks the
 * recorded scripts and the logout that follows. The second test builds a bare HLWebView and checks
 * two things: queued messages wait for a page load, and replies posted back through hlBridge reach
 * the right Java callback at most once.
 */
package com.belrevex.access.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.access.account.ui.WebviewActivity;
import com.belrevex.access.account.utils.HLWebViewClient;
import com.belrevex.access.account.view.HLFloatingBar;
import com.belrevex.access.account.view.HLWebView;
import com.belrevex.access.open.fastaccess.channel.result.LoginResult;
import com.dalverix.platform.library.AccessFetchMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user centre page the floating bar opens, and the JavaScript bridge of its web view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UserCentreTest.Page.class)
public class UserCentreTest extends AccountGame {

    /** A web view whose page runs no script here: it keeps each script the app runs in it. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        static final List<String> scripts = new ArrayList<>();

        @Override
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    @Before
    public void clearScripts() {
        Page.scripts.clear();
    }

    /** The message a bridge script hands the page. */
    private static JSONObject message(String script) {
        // Fails, showing the script, unless the script is a single HLBridge._handleMessage call;
        // the JSON is the text between the opening parenthesis and the closing two characters, so
        // HLBridge._handleMessage({"a":1}); yields {"a":1}.
        assertTrue(script, script.startsWith("HLBridge._handleMessage(") && script.endsWith(");"));
        return JSON.parseObject(script.substring("HLBridge._handleMessage(".length(), script.length() - 2));
    }

    @Test
    public void floatingBarOpensTheUserCentreWhichGetsTheTokenAndLogsOut() throws Exception {
        startGame(false);
        LoginResult user = loginByPhone(openLogin());
        HLFloatingBar bar = HLFloatingBar.newInstance(gameActivity);
        await("floating bar", bar::isShowing);
        // The bar peeks from the edge: the first tap brings it out, the second opens the page.
        View icon = bar.getChildAt(0);
        tap(icon);
        tap(icon);

        WebviewActivity centre = started(WebviewActivity.class);
        HLWebView web = centre.findViewById(id("hl_account_webview_content"));
        // The expected URL is read from the core's server values under userCenterUrl, so the test
        // follows the configuration rather than a fixed address.
        assertEquals(AccessFetchMgr.fetchInstance().ServerDynamicVal("userCenterUrl"), shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        WebviewActivity.HLJavascriptInterface page =
                (WebviewActivity.HLJavascriptInterface) shadowOf(web).getJavascriptInterface("injectJavaMethod");
        // The interface object is called directly, as the page's script would call it through
        // injectJavaMethod; its answers come back only as evaluated scripts, which the Page shadow
        // records.
        page.CallInfo();
        assertTrue(Page.scripts.contains("javascript:setTokenInfo('" + user.getAccessToken() + "')"));
        // The uid fills both arguments of setAccount and is written unquoted, so the page gets it
        // as a number.
        assertTrue(Page.scripts.contains("javascript:setAccount(" + user.getUid() + "," + user.getUid() + ")"));

        // Logout reaches the game's listener, and it also finishes the user-centre activity and
        // hides the floating bar.
        page.Logout();
        awaitGame("onLogout");
        assertTrue(centre.isFinishing());
        await("bar hidden", () -> !bar.isShowing());
    }

    @Test
    public void bridgeRoutesEachReplyToItsCaller() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        HLWebView web = new HLWebView(activity);
        web.setWebViewClient(new HLWebViewClient(web));
        // The echo handler answers calls coming from the page; the js_7 message near the end uses
        // it.
        web.registerHandler("echo", (data, reply) -> reply.onCallback("echo:" + data));
        List<String> replies = new ArrayList<>();
        web.callHandler("fromJava", "1", replies::add);
        // send carries no handler name, which is why the second queued message reads handlerName
        // as null.
        web.send("2", replies::add);
        // Nothing reaches a page before it has loaded; then the bridge, then the waiting messages.
        assertTrue(Page.scripts.isEmpty());
        // The client's page-load callbacks and a loadUrl both happen before idle runs the main
        // looper; afterwards exactly three scripts are expected: the bridge setup first, then the
        // two messages in the order they were queued.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl("https://example.com/page");
        idle();
        assertEquals(3, Page.scripts.size());
        assertTrue(Page.scripts.get(0).contains("window.HLBridge="));
        JSONObject first = message(Page.scripts.get(1));
        JSONObject second = message(Page.scripts.get(2));
        assertEquals("fromJava", first.getString("handlerName"));
        assertEquals("1", first.getString("data"));
        assertNull(second.getString("handlerName"));

        // Answers in any order go to their own callers, once.
        HLWebView.Bridge bridge = (HLWebView.Bridge) shadowOf(web).getJavascriptInterface("hlBridge");
        // The second message is answered first, showing that replies are matched by callbackId,
        // not by order; the third post repeats the first id, and the assertion below shows it
        // reaches no caller.
        bridge.postMessage("{\"responseId\":\"" + second.getString("callbackId") + "\",\"responseData\":\"b\"}");
        bridge.postMessage("{\"responseId\":\"" + first.getString("callbackId") + "\",\"responseData\":\"a\"}");
        bridge.postMessage("{\"responseId\":\"" + first.getString("callbackId") + "\",\"responseData\":\"again\"}");
        idle();
        assertEquals(List.of("b", "a"), replies);

        // The page's call gets its handler's reply under its callbackId; an unknown handler, none.
        bridge.postMessage("{\"handlerName\":\"echo\",\"data\":\"x\",\"callbackId\":\"js_7\"}");
        // A call to a handler nobody registered produces no script, so only the echo reply is
        // added, making four scripts in all.
        bridge.postMessage("{\"handlerName\":\"nobody\",\"data\":\"y\",\"callbackId\":\"js_8\"}");
        idle();
        assertEquals(4, Page.scripts.size());
        JSONObject reply = message(Page.scripts.get(3));
        assertEquals("js_7", reply.getString("responseId"));
        assertEquals("echo:x", reply.getString("responseData"));
        assertFalse(replies.contains("again"));
    }
}
