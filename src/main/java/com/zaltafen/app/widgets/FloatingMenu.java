package com.zaltafen.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Column of floating action buttons laid over a screen; the buttons are its children in the
 * layout.
 */
public class FloatingMenu extends LinearLayout {

    public FloatingMenu(Context context) {
        super(context);
    }

    public FloatingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes the menu from the screen, buttons included, so it takes no space.
     */
    public void hide() {
        // GONE rather than INVISIBLE. setVisibility(VISIBLE) brings the menu back with its buttons
        // as they were.
        setVisibility(GONE);
    }
}
