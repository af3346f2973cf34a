/*
 * Extends BenefitsAdapter for the company detail. The header row is a CompanyHeaderHolder bound to
 * the stored CompanyFull and to the listener. The footer text gives the pluralized number of
 * benefits. The listener type joins the benefit callbacks with those of the company header, so one
 * object serves both kinds of row.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.holders.CompanyHeaderHolder;
import com.zaltafen.entities.Companies.CompanyBenefitList;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.utilities.Texts;

/**
 * Benefits adapter of the company detail: its header shows the company with the follow and
 * evaluate actions.
 */
public class CompanyBenefitsAdapter extends BenefitsAdapter {

    public interface ItemListener extends BenefitsAdapter.ItemListener, CompanyHeaderHolder.ItemListener {
    }

    protected CompanyFull company;

    public CompanyBenefitsAdapter(RecyclerView recycler, CompanyBenefitList items, CompanyFull company, CompanyBenefitsAdapter.ItemListener listener, AdapterBase.PublicityListener publicity) {
        super(recycler, items, listener, publicity);

        this.company = company;
    }

    @Override
    public String getFooter() {
        // The plural form is chosen by the raw total, and the formatted total fills its
        // placeholder.
        return context.getResources().getQuantityString(R.plurals.vacancy_detail_benefits_total, items.getTotal(), Texts.numberFormat(items.getTotal()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_company_header, parent, false);
        return new CompanyHeaderHolder(view);
    }

    /**
     * The stored listener is cast back to the combined type the constructor required, which gives
     * the header holder the company actions.
     */
    @Override
    public void onBindHeaderHolder(RecyclerView.ViewHolder holder) {
        ((CompanyHeaderHolder) holder).onBind(company, (ItemListener) listener);
    }
}
