package com.zaltafen.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.zaltafen.app.R;
import com.zaltafen.entities.Dictionaries.Dictionary;
import com.zaltafen.entities.Dictionaries.LocationAbsolute;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Labelled text field that suggests the entries of a dictionary (those under the value of the
 * Spinner named by parentView, when set) while typing. The text may be free, unless restricted;
 * the chosen entry gives the value, 0 for free text. Extras are offered before the entries.
 */
public class AutoComplete extends LinearLayout implements TextWatcher {

    public interface OnActionClickListener {
        void onActionClick(View view);
    }

    public interface OnClearClickListener {
        void onClearClick(View view);
    }

    public interface OnEmptyResultsListener {
        void onEmptyResults(View view);
    }

    public interface OnTextChangeListener {
        void onTextChanged(View view, CharSequence s);
    }

    private TextInputLayout layout;
    private AutoCompleteTextView text;
    private AppCompatImageView clear;
    private AppCompatImageView action;

    private boolean required;
    private boolean restricted;
    private Enums.Dictionaries dictionary;
    private int parentId;
    /**
     * MIN_VALUE marks that the parent Spinner has sent no value yet. Once one arrives, a later
     * attach adds no second listener.
     */
    private int parentValue = Integer.MIN_VALUE;

    private List<Dictionary> entries = new ArrayList<>();
    private List<Dictionary> extras = new ArrayList<>();
    private ArrayAdapter<Dictionary> adapter;

    /**
     * The chosen entry; null while the text is free.
     */
    private Dictionary selected;
    /**
     * A value set before the entries arrive, chosen once they do.
     */
    private int pending = 0;

    private AdapterView.OnItemClickListener itemClickListener;
    private OnActionClickListener actionClickListener;
    private OnClearClickListener clearClickListener;
    private OnEmptyResultsListener emptyResultsListener;
    private OnTextChangeListener textChangeListener;

