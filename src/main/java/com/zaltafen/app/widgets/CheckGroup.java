/*
 * Builds one check box per dictionary entry once the entries arrive asynchronously, and reports
 * the ticked values. When no parent view is named, the constructor loads the entries. Otherwise
 * onAttachedToWindow subscribes to the Spinner named by parentView and reloads on each new
 * positive value. Until the first load ends, getValues answers from the kept values list, so
 * values set early survive and are ticked as the boxes are built; after that, the boxes' tags are
 * the source. validate and setError drive the error line under the boxes.
 */
package com.zaltafen.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.zaltafen.app.R;
import com.zaltafen.entities.Dictionaries.Dictionary;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Labelled list of check boxes, one per entry of a dictionary: the whole dictionary, the entries
 * under a fixed parentValue, or those under the value of the Spinner named by parentView.
 */
public class CheckGroup extends LinearLayout {

    private AppCompatTextView label;
    private LinearLayout options;
    private AppCompatTextView error;

    private boolean required;
    private Enums.Dictionaries dictionary;
    private int parentId;

    /**
     * Each box's tag holds its entry's value as an Integer, which getValues and setValues read
     * back.
     */
    private final List<AppCompatCheckBox> boxes = new ArrayList<>();
    /**
     * Values set before the boxes exist are kept and ticked once they do.
     */
    private List<Integer> values = new ArrayList<>();
    /**
     * Becomes true after the first setOptions, even an empty one after a failed load. From then
     * on, getValues reads the boxes instead of the kept values.
     */
    private boolean loaded = false;
    /**
     * MIN_VALUE means no parent value has arrived yet. onAttachedToWindow subscribes only while
     * this holds, so a re-attach after a value has come adds no second listener.
     */
    private int parentValue = Integer.MIN_VALUE;

    private OnClickListener clickListener;

    public CheckGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CheckGroup);
        String text = ta.getString(R.styleable.CheckGroup_label);
        required = ta.getBoolean(R.styleable.CheckGroup_required, false);
        dictionary = Spinner.dictionary(ta.getInt(R.styleable.CheckGroup_dictionary, -1));
        parentId = ta.getResourceId(R.styleable.CheckGroup_parentView, 0);
        // The parentValue attribute is used as the parent only when no parentView is set; it is 0
        // when absent.
        int fixedParent = ta.getInt(R.styleable.CheckGroup_parentValue, 0);
        ta.recycle();

        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_checkgroup, this, true);
        label = findViewById(R.id.widget_checkgroup_label);
        options = findViewById(R.id.widget_checkgroup_options);
        error = findViewById(R.id.widget_checkgroup_error);
        label.setText(text);
        label.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);

        // With a named parent view, loading waits until its Spinner reports a value. The layout
        // preview skips the dictionary lookup.
        if (dictionary != null && parentId == 0 && !isInEditMode()) load(fixedParent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (parentId != 0 && parentValue == Integer.MIN_VALUE) {
            // The search starts at the root view, so the Spinner may sit anywhere on the screen.
            // If the id does not name a Spinner, no entries are ever loaded.
            View view = getRootView().findViewById(parentId);
            if (view instanceof Spinner) {
                ((Spinner) view).addOnValueChangeListener(value -> {
                    if (value != parentValue) {
                        // A new parent value brings other boxes, so earlier ticks no longer apply.
                        if (parentValue != Integer.MIN_VALUE) values = new ArrayList<>();
                        parentValue = value;
                        // A value of 0 or less means no parent is chosen, so the group is emptied
                        // instead of loaded.
                        if (value > 0) load(value);
                        else setOptions(new ArrayList<>());
                    }
                });
            }
        }
    }

    private void load(int parent) {
        // Both outcomes end in setOptions, so loaded becomes true even on failure and the group
        // then shows no boxes.
        Singleton.getDictionaries().get(dictionary, parent, new IAsyncTaskHelper<List<Dictionary>>() {
            @Override
            public void onSuccess(List<Dictionary> result) {
                setOptions(result != null ? result : new ArrayList<>());
            }

            @Override
            public void onFailure(Exception exception) {
                setOptions(new ArrayList<>());
            }
        });
    }

    private void setOptions(List<Dictionary> data) {
        // Rebuilds from scratch. Old boxes leave both the layout and the list, so getValues never
        // reads a box that is no longer shown.
        options.removeAllViews();
        boxes.clear();
        for (Dictionary item : data) {
            AppCompatCheckBox box = new AppCompatCheckBox(getContext());
            box.setText(item.getText());
            box.setTag(item.getValue());
            box.setTextSize(16);
            // Ticks the boxes whose value was set before they existed. The values list stays as it
            // is, so a later reload of the same parent ticks them again.
            box.setChecked(values.contains(item.getValue()));
            box.setOnClickListener(view -> {
                // Ticking a box hides a shown error. Unticking leaves the error, because only
                // validate sets it.
                if (box.isChecked()) cleanError();
                if (clickListener != null) clickListener.onClick(view);
            });
            boxes.add(box);
            options.addView(box);
        }
        loaded = true;
    }

    /**
     * The listener hears the clicks on the boxes, with the box as the view.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public int[] getValues() {
        // Before the first load, the kept values come back exactly as set, even values that no box
        // will match.
        if (!loaded) {
            int[] pending = new int[values.size()];
            for (int i = 0; i < pending.length; i++) pending[i] = values.get(i);
            return pending;
        }
        List<Integer> checked = new ArrayList<>();
        for (AppCompatCheckBox box : boxes) {
            // The tag was set in setOptions from getValue as an Integer, which this cast relies
            // on.
            if (box.isChecked()) checked.add((Integer) box.getTag());
        }
        int[] result = new int[checked.size()];
        for (int i = 0; i < result.length; i++) result[i] = checked.get(i);
        return result;
    }

    public void setValues(int[] values) {
        this.values = new ArrayList<>();
        if (values != null) {
            for (int value : values) this.values.add(value);
        }
        // Boxes whose value is not in the new list are unticked. Before loading there are no
        // boxes, and the list waits for setOptions.
        for (AppCompatCheckBox box : boxes) box.setChecked(this.values.contains((Integer) box.getTag()));
    }

    public int getNumSelecteds() {
        return getValues().length;
    }

    /**
     * An empty text hides the error.
     */
    public void setError(String text) {
        error.setText(text);
        error.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void cleanError() {
        setError("");
    }

    /**
     * A hidden group always passes; a required one needs a ticked box.
     */
    public boolean validate() {
        // Only the group's own visibility is checked. Passing leaves a shown error in place.
        if (getVisibility() != VISIBLE || !required || getNumSelecteds() > 0) return true;
        setError(getContext().getString(R.string.widget_error_required));
        return false;
    }
}
