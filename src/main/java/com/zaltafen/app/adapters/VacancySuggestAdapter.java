/*
 * Keeps VacancyAdapter's rows, header and optional swipe, and replaces only the footer. The footer
 * becomes a SuggestFooterHolder wired to the listener's onFooterClick.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.holders.SuggestFooterHolder;
import com.zaltafen.entities.Vacancies.VacancyList;

/**
 * The vacancies suggested to the candidate. Its footer is a button that opens the search.
 */
public class VacancySuggestAdapter extends VacancyAdapter {

    /**
     * Adds the footer click to the vacancy actions the parent listener already has.
     */
    public interface ItemListener extends VacancyAdapter.ItemListener {
        void onFooterClick(View view);
    }

    /**
     * Public and forwards swipe to the parent's protected constructor, so this adapter may enable
     * swiping.
     */
    public VacancySuggestAdapter(RecyclerView recycler, VacancyList items, ItemListener listener, PublicityListener publicity, boolean header, boolean footer, boolean swipe) {
        super(recycler, items, listener, publicity, header, footer, swipe);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterHolder(ViewGroup parent) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_suggest_footer, parent, false);
        // The constructor accepts only this ItemListener, so the cast of the stored listener
        // holds.
        return new SuggestFooterHolder(layout, (ItemListener) listener);
    }

    @Override
    public void onBindFooterHolder(RecyclerView.ViewHolder holder) {
        // The footer's text and button are fixed.
    }
}
