/*
 * Draws each Message from one of two layouts chosen by view type. getItemViewType marks the
 * candidate's own messages as TYPE_ITEM2. onCreateItemHolder then inflates the candidate layout
 * for that type and the company layout for any other. Both layouts use the same text and date ids,
 * so one Holder binds either.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.entities.Messages.Message;
import com.zaltafen.entities.Messages.MessageList;

/**
 * The messages of one conversation, newest first, for a reversed list. The candidate's messages
 * are drawn on the right and the company's on the left.
 */
public class MessageAdapter extends AdapterBase<MessageList> {

    public interface ItemListener extends AdapterBase.ItemListener {
    }

    public MessageAdapter(RecyclerView recycler, MessageList items, ItemListener listener) {
        super(recycler, items, listener, false, true);
    }

    /**
     * Asks the base type first, so rows that are not items keep whatever type AdapterBase gives
     * them. Only TYPE_ITEM1 rows are checked, after getItemPosition has turned the adapter
     * position into an index into items.
     */
    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // The candidate's own messages use the second item type.
        if (type == TYPE_ITEM1 && items.get(getItemPosition(position)).isCandidate()) {
            return TYPE_ITEM2;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int type) {
        // Any type other than TYPE_ITEM2 that reaches here gets the company layout.
        View layout = LayoutInflater.from(parent.getContext()).inflate(type == TYPE_ITEM2 ? R.layout.holder_message_candidate : R.layout.holder_message_company, parent, false);
        return new Holder(layout);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ((Holder) holder).onBind(items.get(position));
    }

    /**
     * Static because it reads nothing from the adapter; it only fills the text and date views.
     */
    private static class Holder extends RecyclerView.ViewHolder {

        private AppCompatTextView text;
        private AppCompatTextView date;

        Holder(View layout) {
            super(layout);
            text = layout.findViewById(R.id.tMessage_Text);
            date = layout.findViewById(R.id.tMessage_Date);
        }

        void onBind(Message item) {
            text.setText(item.getText());
            // The insert date is shown as the entity returns it, with no formatting here.
            date.setText(item.getInsertDate());
        }
    }
}
