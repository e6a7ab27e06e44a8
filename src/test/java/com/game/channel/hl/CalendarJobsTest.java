package com.game.channel.hl;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import com.belrevex.access.open.fastaccess.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The calendar jobs through MainActivity, with the device's calendar provider stood in for.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {
    private static final long TIME = 1767225600000L;
    private final AppRunner app = new AppRunner();
    private Context context;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Robolectric.setupContentProvider(CalendarStandIn.class, CalendarContract.AUTHORITY);
        context = RuntimeEnvironment.getApplication();
        app.start();
    }

    @Test
    public void addedEventHasItsReminderAndGoesByTitle() throws Exception {
        app.call("AddCalendarEvent Raid boss " + TIME + " 1");
        app.call("AddCalendarEvent Raid boss " + TIME + " 1");
        app.call("AddCalendarEvent Shop sale " + TIME + " 0");

        assertEquals(1, count("calendars", null));
        assertEquals(1, count("events", "title = ? AND dtstart = ?", "Raid", String.valueOf(TIME)));
        assertEquals(1, count("reminders", "minutes = ? AND event_id IN (SELECT _id FROM events)", "1440"));

        app.call("DeleteCalendarEventByTitle Raid");
        assertEquals(0, count("events", "title = ?", "Raid"));
        assertEquals(1, count("events", "title = ?", "Shop"));
    }

    @Test
    public void deleteByIdsRemovesThoseEventsOnly() throws Exception {
        long first = CalendarReminderUtils.addCalendarEvent(context, "Day", "", TIME, 0);
        long second = CalendarReminderUtils.addCalendarEvent(context, "Night", "", TIME, 0);
        long third = CalendarReminderUtils.addCalendarEvent(context, "Noon", "", TIME, 0);

        app.call("DeleteCalendarEvent " + first + "," + third);

        assertEquals(0, count("events", "_id IN (?, ?)", String.valueOf(first), String.valueOf(third)));
        assertEquals(1, count("events", "_id = ?", String.valueOf(second)));
    }

    private int count(String table, String where, String... args) {
        Uri uri = Uri.parse("content://" + CalendarContract.AUTHORITY + "/" + table);
        try (Cursor c = context.getContentResolver().query(uri, null, where, args, null)) {
            return c.getCount();
        }
    }

    /** The device's calendar provider, as the host supplies it: three SQLite tables. */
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
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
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
