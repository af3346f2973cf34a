/*
 * Lists the candidate's languages on a tab of the Edit activity with a RecyclerView and
 * LanguageAdapter, rebuilding the adapter from Singleton's language list at the end of
 * onCreateView and on every resume. An empty list shows the Info placeholder instead of the list
 * and the add button. Row taps open the language editing activity with the tapped Language, and
 * the button or the placeholder opens it empty. A test tap goes either to the tests screen or to
 * the premium promo, depending on the candidate's premium flag.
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
import com.zaltafen.app.adapters.LanguageAdapter;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.premium.Promo;
import com.zaltafen.app.tests.List;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Candidates.Language;
import com.zaltafen.entities.Candidates.LanguageList;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;

public class Languages extends FragmentBase implements View.OnClickListener, LanguageAdapter.ItemListener {

    // <editor-folder desc="CONSTRUCTOR">
    public static Languages instance;

    // </editor-folder desc="CONSTRUCTOR">

    // <editor-folder desc="PARAMETERS">
    public static Edit parent;
    // </editor-folder>

    // <editor-folder desc="ATTRIBUTES">
    private RecyclerView recycler;
    private LinearLayoutManager manager;
    private LanguageAdapter adapter;
    private LanguageList languages;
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
        return Singleton.getContext().getString(R.string.edit_languages_tab);
    }

    // </editor-folder desc="FRAGMENT">

    // <editor-folder desc="COMPONENTS">
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // INITIALIZE VIEW
        View root = inflater.inflate(R.layout.fragment_edit_languages, container, false);

        // INSTANCE FRAGMENT PARENT
        parent = (Edit) getActivity();

        // INSTANCE VIEW WIDGETS
        info = (Info) root.findViewById(R.id.cEdit_Languages_Info);
        recycler = (RecyclerView) root.findViewById(R.id.rEdit_Languages_Recycler);
        button = (FloatingActionButton) root.findViewById(R.id.bEdit_Languages_Add);

        // BEGIN RECYCLER
        manager = new LinearLayoutManager(parent);
        recycler.setLayoutManager(manager);

        // EVENTS
        info.setOnClickListener(this);
        button.setOnClickListener(this);

        loadData();

        return root;
    }
    // </editor-folder desc="COMPONENTS">

    // <editor-folder desc="METHODS">
    private void loadData() {
        if (Singleton.getCandidate().getLanguages().size() > 0) {
            // DATA ARRAY
            languages = new LanguageList(Singleton.getCandidate().getLanguages());

            // ADAPTER
            adapter = new LanguageAdapter(recycler, languages, this);
            recycler.setAdapter(adapter);

            info.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
        } else {
            info.setVisibility(View.VISIBLE);
            // With no languages only the placeholder is shown, and the add button is hidden.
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
        Intent intent = new Intent(parent, com.zaltafen.app.edit.Languages.class);
        // The Object item is cast to Language and sent under the key language; a row of any other
        // type would fail the cast.
        intent.putExtra("language", (Language) item);
        startActivity(intent);
    }

    /**
     * Test click: opens the tests for premium candidates, otherwise the premium promo
     */
    @Override
    public void onTestClick(Language item) {
        // The premium flag is read from Singleton at click time, so a change to it takes effect on
        // the next tap without reloading the list.
        if (Singleton.getCandidate().isPremium()) {
            // Intent
            Intent intent = new Intent(parent, List.class);
            intent.putExtra("idtest", item.getIdTest());
            startActivity(intent);
        } else {
            // INTENT
            Intent intent = new Intent(parent, Promo.class);
            // Non-premium candidates go to Promo with a seller id from Enums.Seller, this app's
            // activity name as referrer and tab 3, all as given here.
            intent.putExtra("idseller", Enums.Seller.Edit_Languages_Test.Id());
            intent.putExtra("referrer", Config.APP_ACTIVITY_NAME);
            intent.putExtra("tab", 3);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // INTENT
        Intent intent = new Intent(parent, com.zaltafen.app.edit.Languages.class);
        // Only the editing activity is opened, with no language extra, for both the add button and
        // the placeholder.
        startActivity(intent);
    }
    // </editor-folder>
}
