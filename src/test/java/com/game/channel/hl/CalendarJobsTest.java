package com.game.channel.hl;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.belrevex.access.open.fastaccess.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The calendar jobs through MainActivity, on the device's calendar provider that the runner stands in for.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {
    /**
     * One fixed start value is used for every event, so the dtstart check can match it exactly.
     */
    private static final long TIME = 1767225600000L;
    private final AppRunner app = new AppRunner();
    private Context context;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        context = RuntimeEnvironment.getApplication();
        app.start();
    }

    @Test
    public void addedEventHasItsReminderAndGoesByTitle() throws Exception {
        // call splits the words over the method's parameters, so the title is Raid. The second add
        // repeats the first, and the asserts below expect no second event or calendar from it.
        app.call("AddCalendarEvent Raid boss " + TIME + " 1");
        app.call("AddCalendarEvent Raid boss " + TIME + " 1");
        app.call("AddCalendarEvent Shop sale " + TIME + " 0");

        assertEquals(1, count("calendars", null));
        assertEquals(1, count("events", "title = ? AND dtstart = ?", "Raid", String.valueOf(TIME)));
        // 1440 minutes is one day; the subquery counts only reminders whose event still exists.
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

        // The ids are joined with a comma into one word, so they fill a single string parameter.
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
}
