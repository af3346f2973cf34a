/*
 * Shows a VacancyList through AdapterBase, one holder_vacancy row per vacancy. The header and
 * footer texts are built from the list's total. Row actions reach the listener through
 * VacancyHolder, which receives the listener cast to this ItemListener. With swipe on, a right
 * swipe turns the adapter position into a data index with getItemPosition and passes that vacancy
 * to onSwipe. The public constructor leaves swipe off, so only subclasses can turn it on, through
 * the protected constructor.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.holders.VacancyHolder;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.entities.Vacancies.VacancyList;
import com.zaltafen.utilities.Texts;

/**
 * A paged list of vacancies with ads between them. The header counts the vacancies found, and
 * with swipe on a row swiped to the right applies to its vacancy.
 */
public class VacancyAdapter extends AdapterBase<VacancyList> {

    /**
     * Binding casts the stored listener to this interface, so screens must pass one that
     * implements it.
     */
    public interface ItemListener extends AdapterBase.ItemListener {
        void onMatchClick(Vacancy vacancy);
        void onSwipe(Vacancy vacancy);
    }

    public VacancyAdapter(RecyclerView recycler, VacancyList items, ItemListener listener, PublicityListener publicity, boolean header, boolean footer) {
        this(recycler, items, listener, publicity, header, footer, false);
    }

    /**
     * Protected, so that subclasses decide whether rows can be swiped.
     */
    protected VacancyAdapter(RecyclerView recycler, VacancyList items, final ItemListener listener, PublicityListener publicity, boolean header, boolean footer, boolean swipe) {
        super(recycler, items, listener, publicity, header, footer);

        if (swipe) {
            // The swiped adapter position is converted to an index into items before get.
            Adapter.addOnSwipeListener(recycler, ItemTouchHelper.RIGHT, position -> listener.onSwipe(this.items.get(getItemPosition(position))));
        }
    }

    @Override
    public String getHeader() {
        // Reads getTotal() and not count(). The total picks the plural form, and
        // Texts.numberFormat gives the number shown in it.
        return context.getResources().getQuantityString(R.plurals.lists_vacancy_header, items.getTotal(), Texts.numberFormat(items.getTotal()));
    }

    @Override
    public String getFooter() {
        // Uses the same total as the header, with a different plural resource.
        return context.getResources().getQuantityString(R.plurals.vacancies_list_footer, items.getTotal(), Texts.numberFormat(items.getTotal()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int type) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_vacancy, parent, false);
        return new VacancyHolder(layout);
    }

    /**
     * Here position is already the data index. It is passed on together with the count, as in
     * TestAdapter.
     */
    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows are compact: company as subtitle, distance in the location and the apply action.
        ((VacancyHolder) holder).onBind(items.get(position), (ItemListener) listener, true, position, items.count());
    }
}
