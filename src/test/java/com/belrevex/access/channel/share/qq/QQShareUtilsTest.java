/*
 * Exercises QQShareUtils.shareImageText and the listener it hands to QQ. Every answer that reaches
 * the QQShareCallback is appended to results as a string: the JSON on success, failed: plus the
 * message on failure, and cancel on cancellation. setUp loads the core into a temporary folder and
 * initialises the share utility. The share helper clears the list, starts a share, waits for the
 * first answer and parses it as the JSON of the bundle QQ was sent.
 */
package com.belrevex.access.channel.share.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belrevex.access.TestCore;
import com.tencent.tauth.UiError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * QQ share as AccessChannelImpl.share calls it, over the QQ stand-in (which answers onComplete with
 * the bundle it was given).
 */
@RunWith(RobolectricTestRunner.class)
public class QQShareUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Copy-on-write, so the test thread can read the list while another thread adds to it.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final QQShareCallback callback = new QQShareCallback() {
        @Override
        public void onSuccess(String json) {
            results.add(json);
        }

        @Override
        public void onFail(String errorMsg) {
            results.add("failed:" + errorMsg);
        }

        @Override
        public void onCancel() {
            results.add("cancel");
        }
    };
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestCore.load(tmp, c -> c);
        activity = Robolectric.setupActivity(Activity.class);
        // AccessChannelImpl.applicationInit; the app id comes from the core's server values.
        QQShareUtils.getInstance().init(activity);
    }

    private JSONObject share(String image, String url, int type, boolean showQZone) throws Exception {
        results.clear();
        QQShareUtils.getInstance().shareImageText(activity, "标题", "内容", image, url, type, showQZone, callback);
        // Waits until any callback has fired; only the first entry is parsed, so a failure or
        // cancel at this point would throw during JSON parsing instead of passing.
        TestCore.await("QQ answer", () -> !results.isEmpty());
        return new JSONObject(results.get(0));
    }

    @Test
    public void shareBuildsTheBundleForItsTypeAndQQsAnswerReachesTheCallback() throws Exception {
        JSONObject sent = share("https://example.com/a.png", "https://example.com/page", 1, true);
        assertEquals("https://example.com/page", sent.getString("targetUrl"));
        assertEquals("内容", sent.getString("summary"));
        assertEquals("https://example.com/a.png", sent.getString("imageUrl"));
        assertEquals("标题", sent.getString("title"));
        assertEquals("Security", sent.getString("appName"));
        // Type 1 gives req_type 1, and showQZone true gives cflag 0; the next share shows type 2
        // with QZone hidden giving req_type 5 and cflag 2.
        assertEquals("1", sent.getString("req_type"));
        assertEquals("0", sent.getString("cflag"));

        // Image only, QZone hidden: the local path goes alone, no link needed.
        sent = share("/sdcard/shot.png", null, 2, false);
        assertEquals("/sdcard/shot.png", sent.getString("imageLocalUrl"));
        // The url was null, so the bundle has no targetUrl key at all.
        assertFalse(sent.has("targetUrl"));
        assertEquals("5", sent.getString("req_type"));
        assertEquals("2", sent.getString("cflag"));
    }

    @Test
    public void aShareWithoutImageOrLinkIsRefused() throws Exception {
        // An empty image is refused even with a link, and an empty link is refused even with an
        // image; each refusal shows its own toast.
        QQShareUtils.getInstance().shareImageText(activity, "标题", "内容", "", "https://example.com/page", 1, true, callback);
        assertEquals("分享图片不可为空", TestCore.toast());
        QQShareUtils.getInstance().shareImageText(activity, "标题", "内容", "https://example.com/a.png", "", 1, true, callback);
        assertEquals("分享链接不可为空", TestCore.toast());
        // The looper is drained so that any posted callback would have run before the list is
        // checked to be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }

    @Test
    public void qqErrorsCancelAndTheFileWarningReachTheCallback() throws Exception {
        share("https://example.com/a.png", "https://example.com/page", 1, true);
        results.clear();
        // The listener is called directly, as QQ would call it, after a share in this test has
        // gone through; the results of that share were cleared just above.
        QQShareUtils.getInstance().qqShareListener.onError(new UiError(-6, "网络异常", null));
        QQShareUtils.getInstance().qqShareListener.onCancel();
        // Warning -19 maps to a failure about read permission on the shared file, while -1 adds
        // nothing, so four listener calls leave three results.
        QQShareUtils.getInstance().qqShareListener.onWarning(-19);
        QQShareUtils.getInstance().qqShareListener.onWarning(-1);
        assertEquals(Arrays.asList("failed:网络异常", "cancel", "failed:请授权手Q访问分享的文件的读取权限!"), results);
    }
}
