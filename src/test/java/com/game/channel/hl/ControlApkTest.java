package com.game.channel.hl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;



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
}
