package com.zaltafen.app.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.adapters.SalaryAdapter;
import com.zaltafen.entities.Companies.CompanySalary;
import com.zaltafen.utilities.Texts;

/**
 * Row of an average salary: the job or company name, the salary and how many salaries it comes
 * from. Extended rows also compare it with the national average.
 */
public class SalaryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private CompanySalary item;
    private SalaryAdapter.ItemListener listener;

    private LinearLayout row;
    private AppCompatTextView name;
    private AppCompatTextView value;
    private AppCompatTextView count;
    private AppCompatTextView percentage;
    private AppCompatTextView action;

    /**
     * The click listener is set once here because a recycled holder keeps it; onBind swaps in the
     * current item and listener, so a click always reports the row shown now.
     */
    public SalaryHolder(View view) {
        super(view);

        row = view.findViewById(R.id.llSalary_Row);
        name = view.findViewById(R.id.tSalary_Name);
        value = view.findViewById(R.id.tSalary_Value);
        count = view.findViewById(R.id.tSalary_Count);
        percentage = view.findViewById(R.id.tSalary_Percentage);
        action = view.findViewById(R.id.tSalary_Action);

        row.setOnClickListener(this);
    }

    /**
     * The first row gets extra space on top and the last one at the bottom, so the list sits apart
     * from its header and footer.
     */
    public void onBind(CompanySalary item, SalaryAdapter.ItemListener listener, boolean extended, int position, int total, int actionText) {
        this.item = item;
        this.listener = listener;

        bind(row, name, value, count, percentage, item, extended);
        action.setText(actionText);

        // The left padding is read because this method never changes it, so rebinding a recycled
        // row does not halve the vertical padding again.
        int padding = row.getPaddingLeft();
        // With a left padding of 16, the first row gets 16 on top and 8 below, middle rows get 8
        // and 8, and the last row gets 8 and 16. A single row (total 1) gets 16 on both sides.
        row.setPadding(padding, position == 0 ? padding : padding / 2, padding, position == total - 1 ? padding : padding / 2);
    }

    @Override
    public void onClick(View view) {
        // Without a listener the click is ignored.
        if (listener != null)
            listener.onItemClick(item);
    }

    private static void bind(LinearLayout row, AppCompatTextView name, AppCompatTextView value, AppCompatTextView count, AppCompatTextView percentage, CompanySalary item, boolean extended) {
        Context context = row.getContext();
        name.setText(item.getName());
        value.setText(context.getString(R.string.company_salary_value, Texts.decimalFormat(item.getSalary())));
        // The count is used twice: once to pick the plural form and once, formatted, as the shown
        // number.
        count.setText(context.getResources().getQuantityString(R.plurals.company_salary_count, item.getCount(), Texts.numberFormat(item.getCount())));
        // A positive percentage is above the national average and a negative one below it.
        percentage.setText(context.getString(item.getPercentage() >= 0 ? R.string.company_salary_percentage_above : R.string.company_salary_percentage_below, Math.abs(item.getPercentage())));
        percentage.setVisibility(extended ? View.VISIBLE : View.GONE);
    }

    public static Holder create(Context context) {
        return new Holder(context);
    }

    /**
     * Standalone row for use outside a RecyclerView. It has no click handling, and its action
     * label is hidden.
     */
    public static class Holder extends LinearLayout {

        private LinearLayout row;
        private AppCompatTextView name;
        private AppCompatTextView value;
        private AppCompatTextView count;
        private AppCompatTextView percentage;

        public Holder(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.holder_salary, this, true);

            row = findViewById(R.id.llSalary_Row);
            name = findViewById(R.id.tSalary_Name);
            value = findViewById(R.id.tSalary_Value);
            count = findViewById(R.id.tSalary_Count);
            percentage = findViewById(R.id.tSalary_Percentage);
            findViewById(R.id.tSalary_Action).setVisibility(View.GONE);
        }

        /**
         * Rows after the first of the size shown are separated by a divider line.
         */
        public void onBind(CompanySalary item, int index, int size) {
            // This row is never extended, so the percentage stays hidden.
            bind(row, name, value, count, percentage, item, false);
            findViewById(R.id.vSalary_Divider).setVisibility(index > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
