/*
 * Adapts SalaryAdapter to a company's detail screen. Its full constructor switches on the header,
 * the footer and the extended rows. The header is a CompanyHeaderHolder bound to the stored
 * company and the listener, and the salary rows stay with SalaryAdapter. Unlike the interview
 * variant, it does not override getHeader.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.holders.CompanyHeaderHolder;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.entities.Companies.CompanySalaryList;
import com.zaltafen.wswrappers.entities.Companies.FindSalary;

/**
 * Salary adapter of the company detail: its header shows the company with the follow, evaluate and
 * filter actions.
 */
public class CompanySalaryAdapter extends SalaryAdapter {

    /**
     * Lets a single listener take both the salary row clicks and the header actions. The header
     * binding casts the stored listener to this type.
     */
    public interface ItemListener extends SalaryAdapter.ItemListener, CompanyHeaderHolder.ItemListener {
    }

    protected CompanyFull company;

    public CompanySalaryAdapter(RecyclerView recycler, CompanySalaryList items, FindSalary find, CompanyFull company, CompanySalaryAdapter.ItemListener listener, AdapterBase.PublicityListener publicity) {
        // The flags reach SalaryAdapter as header, footer and extended, all true.
        super(recycler, items, find, listener, publicity, true, true, true);

        this.company = company;
    }

    @Override
    public String getFooter() {
        return context.getString(R.string.company_detail_salary_footer);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_company_header, parent, false);
        return new CompanyHeaderHolder(view);
    }

    @Override
    public void onBindHeaderHolder(RecyclerView.ViewHolder holder) {
        ((CompanyHeaderHolder) holder).onBind(company, (ItemListener) listener);
    }
}
