/*
 * Adapts InterviewAdapter to a company's detail screen. The constructor turns on the header, the
 * footer and the extended rows, and it keeps the company so that the header text can name it. The
 * header row is a CompanyHeaderHolder, bound with the list's evaluation, the text from getHeader
 * and the listener. The interview rows are left to InterviewAdapter.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.holders.CompanyHeaderHolder;
import com.zaltafen.entities.Companies.CompanyInterviewList;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.utilities.Texts;
import com.zaltafen.wswrappers.entities.Companies.FindInterview;

/**
 * Interview adapter of the company detail: its header shows the interview summary with the
 * evaluate and filter actions.
 */
public class CompanyInterviewAdapter extends InterviewAdapter {

    /**
     * Joins the interview row actions and the company header actions, so one listener serves both.
     * onBindHeaderHolder casts the stored listener back to this type.
     */
    public interface ItemListener extends InterviewAdapter.ItemListener, CompanyHeaderHolder.ItemListener {
    }

    protected CompanyFull company;

    public CompanyInterviewAdapter(RecyclerView recycler, CompanyInterviewList items, FindInterview find, CompanyFull company, CompanyInterviewAdapter.ItemListener listener, AdapterBase.PublicityListener publicity) {
        // The three flags reach InterviewAdapter as header, footer and extended, in that order.
        super(recycler, items, find, listener, publicity, true, true, true);

        this.company = company;
    }

    @Override
    public String getHeader() {
        // getQuantityString picks the plural form from the total. The formatted total and the
        // company name then fill the string, so a total of 1 and a total of 12 can read with
        // different wording.
        return context.getResources().getQuantityString(R.plurals.company_detail_interview_total, items.getTotal(), Texts.numberFormat(items.getTotal()), company.getName());
    }

    @Override
    public String getFooter() {
        return context.getString(R.string.company_detail_interview_footer);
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
