/*
 * Edits the candidate's knowledge for one level-1 category: the spinner picks the category and the
 * check group picks its level-2 items. Saving rebuilds the candidate's whole knowledge list and
 * sends it in one update request. The list keeps every entry from other categories and replaces
 * this category's entries with the checked ones. Deleting sends the same list without this
 * category. On success the cached candidate in Singleton is updated and saved and the screen
 * closes. Each button is disabled while its request runs and is enabled again on failure.
 */
package com.zaltafen.app.edit;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.widgets.CheckGroup;
import com.zaltafen.app.widgets.Spinner;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Candidates.Knowledge;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCandidates;

import java.util.ArrayList;
import java.util.List;

public class Knowledges extends ActivityToolbar implements View.OnClickListener, IAsyncTaskHelper<Candidate> {
    public static Knowledges instance;

    private Spinner sKnowledge1;
    private CheckGroup cKnowledge2;

    private TextView tSave;
    private TextView tDelete;

    /**
     * Read from the "register" extra. When true, the header layout is added and the save button
     * reads "next" instead of "save".
     */
    private Boolean register = false;
    /**
     * The category being edited, from the "idKnowledge1" extra; 0 means a new entry.
     */
    private int idKnowledge1;

    //region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setAccess(Enums.Accessibility.Private);

        instance = this;

