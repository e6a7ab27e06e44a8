/*
 * Runs WXShareUtils against the real WeChat SDK. setUp installs a package named com.tencent.mm
 * whose signature is the certificate read from the SDK's own class file, and the SDK then starts
 * WeChat's entry activity. Each share is read back by rebuilding a SendMessageToWX.Req from the
 * started intent's extras, then checking its scene, transaction prefix, media object and thumb.
 * Native graphics mode gives real bitmap encoding, which the thumb size check depends on.
 */
package com.belrevex.access.channel.share.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belrevex.access.TestCore;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WeChat share as AccessChannelImpl.share calls it, through the real WeChat SDK, with a WeChat app
 * installed on the Robolectric device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WXShareUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestCore.load(tmp, c -> c);
        activity = Robolectric.setupActivity(Activity.class);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(weChatCertificate())};
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        // AccessChannelImpl.applicationInit; the app id comes from the core's server values.
        WXShareUtils.getInstance().init(activity);
    }

    /** The certificate the SDK expects of an installed WeChat (a constant in WXApiImplComm). */
    public static String weChatCertificate() throws Exception {
        // Loads the compiled class from WXAPIFactory's package and takes the first hex run that
        // begins with the given prefix; ISO-8859-1 maps each byte to one char, so the hex text
        // survives the conversion intact.
        try (InputStream in = WXAPIFactory.class.getResourceAsStream("WXApiImplComm.class")) {
            Matcher m = Pattern.compile("308202eb[0-9a-f]+").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            assertTrue(m.find());
            return m.group();
        }
    }

    /** The request the SDK handed to WeChat's entry activity. */
    private SendMessageToWX.Req sent() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails unless the SDK targeted WeChat's entry activity; each call takes one started
        // intent, so each share must be read exactly once.
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", intent.getComponent().getClassName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(intent.getExtras());
        return req;
    }

    private static Bitmap noise(int size) {
        int[] pixels = new int[size * size];
        // Seeded with the size, so a picture of a given size is identical on every run; random
        // colours compress poorly, so the thumb size limit is genuinely exercised.
        Random random = new Random(size);
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is forced to 0xff so each pixel is opaque, and nextInt(0x1000000) fills the 24
            // colour bits.
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    /** The thumb is a 150 px picture within WeChat's limit. */
    private static void assertThumb(WXMediaMessage message) {
        assertTrue(message.thumbData.length + " bytes", message.thumbData.length <= WXMediaMessage.THUMB_LENGTH_LIMIT);
        Bitmap thumb = BitmapFactory.decodeByteArray(message.thumbData, 0, message.thumbData.length);
        // The width is 150 for both the 800 px and the 400 px sources, so the thumb is scaled to a
        // fixed width.
        assertEquals(150, thumb.getWidth());
    }

    @Test
    public void textGoesToTheSceneTheShareTypeNames() {
        // 1 friends, 2 moments, 3 favourites; any other type goes to moments.
        int[] types = {1, 2, 3, 0, 9};
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline,
                SendMessageToWX.Req.WXSceneFavorite, SendMessageToWX.Req.WXSceneTimeline, SendMessageToWX.Req.WXSceneTimeline};
        for (int i = 0; i < types.length; i++) {
            WXShareUtils.getInstance().shareText(activity, "一起来玩", types[i]);
            SendMessageToWX.Req req = sent();
            assertEquals(scenes[i], req.scene);
            // The transaction id begins with the kind of message: text, img or webpage in these
            // tests.
            assertTrue(req.transaction.startsWith("text"));
            assertEquals("一起来玩", ((WXTextObject) req.message.mediaObject).text);
        }
    }

    @Test
    public void imageGoesWithAThumbWithinTheLimit() {
        Bitmap picture = noise(800);
        WXShareUtils.getInstance().shareImage(activity, null, picture, 1);
        SendMessageToWX.Req req = sent();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.transaction.startsWith("img"));
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        assertThumb(req.message);
        // The share recycles the caller's bitmap, so the caller cannot draw it again afterwards.
        assertTrue(picture.isRecycled());
    }

    @Test
    public void imageWithTextGoesAsAWebPage() {
        Bitmap thumb = noise(400);
        // Type 2 selects moments, and the bitmap serves only as the thumb of a web-page message.
        WXShareUtils.getInstance().shareImageAndText(activity, "标题", "内容", "https://example.com/page", thumb, 2);
        SendMessageToWX.Req req = sent();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.transaction.startsWith("webpage"));
        assertEquals("https://example.com/page", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("标题", req.message.title);
        assertEquals("内容", req.message.description);
        assertThumb(req.message);
        assertTrue(thumb.isRecycled());
    }
}
