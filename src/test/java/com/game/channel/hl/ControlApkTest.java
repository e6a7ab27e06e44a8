package com.game.channel.hl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import com.belrevex.ffmxzq.R_belrevex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ControlApkTest {
    private Activity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void copyFileCreatesTheMissingFolders() throws Exception {
        File src = new File(activity.getCacheDir(), "game.apk");
        Files.write(src.toPath(), "apk".getBytes(StandardCharsets.UTF_8));
        File dest = new File(activity.getFilesDir(), "a/b/slm_release.apk");

        assertTrue(FileUtils.copyFile(src.getPath(), dest.getPath()));
        assertEquals("apk", new String(Files.readAllBytes(dest.toPath()), StandardCharsets.UTF_8));
        assertFalse(FileUtils.copyFile(new File(activity.getCacheDir(), "none.apk").getPath(), dest.getPath()));
    }

    @Test
    public void isAppInstalledAnswersByPackage() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);

        assertTrue(ControlApk.IsAppInstalled(activity, "com.tencent.mm"));
        assertFalse(ControlApk.IsAppInstalled(activity, "com.tencent.mobileqq"));
    }

    @Test
    public void installerReadsTheApkThroughTheFileProvider() throws Exception {
        // The manifest's FileProvider entry, registered by hand.
        ProviderInfo info = new ProviderInfo();
        info.authority = activity.getPackageName() + ".fileprovider";
        info.name = FileProvider.class.getName();
        info.packageName = activity.getPackageName();
        info.grantUriPermissions = true;
        info.metaData = new Bundle();
        info.metaData.putInt("android.support.FILE_PROVIDER_PATHS", R_belrevex.xml.hl_file_paths);
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(info);
        Robolectric.buildContentProvider(FileProvider.class).create(info);
        File apk = new File(activity.getFilesDir(), "slm_release.apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});

        ControlApk.InstallApk(activity, apk.getPath());

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = intent.getData();
        assertEquals(info.authority, uri.getAuthority());
        // The provider maps the uri back to the apk (its name and size).
        try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("slm_release.apk", c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3, c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }
}
