/*
 * Feeds a grid with a CompanyHeaderHolder header bound to the company, followed by
 * MultimediaHolder cells. Each cell is bound with its item, the listener cast to this adapter's
 * interface and a size equal to the RecyclerView's width divided by the column count.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.holders.CompanyHeaderHolder;
import com.zaltafen.app.holders.MultimediaHolder;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.entities.Companies.CompanyMultimediaList;

/**
 * Grid of a company's photos and videos, with the company header above and the loading footer
 * below. Each cell is a square a column wide.
 */
public class MultimediaAdapter extends AdapterBase<CompanyMultimediaList> {

    /**
     * Joins the cell callbacks and the company header callbacks, so both holders can share one
     * listener cast to this type.
     */
    public interface ItemListener extends AdapterBase.ItemListener, CompanyHeaderHolder.ItemListener {
    }

    protected CompanyFull company;
    /**
     * Divides the list width on each bind, so it must be above zero and should match the grid's
     * column count.
     */
    protected int columns;

    public MultimediaAdapter(RecyclerView recycler, CompanyMultimediaList items, CompanyFull company, int columns, ItemListener listener) {
        super(recycler, items, listener, true, true);

        this.company = company;
        this.columns = columns;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_company_header, parent, false);
        return new CompanyHeaderHolder(view);
    }

    @Override
    public void onBindHeaderHolder(RecyclerView.ViewHolder holder) {
        ((CompanyHeaderHolder) holder).onBind(company, (ItemListener) listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_multimedia, parent, false);
        return new MultimediaHolder(view);
    }

    /**
     * The width is read at bind time and is 0 before layout. Integer division drops the remainder:
     * 1080 px over 4 columns gives 270, while 1000 px over 3 gives 333 and leaves 1 px.
     */
    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ((MultimediaHolder) holder).onBind(items.get(position), (ItemListener) listener, recycler.getWidth() / columns);
    }
}
