// Stand-in for SubtitleCollapsingToolbarLayout of com.hendraanggrian.material:collapsingtoolbarlayout-subtitle
// (no served package): a CollapsingToolbarLayout that also shows a subtitle, here through the
// subtitle of its Toolbar child, with the members the app calls.
package com.google.android.material.appbar;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class SubtitleCollapsingToolbarLayout extends CollapsingToolbarLayout {

    private CharSequence subtitle;
    private Typeface subtitleTypeface;

    public SubtitleCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public SubtitleCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitleCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
        Toolbar toolbar = findToolbar();
        // Without a Toolbar child yet, the subtitle is only kept and never shown later; the real
        // layout draws it itself.
        if (toolbar != null) {
            toolbar.setSubtitle(subtitle);
            applyTypeface(toolbar);
        }
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public void setCollapsedSubtitleTextColor(int color) {
        Toolbar toolbar = findToolbar();
        if (toolbar != null)
            toolbar.setSubtitleTextColor(color);
    }

    public void setCollapsedSubtitleTypeface(Typeface typeface) {
        subtitleTypeface = typeface;
        Toolbar toolbar = findToolbar();
        if (toolbar != null)
            applyTypeface(toolbar);
    }

    // The subtitle is shown by the Toolbar in both states, so the appearance goes to it
    public void setExpandedSubtitleTextAppearance(int resId) {
        Toolbar toolbar = findToolbar();
        if (toolbar != null)
            toolbar.setSubtitleTextAppearance(getContext(), resId);
    }

    private Toolbar findToolbar() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Toolbar)
                return (Toolbar) child;
        }
        return null;
    }

    // The Toolbar has no typeface setter for its subtitle: the TextView showing it gets it
    private void applyTypeface(Toolbar toolbar) {
        if (subtitleTypeface == null || TextUtils.isEmpty(subtitle))
            return;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && TextUtils.equals(((TextView) child).getText(), subtitle))
                ((TextView) child).setTypeface(subtitleTypeface);
        }
    }
}
