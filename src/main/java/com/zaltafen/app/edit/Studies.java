/*
 * Creates, edits or deletes one study entry of the candidate; it also serves as a step in a
 * registration flow. Intent extras supply the study and a register flag. loadPrevious must run
 * before loadLayout, because the header layout and the navigation icon depend on that flag.
 * loadData then fills the form from the study. Apply validates the form, copies the fields back
 * into the study and calls InsertStudie or UpdateStudie. On success the candidate's studies are
 * replaced and saved, and Evaluations opens with the study. In register mode, Cancel and Back skip
 * ahead to Diversity instead of deleting.
 */
package com.zaltafen.app.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.widgets.AutoComplete;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.app.widgets.Spinner;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Candidates.Studie;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.Dates;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCandidates;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Studies extends ActivityToolbar implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IAsyncTaskHelper<List<Studie>>, AdapterView.OnItemClickListener {
    //*********** Properties  **********//
    public static Studies instance;
    /**
     * Container rows; validate uses llDates and llLocation as error targets for the date and
     * location fields.
     */
    private LinearLayout llHeader, llDates, llLocation;
    private View vSteps;

    private Spinner sStudie1, sFinished, sLocation1, sLocation2, sLocation3;
    private AutoComplete aStudie2, aCenter;
    private EditText eBeginDate, eEndDate;
    private AppCompatCheckBox cForeign;
    private TextView tApply;
    private TextView tCancel;

    /**
     * The study being edited. When no "studie" extra is passed, an empty Studie is used, and its
     * exist() decides insert versus update and which buttons appear.
     */
    private Studie studie = null;
    /**
     * Set from the "register" extra. It switches the header, titles, button labels and the
     * Cancel/Back behaviour.
     */
    private Boolean register = false;
    /**
     * True when the "ActionMatch" preference exists. It only changes the register-mode title.
     */
    private Boolean match = false;

    //*********** Special Methods  **********//
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.edit_title);
        super.setAccess(Enums.Accessibility.Private);
        instance = this;
        loadPrevious();
        loadLayout();
        loadData();
    }

    //*********** Load Data  **********//
    private void loadPrevious() {
        register = getIntent().getBooleanExtra("register", false);
        match = Preferences.exist("ActionMatch");
        studie = (Studie)(getIntent().getSerializableExtra("studie"));
        if (studie == null)
            studie = new Studie();
    }

    private void loadLayout() {
        // In register mode the steps header layout is passed and the toolbar navigation icon is
        // hidden; otherwise 0 is passed for the header.
        setContentView(R.layout.activity_edit_studies, (register) ? R.layout.activity_header_steps : 0, R.layout.activity_footer);
        if (register) super.hideNavigationIcon();

        llHeader = (LinearLayout)findViewById(R.id.llHeader);
        vSteps = (View)findViewById(R.id.vHeader_Steps);
        sStudie1 = (Spinner)findViewById(R.id.sEdit_Studies_Studie1);
        aStudie2 = (AutoComplete)findViewById(R.id.aEdit_Studies_Studie2);
        aCenter = (AutoComplete)findViewById(R.id.aEdit_Studies_Center);
        llDates = (LinearLayout)findViewById(R.id.llEdit_Studies_Dates);
        eBeginDate = (EditText)findViewById(R.id.eEdit_Studies_BeginDate);
        sFinished = (Spinner)findViewById(R.id.sEdit_Studies_Finished);
        llLocation = (LinearLayout)findViewById(R.id.llEdit_Studies__Location);
        sLocation1 = (Spinner)findViewById(R.id.sEdit_Studies_Location1);
        sLocation2 = (Spinner)findViewById(R.id.sEdit_Studies_Location2);
        sLocation3 = (Spinner)findViewById(R.id.sEdit_Studies_Location3);
        cForeign = (AppCompatCheckBox)findViewById(R.id.cEdit_Studies_Foreign);
        eEndDate = (EditText)findViewById(R.id.eEdit_Studies_EndDate);

        tApply = (TextView) findViewById(R.id.tFooter_Apply);
        tCancel = (TextView) findViewById(R.id.tFooter_Cancel);

        cForeign.setOnCheckedChangeListener(this);
        tApply.setOnClickListener(this);
        tCancel.setOnClickListener(this);

        sStudie1.setOnItemClickListener(this);
        sFinished.setOnItemClickListener(this);

        eBeginDate.setOnFocusChangeListener(noFocusChangeReturn);
        eEndDate.setOnFocusChangeListener(noFocusChangeReturn);
    }

    private void loadData() {
        Candidate candidate = Singleton.getCandidate();
        if (register) {
            // Register title adds the "free" text only when match is false. The header names the
            // studies step with the number 5, and the steps bar gets weight 5 to match.
            setTitle(getString(R.string.edit_register_title, (!match ? getString(R.string.edit_register_free) : "")),
                getString(R.string.edit_register_header, getString(R.string.edit_studies_title), "" + 5));
            ((LinearLayout.LayoutParams)vSteps.getLayoutParams()).weight = 5;
        } else {
            if (studie.exist())
                setTitle(R.string.edit_modify_title, R.string.edit_studies_title);
            else
                setTitle(R.string.edit_new_title, R.string.edit_studies_title);
        }

        sStudie1.setValue(studie.getIdStudie1());
        // A positive second-level id selects the autocomplete entry. Otherwise any free-text
        // course is shown as typed text.
        if (studie.getIdStudie2() > 0)
            aStudie2.setValue(studie.getIdStudie2());
        else if (studie.getCourse() != "")
            aStudie2.setText(studie.getCourse());
        // The second-level field is hidden for the EnsinoFundamental and EnsinoMedio levels;
        // onItemClick applies the same rule when the level changes.
        aStudie2.setVisibility(studie.getIdStudie1() != Enums.Studie1.EnsinoFundamental.Id() && studie.getIdStudie1() != Enums.Studie1.EnsinoMedio.Id() ? View.VISIBLE : View.GONE);
        aCenter.setText(studie.getCenter());

        eBeginDate.setText(studie.getBeginDate(Enums.DateFormat.Month_Year));
        eEndDate.setText(studie.getEndDate(Enums.DateFormat.Month_Year));
        // The end date shows only when finished is None or Finished; any other status hides it.
        eEndDate.setVisibility(studie.getFinished() != Enums.Finished.None.Id() && studie.getFinished() != Enums.Finished.Finished.Id() ? View.GONE : View.VISIBLE);
        sFinished.setValue(studie.getFinished());

        // The foreign box can only start checked for an existing study; a new study always starts
        // as domestic.
        boolean changeforeign = studie.exist() && studie.isForeign();
        cForeign.setChecked(changeforeign);
        cForeign.setTextColor(ContextCompat.getColor(this, changeforeign ? R.color.textColorPrimary : R.color.textColorTertiary));

        // Brasil is excluded from the country spinner, because that spinner is only used for
        // foreign studies.
        sLocation1.setExcludes(new int[] { Enums.Location1.Brasil.Id() });
        // The same visibility split as onChangeForeign. City uses INVISIBLE rather than GONE, so
        // its space is kept.
        if (studie.exist() && studie.isForeign()) {
            sLocation1.setVisibility(View.VISIBLE);
            sLocation1.setValue(studie.getIdLocation1());
            sLocation2.setVisibility(View.GONE);
            sLocation3.setVisibility(View.INVISIBLE);
        } else {
            sLocation1.setVisibility(View.GONE);
            sLocation2.setVisibility(View.VISIBLE);
            sLocation3.setVisibility(View.VISIBLE);
            // A new study defaults its state to the candidate's own location2.
            sLocation2.setValue(studie.exist() ? studie.getIdLocation2() : candidate.getIdLocation2());
            sLocation3.setValue((int) studie.getIdLocation3());
        }

        // Register mode labels Cancel as dismiss and Apply as next. Outside register mode, Cancel
        // (delete) is hidden for a study not yet saved.
        tCancel.setText( register ? R.string.dismiss : R.string.delete );
        tCancel.setVisibility( !studie.exist() && !register ? View.GONE : View.VISIBLE );
        tApply.setText( register ? R.string.next : R.string.save );
    }

    //*********** Activity Overrides  **********//
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean foreign) {
        // Colour and font are applied to whichever button fired. Only the foreign checkbox also
        // switches the location fields.
        compoundButton.setTextColor(ContextCompat.getColor(this, foreign ? R.color.textColorPrimary : R.color.textColorTertiary));
        compoundButton.setTypeface(ResourcesCompat.getFont(this, foreign ? R.font.source_sans_pro_medium : R.font.source_sans_pro));
        if (compoundButton.getId() == R.id.cEdit_Studies_Foreign) {
            llLocation.requestFocus();
            onChangeForeign(foreign);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tFooter_Apply:
                onClickApply();
                break;
            case R.id.tFooter_Cancel:
                onClickCancel();
                break;
            default:
                break;
        }
    }

    /**
     * An empty body, so showInterstitial does nothing on this screen.
     */
    @Override
    public void showInterstitial() {
    }

    //*********** Special Methods  **********//
    private void onChangeForeign(boolean value) {
        // Switching mode clears the fields being hidden, so send never stores a stale state, city
        // or country.
        if (value) {
            sLocation1.setVisibility(View.VISIBLE);
            sLocation2.setVisibility(View.GONE);
            sLocation2.clear();
            sLocation3.setVisibility(View.INVISIBLE);
            sLocation3.clear();
        } else {
            sLocation1.setVisibility(View.GONE);
            sLocation1.clear();
            sLocation2.setVisibility(View.VISIBLE);
            sLocation3.setVisibility(View.VISIBLE);
        }
    }

    private void onClickApply() {
        // The disabled Apply button blocks double submits. It is re-enabled on a validation
        // failure here, or on a request failure in showFailure.
        if (tApply.isEnabled())  {
            Tracker.click(register ? "CLICK_NEXT" : "CLICK_SAVE");
            tApply.setEnabled(false);
            Utilities.closeKeyBoard();
            if (validate())
                send();
            else {
                Snackbar.make(layout, getString(R.string.msg_error_red_fields), Snackbar.LENGTH_SHORT).show();
                tApply.setEnabled(true);
            }
        }
    }

    private void onClickCancel() {
        if (tCancel.isEnabled())  {
            Tracker.click(register ? "CLICK_DISMISS" : "CLICK_DELETE");
            tCancel.setEnabled(false);
            Utilities.closeKeyBoard();
            // In register mode Cancel means skip this step. Otherwise it opens the delete
            // confirmation.
            if (register)
                next();
            else
                delete();
        }
    }

    private void send() {
        studie.setIdStudie1(sStudie1.getValue());
        studie.setIdStudie2(aStudie2.getValue());
        // Free-text course is stored only when no autocomplete entry was picked (value 0);
        // otherwise it is blanked.
        studie.setCourse((aStudie2.getValue() == 0 ? aStudie2.getText() : ""));
        studie.setCenter(aCenter.getText());
        // Dates are typed as MM/yyyy and stored in the DateFormat.None format.
        studie.setBeginDate(Texts.dateFormat(Dates.toDate(eBeginDate.getText(), "MM/yyyy"), Enums.DateFormat.None));
        // End date is kept only when the status resolves to Finished; every other status stores
        // 1900-01-01.
        studie.setEndDate(getFinished() == Enums.Finished.Finished.Id() ? Texts.dateFormat(Dates.toDate(eEndDate.getText(), "MM/yyyy"), Enums.DateFormat.None) : Texts.dateFormat(1900, 1, 1));
        studie.setFinished(getFinished());
        // Without the foreign box, the country is always Brasil.
        studie.setIdLocation1(cForeign.isChecked() ? sLocation1.getValue() : Enums.Location1.Brasil.Id());
        studie.setIdLocation2(sLocation2.getValue());
        studie.setIdLocation3(sLocation3.getValue());

        // An unsaved study is inserted and an existing one updated. Both report back to onSuccess
        // or onFailure on this activity.
        if (!studie.exist()) {
            WSCandidates.InsertStudie.Params params = new WSCandidates.InsertStudie.Params(studie);
            WSCandidates.InsertStudie.getInstance(getString(R.string.sending), this).execute(params);
        } else {
            WSCandidates.UpdateStudie.Params params = new WSCandidates.UpdateStudie.Params(studie);
            WSCandidates.UpdateStudie.getInstance(getString(R.string.updating), this).execute(params);
        }
    }

    private void delete() {
        // Confirmation dialog. Accept sends UpdateStudie with the extra argument 4 and its own
        // callbacks; Cancel only re-enables the delete button.
        Dialogs.Dialog dialog = new Dialogs.Dialog( R.string.edit_studies_delete_confirmation, R.string.edit_studies_delete_dialog_message )
                .withLayout(R.layout.dialog_delete);
        dialog.withImage(R.drawable.bg_delete);
        dialog.setAccept( R.string.delete, () -> {
            Config.APP_DIALOG_VISIBLE = false;
            Studie studie = Studies.this.studie;
            WSCandidates.UpdateStudie.Params params = new WSCandidates.UpdateStudie.Params(studie, 4);
            WSCandidates.UpdateStudie.getInstance(getString(R.string.deleting), new IAsyncTaskHelper<List<Studie>>() {
                @Override
                public void onSuccess(List<Studie> result) {
                    Singleton.getCandidate().updateStudies(result);
                    Singleton.getCandidate().save();
                    // Uses the static instance, which onCreate set to this activity.
                    instance.finish();
                }
                @Override
                public void onFailure(Exception ex) {
                    showFailure();
                }
            }).execute(params);
        });

        dialog.setCancel( R.string.cancel, () -> {
            tCancel.setEnabled(true);
        });
        dialog.show();
    }

    private void next() {
        // Moves on to the Diversity screen, carrying the register flag, and closes this one so
        // Back does not return here.
        Intent intent = new Intent(this, Diversity.class);
        intent.putExtra("register", register);
        startActivity(intent);
        finish();
    }

    private byte getFinished() {
        // No selection (-1) counts as Finished. That means an unset status still requires and
        // stores an end date.
        return sFinished.getValue() > -1 ? (byte) sFinished.getValue() : Enums.Finished.Finished.Id();
    }

    //*********** Override Activity Methods  **********//
    @Override
    public void onBackPressed() {
        // During registration Back behaves like dismiss and advances the flow.
        if (register)
            next();
        else
            super.onBackPressed();
    }

    private boolean validate() {
        // Clears the previous error target and field errors so only this pass's failures are
        // shown.
        error = null;
        sStudie1.clearError();
        aStudie2.clearError();
        aCenter.clearError();
        sFinished.clearError();
        eBeginDate.clearError();
        eEndDate.clearError();
        sLocation1.clearError();
        sLocation2.clearError();

        // Every field is validated; the first failing one becomes the error target
        boolean valido = sStudie1.validate();
        if (!valido && error == null) error = sStudie1;
        valido &= aStudie2.validate();
        if (!valido && error == null) error = aStudie2;
        valido &= aCenter.validate();
        if (!valido && error == null) error = aCenter;
        valido &= sFinished.validate();
        if (!valido && error == null) error = sFinished;
        valido &= validateBeginDate();
        // Both date checks point the error target at the shared dates container, not at an
        // individual field.
        if (!valido && error == null) error = llDates;
        valido &= validateEndDate();
        if (!valido && error == null) error = llDates;
        valido &= sLocation1.validate();
        if (!valido && error == null) error = llLocation;
        valido &= sLocation2.validate();
        if (!valido && error == null) error = llLocation;

        return valido;
    }

    private boolean validateBeginDate() {
        boolean valido = eBeginDate.validate();

        if (valido) {
            // Runs only after the field's own check passes. The parsed MM/yyyy date is then
            // compared with now, and a result of zero or less marks the field.
            if (Dates.compare(Dates.toDate(eBeginDate.getText(), "MM/yyyy"), Dates.now()) <= 0) {
                eBeginDate.setError(R.string.edit_studies_begindate_error);
                valido = false;
            }
        }
        return valido;
    }

    private boolean validateEndDate() {
        boolean valido = true;

        // End date is checked only when the status resolves to Finished, which includes an unset
        // status.
        if (getFinished() == Enums.Finished.Finished.Id()) {
            valido = eEndDate.validate();

            if (valido) {
                Date beginDate = Dates.toDate(eBeginDate.getText(), "MM/yyyy");
                Date endDate = Dates.toDate(eEndDate.getText(), "MM/yyyy");

                // Two ways to fail. The comparison with now takes priority for the message and
                // reuses the begin-date text; otherwise the begin/end comparison shows the
                // end-date message.
                if (Dates.compare(endDate, Dates.now()) <= 0 || Dates.compare(beginDate, endDate) < 0) {
                    if (Dates.compare(endDate, Dates.now()) <= 0)
                        eEndDate.setError(R.string.edit_studies_begindate_error);
                    else
                        eEndDate.setError(getString(R.string.edit_studies_enddate_error));
                    valido = false;
                }
            }
        }
        return valido;
    }

    @Override
    public void onSuccess(List<Studie> result) {
        Singleton.getCandidate().updateStudies(result);
        Singleton.getCandidate().save();
        // A new study has id 0, so the returned list is sorted by id descending and the highest id
        // is taken. For example, ids 3, 7 and 5 give 7.
        if (studie.getId() == 0) {
            Collections.sort(result, (s1, s2) -> Long.compare(s2.getId(), s1.getId()));
            studie = result.get(0);
        }
        // Evaluations receives the study, the register flag and the Studies tab id, and this
        // screen closes.
        Intent intent = new Intent(this, Evaluations.class);
        intent.putExtra("studie", studie);
        intent.putExtra("register", register);
        intent.putExtra("type", Enums.EditTab.Studies.Id());
        startActivity(intent);
        finish();
    }

    @Override
    public void onFailure (Exception ex) {
        showFailure();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (view.getId())
        {
            // Picking EnsinoFundamental or EnsinoMedio forces the matching second-level value and
            // hides that field. The row id l is compared against the level ids.
            case R.id.sEdit_Studies_Studie1:
                if (l == Enums.Studie1.EnsinoFundamental.Id())
                    aStudie2.setValue(Enums.Studie2.EnsinoFundamental.Id());
                if (l == Enums.Studie1.EnsinoMedio.Id())
                    aStudie2.setValue(Enums.Studie2.EnsinoMedio.Id());
                aStudie2.setVisibility(l != Enums.Studie1.EnsinoFundamental.Id() && l != Enums.Studie1.EnsinoMedio.Id() ? View.VISIBLE : View.GONE);
                break;
            case R.id.sEdit_Studies_Finished:
                // Present or Unfinished hides the end date; any other status shows it.
                if (sFinished.getValue() == Enums.Finished.Present.Id() || sFinished.getValue() == Enums.Finished.Unfinished.Id())
                    eEndDate.setVisibility(View.GONE);
                else
                    eEndDate.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the save and delete requests, so both buttons are re-enabled for a retry whichever
     * one failed.
     */
    private void showFailure() {
        Utilities.closeKeyBoard();
        Snackbar.make(layout, getString(R.string.error_msg), Snackbar.LENGTH_SHORT).show();
        tApply.setEnabled(true);
        tCancel.setEnabled(true);
    }
}
