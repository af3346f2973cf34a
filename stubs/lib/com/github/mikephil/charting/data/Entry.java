package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart's Entry (the library is not served): an x/y value with attached data. */
public class Entry {

    private float x;
    private float y;
    private Object data;

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}
