/*
 * Binds company benefits in two forms that share one row layout. The RecyclerView holder shows the
 * name and a formatted percentage. The nested LinearLayout holder shows only the name of a
 * vacancy's benefit, and its percentage view is hidden once when the holder is built.
 */
package com.zaltafen.app.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.entities.Companies.CompanyBenefit;
import com.zaltafen.models.vacancy.VacancyCompanyBenefit;

/**
 * Row of a company benefit. In the benefits list it also shows the share of employees who report
 * it.
 */
public class BenefitsHolder extends RecyclerView.ViewHolder {

    private AppCompatTextView name;
    private AppCompatTextView percentage;

    public BenefitsHolder(View view) {
        super(view);

        name = view.findViewById(R.id.tBenefit_Name);
        percentage = view.findViewById(R.id.tBenefit_Percentage);
    }

    public void onBind(CompanyBenefit item) {
        name.setText(item.getName());
        // The percentage is passed as an argument to the company_benefit_percentage format string.
        percentage.setText(itemView.getContext().getString(R.string.company_benefit_percentage, item.getPercentage()));
        // Set explicitly because the same layout is also used by Holder, which hides this view.
        percentage.setVisibility(View.VISIBLE);
    }

    public static Holder create(Context context) {
        return new Holder(context);
    }

    public static class Holder extends LinearLayout {

        private AppCompatTextView name;

        public Holder(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.holder_benefit, this, true);

            name = findViewById(R.id.tBenefit_Name);
            // Hidden once here, since onBind never touches the percentage view.
            findViewById(R.id.tBenefit_Percentage).setVisibility(View.GONE);
        }

        public void onBind(VacancyCompanyBenefit item) {
            name.setText(item.getName());
        }
    }
}
