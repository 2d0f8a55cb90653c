/*
 * Converts between epoch milliseconds and "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" text, reports the
 * raw time-zone offset, and turns a duration into a localized day/hour/minute/second phrase that
 * DeviceUtil uses in status texts. A new formatter is built on each call and works in the default
 * time zone.
 */
package com.lanvevan.gps.utils;

import android.content.Context;

import com.lanvevan.gps.R;
import com.lanvevan.gps.common.GpsApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
    private static final String TAG = "DateUtil";

    public static String getStringTimeByLong(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(time));
    }

    public static long getLongByStringTime(String stringTime) {
        long time;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A null or unparsable string throws and is caught below, so the caller gets the
            // current time instead of an error.
            time = sdf.parse(stringTime).getTime();
        } catch (Exception e) {
            time = System.currentTimeMillis();
        }

        return time;
    }

    public static String getYMDByLongTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(time));
    }

    public static int getTimeZoneMinutes() {
        TimeZone tz = TimeZone.getDefault();
        // The raw offset leaves out daylight saving; an offset of 28,800,000 ms gives 480.
        return tz.getRawOffset() / 60000;
    }

    public static String getTimeDescription(long milliseconds, Context context) {
        if (null == context) {
            context = GpsApplication.getInstance();
        }
        if (milliseconds <= 0) {
            return "";
        }
        // Each unit is the remainder left under the next larger unit; 90,061,000 ms gives 1 day, 1
        // hour, 1 minute, 1 second.
        long day = milliseconds / (1000 * 60 * 60 * 24);
        long hour = (milliseconds % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minute = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (milliseconds % (1000 * 60)) / 1000;

        StringBuilder description = new StringBuilder();

        if (day>0) {
            description.append(String.format("%s%s", day, context.getString(R.string.day)));
        }

        if (hour>0) {
            description.append(String.format("%s%s", hour, context.getString(R.string.hh)));
        }

        if (minute > 0) {
            description.append(String.format("%s%s", minute, context.getString(R.string.mm)));
            // When days and minutes are both nonzero, seconds are dropped, so the example above
            // yields only day, hour and minute; with zero minutes the seconds are still appended.
            if (day>0) {
                return description.toString();
            }
        }

        if (seconds>0) {
            description.append(String.format("%s%s", seconds, context.getString(R.string.ss)));
        }

        return description.toString();
    }
}
