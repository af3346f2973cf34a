/*
 * Builds a standalone summary row for a company's interview evaluation. create inflates
 * holder_interview_evaluation, and onBind writes the positive share as text and as bar progress,
 * plus the difficulty line.
 */
package com.zaltafen.app.holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.zaltafen.app.R;
import com.zaltafen.entities.Companies.CompanyInterviewEvaluation;

/**
 * Interview summary of the company summary: the share of positive experiences and the usual
 * difficulty.
 */
public class InterviewEvaluationHolder {

    public static Holder create(Context context) {
        return new Holder(context);
    }

    public static class Holder extends LinearLayout {

        private AppCompatTextView positive;
        private ProgressBar bar;
        private AppCompatTextView difficulty;

        public Holder(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.holder_interview_evaluation, this, true);

            positive = findViewById(R.id.tInterview_Evaluation_Positive);
            bar = findViewById(R.id.pInterview_Evaluation_Positive);
            difficulty = findViewById(R.id.tInterview_Evaluation_Difficulty);
        }

        public void onBind(CompanyInterviewEvaluation evaluation) {
            positive.setText(getContext().getString(R.string.company_interviews_positive, evaluation.getPositive()));
            // The same positive value drives both the label and the bar, so they always agree.
            bar.setProgress(evaluation.getPositive());
            difficulty.setText(getContext().getString(R.string.company_interviews_difficulty, evaluation.getDifficulty()));
            // The difficulty text is still set when it is empty, but the line is then hidden, so
            // no label with a blank value shows.
            difficulty.setVisibility(TextUtils.isEmpty(evaluation.getDifficulty()) ? View.GONE : View.VISIBLE);
        }
    }
}
