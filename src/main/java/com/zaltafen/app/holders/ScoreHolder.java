/*
 * Displays one competence score as a view built in code: the constructor inflates the row into
 * itself, and fillView writes the name, the number and the bar, then tints both the number and the
 * bar with one colour chosen by the score's group.
 */
package com.zaltafen.app.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.zaltafen.app.R;
import com.zaltafen.entities.Competences.Score;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.utilities.Texts;

/**
 * Row of a competence result: its name and score, coloured by the group it falls in.
 */
public class ScoreHolder extends LinearLayout {

    private AppCompatTextView name;
    private AppCompatTextView value;
    private ProgressBar bar;

    public ScoreHolder(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.holder_score, this, true);

        name = findViewById(R.id.tScore_Name);
        value = findViewById(R.id.tScore_Value);
        bar = findViewById(R.id.pScore_Bar);
    }

    public void fillView(Score score, Enums.CompetenceScore type) {
        name.setText(score.getName());
        value.setText(Texts.numberFormat(score.getScore()));
        // The raw score is used as progress directly, so it is read against whatever maximum the
        // bar's layout sets.
        bar.setProgress(score.getScore());

        int color;
        // Distinctive, Auxiliary and Lower have their own colours; every other group falls to the
        // challenge colour through default.
        switch (type) {
            case Distinctive: color = R.color.company_score_distinctive; break;
            case Auxiliary: color = R.color.company_score_auxiliary; break;
            case Lower: color = R.color.company_score_lower; break;
            default: color = R.color.company_score_challenge; break;
        }
        value.setTextColor(ContextCompat.getColor(getContext(), color));
        // The same colour resource is read as a state list so the bar's tint matches the number's
        // text colour.
        bar.setProgressTintList(ContextCompat.getColorStateList(getContext(), color));
    }
}
