package com.github.mikephil.charting.utils;

/** Stand-in for MPAndroidChart's MPPointF (the library is not served): a point in pixels. */
public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) {
        return new MPPointF(x, y);
    }

    /** The real library pools its points; here they are plain objects left to the collector. */
    public static void recycleInstance(MPPointF instance) {
    }
}
