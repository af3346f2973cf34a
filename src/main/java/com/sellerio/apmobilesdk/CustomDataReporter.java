/*
 * Stores a value as ACRA report data under the key with the current millisecond time appended, so
 * repeated calls with one key stay separate.
 */
package com.sellerio.apmobilesdk;

import org.acra.ErrorReporter;

public final class CustomDataReporter {
  public static void reportCustomData(StringBuilder sb, ErrorReporter errorReporter, String str) {
    sb.append(System.currentTimeMillis());
    errorReporter.putCustomData(sb.toString(), str);
  }

  public static void reportCustomData(String key, ErrorReporter errorReporter, String str) {
    reportCustomData(new StringBuilder(key), errorReporter, str);
  }
}
