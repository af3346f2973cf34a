/*
 * Walks the candidate through the competence questionnaire one question at a time, sending answers
 * to the server a page at a time. loadData asks WSCompetences.List for the first page, and
 * onSuccess receives each QuestionList, which is either a new page or a finished flag. index
 * points into both questionList and the parallel answers list, and setData redraws the header,
 * radio group and footer buttons for the question at index. Tapping an option records it and
 * advances; Next on the last question submits the page through WSCompetences.Insert, whose reply
 * is handled by onSuccess again.
 */
package com.zaltafen.app.tests.competences;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.premium.Promo;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.app.widgets.RadioGroup;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Competences.Answer;
import com.zaltafen.entities.Competences.AnswerList;
import com.zaltafen.entities.Competences.Question;
import com.zaltafen.entities.Competences.QuestionList;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.RemoteConfig;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSCompetences;

public class Insert extends ActivityToolbar implements View.OnClickListener, IAsyncTaskHelper<QuestionList> {

    /**
     * Points at the most recently created Insert; set in onCreate and not cleared here.
     */
    public static Insert instance;

    private LinearLayout llHeader;
    private TextView tHeader;
    private ProgressBar pProgress;
    private LinearLayout lQuestions;
    private Info cInfo;
    private RadioGroup rQuestion;
    private TextView tNext;
    private TextView tPrevious;

    /**
     * One Answer per question shown on the current page, in question order; an idAnswer of -1
     * marks a question shown but not answered yet. Replaced whenever a new page arrives.
     */
    private AnswerList answers = new AnswerList();
    /**
     * Zero-based position of the current question, shared by questionList and answers.
     */
    private int index = 0;

