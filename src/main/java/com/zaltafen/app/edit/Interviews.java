/*
 * Collects one interview review for a company passed in the launching intent and sends it to the
 * server in a single request. onCreate reads the company, binds the form widgets, then fills the
 * company header. Questions are added one at a time through a separate Questions screen; each
 * returned question is kept in a list and shown as a row in questionsList, and the two are kept in
 * the same order. Apply validates every field, builds the interview record, its checked steps and
 * the collected questions, and sends them. The async callbacks either show a confirmation that
 * closes the screen or an error message.
 */
package com.zaltafen.app.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.holders.InterviewQuestionHolder;
import com.zaltafen.app.widgets.AutoComplete;
import com.zaltafen.app.widgets.CheckGroup;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.app.widgets.Rate;
import com.zaltafen.app.widgets.Spinner;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Interview;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.Dates;
import com.zaltafen.utilities.Images;
import com.zaltafen.utilities.Numbers;
import com.zaltafen.objects.Singleton;
import com.zaltafen.wswrappers.WSCandidates;
import com.zaltafen.wswrappers.entities.Candidates.Candidate_Interview;
import com.zaltafen.wswrappers.entities.Candidates.Candidate_Interview_Question;
import com.zaltafen.wswrappers.entities.Candidates.Candidate_Interview_Step;

import java.util.ArrayList;
import java.util.List;

public class Interviews extends ActivityToolbar implements View.OnClickListener, IAsyncTaskHelper<List<Interview>> {
    /**
     * Set in onCreate to the running screen; onActivityResult passes it to
     * InterviewQuestionHolder.create when it builds each question row.
     */
    public static Interviews instance;

    public Rate evaluationAverage;
    public AutoComplete evaluationJob;
    public EditText evaluationDescription;
    public EditText evaluationDate;
    public EditText evaluationDurationTime;
    public Spinner evaluationDurationType;
    public Spinner evaluationDifficulty;
    public Spinner evaluationResult;
    public Spinner evaluationSource;
    public AutoComplete evaluationLocation;
    public CheckGroup stepsType;
    public CheckGroup stepsTest;
    public CheckGroup stepsOther;
    public LinearLayout questionsList;
    public AppCompatButton questionsAdd;

    public AppCompatImageView companyLogo;
    public TextView companyLetter;
    public TextView companyTitle;

    private TextView apply;

    /**
     * Read from the "company" intent extra and dereferenced without a null check in loadData and
     * onClickApply, so the launching intent must carry it.
     */
    private CompanyFull company = null;
    /**
     * Kept parallel to the child views of questionsList: entry i is the question shown by child
     * view i, and the remove handler relies on that.
     */
    private List<Candidate_Interview_Question> questions = new ArrayList<Candidate_Interview_Question>();

    //region Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.edit_interview_title);
        super.setAccess(Enums.Accessibility.Private);

        instance = this;

