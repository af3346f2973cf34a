/*
 * Merges two item sources for a list: positions the subclass marks as placed come from its placed
 * methods, and the others are mapped to the app's adapter through getOriginalPosition. getCount
 * first gives the app's count to setOriginalCount, then returns the adjusted count. Subclasses
 * call initialize so that changes in either source notify this adapter's observers.
 */
package com.privito.sdk.banner;

import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter that shows the app's adapter with placed items (ads) between its items.
 */
public abstract class AdapterWrapper extends BaseAdapter {

    @NonNull
    private final BaseAdapter adapter;

    protected AdapterWrapper(@NonNull BaseAdapter adapter) {
        this.adapter = adapter;
    }

    /** Follows the changes of the app's adapter and of the placed items. */
    protected void initialize() {
        // One observer relays changes from both sources to this adapter's own observers.
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };
        adapter.registerDataSetObserver(observer);
        registerPlacedDataSetObserver(observer);
    }

    public abstract void registerPlacedDataSetObserver(@NonNull DataSetObserver observer);

    public abstract void setOriginalCount(int count);

    public abstract int getAdjustedCount();

    public abstract int getOriginalPosition(int position);

    public abstract boolean isPlacedPosition(int position);

    @Nullable
    public abstract Object getPlacedItem(int position);

    public abstract long getPlacedItemId(int position);

    @Nullable
    public abstract View getPlacedView(int position, @Nullable View convertView, @Nullable ViewGroup parent);

    public abstract void onBindView(@NonNull View view, int position);

    public abstract boolean isViewInstantiated(@Nullable View convertView);

    public abstract int getPlacedItemViewType();

    public abstract int getPlacedViewTypeCount();

    @Override
    public int getCount() {
        // The subclass is told the app's current count on each call, before it works out the
        // adjusted total.
        setOriginalCount(adapter.getCount());
        return getAdjustedCount();
    }

    @Override
    public Object getItem(int position) {
        // Placed positions never reach the app's adapter; other positions are translated first.
        return isPlacedPosition(position) ? getPlacedItem(position) : adapter.getItem(getOriginalPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return isPlacedPosition(position) ? getPlacedItemId(position) : adapter.getItemId(getOriginalPosition(position));
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        // Placed view types come after the app's: with 2 app types and 1 placed type the count is
        // 3.
        return adapter.getViewTypeCount() + getPlacedViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // getPlacedItemViewType counts from 1: with 2 app types and a placed type of 1, placed
        // rows get type 2, the last valid index.
        return isPlacedPosition(position)
                ? adapter.getViewTypeCount() + getPlacedItemViewType() - 1
                : adapter.getItemViewType(getOriginalPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        if (isPlacedPosition(position)) {
            // A recycled view is reused for a placed row only when isViewInstantiated accepts it,
            // and such a view is withheld from the app's adapter, so neither side is handed the
            // other's view.
            view = getPlacedView(position, isViewInstantiated(convertView) ? convertView : null, parent);
        } else {
            view = adapter.getView(getOriginalPosition(position), isViewInstantiated(convertView) ? null : convertView, parent);
        }
        if (view != null) {
            // Both kinds of row pass through onBindView with the adjusted position.
            onBindView(view, position);
        }
        return view;
    }
}