    public AutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoComplete);
        // Without an inputType attribute the field takes plain text with capitalised sentences.
        int inputType = ta.getInt(R.styleable.AutoComplete_android_inputType, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        String hint = ta.getString(R.styleable.AutoComplete_hint);
        required = ta.getBoolean(R.styleable.AutoComplete_required, false);
        restricted = ta.getBoolean(R.styleable.AutoComplete_restricted, false);
        // An unset dictionary attribute passes -1. The dictionary is checked for null before any
        // load.
        dictionary = Spinner.dictionary(ta.getInt(R.styleable.AutoComplete_dictionary, -1));
        parentId = ta.getResourceId(R.styleable.AutoComplete_parentView, 0);
        int icon = ta.getResourceId(R.styleable.AutoComplete_actionIcon, 0);
        // By default suggestions appear from the first character.
        int threshold = ta.getInt(R.styleable.AutoComplete_threshold, 1);
        ta.recycle();

        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.widget_autocomplete, this, true);
        layout = findViewById(R.id.widget_autocomplete_layout);
        text = findViewById(R.id.widget_autocomplete_text);
        clear = findViewById(R.id.widget_autocomplete_clear);
        action = findViewById(R.id.widget_autocomplete_action);

        layout.setHint(hint);
        text.setInputType(inputType);
        text.setThreshold(threshold);
        text.addTextChangedListener(this);
        text.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, position));

        clear.setOnClickListener(view -> {
            clear();
            // The field is emptied before the listener runs, so the listener sees it cleared.
            if (clearClickListener != null) clearClickListener.onClearClick(this);
        });

        if (icon != 0) {
            action.setImageResource(icon);
            action.setVisibility(VISIBLE);
            action.setOnClickListener(view -> {
                if (actionClickListener != null) actionClickListener.onActionClick(this);
            });
        }

        // The adapter exists from the start, empty until extras or entries arrive.
        setAdapter();
        // Without a parent, the whole dictionary loads once under parent 0. With one, loading
        // waits for the Spinner's value. Layout previews load nothing.
        if (dictionary != null && parentId == 0 && !isInEditMode()) load(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The parent is looked up on attach, when the root view reaches the rest of the screen.
        if (parentId != 0 && parentValue == Integer.MIN_VALUE) {
            View view = getRootView().findViewById(parentId);
            if (view instanceof Spinner) {
                ((Spinner) view).addOnValueChangeListener(value -> {
                    // A repeated value is ignored. Zero or less empties the entries without a
                    // request.
                    if (value != parentValue) {
                        parentValue = value;
                        if (value > 0) load(value);
                        else setEntries(new ArrayList<>());
                    }
                });
            }
        }
    }

    private void load(int parent) {
        // A null result and a failure both give an empty list, so entries is never null.
        Singleton.getDictionaries().get(dictionary, parent, new IAsyncTaskHelper<List<Dictionary>>() {
            @Override
            public void onSuccess(List<Dictionary> result) {
                setEntries(result != null ? result : new ArrayList<>());
            }

            @Override
            public void onFailure(Exception exception) {
                setEntries(new ArrayList<>());
            }
        });
    }

    private void setEntries(List<Dictionary> data) {
        entries = data;
        setAdapter();
        // A value set early is chosen now. If these entries lack it, it stays pending.
        if (pending != 0) setValue(pending);
    }

    private void setAdapter() {
        // Extras come first, so with extras [A] and entries [B, C] the list reads A, B, C.
        List<Dictionary> items = new ArrayList<>(extras);
        items.addAll(entries);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, items);
        // A filter that finds nothing invalidates the adapter.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onInvalidated() {
                // This is reported only while the field has the focus and holds at least the
                // threshold's count of characters. For example, with threshold 1 an empty field
                // reports nothing.
                if (emptyResultsListener != null && text.hasFocus() && text.getText().length() >= text.getThreshold()) {
                    emptyResultsListener.onEmptyResults(AutoComplete.this);
                }
            }
        });
        text.setAdapter(adapter);
    }

    /**
     * Entries offered before the dictionary's, e.g. "my location"; with extras the list opens
     * as soon as the field gets the focus.
     */
    public void setExtras(List<Dictionary> extras) {
        this.extras = extras != null ? extras : new ArrayList<>();
        text.setInstant(!this.extras.isEmpty());
        setAdapter();
    }

    private void onItemClick(AdapterView<?> parent, int position) {
        // The position counts in the list as filtered and shown, extras included.
        selected = adapter.getItem(position);
        pending = 0;
        // A location found by its address fills in its CEP.
        if (selected instanceof LocationAbsolute) setTextSilently(((LocationAbsolute) selected).getCEP());
        clearError();
        // The listener gets this widget as the view, and the position also as the id.
        if (itemClickListener != null) itemClickListener.onItemClick(parent, this, position, position);
    }

    /**
     * Never null.
     */
    public String getText() {
        return text.getText() != null ? text.getText().toString() : "";
    }

    /**
     * Free text: no entry is chosen.
     */
    public void setText(String value) {
        setTextSilently(value);
        selected = null;
        pending = 0;
    }

    private void setTextSilently(String value) {
        // Unlike setText, this keeps the chosen entry and the pending value.
        text.setText(value, false);
    }

    /**
     * The chosen entry's value, 0 for free text.
     */
    public int getValue() {
        // Before the entries arrive this reports the pending value, e.g. 5 after setValue(5).
        return selected != null ? selected.getValue() : pending;
    }

    /**
     * Chooses the entry with that value, once the entries are there.
     */
    public void setValue(int value) {
        // Only dictionary entries are searched, not extras.
        for (Dictionary entry : entries) {
            if (entry.getValue() == value) {
                setTextSilently(entry.getText());
                selected = entry;
                pending = 0;
                return;
            }
        }
        // A value not found waits for the next setEntries. setValue(0) cancels any wait.
        pending = value;
    }

    /**
     * The chosen entry, or for free text an entry of value 0 holding the text.
     */
    public Dictionary getItem() {
        // Free text builds a new entry on each call.
        return selected != null ? selected : new Dictionary(0, getText(), 0);
    }

    /**
     * The suggestion at that position of the list just shown, as its own class (e.g. Job).
     */
    public Object getItem(int position) {
        // A position outside the shown list gives null.
        return position >= 0 && position < adapter.getCount() ? adapter.getItem(position) : null;
    }

    public void clear() {
        setText("");
        clearError();
    }

    /**
     * Tints the action icon with that colour resource.
     */
    public void setDrawableColor(int color) {
        ImageViewCompat.setImageTintList(action, ContextCompat.getColorStateList(getContext(), color));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnEditorActionListener(android.widget.TextView.OnEditorActionListener listener) {
        text.setOnEditorActionListener(listener);
    }

    /**
     * The listener hears the field's focus changes, with this widget as the view.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        text.setOnFocusChangeListener(listener == null ? null : (view, hasFocus) -> listener.onFocusChange(this, hasFocus));
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.actionClickListener = listener;
    }

    public void setOnClearClickListener(OnClearClickListener listener) {
        this.clearClickListener = listener;
    }

    public void setOnEmptyResultsListener(OnEmptyResultsListener listener) {
        this.emptyResultsListener = listener;
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.textChangeListener = listener;
    }

    /**
     * A hidden field always passes. A required one must be filled, and a restricted one must hold
     * a chosen entry.
     */
    public boolean validate() {
        if (getVisibility() != VISIBLE) return true;
        // Text of only spaces counts as empty.
        if (getText().trim().isEmpty()) {
            if (!required) return true;
            layout.setError(getContext().getString(R.string.widget_error_required));
            return false;
        }
        if (restricted && selected == null) {
            layout.setError(getContext().getString(R.string.widget_error_list));
            return false;
        }
        return true;
    }

    public void clearError() {
        layout.setError(null);
        layout.setErrorEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Typing away from the chosen entry's text makes the text free again; the clear icon shows
     * while there is text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Text equal to a chosen location's CEP keeps the choice, because onItemClick writes the
        // CEP instead of the entry's text.
        if (selected != null && !s.toString().equals(selected.getText()) && !(selected instanceof LocationAbsolute && s.toString().equals(((LocationAbsolute) selected).getCEP()))) {
            selected = null;
        }
        clear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
        if (textChangeListener != null) textChangeListener.onTextChanged(this, s);
    }
}
