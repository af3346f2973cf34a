/*
 * Saves one int preference via apply(), which updates memory at once and writes to disk
 * asynchronously.
 */
package com.sellerio.apmobilesdk;

import android.content.SharedPreferences;

public final class PreferenceWriter {
  public static void putIntPreference(SharedPreferences sharedPreferences, String key, int value) {
    sharedPreferences.edit().putInt(key, value).apply();
  }
}
