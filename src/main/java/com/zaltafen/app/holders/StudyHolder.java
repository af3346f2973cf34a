package com.zaltafen.app.holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.entities.Candidates.Studie;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;

/**
 * Row of a study: course, level, center and period. A click on the row reports the study.
 */
public class StudyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * These are kept from the last bind, because the click listener is set once in the
     * constructor.
     */
    private Studie item;
    private AdapterBase.ItemListener listener;

    private AppCompatTextView tCourse;
    private AppCompatTextView tLevel;
    private AppCompatTextView tCenter;
    private AppCompatTextView tPeriod;

    public StudyHolder(View view) {
        super(view);

        tCourse = view.findViewById(R.id.tStudy_Course);
        tLevel = view.findViewById(R.id.tStudy_Level);
        tCenter = view.findViewById(R.id.tStudy_Center);
        tPeriod = view.findViewById(R.id.tStudy_Period);

        view.setOnClickListener(this);
    }

    public void onBind(Studie item, AdapterBase.ItemListener listener) {
        this.item = item;
        this.listener = listener;

        // A course picked from the dictionary is looked up under its level; otherwise the free
        // text is shown.
        tCourse.setText(item.getIdStudie2() > 0 ? Singleton.getDictionaries().get(Enums.Dictionaries.Studie2, item.getIdStudie2(), item.getIdStudie1()).getText() : item.getCourse());
        // A level is looked up without a parent key (0).
        tLevel.setText(Singleton.getDictionaries().get(Enums.Dictionaries.Studie1, item.getIdStudie1(), 0).getText());
        tCenter.setText(item.getCenter());
        // A study in progress has no end date, so the period ends in the present.
        String end = item.getFinished() == Enums.Finished.Present.Id() ? itemView.getContext().getString(R.string.profile_period_present) : item.getEndDate(Enums.DateFormat.Month_Short_Year);
        tPeriod.setText(itemView.getContext().getString(R.string.profile_period, item.getBeginDate(Enums.DateFormat.Month_Short_Year), end));
    }

    @Override
    public void onClick(View view) {
        // The listener must not be null, because it is called without a check.
        listener.onItemClick(item);
    }
}
