/*
 * Adds a one-hour calendar event with one alert reminder through the Android calendar content
 * provider, then answers the JS callback with a ResponseResult JSON string. addCalendarEvent first
 * asks getCalendarId for a calendar, which may insert a local calendar. It then inserts the event
 * row and a reminder row that points at the new event's id. Any exception on that path falls into
 * the single catch and answers code 1.
 */
package com.zl.yqzjzs;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import java.util.TimeZone;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * @desc 添加日历事件及提醒
 **/
public class CalendarReminderUtils {

    /**
     * One value serves as the local calendar's name, account name, display name and owner, and as
     * the account in the sync-adapter query parameters.
     */
    private static final String ACCOUNT_NAME = "ZLCommonToolPlugin";
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, so DTEND is always one hour after DTSTART.
     */
    private static final long EVENT_LENGTH = 60 * 60 * 1000;

    /**
     * Adds a one-hour event starting at time (epoch milliseconds) to the first calendar, with a
     * reminder previousDate days before it, and answers code 0; otherwise code 1.
     */
    public static void addCalendarEvent(Activity context, String title, String description, String time,
                                        double previousDate, UniJSCallback callback) {
        try {
            // The time must be decimal epoch milliseconds; text such as "明天" throws
            // NumberFormatException here and ends in the code 1 answer.
            long start = Long.parseLong(time);
            ContentResolver resolver = context.getContentResolver();
            ContentValues event = new ContentValues();
            // getCalendarId runs before the event insert and may itself insert a new calendar row.
            event.put(CalendarContract.Events.CALENDAR_ID, getCalendarId(resolver));
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.DTEND, start + EVENT_LENGTH);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // The calendar provider needs a time zone on timed events; the device default zone is
            // used.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);

            ContentValues reminder = new ContentValues();
            // parseId reads the trailing numeric id of the uri the event insert returned, tying
            // the reminder to that event.
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
            // Days become minutes and the cast truncates: 2 gives 2 * 24 * 60 = 2880, and 0.5
            // gives 720.
            reminder.put(CalendarContract.Reminders.MINUTES, (int) (previousDate * 24 * 60));
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // A null uri means the provider refused the reminder; throwing sends it to the same
            // failure answer, while the event row inserted above stays.
            if (resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null) {
                throw new IllegalStateException("reminder refused");
            }
            // ResponseResult.toString gives {"code":0,"msg":"添加日历成功"}.
            callback.invoke(new ResponseResult(0, "添加日历成功").toString());
        } catch (Exception e) {
            // A time that does not parse, or an insert that the calendar refuses (null uri).
            Log.e("CalendarReminderUtils", "addCalendarEvent: ", e);
            // Same shape with code 1, for every exception caught above.
            callback.invoke(new ResponseResult(1, "添加日历失败").toString());
        }
    }

    /**
     * The first calendar account; a local one is added when there is none.
     */
    private static long getCalendarId(ContentResolver resolver) {
        // Only _ID is projected, so column 0 below is the calendar id.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor != null) {
            try {
                // Takes the first row in the provider's order, with no filter on account type or
                // access level.
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                // The finally closes the cursor even when the return above runs.
                cursor.close();
            }
        }
        // Reached when the query returns null or no rows.
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // Calendars can only be inserted as a sync adapter, which is why CALLER_IS_SYNCADAPTER is
        // set and the account name and type are given as parameters.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        // The returned uri's last segment is the new calendar's id.
        return ContentUris.parseId(resolver.insert(uri, calendar));
    }
}
