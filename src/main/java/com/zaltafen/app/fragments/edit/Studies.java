/*
 * Lists the current candidate's studies through a StudyAdapter, or shows an info panel when there
 * are none, reloading from Singleton.getCandidate() whenever the fragment resumes. Tapping a row
 * opens the studies editor with that study in the "studie" extra. The info panel and the add
 * button open the same editor with no extra.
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
import com.zaltafen.app.adapters.StudyAdapter;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Candidates.Studie;
import com.zaltafen.entities.GenericList;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;

public class Studies extends FragmentBase implements View.OnClickListener, StudyAdapter.ItemListener {
    private GenericList<Studie> studies;

    private Info info;
    private RecyclerView recycler;
    private FloatingActionButton button;
    private LinearLayoutManager manager;
    private StudyAdapter adapter;

    public static Studies instance;
    /**
     * Static and shared across instances. It is set in onCreateView and used as the context of
     * every Intent this fragment starts.
     */
    public static Edit parent;

    @Override
    public void onResume() {
        super.onResume();
        Utilities.closeKeyBoard();
        loadData();
    }

    @Override
    public String getText() {
        return Singleton.getContext().getString(R.string.edit_studies_tab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_studies, container, false);
        parent = (Edit) getActivity();

        info = view.findViewById(R.id.cEdit_Studies_Info);
        recycler = view.findViewById(R.id.rEdit_Studies_Recycler);
        button = view.findViewById(R.id.bEdit_Studies_Add);

        // The layout manager is attached once here; loadData only swaps the adapter.
        manager = new LinearLayoutManager(parent);
        recycler.setLayoutManager(manager);

        info.setOnClickListener(this);
        button.setOnClickListener(this);

        loadData();
        return view;
    }

    private void loadData() {
        if (Singleton.getCandidate().getStudies().size() > 0) {
            // A new list and a new adapter are built on every load instead of notifying the old
            // one, so the rows always follow the candidate's current studies.
            studies = new GenericList<>();
            studies.setList(Singleton.getCandidate().getStudies());
            adapter = new StudyAdapter(recycler, studies, this);
            recycler.setAdapter(adapter);

            info.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.VISIBLE);
        } else {
            // When empty, the previous adapter stays attached but the recycler is hidden.
            info.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
            recycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(Object o) {
        // The adapter is expected to hand back a Studie; any other object fails this cast.
        Studie study = (Studie) o;
        Tracker.click("CLICK_ROW");
        Intent intent = new Intent(parent, com.zaltafen.app.edit.Studies.class);
        intent.putExtra("studie", study);
        startActivity(intent);
    }

    @Override
    public void onScroll() {
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(parent, com.zaltafen.app.edit.Studies.class);
        startActivity(intent);
    }
}
