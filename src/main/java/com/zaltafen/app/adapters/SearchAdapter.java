package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.holders.SearchHolder;
import com.zaltafen.entities.Alerts.AlertSearch;
import com.zaltafen.entities.Alerts.AlertSearchList;

/**
 * The saved searches, with ads between them. A row swiped sideways is handed to the listener to
 * be deleted.
 */
public class SearchAdapter extends AdapterBase<AlertSearchList> {

    public interface ItemListener extends AdapterBase.ItemListener {
        /**
         * position is the data index of the search, where an undo puts it back.
         */
        void onSwiped(AlertSearch item, int position);

        /**
         * Tap on the bell of a row; position is its adapter position. Screens that do not turn
         * searches into alerts leave it alone.
         */
        default void onAlertClick(AlertSearch item, int position) {
        }
    }

    public SearchAdapter(RecyclerView recycler, AlertSearchList items, final ItemListener listener, PublicityListener publicity) {
        super(recycler, items, listener, publicity);

        // Swipes go both ways. The adapter position is mapped to the data index, which is where an
        // undo puts the search back.
        Adapter.addOnSwipeListener(recycler, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, position -> {
            int index = getItemPosition(position);
            listener.onSwiped(this.items.get(index), index);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int type) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_search, parent, false);
        return new SearchHolder(layout);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ((SearchHolder) holder).onBind(items.get(position), (ItemListener) listener);
    }
}
