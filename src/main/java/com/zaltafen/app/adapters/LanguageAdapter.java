package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.holders.LanguageHolder;
import com.zaltafen.entities.Candidates.Language;
import com.zaltafen.entities.Candidates.LanguageList;

/**
 * The candidate's languages on the edit screen, one row each, without header, ads or footer. A
 * row whose language has a test also offers to take it.
 */
public class LanguageAdapter extends AdapterBase<LanguageList> {

    /**
     * Rows whose language has a test report a tap on that test here, next to the base listener's
     * item clicks.
     */
    public interface ItemListener extends AdapterBase.ItemListener {
        void onTestClick(Language item);
    }

    /**
     * Takes this adapter's own ItemListener so that the cast in onBindItemHolder always holds.
     */
    public LanguageAdapter(RecyclerView recycler, LanguageList items, ItemListener listener) {
        super(recycler, items, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int type) {
        // The row is inflated against the parent so its layout params apply, but RecyclerView
        // attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_language, parent, false);
        return new LanguageHolder(view);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // The constructor only accepts this adapter's ItemListener, so the cast holds.
        ((LanguageHolder) holder).onBind(items.get(position), (ItemListener) listener);
    }
}
