package com.zaltafen.utilities;

import java.util.Random;

/**
 * Lenient number parsing: text that is null or not a number gives the default (0 unless one is
 * passed) instead of an exception.
 */
public class Numbers {

    private static final Random RANDOM = new Random();

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(String value, int defaultValue) {
        try {
            // trim lets " 42 " parse; a null value throws inside the try, so null, blanks, text
            // and out-of-range numbers like "3000000000" all give the default.
            return Integer.parseInt(value.trim());
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception ex) {
            return 0;
        }
    }

    public static short parseShort(String value) {
        try {
            return Short.parseShort(value.trim());
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * A percentage draw: a whole number from 1 to 100, so comparing it with "<= p" is true p% of
     * the time.
     */
    public static int random() {
        // nextInt(100) gives 0 to 99; the +1 makes "<= 0" never true and "<= 100" always true.
        return RANDOM.nextInt(100) + 1;
    }

    /**
     * Whole millions, rounded down. For example, 3.456.789 gives 3.
     */
    public static int ToNumberMillion(long value) {
        // Division truncates toward zero, so -3.456.789 gives -3.
        return (int) (value / 1000000);
    }
}
