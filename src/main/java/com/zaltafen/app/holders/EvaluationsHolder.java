/*
 * Shows an average rating as text and as stars inside a view that includes holder_evaluations.
 * Both onBind overloads take the average from their source and pass it to one bind method.
 */
package com.zaltafen.app.holders;

import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.zaltafen.app.R;
import com.zaltafen.entities.Companies.CompanyEvaluation;
import com.zaltafen.models.vacancy.VacancyCompany;
import com.zaltafen.utilities.Texts;

/**
 * Average rating block of an evaluations section. It binds into a section whose layout includes
 * holder_evaluations.
 */
public class EvaluationsHolder {

    private AppCompatTextView average;
    private RatingBar rating;

    public EvaluationsHolder(View view) {
        average = view.findViewById(R.id.tEvaluations_Average);
        rating = view.findViewById(R.id.rEvaluations_Rating);
    }

    public void onBind(CompanyEvaluation evaluation) {
        bind(evaluation.getAverage());
    }

    public void onBind(VacancyCompany.Evaluations evaluations) {
        bind(evaluations.getAverage());
    }

    /**
     * The same float feeds the label and the stars, so both show one value.
     */
    private void bind(float value) {
        average.setText(Texts.decimalFormat(value, 1));
        rating.setRating(value);
    }
}
