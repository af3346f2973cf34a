/*
 * Shows one percentage as a ring. setValue clamps the number and setColor resolves a colour
 * resource, and each asks for a redraw. onDraw then fits a square ring into the padded area,
 * paints the grey track, paints the coloured arc for the share and writes the centred label. The
 * paints and the bounds rectangle are fields that every draw reuses.
 */
package com.zaltafen.app.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zaltafen.app.R;

/**
 * Donut chart of one percentage: a grey ring with the value's share drawn in colour from the top,
 * clockwise, and the percentage written in the middle.
 */
public class ChartDonut extends View {

    private int value = 0;
    private int color;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ChartDonut(Context context) {
        super(context);
        init(context);
    }

    public ChartDonut(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        color = ContextCompat.getColor(context, R.color.colorPrimary);
        track.setStyle(Paint.Style.STROKE);
        track.setColor(Color.rgb(224, 224, 224));
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeCap(Paint.Cap.ROUND);
        text.setTextAlign(Paint.Align.CENTER);
        text.setFakeBoldText(true);
    }

    /**
     * The percentage, kept within 0 and 100.
     */
    public void setValue(int value) {
        // For example, 130 is drawn as 100 and -5 as 0, so the arc sweep later never passes a full
        // turn.
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    /**
     * Colour resource of the value's arc and text.
     */
    public void setColor(int colorResource) {
        this.color = ContextCompat.getColor(getContext(), colorResource);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The size is the smaller side of the padded content area, so the ring stays a circle. A
        // view with no room left after padding draws nothing.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) return;
        // The ring is a tenth of the chart's size wide.
        float stroke = size / 10f;
        // Centres the square in the padded area and then insets it by half the stroke, because a
        // stroke is drawn centred on the oval's edge. For example, with 200x100 content the size
        // is 100 and the stroke 10, so left is padding plus 50 plus 5 and the oval is 90 across.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + stroke / 2f;
        bounds.set(left, top, left + size - stroke, top + size - stroke);

        track.setStrokeWidth(stroke);
        canvas.drawOval(bounds, track);

        arc.setStrokeWidth(stroke);
        arc.setColor(color);
        // -90 degrees is the top, and the sweep runs clockwise; a value of 25 sweeps 90 degrees.
        canvas.drawArc(bounds, -90, 360f * value / 100f, false, arc);

        text.setColor(color);
        text.setTextSize(size / 4f);
        // Ascent is negative, so moving the baseline by half of descent plus ascent centres the
        // text vertically on the ring.
        canvas.drawText(value + "%", bounds.centerX(), bounds.centerY() - (text.descent() + text.ascent()) / 2f, text);
    }
}