        // Order matters: loadData reads company, set by loadPrevious, and writes into the views
        // that loadLayout looks up.
        loadPrevious();
        loadLayout();
        loadData();
    }

    private void loadPrevious() {
        company = (CompanyFull) getIntent().getSerializableExtra("company");
    }

    private void loadLayout() {
        super.setContentView(R.layout.activity_edit_interview, 0, R.layout.activity_footer);

        companyLogo = (AppCompatImageView) findViewById(R.id.iEdit_Interview_Company_Logo);
        companyLetter = (TextView) findViewById(R.id.tEdit_Interview_Company_Letter);
        companyTitle = (TextView) findViewById(R.id.tEdit_Interview_Company_Title);

        evaluationAverage = (Rate) findViewById(R.id.rEdit_Interview_Evaluation_Average);
        evaluationJob = (AutoComplete) findViewById(R.id.aEdit_Interview_Evaluation_Job);
        evaluationDescription = (EditText) findViewById(R.id.eEdit_Interview_Evaluation_Description);
        evaluationDate = (EditText) findViewById(R.id.eEdit_Interview_Evaluation_Date);
        evaluationDurationTime = (EditText) findViewById(R.id.eEdit_Interview_Evaluation_Duration_Time);
        evaluationDurationType = (Spinner) findViewById(R.id.sEdit_Interview_Evaluation_Duration_Type);
        evaluationDifficulty = (Spinner) findViewById(R.id.sEdit_Interview_Evaluation_Difficulty);
        evaluationResult = (Spinner) findViewById(R.id.sEdit_Interview_Evaluation_Result);
        evaluationSource = (Spinner) findViewById(R.id.sEdit_Interview_Evaluation_Source);
        evaluationLocation = (AutoComplete) findViewById(R.id.aEdit_Interview_Evaluation_Location);

        stepsType = (CheckGroup) findViewById(R.id.cEdit_Interview_Steps_Type);
        stepsTest = (CheckGroup) findViewById(R.id.cEdit_Interview_Steps_Test);
        stepsOther = (CheckGroup) findViewById(R.id.cEdit_Interview_Steps_Other);

        questionsList = (LinearLayout) findViewById(R.id.llEdit_Interview_Questions_List);
        questionsAdd = (AppCompatButton) findViewById(R.id.bEdit_Interview_Questions_Add);

        apply = (TextView) findViewById(R.id.tFooter_Apply);

        questionsAdd.setOnClickListener(this);
        apply.setOnClickListener(this);
    }

    public void loadData() {
        companyLetter.setText(company.getInitials());
        companyTitle.setText(getString(R.string.edit_interview_company_title, company.getName()));

        // Loads the logo URL into companyLogo at the extended logo size, passing View.GONE as the
        // visibility for the empty case.
        Images
                .create(company.getLogoUrl())
                .onView(companyLogo)
                .withDimen(R.dimen.company_logo_extended_width, R.dimen.company_logo_extended_height)
                .onEmpty(View.GONE)
                .show();
    }


    //endregion

    //region Event

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bEdit_Interview_Questions_Add:

                // Request code 0 is not checked in onActivityResult, so any RESULT_OK coming back
                // to this screen is read as a new question.
                Intent intent = new Intent(this, Questions.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.tFooter_Apply:
                this.onClickApply();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Only runs on RESULT_OK, so backing out of the Questions screen adds nothing.
            final Candidate_Interview_Question question = (Candidate_Interview_Question) data.getExtras().getSerializable("question");

            final InterviewQuestionHolder.Holder holder = InterviewQuestionHolder.create(instance);
            // The index is looked up when the remove button is tapped, not when the row is built,
            // because earlier removals shift positions. With questions A, B, C, removing A and
            // then tapping C's row finds index 1 and removes child 1, which is C.
            holder.onBind(question.Question, question.Answer, new android.view.View.OnClickListener() {
                public void onClick(android.view.View v) {
                    int position = questions.indexOf(question);
                    questions.remove(position);
                    questionsList.removeViewAt(position);
                }
            });

            // The view and the question are appended together so both sequences stay aligned.
            questionsList.addView(holder);
            questions.add(question);
        }
    }

    private void onClickApply() {
        // On failure nothing is sent; validate has already stored the first invalid widget in
        // super.error.
        if (validate()) {
            // Interview basic information
            Candidate_Interview interview = new Candidate_Interview();
            interview.IdCandidate = Singleton.getCandidate().getIdCandidate();
            interview.IdCompanyEvaluation = company.getIdCompanyEvaluation();
            interview.IdCompany = company.getIdCompany();
            interview.Company = company.getName();
            // The rating is narrowed to a byte to fit the record field.
            interview.Answer1 = (byte) evaluationAverage.getValue();
            interview.Job = evaluationJob.getText();
            interview.Description = evaluationDescription.getText();
            interview.IdLevelDifficulty = evaluationDifficulty.getValue();
            interview.IdRequestSource =  evaluationSource.getValue();
            interview.IdRequestResult = evaluationResult.getValue();
            // The typed number is read together with the unit chosen in evaluationDurationType on
            // the next lines.
            interview.Duration = Numbers.parseInt(evaluationDurationTime.getText());
            interview.IdDurationType = (byte) evaluationDurationType.getValue();
            // The first location level is fixed; the second and third come from the parent and
            // value of the item picked in the location field.
            interview.IdLocation1 = Enums.Location1.Brasil.Id();
            interview.IdLocation2 = evaluationLocation.getItem().getParent();
            interview.IdLocation3 = evaluationLocation.getItem().getValue();
            // A date typed as "03/2020" is parsed with the MM/yyyy pattern; an empty field yields
            // a fixed date built from day 1, month 1, 1900.
            interview.InterviewDate = !TextUtils.isEmpty(evaluationDate.getText()) ? Dates.toDate(evaluationDate.getText(), "MM/yyyy") : Dates.toDate(1, 1, 1900);


            // Interview steps
            List<Candidate_Interview_Step> steps = new ArrayList<Candidate_Interview_Step>();
            // Each checked id becomes a step tagged with its group's level-1 id. For example, Type
            // checks 2 and 4 plus Tests check 1 give three steps: (Type, 2), (Type, 4), (Tests,
            // 1).
            for (int id : stepsType.getValues())
                steps.add(new Candidate_Interview_Step(Enums.InterviewStep1.Type.Id(), id));
            for (int id : stepsTest.getValues())
                steps.add(new Candidate_Interview_Step(Enums.InterviewStep1.Tests.Id(), id));
            for (int id : stepsOther.getValues())
                steps.add(new Candidate_Interview_Step(Enums.InterviewStep1.Others.Id(), id));

            // Send
            WSCandidates.InsertInterview.Params params = new WSCandidates.InsertInterview.Params(interview, steps, questions);
            // This activity is the callback target, so the result arrives in onSuccess or
            // onFailure.
            WSCandidates.InsertInterview.getInstance(getString(R.string.sending), this).execute(params);
        }
    }

    private boolean validate() {
        // The &= operator does not short-circuit, so every widget's validate() runs on every pass.
        // error keeps only the first failing widget in this order; for example, if the job and
        // date fields both fail, error is the job field.
        boolean validate = true;

        super.error = null;

        validate &= evaluationAverage.validate();
        if (!validate && super.error == null)
            super.error = evaluationAverage;

        validate &= evaluationJob.validate();
        if (!validate && super.error == null)
            super.error = evaluationJob;

        validate &= evaluationDescription.validate();
        if (!validate && super.error == null)
            super.error = evaluationDescription;

        validate &= evaluationDifficulty.validate();
        if (!validate && super.error == null)
            super.error = evaluationDifficulty;

        validate &= evaluationSource.validate();
        if (!validate && super.error == null)
            super.error = evaluationSource;

        validate &= evaluationResult.validate();
        if (!validate && super.error == null)
            super.error = evaluationResult;

        validate &= evaluationDurationTime.validate();
        if (!validate && super.error == null)
            super.error = evaluationDurationTime;

        validate &= evaluationDurationType.validate();
        if (!validate && super.error == null)
            super.error = evaluationDurationType;

        validate &= evaluationLocation.validate();
        if (!validate && super.error == null)
            super.error = evaluationLocation;

        validate &= evaluationDate.validate();
        if (!validate && super.error == null)
            super.error = evaluationDate;

        return validate;
    }

    //endregion

    //region Web Service

    @Override
    public void onSuccess(List<Interview> interview) {
        // The returned list is not read. The message stays until the user taps the action, which
        // closes the screen.
        Snackbar snackbar = Snackbar.make(layout, R.string.edit_interview_message_ok, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.understood, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        android.widget.TextView tv = (android.widget.TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        // The snackbar text view is allowed up to five lines so a longer confirmation message
        // fits.
        tv.setMaxLines(5);
        snackbar.show();
    }

    @Override
    public void onFailure(Exception e) {
        // The screen stays open with everything entered, so Apply can be pressed again.
        Snackbar.make(getLayout(), R.string.msg_error_desc, Snackbar.LENGTH_LONG).show();
    }

    //endregion
}