        loadPrevious();
        loadLayout();
        loadData();
    }
    //endregion

    //region Initialize
    private void loadPrevious() {
        register = getIntent().getBooleanExtra("register", false);
        idKnowledge1 = getIntent().getIntExtra("idKnowledge1", 0);
    }

    private void loadLayout() {
        int header = register ? R.layout.activity_header : 0;
        super.setContentView(R.layout.activity_edit_knowledges, header, R.layout.activity_footer);

        sKnowledge1 = (Spinner) findViewById(R.id.sEdit_Knowledge1);
        cKnowledge2 = (CheckGroup) findViewById(R.id.cEdit_Knowledge2);

        tSave = (TextView) findViewById(R.id.tFooter_Apply);
        tDelete = (TextView) findViewById(R.id.tFooter_Cancel);

        tSave.setOnClickListener(this);
        tDelete.setOnClickListener(this);
    }

    private void loadData() {
        boolean isNew = idKnowledge1 == 0;

        // Excluir as opções que não necessitam
        List<Integer> excludes = new ArrayList<Integer>();
        // Every category the candidate already has is excluded except the one being edited, so the
        // spinner cannot pick a duplicate. For example, with saved categories 3, 5, 7 and editing
        // 5, the exclude list is [3, 7]; for a new entry (0) all three are excluded.
        for (Integer id : Singleton.getCandidate().getIdKnowledges1())
            if (!id.equals(idKnowledge1))
                excludes.add(id);
        int[] exclude = new int[excludes.size()];
        for (int i = 0; i < excludes.size(); i++)
            exclude[i] = excludes.get(i);

        // Obter os conhecimentos do 2-nível
        List<Integer> valuesTemp = Singleton.getCandidate().getIdKnowledges2(idKnowledge1);
        int[] values = new int[valuesTemp.size()];
        for (int i = 0; i < valuesTemp.size(); i++)
            values[i] = valuesTemp.get(i);

        // Dropdown
        sKnowledge1.setValue(idKnowledge1);
        sKnowledge1.setExcludes(exclude);
        // isNew is passed so the spinner's editability depends on whether this is a new entry.
        sKnowledge1.setEnableWithDefaultValue(isNew, idKnowledge1);

        //CheckGroup
        cKnowledge2.setValues(values);

        // Buttons
        tDelete.setText(R.string.delete);
        // Only an existing entry can be deleted, so the button is hidden for a new one.
        tDelete.setVisibility(isNew ? View.GONE : View.VISIBLE);
        tSave.setText(register ? R.string.next : R.string.save);

        // Title
        setTitle(isNew ? R.string.edit_new_title : R.string.edit_modify_title, R.string.edit_knowledges_title);
    }
    //endregion

    //region Web Service
    @Override
    public void onSuccess(Candidate candidate) {
        // An error id above zero is treated as a server-side rejection: the screen stays open and
        // both buttons become usable again.
        if (candidate.getError().getId() > 0) {
            Snackbar snackbar = Snackbar.make(layout, getString(R.string.error_msg), Snackbar.LENGTH_SHORT);
            snackbar.show();

            tSave.setEnabled(true);
            tDelete.setEnabled(true);
        } else {
            // The server's candidate is merged into the cached one and saved before the screen
            // closes.
            Singleton.getCandidate().update(candidate);
            Singleton.getCandidate().save();

            tSave.setEnabled(true);
            finish();
        }
    }

    @Override
    public void onFailure(Exception e) {
        Utilities.closeKeyBoard();
        Snackbar snackbar = Snackbar.make(layout, getString(R.string.error_msg), Snackbar.LENGTH_SHORT);
        snackbar.show();

        tSave.setEnabled(true);
        tDelete.setEnabled(true);
    }
    //endregion

    //region Events
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tFooter_Apply:
                onClickSave();
                break;
            case R.id.tFooter_Cancel:
                onClickDelete();
                break;
        }
    }

    private void onClickSave() {
        // Checking isEnabled and then disabling the button ignores repeat taps while a request is
        // pending. The button is enabled again by a validation failure or by the callbacks.
        if (tSave.isEnabled()) {
            Tracker.click(register ? "CLICK_NEXT" : "CLICK_SAVE");
            // disable multiple clicks
            tSave.setEnabled(false);

            Utilities.closeKeyBoard();

            if (validate()) {
                // Obtener datos
                int idKnowledge1 = sKnowledge1.getValue();
                int[] idKnowledges2 = cKnowledge2.getValues();
                // Cargar datos
                List<Knowledge> knowledges = new ArrayList<Knowledge>();
                // Conocimientos anteriores
                for (Knowledge temp : Singleton.getCandidate().getKnowledges())
                    if (temp.getIdKnowledge1() != idKnowledge1)
                        knowledges.add(temp);
                // Conocimientos nuevos
                for (int idKnowledge2 : idKnowledges2)
                    knowledges.add(new Knowledge(idKnowledge1, idKnowledge2));
                // Publicar en servidor
                WSCandidates.Update.Params params = new WSCandidates.Update.Params(knowledges);
                // For example, saved (3,10), (5,20), (5,21) with category 5 selected and only 22
                // checked sends (3,10), (5,22).
                WSCandidates.Update.getInstance(getString(R.string.sending), this).execute(params);
            } else {
                // allow multiple clicks
                tSave.setEnabled(true);
            }
        }
    }

    private void onClickDelete() {
        if (tDelete.isEnabled()) {
            Tracker.click("CLICK_DELETE");
            // disable multiple clicks
            tDelete.setEnabled(false);

            // The list sent is every saved entry outside the selected category, so the whole
            // category is removed on the server.
            Utilities.closeKeyBoard();

            // Obter dados
            int idKnowledge1 = sKnowledge1.getValue();
            // Cargar datos
            List<Knowledge> knowledges = new ArrayList<Knowledge>();
            // Conocimientos anteriores
            for (Knowledge temp : Singleton.getCandidate().getKnowledges())
                if (temp.getIdKnowledge1() != idKnowledge1)
                    knowledges.add(temp);
            // Publicar en servidor
            WSCandidates.Update.Params params = new WSCandidates.Update.Params(knowledges);
            // Both callbacks re-enable tDelete on a failed delete, so it can be retried.
            WSCandidates.Update.getInstance(getString(R.string.sending), this).execute(params);
        } else {
            // allow multiple clicks
            tDelete.setEnabled(true);
        }
    }
    //endregion

    //region Validate
    private boolean validate() {
        // reset
        error = null;
        // Old error markers are cleared first, and both validate calls run even when the first one
        // fails.
        sKnowledge1.clearError();
        cKnowledge2.cleanError();

        boolean result = true;
        result &= sKnowledge1.validate();
        result &= cKnowledge2.validate();
        return result;
    }
    //endregion
}
