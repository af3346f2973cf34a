/*
 * Builds a labelled set of radio options either from XML attributes or from an Attributes object,
 * and both paths end in initViews, which inflates the layout and fills the inner platform radio
 * group through setData. Each option button carries its Data id as its tag, and getValue and
 * setValue translate between those ids and the checked button. Option clicks clear any shown error
 * and go to the listener given to setOnClickListener. validate shows the required error when
 * nothing is chosen.
 */
package com.zaltafen.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.zaltafen.app.R;
import com.zaltafen.entities.Dictionaries.Dictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * Labelled single choice among options, each an id and a text. A value of -1 means none chosen.
 * The click listener hears each choice the user makes, with this widget as the view.
 */
public class RadioGroup extends LinearLayout {

    /**
     * Settings for a group built in code; padding in pixels around the options.
     */
    public static class Attributes {
        public String label;
        public boolean required;
        public List<Data> data;
        /**
         * Orientation applies only to the inner option list; the widget itself always stacks
         * label, options and error vertically.
         */
        public int orientation = VERTICAL;
        public int paddingLeft;
        public int paddingTop;
    }

    public static class Data {
        private int id;
        private String text;

        public Data(int id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    private AppCompatTextView label;
    private android.widget.RadioGroup options;
    private AppCompatTextView error;

    private boolean required;

    private OnClickListener clickListener;

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RadioGroup);
        Attributes attributes = new Attributes();
        attributes.orientation = ta.getInt(R.styleable.RadioGroup_android_orientation, VERTICAL);
        attributes.label = ta.getString(R.styleable.RadioGroup_label);
        attributes.required = ta.getBoolean(R.styleable.RadioGroup_required, false);
        // Texts come from the data array and ids from the values array. When values are absent or
        // shorter, each text's position is its id, and without a data array no options are built.
        List<Dictionary> data = Spinner.data(context, ta.getResourceId(R.styleable.RadioGroup_data, 0), ta.getResourceId(R.styleable.RadioGroup_values, 0));
        ta.recycle();

        attributes.data = new ArrayList<>();
        if (data != null) {
            for (Dictionary item : data) attributes.data.add(new Data(item.getValue(), item.getText()));
        }
        initViews(context, attributes);
    }

    public RadioGroup(Context context, Attributes attributes) {
        super(context);
        initViews(context, attributes);
    }

    private void initViews(Context context, Attributes attributes) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_radiogroup, this, true);
        label = findViewById(R.id.widget_radiogroup_label);
        options = findViewById(R.id.widget_radiogroup_options);
        error = findViewById(R.id.widget_radiogroup_error);

        required = attributes.required;
        setLabel(attributes.label);
        options.setOrientation(attributes.orientation);
        // Groups built from XML keep zero padding, since only the code path sets these fields.
        options.setPadding(attributes.paddingLeft, attributes.paddingTop, 0, 0);
        setData(attributes.data);
    }

    /**
     * Replaces the options; nothing is chosen afterwards.
     */
    public void setData(List<Data> data) {
        options.removeAllViews();
        if (data == null) return;
        for (Data item : data) {
            AppCompatRadioButton button = new AppCompatRadioButton(getContext());
            // The inner group checks and reports buttons by view id, so each button needs a unique
            // one.
            button.setId(generateViewId());
            button.setText(item.text);
            // getValue and setValue read this tag back as an Integer.
            button.setTag(item.id);
            button.setTextSize(16);
            button.setOnClickListener(view -> {
                clearError();
                // The listener gets this widget rather than the button, so callers read the choice
                // with getValue.
                if (clickListener != null) clickListener.onClick(this);
            });
            options.addView(button);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener is not passed to super, so taps on the widget outside the option buttons
        // don't reach it.
        this.clickListener = listener;
    }

    public AppCompatTextView getLabel() {
        return label;
    }

    public void setLabel(String text) {
        label.setText(text);
        label.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public int getValue() {
        // With nothing checked the id is View.NO_ID, for which findViewById gives null and the
        // method returns -1.
        AppCompatRadioButton button = findViewById(options.getCheckedRadioButtonId());
        return button != null ? (Integer) button.getTag() : -1;
    }

    /**
     * A value that is no option leaves nothing chosen.
     */
    public void setValue(int value) {
        options.clearCheck();
        for (int i = 0; i < options.getChildCount(); i++) {
            // With options 3 and 7, setValue(7) checks the second button and setValue(5) leaves
            // none checked. If two options share an id, the later one ends up checked.
            if (((Integer) options.getChildAt(i).getTag()) == value) options.check(options.getChildAt(i).getId());
        }
    }

    public void clearCheck() {
        options.clearCheck();
    }

    /**
     * A hidden group always passes; a required one needs a choice.
     */
    public boolean validate() {
        // Only this view's own visibility is checked, so a group inside a hidden parent is still
        // validated.
        if (getVisibility() != VISIBLE || !required || getValue() != -1) return true;
        error.setText(R.string.widget_error_required);
        error.setVisibility(VISIBLE);
        return false;
    }

    public void clearError() {
        error.setVisibility(GONE);
    }
}
