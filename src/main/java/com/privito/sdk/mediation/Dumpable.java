/*
 * Lets an object write its state to a Printer, prefixing each line.
 */
package com.privito.sdk.mediation;

import android.support.annotation.NonNull;
import android.util.Printer;

public interface Dumpable {
    void dump(@NonNull Printer pw, @NonNull String prefix);
}
