/*
 * Builds standalone brand rows for the salaries home through create, one Holder per brand. The
 * Type fixed at creation decides for every later bind whether the detail line shows the brand's
 * average salary or how many salaries it has. The logo, name and click are bound the same way for
 * both types.
 */
package com.zaltafen.app.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.zaltafen.app.R;
import com.zaltafen.models.salary.Brand;
import com.zaltafen.utilities.Images;
import com.zaltafen.utilities.Texts;

/**
 * Brand row of the salaries home: the highest average salary or the number of salaries reported,
 * depending on the ranking.
 */
public class SalaryBrandHolder {

    /**
     * Chosen once per Holder at creation; onBind reads it to pick the detail text.
     */
    public enum Type { MaxSalary, MostPopular }

    /**
     * Receives the brand of the row that was tapped.
     */
    public interface ItemListener {
        void onClickItem(Brand brand);
    }

    public static Holder create(Context context, Type type) {
        return new Holder(context, type);
    }

    public static class Holder extends LinearLayout {

        private Type type;

        private LinearLayout row;
        private AppCompatImageView logo;
        private AppCompatTextView name;
        private AppCompatTextView detail;

        public Holder(Context context, Type type) {
            super(context);
            this.type = type;
            LayoutInflater.from(context).inflate(R.layout.holder_salary_brand, this, true);

            row = findViewById(R.id.llSalary_Brand_Row);
            logo = findViewById(R.id.iSalary_Brand_Logo);
            name = findViewById(R.id.tSalary_Brand_Name);
            detail = findViewById(R.id.tSalary_Brand_Detail);
        }

        public void onBind(final Brand item, final ItemListener listener) {
            name.setText(item.getName());
            Images.create(item.getLogo()).onView(logo).onEmpty(View.INVISIBLE).show();
            // MaxSalary shows the formatted salary; the other type shows the count, whose plural
            // form is picked by the count itself, e.g. 1 takes the singular text and 25 the
            // plural.
            detail.setText(type == Type.MaxSalary
                    ? getContext().getString(R.string.company_salary_value, Texts.decimalFormat(item.getSalary()))
                    : getResources().getQuantityString(R.plurals.company_salary_count, item.getCount(), Texts.numberFormat(item.getCount())));
            // Each bind sets a new lambda capturing this bind's item, so a rebound row reports its
            // current brand.
            row.setOnClickListener(view -> listener.onClickItem(item));
        }
    }
}
