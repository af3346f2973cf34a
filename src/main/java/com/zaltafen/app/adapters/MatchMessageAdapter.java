/*
 * Lists VacancyMessage entries. Each row shows the job and an unread badge, and a click anywhere
 * on the row opens the item through the base listener's onItemClick. The constructor passes no
 * publicity listener and gives AdapterBase the flags false and true.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.entities.Messages.VacancyMessage;
import com.zaltafen.entities.Messages.VacancyMessageList;
import com.zaltafen.utilities.Texts;

/**
 * The applications that have a conversation, with the count of unread company messages.
 */
public class MatchMessageAdapter extends AdapterBase<VacancyMessageList> {

    /**
     * Declares nothing beyond AdapterBase.ItemListener, because the rows only call onItemClick.
     */
    public interface ItemListener extends AdapterBase.ItemListener {
    }

    public MatchMessageAdapter(RecyclerView recycler, VacancyMessageList items, ItemListener listener) {
        super(recycler, items, listener, false, true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int type) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_match_message, parent, false);
        return new Holder(layout);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ((Holder) holder).onBind(items.get(position));
    }

    /**
     * Non-static so that onClick can use the adapter's listener field.
     */
    private class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private VacancyMessage item;
        private AppCompatTextView job;
        private AppCompatTextView unread;

        Holder(View layout) {
            super(layout);
            job = layout.findViewById(R.id.tMatch_Message_Job);
            unread = layout.findViewById(R.id.tMatch_Message_Unread);
            layout.findViewById(R.id.llMatch_Message_Row).setOnClickListener(this);
        }

        void onBind(VacancyMessage item) {
            // Stored so that a click on a recycled holder reports the message it currently shows.
            this.item = item;
            job.setText(item.getJob());
            // The count is written even when it is zero, but the next line hides the badge in that
            // case. For example, 0 is hidden and 2 is shown as formatted by Texts.numberFormat.
            unread.setText(Texts.numberFormat(item.getNotRead()));
            unread.setVisibility(item.getNotRead() > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // onItemClick belongs to the base listener, so no cast is needed.
            listener.onItemClick(item);
        }
    }
}
