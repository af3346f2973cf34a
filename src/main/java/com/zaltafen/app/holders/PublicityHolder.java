package com.zaltafen.app.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.adapters.Adapter;
import com.zaltafen.app.widgets.Publicity;

/**
 * Ad row of a list. The ad widget loads the slot of the screen's ad arrays given by position; the
 * page tells the copies of one slot on different pages apart.
 */
public class PublicityHolder extends RecyclerView.ViewHolder {

    private Publicity publicity;

    public PublicityHolder(View row) {
        super(row);
        publicity = row.findViewById(R.id.cHolder_Publicity);
    }

    /**
     * The page goes into the element field and the position into position, so copies of one slot
     * on different pages differ.
     */
    public void bind(Adapter.PublicityListener listener, int page, int position) {
        Publicity.Attributes attributes = new Publicity.Attributes();
        attributes.element = page;
        attributes.position = position;
        attributes.publicity = listener;
        publicity.load(attributes);
    }
}
