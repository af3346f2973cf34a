/*
 * Inflates one holder_study row per study. StudyHolder fills the row from the study at the data
 * position and receives the listener unchanged.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.holders.StudyHolder;
import com.zaltafen.entities.Candidates.Studie;
import com.zaltafen.entities.GenericList;

/**
 * The candidate's studies on the edit screen, one row each, without header, ads or footer.
 */
public class StudyAdapter extends AdapterBase<GenericList<Studie>> {

    /**
     * Uses the base constructor that takes no publicity listener.
     */
    public StudyAdapter(RecyclerView recycler, GenericList<Studie> items, ItemListener listener) {
        super(recycler, items, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_study, parent, false);
        return new StudyHolder(view);
    }

    /**
     * The base ItemListener is passed as it stands, since this adapter declares no listener type
     * of its own.
     */
    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ((StudyHolder) holder).onBind(items.get(position), listener);
    }
}
