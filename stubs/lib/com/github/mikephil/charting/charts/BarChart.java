/*
 * Stands in for the library's BarChart but draws only the first data set, on a y scale that always
 * runs from zero to its highest value. Taps pick a bar by x alone when the finger lifts. Grid
 * lines, axis lines, the right axis, the legend and the description are not drawn, though the
 * library draws them by default.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Stand-in for MPAndroidChart's BarChart (the library is not served): draws the bars of the first
 * data set from zero up to their values, the x labels and the zero line, highlights the bar that is
 * tapped, tells the listener and draws the marker over it.
 */
public class BarChart extends View {

    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * Kept only so callers can set it up; the right axis is never read or drawn here.
     */
    private final YAxis axisRight = new YAxis();
    /**
     * Legend and description settings are stored but never drawn, unlike the library, which draws
     * both by default.
     */
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private MarkerView marker;
    private OnChartValueSelectedListener listener;
    private BarEntry highlighted;
    private float offsetLeft;
    private float offsetTop;
    private float offsetRight;
    private float offsetBottom;
    private boolean fitBars;
    private int maxVisibleValueCount = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        this.highlighted = null;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Extra room around the bars, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        this.offsetLeft = dp(left);
        this.offsetTop = dp(top);
        this.offsetRight = dp(right);
        this.offsetBottom = dp(bottom);
        invalidate();
    }

    /** When true, half a bar of room is left at each end so the outer bars are not cut. */
    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
        invalidate();
    }

    /** Value labels are drawn only while the bar count stays under this number. */
    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    /** Bars are not dragged or zoomed here; taps still select. */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    /** Fills bounds with the bar's rectangle in view pixels. */
    public void getBarBounds(BarEntry entry, RectF bounds) {
        float half = data.getBarWidth() / 2f;
        bounds.set(toPixelX(entry.getX() - half), toPixelY(Math.max(entry.getY(), 0)), toPixelX(entry.getX() + half), toPixelY(Math.min(entry.getY(), 0)));
    }

    /** The entry's value point in view pixels. */
    public MPPointF getPosition(Entry entry, YAxis.AxisDependency axis) {
        return MPPointF.getInstance(toPixelX(entry.getX()), toPixelY(entry.getY()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || data.getDataSetCount() == 0) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            BarEntry found = null;
            RectF bounds = new RectF();
            // Unlike the library, which looks for the nearest value across all data sets, only the
            // first set is searched, and a later bar whose span also covers the tap wins.
            for (BarEntry entry : data.getDataSetByIndex(0).getEntries()) {
                getBarBounds(entry, bounds);
                if (event.getX() >= bounds.left && event.getX() <= bounds.right) found = entry;
            }
            // A second tap on the selected bar, or a tap beside the bars, clears the selection.
            highlighted = found == highlighted ? null : found;
            if (listener != null) {
                if (highlighted != null) listener.onValueSelected(highlighted, new Highlight(highlighted.getX(), highlighted.getY(), 0));
                else listener.onNothingSelected();
            }
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSetCount() == 0) return;
        BarDataSet set = data.getDataSetByIndex(0);
        RectF bounds = new RectF();
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntries().size(); i++) {
            BarEntry entry = set.getEntries().get(i);
            getBarBounds(entry, bounds);
            paint.setColor(set.getColor(i));
            canvas.drawRect(bounds, paint);
            if (entry == highlighted) {
                // The highlight is laid over the bar at partial opacity, as the library does.
                paint.setColor(set.getHighLightColor());
                paint.setAlpha(120);
                canvas.drawRect(bounds, paint);
            }
            if (set.isDrawValuesEnabled() && set.getEntries().size() < maxVisibleValueCount) {
                paint.setColor(Color.DKGRAY);
                paint.setTextSize(dp(9));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(String.valueOf(entry.getY()), bounds.centerX(), bounds.top - dp(2), paint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawZeroLineEnabled()) {
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(dp(1));
            canvas.drawLine(offsetLeft, toPixelY(0), getWidth() - offsetRight, toPixelY(0), paint);
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(dp(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? toPixelY(0) + dp(xAxis.getTextSize()) + dp(4) : offsetTop - dp(4);
            for (BarEntry entry : set.getEntries()) {
                String label = xAxis.getFormattedLabel(entry.getX());
                if (!label.isEmpty()) canvas.drawText(label, toPixelX(entry.getX()), y, paint);
            }
        }
        if (highlighted != null && marker != null) {
            MPPointF position = getPosition(highlighted, YAxis.AxisDependency.LEFT);
            marker.refreshContent(highlighted, new Highlight(highlighted.getX(), highlighted.getY(), 0));
            marker.draw(canvas, position.x, position.y);
        }
    }

    /* Scale: x from the first to the last bar, y from zero to the highest value */

    private float toPixelX(float x) {
        java.util.List<BarEntry> entries = data.getDataSetByIndex(0).getEntries();
        float min = entries.isEmpty() ? 0 : entries.get(0).getX();
        float max = entries.isEmpty() ? 0 : entries.get(entries.size() - 1).getX();
        float half = data.getBarWidth() / 2f + (fitBars ? 0 : 0.05f);
        float width = getWidth() - offsetLeft - offsetRight;
        return offsetLeft + (x - min + half) / (max - min + 2 * half) * width;
    }

    /**
     * The library's axis minimum and maximum settings are not used here; the top is the largest
     * entry value and the bottom is zero.
     */
    private float toPixelY(float y) {
        float max = 0;
        for (BarEntry entry : data.getDataSetByIndex(0).getEntries()) max = Math.max(max, entry.getY());
        float labels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? dp(xAxis.getTextSize()) + dp(6) : 0;
        float height = getHeight() - offsetTop - offsetBottom - labels;
        return offsetTop + height - (max > 0 ? y / max * height : 0);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
