package com.github.mikephil.charting.formatter;

/** Stand-in for MPAndroidChart's IndexAxisValueFormatter (the library is not served): x value -> label. */
public class IndexAxisValueFormatter {

    private String[] values;

    public IndexAxisValueFormatter(String[] values) {
        this.values = values;
    }

    /** The value is rounded to an index; outside the labels it gives "". */
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        return index >= 0 && index < values.length && values[index] != null ? values[index] : "";
    }
}
