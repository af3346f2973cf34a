/*
 * Builds filter chips from the data/values arrays when they are given, otherwise from the
 * dictionary loaded asynchronously, and makes the chip group single- or multi-choice. Every chip
 * click goes through onItemClick, which reports the option with the facet id from setFacet.
 * setFacet syncs the ticks from a search answer and enables the view again, and collapse resets it
 * without telling anyone. The optional switch shows or hides the chips; switching it off clears
 * them and reports a blank option.
 */
package com.zaltafen.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.zaltafen.app.R;
import com.zaltafen.entities.Dictionaries.Dictionary;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.models.Facet;
import com.zaltafen.models.FacetItem;
import com.zaltafen.objects.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * One facet of the vacancy filters: a title over chips for its options (a dictionary's entries or
 * the data/values arrays), one or several of which can be ticked. With a control text, a switch in
 * the title shows or hides the options. Ticking tells the listener the facet id (from the last
 * setFacet) and the option, or an option of id 0 when a single choice is taken back.
 */
public class FacetView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int facetId, FacetItem item);
    }

    public interface OnControlClickListener {
        void onControlClick(boolean isChecked);
    }

    private SwitchCompat control;
    private ChipGroup items;

    private boolean multiple;
    /**
     * -1 until the first setFacet, and clicks before that report this id.
     */
    private int facetId = -1;

    private OnItemClickListener itemClickListener;
    private OnControlClickListener controlClickListener;

    public FacetView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FacetView);
        String label = ta.getString(R.styleable.FacetView_label);
        Enums.Dictionaries dictionary = Spinner.dictionary(ta.getInt(R.styleable.FacetView_dictionary, -1));
        List<Dictionary> data = Spinner.data(context, ta.getResourceId(R.styleable.FacetView_data, 0), ta.getResourceId(R.styleable.FacetView_values, 0));
        multiple = ta.getBoolean(R.styleable.FacetView_multiple, false);
        String controlText = ta.getString(R.styleable.FacetView_control);
        ta.recycle();

        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_facetview, this, true);
        AppCompatTextView title = findViewById(R.id.widget_facetview_label);
        control = findViewById(R.id.widget_facetview_control);
        items = findViewById(R.id.widget_facetview_items);

        title.setText(label);
        // With single selection the group unticks the other chip when one is ticked. With
        // multiple, chips tick independently.
        items.setSingleSelection(!multiple);

        if (!TextUtils.isEmpty(controlText)) {
            control.setText(controlText);
            control.setVisibility(VISIBLE);
            // With a switch, the options start hidden until it is turned on.
            items.setVisibility(GONE);
            control.setOnClickListener(view -> onControlClick());
        }

        // The data/values arrays, when they yield a list, take precedence over the dictionary.
        if (data != null) {
            setItems(data);
        } else if (dictionary != null && !isInEditMode()) {
            // Parent 0 asks for the whole dictionary. A failed or null answer leaves the facet
            // without chips.
            Singleton.getDictionaries().get(dictionary, 0, new IAsyncTaskHelper<List<Dictionary>>() {
                @Override
                public void onSuccess(List<Dictionary> result) {
                    if (result != null) setItems(result);
                }

                @Override
                public void onFailure(Exception exception) {
                }
            });
        }
    }

    private void setItems(List<Dictionary> data) {
        items.removeAllViews();
        for (Dictionary entry : data) {
            Chip chip = new Chip(getContext());
            // The filter chip style shows a check mark on ticked chips.
            chip.setChipDrawable(ChipDrawable.createFromAttributes(getContext(), null, 0, R.style.Widget_MaterialComponents_Chip_Filter));
            chip.setCheckable(true);
            chip.setText(entry.getText());
            chip.setTag(entry.getValue());
            // New chips copy the view's enabled state, so chips that arrive after
            // setEnabled(false) stay disabled.
            chip.setEnabled(isEnabled());
            // A click, not a check change, triggers the report, so setFacet and collapse can tick
            // chips without calling the listener.
            chip.setOnClickListener(view -> onItemClick(chip));
            items.addView(chip);
        }
    }

    private void onItemClick(Chip chip) {
        // In single choice, clicking the ticked chip unticks it, so isChecked is false and the
        // option of id 0 says the choice was taken back. In multiple choice the clicked option is
        // reported whether it was just ticked or unticked.
        FacetItem item = (multiple || chip.isChecked()) ? new FacetItem((Integer) chip.getTag(), chip.getText().toString()) : new FacetItem(0, "");
        if (itemClickListener != null) itemClickListener.onItemClick(facetId, item);
    }

    /**
     * Switching the options off takes back their choice.
     */
    private void onControlClick() {
        boolean checked = control.isChecked();
        items.setVisibility(checked ? VISIBLE : GONE);
        if (controlClickListener != null) controlClickListener.onControlClick(checked);
        // The report comes only when something was ticked, so switching off a facet with no ticks
        // stays silent.
        if (!checked && !getValues().isEmpty()) {
            items.clearCheck();
            if (itemClickListener != null) itemClickListener.onItemClick(facetId, new FacetItem(0, ""));
        }
    }

    /**
     * Takes the facet's id and its selected option from a search answer, and enables the view
     * again. A single-choice facet shows just the selected option.
     */
    public void setFacet(Facet facet) {
        facetId = facet.getId();
        // Single-choice facets drop the old tick so that only the answer's selected option
        // remains. Multiple-choice ticks add to those already there.
        if (!multiple) items.clearCheck();
        if (facet.hasSelected()) {
            for (int i = 0; i < items.getChildCount(); i++) {
                Chip chip = (Chip) items.getChildAt(i);
                // The chip's tag, its entry value, unboxes to an int and is compared with the
                // selected option's id.
                if ((Integer) chip.getTag() == facet.getSelected().getId()) chip.setChecked(true);
            }
            // A selection opens a facet that has a switch, so the ticked chip can be seen.
            if (control.getVisibility() == VISIBLE) {
                control.setChecked(true);
                items.setVisibility(VISIBLE);
            }
        }
        // The overridden setEnabled also enables the switch and every chip present.
        setEnabled(true);
    }

    /**
     * The ids of the ticked options.
     */
    public List<Integer> getValues() {
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            Chip chip = (Chip) items.getChildAt(i);
            if (chip.isChecked()) values.add((Integer) chip.getTag());
        }
        return values;
    }

    /**
     * Switches the options off and takes back their choice, without telling the listeners.
     */
    public void collapse() {
        control.setChecked(false);
        items.clearCheck();
        // Without a switch the chips stay visible and only their ticks are cleared.
        if (control.getVisibility() == VISIBLE) items.setVisibility(GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        control.setEnabled(enabled);
        // Only the chips already present change here. Chips added later take the state in
        // setItems.
        for (int i = 0; i < items.getChildCount(); i++) items.getChildAt(i).setEnabled(enabled);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnControlClickListener(OnControlClickListener listener) {
        this.controlClickListener = listener;
    }
}
