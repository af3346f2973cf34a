/*
 * Lists the candidate's knowledge ids on a tab of the Edit activity through a RecyclerView and
 * KnowledgeAdapter. loadData runs at the end of onCreateView and on every resume, wrapping
 * Singleton's getIdKnowledges1 list in a new KnowledgeList and adapter each time. With no ids, the
 * Info placeholder replaces the list and the add button. A row tap opens the knowledge editing
 * activity with the tapped id, and the button or the placeholder opens it without one.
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
import com.zaltafen.app.adapters.KnowledgeAdapter;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Candidates.KnowledgeList;
import com.zaltafen.utilities.Numbers;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;

public class Knowledges extends FragmentBase implements View.OnClickListener, KnowledgeAdapter.ItemListener {

    // <editor-folder desc="CONSTRUCTOR">
    public static Knowledges instance;

    // </editor-folder desc="CONSTRUCTOR">

    // <editor-folder desc="PARAMETERS">
    public static Edit parent;
    // </editor-folder>

    // <editor-folder desc="ATTRIBUTES">
    private RecyclerView recycler;
    private LinearLayoutManager manager;
    private KnowledgeAdapter adapter;
    private KnowledgeList knowledges;
    private Info info;
    private FloatingActionButton button;
    //</editor-folder>

    @Override
    public void onResume() {
        super.onResume();

        // Hide keyboard
        Utilities.closeKeyBoard();

        // Data
        loadData();
    }

    //<editor-folder desc="FRAGMENT">
    @Override
    public String getText() {
        return Singleton.getContext().getString(R.string.edit_knowledges_tab);
    }
    //</editor-folder>

    //<editor-folder desc="COMPONENTS">
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // INITIALIZE VIEW
        View root = inflater.inflate(R.layout.fragment_edit_knowledges, container, false);

        // INSTANCE FRAGMENT PARENT
        parent = (Edit) getActivity();

        // INSTANCE VIEW WIDGETS
        info = (Info) root.findViewById(R.id.cEdit_Knowledges_Info);
        recycler = (RecyclerView) root.findViewById(R.id.rEdit_Knowledges_Recycler);
        button = (FloatingActionButton) root.findViewById(R.id.bEdit_Knowledges_Add);

        // BEGIN RECYCLER
        manager = new LinearLayoutManager(parent);
        // Set up once here; the adapter is attached later in loadData, and only when ids exist.
        recycler.setLayoutManager(manager);

        // EVENTS
        info.setOnClickListener(this);
        button.setOnClickListener(this);

        loadData();

        return root;
    }
    //</editor-folder>

    //<editor-folder desc="METHODS">
    private void loadData() {
        if (Singleton.getCandidate().getIdKnowledges1().size() > 0) {
            // DATA ARRAY
            knowledges = new KnowledgeList(Singleton.getCandidate().getIdKnowledges1());

            // ADAPTER
            adapter = new KnowledgeAdapter(recycler, knowledges, this);
            recycler.setAdapter(adapter);

            info.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
        } else {
            // With zero ids the add button is hidden, so the placeholder click is the only path to
            // the editing screen.
            info.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
            recycler.setVisibility(View.GONE);
        }
    }

    //</editor-folder>

    //<editor-folder desc="EVENTS">
    @Override
    public void onScroll() {

    }

    @Override
    public void onItemClick(Object item) {
        // The row click is recorded with Tracker before the activity starts.
        Tracker.click("CLICK_ROW");
        Intent intent = new Intent(parent, com.zaltafen.app.edit.Knowledges.class);
        // The item's string form is parsed to an int and a null item sends 0, so for an item whose
        // toString is 12 the extra idKnowledge1 carries 12.
        intent.putExtra("idKnowledge1", item == null ? 0 : Numbers.parseInt(item.toString()));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // INTENT
        Intent intent = new Intent(parent, com.zaltafen.app.edit.Knowledges.class);
        // No idKnowledge1 extra is sent here, unlike a row tap.
        startActivity(intent);
    }
    //</editor-folder>
}
