package com.zaltafen.app.holders;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.zaltafen.app.R;
import com.zaltafen.models.vacancy.VacancyCompany;

/**
 * Summary block of an interviews section: the share of positive experiences. It binds into a
 * section whose layout includes holder_interviews.
 */
public class InterviewsHolder {

    private AppCompatTextView positive;
    private ProgressBar bar;

    /**
     * The view is the section root; the ids must come from the holder_interviews layout it
     * includes.
     */
    public InterviewsHolder(View view) {
        positive = view.findViewById(R.id.tInterviews_Positive);
        bar = view.findViewById(R.id.pInterviews_Positive);
    }

    public void onBind(VacancyCompany.Interviews interviews) {
        positive.setText(positive.getContext().getString(R.string.company_interviews_positive, interviews.getPositive()));
        // The same positive value feeds the text and the bar, so the bar's max in the layout sets
        // its scale.
        bar.setProgress(interviews.getPositive());
    }
}
