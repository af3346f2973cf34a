/*
 * Benefits adapter for a vacancy page whose header and footer both show the benefit total through
 * a single plural string resource.
 */
package com.zaltafen.app.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.entities.Companies.CompanyBenefitList;
import com.zaltafen.entities.Vacancies.VacancyFull;
import com.zaltafen.utilities.Texts;

public class VacancyBenefitsAdapter extends BenefitsAdapter {

    protected VacancyFull vacancy;

    public VacancyBenefitsAdapter(RecyclerView recycler, CompanyBenefitList items, VacancyFull vacancy, BenefitsAdapter.ItemListener listener, AdapterBase.PublicityListener publicityListener){
        super(recycler, items, listener, publicityListener);

        this.vacancy = vacancy;
    }

    public String getHeader(){

        // The total is cast to int only to pick the plural form, while the number shown is
        // formatted from the uncast total.
        return this.context.getResources().getQuantityString(R.plurals.vacancy_detail_benefits_total, (int)this.items.getTotal(), Texts.numberFormat(this.items.getTotal()));
    }

    public String getFooter(){

        // Same text as getHeader, upper-cased for the footer.
        return this.context.getResources().getQuantityString(R.plurals.vacancy_detail_benefits_total, (int)this.items.getTotal(), Texts.numberFormat(this.items.getTotal())).toUpperCase();
    }
}
