/*
 * True only for ASCII 'A' to 'Z'; 'É' and other capitals return false.
 */
package com.google.android.gms.ads.afsn.search2;

public final class Ascii {
    public static boolean isUpperCase(char c) {
        return c >= 'A' && c <= 'Z';
    }
}
