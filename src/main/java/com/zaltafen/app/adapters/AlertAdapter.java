package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.entities.Alerts.AlertSearch;
import com.zaltafen.entities.Alerts.AlertAlertList;

/**
 * The candidate's alerts. Each row has a switch that turns the alert on (status 2) or off; a row
 * swiped sideways is handed to the listener to be deleted.
 */
public class AlertAdapter extends AdapterBase<AlertAlertList> {

    public interface ItemListener extends AdapterBase.ItemListener {
        /**
         * position is the adapter position of the row.
         */
        void onAlertClick(AlertSearch item, int position);

        /**
         * position is the data index of the alert, where an undo puts it back.
         */
        void onSwiped(AlertSearch item, int position);
    }

    public AlertAdapter(RecyclerView recycler, AlertAlertList items, final ItemListener listener, PublicityListener publicity) {
        super(recycler, items, listener, publicity);

        // The swipe reports an adapter position. getItemPosition turns it into an index into
        // items, and that index is what the listener receives, so an undo can reinsert the alert
        // there.
        Adapter.addOnSwipeListener(recycler, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, position -> {
            int index = getItemPosition(position);
            listener.onSwiped(this.items.get(index), index);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int type) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_alert, parent, false);
        return new Holder(layout);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ((Holder) holder).onBind(items.get(position));
    }

    private class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Reset on every bind because holders are recycled; onClick acts on the alert bound last.
         */
        private AlertSearch item;
        private View row;
        private AppCompatTextView title;
        private AppCompatTextView subtitle;
        private SwitchCompat status;

        Holder(View layout) {
            super(layout);
            row = layout.findViewById(R.id.llAlert_Row);
            title = layout.findViewById(R.id.tAlert_Title);
            subtitle = layout.findViewById(R.id.tAlert_Subtitle);
            status = layout.findViewById(R.id.sAlert_Status);
            // The row and the switch share one listener, and onClick tells them apart by view id.
            row.setOnClickListener(this);
            status.setOnClickListener(this);
        }

        void onBind(AlertSearch item) {
            this.item = item;
            title.setText(item.getTitle());
            subtitle.setText(item.getSubtitle());
            // The switch follows the stored status; a tap asks the screen, which changes the
            // status once the server agrees and redraws the row.
            status.setChecked(item.getIdStatus() == 2);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.sAlert_Status) {
                // By the time onClick runs, the tap has already flipped the switch. Resetting it
                // to the stored status keeps it from showing a change the server has not accepted.
                status.setChecked(item.getIdStatus() == 2);
                ((ItemListener) listener).onAlertClick(item, getAdapterPosition());
            } else {
                // Any click outside the switch goes to the base item click.
                listener.onItemClick(item);
            }
        }
    }
}
