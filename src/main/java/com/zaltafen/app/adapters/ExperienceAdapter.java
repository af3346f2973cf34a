/*
 * Binds each Experience of a GenericList to an ExperienceHolder inflated from holder_experience,
 * using the three-argument AdapterBase constructor.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.holders.ExperienceHolder;
import com.zaltafen.entities.Candidates.Experience;
import com.zaltafen.entities.GenericList;

/**
 * The candidate's work experiences on the edit screen, one row each, without header, ads or
 * footer.
 */
public class ExperienceAdapter extends AdapterBase<GenericList<Experience>> {

    /**
     * Takes AdapterBase's own ItemListener. Binding can therefore pass the listener on without the
     * cast that adapters with their own listener type need.
     */
    public ExperienceAdapter(RecyclerView recycler, GenericList<Experience> items, ItemListener listener) {
        super(recycler, items, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_experience, parent, false);
        return new ExperienceHolder(view);
    }

    /**
     * Hands the holder the experience at this index together with the stored listener, unchanged.
     */
    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ((ExperienceHolder) holder).onBind(items.get(position), listener);
    }
}
