package com.belrevex.access.account.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.access.account.interf.IWebCallback;
import com.belrevex.access.account.interf.IWebHandler;
import com.belrevex.access.account.interf.IWebJavascript;
import com.belrevex.access.open.fastaccess.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with a JavaScript bridge, JavaScript and DOM storage on.
 * <p>
 * Page to Java: the page calls {@code hlBridge.postMessage(json)}, where json is
 * {handlerName, data, callbackId} (a call of a handler registered here; its reply goes back under
 * callbackId) or {responseId, responseData} (the page's reply to a call made from here).
 * Java to page: {@code HLBridge._handleMessage(message)} with the same two shapes, run by
 * evaluateJavascript. HLWebViewClient injects the page side (window.HLBridge with registerHandler
 * and callHandler) when a page has loaded; messages sent before that wait for it.
 */
public class HLWebView extends WebView implements IWebJavascript {

    /** The name the page reaches the bridge by; the page's own API is window.HLBridge. */
    private static final String BRIDGE_NAME = "hlBridge";
    /** The handler that send(..) messages go to on the page. */
    private static final String DEFAULT_HANDLER = "default";

    private static final String BRIDGE_JS = "(function(){if(window.HLBridge)return;"
            + "var handlers={},callbacks={},seq=0;"
            + "function post(m){window." + BRIDGE_NAME + ".postMessage(JSON.stringify(m));}"
            + "window.HLBridge={"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "callHandler:function(name,data,cb){var m={handlerName:name,data:data};"
            + "if(cb){m.callbackId='js_'+(++seq);callbacks[m.callbackId]=cb;}post(m);},"
            + "_handleMessage:function(m){if(m.responseId){var cb=callbacks[m.responseId];"
            + "delete callbacks[m.responseId];if(cb)cb(m.responseData);return;}"
            + "var fn=handlers[m.handlerName||'" + DEFAULT_HANDLER + "'];if(!fn)return;"
            + "fn(m.data,function(d){if(m.callbackId)post({responseId:m.callbackId,responseData:d});});}};"
            + "document.dispatchEvent(new Event('HLBridgeReady'));})();";

    private final Map<String, IWebHandler> mHandlers = new HashMap<>();
    private final Map<String, IWebCallback> mCallbacks = new HashMap<>();
    /** Messages for the page until it has loaded. */
    private final List<String> mQueue = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mPageReady;
    private long mCallbackSeq;

    public HLWebView(Context context) {
        super(context);
        init();
    }

    public HLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /**
     * The page calls name with data; handler replies through the callback it gets.
     */
    public void registerHandler(String name, IWebHandler handler) {
        mHandlers.put(name, handler);
    }

    /**
     * Calls the page's handler name with data; its reply goes to callback (may be null).
     */
    public void callHandler(String name, String data, IWebCallback callback) {
        JSONObject message = new JSONObject();
        message.put("handlerName", name);
        message.put("data", data);
        if (callback != null) {
            String id = "java_" + (++mCallbackSeq);
            mCallbacks.put(id, callback);
            message.put("callbackId", id);
        }
        dispatch(message.toJSONString());
    }

    @Override
    public void send(String msg) {
        send(msg, null);
    }

    @Override
    public void send(String msg, IWebCallback callback) {
        callHandler(null, msg, callback);
    }

    /** A new page is loading: it has no bridge until it has loaded. */
    public void onPageStarted() {
        mPageReady = false;
    }

    /** The page has loaded: gives it the bridge and the messages that waited for it. */
    public void onPageLoaded() {
        evaluateJavascript(BRIDGE_JS, null);
        mPageReady = true;
        for (String message : mQueue) {
            dispatch(message);
        }
        mQueue.clear();
    }

    private void dispatch(String message) {
        if (!mPageReady) {
            mQueue.add(message);
            return;
        }
        evaluateJavascript("HLBridge._handleMessage(" + message + ");", null);
    }

    /** A message from the page, on the UI thread. */
    private void receive(String json) {
        JSONObject message;
        try {
            message = JSON.parseObject(json);
        } catch (RuntimeException e) {
            message = null;
        }
        if (message == null) {
            Logger.e("bridge: not a message: " + json);
            return;
        }
        String responseId = message.getString("responseId");
        if (responseId != null) {
            IWebCallback callback = mCallbacks.remove(responseId);
            if (callback != null) {
                callback.onCallback(message.getString("responseData"));
            }
            return;
        }
        String name = message.getString("handlerName");
        IWebHandler handler = mHandlers.get(name);
        if (handler == null) {
            Logger.i("bridge: no handler " + name);
            return;
        }
        final String callbackId = message.getString("callbackId");
        handler.handler(message.getString("data"), new IWebCallback() {
            @Override
            public void onCallback(String data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject reply = new JSONObject();
                reply.put("responseId", callbackId);
                reply.put("responseData", data);
                dispatch(reply.toJSONString());
            }
        });
    }

    /** What the page sees as window.hlBridge. */
    public final class Bridge {
        // JavaBridge thread: handlers and replies run on the UI thread.
        @JavascriptInterface
        public void postMessage(final String json) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    receive(json);
                }
            });
        }
    }
}
