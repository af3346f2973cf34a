/*
 * Shows an interview report in two ways: as a list row whose action bar depends on the extended
 * flag, and through the nested Holder as a preview. The preview is built from either a
 * CompanyInterview or a VacancyCompanyInterviewItem. The list row keeps the bound report and
 * listener so that onClick can pass the report to the useful, useless or denounce callback that
 * matches the button's id. The preview inflates holder_interview itself, hides the action bar at
 * once and sends both item types into one bind method, which hides the difficulty line when no
 * difficulty is given.
 */
package com.zaltafen.app.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.adapters.InterviewAdapter;
import com.zaltafen.entities.Companies.CompanyInterview;
import com.zaltafen.models.vacancy.VacancyCompanyInterviewItem;

/**
 * Row of an interview report. In the interviews list an extended row offers the useful, useless
 * and denounce actions; the standalone Holder is a preview whose row click goes to the given
 * listener.
 */
public class InterviewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private CompanyInterview item;
    private InterviewAdapter.ItemListener listener;

    private AppCompatTextView job;
    private AppCompatTextView difficulty;
    private AppCompatTextView description;
    private AppCompatTextView date;
    private LinearLayout actions;
    private AppCompatButton useful;
    private AppCompatButton useless;
    private AppCompatButton denounce;

    /**
     * Only the three action buttons are wired; the row has no click handler in the list form.
     */
    public InterviewHolder(View view) {
        super(view);

        job = view.findViewById(R.id.tInterview_Job);
        difficulty = view.findViewById(R.id.tInterview_Difficulty);
        description = view.findViewById(R.id.tInterview_Description);
        date = view.findViewById(R.id.tInterview_Date);
        actions = view.findViewById(R.id.llInterview_Actions);
        useful = view.findViewById(R.id.bInterview_Useful);
        useless = view.findViewById(R.id.bInterview_Useless);
        denounce = view.findViewById(R.id.bInterview_Denounce);

        useful.setOnClickListener(this);
        useless.setOnClickListener(this);
        denounce.setOnClickListener(this);
    }

    public void onBind(CompanyInterview item, InterviewAdapter.ItemListener listener, boolean extended) {
        this.item = item;
        this.listener = listener;

        job.setText(item.getJob());
        difficulty.setText(item.getDifficulty());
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

        if (view.getId() == R.id.bInterview_Useful)
            listener.onClickUseful(item);
        else if (view.getId() == R.id.bInterview_Useless)
            listener.onClickUseless(item);
        else if (view.getId() == R.id.bInterview_Denounce)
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
        private AppCompatTextView job;
        private AppCompatTextView difficulty;
        private AppCompatTextView description;
        private AppCompatTextView date;

        public Holder(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.holder_interview, this, true);

            row = findViewById(R.id.llInterview_Row);
            job = findViewById(R.id.tInterview_Job);
            difficulty = findViewById(R.id.tInterview_Difficulty);
            description = findViewById(R.id.tInterview_Description);
            date = findViewById(R.id.tInterview_Date);
            // The preview never shows the action bar, so its buttons are left unwired.
            findViewById(R.id.llInterview_Actions).setVisibility(View.GONE);
        }

        public void onBind(CompanyInterview item, OnClickListener listener) {
            // A CompanyInterview carries a difficulty, which is shown whenever getDifficulty() is
            // not null.
            bind(item.getJob(), item.getDifficulty(), item.getDescription(), item.getInsertDate(), listener);
        }

        public void onBind(VacancyCompanyInterviewItem item, OnClickListener listener) {
            // The vacancy item has no difficulty, so null is passed and that line is hidden.
            bind(item.getJob(), null, item.getDescription(), item.getInsertDate(), listener);
        }

        private void bind(String job, String difficulty, String description, String date, OnClickListener listener) {
            this.job.setText(job);
            this.difficulty.setText(difficulty);
            this.difficulty.setVisibility(difficulty != null ? View.VISIBLE : View.GONE);
            this.description.setText(description);
            // A preview keeps the text short; the whole report is in the interviews tab.
            this.description.setMaxLines(3);
            this.date.setText(date);
            // The row click goes straight to the caller's listener; the preview keeps no item of
            // its own.
            row.setOnClickListener(listener);
        }
    }
}
