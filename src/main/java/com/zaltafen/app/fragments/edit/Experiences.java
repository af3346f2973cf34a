/*
 * Lists the candidate's work experiences on a tab of the Edit activity using a RecyclerView and
 * ExperienceAdapter. loadData runs both at the end of onCreateView and in every onResume, building
 * a new adapter over Singleton's experience list each time. An empty list swaps the recycler and
 * the add button for the Info placeholder. Tapping a row opens the experience editing activity
 * with that entry, while the button or the placeholder opens it with no entry.
 */
package com.zaltafen.app.fragments.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zaltafen.app.Edit;
import com.zaltafen.app.R;
import com.zaltafen.app.adapters.ExperienceAdapter;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Candidates.Experience;
import com.zaltafen.entities.GenericList;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;

public class Experiences extends FragmentBase implements View.OnClickListener, ExperienceAdapter.ItemListener {

    // <editor-folder desc="CONSTRUCTOR">
    public static Experiences instance;

    // </editor-folder desc="CONSTRUCTOR">

    // <editor-folder desc="PARAMETERS">
    public static Edit parent;
    // </editor-folder desc="PARAMETERS">

    // <editor-folder desc="ATTRIBUTES">
    private RecyclerView recycler;
    private LinearLayoutManager manager;
    private ExperienceAdapter adapter;
    private GenericList<Experience> experiences;
    private Info info;
    private FloatingActionButton button;

    // </editor-folder>

    @Override
    public void onResume() {
        super.onResume();

        // Hide keyboard
        Utilities.closeKeyBoard();

        // Data
        loadData();
    }

    // <editor-folder desc="FRAGMENT">
    @Override
    public String getText() {
        return Singleton.getContext().getString(R.string.edit_experiences_tab);
    }

    // </editor-folder desc="FRAGMENT">

    // <editor-folder desc="COMPONENTS">
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // INITIALIZE VIEW
        View root = inflater.inflate(R.layout.fragment_edit_experiences, container, false);

        // INSTANCE FRAGMENT PARENT
        parent = (Edit) getActivity();

        // INSTANCE VIEW WIDGETS
        info = (Info) root.findViewById(R.id.cEdit_Experiences_Info);
        recycler = (RecyclerView) root.findViewById(R.id.rEdit_Experiences_Recycler);
        button = (FloatingActionButton) root.findViewById(R.id.bEdit_Experiences_Add);

        // BEGIN RECYCLER
        manager = new LinearLayoutManager(parent);
        // The layout manager is set once here, while the adapter is attached later in loadData and
        // only when experiences exist.
        recycler.setLayoutManager(manager);

        // EVENTS
        info.setOnClickListener(this);
        button.setOnClickListener(this);

        // DATA
        loadData();

        return root;
    }
    // </editor-folder desc="COMPONENTS">

    // <editor-folder desc="METHODS">
    private void loadData() {
        if (Singleton.getCandidate().getExperiences().size() > 0) {
            // A fresh GenericList and adapter replace the previous ones on each call, so edits
            // made in the editing activity appear after resume.
            experiences = new GenericList<Experience>();
            experiences.setList(Singleton.getCandidate().getExperiences());

            // ADAPTER
            adapter = new ExperienceAdapter(recycler, experiences, this);
            recycler.setAdapter(adapter);
            adapter.notifyDataChanged();

            info.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.VISIBLE);
        } else {
            // Without experiences the add button is hidden too, leaving the placeholder click as
            // the way to create the first one.
            info.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
            recycler.setVisibility(View.GONE);
        }
    }

    // </editor-folder desc="METHODS">

    // <editor-folder desc="EVENTS">
    @Override
    public void onScroll() {

    }

    @Override
    public void onItemClick(Object item) {
        Tracker.click("CLICK_ROW");
        Intent intent = new Intent(parent, com.zaltafen.app.edit.Experiences.class);
        // The item arrives as Object and is cast to Experience before being put under the key
        // experience, so the adapter must hand back Experience instances or the cast fails.
        intent.putExtra("experience", (Experience) item);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // INTENT
        Intent intent = new Intent(parent, com.zaltafen.app.edit.Experiences.class);
        // Unlike onItemClick, no experience extra is sent, so the activity receives no entry to
        // edit.
        startActivity(intent);
    }

    // </editor-folder>
}
