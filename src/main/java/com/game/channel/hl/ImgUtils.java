/*
 * Moves images between the network, bitmaps and the device gallery. saveImageToGallery writes a
 * bitmap through save, which uses MediaStore from API 29 and, below that, a file in the public
 * Pictures folder plus a media-scan broadcast; it then toasts the outcome on the main thread.
 * GetImageInputStream fetches an image over HTTP and decodes it. Both catch exceptions, log them
 * and return false or null.
 */
package com.game.channel.hl;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImgUtils {
    private static final String TAG = "fastaccess_Unity3d_HL_SDK";

    /**
     * Saves bmp as a JPEG in the public Pictures folder, where the gallery shows it, and toasts
     * the outcome. Returns false for a null bitmap or when the write fails.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        // A null bmp short-circuits, so save is not called; the name is IMG_ followed by the
        // current time in milliseconds plus .jpg.
        boolean saved = bmp != null && save(context, bmp, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The toast uses the application context, so the posted task holds no Activity that may
        // have finished before it runs.
        final Context app = context.getApplicationContext();
        final String text = saved ? "图片已保存到相册" : "图片保存失败";
        // Toasts need a looper thread, so the toast is posted to the main looper, which lets this
        // method run on any thread.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show());
        return saved;
    }

    private static boolean save(Context context, Bitmap bmp, String name) {
        try {
            // From API 29 the MediaStore insert with RELATIVE_PATH places the image under Pictures
            // without direct file access.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    // 100 is the highest JPEG quality; a null stream returns false without
                    // compressing.
                    return out != null && bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            }
            // Below API 29 the file is written directly to the shared Pictures folder.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            File file = new File(dir, name);
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    return false;
                }
            }
            // Asks the media scanner to index the new file so the gallery lists it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        } catch (Exception e) {
            Log.e(TAG, "saveImageToGallery failed", e);
            return false;
        }
    }

    /** Downloads and decodes the image at imageUrl; null on any failure. */
    public static Bitmap GetImageInputStream(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            // Connecting and reading each time out after 10000 ms; the exception that follows is
            // caught below and gives null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data it cannot decode, and that null is passed on
                // unchanged.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            Log.e(TAG, "GetImageInputStream failed: " + imageUrl, e);
            return null;
        } finally {
            // Runs on every outcome, success or exception, so the connection is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
