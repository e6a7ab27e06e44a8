package com.game.channel.hl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarReminderUtilsTest {
    private static final long TIME = 1767225600000L;
    private Context context;

    @Before
    public void registerCalendar() {
        Robolectric.setupContentProvider(CalendarStandIn.class, CalendarContract.AUTHORITY);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void addedEventHasItsReminderAndGoesByTitle() {
        long raid = CalendarReminderUtils.addCalendarEvent(context, "Raid", "boss", TIME, 1);
        CalendarReminderUtils.addCalendarEvent(context, "Shop", "sale", TIME, 0);

        assertTrue(raid > 0);
        assertEquals(1, count("calendars", null));
        assertEquals(1, count("events", "title = 'Raid' AND dtstart = " + TIME));
        assertEquals(1, count("reminders", "event_id = " + raid + " AND minutes = 1440"));

        CalendarReminderUtils.deleteCalendarEvent(context, "Raid");
        assertEquals(0, count("events", "title = 'Raid'"));
        assertEquals(1, count("events", "title = 'Shop'"));
    }

    @Test
    public void deleteByIdRemovesThatEventOnly() {
        long first = CalendarReminderUtils.addCalendarEvent(context, "Day", "", TIME, 0);
        long second = CalendarReminderUtils.addCalendarEvent(context, "Day", "", TIME, 0);

        CalendarReminderUtils.DeleteCalendarEventById(context, first);

        assertEquals(0, count("events", "_id = " + first));
        assertEquals(1, count("events", "_id = " + second));
    }

    private int count(String table, String where) {
        Uri uri = Uri.parse("content://" + CalendarContract.AUTHORITY + "/" + table);
        try (Cursor c = context.getContentResolver().query(uri, null, where, null, null)) {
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
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id, title, description,"
                    + " dtstart, dtend, eventTimezone, hasAlarm)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id, minutes, method)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(table(uri), projection, where(uri, selection), args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert(table(uri), null, values);
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), where(uri, selection), args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, where(uri, selection), args);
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

        private String where(Uri uri, String selection) {
            if (matcher.match(uri) < TABLES.length) {
                return selection;
            }
            String byId = "_id = " + ContentUris.parseId(uri);
            return selection == null ? byId : "(" + selection + ") AND " + byId;
        }
    }
}
