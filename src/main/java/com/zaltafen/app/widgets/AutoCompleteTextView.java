package com.zaltafen.app.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Text field with suggestions. In instant mode the suggestions are offered without typing: the
 * list counts as filterable at any length and opens as soon as the field gets the focus.
 */
public class AutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private boolean instant = false;

    public AutoCompleteTextView(Context context) {
        super(context);
    }

    public AutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes effect on the next filtering or focus change. A list that is already open stays as it
     * is.
     */
    public void setInstant(boolean instant) {
        this.instant = instant;
    }

    @Override
    public boolean enoughToFilter() {
        // Returning true lets the list filter and show with an empty field. Otherwise the normal
        // typed-character threshold applies.
        return instant || super.enoughToFilter();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Called first so the view's focus state is up to date before the list is shown.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Opens the list on focus only when there is something to show.
        if (instant && focused && getAdapter() != null && getAdapter().getCount() > 0 && getWindowVisibility() == VISIBLE) {
            showDropDown();
        }
    }
}
