/*
 * Company list adapter that adds a header row built from the visualized and highlighted counters
 * of the item list. The header holder is inflated here and bound with those two counters plus a
 * period label that getHeader derives from the search filter's period id.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.holders.VisualizationHolder;
import com.zaltafen.entities.Companies.CompanyList;
import com.zaltafen.wswrappers.entities.Candidates.FindVisualization;

public class CompanyVisualizationsAdapter extends CompanyAdapter {

    protected FindVisualization find;

    public CompanyVisualizationsAdapter(RecyclerView recycler, CompanyList items, FindVisualization find, CompanyAdapter.ItemListener listener){
        super(recycler, items, listener);

        this.items = items;
        this.find = find;
        this.listener = listener;
    }

    public RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent){

        View view = LayoutInflater.from(this.context).inflate(R.layout.holder_visualization, parent, false);
        return new VisualizationHolder(view);
    }

    /**
     * The holder must be the one made by onCreateHeaderHolder, because it is cast to
     * VisualizationHolder.
     */
    public void onBindHeaderHolder(final RecyclerView.ViewHolder holder){

        VisualizationHolder visualizationHolder = (VisualizationHolder)holder;
        visualizationHolder.onBind(this.items.getCounters().getVisualized(), this.items.getCounters().getHighlighted(), this.getHeader());
    }

    public String getHeader(){

        // Only 7, 30 and 90 have their own labels, so any other period id, for example 180 or 0,
        // falls through to the six-month text.
        switch(this.find.getIdPeriod()){

            case 7: return this.context.getString(R.string.candidate_premium_visualizations_week);
            case 30: return this.context.getString(R.string.candidate_premium_visualizations_last_month);
            case 90: return this.context.getString(R.string.candidate_premium_visualizations_3month);
            default: return this.context.getString(R.string.candidate_premium_visualizations_6month);
        }
    }
}
