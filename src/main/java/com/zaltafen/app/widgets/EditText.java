/*
 * Wraps a Material text layout and its field, set up from attributes. The fieldType picks the
 * input type, and validate checks the trimmed text against the required flag and the type's
 * format, putting any message on the layout. In this class only setError and clearError write that
 * message. setRequested moves the focus to the field and opens the keyboard so the user can fix
 * it.
 */
package com.zaltafen.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zaltafen.app.R;
import com.zaltafen.app.interfaces.IWidget;
import com.zaltafen.utilities.Dates;
import com.zaltafen.utilities.Utilities;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Labelled text field that checks its own content: filled when required, and a valid address
 * or MM/yyyy date for those field types. Errors show under the field.
 */
public class EditText extends LinearLayout implements IWidget {

    /**
     * The values of the fieldType attribute.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface FieldType {
        /**
         * Values not listed here fall to the constructor's default branch, which uses plain
         * capitalised text.
         */
        int TEXT = 0;
        int MULTILINE = 1;
        int NUMBER = 2;
        int EMAIL = 3;
        int PASSWORD = 4;
        int DATE = 5;
    }

    private TextInputLayout layout;
    private TextInputEditText text;

    private boolean required;
    /**
     * One of the FieldType numbers, read once. validate uses it to pick the format check.
     */
    private int type;

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EditText);
        String hint = ta.getString(R.styleable.EditText_hint);
        required = ta.getBoolean(R.styleable.EditText_required, false);
        // TEXT when the attribute is missing.
        type = ta.getInt(R.styleable.EditText_fieldType, FieldType.TEXT);
        ta.recycle();

        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_edittext, this, true);
        layout = findViewById(R.id.widget_edittext_layout);
        text = findViewById(R.id.widget_edittext_text);
        layout.setHint(hint);

        switch (type) {
            case FieldType.MULTILINE:
                text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                // Multiline fields start three lines tall.
                text.setMinLines(3);
                break;
            case FieldType.NUMBER:
                text.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case FieldType.EMAIL:
                text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case FieldType.PASSWORD:
                text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Password fields get the end icon that shows or hides the typed text.
                layout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
                break;
            case FieldType.DATE:
                // A date field only gets a date keyboard here. The MM/yyyy shape is checked later
                // by isDate, not while typing.
                text.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
                break;
            default:
                text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                break;
        }
    }

    /**
     * Never null.
     */
    public String getText() {
        return text.getText() != null ? text.getText().toString() : "";
    }

    public void setText(String value) {
        text.setText(value);
    }

    public boolean isEmpty() {
        // Text made only of spaces counts as empty.
        return TextUtils.isEmpty(getText().trim());
    }

    public void addTextChangedListener(TextWatcher watcher) {
        text.addTextChangedListener(watcher);
    }

    /**
     * The listener hears the field's focus changes, with this widget as the view.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // The wrapper passes this widget as the view instead of the inner field. A null listener
        // removes the field's listener.
        text.setOnFocusChangeListener(listener == null ? null : (view, hasFocus) -> listener.onFocusChange(this, hasFocus));
    }

    public void setEnable(boolean enable) {
        // Sets the widget, its layout and the field one by one, because setEnabled on a parent
        // view does not reach its children.
        setEnabled(enable);
        layout.setEnabled(enable);
        text.setEnabled(enable);
    }

    /**
     * Puts the cursor in the field and opens the keyboard, e.g. on the first wrong field.
     */
    public void setRequested() {
        text.requestFocus();
        Utilities.openKeyBoard();
    }

    /**
     * A hidden field always passes. Otherwise a required field must be filled, and a filled email
     * or date field must hold a valid address or an MM/yyyy date.
     */
    public boolean validate() {
        if (getVisibility() != VISIBLE) return true;
        // Trimming makes spaces alone count as empty, so they skip the format checks.
        String value = getText().trim();
        if (value.isEmpty()) {
            if (!required) return true;
            setError(R.string.widget_error_required);
            return false;
        }
        // The address format is only checked when there is text, so an optional email field may
        // stay blank.
        if (type == FieldType.EMAIL && !Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
            setError(R.string.widget_error_email);
            return false;
        }
        if (type == FieldType.DATE && !isDate(value)) {
            setError(R.string.widget_error_date);
            return false;
        }
        return true;
    }

    /**
     * Two-digit month from 01 to 12, a slash and a four-digit year.
     */
    private static boolean isDate(String value) {
        // The regex fixes the shape and Dates.toDate must also parse the text. The month range is
        // then checked on top of both: 13/2020 has the right shape but fails on month 13.
        if (!value.matches("\\d{2}/\\d{4}") || Dates.toDate(value, "MM/yyyy") == null) return false;
        // The shape guarantees that the first two characters are the month, so "07/2021" gives 7.
        int month = Integer.parseInt(value.substring(0, 2));
        return month >= 1 && month <= 12;
    }

    public void setError(int resource) {
        setError(getContext().getString(resource));
    }

    public void setError(String error) {
        // TextInputLayout turns its error area on when given a non-null message. clearError turns
        // it off again.
        layout.setError(error);
    }

    public void clearError() {
        layout.setError(null);
        layout.setErrorEnabled(false);
    }
}
