/*
 * Fills AdapterBase rows from a CompanyList with CompanyVisualizationHolder. The holder gets the
 * company, the listener cast to this ItemListener, and the row's data index. The header row shows
 * the pluralized total of companies. No PublicityListener is passed to the constructor.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.holders.CompanyVisualizationHolder;
import com.zaltafen.entities.Companies.Company;
import com.zaltafen.entities.Companies.CompanyList;
import com.zaltafen.utilities.Texts;

/**
 * Paged list of companies of the premium screens. Each row can send the candidate's CV to its
 * company.
 */
public class CompanyAdapter extends AdapterBase<CompanyList> {

    public interface ItemListener extends AdapterBase.ItemListener {
        /**
         * Lists that offer no send action leave this empty.
         */
        default void onActionClick(Company item) {
        }
    }

    public CompanyAdapter(RecyclerView recycler, CompanyList items, ItemListener listener) {
        super(recycler, items, listener, true, true);
    }

    @Override
    public String getHeader() {
        // getQuantityString picks the plural form from the raw total, and Texts.numberFormat's
        // text fills the placeholder. So a total of 1 and a total of 25 can take different
        // wording.
        return context.getResources().getQuantityString(R.plurals.company_list_total, items.getTotal(), Texts.numberFormat(items.getTotal()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_company_visualization, parent, false);
        return new CompanyVisualizationHolder(view);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ((CompanyVisualizationHolder) holder).onBind(items.get(position), (ItemListener) listener, position);
    }
}
