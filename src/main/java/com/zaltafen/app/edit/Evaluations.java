/*
 * Activity screen for creating or editing the evaluation (five star ratings, a recommendation and
 * a CEO choice, and free-text comments) attached to a work experience or a study, chosen by the
 * "type" extra. onCreate runs loadPrevious, loadLayout and loadData in that order: intent extras
 * and a preference are read, views are bound and relabelled for the type, and then the title and
 * the widgets are filled from the evaluation. Apply validates the form, copies the widget values
 * back into the evaluation and then does one of two things. It either hands a new experience to
 * the Experiences screen, or it sends the entity to the WSCandidates service and stores the
 * returned list in the singleton candidate. next then picks the following screen, which matters
 * most in the registration flow.
 */
package com.zaltafen.app.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.widgets.AutoComplete;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.app.widgets.RadioGroup;
import com.zaltafen.app.widgets.Rate;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Evaluation;
import com.zaltafen.entities.Candidates.Experience;
import com.zaltafen.entities.Candidates.Studie;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCandidates;

import java.util.List;

public class Evaluations extends ActivityToolbar implements View.OnClickListener {

    /**
     * Set in onCreate to the most recently created screen; nothing in this class clears it.
     */
    public static Evaluations instance;
    public Context context;

    //region Data
    private int type;
    private Experience experience = null;
    private Studie studie = null;
    /**
     * Never null once loadPrevious has run, so loadData and onClickApply can dereference it
     * without checks.
     */
    private Evaluation evaluation = null;
    /**
     * True when the "ActionMatch" preference exists; it only changes the registration title, which
     * gets an empty string instead of the "free" label.
     */
    private Boolean match = false;
    /**
     * When present, the title uses its name, validation runs even on a blank form, and saving
     * forwards to the Experiences screen instead of calling the service.
     */
    private CompanyFull company = null;
    /**
     * Marks the registration flow: the steps header is inflated, the navigation icon is hidden,
     * and back behaves like next.
     */
    private boolean register = false;
    //endregion

    // region UI
    private LinearLayout header;

    /**
     * Only read in the register branch of loadData, the one case where the steps header layout is
     * included.
     */
    private View steps;

    /**
     * Its visibility doubles as a flag: validate, sendExperience and next all test it to detect a
     * new experience being created from this screen.
     */
    private AutoComplete companyName;

    private TextView evaluationTitle;
    private Rate evaluationAverage;
    private Rate evaluationOpportunity;
    private Rate evaluationAmbience;
    private Rate evaluationConciliation;
    private Rate evaluationBenefits;

    private RadioGroup evaluationRecommend;
    private RadioGroup evaluationCeo;

    private LinearLayout comment;
    private EditText commentTitle;
    private EditText commentDescription;
    private EditText commentPros;
    private EditText commentCons;
    private EditText commentManagement;

    private TextView apply;
    private TextView cancel;
    //endregion

    //region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.edit_title);
        super.setAccess(Enums.Accessibility.Private);

        Evaluations.instance = this;

