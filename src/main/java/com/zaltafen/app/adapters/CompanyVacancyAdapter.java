/*
 * Lists a company's vacancies below a CompanyHeaderHolder header that is bound to the stored
 * company. Rows are VacancyHolder views inflated from holder_vacancy. Each row is bound with its
 * vacancy, the listener cast to this adapter's interface, a false flag, the row index and the
 * loaded item count. The search criteria and the company are both fixed at construction.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.holders.CompanyHeaderHolder;
import com.zaltafen.app.holders.VacancyHolder;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.entities.Companies.CompanyVacancyList;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

/**
 * Paged list of a company's vacancies for the company detail; its header shows the company with
 * the follow, evaluate and filter actions.
 */
public class CompanyVacancyAdapter extends AdapterBase<CompanyVacancyList> {

    /**
     * Combines VacancyAdapter's row callbacks with the company header callbacks. Both holders
     * receive the listener cast to this type, so the constructor accepts only this interface.
     */
    public interface ItemListener extends VacancyAdapter.ItemListener, CompanyHeaderHolder.ItemListener {
    }

    protected Find find;
    protected CompanyFull company;

    public CompanyVacancyAdapter(RecyclerView recycler, CompanyVacancyList items, Find find, CompanyFull company, ItemListener listener, AdapterBase.PublicityListener publicity) {
        // Unlike the interview and salary variants, this extends AdapterBase directly. Only the
        // publicity listener and two flags go up, both true.
        super(recycler, items, listener, publicity, true, true);

        this.find = find;
        this.company = company;
    }

    @Override
    public String getFooter() {
        return context.getString(R.string.company_detail_vacancies_footer);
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

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_vacancy, parent, false);
        return new VacancyHolder(view);
    }

    /**
     * Each row gets its index and items.count() together, for example index 4 of 20 loaded
     * vacancies, alongside the vacancy and the listener.
     */
    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ((VacancyHolder) holder).onBind(items.get(position), (ItemListener) listener, false, position, items.count());
    }
}
