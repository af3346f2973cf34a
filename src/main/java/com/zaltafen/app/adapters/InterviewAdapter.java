/*
 * Inflates holder_interview for each row and binds it through InterviewHolder with the interview,
 * the listener and the extended flag. The constructor forwards the publicity, header and footer
 * settings to AdapterBase. It keeps the search criteria and the extended flag in protected fields
 * that subclasses such as CompanyInterviewAdapter share.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.holders.InterviewHolder;
import com.zaltafen.entities.Companies.CompanyInterview;
import com.zaltafen.entities.Companies.CompanyInterviewList;
import com.zaltafen.wswrappers.entities.Companies.FindInterview;

/**
 * Paged list of company interview reports. Extended rows offer the useful, useless and denounce
 * actions.
 */
public class InterviewAdapter extends AdapterBase<CompanyInterviewList> {

    /**
     * Callbacks handed to each InterviewHolder. Each one receives the interview whose action was
     * used. A listener passed to the constructor must implement all three.
     */
    public interface ItemListener extends AdapterBase.ItemListener {
        void onClickUseful(CompanyInterview item);
        void onClickUseless(CompanyInterview item);
        void onClickDenounce(CompanyInterview item);
    }

    protected FindInterview find;
    /**
     * Passed unchanged to every row on bind. CompanyInterviewAdapter sets it to true.
     */
    protected boolean extended;

    public InterviewAdapter(RecyclerView recycler, CompanyInterviewList items, FindInterview find, ItemListener listener, AdapterBase.PublicityListener publicity, boolean header, boolean footer, boolean extended) {
        super(recycler, items, listener, publicity, header, footer);

        this.find = find;
        this.extended = extended;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_interview, parent, false);
        return new InterviewHolder(view);
    }

    /**
     * The stored listener is cast back to this adapter's ItemListener. The cast holds because the
     * constructor accepts only that type or a subtype.
     */
    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ((InterviewHolder) holder).onBind(items.get(position), (ItemListener) listener, extended);
    }
}
