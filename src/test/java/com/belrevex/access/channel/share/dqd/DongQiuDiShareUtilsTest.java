/*
 * Checks both branches of DongQiuDiShareUtils.share. While the package com.dongqiudi.news is
 * absent, share only shows a toast and starts nothing. Once Robolectric's package manager lists
 * that package, share starts a VIEW intent. The intent's data is the jump URL, and its extras
 * carry the title, content, image path and callback link.
 */
package com.belrevex.access.channel.share.dqd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.belrevex.access.TestCore;
import com.belrevex.access.open.fastaccess.utils.AppUtils;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DongQiuDiShareUtilsTest {

    @Test
    public void withoutDongQiuDiOnlyAToastElseItsPageOpensWithTheShare() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AppUtils.init(activity.getApplicationContext());
        ResUtils.init(activity.getApplicationContext());
        // As AccessChannelImpl.share calls it: the share URL with the id appended.
        String jumpTo = "https://m.dongqiudi.com/share?id=" + 7;

        DongQiuDiShareUtils.share(activity, "标题", "内容", "/sdcard/shot.png", jumpTo, "belrevex://share/callback");
        assertEquals("您还未安装懂球帝客户端", TestCore.toast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo dqd = new PackageInfo();
        dqd.packageName = "com.dongqiudi.news";
        // A PackageInfo carrying only this package name is enough to switch share to its second
        // branch; the same arguments are then passed again.
        shadowOf(activity.getPackageManager()).installPackage(dqd);
        DongQiuDiShareUtils.share(activity, "标题", "内容", "/sdcard/shot.png", jumpTo, "belrevex://share/callback");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The jump URL is passed through unchanged as the intent's data.
        assertEquals(jumpTo, intent.getDataString());
        assertEquals("标题", intent.getStringExtra("share_title"));
        assertEquals("内容", intent.getStringExtra("share_content"));
        assertEquals("/sdcard/shot.png", intent.getStringExtra("share_image"));
        assertEquals("belrevex://share/callback", intent.getStringExtra("share_callback_dlink"));
    }
}
