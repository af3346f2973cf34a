package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.holders.VacancyHolder;
import com.zaltafen.models.vacancy.VacancyList;
import com.zaltafen.models.vacancy.VacancyListItem;

/**
 * A list of vacancies of the newer API with ads between them. The header shows the search, and
 * with swipe on a row swiped to the right applies to its vacancy. The home office row counts the
 * vacancies held before the home office block and in it.
 */
public class VacancyListAdapter extends Adapter {

    public interface ItemListener extends Adapter.ItemListener {
        void onMatchClick(VacancyListItem item);
        void onSwipe(VacancyListItem item);
    }

    /**
     * Block type of the home office vacancies.
     */
    private static final int HOME_OFFICE = 2;

    private VacancyList items;

    public VacancyListAdapter(RecyclerView recycler, VacancyList items, ItemListener listener, PublicityListener publicity, boolean header, boolean footer) {
        this(recycler, items, listener, publicity, header, footer, false);
    }

    public VacancyListAdapter(RecyclerView recycler, VacancyList items, final ItemListener listener, PublicityListener publicity, boolean header, boolean footer, boolean swipe) {
        // The items are not handed to the base, so this class answers getCount and getIndex
        // itself.
        super(recycler, listener, publicity, header, footer);
        this.items = items;

        if (swipe) {
            Adapter.addOnSwipeListener(recycler, ItemTouchHelper.RIGHT, position -> listener.onSwipe(this.items.getData().get(getItemPosition(position))));
        }
    }

    @Override
    protected int getCount() {
        return items.getData().size();
    }

    @Override
    protected int getIndex() {
        // A negative position from the list is treated as 0.
        return Math.max(items.getPosition(), 0);
    }

    @Override
    public String getHeader() {
        // The header shows the search text as it is.
        return items.getSearch();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_vacancy, parent, false);
        return new VacancyHolder(layout);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // Counted again on every bind over all loaded rows, so the figures follow the data as
        // pages arrive. For example, 30 rows with 8 in the home office block give 22 and 8.
        long homeOffice = 0;
        for (VacancyListItem item : items.getData()) {
            // A null block type counts as not home office. The check comes before the comparison
            // because that comparison unboxes the value.
            if (item.getIdBlockVacancyType() != null && item.getIdBlockVacancyType() == HOME_OFFICE) {
                homeOffice++;
            }
        }
        ((VacancyHolder) holder).onBind(items.getData().get(position), (ItemListener) listener, getCount() - homeOffice, homeOffice);
    }
}
