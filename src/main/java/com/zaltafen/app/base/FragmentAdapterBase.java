package com.zaltafen.app.base;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager adapter over a list of items, one page each. The widgets ViewPager in circular mode
 * wraps the list with new pages made by getNewItem.
 */
public abstract class FragmentAdapterBase<T> extends FragmentStatePagerAdapter {

    protected List<T> items;

    public FragmentAdapterBase(FragmentManager manager, List<T> items) {
        // Only the visible page is resumed; the pages beside it stay started.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.items = items;
    }
    /**
     * A new item equal to the one at position, to be shown as a separate page.
     */
    public abstract T getNewItem(int position);
    @Override
    public int getCount() {
        return items.size();
    }
    public List<T> getItems() {
        return items;
    }
    public void setItems(List<T> items) {
        // The list is kept by reference. Later changes made to it from outside also need
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }
}
