/*
 * Stores a value under the key with the current millisecond time appended, then reports the
 * throwable without crashing, through ACRA's global reporter rather than the one passed in.
 */
package com.sellerio.apmobilesdk;

import org.acra.ACRA;
import org.acra.ErrorReporter;

public final class ExceptionReporter {
  public static void reportException(
      StringBuilder sb, ErrorReporter errorReporter, String str, Throwable th) {
    sb.append(System.currentTimeMillis());
    errorReporter.putCustomData(sb.toString(), str);
    ACRA.getErrorReporter().handleSilentException(th);
  }

  public static void reportException(String str, ErrorReporter errorReporter, String str2, Throwable th) {
    reportException(new StringBuilder(str), errorReporter, str2, th);
  }
}
