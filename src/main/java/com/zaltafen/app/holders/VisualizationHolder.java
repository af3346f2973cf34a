/*
 * Holds the views of a statistics card and fills them with a title and two counts. Each count is
 * formatted with a singular or plural string chosen from its value.
 */
package com.zaltafen.app.holders;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.objects.Singleton;

public class VisualizationHolder extends RecyclerView.ViewHolder {

    //<editor-fold desc="DECLARATIONS">

    private CardView statsCardView;
    private TextView tVisualizations_Stats_Title;
    private TextView tVisualizated;
    private TextView tHighlighted;

    //</editor-fold>

    //<editor-fold desc="LIFECYCLE">

    public VisualizationHolder(View view) {
        super(view);
        statsCardView = view.findViewById(R.id.cVisualizations_Stats_Card);
        tVisualizations_Stats_Title = view.findViewById(R.id.tVisualizations_Stats_Title);
        tVisualizated = view.findViewById(R.id.tVisualizations_Stats_Visual);
        tHighlighted = view.findViewById(R.id.tVisualizations_Stats_High);
    }

    //</editor-fold>

    //<editor-fold desc="BINDING">

    public void onBind(int seen, int highlighted, String label) {
        // The card is made visible on every bind, whatever the counts are.
        statsCardView.setVisibility(View.VISIBLE);

        // Only a count of exactly 1 selects the singular string; 0 and 2 both use the plural, and
        // the number is inserted into the chosen string.
        tVisualizated.setText(Singleton.getContext().getString(seen == 1 ? R.string.candidate_premium_visualizations_singular : R.string.candidate_premium_visualizations_plural, seen));
        tHighlighted.setText(Singleton.getContext().getString(highlighted == 1 ? R.string.candidate_premium_visualizations_singular :  R.string.candidate_premium_visualizations_plural, highlighted));
        tVisualizations_Stats_Title.setText(label);
    }

    //</editor-fold>

}
