/*
 * Specializes CommentAdapter for the company detail, with header, footer and extended rows always
 * on. The header holder gets the list's evaluation, the text from getHeader, and the listener cast
 * to the combined type. That type joins the comment actions with the company header's. The footer
 * is a fixed string.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.holders.CompanyHeaderHolder;
import com.zaltafen.entities.Companies.CompanyCommentList;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.utilities.Texts;
import com.zaltafen.wswrappers.entities.Companies.FindComment;

/**
 * Comment adapter of the company detail: its header shows the company's average rating with the
 * evaluate and filter actions.
 */
public class CompanyCommentAdapter extends CommentAdapter {

    public interface ItemListener extends CommentAdapter.ItemListener, CompanyHeaderHolder.ItemListener {
    }

    protected CompanyFull company;

    public CompanyCommentAdapter(RecyclerView recycler, CompanyCommentList items, FindComment find, CompanyFull company, CompanyCommentAdapter.ItemListener listener, AdapterBase.PublicityListener publicity) {
        // The three trues turn on header, footer and extended, in CommentAdapter's parameter
        // order.
        super(recycler, items, find, listener, publicity, true, true, true);

        this.company = company;
    }

    @Override
    public String getHeader() {
        // The plural form follows the raw total of comments. The formatted total and the company's
        // name fill its two placeholders, so company must be set before the header is drawn.
        return context.getResources().getQuantityString(R.plurals.company_detail_evaluation_total, items.getTotal(), Texts.numberFormat(items.getTotal()), company.getName());
    }

    @Override
    public String getFooter() {
        return context.getString(R.string.company_detail_evaluation_footer);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_company_header, parent, false);
        return new CompanyHeaderHolder(view);
    }

    @Override
    public void onBindHeaderHolder(RecyclerView.ViewHolder holder) {
        ((CompanyHeaderHolder) holder).onBind(items.getEvaluation(), getHeader(), (ItemListener) listener);
    }
}
