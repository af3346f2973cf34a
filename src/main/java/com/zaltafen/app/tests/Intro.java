/*
 * Introduces a skill test or the competence evaluation before its questions start. onCreate reads
 * the extras with defaults, builds the layout, then fills the title and description. For a test,
 * these come from the test dictionary entry; for the evaluation, from fixed strings. The start
 * button opens the matching question screen and closes this one. A test passes on its id, action
 * and type.
 */
package com.zaltafen.app.tests;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.entities.Dictionaries.Test;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;

/**
 * Presents a skill test ("idtest", with the "action" to start it with) or the competence
 * evaluation ("type" Evaluation) before it starts; the start button opens its question screen.
 */
public class Intro extends ActivityToolbar implements View.OnClickListener {

    /**
     * Points at the latest screen made and is never cleared here.
     */
    public static Intro instance;

    private AppCompatTextView tTitle, tDescription;
    private AppCompatButton bStart;

    /**
     * Defaults to 0 when the "idtest" extra is missing.
     */
    private short idtest;
    private Enums.ActionTest action;
    private Enums.TypeTestIntro type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.test_intro_title);
        super.setAccess(Enums.Accessibility.Private);

        instance = this;

        // The order matters: loadData needs the extras from loadPrevious and the views from
        // loadLayout.
        loadPrevious();
        loadLayout();
        loadData();
    }

    private void loadPrevious() {
        idtest = getIntent().getShortExtra("idtest", (short) 0);
        // getSerializableExtra gives null when the extra is absent, so both enums get defaults
        // below.
        action = (Enums.ActionTest) getIntent().getSerializableExtra("action");
        type = (Enums.TypeTestIntro) getIntent().getSerializableExtra("type");
        // With no type the screen is a skill test; with no action it uses Init.
        if (type == null)
            type = Enums.TypeTestIntro.Test;
        if (action == null)
            action = Enums.ActionTest.Init;
    }

    private void loadLayout() {
        setContentView(R.layout.activity_test_intro);

        tTitle = findViewById(R.id.tTest_Intro_Title);
        tDescription = findViewById(R.id.tTest_Intro_Description);
        bStart = findViewById(R.id.bTest_Intro_Start);

        bStart.setOnClickListener(this);
    }

    private void loadData() {
        // The evaluation ignores idtest and action.
        if (type == Enums.TypeTestIntro.Evaluation) {
            tTitle.setText(R.string.competence_insert_title);
            tDescription.setText(R.string.test_intro_evaluation_description);
        } else {
            Test test = Singleton.getDictionaries().get(Enums.Dictionaries.Test, idtest, 0);
            // A test missing from the dictionary cannot be started.
            if (test == null) {
                // Calling finish inside onCreate closes the screen before it appears. The return
                // keeps the missing test from being read.
                finish();
                return;
            }
            tTitle.setText(test.getText());
            tDescription.setText(test.getDescription());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.bTest_Intro_Start) {
            super.onClick(view);
            return;
        }

        Tracker.click("CLICK_START");

        Intent intent;
        // The competence screen gets no extras.
        if (type == Enums.TypeTestIntro.Evaluation) {
            intent = new Intent(this, com.zaltafen.app.tests.competences.Insert.class);
        } else {
            intent = new Intent(this, com.zaltafen.app.tests.tests.Insert.class);
            // The test screen receives the same idtest, action and type this screen was given,
            // after the defaults.
            intent.putExtra("idtest", idtest);
            intent.putExtra("action", action);
            intent.putExtra("type", type);
        }
        startActivity(intent);
        // Intro finishes, so going back from the questions does not return here.
        finish();
    }
}
