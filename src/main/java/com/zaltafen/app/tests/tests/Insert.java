/*
 * Runs a test page by page for the candidate. onCreate reads the test id and action from the
 * intent, builds the screen, finds or creates the candidate's Test record, then asks the tests web
 * service for the first page of questions with this activity as the callback. onSuccess copies the
 * level, next level and scores into that Test and saves the candidate. It then either renders the
 * page as required radio groups keyed by question id, or, when the service reports the test
 * finished, drops the request entries for this test and opens Result. The Next button validates
 * every group and sends the chosen answers through the web service, passing this activity as it
 * does for the first request.
 */
package com.zaltafen.app.tests.tests;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.zaltafen.app.R;
import com.zaltafen.app.Vacancies;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.tests.List;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.app.widgets.RadioGroup;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Test.Answer;
import com.zaltafen.entities.Test.Question;
import com.zaltafen.entities.Test.QuestionList;
import com.zaltafen.entities.Test.Test;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSTests;

import java.util.ArrayList;

public class Insert extends ActivityToolbar implements View.OnClickListener, IAsyncTaskHelper<QuestionList>
{
    /** ACTIVITY INSTANCE. **/
    public static Insert instance = null;

    /** FIELDS. **/
    private LinearLayout llHeader, lQuestions;
    private TextView tHeader, tSave, tClose;
    private Info cInfo;
    private NestedScrollView scroll;

    /** CONTROLS. **/
    SparseArray<View> fields = new SparseArray<View>();

    /** LOGIC. **/
    private short IdTest;
    /**
     * Candidate's stored record for IdTest, found or created in loadData; onSuccess writes the
     * service's level, next level and scores into it before saving the candidate.
     */
    private Test test;
    /**
     * Sent with the first question request as Action.Id(); NoAction closes the screen during
     * loadPrevious.
     */
    private Enums.ActionTest Action;
    private boolean ispremium;

