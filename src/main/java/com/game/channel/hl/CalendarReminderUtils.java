/*
 * Creates and removes events in the system calendar through the app's ContentResolver.
 * addCalendarEvent gets a writable calendar from calendarId, which may create a local one, inserts
 * a one-hour event and then attaches a single alert reminder to it. deleteCalendarEvent finds
 * events by exact title and removes each one through DeleteCalendarEventById. The public methods
 * catch SecurityException, so a missing permission gives -1 or no change rather than a crash.
 */
package com.game.channel.hl;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import java.util.TimeZone;

/**
 * Calendar events through CalendarContract. The caller holds READ/WRITE_CALENDAR; without them
 * each call logs the SecurityException and does nothing.
 */
public class CalendarReminderUtils {
    private static final String TAG = "fastaccess_Unity3d_HL_SDK";
    private static final String ACCOUNT_NAME = "hl_game";
    /**
     * One hour in milliseconds (60 * 60 * 1000 = 3,600,000); DTEND is DTSTART plus this.
     */
    private static final long EVENT_LENGTH = 60 * 60 * 1000L;

    /**
     * Adds an event at time (epoch ms) with an alert reminder afterDay days ahead of it.
     * Returns the new event id, or -1.
     */
    public static long addCalendarEvent(Context context, String title, String description, long time, int afterDay) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // calendarId runs inside this try, so its query or calendar insert failing for lack of
            // permission is also caught below; a negative id means no calendar could be found or
            // made, so no event is written.
            long calendarId = calendarId(context);
            if (calendarId < 0) {
                return -1;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, time);
            event.put(CalendarContract.Events.DTEND, time + EVENT_LENGTH);
            // The calendar provider requires EVENT_TIMEZONE for timed events; the device's default
            // zone ID is used.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // Marks the event as carrying reminders, matching the reminder row inserted below.
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return -1;
            }
            // The new event's id is the last path segment of the returned URI, and it links the
            // reminder row to this event.
            long eventId = ContentUris.parseId(eventUri);
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            // MINUTES counts minutes before the event start, so days become minutes: afterDay 2
            // gives 2 * 24 * 60 = 2880, and afterDay 0 alerts at the start itself.
            reminder.put(CalendarContract.Reminders.MINUTES, afterDay * 24 * 60);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // The result of this insert is not checked, so the event id is returned whether or not
            // a reminder row was created.
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            return eventId;
        } catch (SecurityException e) {
            Log.e(TAG, "addCalendarEvent: no calendar permission", e);
            return -1;
        }
    }

    /** Deletes every event titled title. */
    public static void deleteCalendarEvent(Context context, String title) {
        // The title is bound through the ? placeholder rather than joined into the SQL, and
        // try-with-resources closes the cursor.
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID}, CalendarContract.Events.TITLE + " = ?",
                new String[]{title}, null)) {
            // A null cursor skips the loop, leaving nothing deleted.
            while (cursor != null && cursor.moveToNext()) {
                // Column 0 is _ID, the only column in the projection.
                DeleteCalendarEventById(context, cursor.getLong(0));
            }
        } catch (SecurityException e) {
            Log.e(TAG, "deleteCalendarEvent: no calendar permission", e);
        }
    }

    /**
     * Deletes one event by appending its id to the Events URI; an id that matches no row deletes
     * nothing.
     */
    public static void DeleteCalendarEventById(Context context, long eventId) {
        try {
            context.getContentResolver().delete(
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
        } catch (SecurityException e) {
            Log.e(TAG, "DeleteCalendarEventById: no calendar permission", e);
        }
    }

    /** The first calendar events can be written to; a local one is created when there is none. */
    private static long calendarId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Contributor is the lowest access level that can write events; with no sort order, the
        // first row is whichever one the provider returns first.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= " + CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR,
                null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        // Reached only when no writable calendar exists; the local calendar built here has owner
        // access.
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // The provider accepts new calendars only from a sync adapter, so the URI carries
        // CALLER_IS_SYNCADAPTER together with the account name and type; a local account type
        // needs no real account on the device.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = resolver.insert(uri, calendar);
        // -1 makes addCalendarEvent give up without inserting an event.
        return created == null ? -1 : ContentUris.parseId(created);
    }
}
