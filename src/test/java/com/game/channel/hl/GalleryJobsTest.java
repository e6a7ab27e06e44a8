/*
 * Checks that the launcher activity's two gallery methods write an image through the media store.
 * One image is a PNG file in the cache directory, and the other is served by a JDK HttpServer on a
 * loopback port. MediaStandIn records each insert as a file in the static SAVED list and hands
 * that file out when the app opens the returned uri. A test passes once the latest toast shows the
 * expected text and exactly one non-empty file was written.
 */
package com.game.channel.hl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.belrevex.access.open.fastaccess.Host;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Saving images to the gallery through MainActivity, with the device's media store stood in for:
 * a local picture, and one fetched from a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryJobsTest {
    /**
     * This is static because Robolectric builds the provider from its class, so the test holds no
     * instance to ask. It is cleared in setUp because it outlives each test.
     */
    private static final List<File> SAVED = new ArrayList<>();
    private final AppRunner app = new AppRunner();

    @Before
    public void setUp() throws Exception {
        SAVED.clear();
        Host.reset();
        Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
        app.start();
    }

    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The fill gives the 8 by 8 bitmap definite content before it is encoded as PNG.
        bitmap.eraseColor(0xFF2E7D32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void awaitSaved() {
        // Waits until the latest toast equals that exact text, then expects exactly one saved file
        // with some bytes in it.
        Host.waitFor("saved image", () -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, SAVED.size());
        assertTrue(SAVED.get(0).length() > 0);
    }

    @Test
    public void localPictureGoesToTheGallery() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            out.write(png());
        }
        app.call("RefreshImageToGallery " + picture.getPath());
        awaitSaved();
    }

    @Test
    public void downloadedPictureGoesToTheGallery() throws Exception {
        byte[] body = png();
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/poster.png", exchange -> {
            // The length header matches the body, so the client reads exactly these bytes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            app.call("SaveImageToGallery http://127.0.0.1:" + server.getAddress().getPort() + "/poster.png");
            awaitSaved();
        } finally {
            // The server is stopped in finally so a failed wait does not leave the port bound.
            server.stop(0);
        }
    }

    /** The device's media store, as the host supplies it: each inserted image is a file. */
    public static class MediaStandIn extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only the file path is recorded here, named after the DISPLAY_NAME value; its index
            // in SAVED becomes the row id, and nothing is written until the app opens the returned
            // uri.
            SAVED.add(new File(getContext().getCacheDir(), values.getAsString(MediaStore.Images.Media.DISPLAY_NAME)));
            return ContentUris.withAppendedId(uri, SAVED.size() - 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The uri's id indexes back into SAVED: the first insert returns id 0, so opening it
            // yields SAVED.get(0) in the requested mode.
            return ParcelFileDescriptor.open(SAVED.get((int) ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // Reports JPEG for every uri, whatever the path or id.
            return "image/jpeg";
        }
    }
}
