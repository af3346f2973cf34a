/*
 * Shows the candidate's deficiency details on a tab of the Edit activity, reading everything from
 * the Candidate held by Singleton. Widgets are bound in onCreateView and filled in onResume
 * through loadData, so filling runs after the views exist and again each time the tab comes back.
 * When the candidate has no deficiency ids, the Info placeholder replaces the scroll content and
 * the edit button; otherwise the names, free-text information and report documents are shown.
 * Clicking either the placeholder or the button opens the deficiency editing activity.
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
import com.zaltafen.app.holders.DocumentHolder;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Candidates.Multimedia;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.entities.Candidates.Candidate_Multimedia;

import java.util.ArrayList;
import java.util.List;

public class Deficiencies extends FragmentBase implements View.OnClickListener {

    // <editor-folder desc="PARAMETERS">
    public static Edit parent;
    // </editor-folder desc="PARAMETERS">

    // <editor-folder desc="ATTRIBUTES">
    private NestedScrollView scroll;
    private Info info;
    private LinearLayout lDeficiencies;
    private LinearLayout lInformation;
    private TextView tDeficiencies;
    private TextView tInformation;
    private FloatingActionButton bEdit;
    private LinearLayout llDocuments;
    private LinearLayout llDocumentsList;
    /**
     * Rebuilt from scratch on every loadLaudos call; it holds only the multimedia entries kept as
     * reports.
     */
    private List<Candidate_Multimedia> documents = new ArrayList<Candidate_Multimedia>();
    // </editor-folder>

    // <editor-folder desc="FRAGMENT">
    @Override
    public String getText() {
        return Singleton.getContext().getString(R.string.edit_deficiencies_tab);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // </editor-folder desc="FRAGMENT">

    @Override
    public void onResume() {
        super.onResume();

        // INITIALIZING DATA
        loadData();

        // Hide keyboard
        Utilities.closeKeyBoard();
    }

    // <editor-folder desc="COMPONENTS">
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // INITIALIZE VIEW
        View root = inflater.inflate(R.layout.fragment_edit_deficiencies, container, false);

        // INSTANCE FRAGMENT PARENT
        parent = (Edit) getActivity();

        // INSTANCE VIEW WIDGETS
        info = (Info) root.findViewById(R.id.cEdit_Deficiencies_Info);
        scroll = (NestedScrollView) root.findViewById(R.id.sEdit_Deficiencies_Scroll);
        lDeficiencies = (LinearLayout) root.findViewById(R.id.lEdit_Deficiencies_Deficiencies);
        tDeficiencies = (TextView) root.findViewById(R.id.tEdit_Deficiencies_Deficiencies);
        lInformation = (LinearLayout) root.findViewById(R.id.lEdit_Deficiencies_Information);
        tInformation = (TextView) root.findViewById(R.id.tEdit_Deficiencies_Information);
        llDocuments = (LinearLayout) root.findViewById(R.id.llEdit_Deficiencies_Documents);
        llDocumentsList = (LinearLayout) root.findViewById(R.id.llEdit_Deficiencies_Documents_List);
        bEdit = (FloatingActionButton) root.findViewById(R.id.bEdit_Deficiencies_Edit);

        // EVENTS
        info.setOnClickListener(this);
        bEdit.setOnClickListener(this);

        return root;
    }
    // </editor-folder desc="COMPONENTS">

    // <editor-folder desc="METHODS">
    private void loadData() {
        // Runs on each resume, so every value below is read again and every visibility set again
        // rather than carried over from a previous pass.
        Candidate candidate = Singleton.getCandidate();

        String filter = "";

        List<Integer> deficiencies = candidate.getDeficiencies();
        if (deficiencies.size() > 0) {
            for (int i = 0; i < deficiencies.size(); i++) {
                // Each id is resolved through the Deficiency1 dictionary and its text appended in
                // list order; for ids [3, 7] the result is the first text, a comma and a space,
                // then the second text.
                filter += Singleton.getDictionaries().get(Enums.Dictionaries.Deficiency1, deficiencies.get(i), 0).getText();
                // The separator is added only between entries, so no trailing comma follows the
                // last one.
                if (i < deficiencies.size() - 1) filter += ", ";
            }

            tDeficiencies.setText(filter);

            // The names row can still be hidden with ids present, if every looked-up text was
            // empty.
            lDeficiencies.setVisibility(!TextUtils.isEmpty(filter) ? LinearLayout.VISIBLE : LinearLayout.GONE);

            String information = candidate.getDeficiencyInformation();
            tInformation.setText(information);
            lInformation.setVisibility(!TextUtils.isEmpty(information) ? LinearLayout.VISIBLE : LinearLayout.GONE);

            // All of the candidate's multimedia is passed; loadLaudos filters it down to reports.
            loadLaudos(candidate.getMultimedias());

            info.setVisibility(View.GONE);
            scroll.setVisibility(View.VISIBLE);
            bEdit.setVisibility(View.VISIBLE);
        } else {
            // With no deficiency ids the placeholder is the only visible part, and with the edit
            // button hidden its click is the way into editing.
            info.setVisibility(View.VISIBLE);
            scroll.setVisibility(View.GONE);
            bEdit.setVisibility(View.GONE);
        }
    }

    // </editor-folder desc="METHODS">

    // <editor-folder desc="EVENTS">
    @Override
    public void onClick(View v) {
        // The target is the editing activity of the same simple name in another package, not this
        // fragment; the clicked view is ignored because both listeners lead to the same screen.
        Intent intent = new Intent(parent, com.zaltafen.app.edit.Deficiencies.class);
        // Start the Intent
        startActivity(intent);
    }
    // </editor-folder>

    /**
     * Load laudos (multimedia of type 16) into the documents list
     */
    public void loadLaudos(List<Multimedia> list) {
        // Clearing first keeps repeated resumes from piling up duplicate entries; a null or empty
        // list leaves the collection empty.
        this.documents.clear();
        if (list != null && list.size() > 0) {
            for (Multimedia multimedia : list) {
                // Only entries with type id 16 count as reports here; each is wrapped in a
                // Candidate_Multimedia for its holder.
                if (multimedia.idType == 16) {
                    this.documents.add(new Candidate_Multimedia(multimedia));
                }
            }
        }

        // Previous rows are removed, then one DocumentHolder view is added per kept document.
        llDocumentsList.removeAllViews();
        for (Candidate_Multimedia document : documents) {
            DocumentHolder holder = new DocumentHolder(parent, document, false);
            llDocumentsList.addView(holder);
        }

        // The whole documents section is hidden when no entry matched, for example when every
        // multimedia has a type other than 16.
        llDocuments.setVisibility(documents.size() > 0 ? LinearLayout.VISIBLE : LinearLayout.GONE);
    }

}
