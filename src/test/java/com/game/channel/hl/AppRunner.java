package com.game.channel.hl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command: runs the app under Robolectric as Android would. It starts the manifest's
 * launcher activity (the Application class comes from the manifest), then replays the script named
 * by -Dscript: what the Unity game and the player do, one line each (see README, Start). Every
 * message to Unity and every toast is printed. Without a script it only starts the app.
 */
/**
 * Runs the app as Android would around it: starts the manifest's launcher activity, starts and
 * closes the activities it asks for (handing results back), runs the main looper while the core
 * works on its own thread, and prints each toast (Unity's messages print themselves).
 */
public class AppRunner {
    /** The activities on screen, bottom first, with what each was started for. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
    private int toastsSeen;
    private int messagesSeen;
    /** The last 4-6 digit number a toast showed (a verify code), typed where a step says {code}. */
    String code = "";
    /** Intents for other apps (installer, settings, home...), which nothing here starts. */
    final List<Intent> external = new ArrayList<>();

    /** Starts the launcher activity through the manifest and lets the app settle. */
    public Activity start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launch, null);
        settle();
        return stack.get(0).get();
    }

    public void tap(String idName) throws Exception {
        find(idName).performClick();
        settle();
    }

    public void type(String idName, String text) throws Exception {
        ((TextView) find(idName)).setText(text.replace("{code}", code));
    }

    public void back() throws Exception {
        Activity top = top();
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** An intent for the launcher activity while it runs (singleTask), e.g. a deep link. */
    public void newIntent(Intent intent) throws Exception {
        stack.get(0).newIntent(intent);
        settle();
    }

    /** Unity's call into Java: a public method of the launcher activity, found by name and argument count. */
    public void call(String rest) throws Exception {
        String name = rest.split("\\s+", 2)[0];
        String args = rest.substring(name.length()).trim();
        Activity game = stack.get(0).get();
        for (Method method : game.getClass().getMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            String[] values = types.length == 0 ? new String[0] : args.split("\\s+", types.length);
            if (values.length != types.length) {
                continue;
            }
            Object[] converted = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                converted[i] = types[i] == int.class ? Integer.valueOf(values[i])
                        : types[i] == long.class ? Long.valueOf(values[i]) : values[i];
            }
            method.invoke(game, converted);
            settle();
            return;
        }
        System.out.println("no method " + name + " for: " + args);
    }

    /** A view by id name (or by tag where no such id exists), topmost window first (dialogs, popups, then activities). */
    public View find(String idName) throws Exception {
        int id = idName.startsWith("android:")
                ? RuntimeEnvironment.getApplication().getResources().getIdentifier(idName.substring(8), "id", "android")
                : ResUtils.getViewId(idName);
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            List<View> roots = roots();
            for (int i = roots.size() - 1; i >= 0; i--) {
                View view = id != 0 ? roots.get(i).findViewById(id) : roots.get(i).findViewWithTag(idName);
                if (view != null && view.isShown()) {
                    return view;
                }
            }
            settle();
            Thread.sleep(50);
        }
        throw new IllegalStateException("no view " + idName + " on screen");
    }

    @SuppressWarnings("unchecked")
    private static List<View> roots() throws ReflectiveOperationException {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(instance));
    }

    public void shot(String file) throws Exception {
        List<View> roots = roots();
        View view = roots.get(roots.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot " + file);
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void open(Intent intent, ShadowActivity.IntentForResult request) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
        forResult.add(request);
        System.out.println("screen " + type.getSimpleName());
    }

    /**
     * Runs the main looper (advancing its clock) until the app is quiet: no activity to start or
     * close, the core's thread idle, nothing new to print, for a while.
     */
    public void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean busy = startAndFinishActivities() | print() | coreBusy();
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300) {
                return;
            }
            Thread.sleep(20);
        }
    }

    private boolean startAndFinishActivities() throws ClassNotFoundException {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ShadowActivity shadow = shadowOf(stack.get(i).get());
            Intent intent = shadow.getNextStartedActivity();
            ShadowActivity.IntentForResult request = shadow.peekNextStartedActivityForResult();
            if (request != null && request.intent == intent) {
                shadow.getNextStartedActivityForResult();
            }
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                open(intent, request != null && request.intent == intent && request.requestCode >= 0 ? request : null);
                return true;
            }
            if (intent != null) {
                System.out.println("intent " + intent);
                external.add(intent);
                changed = true;
            }
        }
        for (int i = stack.size() - 1; i >= 1; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                ActivityController<? extends Activity> closed = stack.remove(i);
                ShadowActivity.IntentForResult request = forResult.remove(i);
                closed.pause().stop().destroy();
                if (request != null) {
                    ShadowActivity shadow = shadowOf(activity);
                    shadowOf(stack.get(i - 1).get()).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
                if (i == stack.size()) {
                    stack.get(i - 1).resume();
                }
                System.out.println("closed " + activity.getClass().getSimpleName());
                changed = true;
            }
        }
        return changed;
    }

    /** Unity's messages print themselves; toasts are printed here. */
    private boolean print() throws ReflectiveOperationException {
        int messages = UnityPlayer.sentMessages().size();
        boolean printed = messages > messagesSeen;
        messagesSeen = messages;
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            TextView text = toast.getView() == null ? null : toast.getView().findViewById(ResUtils.getViewId("hl_toastview_tv"));
            String shown = text != null ? text.getText().toString() : String.valueOf(textOf(toast));
            Matcher digits = Pattern.compile("\\d{4,6}").matcher(shown);
            while (digits.find()) {
                code = digits.group();
            }
            System.out.println("toast " + shown);
            printed = true;
        }
        return printed;
    }

    private static Object textOf(Toast toast) throws ReflectiveOperationException {
        java.lang.reflect.Field text = Toast.class.getDeclaredField("mText");
        text.setAccessible(true);
        return text.get(toast);
    }

    /** The core's thread not idle, or an app thread (the SDK's pools, the game's threads) running. */
    private static boolean coreBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            Thread.State state = thread.getState();
            if ("AccessCore".equals(name) && state != Thread.State.WAITING
                    || name.startsWith("Thread") && state == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }
}
