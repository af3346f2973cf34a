/*
 * Comment adapter for a vacancy page that adds a company-style header, carrying the evaluation and
 * a count summary, and a footer button. The footer holder is bound with this adapter as its click
 * handler, so a tap goes through onClick to the listener's onClickFooter. The same listener is
 * also handed to the parent constructor for item events.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.holders.CompanyHeaderHolder;
import com.zaltafen.app.holders.FooterHolder;
import com.zaltafen.entities.Companies.CompanyCommentList;
import com.zaltafen.entities.Vacancies.VacancyFull;
import com.zaltafen.utilities.Texts;
import com.zaltafen.wswrappers.entities.Companies.FindComment;

public class VacancyCommentAdapter extends CommentAdapter implements View.OnClickListener{

    public interface ItemListener extends CommentAdapter.ItemListener{

        void onClickFooter(View view);
    }

    protected VacancyFull vacancy;
    /**
     * Kept as the narrower interface so that onClick can call onClickFooter. It is assigned after
     * super returns, so it is still null while the parent constructor runs.
     */
    protected VacancyCommentAdapter.ItemListener listener;

    public VacancyCommentAdapter(RecyclerView recycler, CompanyCommentList items, FindComment find, VacancyFull vacancy, VacancyCommentAdapter.ItemListener listener, AdapterBase.PublicityListener publicityListener){
        super(recycler, items, find, listener, publicityListener, true, true, true);

        this.vacancy = vacancy;
        this.listener = listener;
    }

    public String getHeader(){

        // The plural form is chosen by the total cast to int, and the arguments are the formatted
        // total and the filter's toString text.
        return this.context.getResources().getQuantityString(R.plurals.vacancy_detail_evaluation_total, (int)this.items.getTotal(), Texts.numberFormat(this.items.getTotal()), this.find.toString());
    }

    public String getFooter(){

        // Uses a separate footer string that holds the formatted total, then upper-cases the
        // result.
        return this.context.getString(R.string.vacancy_detail_evaluation_footer, Texts.numberFormat(this.items.getTotal())).toUpperCase();
    }

    public RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent){

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_company_header, parent, false);
        return new CompanyHeaderHolder(view);
    }

    public void onBindHeaderHolder(final RecyclerView.ViewHolder holder) {

        CompanyHeaderHolder vacancyFullHolder = (CompanyHeaderHolder) holder;
        vacancyFullHolder.onBind(this.items.getEvaluation(), getHeader(), null);
    }

    public RecyclerView.ViewHolder onCreateFooterHolder(ViewGroup parent){

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_footer_button, parent, false);
        return new FooterHolder(view);
    }

    public void onBindFooterHolder(final RecyclerView.ViewHolder holder){

        FooterHolder footerHolder = (FooterHolder)holder;
        footerHolder.bind(this.getFooter(), this);
    }

    @Override
    public void onClick(View view){

        // With no listener, footer taps are ignored.
        if(this.listener != null)
            this.listener.onClickFooter(view);
    }
}
