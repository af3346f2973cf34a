/*
 * Shows an evaluation comment in two ways: as a list row whose action bar depends on the extended
 * flag, and through the nested Holder as a preview. The preview is built from either a
 * CompanyComment or a VacancyCompanyEvaluationItem. The list row keeps the bound comment and
 * listener so that onClick can pass the comment to the useful, useless or denounce callback that
 * matches the button's id. The preview inflates holder_evaluation itself, hides the action bar at
 * once and sends both item types into one bind method, which hides the job line when no job is
 * given.
 */
package com.zaltafen.app.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.adapters.CommentAdapter;
import com.zaltafen.entities.Companies.CompanyComment;
import com.zaltafen.models.vacancy.VacancyCompanyEvaluationItem;

/**
 * Row of an evaluation comment. In the comments list an extended row offers the useful, useless
 * and denounce actions; the standalone Holder is a preview whose row click goes to the given
 * listener.
 */
public class EvaluationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private CompanyComment item;
    private CommentAdapter.ItemListener listener;

    private AppCompatTextView title;
    private RatingBar rating;
    private AppCompatTextView job;
    private AppCompatTextView description;
    private AppCompatTextView date;
    private LinearLayout actions;
    private AppCompatButton useful;
    private AppCompatButton useless;
    private AppCompatButton denounce;

    /**
     * Only the three action buttons are wired; the row itself has no click handler in the list
     * form.
     */
    public EvaluationHolder(View view) {
        super(view);

        title = view.findViewById(R.id.tEvaluation_Title);
        rating = view.findViewById(R.id.rEvaluation_Rating);
        job = view.findViewById(R.id.tEvaluation_Job);
        description = view.findViewById(R.id.tEvaluation_Description);
        date = view.findViewById(R.id.tEvaluation_Date);
        actions = view.findViewById(R.id.llEvaluation_Actions);
        useful = view.findViewById(R.id.bEvaluation_Useful);
        useless = view.findViewById(R.id.bEvaluation_Useless);
        denounce = view.findViewById(R.id.bEvaluation_Denounce);

        useful.setOnClickListener(this);
        useless.setOnClickListener(this);
        denounce.setOnClickListener(this);
    }

    public void onBind(CompanyComment item, CommentAdapter.ItemListener listener, boolean extended) {
        this.item = item;
        this.listener = listener;

        title.setText(item.getTitle());
        rating.setRating(item.getAverage());
        job.setText(item.getJob());
        description.setText(item.getDescription());
        date.setText(item.getInsertDate());

        // Hit 1 marks the useful vote and 2 the useless one.
        useful.setSelected(item.getHit() == 1);
        // Any other hit, such as 0, leaves both buttons unselected.
        useless.setSelected(item.getHit() == 2);
        // With extended false the bar is gone, so none of the three callbacks can be reached from
        // this row.
        actions.setVisibility(extended ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // A null listener makes every action tap a no-op.
        if (listener == null)
            return;

        if (view.getId() == R.id.bEvaluation_Useful)
            listener.onClickUseful(item);
        else if (view.getId() == R.id.bEvaluation_Useless)
            listener.onClickUseless(item);
        else if (view.getId() == R.id.bEvaluation_Denounce)
            listener.onClickDenounce(item);
    }

    /**
     * Returns a new preview row for the given Context, ready for one of the onBind overloads.
     */
    public static Holder create(Context context) {
        return new Holder(context);
    }

    public static class Holder extends LinearLayout {

        private LinearLayout row;
        private AppCompatTextView title;
        private RatingBar rating;
        private AppCompatTextView job;
        private AppCompatTextView description;
        private AppCompatTextView date;

        public Holder(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.holder_evaluation, this, true);

            row = findViewById(R.id.llEvaluation_Row);
            title = findViewById(R.id.tEvaluation_Title);
            rating = findViewById(R.id.rEvaluation_Rating);
            job = findViewById(R.id.tEvaluation_Job);
            description = findViewById(R.id.tEvaluation_Description);
            date = findViewById(R.id.tEvaluation_Date);
            // The preview never shows the action bar, so the buttons inside it are left unwired.
            findViewById(R.id.llEvaluation_Actions).setVisibility(View.GONE);
        }

        public void onBind(CompanyComment item, OnClickListener listener) {
            // A CompanyComment carries a job, so the job line is shown whenever getJob() is not
            // null.
            bind(item.getTitle(), item.getAverage(), item.getJob(), item.getDescription(), item.getInsertDate(), listener);
        }

        public void onBind(VacancyCompanyEvaluationItem item, OnClickListener listener) {
            // The vacancy item has no job, so null is passed and the job line is hidden.
            bind(item.getTitle(), item.getAverage(), null, item.getDescription(), item.getInsertDate(), listener);
        }

        private void bind(String title, float average, String job, String description, String date, OnClickListener listener) {
            this.title.setText(title);
            this.rating.setRating(average);
            this.job.setText(job);
            this.job.setVisibility(job != null ? View.VISIBLE : View.GONE);
            this.description.setText(description);
            // A preview keeps the text short; the whole comment is in the evaluations tab.
            this.description.setMaxLines(3);
            this.date.setText(date);
            // The row click goes straight to the caller's listener; the preview keeps no item of
            // its own.
            row.setOnClickListener(listener);
        }
    }
}