        // loadPrevious must run first because loadLayout and loadData read type, register,
        // experience, studie and company; loadLayout must precede loadData because it binds the
        // widgets loadData fills.
        this.loadPrevious();
        this.loadLayout();
        this.loadData();
    }

    //endregion

    //region Methods
    private void loadPrevious() {
        // The stored "Action" preference is cleared each time this screen opens, before
        // "ActionMatch" is read.
        Preferences.remove("Action");
        this.register = getIntent().getBooleanExtra("register", false);
        this.match = Preferences.exist("ActionMatch");
        // A missing extra defaults to the Experiences tab.
        this.type = getIntent().getIntExtra("type", Enums.EditTab.Experiences.Id());
        this.experience = (Experience) getIntent().getSerializableExtra("experience");
        this.studie = (Studie) getIntent().getSerializableExtra("studie");
        // The evaluation comes from the entity that matches the type. For example, type Studies
        // with no "studie" extra yields null, which the next line replaces with a new Evaluation.
        this.evaluation = ((this.type == Enums.EditTab.Experiences.Id() && this.experience != null) ? this.experience.getEvaluation() : (this.type == Enums.EditTab.Studies.Id() && this.studie != null) ? this.studie.getEvaluation() : null);
        this.evaluation = this.evaluation == null ? new Evaluation() : this.evaluation;
        this.company = (CompanyFull) getIntent().getSerializableExtra("company");
    }

    private void loadLayout() {
        // The middle header layout is passed only in registration; 0 means no header.
        super.setContentView(R.layout.activity_edit_evaluation, (this.register ? R.layout.activity_header_steps : 0), R.layout.activity_footer);

        this.header = (LinearLayout) findViewById(R.id.llHeader);

        this.steps = findViewById(R.id.vHeader_Steps);

        this.companyName = (AutoComplete) findViewById(R.id.aEdit_Evaluation_Company_Name);

        this.evaluationTitle = (TextView) findViewById(R.id.tEdit_Evaluation_Title);
        this.evaluationAverage = (Rate) findViewById(R.id.rEdit_Evaluation_Average);
        this.evaluationOpportunity = (Rate) findViewById(R.id.rEdit_Evaluation_Opportunity);
        this.evaluationAmbience = (Rate) findViewById(R.id.rEdit_Evaluation_Ambience);
        this.evaluationConciliation = (Rate) findViewById(R.id.rEdit_Evaluation_Conciliation);
        this.evaluationBenefits = (Rate) findViewById(R.id.rEdit_Evaluation_Benefits);
        this.evaluationRecommend = (RadioGroup) findViewById(R.id.rEdit_Evaluation_Recommend);
        this.evaluationCeo = (RadioGroup) findViewById(R.id.rEdit_Evaluation_Ceo);

        this.comment = (LinearLayout) findViewById(R.id.llEdit_Evaluation_Comment);
        this.commentTitle = (EditText) findViewById(R.id.eEdit_Evaluation_Comment_Title);
        this.commentDescription = (EditText) findViewById(R.id.eEdit_Evaluation_Comment_Description);
        this.commentPros = (EditText) findViewById(R.id.eEdit_Evaluation_Comment_Pros);
        this.commentCons = (EditText) findViewById(R.id.eEdit_Evaluation_Comment_Cons);
        this.commentManagement = (EditText) findViewById(R.id.eEdit_Evaluation_Comment_Management);

        this.apply = (TextView) findViewById(R.id.tFooter_Apply);
        this.cancel = (TextView) findViewById(R.id.tFooter_Cancel);

        // Shown only for an experience when neither a company nor an experience was passed, i.e.
        // when the experience itself is being created here.
        this.companyName.setVisibility((this.type == Enums.EditTab.Experiences.Id() && this.company == null && this.experience == null) ? View.VISIBLE : View.GONE);

        // Title and recommend label need both an experience type and no studie extra; the CEO
        // group, rate labels and comment block below depend on type alone.
        this.evaluationTitle.setText((this.type == Enums.EditTab.Experiences.Id() && this.studie == null) ? R.string.edit_experiences_evaluation_average : R.string.edit_studies_evaluation_average);
        this.evaluationRecommend.setLabel(getString((this.type == Enums.EditTab.Experiences.Id() && this.studie == null) ? R.string.edit_experiences_evaluation_recommend : R.string.edit_studies_evaluation_recomend));
        this.evaluationCeo.setVisibility((this.type == Enums.EditTab.Experiences.Id() ? View.VISIBLE : View.GONE));
        this.evaluationOpportunity.setLabel(getString(this.type == Enums.EditTab.Experiences.Id() ? R.string.edit_experiences_evaluation_opportunity : R.string.edit_studies_evaluation_opportunity));
        this.evaluationAmbience.setLabel(getString(this.type == Enums.EditTab.Experiences.Id() ? R.string.edit_experiences_evaluation_ambience : R.string.edit_studies_evaluation_ambience));
        this.evaluationConciliation.setLabel(getString(this.type == Enums.EditTab.Experiences.Id() ? R.string.edit_experiences_evaluation_conciliation : R.string.edit_studies_evaluation_conciliation));
        this.evaluationBenefits.setLabel(getString(this.type == Enums.EditTab.Experiences.Id() ? R.string.edit_experiences_evaluation_benefits : R.string.edit_studies_evaluation_benefits));

        this.comment.setVisibility((this.type == Enums.EditTab.Experiences.Id() ? View.VISIBLE : View.GONE));

        this.apply.setText(R.string.save);
        this.cancel.setText(R.string.dismiss);
        // With neither entity passed there is nothing to dismiss back to, so cancel is hidden.
        this.cancel.setVisibility(this.experience == null && this.studie == null ? View.GONE : View.VISIBLE);

        this.apply.setOnClickListener(this);
        this.cancel.setOnClickListener(this);
    }

    public void loadData() {
        // Title priority: a passed company, then registration, then a new experience, and finally
        // the existing experience or study.
        if (company != null) {
            super.setTitle(getString(R.string.edit_experiences_evaluation_title, company.getName()));
        } else if (this.register) {
            // Registration header step is "4" for experiences and "5" for studies.
            super.setTitle(getString(R.string.edit_register_title, (this.match ? "" : getString(R.string.edit_register_free))), (this.type == Enums.EditTab.Experiences.Id() ? getString(R.string.edit_register_header, getString(R.string.edit_experiences_evaluation_subtitle_register), "4") : getString(R.string.edit_register_header, getString(R.string.edit_studies_evaluation_subtitle_register), "5")));
            super.hideNavigationIcon();

            LinearLayout.LayoutParams lpHeader = ((LinearLayout.LayoutParams) this.steps.getLayoutParams());
            // The weight matches the step number (4f or 5f) and sets the share of the header taken
            // by the steps view.
            lpHeader.weight = (this.type == Enums.EditTab.Experiences.Id() ? 4f : 5f);
        } else if (this.type == Enums.EditTab.Experiences.Id() && this.experience == null) {
            super.setTitle(R.string.edit_experiences_evaluation_section);
        } else {
            if (this.type == Enums.EditTab.Experiences.Id()) {
                super.setTitle(getString(R.string.edit_experiences_evaluation_title, experience.getCompany()), getString(R.string.edit_experiences_evaluation_subtitle, experience.getJob(), experience.getBeginDate(Enums.DateFormat.Month_Year), experience.getEndDate(Enums.DateFormat.Month_Year)));
            } else {
                // When IdStudie2 is above 0 the subtitle is dictionary text looked up with both
                // study ids; otherwise the free-text course is shown.
                super.setTitle(getString(R.string.edit_studies_evaluation_title, studie.getCenter()), studie.getIdStudie2() > 0 ? Singleton.getDictionaries().get(Enums.Dictionaries.Studie2, studie.getIdStudie2(), studie.getIdStudie1()).getText() : studie.getCourse());
            }
        }

        // A freshly created Evaluation fills the widgets with its own default values.
        this.evaluationAverage.setValue(this.evaluation.getAverage());
        this.evaluationOpportunity.setValue(this.evaluation.getOpportunity());
        this.evaluationAmbience.setValue(this.evaluation.getAmbience());
        this.evaluationConciliation.setValue(this.evaluation.getConciliation());
        this.evaluationBenefits.setValue(this.evaluation.getBenefits());

        this.evaluationCeo.setValue(this.evaluation.getCeo());
        this.evaluationRecommend.setValue(this.evaluation.getRecommendation());

        this.commentTitle.setText(this.evaluation.getTitle());
        this.commentDescription.setText(this.evaluation.getDescription());
        this.commentPros.setText(this.evaluation.getPros());
        this.commentCons.setText(this.evaluation.getCons());
        this.commentManagement.setText(this.evaluation.getManagement());
    }
    //endregion

    //region Events
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tFooter_Apply:
                this.onClickApply();
                break;
            case R.id.tFooter_Cancel:
                // Cancel saves nothing; next chooses where to go and finishes this screen.
                this.next();
                break;
        }
    }

    private void onClickApply() {
        // The enabled flag blocks repeated taps while a save is running; it is turned back on only
        // after a validation failure or a service failure.
        if (this.apply.isEnabled()) {
            // The tracked event name follows the flow: "CLICK_NEXT" in registration, "CLICK_SAVE"
            // otherwise.
            Tracker.click(this.register ? "CLICK_NEXT" : "CLICK_SAVE");

            this.apply.setEnabled(false);

            Utilities.closeKeyBoard();

            if (this.validate()) {
                // Rate values are cast to int, dropping any fraction, e.g. 3.5 is stored as 3.
                this.evaluation.setAverage((int) this.evaluationAverage.getValue());
                this.evaluation.setOpportunity((int) this.evaluationOpportunity.getValue());
                this.evaluation.setAmbience((int) this.evaluationAmbience.getValue());
                this.evaluation.setConciliation((int) this.evaluationConciliation.getValue());
                this.evaluation.setBenefits((int) this.evaluationBenefits.getValue());
                this.evaluation.setTitle(this.commentTitle.getText());
                this.evaluation.setDescription(this.commentDescription.getText());
                this.evaluation.setPros(this.commentPros.getText());
                this.evaluation.setCons(this.commentCons.getText());
                this.evaluation.setManagement(this.commentManagement.getText());
                this.evaluation.setRecommendation(this.evaluationRecommend.getValue());
                this.evaluation.setCeo(this.evaluationCeo.getValue());

                // Studies always go to the service; experiences may instead be forwarded to the
                // Experiences screen.
                if (this.type == Enums.EditTab.Experiences.Id()) {
                    this.sendExperience();
                } else {
                    this.sendStudie();
                }
            } else {
                Snackbar.make(super.layout, getString(R.string.msg_error_red_fields), Snackbar.LENGTH_SHORT).show();
                this.apply.setEnabled(true);
            }
        }
    }
    //endregion

    //region Service
    private boolean validate() {
        Utilities.closeKeyBoard();

        boolean valid = true;

        // An untouched form without a preselected company is accepted as is
        if (this.company != null || !this.isEmpty()) {
            // Earlier error marks are cleared so that only the current attempt's failures are
            // shown.
            this.commentTitle.clearError();
            this.commentDescription.clearError();
            this.evaluationAverage.clearError();
            this.evaluationRecommend.clearError();

            // The company name is checked only while it is visible.
            valid &= (this.companyName.getVisibility() != View.VISIBLE || this.companyName.validate());
            if (!valid && this.error == null) this.error = this.companyName;

            // Each &= still calls validate after valid has turned false, so every field is
            // checked. The error field keeps the first failing widget in the order company name,
            // average, title, description, recommend, and it is only assigned while still null.
            valid &= this.evaluationAverage.validate();
            if (!valid && this.error == null) this.error = this.evaluationAverage;

            // Title and description are required only for experiences, matching the comment block
            // that is visible only for that type.
            valid &= (this.type == Enums.EditTab.Experiences.Id() ? this.commentTitle.validate() : true);
            if (!valid && this.error == null) this.error = this.commentTitle;

            valid &= (this.type == Enums.EditTab.Experiences.Id() ? this.commentDescription.validate() : true);
            if (!valid && this.error == null) this.error = this.commentDescription;

            valid &= this.evaluationRecommend.validate();
            if (!valid && this.error == null) this.error = this.evaluationRecommend;
        }

        return valid;
    }

    /**
     * Reports an untouched form: empty company text, all five rates at 0, all five comment fields
     * empty, and both radio groups returning -1. The non-short-circuit & evaluates every getter.
     */
    private boolean isEmpty() {
        boolean empty = true;

        return empty
                & this.companyName.getText().equals("")
                & this.evaluationAverage.getValue() == 0f
                & this.evaluationOpportunity.getValue() == 0f
                & this.evaluationAmbience.getValue() == 0f
                & this.evaluationConciliation.getValue() == 0f
                & this.evaluationBenefits.getValue() == 0f
                & this.commentTitle.isEmpty()
                & this.commentDescription.isEmpty()
                & this.commentPros.isEmpty()
                & this.commentCons.isEmpty()
                & this.commentManagement.isEmpty()
                & this.evaluationCeo.getValue() == -1
                & this.evaluationRecommend.getValue() == -1;
    }
    //endregion

    //region Webservice
    private void sendExperience() {
        // An experience is created here when none was passed in, so the evaluation always has an
        // owner.
        this.experience = (this.experience == null ? new Experience() : this.experience);
        this.experience.setEvaluation(this.evaluation);

        // A passed company or a visible company-name field means a new experience. It is not sent
        // to the service; the Experiences screen receives it with a company, built from the typed
        // name with id 0L when none was passed, and this screen finishes without going through
        // next.
        if (this.company != null || this.companyName.getVisibility() == View.VISIBLE) {
            this.experience.setCompany(this.company != null ? this.company.getName() : this.companyName.getText());
            this.company = this.company == null ? new CompanyFull(0L, this.companyName.getText()) : this.company;

            Intent intent = new Intent(this, Experiences.class);
            intent.putExtra("experience", this.experience);
            intent.putExtra("company", this.company);

            this.startActivity(intent);

            this.finish();
        } else {
            // Otherwise the existing experience is sent as an update, with the "updating" string
            // passed to the task.
            WSCandidates.UpdateExperience.Params params = new WSCandidates.UpdateExperience.Params(this.experience);

            WSCandidates.UpdateExperience.getInstance(getString(R.string.updating), new IAsyncTaskHelper<List<Experience>>() {
                @Override
                public void onSuccess(List<Experience> response) {
                    // The returned list replaces the candidate's experiences and is saved before
                    // moving on.
                    Singleton.getCandidate().updateExperiences(response);
                    Singleton.getCandidate().save();
                    next();
                }

                @Override
                public void onFailure(Exception ex) {
                    // Failure keeps the user on this screen with apply enabled again.
                    onFailureAction(ex);
                }
            }).execute(params);
        }
    }

    private void sendStudie() {
        // Same as sendExperience without the company branch: the study and its evaluation always
        // go to the service.
        this.studie = (this.studie == null ? new Studie() : this.studie);
        this.studie.setEvaluation(this.evaluation);

        WSCandidates.UpdateStudie.Params params = new WSCandidates.UpdateStudie.Params(this.studie);

        WSCandidates.UpdateStudie.getInstance(getString(R.string.updating), new IAsyncTaskHelper<List<Studie>>() {
            @Override
            public void onSuccess(List<Studie> response) {
                Singleton.getCandidate().updateStudies(response);
                Singleton.getCandidate().save();
                next();
            }

            @Override
            public void onFailure(Exception ex) {
                onFailureAction(ex);
            }
        }).execute(params);
    }

    /**
     * Shows a generic error and re-enables apply so the user can retry; the exception itself is
     * not inspected.
     */
    public void onFailureAction(Exception ex) {
        Utilities.closeKeyBoard();
        Snackbar.make(layout, getString(R.string.error_msg), Snackbar.LENGTH_SHORT).show();
        this.apply.setEnabled(true);
    }
    //endregion

    //region Navigation
    private void next() {
        // Checks run in order and the first match wins. A registering candidate with no studies
        // goes to Studies in register mode; a new experience goes back to Experiences;
        // registration on the studies tab goes to Diversity. Any other case, e.g. a registration
        // experience for a candidate who already has two studies, only finishes.
        if (this.register && this.type == Enums.EditTab.Experiences.Id() && Singleton.getCandidate().getStudies().size() == 0) {
            Intent intent = new Intent(this, Studies.class);
            intent.putExtra("register", true);
            startActivity(intent);
        } else if (this.type == Enums.EditTab.Experiences.Id() && this.companyName.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(this, Experiences.class);
            intent.putExtra("experience", this.experience);
            startActivity(intent);
        } else if (this.register && this.type == Enums.EditTab.Studies.Id()) {
            Intent intent = new Intent(this, Diversity.class);
            intent.putExtra("register", this.register);
            startActivity(intent);
        }

        // Finish runs in every branch, so this screen never stays on the back stack after next.
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // During registration, back moves forward through next instead of leaving the flow.
        if (this.register) {
            this.next();
        } else {
            super.onBackPressed();
        }
    }
    //endregion

    @Override
    public void showInterstitial() {

    }
}
