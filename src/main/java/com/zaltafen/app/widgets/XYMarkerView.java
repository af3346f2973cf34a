/*
 * A chart marker that shows one or two text lines for a highlighted entry, with an arrow image
 * below or above it. The constructor fixes the orientation and line count, refreshContent fills
 * the text from the entry's attached data before the base class redraws, and
 * getOffsetForDrawingAtPoint places the marker relative to the touched point.
 */
package com.zaltafen.app.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.zaltafen.app.R;
import com.zaltafen.entities.Companies.CompanySalaryDetail;
import com.zaltafen.models.vacancy.VacancyCompanySalaryItem;
import com.zaltafen.models.vacancy.VacancyComparativeStatisticItem;
import com.zaltafen.utilities.Texts;

/**
 * Custom implementation of the MarkerView.
 */
public class XYMarkerView extends MarkerView {
    /**
     * Set once in the constructor and read by getOffsetForDrawingAtPoint; true puts the marker
     * above the point.
     */
    private Boolean vertical = true;

    private AppCompatImageView imageUp;
    private TextView line1;
    private TextView line2;
    private AppCompatImageView imageDown;

    public XYMarkerView(Context context){
        this(context, true, false);
    }

    public XYMarkerView(Context context, boolean vertical, boolean oneLine) {
        super(context, R.layout.widget_marker);

        this.vertical = vertical;

        imageUp = findViewById(R.id.widget_marker_up);
        // Vertical mode shows only the down arrow, horizontal only the up arrow, so exactly one
        // arrow is visible.
        imageUp.setVisibility((this.vertical) ? View.GONE : View.VISIBLE);
        line1 = findViewById(R.id.widget_marker_line1);
        line2 = findViewById(R.id.widget_marker_line2);
        line2.setVisibility((oneLine) ? View.GONE : View.VISIBLE);
        imageDown = findViewById(R.id.widget_marker_down);
        imageDown.setVisibility((this.vertical) ? View.VISIBLE: View.GONE);

    }

    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Text is chosen by the runtime type of the entry's data; if none matches, both lines keep
        // their previous text.
        if(e.getData() instanceof CompanySalaryDetail){
            CompanySalaryDetail item = (CompanySalaryDetail)e.getData();
            line1.setText(getContext().getResources().getString(R.string.salaries_chart_marker_range, Texts.numberFormat(item.getMin()), Texts.numberFormat(item.getMax())));
            // The raw count selects the plural form, while the formatted count is the displayed
            // value.
            line2.setText(getContext().getResources().getQuantityString(R.plurals.salaries_chart_marker_count, item.getCount(), Texts.numberFormat(item.getCount())));
        }
        else if(e.getData() instanceof VacancyCompanySalaryItem){
            VacancyCompanySalaryItem item = (VacancyCompanySalaryItem)e.getData();
            line1.setText(getContext().getResources().getString(R.string.salaries_chart_marker_range, Texts.numberFormat(item.getValueMin()), Texts.numberFormat(item.getValueMax())));
            line2.setText(getContext().getResources().getQuantityString(R.plurals.salaries_chart_marker_count, item.getCount(), Texts.numberFormat(item.getCount())));
        }
        else if(e.getData() instanceof VacancyComparativeStatisticItem){
            VacancyComparativeStatisticItem item = (VacancyComparativeStatisticItem)e.getData();
            // Only line1 is set here, so line2 keeps older text unless the marker was built with
            // oneLine.
            line1.setText(getContext().getResources().getString(R.string.vacancy_comparative_statistics_marker, Texts.numberFormat(item.getPercentage()), Texts.numberFormat(item.getValue())));
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        // Vertical centres the marker above the point: width 200 and height 80 give (-100, -80).
        // Horizontal scales the x shift by posX (posX 300 gives -130) and moves down by
        // height/2.3, about 34.8 for height 80.
        return (vertical) ? new MPPointF(-(getWidth() / 2.0f), -getHeight()) : new MPPointF(-(posX / 2) + 20, getHeight() / 2.3f);
    }
}
