/*
 * Shows the items of an untyped list in holder_test rows. TestHolder receives each item together
 * with the listener, the item's data position and the list's count.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.holders.TestHolder;
import com.zaltafen.entities.GenericList;

/**
 * The candidate's skill tests and the competence evaluation, one row each.
 */
public class TestAdapter extends AdapterBase<GenericList<Object>> {

    /**
     * The item arrives as a plain Object, the element type the list holds.
     */
    public interface ItemListener extends AdapterBase.ItemListener {
        void onDownloadPdf(Object item);
    }

    /**
     * onBindItemHolder casts the stored listener back to this ItemListener, so the type checked
     * here is the one it relies on.
     */
    public TestAdapter(RecyclerView recycler, GenericList<Object> items, ItemListener listener) {
        super(recycler, items, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int type) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_test, parent, false);
        return new TestHolder(layout);
    }

    /**
     * The holder gets the row's data position and items.count(); for the last of three items these
     * are 2 and 3.
     */
    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ((TestHolder) holder).onBind(items.get(position), (ItemListener) listener, position, items.count());
    }
}
