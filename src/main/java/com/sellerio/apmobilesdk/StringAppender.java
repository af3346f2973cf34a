/*
 * Returns a new builder holding the string then the character, e.g. "ab" and 'c' give "abc".
 */
package com.sellerio.apmobilesdk;

public final class StringAppender {
  public static StringBuilder appendChar(String str, char c) {
    StringBuilder sb = new StringBuilder();
    sb.append(str);
    sb.append(c);
    return sb;
  }
}
