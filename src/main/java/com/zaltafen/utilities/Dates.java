package com.zaltafen.utilities;

import com.zaltafen.enumerators.Enums;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers. Dates given as text use "dd/MM/yyyy" unless a pattern is passed.
 */
public class Dates {

    private static final String DEFAULT_FORMAT = "dd/MM/yyyy";

    /**
     * Today at 00:00, so it compares equal to any date of today parsed without a time.
     */
    public static Date now() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The current time cut to the precision of the pattern, e.g. "dd/MM/yyyy HH:mm" drops the
     * seconds.
     */
    public static Date now(String format) {
        // Formatting and parsing back drops every field the pattern lacks, so with the default
        // pattern this equals now().
        return toDate(new SimpleDateFormat(format).format(new Date()), format);
    }

    /**
     * Yesterday at 00:00.
     */
    public static Date yesterday() {
        return before(now());
    }

    /**
     * The same time one day earlier.
     */
    public static Date before(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_YEAR carries into the month and year, so 1 March gives the last day of February
        // at the same time.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        return calendar.getTime();
    }

    public static Date toDate(String date) {
        return toDate(date, DEFAULT_FORMAT);
    }

    /**
     * Null when the text is null or does not start with a date in that pattern. Text after the
     * date is ignored, so "01/02/2024 10:30" reads as 01/02/2024 with the default pattern.
     */
    public static Date toDate(String date, String format) {
        if (date == null) {
            return null;
        }

        try {
            // A new formatter on each call, because SimpleDateFormat keeps state and must not be
            // shared between threads.
            return new SimpleDateFormat(format).parse(date);
        } catch (ParseException ex) {
            return null;
        }
    }

    /**
     * month is 1-based: toDate(1, 1, 1900) is 1 January 1900 at 00:00.
     */
    public static Date toDate(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time of day, so the result is at 00:00 with 0 milliseconds.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    /**
     * Positive when first is before second, 0 when equal and negative when first is after
     * second.
     */
    public static int compare(Date first, Date second) {
        // The arguments are swapped: compare(yesterday(), now()) is positive.
        return second.compareTo(first);
    }

    /**
     * True while now is no later than date plus amount intervals. For example, a date from
     * yesterday is in an interval of 7 days, and one from 8 days ago is not. Amount 0 or the None
     * interval only matches the date itself.
     */
    public static boolean inInterval(long date, long now, Enums.DateInterval interval, int amount) {
        Calendar limit = Calendar.getInstance();
        limit.setTimeInMillis(date);

        switch (interval) {
            case Minute:
                limit.add(Calendar.MINUTE, amount);
                break;
            case Hour:
                limit.add(Calendar.HOUR_OF_DAY, amount);
                break;
            case Day:
                limit.add(Calendar.DAY_OF_YEAR, amount);
                break;
            case Week:
                limit.add(Calendar.WEEK_OF_YEAR, amount);
                break;
            case Month:
                limit.add(Calendar.MONTH, amount);
                break;
            case Year:
                limit.add(Calendar.YEAR, amount);
                break;
            // None, and any other value, leaves the limit at the date itself.
            default:
                break;
        }

        // Inclusive: a now equal to the limit still counts as inside.
        return now <= limit.getTimeInMillis();
    }

    /**
     * The time from second to first; positive when first is the later date.
     */
    public static Period getPeriod(Date first, Date second) {
        // Negative when second is the later date; getters then round toward zero, so -90 minutes
        // is -1 hour.
        return new Period(first.getTime() - second.getTime());
    }

    /**
     * A span of time. Each getter gives the whole span in its unit, rounded down: 90 minutes is
     * 90 minutes, 1 hour and 0 days.
     */
    public static class Period {
        private long milliseconds;

        public Period(long milliseconds) {
            this.milliseconds = milliseconds;
        }

        public long getMinutes() {
            return milliseconds / (60 * 1000);
        }

        public long getHours() {
            return milliseconds / (60 * 60 * 1000);
        }

        public long getDays() {
            // Integer division: 90 minutes is 5,400,000 ms, and 5,400,000 / 86,400,000 gives 0
            // days.
            return milliseconds / (24 * 60 * 60 * 1000);
        }
    }
}
