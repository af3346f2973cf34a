package com.zaltafen.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.zaltafen.enumerators.Constants;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;

/**
 * Reads and writes the app's default shared preferences, the same file the settings screen
 * uses. The context comes from Singleton unless one is passed. A value saved "with date" also
 * records when it was saved, under the key plus "_date", so its age can be checked later.
 */
public class Preferences {

    private static final String DATE_SUFFIX = "_date";

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences getPreferences() {
        return getPreferences(Singleton.getContext());
    }

    //region Save

    public static void save(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background.
        getPreferences().edit().putString(key, value).apply();
    }

    public static void save(String key, String value, Context context) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void save(String key, String value, boolean date) {
        SharedPreferences.Editor editor = getPreferences().edit().putString(key, value);
        // The date goes into the same editor, so value and date are applied together.
        if (date) editor.putLong(key + DATE_SUFFIX, System.currentTimeMillis());
        editor.apply();
    }

    public static void save(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void save(String key, boolean value, boolean date) {
        SharedPreferences.Editor editor = getPreferences().edit().putBoolean(key, value);
        if (date) editor.putLong(key + DATE_SUFFIX, System.currentTimeMillis());
        editor.apply();
    }

    public static void save(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void save(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    //endregion

    //region Get

    /**
     * A value stored with another type also gives the default.
     */
    public static String get(String key, String defaultValue) {
        // getAll plus instanceof rather than getString, which throws ClassCastException when the
        // key holds another type.
        Object value = getPreferences().getAll().get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    /**
     * The value only while it is at most the given number of days old; an older value, or one
     * saved without date, gives the default.
     */
    public static String get(String key, String defaultValue, int days) {
        return exist(key, days, Enums.DateInterval.Day) ? get(key, defaultValue) : defaultValue;
    }

    public static boolean get(String key, boolean defaultValue) {
        Object value = getPreferences().getAll().get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /**
     * Ints and longs are read alike, so a number saved as either type is found.
     */
    public static int get(String key, int defaultValue) {
        Object value = getPreferences().getAll().get(key);
        // A long outside the int range is narrowed to its low 32 bits.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public static long get(String key, long defaultValue) {
        Object value = getPreferences().getAll().get(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    //endregion

    //region Exist and remove

    /**
     * True when the key holds any value, even an empty string; screens save "" as a marker.
     */
    public static boolean exist(String key) {
        return getPreferences().contains(key);
    }

    /**
     * True when the key holds a value saved with date no longer than amount intervals ago. For
     * example, exist(key, 12, Hour) is false again 12 hours after the save.
     */
    public static boolean exist(String key, int amount, Enums.DateInterval interval) {
        SharedPreferences preferences = getPreferences();
        return preferences.contains(key)
                && Dates.inInterval(preferences.getLong(key + DATE_SUFFIX, 0), System.currentTimeMillis(), interval, amount);
    }

    public static void remove(String key) {
        // The date goes with the value, so a later save without date is not taken for a dated one.
        getPreferences().edit().remove(key).remove(key + DATE_SUFFIX).apply();
    }

    /**
     * Removes the value when it is older than the given days (always with 0 days) and tells
     * whether it did. A key with no value gives false.
     */
    public static boolean remove(String key, int days) {
        // exist(key) comes first so an absent key gives false instead of counting as removed.
        if (exist(key) && !exist(key, days, Enums.DateInterval.Day)) {
            remove(key);
            return true;
        }

        return false;
    }

    /**
     * Run at app start: drops the pending-action markers that a screen leaves while the user
     * registers or logs in, so an action left from an earlier run is not replayed.
     */
    public static void clean() {
        remove(Constants.Preference.ACTION);
        remove(Constants.Preference.ACTION_MATCH);
        remove(Constants.Preference.ACTION_ACCESS);
        remove(Constants.Preference.ACTION_COMPLAIN);
    }

    //endregion
}
