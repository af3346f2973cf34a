package com.zaltafen.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zaltafen.app.R;
import com.zaltafen.entities.Dictionaries.Dictionary;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Labelled field whose options open in a dialog: one choice, or several with the multiple
 * attribute. The options come from a dictionary (under the value of a parent Spinner when
 * parentView is set), from the data/values arrays, or from loadData. A value of -1 means none.
 */
public class Spinner extends LinearLayout implements View.OnClickListener {

    /**
     * Told whenever the chosen value changes, with the new value (-1 when none). The widgets that
     * name this Spinner as their parentView register here.
     */
    interface OnValueChangeListener {
        void onValueChange(int value);
    }

    private TextInputLayout layout;
    private TextInputEditText text;

    private String label;
    private boolean required;
    private Enums.Dictionaries dictionary;
    private int parentId;
    private boolean multiple;
    private boolean hideEmpty;

    /**
     * Null until the options are loaded.
     */
    private List<Dictionary> options;
    private List<Dictionary> loaded;
    /**
     * Starts empty rather than null so excluded() can loop without a null check.
     */
    private int[] excludes = new int[0];
    /**
     * The chosen values. Values set before the options arrive are kept until they do, then the
     * ones that are not options are dropped.
     */
    private List<Integer> selected = new ArrayList<>();

    private Spinner parent;
    /**
     * The parent's value the options were read for; none read yet at first.
     */
    private int parentValue = Integer.MIN_VALUE;
    private final List<OnValueChangeListener> children = new ArrayList<>();

