package com.zaltafen.app.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF from a raw resource in a loop. Without a GIF (resource 0) it takes no
 * space.
 */
public class GIFView extends View {

    private Movie movie;
    private long start;

    public GIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie only draws on a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setGIFResource(int resource) {
        // Cleared first so resource 0 or a failed decode leaves no old GIF, and the next draw
        // restarts the clock.
        movie = null;
        start = 0;

        if (resource != 0) {
            InputStream stream = getResources().openRawResource(resource);
            try {
                // May return null on an undecodable GIF; then nothing is drawn and the size is
                // 0x0.
                movie = Movie.decodeStream(stream);
            } finally {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }

        // The size depends on the GIF, so layout is redone as well as the drawing.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = movie != null ? movie.width() : 0;
        int height = movie != null ? movie.height() : 0;
        // The GIF's own pixel size, limited by the parent's spec.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null)
            return;

        long now = SystemClock.uptimeMillis();
        // Zero marks not started, so the animation begins with the first drawn frame.
        if (start == 0)
            start = now;

        // A GIF with no timing information shows its first frame.
        int duration = movie.duration();
        // The modulo loops playback. For example, a 1200 ms GIF 2500 ms after start shows its
        // frame at 100 ms.
        movie.setTime(duration > 0 ? (int) ((now - start) % duration) : 0);
        movie.draw(canvas, 0, 0);

        // Redraws every frame only while there is something to animate.
        if (duration > 0)
            postInvalidateOnAnimation();
    }
}
