/*
 * Wraps an inflated rating bar with a label and an error line. validate shows the required error
 * while the bar reads zero stars, and a positive rating clears that error again.
 */
package com.zaltafen.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;

import com.zaltafen.app.R;

/**
 * Labelled rating of one to five stars; 0 means not rated.
 */
public class Rate extends LinearLayout {

    private AppCompatTextView label;
    private AppCompatRatingBar bar;
    private AppCompatTextView error;

    private boolean required;

    public Rate(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Rate);
        String text = ta.getString(R.styleable.Rate_label);
        // Required is read only here and has no setter, so it is fixed once the view is built.
        required = ta.getBoolean(R.styleable.Rate_required, false);
        ta.recycle();

        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_rate, this, true);
        label = findViewById(R.id.widget_rate_label);
        bar = findViewById(R.id.widget_rate_bar);
        error = findViewById(R.id.widget_rate_error);
        setLabel(text);

        // Rating clears a shown error.
        bar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            // A rating set back to 0 leaves any shown error in place.
            if (rating > 0) clearError();
        });
    }

    public void setLabel(String text) {
        label.setText(text);
        label.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public float getValue() {
        return bar.getRating();
    }

    public void setValue(int value) {
        // The int goes to the bar as a float, so only whole-star values can be set here.
        bar.setRating(value);
    }

    /**
     * A hidden rating always passes; a required one needs at least one star.
     */
    public boolean validate() {
        // Only this view's own visibility counts, so a Rate inside a hidden parent is still
        // checked.
        if (getVisibility() != VISIBLE || !required || bar.getRating() > 0) return true;
        error.setText(R.string.widget_error_required);
        error.setVisibility(VISIBLE);
        return false;
    }

    public void clearError() {
        error.setVisibility(GONE);
    }
}
