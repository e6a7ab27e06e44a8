package com.belrevex.access.open.fastaccess;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.belrevex.access.account.view.HLFloatingBar;
import com.belrevex.access.open.fastaccess.channel.AbsActivityManager;
import com.belrevex.access.open.fastaccess.channel.ChannelInterfaceProxyDefault;
import com.belrevex.access.open.fastaccess.channel.FastSdk;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * What Android does around the SDK under Robolectric: runs the main looper while the core works on
 * its own thread, starts the activities the SDK asks for, and reads toasts and dialogs.
 */
public final class Host {
    private Host() {
    }

    /** A new SDK channel and activity stack, as in a new process. */
    public static void reset() throws ReflectiveOperationException {
        Field channel = FastSdk.class.getDeclaredField("channel");
        channel.setAccessible(true);
        channel.set(null, null);
        AbsActivityManager.getInstance().getAllActivities().clear();
        // FileProvider keeps each authority's roots for the process; each test has new folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The floating bar is one per process, on the window of the activity that first showed it.
        Field bar = HLFloatingBar.class.getDeclaredField("myFloat");
        bar.setAccessible(true);
        bar.set(null, null);
    }

    /** The path with no channel: FastSdk runs its default channel even though one is built in. */
    public static void noChannel() throws ReflectiveOperationException {
        Field channel = FastSdk.class.getDeclaredField("channel");
        channel.setAccessible(true);
        channel.set(null, new ChannelInterfaceProxyDefault(null));
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that {@code from} asked for, as the system would. */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started by " + from, intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the last toast, read from ToastUtils' own view when it has one. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            TextView tv = toast.getView().findViewById(ResUtils.getViewId("hl_toastview_tv"));
            return tv.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
