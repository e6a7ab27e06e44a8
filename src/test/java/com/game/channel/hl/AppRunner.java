package com.game.channel.hl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the app as Android would around it: starts the manifest's launcher activity (and the one
 * named over it), starts and closes the activities it asks for (handing results back), answers permission
 * requests when told, runs the main looper on a clock that follows real time while the core works
 * on its own thread, and prints each toast (Unity's messages print themselves). The device's
 * calendar provider is there too.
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
    /** The permission request waiting for the player's answer (grant or deny). */
    private Intent permissionRequest;

    /** Starts the launcher activity through the manifest and lets the app settle. */
    public Activity start() throws Exception {
        return start("");
    }

    /**
     * Starts the launcher activity, then, when one is named, that activity of the app over it, as
     * an intent from outside would: the game has started the SDK that every other window uses.
     */
    public Activity start(String activity) throws Exception {
        Robolectric.setupContentProvider(CalendarStandIn.class, CalendarContract.AUTHORITY);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg), null);
        settle();
        // What the launch opens on its own (the splash) closes after its time; the script begins after it.
        long end = System.currentTimeMillis() + 10_000;
        while (stack.size() > 1 && System.currentTimeMillis() < end) {
            settle();
        }
        if (!activity.isEmpty()) {
            open(new Intent().setClassName(pkg, activity), null);
            settle();
        }
        return stack.get(0).get();
    }

    /** A finger's tap: down and up at the centre of the view on its window, taken by the view under it. */
    public void tap(String idName) throws Exception {
        View view = find(idName);
        // The player scrolls it into sight first.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
    }

    /**
     * Answers the pending permission request as the permission controller does: grants what was
     * asked, or leaves it refused, then hands the result to the activity that asked.
     */
    public void answerPermissions(boolean grant) throws Exception {
        if (permissionRequest == null) {
            System.out.println("no permission request");
            return;
        }
        String[] names = permissionRequest.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = RuntimeEnvironment.getApplication().checkSelfPermission(names[i]);
        }
        Field asking = Activity.class.getDeclaredField("mHasCurrentPermissionsRequest");
        asking.setAccessible(true);
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (asking.getBoolean(activity)) {
                Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
                shadowOf(activity).receiveResult(permissionRequest, Activity.RESULT_OK, data);
                break;
            }
        }
        permissionRequest = null;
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
        Field views = global.getDeclaredField("mViews");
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
     * Runs the main looper, its clock following real time, until the app is quiet: no activity to
     * start or close, the core's thread idle, nothing new to print, for a while.
     */
    public void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30_000;
        long clock = quietSince;
        while (System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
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
            if (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                permissionRequest = intent;
                System.out.println("permission request " + Arrays.toString(
                        intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " (grant or deny)");
                changed = true;
            } else if (intent != null) {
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

    /** The text that Toast.makeText or setText gave it. */
    private static Object textOf(Toast toast) throws ReflectiveOperationException {
        Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        return text.get(Shadow.extract(toast));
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

    /** The device's calendar provider, as the host supplies it: three SQLite tables; each row added or deleted is printed. */
    public static class CalendarStandIn extends ContentProvider {
        private static final String[] TABLES = {"calendars", "events", "reminders"};
        private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            for (int i = 0; i < TABLES.length; i++) {
                matcher.addURI(CalendarContract.AUTHORITY, TABLES[i], i);
                matcher.addURI(CalendarContract.AUTHORITY, TABLES[i] + "/#", i + TABLES.length);
            }
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name, account_type, name,"
                    + " calendar_displayName, ownerAccount, calendar_access_level, visible, sync_events,"
                    + " calendar_timezone)");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title, description,"
                    + " dtstart INTEGER, dtend INTEGER, eventTimezone, hasAlarm)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER, method)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(table(uri), projection, where(uri, selection), args(uri, args), null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert(table(uri), null, values);
            System.out.println("calendar " + table(uri) + " added " + id + ": " + values);
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            try (Cursor rows = query(uri, null, selection, args, null)) {
                while (rows.moveToNext()) {
                    ContentValues row = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(rows, row);
                    System.out.println("calendar " + table(uri) + " deleted: " + row);
                }
            }
            return db.delete(table(uri), where(uri, selection), args(uri, args));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, where(uri, selection), args(uri, args));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        private String table(Uri uri) {
            int match = matcher.match(uri);
            if (match < 0) {
                throw new IllegalArgumentException("unknown uri " + uri);
            }
            return TABLES[match % TABLES.length];
        }

        /** A uri ending in an id selects that row too. */
        private String where(Uri uri, String selection) {
            if (matcher.match(uri) < TABLES.length) {
                return selection;
            }
            return selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
        }

        private String[] args(Uri uri, String[] args) {
            if (matcher.match(uri) < TABLES.length) {
                return args;
            }
            String id = String.valueOf(ContentUris.parseId(uri));
            if (args == null) {
                return new String[]{id};
            }
            String[] all = Arrays.copyOf(args, args.length + 1);
            all[args.length] = id;
            return all;
        }
    }
}
