package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/** Stand-in for MPAndroidChart's BarDataSet (the library is not served): bars with their colours. */
public class BarDataSet {

    private List<BarEntry> entries;
    private String label;
    private int[] colors = new int[]{Color.rgb(140, 234, 255)};
    private int highLightColor = Color.BLACK;
    private boolean drawValues = true;
    private boolean drawIcons = true;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    /** Colours repeat when there are fewer colours than bars, as in the library. */
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setDrawIcons(boolean enabled) {
        this.drawIcons = enabled;
    }
}
