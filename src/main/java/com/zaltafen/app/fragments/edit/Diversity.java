/*
 * Shows the candidate's gender identity, race and sexual orientation on a tab of the Edit
 * activity. Views are bound in onCreateView and filled by loadData on every resume, which turns
 * each stored id into text through Singleton's dictionaries. If none of the three ids is above
 * zero, the Info placeholder is shown instead of the content and the edit button. Both the
 * placeholder and the button open the diversity editing activity.
 */
package com.zaltafen.app.fragments.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zaltafen.app.Edit;
import com.zaltafen.app.R;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Dictionaries.Dictionary;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Utilities;

public class Diversity extends FragmentBase implements View.OnClickListener {

    // <editor-folder desc="PARAMETERS">
    public static Edit parent;
    private Boolean register = false;
    // </editor-folder desc="PARAMETERS">

    // <editor-folder desc="ATTRIBUTES">
    private NestedScrollView scroll;
    private Info info;
    private FloatingActionButton bEdit;
    private TextView tGender;
    private LinearLayout llGender;
    private TextView tRace;
    private LinearLayout llRace;
    private TextView tSexual;
    private LinearLayout llSexual;
    /**
     * Fetched once when the fragment object is created, so loadData reads that same Candidate
     * object on every resume, including any changes made to it.
     */
    Candidate candidate = Singleton.getCandidate();
    // </editor-folder>

    @Override
    public void onResume() {
        // The view is filled only here, which also refreshes it after returning from the editing
        // activity.
        super.onResume();

        // Hide keyboard
        Utilities.closeKeyBoard();

        // Load data (dictionaries)
        loadData();
    }

    @Override
    public String getText() {
        return Singleton.getContext().getString(R.string.edit_diversity_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // INITIALIZE VIEW
        View root = inflater.inflate(R.layout.fragment_edit_diversity, container, false);

        // INSTANCE FRAGMENT PARENT
        parent = (Edit) getActivity();

        // INSTANCE VIEW WIDGETS
        scroll = (NestedScrollView) root.findViewById(R.id.sEdit_Diversity_Scroll);
        info = (Info) root.findViewById(R.id.cEdit_Diversity_Info);
        tGender = (TextView) root.findViewById(R.id.tEdit_Diversity_GenderIdentity);
        llGender = (LinearLayout) root.findViewById(R.id.llEdit_Diversity_Gender);
        tRace = (TextView) root.findViewById(R.id.tEdit_Diversity_Race);
        llRace = (LinearLayout) root.findViewById(R.id.llEdit_Diversity_Race);
        tSexual = (TextView) root.findViewById(R.id.tEdit_Diversity_SexualOrientation);
        llSexual = (LinearLayout) root.findViewById(R.id.llEdit_Diversity_Orientation);
        bEdit = (FloatingActionButton) root.findViewById(R.id.bEdit_Diversity_Edit);

        // EVENTS
        bEdit.setOnClickListener(this);
        info.setOnClickListener(this);

        return root;
    }

    //<editor-folder desc="METHODS">
    private void loadData() {
        // Show the data only if at least one diversity field is filled
        if (candidate.getIdGenderIdentity() > 0 || candidate.getIdRace() > 0 || candidate.getIdSexualOrientation() > 0) {
            // All three lookups run once any id is above zero, even for fields still at zero; for
            // gender 2, race 0 and orientation 0 the block is entered and each row below decides
            // its own visibility.
            final Dictionary gender = Singleton.getDictionaries().get(Enums.Dictionaries.GenderIdentity, candidate.getIdGenderIdentity(), 0);
            final Dictionary race = Singleton.getDictionaries().get(Enums.Dictionaries.Race, candidate.getIdRace(), 0);
            final Dictionary sexual = Singleton.getDictionaries().get(Enums.Dictionaries.SexualOrientation, candidate.getIdSexualOrientation(), 0);

            tGender.setText(gender.getText());
            // Each row is shown only when its looked-up text is non-empty, so unfilled fields
            // disappear one by one instead of hiding the whole section.
            llGender.setVisibility(!TextUtils.isEmpty(gender.getText()) ? LinearLayout.VISIBLE : LinearLayout.GONE);

            tRace.setText(race.getText());
            llRace.setVisibility(!TextUtils.isEmpty(race.getText()) ? LinearLayout.VISIBLE : LinearLayout.GONE);

            tSexual.setText(sexual.getText());
            llSexual.setVisibility(!TextUtils.isEmpty(sexual.getText()) ? LinearLayout.VISIBLE : LinearLayout.GONE);

            info.setVisibility(View.GONE);
            bEdit.setVisibility(View.VISIBLE);
            scroll.setVisibility(View.VISIBLE);
        } else {
            // With all three ids at zero or below, only the placeholder stays visible; its click
            // still leads to the editing screen.
            info.setVisibility(View.VISIBLE);
            bEdit.setVisibility(View.GONE);
            scroll.setVisibility(View.GONE);
        }
    }

    //</editor-folder>

    //<editor-folder desc="EVENTS">
    @Override
    public void onClick(View v) {
        // Intent
        Intent intent = new Intent(parent, com.zaltafen.app.edit.Diversity.class);
        // Both the edit button and the placeholder reach this handler; the target is the editing
        // activity of the same simple name, and no extras are passed.
        startActivity(intent);
    }
    //</editor-folder>
}
