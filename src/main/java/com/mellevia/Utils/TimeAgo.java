/*
 * Turns a date into an Arabic phrase relative to the current time, in steps of minutes, hours and
 * days up to a cutoff in days. Beyond the cutoff, the date is formatted with the pattern in the
 * context's locale.
 */
package com.mellevia.Utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Arabic relative times ("منذ 5 دقائق") for dates younger than a given number of days; older dates
 * are formatted with a pattern.
 */
public class TimeAgo {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private final Context context;

    public TimeAgo(Context context) {
        this.context = context;
    }

    /**
     * Returns "" for a null date. A date in the future counts as now.
     */
    public String formatTimeAgo(Date date, int maxDays, String pattern) {
        if (date == null) {
            return "";
        }
        long diff = Math.max(0, System.currentTimeMillis() - date.getTime());
        // Example: with maxDays 7, a date 8 days back gives the pattern text, while 3 days back
        // goes on to the day phrase. The product is a long because DAY is long.
        if (diff >= maxDays * DAY) {
            Locale locale = context.getResources().getConfiguration().locale;
            return new SimpleDateFormat(pattern, locale).format(date);
        }
        if (diff < MINUTE) {
            return "الآن";
        }
        if (diff < HOUR) {
            // Division truncates, so 119 seconds counts as 1 minute.
            return ago(diff / MINUTE, "دقيقة", "دقيقتين", "دقائق");
        }
        if (diff < DAY) {
            return ago(diff / HOUR, "ساعة", "ساعتين", "ساعات");
        }
        return ago(diff / DAY, "يوم", "يومين", "أيام");
    }

    /**
     * Arabic counting: the word alone for 1, the dual for 2, the plural for 3 to 10, and the
     * singular again after 10.
     */
    private static String ago(long count, String one, String two, String few) {
        if (count == 1) {
            return "منذ " + one;
        }
        if (count == 2) {
            return "منذ " + two;
        }
        // Example: 5 puts the plural after the number, and 11 puts the singular after it.
        return "منذ " + count + " " + (count <= 10 ? few : one);
    }
}