    private AdapterView.OnItemClickListener itemClickListener;

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Spinner);
        label = ta.getString(R.styleable.Spinner_label);
        required = ta.getBoolean(R.styleable.Spinner_required, false);
        // When the attribute is absent, -1 is passed, and dictionary() returns null unless a
        // constant has that id.
        dictionary = dictionary(ta.getInt(R.styleable.Spinner_dictionary, -1));
        parentId = ta.getResourceId(R.styleable.Spinner_parentView, 0);
        multiple = ta.getBoolean(R.styleable.Spinner_multiple, false);
        hideEmpty = ta.getBoolean(R.styleable.Spinner_hideEmpty, false);
        // The data and values ids must be read here, before ta.recycle().
        List<Dictionary> data = data(context, ta.getResourceId(R.styleable.Spinner_data, 0), ta.getResourceId(R.styleable.Spinner_values, 0));
        ta.recycle();

        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_spinner, this, true);
        layout = findViewById(R.id.widget_spinner_layout);
        text = findViewById(R.id.widget_spinner_text);
        layout.setHint(label);
        text.setOnClickListener(this);

        // The data attribute takes precedence over the dictionary. With a parentView, nothing
        // loads here; loading waits for the parent's value in onAttachedToWindow. The layout
        // editor preview skips the service call.
        if (data != null) {
            loadData(data);
        } else if (dictionary != null && parentId == 0 && !isInEditMode()) {
            load(0);
        }
    }

    /**
     * The Enums.Dictionaries constant with that id, or null.
     */
    static Enums.Dictionaries dictionary(int id) {
        for (Enums.Dictionaries type : Enums.Dictionaries.values()) {
            if (type.Id() == id) return type;
        }
        return null;
    }

    /**
     * Options from a string-array of texts and an optional integer-array of values (by default
     * each text's position), or null without texts.
     */
    static List<Dictionary> data(Context context, int textsId, int valuesId) {
        if (textsId == 0) return null;
        String[] texts = context.getResources().getStringArray(textsId);
        int[] values = valuesId != 0 ? context.getResources().getIntArray(valuesId) : null;
        List<Dictionary> data = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            // When values is shorter than texts, the remaining texts fall back to their position.
            // For example, texts A, B, C with values 10, 20 give 10, 20, 2.
            data.add(new Dictionary(values != null && i < values.length ? values[i] : i, texts[i], 0));
        }
        return data;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The parent Spinner is looked up once the screen holds both views.
        if (parentId != 0 && parent == null) {
            // The search runs over the whole view tree. If no Spinner has that id, parent stays
            // null, the search runs again on the next attach, and until then a dictionary with a
            // parent never loads.
            View view = getRootView().findViewById(parentId);
            if (view instanceof Spinner) {
                parent = (Spinner) view;
                parent.addOnValueChangeListener(value -> {
                    // Registering reports the parent's current value straight away, so the child
                    // loads at once. A repeated value does not reload.
                    if (value != parentValue) {
                        parentValue = value;
                        load(value);
                    }
                });
            }
        }
    }

    void addOnValueChangeListener(OnValueChangeListener listener) {
        children.add(listener);
        // The new listener hears the current value immediately, even when it is -1.
        listener.onValueChange(getValue());
    }

    /**
     * Reads the dictionary's options; with a parent, those under parentValue (none when the parent
     * has no value).
     */
    private void load(int parentValue) {
        if (dictionary == null) return;
        // A parent value of -1 or 0 means nothing is chosen above, so the options become empty
        // without a service call.
        if (parentId != 0 && parentValue <= 0) {
            setOptions(new ArrayList<>());
            return;
        }
        Singleton.getDictionaries().get(dictionary, parentValue, new IAsyncTaskHelper<List<Dictionary>>() {
            @Override
            public void onSuccess(List<Dictionary> result) {
                // A null result is treated as an empty list.
                setOptions(result != null ? result : new ArrayList<>());
            }

            @Override
            public void onFailure(Exception exception) {
                // On failure the options become empty, which hides the field when hideEmpty is
                // set.
                setOptions(new ArrayList<>());
            }
        });
    }

    /**
     * Replaces the options with the given list (e.g. the jobs of a company's vacancies).
     */
    public void loadData(List<Dictionary> data) {
        setOptions(data != null ? data : new ArrayList<>());
    }

    private void setOptions(List<Dictionary> data) {
        // The unfiltered list is kept so that setExcludes can filter again without reloading.
        loaded = data;
        options = new ArrayList<>();
        for (Dictionary item : data) {
            if (!excluded(item.getValue())) options.add(item);
        }

        if (hideEmpty) setVisibility(options.isEmpty() ? GONE : VISIBLE);

        // The value is taken before the chosen values are filtered, so the listeners hear about it
        // if a dropped value was the first one.
        int before = getValue();
        List<Integer> kept = new ArrayList<>();
        for (Integer value : selected) {
            // Values set before loading are checked here against the new options. Values that are
            // not among them are dropped.
            if (find(value) != null) kept.add(value);
        }
        selected = kept;
        refresh(before);
    }

    private boolean excluded(int value) {
        for (int exclude : excludes) {
            if (exclude == value) return true;
        }
        return false;
    }

    private Dictionary find(int value) {
        if (options == null) return null;
        for (Dictionary item : options) {
            if (item.getValue() == value) return item;
        }
        return null;
    }

    /**
     * Shows the chosen texts and tells the dependent widgets when the value has changed from
     * before.
     */
    private void refresh(int before) {
        List<String> texts = new ArrayList<>();
        for (Integer value : selected) {
            Dictionary item = find(value);
            if (item != null) texts.add(item.getText());
        }
        text.setText(TextUtils.join(", ", texts));

        int value = getValue();
        // Listeners only hear about the first chosen value. In multiple mode, ticking or unticking
        // any later value tells nobody.
        if (value != before) {
            for (OnValueChangeListener child : children) child.onValueChange(value);
        }
    }

    /**
     * Options whose values are left out, e.g. languages the candidate already has.
     */
    public void setExcludes(int[] excludes) {
        this.excludes = excludes != null ? excludes : new int[0];
        if (loaded != null) setOptions(loaded);
    }

    public int getValue() {
        return selected.isEmpty() ? -1 : selected.get(0);
    }

    /**
     * -1, or a value that is not an option once the options are loaded, leaves it empty.
     */
    public void setValue(int value) {
        int before = getValue();
        selected = new ArrayList<>();
        // Before the options arrive, any value except -1 is kept, pending the check in setOptions.
        if (value != -1 && (options == null || find(value) != null)) selected.add(value);
        refresh(before);
    }

    public int[] getValues() {
        int[] values = new int[selected.size()];
        for (int i = 0; i < values.length; i++) values[i] = selected.get(i);
        return values;
    }

    /**
     * Null chooses nothing; without the multiple attribute only the first value is kept.
     */
    public void setValues(int[] values) {
        int before = getValue();
        selected = new ArrayList<>();
        if (values != null) {
            for (int value : values) {
                if (options == null || find(value) != null) selected.add(value);
                // The loop stops after the first value even when that value was rejected. So
                // without multiple, {7, 3} with 7 not an option chooses nothing.
                if (!multiple) break;
            }
        }
        refresh(before);
    }

    public void clear() {
        setValue(-1);
        clearError();
    }

    /**
     * Enables or locks the field, showing the given value in either case.
     */
    public void setEnableWithDefaultValue(boolean enable, int value) {
        setEnabled(enable);
        text.setEnabled(enable);
        setValue(value);
    }

    /**
     * Opens the options as if the field had been tapped.
     */
    public void touch() {
        onClick(text);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // No dialog opens while the field is disabled, not yet loaded, or has no options.
        if (!isEnabled() || options == null || options.isEmpty()) return;

        String[] texts = new String[options.size()];
        boolean[] checked = new boolean[options.size()];
        int position = -1;
        for (int i = 0; i < texts.length; i++) {
            texts[i] = options.get(i).getText();
            checked[i] = selected.contains(options.get(i).getValue());
            // The first ticked option is preselected in single mode; -1 preselects none.
            if (checked[i] && position == -1) position = i;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(label);
        if (multiple) {
            // Each tick applies at once; the button only closes the list.
            builder.setMultiChoiceItems(texts, checked, (dialog, which, isChecked) -> {
                int before = getValue();
                // The value is boxed as an Integer so that selected.remove(value) removes that
                // value, not the item at that index.
                Integer value = options.get(which).getValue();
                if (isChecked && !selected.contains(value)) selected.add(value);
                if (!isChecked) selected.remove(value);
                clearError();
                refresh(before);
                if (itemClickListener != null) itemClickListener.onItemClick(((AlertDialog) dialog).getListView(), this, which, value);
            });
            builder.setPositiveButton(android.R.string.ok, null);
        } else {
            // The row's own value is always an option, so setValue keeps it.
            builder.setSingleChoiceItems(texts, position, (dialog, which) -> {
                int value = options.get(which).getValue();
                setValue(value);
                clearError();
                if (itemClickListener != null) itemClickListener.onItemClick(((AlertDialog) dialog).getListView(), this, which, value);
                dialog.dismiss();
            });
        }
        builder.show();
    }

    /**
     * A hidden field always passes; a required one needs a value.
     */
    public boolean validate() {
        // isShown() is false when any ancestor is hidden or the view is not attached.
        if (!isShown() || !required || !selected.isEmpty()) return true;
        setError(getContext().getString(R.string.widget_error_required));
        return false;
    }

    public void setError(String error) {
        layout.setError(error);
    }

    public void clearError() {
        layout.setError(null);
        // Disabling the error also removes the space it kept under the field.
        layout.setErrorEnabled(false);
    }
}
