package com.zaltafen.app.utilities;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltafen.app.R;
import com.zaltafen.app.widgets.TextView;

/**
 * Builds the small views that detail screens add to their lists. The views are made for the
 * given parent but not added to it.
 */
public class Widgets {

    /**
     * A list row: a bullet and the text.
     */
    public static LinearLayout createTextView(ViewGroup parent, String text) {
        // Inflated with the parent only for its layout params; the caller adds the row.
        LinearLayout row = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_text_row, parent, false);
        ((android.widget.TextView) row.findViewById(R.id.widget_text)).setText(text);
        return row;
    }

    /**
     * A tag: the text in a rounded chip.
     */
    public static TextView createTag(ViewGroup parent, String text) {
        // The cast holds only while widget_tag's root is the app's TextView.
        TextView tag = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_tag, parent, false);
        tag.setText(text);
        return tag;
    }
}
