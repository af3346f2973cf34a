/*
 * Fills the salary section of a vacancy's company view from one Salaries model. Each bind clears
 * the band container and inflates one band row per item, and every bar shares the same maximum,
 * the total count, so bar lengths compare across bands. The average-salaries link gets the company
 * name and the caller's click listener.
 */
package com.zaltafen.app.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.zaltafen.app.R;
import com.zaltafen.models.vacancy.VacancyCompanySalaryItem;
import com.zaltafen.models.vacancy.VacancyCompany;
import com.zaltafen.utilities.Texts;

/**
 * Salary block of a vacancy's company section: one bar per salary band, sized by its share of the
 * salaries, and a link to the company's average salaries. It binds into a section whose layout
 * includes holder_salaries.
 */
public class SalariesHolder {

    private LinearLayout bands;
    private AppCompatTextView link;

    public SalariesHolder(View view) {
        bands = view.findViewById(R.id.llSalaries_Bands);
        link = view.findViewById(R.id.tSalaries_Average_Link);
    }

    public void onBind(VacancyCompany.Salaries salaries, String company, View.OnClickListener listener) {
        Context context = bands.getContext();

        // Clearing first means a second bind replaces the bands shown instead of adding to them.
        bands.removeAllViews();
        // With no items the band area stays empty, but the link is still bound.
        if (salaries.getItems() != null) {
            for (VacancyCompanySalaryItem item : salaries.getItems()) {
                // Inflated with attachToRoot false so the row takes the container's layout params
                // and is added explicitly below.
                View band = LayoutInflater.from(context).inflate(R.layout.holder_salary_band, bands, false);
                ((AppCompatTextView) band.findViewById(R.id.tSalary_Band_Range)).setText(context.getString(R.string.company_salary_band, Texts.decimalFormat(item.getValueMin()), Texts.decimalFormat(item.getValueMax())));
                ((AppCompatTextView) band.findViewById(R.id.tSalary_Band_Count)).setText(Texts.numberFormat(item.getCount()));
                ProgressBar bar = band.findViewById(R.id.pSalary_Band_Count);
                // The total count is the bar maximum, floored at 1 so a total of 0 never gives a
                // zero maximum; with a total of 40, a band counting 10 fills a quarter of its bar.
                bar.setMax(Math.max(salaries.getCount(), 1));
                bar.setProgress(item.getCount());
                bands.addView(band);
            }
        }

        link.setText(context.getString(R.string.company_salaries_link, company));
        link.setOnClickListener(listener);
    }
}
