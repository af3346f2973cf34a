/*
 * Shows a company as a numbered row with a send action inside a list, and through the nested
 * Holder as a standalone row without that action. The list row keeps the bound company and
 * listener in fields so that onClick can hand them on. The action button goes to onActionClick,
 * and any other click, which is the row, goes to onItemClick. The nested Holder inflates the same
 * layout, hides the button and wires the row click directly at bind time.
 */
package com.zaltafen.app.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.adapters.CompanyAdapter;
import com.zaltafen.entities.Companies.Company;
import com.zaltafen.utilities.Texts;

/**
 * Numbered company row of the premium lists. In a list the row can send the CV to the company;
 * the standalone Holder is a preview row without that action.
 */
public class CompanyVisualizationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Company item;
    private CompanyAdapter.ItemListener listener;

    private LinearLayout row;
    private AppCompatTextView index;
    private AppCompatTextView name;
    private AppCompatButton action;

    public CompanyVisualizationHolder(View view) {
        super(view);

        row = view.findViewById(R.id.llCompany_Visualization_Row);
        index = view.findViewById(R.id.tCompany_Visualization_Index);
        name = view.findViewById(R.id.tCompany_Visualization_Name);
        action = view.findViewById(R.id.bCompany_Visualization_Action);

        // Both clickable views share this holder, and onClick tells them apart by id.
        row.setOnClickListener(this);
        action.setOnClickListener(this);
    }

    /**
     * The row number is the 0-based position plus one.
     */
    public void onBind(Company item, CompanyAdapter.ItemListener listener, int position) {
        this.item = item;
        this.listener = listener;

        index.setText(Texts.numberFormat(position + 1));
        name.setText(item.getName());
        // Once the CV was sent the action only reports it.
        action.setText(item.isSended() ? R.string.company_visualization_sended : R.string.company_visualization_send);
        // A disabled button delivers no clicks, so onActionClick is not reached again for a
        // company that was already sent.
        action.setEnabled(!item.isSended());
    }

    @Override
    public void onClick(View view) {
        // Without a listener, both the row and the action do nothing.
        if (listener == null)
            return;

        if (view.getId() == R.id.bCompany_Visualization_Action)
            listener.onActionClick(item);
        else
            listener.onItemClick(item);
    }

    public static Holder create(Context context) {
        return new Holder(context);
    }

    public static class Holder extends LinearLayout {

        private LinearLayout row;
        private AppCompatTextView index;
        private AppCompatTextView name;

        public Holder(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.holder_company_visualization, this, true);

            row = findViewById(R.id.llCompany_Visualization_Row);
            index = findViewById(R.id.tCompany_Visualization_Index);
            name = findViewById(R.id.tCompany_Visualization_Name);
            // The layout's send button is hidden once at inflate time, so this row offers only the
            // row click.
            findViewById(R.id.bCompany_Visualization_Action).setVisibility(View.GONE);
        }

        /**
         * The index is shown as given, 1 for the first row.
         */
        public void onBind(final Company item, final CompanyAdapter.ItemListener listener, int index) {
            this.index.setText(Texts.numberFormat(index));
            name.setText(item.getName());
            // The lambda captures this item and listener; binding again replaces the row click
            // with a new one.
            row.setOnClickListener(view -> listener.onItemClick(item));
        }
    }
}
