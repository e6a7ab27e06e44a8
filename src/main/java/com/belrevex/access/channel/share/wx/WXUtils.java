package com.belrevex.access.channel.share.wx;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.ByteArrayOutputStream;

public class WXUtils {
    /**
     * JPEG bytes of bmp, at most WXMediaMessage.THUMB_LENGTH_LIMIT (65536) long, since WeChat
     * rejects a larger thumbData: the quality drops, then the size halves, until they fit.
     * Recycles bmp when needRecycle.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        Bitmap current = bmp;
        int quality = 90;
        byte[] bytes = compress(current, quality);
        while (bytes.length > WXMediaMessage.THUMB_LENGTH_LIMIT) {
            if (quality > 30) {
                quality -= 20;
            } else {
                Bitmap smaller = Bitmap.createScaledBitmap(current,
                        Math.max(1, current.getWidth() / 2), Math.max(1, current.getHeight() / 2), true);
                if (current != bmp) {
                    current.recycle();
                }
                current = smaller;
            }
            bytes = compress(current, quality);
        }
        if (current != bmp) {
            current.recycle();
        }
        if (needRecycle) {
            bmp.recycle();
        }
        return bytes;
    }

    private static byte[] compress(Bitmap bmp, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
