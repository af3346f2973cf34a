package com.zaltafen.entities;

import java.io.Serializable;

/**
 * Candidate counter, keyed by its id (see Enums.Counter).
 */
public class Counter implements Serializable {

    private int Id;
    private long Value;

    public Counter() {
    }

    /**
     * Copy constructor; a null source gives an empty counter.
     */
    public Counter(Counter counter) {
        // Both fields stay 0 when counter is null.
        if (counter != null) {
            this.Id = counter.Id;
            this.Value = counter.Value;
        }
    }

    public int getId() {
        return this.Id;
    }

    public long getValue() {
        return this.Value;
    }

    public void setValue(long value) {
        this.Value = value;
    }

    /**
     * Two counters are equal when id and value match; null is never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Counter)) {
            return false;
        }

        Counter counter = (Counter) o;
        // Value is part of equality, so a copy made before setValue no longer equals the counter
        // afterwards.
        return this.Id == counter.Id && this.Value == counter.Value;
    }
}