    /** OVERRIDED METHODS. **/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setAccess(Enums.Accessibility.Private);
        // Published statically so other screens can reach the open test screen.
        instance = this;
        // Order matters: loadData reads IdTest and Action set by loadPrevious, and writes to the
        // footer views that loadLayout looks up.
        loadPrevious();
        loadLayout();
        loadData();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tFooter_Apply: onClickNext(); break;
            case R.id.tFooter_Cancel: onClickCancel(); finish(); break;
        }
    }

    @Override
    public void onSuccess(QuestionList data)
    {
        // A null reply or one carrying an error falls to the else branch, which shows the same
        // panel as onFailure.
        if (data != null && data.getError() == null)
        {
            test.setIdLevel(data.getIdLevel());
            test.setIdNext(data.getIdNext());
            test.setScores(data.getScores());
            // Saved before the finished check, so the new scores are stored on both paths.
            Singleton.getCandidate().save();

            if (data.isFinished())
            {
                // Matches are collected first and removed in one removeAll, so the candidate's
                // tests are not changed while the for-each walks them; only entries flagged as
                // requests for this test id go.
                java.util.List<Test> tests = new ArrayList<Test>();
                for (Test t : Singleton.getCandidate().getTests())
                    if (t.isRequest() && t.getIdTest() == IdTest)
                        tests.add(t);

                Singleton.getCandidate().getTests().removeAll(tests);
                Singleton.getCandidate().save();
                // The list screen is refreshed only when one is alive, through its static
                // instance.
                if (com.zaltafen.app.tests.List.instance != null)
                    com.zaltafen.app.tests.List.instance.refresh();

                Intent intent = new Intent(this, Result.class);
                intent.putExtra("idtest", IdTest);
                startActivity(intent);
                finish();
            }
            else
            {
                // Read before the header is made visible below, so no tracking event is sent for a
                // page shown while the header is still hidden.
                if (llHeader.getVisibility() == View.VISIBLE)
                    Tracker.send(Config.APP_ACTIVITY_NAME);

                String title = getString(R.string.test_insert_title, ((com.zaltafen.entities.Dictionaries.Test)Singleton.getDictionaries().get(Enums.Dictionaries.Test, IdTest, 0)).getText());
                // The next level is named only for premium candidates whose test has more than one
                // score; with a single score the subtitle is empty.
                String subtitle = (data.getScores().size() > 1 && ispremium) ? getString(R.string.test_insert_subtitle, Singleton.getDictionaries().get(Enums.Dictionaries.TestLevel, data.getIdNext(), 0)) : "";
                this.setTitle(title, subtitle);
                // The header takes the page number, the total and the competence name, in that
                // order.
                tHeader.setText(getString(R.string.test_insert_header, data.getPageNumber(), data.getTotal(), data.getCompetence()));
                llHeader.setVisibility(View.VISIBLE);

                makeQuestions(data);
                lQuestions.setVisibility(View.VISIBLE);
            }
            // Each new page or error display starts scrolled to the top.
            scroll.fullScroll(View.FOCUS_UP);
        }
        else
        {
            cInfo.setVisibility(View.VISIBLE);
            lQuestions.setVisibility(View.GONE);
            tSave.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Exception exception)
    {
        cInfo.setVisibility(View.VISIBLE);
        lQuestions.setVisibility(View.GONE);
        tSave.setVisibility(View.GONE);
    }

    /** PRIVATE METHODS. **/
    private void loadPrevious()
    {
        // A missing extra gives 0, which closes the screen just below.
        IdTest = getIntent().getShortExtra("idtest", (short)0);
        Action = (Enums.ActionTest) getIntent().getSerializableExtra("action");
        ispremium = Singleton.getCandidate().isPremium();
        // finish() only schedules closing, so onCreate still goes on to loadLayout and loadData.
        if (IdTest == 0 || Action == Enums.ActionTest.NoAction)
            finish();
    }
    private void loadLayout()
    {
        setContentView(R.layout.activity_test_insert, R.layout.activity_header, R.layout.activity_footer);
        super.hideNavigationIcon();

        llHeader = (LinearLayout)findViewById(R.id.llHeader);
        tHeader = (TextView)findViewById(R.id.tHeader_Title);
        cInfo = (Info)findViewById(R.id.cTest_Insert_Info);
        scroll = findViewById(R.id.sTest_Insert_Scroll);
        lQuestions = (LinearLayout)findViewById(R.id.lTest_Insert_Questions);
        tSave = (TextView)findViewById(R.id.tFooter_Apply);
        tClose = (TextView)findViewById(R.id.tFooter_Cancel);

        tSave.setOnClickListener(this);
        tClose.setOnClickListener(this);
    }
    private void loadData()
    {
        this.setTitle(getString(R.string.test_insert_title, ((com.zaltafen.entities.Dictionaries.Test)Singleton.getDictionaries().get(Enums.Dictionaries.Test, IdTest, 0)).getText()));
        // The existing record is reused, else a new one is added, so onSuccess always has a Test
        // to update.
        test = Singleton.getCandidate().getTests().getTest(IdTest);
        if (test == null) {
            test = new Test(IdTest);
            Singleton.getCandidate().getTests().add(test);
        }
        tSave.setText(getString(R.string.test_insert_next));
        tSave.setVisibility(View.VISIBLE);
        tClose.setText(getString(R.string.test_insert_exit));
        tClose.setVisibility(View.VISIBLE);
        WSTests.List.Params params = new WSTests.List.Params(IdTest, Action.Id());
        // Asynchronous; the reply arrives in onSuccess or onFailure.
        WSTests.List.getInstace(this).execute(params);
    }
    private boolean validate()
    {
        // &= rather than && so validate() runs on every group, even after one has failed.
        boolean valid = true;
        for (int x = 0; x < fields.size(); x++)
            valid &= ((RadioGroup) fields.valueAt(x)).validate();
        return valid;
    }
    private void onClickCancel()
    {
        startActivity(ispremium ? new Intent(this, com.zaltafen.app.tests.List.class) : new Intent(this, Vacancies.class));
        finish();
    }
    private void onClickNext()
    {
        Utilities.closeKeyBoard();

        if (validate()) {
            // One Answer per group, pairing the question id used as the map key with the group's
            // chosen value.
            java.util.List<Answer> answers = new ArrayList<Answer>();
            for (int x = 0; x < fields.size(); x++) {
                RadioGroup g = (RadioGroup) fields.valueAt(x);
                Answer a = new Answer(fields.keyAt(x), g.getValue());
                answers.add(a);
            }

            WSTests.Insert.Params params = new WSTests.Insert.Params(IdTest, answers);
            WSTests.Insert.getInstance(getString(R.string.sending),this).execute(params);
        }
    }

    private void makeQuestions(QuestionList data)
    {
        // Clearing both the views and the map keeps validate and the sent answers limited to the
        // current page.
        lQuestions.removeAllViews();
        fields.clear();

        for (Question q : data.getList())
        {
            java.util.List<RadioGroup.Data> data_a = new ArrayList<RadioGroup.Data>();
            for (Answer a : q.getAnswers())
                data_a.add(new RadioGroup.Data(a.getIdAnswer(), a.getAnswer()));

            RadioGroup.Attributes at = new RadioGroup.Attributes();
            at.label = q.getNum() +  ". " + q.getQuestion();
            at.required = true;
            at.data = data_a;
            at.orientation = LinearLayout.VERTICAL;
            at.paddingLeft = 48;
            at.paddingTop = 40;
            RadioGroup group = new RadioGroup(Singleton.getContext(), at);
            group.setPadding(0, 0, 0, 40);
            group.getLabel().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            group.getLabel().setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));

            lQuestions.addView(group);
            // Keyed by question id; a repeated id would replace the earlier map entry while both
            // groups stay on screen.
            fields.put(q.getIdQuestion(), group);
        }
    }
}