    /**
     * Current page from the server; null until the first onSuccess, so setData and the click
     * handlers depend on that reply having arrived.
     */
    private QuestionList questionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.competence_insert_title);
        super.setAccess(Enums.Accessibility.Private);

        //Save the current instance of this
        instance = this;

        //Load layout components
        this.loadLayout();

        //Request data to server
        this.loadData();
    }

    private void loadLayout() {
        //Base layout
        super.setContentView(R.layout.activity_competences_insert,R.layout.activity_header_progressbar,R.layout.activity_footer);
        super.hideNavigationIcon();

        //Cover elements...
        this.llHeader = this.findViewById(R.id.llHeader);
        this.tHeader = this.findViewById(R.id.tHeader_Title);
        this.pProgress = this.findViewById(R.id.pHeader_Progress);
        this.cInfo = this.findViewById(R.id.cCompetence_Insert_Info);
        this.lQuestions = this.findViewById(R.id.lCompetence_Insert_Questions);
        this.rQuestion = this.findViewById(R.id.rCompetence_Insert_Question);
        this.tNext = this.findViewById(R.id.tFooter_Apply);
        this.tPrevious = this.findViewById(R.id.tFooter_Cancel);

         // Events
        this.tNext.setOnClickListener(this);
        this.tPrevious.setOnClickListener(this);
        // Tapping the radio group itself records the choice and moves on, through OnClickCheck.
        this.rQuestion.setOnClickListener(this);
    }

    private void loadData() {
        //Button text
        this.tPrevious.setVisibility(View.VISIBLE);
        this.tPrevious.setText(R.string.competence_insert_previous);

        //Request questions from server
        WSCompetences.List.Params parameters = new WSCompetences.List.Params();
        WSCompetences.List listable = WSCompetences.List.getInstance(this);
        // The reply comes back to this activity's onSuccess or onFailure.
        listable.execute(parameters);
    }

    private void setData(Question question) {

        //Header title and data
        String questions = this.getString(R.string.competence_insert_subtitle, this.questionList.getPageNumber(), this.questionList.getTotal());

        //Header visible
        this.tHeader.setText(questions);
        //Set progress data
        this.pProgress.setMax(this.questionList.getList().size());
        // index is zero-based, so the third question of eight shows progress 3 of 8.
        this.pProgress.setProgress(this.index + 1);
        this.llHeader.setVisibility(View.VISIBLE);

        //Setup question
        this.rQuestion.setLabel(question.getQuestion());
        this.rQuestion.getLabel().setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        this.rQuestion.getLabel().setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));

        //Load answers and questions
        this.rQuestion.clearCheck();
        // A question that already has an entry gets its stored choice back; otherwise a blank
        // answer with idAnswer -1 is appended. Because index only moves by one, the new entry
        // lands at position index.
        if(answers.count() > this.index) {
            this.rQuestion.setValue(answers.getList().get(this.index).getIdAnswer());
        } else {
            Answer answer = new Answer();
            answer.setIndex(this.index);
            answer.setIdQuestion(question.getIdQuestion());
            answer.setIdAnswer(-1);
            this.answers.add(answer);
        }

        // Next starts hidden and is shown only by the cases below.
        this.tNext.setVisibility(View.INVISIBLE);
        this.tNext.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

        this.tPrevious.setEnabled(true);
        this.tPrevious.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        this.tPrevious.setOnClickListener(this);

        //Always the first question....
        if(this.index == 0) {
            //If is first one we cannot go previous....
            this.tPrevious.setEnabled(false);
            this.tPrevious.setOnClickListener(null);
            this.tPrevious.setTextColor(ContextCompat.getColor(this, R.color.textColorHint));

            if(this.answers.getList() != null && this.answers.count() > 0 && this.answers.get(this.index).getIdAnswer() > -1) {//Check if we have a question answered
                this.tNext.setText(R.string.competence_insert_next);
                this.tNext.setVisibility(View.VISIBLE);
            }
        } else if(answers.getList() != null && answers.count() - 1 > this.index){
            this.tNext.setText(R.string.competence_insert_next);
            this.tNext.setVisibility(View.VISIBLE);
        } else if(answers.count()-1 == this.index && answers.get(this.index).getIdAnswer() > 0 ){
            if(this.questionList.getPageNumber() != this.questionList.getTotal())
                this.tNext.setText(getString(R.string.competence_insert_nextsection));
            else
                this.tNext.setText(getString(R.string.competence_insert_end));
            this.tNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tFooter_Cancel:
                this.onClickPrevious();
                break;
            case R.id.tFooter_Apply:
                this.onClickNext();
                break;
            case R.id.rCompetence_Insert_Question:
                this.OnClickCheck();
                break;
        }
    }

    private void onClickNext(){
        // Before the last stored answer Next steps forward; on the last one it submits the page.
        // Both steps need a valid choice in the radio group.
        if(this.answers.getList().size() - 1 > this.index){
            if(this.validate()) {
                ++this.index;
                this.setData(this.questionList.get(this.index));
            }
        } else {
            if(this.validate())
                this.insertAnnswer();
        }

    }

    private void onClickPrevious() {
        if(this.index > 0) {
            --this.index;
            this.setData(this.questionList.get(this.index));
        }
    }

    private void OnClickCheck(){
        if(this.validate()){

            // The choice is saved at index before index moves.
            this.answers.get(this.index).setIdAnswer(this.rQuestion.getValue());

            // Any question but the last on the page advances straight away; on the last, Next is
            // shown as next section or end instead.
            if(this.questionList.count() - 1 > this.index) {
                Tracker.send(Config.APP_ACTIVITY_NAME);
                ++this.index;
                this.setData(this.questionList.get(this.index));
            }
            else {
                this.tNext.setVisibility(View.VISIBLE);
                if(this.questionList.getPageNumber() != this.questionList.getTotal())
                    this.tNext.setText(getString(R.string.competence_insert_nextsection));
                else
                    this.tNext.setText(getString(R.string.competence_insert_end));
            }
        }
    }

    private boolean validate() {
        return this.rQuestion.validate();
    }

    private void insertAnnswer(){
        // Sends only when every question on the page has an answer entry, which happens once the
        // user has reached the last question.
        if(this.answers.getList().size() == this.questionList.getList().size()) {
            //Send answers to server
            WSCompetences.Insert.Params parameters = new WSCompetences.Insert.Params(this.answers);
            WSCompetences.Insert insertable = WSCompetences.Insert.getInstance(this.getString(R.string.sending), this);
            insertable.execute(parameters);
        }
    }

    @Override
    public void onSuccess(QuestionList response) {
        // A finished reply ends the questionnaire: status 2 is stored and saved, premium users go
        // to Result, others go to Promo only when payments are enabled in remote config, and the
        // screen closes in every case.
        if(response.isFinished()){

            Singleton.getCandidate().getCompetences().setIdStatus((short) 2);
            Singleton.getCandidate().save();
            Intent intent =  new Intent(this, Singleton.getCandidate().isPremium() ? Result.class : Promo.class);
            if(Singleton.getCandidate().isPremium()) {
                this.startActivity(intent);
            } else if(RemoteConfig.getPayments().Enabled) {
                intent.putExtra("idseller", Enums.Seller.Competences_Result_Promo.Id());
                intent.putExtra("referrer", Config.APP_ACTIVITY_NAME);
                intent.putExtra("tab", 3);
                this.startActivity(intent);
            }

            this.finish();

        } else if (response.count() > 0) {
            // answers is empty only until the first page is shown, so tracking fires for each
            // later page.
            if(this.answers.count() > 0) {
                Tracker.send(Config.APP_ACTIVITY_NAME);
            }

            Singleton.getCandidate().getCompetences().setId(response.getId());
            Singleton.getCandidate().getCompetences().setIdStatus((short) 1);
            Singleton.getCandidate().save();

            this.index = 0;
            this.questionList = response;
            this.answers = new AnswerList(response);

            this.setData(response.get(this.index));
        }
    }

    @Override
    public void onFailure(Exception exception) {
        // The exception message is shown both in the info view and in a snackbar.
        this.cInfo.setVisibility(View.VISIBLE);
        this.cInfo.setDescription(exception.getMessage());

        Snackbar.make(super.layout, exception.getMessage(), Snackbar.LENGTH_SHORT).show();
    }
}
