/*
 * Builds standalone job rows for the salaries home through create. Each Holder keeps the Type
 * given at creation and uses it on every bind to choose between the job's average salary and its
 * count of salaries; the tapped job goes to the ItemListener passed in onBind.
 */
package com.zaltafen.app.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.zaltafen.app.R;
import com.zaltafen.models.salary.Job;
import com.zaltafen.utilities.Texts;

/**
 * Job row of the salaries home: the number of salaries reported or the highest average salary,
 * depending on the ranking.
 */
public class SalaryJobHolder {

    /**
     * Only MaxSalaryJob switches the detail to the salary; MostPopular shows the count.
     */
    public enum Type { MostPopular, MaxSalaryJob }

    public interface ItemListener {
        void onClickJob(Job job);
    }

    public static Holder create(Context context, Type type) {
        return new Holder(context, type);
    }

    public static class Holder extends LinearLayout {

        private Type type;

        private LinearLayout row;
        private AppCompatTextView name;
        private AppCompatTextView detail;

        public Holder(Context context, Type type) {
            super(context);
            this.type = type;
            LayoutInflater.from(context).inflate(R.layout.holder_salary_job, this, true);

            row = findViewById(R.id.llSalary_Job_Row);
            name = findViewById(R.id.tSalary_Job_Name);
            detail = findViewById(R.id.tSalary_Job_Detail);
        }

        public void onBind(final Job item, final ItemListener listener) {
            name.setText(item.getName());
            // The count text uses plural resources keyed on the count, so 1 and 12 can read
            // differently, while the number itself is formatted by Texts.numberFormat.
            detail.setText(type == Type.MaxSalaryJob
                    ? getContext().getString(R.string.company_salary_value, Texts.decimalFormat(item.getSalary()))
                    : getResources().getQuantityString(R.plurals.company_salary_count, item.getCount(), Texts.numberFormat(item.getCount())));
            // Rebinding replaces the listener, so the captured item is always the one last bound.
            row.setOnClickListener(view -> listener.onClickJob(item));
        }
    }
}
