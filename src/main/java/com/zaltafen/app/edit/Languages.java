/*
 * Adds, edits or deletes one of the candidate's languages and its level. The Language passed in
 * the "language" extra is edited in place; without it a new one is created, and exist() then
 * decides between an insert and an update and whether the second button deletes or cancels. Other
 * languages the candidate already has are excluded from the picker. Deleting asks for confirmation
 * first. Any successful request replaces the cached language list with the server's, saves it and
 * closes the screen.
 */
package com.zaltafen.app.edit;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.Edit;
import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.widgets.Spinner;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Language;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCandidates;

import java.util.ArrayList;
import java.util.List;

public class Languages extends ActivityToolbar implements View.OnClickListener, IAsyncTaskHelper<List<Language>> {
    public static Languages instance;

    private Spinner sLanguage;
    private Spinner sLevel;

    private TextView tApply;
    private TextView tCancel;

    /**
     * Never null after loadPrevious, and the same object is changed by the spinner values before
     * it is sent.
     */
    private Language language;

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
        language = (Language) getIntent().getSerializableExtra("language");

        if (language == null)
            language = new Language();
    }

    private void loadLayout() {
        super.setContentView(R.layout.activity_edit_languages, 0, R.layout.activity_footer);
        sLanguage = (Spinner) findViewById(R.id.sEdit_Languages_Language);
        sLevel = (Spinner) findViewById(R.id.sEdit_Languages_Level);

        tApply = (TextView) findViewById(R.id.tFooter_Apply);
        tCancel = (TextView) findViewById(R.id.tFooter_Cancel);

        tApply.setOnClickListener(this);
        tCancel.setOnClickListener(this);
    }

    private void loadData() {
        // Title
        setTitle(language.exist() ? R.string.edit_languages_edit_title : R.string.edit_languages_new_title);

        // Languages
        List<Language> languages = new ArrayList<Language>();
        // Comparing with equals keeps the edited language's own id selectable while hiding every
        // other language the candidate already has.
        for (Language language : Singleton.getCandidate().getLanguages())
            if (!language.equals(this.language))
                languages.add(language);

        int[] excludes = new int[languages.size()];
        for (int i = 0; i < languages.size(); i++)
            excludes[i] = languages.get(i).getIdLanguage();

        // Load UI
        sLanguage.setValue(language.getIdLanguage());
        sLanguage.setExcludes(excludes);
        sLevel.setValue(language.getIdLevel());

        // For an existing language this button deletes; for a new one it only closes the screen.
        tCancel.setText(language.exist() ? R.string.delete : R.string.cancel);
        tCancel.setVisibility(View.VISIBLE);
        tApply.setVisibility(View.VISIBLE);
        tApply.setText(R.string.save);
    }
    //endregion

    //region Events
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tFooter_Apply:
                onClickSave();
                break;
            case R.id.tFooter_Cancel:
                if (language.exist())
                    onClickDelete();
                else
                    finish();
                break;
        }
    }

    private void onClickSave() {
        if (tApply.isEnabled()) {
            Tracker.click("CLICK_SAVE");
            // Disabled until the request ends or validation fails, so repeat taps send nothing.
            tApply.setEnabled(false);
            Utilities.closeKeyBoard();

            if (validate()) {
                language.setIdLanguage(sLanguage.getValue());
                language.setIdLevel(sLevel.getValue());

                // A language that does not exist yet is inserted; an existing one is sent as an
                // update.
                if (!language.exist()) {
                    WSCandidates.InsertLanguage.Params params = new WSCandidates.InsertLanguage.Params(language);
                    WSCandidates.InsertLanguage.getInstance(getString(R.string.sending), this).execute(params);
                } else {
                    WSCandidates.UpdateLanguage.Params params = new WSCandidates.UpdateLanguage.Params(language);
                    WSCandidates.UpdateLanguage.getInstance(getString(R.string.updating), this).execute(params);
                }
            } else {
                tApply.setEnabled(true);
            }
        }
    }

    private void onClickDelete() {
        if (tCancel.isEnabled()) {
            // Nothing is sent until the user accepts this dialog; cancelling leaves the button
            // enabled.
            Dialogs.Dialog dialog = new Dialogs.Dialog(R.string.edit_languages_delete_confirmation, R.string.edit_languages_delete_message).withLayout(R.layout.dialog_delete);
            dialog.withImage(R.drawable.bg_delete);
            dialog.setAccept(R.string.accept, new Dialogs.OnAcceptListener() {
                @Override
                public void onAccept() {
                    Tracker.click("CLICK_DELETE");
                    tCancel.setEnabled(false);
                    Utilities.closeKeyBoard();

                    WSCandidates.UpdateLanguage.Params params = new WSCandidates.UpdateLanguage.Params(language, 4);
                    // instance is passed as the callback target because this inside the listener
                    // refers to the listener, not the activity.
                    WSCandidates.UpdateLanguage.getInstance(getString(R.string.deleting), instance).execute(params);
                }
            });
            dialog.setCancel(R.string.cancel);
            dialog.show();
        } else {
            tCancel.setEnabled(true);
        }
    }
    //endregion

    //region Web Service
    @Override
    public void onSuccess(List<Language> languages) {
        // Insert, update and delete all end here: the server's full list replaces the cached
        // languages and is saved before the screen closes.
        Singleton.getCandidate().updateLanguages(languages);
        Singleton.getCandidate().save();
        finish();
    }

    @Override
    public void onFailure(Exception e) {
        Utilities.closeKeyBoard();
        // The error snackbar goes to the Edit screen's layout, so Edit.instance must be set
        // whenever this screen runs; both buttons are enabled again, so a failed delete can be
        // retried.
        Snackbar.make(Edit.instance.getLayout(), getString(R.string.error_msg), Snackbar.LENGTH_SHORT).show();
        tApply.setEnabled(true);
        tCancel.setEnabled(true);
    }
    //endregion

    //region Validate
    private boolean validate() {
        // Both spinners are validated even if the first fails.
        boolean result = true;
        result &= sLanguage.validate();
        result &= sLevel.validate();
        return result;
    }
    //endregion
}
