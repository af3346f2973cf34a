package com.zaltafen.app.holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.entities.Candidates.Experience;
import com.zaltafen.enumerators.Enums;

/**
 * Row of a work experience: job, company and period. A click on the row reports the experience.
 */
public class ExperienceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Experience item;
    private AdapterBase.ItemListener listener;

    private AppCompatTextView tJob;
    private AppCompatTextView tCompany;
    private AppCompatTextView tPeriod;

    public ExperienceHolder(View view) {
        super(view);

        tJob = view.findViewById(R.id.tExperience_Job);
        tCompany = view.findViewById(R.id.tExperience_Company);
        tPeriod = view.findViewById(R.id.tExperience_Period);

        // The whole row is the click target; there are no separate buttons.
        view.setOnClickListener(this);
    }

    /**
     * Item and listener are replaced on every bind because rows are recycled, so a click reports
     * the experience shown.
     */
    public void onBind(Experience item, AdapterBase.ItemListener listener) {
        this.item = item;
        this.listener = listener;

        tJob.setText(item.getJob());
        tCompany.setText(item.getCompany());
        // An ongoing job has no end date, so the period ends in the present.
        String end = item.isPresent() ? itemView.getContext().getString(R.string.profile_period_present) : item.getEndDate(Enums.DateFormat.Month_Short_Year);
        // The profile_period format takes the begin date first and the end second; both use the
        // short month and year form.
        tPeriod.setText(itemView.getContext().getString(R.string.profile_period, item.getBeginDate(Enums.DateFormat.Month_Short_Year), end));
    }

    @Override
    public void onClick(View view) {
        listener.onItemClick(item);
    }
}
