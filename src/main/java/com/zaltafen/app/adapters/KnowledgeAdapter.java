/*
 * Binds each entry of a KnowledgeList to a KnowledgeHolder inflated from holder_knowledge, passing
 * the base listener straight through.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.holders.KnowledgeHolder;
import com.zaltafen.entities.Candidates.KnowledgeList;

/**
 * The candidate's knowledges on the edit screen: one row per first-level id, without header, ads
 * or footer.
 */
public class KnowledgeAdapter extends AdapterBase<KnowledgeList> {

    /**
     * Has no listener interface of its own. AdapterBase.ItemListener is enough, so binding needs
     * no cast.
     */
    public KnowledgeAdapter(RecyclerView recycler, KnowledgeList items, ItemListener listener) {
        super(recycler, items, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_knowledge, parent, false);
        return new KnowledgeHolder(view);
    }

    /**
     * The holder receives the knowledge entry at this index and the stored listener as given.
     */
    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ((KnowledgeHolder) holder).onBind(items.get(position), listener);
    }
}
