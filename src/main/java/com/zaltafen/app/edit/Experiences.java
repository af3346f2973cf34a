/*
 * Runs an Android screen where the signed-in candidate creates, edits or deletes one work
 * experience. onCreate reads the intent extras first (the register flag, an optional existing
 * Experience and an optional CompanyFull), then builds the views and fills them from that
 * experience. Apply validates the form, copies every field back into the experience and sends an
 * insert or update through WSCandidates, with this activity as the callback. On success the
 * returned list replaces the candidate's experiences in Singleton, and the screen either shows a
 * snackbar on the Detail or Companies screen or opens Evaluations. In the register flow, cancel
 * and back both skip ahead to the next signup step instead.
 */
package com.zaltafen.app.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.Companies;
import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.company.Detail;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.widgets.AutoComplete;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.app.widgets.Spinner;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Candidates.Experience;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.entities.Dictionaries.Job;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.Dates;
import com.zaltafen.utilities.Numbers;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCandidates;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Serves as its own click, check, item and clear listener and as the callback for the insert and
 * update web calls, so onSuccess and onFailure below handle both of them.
 */
public class Experiences
    extends ActivityToolbar
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, TextWatcher, IAsyncTaskHelper<List<Experience>>, AutoComplete.OnClearClickListener
{
    // region Instances
    public static Experiences instance = null;
    // endregion

    // region Privates
    private View steps = null;

    // region Layout
    private LinearLayout header = null;
    /**
     * Shown only when a company extra was passed; the company name field is hidden in that case.
     */
    private LinearLayout companyEvaluation = null;
    private AutoComplete companyName = null;
    private AutoComplete job = null;
    private Spinner managerial = null;
    private Spinner category1 = null;
    private Spinner category2 = null;
    private LinearLayout dates = null;
    private EditText datesBegin = null;
    private EditText datesEnd = null;
    private AppCompatCheckBox datesPresent = null;
    private EditText description = null;
    private AppCompatCheckBox locationForeign = null;
    private LinearLayout location = null;
    private Spinner location1 = null;
    private Spinner location2 = null;
    private Spinner location3 = null;
    private EditText salary = null;
    private AppCompatCheckBox salaryHidden = null;
    private TextView apply = null;
    private TextView cancel = null;
    // endregion

    // region Data
    private CompanyFull company = null;
    /**
     * Never null after loadPrevious: it is either the passed experience or a new blank one, and
     * send overwrites its fields from the form before every request.
     */
    private Experience experience = null;
    /**
     * True during the signup steps: cancel becomes dismiss, apply becomes next, back calls next(),
     * the navigation icon is hidden and the steps header is inflated.
     */
    private Boolean register = false;
    /**
     * Set from whether the "ActionMatch" preference exists; it only changes the register title
     * text.
     */
    private Boolean match = false;
    // endregion

    // endregion

    // region Overrided Methods
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Base
        super.onCreate(savedInstanceState);

        // Check Privileges and Connection
        super.setTitle(R.string.edit_title);
        super.setAccess(Enums.Accessibility.Private);

        // Send Instance
        instance = this;

        // Define Activity
        loadPrevious();
        // loadPrevious must run first because loadLayout reads register to pick the header, and
        // loadData reads experience, company and the views found by loadLayout.
        loadLayout();
        loadData();
    }
    // endregion

    // region Override Events
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
    {
        // Set checkbox colors and typeface
        compoundButton.setTextColor(ContextCompat.getColor(this, checked ? R.color.textColorPrimary : R.color.textColorTertiary));
        // Every checkbox wired to this listener gets this restyle, including salaryHidden, which
        // has no case in the switch below and so is only restyled.
        compoundButton.setTypeface(ResourcesCompat.getFont(this, checked ? R.font.source_sans_pro_medium : R.font.source_sans_pro));

        // Set Visibility for the checked control and his container
        switch (compoundButton.getId())
        {
            // Dates
            case R.id.cEdit_Experiences_Dates_Present:
                dates.requestFocus();
                // Moves focus to the dates container before the end date field may be hidden and
                // cleared.
                onChangePresent(checked);
                break;

            // Location
            case R.id.cEdit_Experiences_Location_Foreign:
                location.requestFocus();
                // Moves focus to the location container before the location spinners are shown,
                // hidden or cleared.
                onChangeForeign(checked);
                break;
        }
    }
    @Override
    public void onClick(View view)
    {
        // Dispatches the footer buttons; unknown ids fall through to default and do nothing.
        switch (view.getId())
        {
            // Job
            case R.id.aEdit_Experiences_Job:
                onClickClearJob();
                break;

            // Bottom Menu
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
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        Utilities.closeKeyBoard();
        // On Job Selected
        Job job = (Job)((AutoComplete)view).getItem((int)l);
        if (job != null)
        {
            // Set Managerial Level
            managerial.clear();
            managerial.setValue(job.getIdManagerialLevel());

            // Set Category1 and Category2
            category1.clear();
            category1.setValue(job.getIdCategory1());
            category2.clear();
            category2.setValue(job.getIdCategory2());
        }
    }
    @Override
    public void onClearClick(View anchor)
    {
        // On Clear Job
        if (this.job.getText().isEmpty())
        {
            this.managerial.clear();
            this.category1.clear();
            this.category2.clear();
        }
        // On Clear Name
        else if (this.companyName.getText().isEmpty())
        {
            this.job.setText("");
            this.managerial.clear();
            this.category1.clear();
            this.category2.clear();
        }
    }

    // endregion

    // region TextWatcher
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // Both text callbacks clear the managerial and category spinners whenever the text is
        // empty.
        if (s.length() == 0)
        {
            managerial.clear();
            category1.clear();
            category2.clear();
        }
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if (s.length() == 0)
        {
            managerial.clear();
            category1.clear();
            category2.clear();
        }
    }
    @Override
    public void afterTextChanged(Editable s)
    {

    }
    // endregion

    @Override
    public void onSuccess(List<Experience> experiences)
    {
        // The server's full list replaces the candidate's experiences and is saved before the
        // experience field is used below.
        Singleton.getCandidate().updateExperiences(experiences);
        Singleton.getCandidate().save();
        // For a new experience (id 0) the returned list is sorted by id descending and its first
        // item taken, e.g. ids 3, 9, 5 give 9, so experience then holds the record with the
        // highest id for the Evaluations screen.
        if (experience.getId() == 0)
        {
            Collections.sort(experiences, (e1, e2) -> Long.compare(e2.getId(), e1.getId()));
            experience = experiences.get(0);
        }
        // Evaluate Experience
        if (company != null)
        {
            // In company mode the confirmation appears on the Detail screen if it is open,
            // otherwise on Companies; with neither open, nothing is shown before finishing.
            if (Detail.instance != null || Companies.instance != null)
            {
                Snackbar snackbar = Snackbar.make(Detail.instance != null ? Detail.instance.getLayout() : Companies.instance.getLayout(), R.string.edit_experiences_evaluation_message_ok, Snackbar.LENGTH_INDEFINITE);
                android.widget.TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
                snackbar.setAction(R.string.understood, view -> {});
                // The indefinite snackbar stays until "understood" is tapped; up to five lines let
                // the long message show in full.
                snackbarTextView.setMaxLines(5);
                snackbar.show();
            }
        }
        // Show Company Evaluations
        else
        {
            // Outside company mode the saved experience, register flag and the Experiences tab id
            // are passed on to the Evaluations screen.
            Intent intent = new Intent(this, Evaluations.class);
            intent.putExtra("experience", experience);
            intent.putExtra("register", register);
            intent.putExtra("type", Enums.EditTab.Experiences.Id());
            startActivity(intent);
        }
        // Runs after both branches, so this screen always closes after a successful save.
        finish();
    }
    @Override
    public void onFailure(Exception exception)
    {
        // Shared failure path for the insert and update calls; it re-enables the buttons so the
        // user can retry.
        showFailure();
    }

    @Override
    public void onBackPressed()
    {
        // During signup, back does not return to the previous screen but moves on to the next step
        // without saving.
        if (register)
        {
            next();
        }
        else
        {
            super.onBackPressed();
        }
    }

    // endregion

    // region Private Methods

    // region Load
    private void loadPrevious()
    {
        // Load Flags
        register = getIntent().getBooleanExtra("register", false);
        // Only the existence of the key is checked, not its value.
        match = Preferences.exist("ActionMatch");

        // Existing Experience
        experience = (Experience)getIntent().getSerializableExtra("experience");
        // A missing extra means a new experience; it is later inserted instead of updated.
        if (experience == null)
        {
            // Create new Experience
            experience = new Experience();
        }

        // Get Company
        company = (CompanyFull)getIntent().getSerializableExtra("company");
    }
    private void loadLayout()
    {
        // Define current layout
        setContentView(R.layout.activity_edit_experiences, register ? R.layout.activity_header_steps : 0, R.layout.activity_footer);

        if (register)
        {
            super.hideNavigationIcon();
        }

        // Get Controls
        header = findViewById(R.id.llHeader);
        steps = findViewById(R.id.vHeader_Steps);
        companyEvaluation = findViewById(R.id.llEdit_Experiences_Company_Evaluation);
        companyName = findViewById(R.id.aEdit_Experiences_Company_Name);
        job = findViewById(R.id.aEdit_Experiences_Job);
        managerial = findViewById(R.id.sEdit_Experiences_Managerial);
        category1 = findViewById(R.id.sEdit_Experiences_Category1);
        category2 = findViewById(R.id.sEdit_Experiences_Category2);
        dates = findViewById(R.id.llEdit_Experiences_Dates);
        datesBegin = findViewById(R.id.eEdit_Experiences_Dates_Begin);
        datesEnd = findViewById(R.id.eEdit_Experiences_Dates_End);
        datesPresent = findViewById(R.id.cEdit_Experiences_Dates_Present);
        description = findViewById(R.id.eEdit_Experiences_Description);
        locationForeign = findViewById(R.id.cEdit_Experiences_Location_Foreign);
        location = findViewById(R.id.llEdit_Experiences_Location);
        location1 = findViewById(R.id.sEdit_Experiences_Location1);
        location2 = findViewById(R.id.sEdit_Experiences_Location2);
        location3 = findViewById(R.id.sEdit_Experiences_Location3);
        salary = findViewById(R.id.aEdit_Experiences_Salary);
        salaryHidden = findViewById(R.id.cEdit_Experiences_Salary_Hidden);
        apply = findViewById(R.id.tFooter_Apply);
        cancel = findViewById(R.id.tFooter_Cancel);

        // Defines Events
        job.setOnItemClickListener(this);
        job.setOnClearClickListener(this);
        companyName.setOnClearClickListener(this);
        datesPresent.setOnCheckedChangeListener(this);
        // noFocusChangeReturn comes from the base class and is attached to both date fields and
        // the description.
        datesBegin.setOnFocusChangeListener(noFocusChangeReturn);
        datesEnd.setOnFocusChangeListener(noFocusChangeReturn);
        description.setOnFocusChangeListener(noFocusChangeReturn);
        locationForeign.setOnCheckedChangeListener(this);
        salaryHidden.setOnCheckedChangeListener(this);
        apply.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }
    private void loadData()
    {
        // Load Candidate
        Candidate candidate = Singleton.getCandidate();

        // Edit Title
        if (company != null)
        {
            // Company mode takes priority over the register and edit titles.
            setTitle(getString(R.string.edit_experiences_evaluation_title, company.getName()));
        }
        else
        {
            // Set Title
            if (register)
            {
                // The "free" text is added to the title only when match is false; the steps view
                // gets a layout weight of 4.
                setTitle(getString(R.string.edit_register_title, !match ? getString(R.string.edit_register_free) : ""), getString(R.string.edit_register_header, getString(R.string.edit_experiences_title), "4"));
                ((LinearLayout.LayoutParams)steps.getLayoutParams()).weight = 4;
            }
            else
            {
                // exist() decides between the modify and new titles, and below it also decides
                // between update and insert.
                if (experience.exist())
                {
                    setTitle(R.string.edit_modify_title, R.string.edit_experiences_title);
                }
                else
                {
                    setTitle(R.string.edit_new_title, R.string.edit_experiences_title);
                }
            }
        }

        // Defines Company
        companyEvaluation.setVisibility(company != null ? View.VISIBLE : View.GONE);
        companyName.setText(experience.getCompany());
        companyName.setVisibility(company == null ? View.VISIBLE : View.GONE);

        // Defines Job
        job.setText(experience.getJob());
        managerial.setValue(experience.getIdManagerialLevel());
        // A salary of 0 is shown as an empty field, not as "0".
        salary.setText(experience.getSalary() != 0 ? Integer.toString(experience.getSalary()) : "");
        salaryHidden.setChecked(experience.isSalaryHidden());

        // Defines Categories
        category1.setValue(experience.getIdCategory1());
        category2.setValue(experience.getIdCategory2());

        // Defines Dates
        datesBegin.setText(experience.getBeginDate(Enums.DateFormat.Month_Year));
        datesEnd.setText(experience.getEndDate(Enums.DateFormat.Month_Year));
        // New experiences always start unchecked, whatever the blank Experience holds.
        datesPresent.setChecked(experience.exist() && experience.isPresent());
        // setChecked calls the listener only when the state changes, so the color is set here
        // directly to also cover a box that stays unchecked.
        datesPresent.setTextColor(ContextCompat.getColor(this, datesPresent.isChecked() ? R.color.textColorPrimary : R.color.textColorTertiary));

        // Defines Description
        description.setText(experience.getDescription());

        // Defines Location
        locationForeign.setChecked(experience.exist() && experience.isForeign());
        locationForeign.setTextColor(ContextCompat.getColor(this, locationForeign.isChecked() ? R.color.textColorPrimary : R.color.textColorTertiary));
        // The Brasil entry is excluded from the foreign country list, because send stores Brasil's
        // id whenever the foreign box is unchecked.
        location1.setExcludes(new int[]{Enums.Location1.Brasil.Id()});

        // Foreign shows only location1; location3 is made INVISIBLE rather than GONE, so it keeps
        // its space in the row.
        if (experience.exist() && experience.isForeign())
        {
            // Foreign Value
            location1.setVisibility(View.VISIBLE);
            location1.setValue(experience.getIdLocation1());
            location2.setVisibility(View.GONE);
            location3.setVisibility(View.INVISIBLE);
        }
        else
        {
            // Local Value, candidate's location by default
            location1.setVisibility(View.GONE);
            location2.setVisibility(View.VISIBLE);
            location3.setVisibility(View.VISIBLE);
            // A new experience defaults location2 to the candidate's own location2.
            location2.setValue(experience.exist() ? experience.getIdLocation2() : candidate.getIdLocation2());
            location3.setValue((int)experience.getIdLocation3());
        }

        // Defines Apply buttons
        cancel.setText(register ? R.string.dismiss : R.string.delete);
        cancel.setVisibility(experience.exist() || register ? View.VISIBLE : View.GONE);
        apply.setText(register ? R.string.next : R.string.save);
    }
    // endregion

    // region Events


    private void onChangeForeign(boolean checked)
    {
        // Show or Hide Foreign Location
        if (checked)
        {
            // The hidden local spinners are cleared so their old values are not kept when the
            // foreign box is checked.
            location1.setVisibility(View.VISIBLE);
            location2.setVisibility(View.GONE);
            location2.clear();
            location3.setVisibility(View.INVISIBLE);
            location3.clear();
        }
        else
        {
            location1.setVisibility(View.GONE);
            // The foreign spinner is cleared when hidden, so switching back to local does not keep
            // a country.
            location1.clear();
            location2.setVisibility(View.VISIBLE);
            location3.setVisibility(View.VISIBLE);
        }
    }
    private void onChangePresent(boolean checked)
    {
        // The end date is emptied on every toggle, so unchecking "present" always shows an empty
        // end field.
        datesEnd.setText("");
        if (checked)
        {
            datesEnd.setVisibility(View.INVISIBLE);
        }
        else datesEnd.setVisibility(View.VISIBLE);
    }

    private void onClickApply()
    {
        // The isEnabled check plus disabling the button blocks double submits; it is re-enabled
        // when validation fails or a request fails.
        if (apply.isEnabled())
        {
            Tracker.click(register ? "CLICK_NEXT" : "CLICK_SAVE");
            apply.setEnabled(false);
            Utilities.closeKeyBoard();
            if (validate())
            {
                send();
            }
            else
            {
                Snackbar.make(layout, getString(R.string.msg_error_red_fields), Snackbar.LENGTH_SHORT).show();
                apply.setEnabled(true);
            }
        }
    }
    private void onClickCancel()
    {
        // Same guard as apply; the delete dialog's cancel button and showFailure re-enable it.
        if (cancel.isEnabled())
        {
            Tracker.click(register ? "CLICK_DISMISS" : "CLICK_DELETE");
            cancel.setEnabled(false);
            Utilities.closeKeyBoard();
            if (register)
            {
                // Get out without Save
                next();
            }
            else
            {
                // Delete
                delete();
            }
        }
    }
    private void onClickClearJob()
    {
        // Clears the job-derived spinners only while the job still has text.
        if (!job.getText().isEmpty())
        {
            managerial.clear();
            category1.clear();
            category2.clear();
        }
    }

    // endregion

    // region Validate
    private boolean validate()
    {
        // Every check runs, because &= always evaluates its right side, so all failing fields show
        // their errors at once.
        boolean success = true;

        // Clears Errors
        error = null;
        // error is inherited from the base class and reset here, then set to the first failing
        // field in the order below.
        companyName.clearError();
        job.clearError();
        salary.clearError();
        managerial.clearError();
        category1.clearError();
        category2.clearError();
        datesBegin.clearError();
        datesEnd.clearError();
        description.clearError();
        location2.clearError();

        // Validate Fields By Order and Add error
        success &= companyName.validate();
        // Once success turns false, error == null is true only for the first failure, e.g. job and
        // salary both failing leave error at job.
        if (!success && error == null)
        {
            error = companyName;
        }
        success &= job.validate();
        if (!success && error == null)
        {
            error = job;
        }
        success &= managerial.validate();
        if (!success && error == null)
        {
            error = managerial;
        }
        success &= salary.validate();
        if (!success && error == null)
        {
            error = salary;
        }
        success &= category1.validate();
        if (!success && error == null)
        {
            error = category1;
        }
        success &= category2.validate();
        if (!success && error == null)
        {
            error = category2;
        }
        success &= validateBeginDate();
        if (!success && error == null)
        {
            error = datesBegin;
        }
        success &= validateEndDate();
        if (!success && error == null)
        {
            error = datesEnd;
        }
        success &= location2.validate();
        if (!success && error == null)
        {
            error = location2;
        }

        return success;
    }
    private boolean validateBeginDate()
    {
        // The date comparison is skipped when the field's own validation already failed.
        boolean success = datesBegin.validate();

        // Validate from Date
        if (success)
        {
            Date beginDate = Dates.toDate(datesBegin.getText(), "MM/yyyy");
            // A result of 0 or less from comparing the begin date with now marks the begin date
            // field as invalid.
            if (Dates.compare(beginDate, Dates.now()) <= 0)
            {
                datesBegin.setError(R.string.edit_experiences_begindate_error);
                success = false;
            }
        }

        return success;
    }
    private boolean validateEndDate()
    {
        boolean success = true;

        // Validate End Date
        if (!datesPresent.isChecked())
        {
            // Validate End Date
            success = datesEnd.validate();
            if (success)
            {
                // Validate end date is before today and is after begin date
                Date beginDate = Dates.toDate(datesBegin.getText(), "MM/yyyy");
                Date endDate = Dates.toDate(datesEnd.getText(), "MM/yyyy");
                // One combined test decides failure; the inner check then picks the message: the
                // begin-date message for the comparison with now, otherwise the end-date message.
                if (Dates.compare(endDate, Dates.now()) <= 0 || Dates.compare(beginDate, endDate) < 0)
                {
                    if (Dates.compare(endDate, Dates.now()) <= 0)
                    {
                        datesEnd.setError(R.string.edit_experiences_begindate_error);
                    }
                    else datesEnd.setError(getString(R.string.edit_experiences_enddate_error));
                    success = false;
                }
            }
        }
        return success;
    }

    // endregion

    // region Actions
    private void send()
    {
        // Receive Data
        experience.setCompany(companyName.getText());
        experience.setJob(job.getText());
        // If the salary text does not parse, the experience's current salary is passed as the
        // fallback.
        experience.setSalary(Numbers.parseInt(salary.getText(), experience.getSalary()));
        experience.setSalaryHidden(salaryHidden.isChecked());
        // The managerial value is cast to byte for the setter.
        experience.setIdManagerialLevel((byte)managerial.getValue());
        experience.setIdCategory1(category1.getValue());
        experience.setIdCategory2(category2.getValue());
        experience.setBeginDate(Texts.dateFormat(Dates.toDate(datesBegin.getText(), "MM/yyyy"), Enums.DateFormat.None));
        // With "present" checked, a fixed 1900-01-01 date is stored as the end date instead of a
        // parsed one.
        experience.setEndDate(!datesPresent.isChecked() ? Texts.dateFormat(Dates.toDate(datesEnd.getText(), "MM/yyyy"), Enums.DateFormat.None) : Texts.dateFormat(1900, 01, 01));
        experience.setFinished((!datesPresent.isChecked() ? Enums.Finished.Finished : Enums.Finished.Present).Id());
        experience.setDescription(description.getText());
        // When the foreign box is unchecked, location1 is always stored as Brasil, and both local
        // spinners are sent either way.
        experience.setIdLocation1(locationForeign.isChecked() ? location1.getValue() : Enums.Location1.Brasil.Id());
        experience.setIdLocation2(location2.getValue());
        experience.setIdLocation3(location3.getValue());

        // Save Experience
        if (company != null || !experience.exist())
        {
            WSCandidates.InsertExperience.Params parameters = new WSCandidates.InsertExperience.Params(experience);
            WSCandidates.InsertExperience.getInstance(getString(R.string.sending), this).execute(parameters);
        }
        else
        {
            WSCandidates.UpdateExperience.Params parameters = new WSCandidates.UpdateExperience.Params(experience);
            WSCandidates.UpdateExperience.getInstance(getString(R.string.updating), this).execute(parameters);
        }
    }
    private void next()
    {
        // Open Next Activity
        Intent intent = new Intent(this, Singleton.getCandidate().getStudies().size() == 0 ? Studies.class : Diversity.class);
        intent.putExtra("register", register);
        startActivity(intent);
        // Finishing keeps this step off the back stack once the next one opens.
        finish();
    }
    private void delete()
    {
        // Dialog
        Dialogs.Dialog dialog = new Dialogs.Dialog(R.string.edit_experiences_delete_dialog_title, R.string.edit_experiences_delete_dialog_message).withLayout(R.layout.dialog_delete);
        dialog.withImage(R.drawable.bg_delete);

        // Load Accept Button
        dialog.setAccept(R.string.delete, () ->
        {
            // The Config dialog flag is cleared before the delete request starts.
            Config.APP_DIALOG_VISIBLE = false;
            // Deletion goes through the update call with an extra argument of 4, not through a
            // separate delete call.
            WSCandidates.UpdateExperience.Params parameters = new WSCandidates.UpdateExperience.Params(experience, 4);
            WSCandidates.UpdateExperience.getInstance(getString(R.string.deleting), new IAsyncTaskHelper<List<Experience>>()
            {
                @Override
                public void onSuccess(List<Experience> experiences)
                {
                    // As in onSuccess, the returned list replaces the candidate's experiences and
                    // is saved.
                    Singleton.getCandidate().updateExperiences(experiences);
                    Singleton.getCandidate().save();
                    // Finishes through the static instance set in onCreate.
                    Experiences.instance.finish();
                }

                @Override
                public void onFailure(Exception exception)
                {
                    Experiences.this.showFailure();
                }
            }).execute(parameters);
        });

        // Load Cancel Button
        dialog.setCancel(R.string.cancel, () -> cancel.setEnabled(true));

        // Show Dialog
        dialog.show();
    }
    private void showFailure()
    {
        // Show Failure Error
        Utilities.closeKeyBoard();
        // layout is inherited from the base class and hosts the error snackbar.
        Snackbar.make(layout, getString(R.string.error_msg), Snackbar.LENGTH_SHORT).show();
        apply.setEnabled(true);
        cancel.setEnabled(true);
    }

    @Override
    public void showInterstitial()
    {

    }

    // endregion

    // endregion
}
