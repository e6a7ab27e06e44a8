/*
 * Checks WXUtils.bmpToByteArray on an 800 px square of seeded random opaque pixels, which
 * compresses badly. The result must stay within WeChat's thumb limit and still decode as an image.
 * With true as the second argument, the source bitmap must end up recycled.
 */
package com.belrevex.access.channel.share.wx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WXUtilsTest {

    @Test
    public void noisyPictureShrinksUnderWeChatsThumbLimit() {
        int size = 800;
        int[] pixels = new int[size * size];
        // A fixed seed gives the same picture on every run.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        Bitmap bmp = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);

        byte[] thumb = WXUtils.bmpToByteArray(bmp, true);

        assertTrue(thumb.length + " bytes", thumb.length <= WXMediaMessage.THUMB_LENGTH_LIMIT);
        assertNotNull(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
        assertTrue(bmp.isRecycled());
    }
}
