/*
 * Shows a CompanyCommentList through EvaluationHolder rows. Each holder gets its comment, the
 * stored listener cast to this adapter's ItemListener, and the extended flag. The caller chooses
 * header and footer. CompanyCommentAdapter turns header, footer and extended all on.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.holders.EvaluationHolder;
import com.zaltafen.entities.Companies.CompanyComment;
import com.zaltafen.entities.Companies.CompanyCommentList;
import com.zaltafen.wswrappers.entities.Companies.FindComment;

/**
 * Paged list of company evaluation comments. Extended rows offer the useful, useless and denounce
 * actions.
 */
public class CommentAdapter extends AdapterBase<CompanyCommentList> {

    /**
     * EvaluationHolder receives this listener at bind time and calls these with the comment of its
     * row. onBindItemHolder casts the AdapterBase listener back to this type, which the
     * constructor already requires.
     */
    public interface ItemListener extends AdapterBase.ItemListener {
        void onClickUseful(CompanyComment item);
        void onClickUseless(CompanyComment item);
        void onClickDenounce(CompanyComment item);
    }

    protected FindComment find;
    /**
     * Passed unchanged to every row when it is bound, so a change only shows on rows bound
     * afterwards.
     */
    protected boolean extended;

    public CommentAdapter(RecyclerView recycler, CompanyCommentList items, FindComment find, ItemListener listener, AdapterBase.PublicityListener publicity, boolean header, boolean footer, boolean extended) {
        super(recycler, items, listener, publicity, header, footer);

        this.find = find;
        this.extended = extended;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_evaluation, parent, false);
        return new EvaluationHolder(view);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ((EvaluationHolder) holder).onBind(items.get(position), (ItemListener) listener, extended);
    }
}
