package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Stand-in for MPAndroidChart's ComponentBase (the library is not served): shared chart part settings. */
public abstract class ComponentBase {

    protected boolean enabled = true;
    protected int textColor = Color.BLACK;
    protected float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Size in dp, as in the library. */
    public void setTextSize(float size) {
        // Not clamped to 6-24 dp, as MPAndroidChart does.
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
