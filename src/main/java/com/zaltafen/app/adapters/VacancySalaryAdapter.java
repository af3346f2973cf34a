/*
 * Salary adapter for a vacancy page that words its header and footer around the average's sample
 * count and the vacancy's company, and binds each salary row with an action label used on vacancy
 * pages. Rows are bound only for positions inside the item list, and the footer button routes taps
 * through onClick to the listener's onClickFooter.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.holders.FooterHolder;
import com.zaltafen.app.holders.SalaryHolder;
import com.zaltafen.entities.Companies.CompanySalaryList;
import com.zaltafen.entities.Vacancies.VacancyFull;
import com.zaltafen.utilities.Texts;
import com.zaltafen.wswrappers.entities.Companies.FindSalary;

public class VacancySalaryAdapter extends SalaryAdapter  implements View.OnClickListener {

    public interface ItemListener extends SalaryAdapter.ItemListener{

        void onClickFooter(View view);
    }

    protected VacancyFull vacancy;
    protected VacancySalaryAdapter.ItemListener listener;

    public VacancySalaryAdapter(RecyclerView recycler, CompanySalaryList items, FindSalary find, VacancyFull vacancy, VacancySalaryAdapter.ItemListener listener, AdapterBase.PublicityListener publicityListener){
        super(recycler, items, find, listener, publicityListener, true, true, true);

        this.vacancy = vacancy;
        this.listener = listener;
    }

    public String getHeader(){

        // Unlike the other vacancy adapters, the count here is the average's count, already an
        // int, rather than the list total.
        return this.context.getResources().getQuantityString(R.plurals.vacancy_detail_salary_total, this.items.getAverage().getCount(), Texts.numberFormat(this.items.getAverage().getCount()), this.vacancy.getCompany());
    }

    public String getFooter(){

        // The argument order differs from getHeader: the company comes first, then the formatted
        // count.
        return this.context.getString(R.string.vacancy_detail_salary_footer, this.vacancy.getCompany(),  Texts.numberFormat(this.items.getAverage().getCount())).toUpperCase();
    }

    public void onBindItemHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Positions at or beyond the item count are skipped: with 3 items, positions 0 to 2 are
        // bound and position 3 does nothing here.
        if(position < this.items.count()) {

            SalaryHolder salaryHolder = (SalaryHolder) holder;
            // Passes the extended flag, the row index and the row count, plus the action text
            // resource used on vacancy pages.
            salaryHolder.onBind(this.items.get(position), this.listener, this.extended, position, this.items.count(), R.string.company_detail_salary_action);
        }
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

        if(this.listener != null)
            this.listener.onClickFooter(view);
    }
}
