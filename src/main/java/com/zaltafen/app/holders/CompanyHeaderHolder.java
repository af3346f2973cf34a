/*
 * Fills the header shown above a company detail tab in one of three forms: the company itself, its
 * evaluations or its interviews. The onBind overload that is called chooses the form. Each
 * overload stores the listener that onClick later reaches, then sets the title, the rating, the
 * description and the visibility of the buttons for its form. The evaluation and interview forms
 * share bindActions, so in both the follow button is hidden and the evaluate and filters buttons
 * appear only when a listener is given. Each overload sets the visibility of every view it uses,
 * so a header bound again in another form shows no leftover views.
 */
package com.zaltafen.app.holders;

import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.entities.Companies.CompanyEvaluation;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.entities.Companies.CompanyInterviewEvaluation;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;

/**
 * Header of the company detail tabs. It is inflated from holder_company_header by the adapters,
 * and also bound on the empty-state panel of a tab, whose layout includes the same views.
 */
public class CompanyHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * One callback per button; onClick calls them only while a listener is set.
     */
    public interface ItemListener {
        void onClickFilters();
        void onClickEvaluate();
        void onClickFollow();
    }

    /**
     * Replaced on every onBind; null turns all three buttons into no-ops.
     */
    private ItemListener listener;

    private AppCompatTextView title;
    private AppCompatTextView description;
    private RatingBar rating;
    private AppCompatButton actionFollow;
    private AppCompatButton actionEvaluate;
    private AppCompatButton actionFilters;

    /**
     * All three buttons share this holder as their click listener, so onClick tells them apart by
     * view id.
     */
    public CompanyHeaderHolder(View view) {
        super(view);

        title = view.findViewById(R.id.tCompany_Header_Title);
        description = view.findViewById(R.id.tCompany_Header_Description);
        rating = view.findViewById(R.id.rCompany_Header_Rating);
        actionFollow = view.findViewById(R.id.bCompany_Header_Follow);
        actionEvaluate = view.findViewById(R.id.bCompany_Header_Evaluate);
        actionFilters = view.findViewById(R.id.bCompany_Header_Filters);

        actionFollow.setOnClickListener(this);
        actionEvaluate.setOnClickListener(this);
        actionFilters.setOnClickListener(this);
    }

    /**
     * Company header: its name and the follow and evaluate actions. Filters are offered too.
     */
    public void onBind(CompanyFull company, ItemListener listener) {
        this.listener = listener;

        title.setText(company.getName());
        description.setVisibility(View.GONE);
        rating.setVisibility(View.GONE);
        actionFollow.setText(company.isFollowed() ? R.string.company_detail_actions_followed : R.string.company_detail_actions_follow);
        actionFollow.setVisibility(View.VISIBLE);
        actionEvaluate.setVisibility(View.VISIBLE);
        // Follow and evaluate stay visible even with a null listener, but their clicks then do
        // nothing.
        actionFilters.setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Evaluations header: the average rating and the given title. Without a listener the header
     * has no actions.
     */
    public void onBind(CompanyEvaluation evaluation, String header, ItemListener listener) {
        this.listener = listener;

        title.setText(header);
        // A null evaluation, or one where exist() is false, shows no stars and no average text.
        boolean exist = evaluation != null && evaluation.exist();
        rating.setRating(exist ? evaluation.getAverage() : 0);
        rating.setVisibility(exist ? View.VISIBLE : View.GONE);
        description.setText(exist ? Texts.decimalFormat(evaluation.getAverage(), 1) : "");
        description.setVisibility(exist ? View.VISIBLE : View.GONE);
        bindActions();
    }

    /**
     * Interviews header: the given title and the share of positive experiences with the usual
     * difficulty. Without a listener the header has no actions.
     */
    public void onBind(CompanyInterviewEvaluation evaluation, String header, ItemListener listener) {
        this.listener = listener;

        title.setText(header);
        rating.setVisibility(View.GONE);
        // A total of zero counts as no data and hides the description, just as a null evaluation
        // does.
        boolean exist = evaluation != null && evaluation.getTotal() > 0;
        // The text comes through Singleton.getContext(), with the positive share and the
        // difficulty as the format arguments.
        description.setText(exist ? Singleton.getContext().getString(R.string.company_interview_evaluation_positive, evaluation.getPositive(), evaluation.getDifficulty()) : "");
        description.setVisibility(exist ? View.VISIBLE : View.GONE);
        bindActions();
    }

    /**
     * No onBind resets this label, so it stays until it is set again.
     */
    public void setActionEvaluate(String text) {
        actionEvaluate.setText(text);
    }

    private void bindActions() {
        int visibility = listener != null ? View.VISIBLE : View.GONE;
        actionFollow.setVisibility(View.GONE);
        actionEvaluate.setVisibility(visibility);
        actionFilters.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        if (listener == null)
            return;

        if (view.getId() == R.id.bCompany_Header_Follow)
            listener.onClickFollow();
        else if (view.getId() == R.id.bCompany_Header_Evaluate)
            listener.onClickEvaluate();
        else if (view.getId() == R.id.bCompany_Header_Filters)
            listener.onClickFilters();
    }
}
