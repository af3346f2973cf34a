/*
 * Stores the video's size and, when updateTextureViewSize is called, sets a transform that scales
 * the stretched frames back to the video's aspect ratio, either fitting inside the view or filling
 * it.
 */
package com.privito.sdk.vast.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.TextureView;

/**
 * A TextureView that scales its video's frames to fit or to fill (crop) the view.
 */
public class ScalableTextureView extends TextureView {

    public enum ScaleType {
        FIT, CENTER_CROP
    }

    @NonNull
    private ScaleType scaleType = ScaleType.FIT;
    @Nullable
    private Integer contentWidth;
    @Nullable
    private Integer contentHeight;

    public ScalableTextureView(@NonNull Context context) {
        super(context);
    }

    public void setScaleType(@NonNull ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
    }

    @Nullable
    public Integer getContentWidth() {
        return contentWidth;
    }

    @Nullable
    public Integer getContentHeight() {
        return contentHeight;
    }

    /** Scales the frames, keeping the video's aspect ratio, around the view's center. */
    public void updateTextureViewSize() {
        // Leaves the transform unchanged until both sizes are known and non-zero, which also
        // avoids dividing by zero.
        if (contentWidth == null || contentHeight == null || contentWidth == 0 || contentHeight == 0
                || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        final float scaleX = (float) contentWidth / getWidth();
        final float scaleY = (float) contentHeight / getHeight();
        // Example: a 1920x1080 video in a 1000x1000 view gives 1.92 and 1.08; FIT divides by 1.92,
        // scaling y to 0.5625, while CENTER_CROP divides by 1.08, scaling x to about 1.78 and
        // cropping the sides.
        final float scale = scaleType == ScaleType.CENTER_CROP ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
        final Matrix matrix = new Matrix();
        matrix.setScale(scaleX / scale, scaleY / scale, getWidth() / 2f, getHeight() / 2f);
        setTransform(matrix);
    }
}
