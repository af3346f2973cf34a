/*
 * A box holding one value that callers can read and replace.
 */
package com.zaltafen.utilities;

public class MutableObject<T> {
    /**
     * Null until first set.
     */
    T mValue;

    public T getValue() {
        return mValue;
    }

    public void setValue(T value) {
        this.mValue = value;
    }
}
