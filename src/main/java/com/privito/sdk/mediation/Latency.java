/*
 * Measures the uptime milliseconds elapsed since a given start and carries that number through a
 * Parcel as a single long.
 */
package com.privito.sdk.mediation;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

/**
 * Time an adapter took from the start of its load to its outcome.
 */
public class Latency implements Parcelable {

    public final long millis;

    /**
     * startMillis must come from SystemClock.uptimeMillis, which does not advance in deep sleep; a
     * start of 1000 read at 1450 gives 450.
     */
    public Latency(long startMillis) {
        this.millis = SystemClock.uptimeMillis() - startMillis;
    }

    /**
     * Reads back the one long that writeToParcel wrote.
     */
    private Latency(Parcel source) {
        millis = source.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(millis);
    }

    public static final Creator<Latency> CREATOR = new Creator<Latency>() {
        @Override
        public Latency createFromParcel(Parcel source) {
            return new Latency(source);
        }

        @Override
        public Latency[] newArray(int size) {
            return new Latency[size];
        }
    };
}
