/*
 * Binds a CompanyBenefitList to AdapterBase rows. Each data row is inflated from holder_benefit
 * and filled by BenefitsHolder. Ad rows come from the PublicityListener passed in.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.holders.BenefitsHolder;
import com.zaltafen.entities.Companies.CompanyBenefitList;

/**
 * List of the benefits a company offers, with a header and a footer row.
 */
public class BenefitsAdapter extends AdapterBase<CompanyBenefitList> {

    public interface ItemListener extends AdapterBase.ItemListener {
    }

    public BenefitsAdapter(RecyclerView recycler, CompanyBenefitList items, ItemListener listener, AdapterBase.PublicityListener publicity) {
        // The two trailing trues are the header and footer flags, in the order CommentAdapter
        // passes its own. CompanyBenefitsAdapter inherits them and supplies the header holder and
        // footer text.
        super(recycler, items, listener, publicity, true, true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_benefit, parent, false);
        return new BenefitsHolder(view);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ((BenefitsHolder) holder).onBind(items.get(position));
    }
}
