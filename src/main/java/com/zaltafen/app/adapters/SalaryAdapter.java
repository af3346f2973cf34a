/*
 * Inflates holder_salary for each row and binds it through SalaryHolder. Each row gets the salary,
 * the listener, the extended flag, the row index, the loaded count and a fixed action label
 * resource. The short constructor sets no publicity listener, no header, a footer and no extended
 * rows. Subclasses use the long constructor to switch these on.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.holders.SalaryHolder;
import com.zaltafen.entities.Companies.CompanySalaryList;
import com.zaltafen.wswrappers.entities.Companies.FindSalary;

/**
 * Paged list of average salaries, by job at a company or by company for a job. Extended rows also
 * compare each salary with the national average.
 */
public class SalaryAdapter extends AdapterBase<CompanySalaryList> {

    /**
     * Adds nothing to AdapterBase.ItemListener. It gives salary lists their own type, which
     * binding casts to and subclasses extend.
     */
    public interface ItemListener extends AdapterBase.ItemListener {
    }

    protected FindSalary find;
    protected boolean extended;

    public SalaryAdapter(RecyclerView recycler, CompanySalaryList items, FindSalary find, ItemListener listener) {
        // Delegates with publicity null, header false, footer true and extended false.
        this(recycler, items, find, listener, null, false, true, false);
    }

    public SalaryAdapter(RecyclerView recycler, CompanySalaryList items, FindSalary find, ItemListener listener, AdapterBase.PublicityListener publicity, boolean header, boolean footer, boolean extended) {
        super(recycler, items, listener, publicity, header, footer);

        this.find = find;
        this.extended = extended;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_salary, parent, false);
        return new SalaryHolder(view);
    }

    /**
     * Every row receives the same company_detail_salary_action label, along with its index and the
     * loaded count, for example 2 of 15.
     */
    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ((SalaryHolder) holder).onBind(items.get(position), (ItemListener) listener, extended, position, items.count(), R.string.company_detail_salary_action);
    }
}
