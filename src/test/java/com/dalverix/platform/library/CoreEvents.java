/*
 * Collects every core callback into one blocking queue as name and argument pairs, so a test
 * thread can wait for a named callback while the core calls back from its own thread or the main
 * looper. register hooks the listener up to the config manager. add records each call and notes
 * whether any call arrived on the main thread. await drains the queue in order until the wanted
 * name appears.
 */
package com.dalverix.platform.library;

import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import com.dalverix.platform.library.model.Dialog;
import com.dalverix.platform.library.model.GoodsItem;
import com.dalverix.platform.library.model.InitInfo;
import com.dalverix.platform.library.model.OrderInfo;
import com.dalverix.platform.library.model.PayType;
import com.dalverix.platform.library.model.SdkViewFlag;
import com.dalverix.platform.library.model.UserInfo;
import com.dalverix.platform.library.model.notify.CoreDataNotify;
import com.dalverix.platform.library.model.notify.CorePayNotify;
import com.dalverix.platform.library.model.notify.CoreSystemNotify;
import com.dalverix.platform.library.model.notify.CoreUINotify;
import com.dalverix.platform.library.model.notify.CoreUserNotify;
import com.dalverix.platform.library.model.notify.jni.NotifyData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test listener for every core callback: records each as (name, argument) in arrival order.
 */
final class CoreEvents implements CoreUINotify, CoreSystemNotify, CoreUserNotify, CorePayNotify, CoreDataNotify {
    /**
     * Each entry is a two-element array, name then argument; it is filled from whichever thread
     * calls back and drained by await.
     */
    private final BlockingQueue<Object[]> queue = new LinkedBlockingQueue<>();
    private final List<String> seen = new ArrayList<>();
    /**
     * Sticky: the `|=` in add sets it once any callback runs on the main looper's thread, and
     * nothing here clears it.
     */
    volatile boolean onMainThread;

    /** The managers are singletons; AccessDataMgr keeps its registrations, so each test gets a new one. */
    static void resetDataMgr() throws ReflectiveOperationException {
        // Passing null as the target below works because the field is static; setAccessible lets
        // the write through whatever access the field is declared with.
        Field instance = AccessDataMgr.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Takes the callback with this name, waiting up to 5 s; the callbacks passed on the way are in seen(). */
    Object await(String name) throws InterruptedException {
        while (true) {
            // The 5 s limit applies to each poll, so unrelated events arriving now and then can
            // stretch the total wait; a poll that times out returns null and fails the assert with
            // the names seen so far.
            Object[] event = queue.poll(5, TimeUnit.SECONDS);
            assertNotNull("no " + name + " after " + seen, event);
            seen.add((String) event[0]);
            // Events that don't match are consumed, not put back: with ShowLoading, HideLoading
            // and LoginSuccess queued, await("LoginSuccess") returns its UserInfo and leaves all
            // three names in seen.
            if (name.equals(event[0])) {
                // This may be null for callbacks without an argument; a timeout never returns
                // here, because it fails the assert above.
                return event[1];
            }
        }
    }

    List<String> seen() {
        return seen;
    }

    void register() {
        // Each cast picks a Register overload, so the listener is registered under four of its
        // interfaces here and not as CoreDataNotify.
        AccessConfigMgr.cfgInstance().Register((CoreUINotify) this);
        AccessConfigMgr.cfgInstance().Register((CoreSystemNotify) this);
        AccessConfigMgr.cfgInstance().Register((CoreUserNotify) this);
        AccessConfigMgr.cfgInstance().Register((CorePayNotify) this);
    }

    private void add(String name, Object arg) {
        onMainThread |= Looper.getMainLooper().isCurrentThread();
        queue.add(new Object[]{name, arg});
    }

    @Override public void ShowSDKView(SdkViewFlag flag) { add("ShowSDKView", flag); }
    @Override public void PopAloneToast(String msg) { add("PopAloneToast", msg); }
    @Override public void PopViewToast(String msg) { add("PopViewToast", msg); }
    @Override public void PopDialog(Dialog dialog) { add("PopDialog", dialog); }
    @Override public void ShowLoading(String msg) { add("ShowLoading", msg); }
    @Override public void HideLoading() { add("HideLoading", null); }
    @Override public void CloseCurrentView() { add("CloseCurrentView", null); }
    @Override public void InitSuccess(InitInfo info) { add("InitSuccess", info); }
    @Override public void InitFailed() { add("InitFailed", null); }
    @Override public void LoadSystemSuccess() { add("LoadSystemSuccess", null); }
    @Override public void LoginSuccess(UserInfo info) { add("LoginSuccess", info); }
    @Override public void LoginFailed() { add("LoginFailed", null); }
    @Override public void Logout() { add("Logout", null); }
    @Override public void GoodsList(List<GoodsItem> list) { add("GoodsList", list); }
    @Override public void CheckOk(List<PayType> list) { add("CheckOk", list); }
    /**
     * The two arguments travel as one array: index 0 holds the PayType and index 1 the OrderInfo.
     */
    @Override public void AttachmentSuccess(PayType type, OrderInfo info) { add("AttachmentSuccess", new Object[]{type, info}); }
    @Override public void PayFailed() { add("PayFailed", null); }
    @Override public void PaySuccess() { add("PaySuccess", null); }
    @Override public void ReportData(NotifyData data) { add("ReportData", data); }
}
