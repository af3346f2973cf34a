/*
 * Renders one comparative statistic as a standalone view made by create. Each onBind clears the
 * items container and inflates one row per statistic item, setting the bar to the rounded
 * percentage and the text to the percentage with no decimals beside the item's value.
 */
package com.zaltafen.app.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.zaltafen.app.R;
import com.zaltafen.models.vacancy.VacancyComparativeStatistic;
import com.zaltafen.models.vacancy.VacancyComparativeStatisticItem;
import com.zaltafen.utilities.Texts;

/**
 * One applicant statistic of the comparative tab, drawn as a bar per item.
 */
public class StatisticHolder {

    public static Holder create(Context context) {
        return new Holder(context);
    }

    public static class Holder extends LinearLayout {

        private LinearLayout items;

        public Holder(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.holder_statistic, this, true);
            items = findViewById(R.id.llStatistic_Items);
        }

        public void onBind(VacancyComparativeStatistic statistic) {
            // Removing old rows first makes rebinding replace the list rather than extend it; with
            // null items the container is left empty.
            items.removeAllViews();
            if (statistic.getItems() == null) {
                return;
            }
            for (VacancyComparativeStatisticItem item : statistic.getItems()) {
                // Inflated without attaching so the row gets the container's layout params and is
                // added once, below.
                View row = LayoutInflater.from(getContext()).inflate(R.layout.holder_statistic_item, items, false);
                ProgressBar bar = row.findViewById(R.id.pStatistic_Item_Bar);
                AppCompatTextView text = row.findViewById(R.id.tStatistic_Item_Text);
                // Math.round turns the float percentage into the int progress, e.g. 62.5 becomes
                // 63 and 62.4 becomes 62.
                bar.setProgress(Math.round(item.getPercentage()));
                text.setText(getContext().getString(R.string.lists_statistic_item, Texts.decimalFormat(item.getPercentage(), 0), item.getValue()));
                items.addView(row);
            }
        }
    }
}
