/*
 * Shows the candidate's tests and, when enabled, the competence evaluation in one RecyclerView,
 * and sends each tapped row to the screen that fits its progress. onCreate reads an optional test
 * id from the intent and builds the views. Every onResume then rebuilds the list from the
 * Singleton dictionaries and candidate data, so coming back from a test shows fresh state. The
 * adapter calls back into onItemClick and onDownloadPdf, and a test id passed in the intent is
 * opened automatically once, right after a list build that finds it among the candidate's tests.
 */
package com.zaltafen.app.tests;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.adapters.TestAdapter;
import com.zaltafen.app.base.ActivityDrawer;
import com.zaltafen.app.tests.competences.Result;
import com.zaltafen.app.tests.tests.Insert;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Candidates.Competences;
import com.zaltafen.entities.Dictionaries.Test;
import com.zaltafen.entities.GenericList;
import com.zaltafen.entities.Test.Score;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;

public class List extends ActivityDrawer implements TestAdapter.ItemListener {

    /**
     * Set to the most recently created List in onCreate so other code can reach the running screen
     * statically; it is not cleared here.
     */
    public static List instance;
    private Info info;
    private SwipeRefreshLayout swipe;
    private RecyclerView recycler;
    private ProgressBar progress;
    private LinearLayoutManager manager;
    private TestAdapter adapter;

    /**
     * Test to open automatically once the list is built; 0 when the intent carried none, and reset
     * to 0 after it has been opened.
     */
    private short idtest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.tests_list_title);
        super.setAccess(Enums.Accessibility.Premium);
        super.setNavigationItem(R.id.drawer_test);

        instance = this;

        // Runs before any onResume, so idtest is ready when loadData first checks it.
        this.loadPrevious();

        this.loadLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is rebuilt on every resume rather than once in onCreate, so scores changed on a
        // test screen show when the user returns.
        this.loadData();
    }

    private void loadPrevious() {
        //Obtain extra data from intent
        this.idtest = getIntent().getShortExtra("idtest", (short) 0);
    }

    private void loadLayout() {
        //Base layout
        this.setContentView(R.layout.activity_test_list);

        //Cover elements...
        this.info = this.findViewById(R.id.cTest_List_Info);
        this.swipe = this.findViewById(R.id.sTest_List_Swipe);
        this.recycler = this.findViewById(R.id.rTest_List_Recycler);
        this.progress = this.findViewById(R.id.pTest_List_Loading);

        //RecyclerView manager
        this.manager = new LinearLayoutManager(this);
        this.recycler.setLayoutManager(this.manager);

        //SwipeRefresh is disabled
        this.swipe.setEnabled(false);
    }

    private void loadData() {
        // Mixed list: each entry is either an entities Test.Test or the Competences object, and
        // onItemClick tells them apart by type.
        GenericList<Object> list = new GenericList<>();

        //Tests List
        for(Test test : Singleton.getDictionaries().<Test>get(Enums.Dictionaries.Test)) {
            // Only dictionary entries with company id 0 become rows; all others are skipped.
            if (test.getIdCompany() == 0) {
                short testId = (short)test.getValue();
                com.zaltafen.entities.Test.Test testPair = Singleton.getCandidate().getTests().getTest(testId);
                // A dictionary test the candidate has no record for gets a fresh Test built from
                // its id, so it still has a row before it is ever started.
                if (testPair == null){
                    testPair = new com.zaltafen.entities.Test.Test(testId);
                }
                list.add(testPair);
            }
        }

        //Competence Test
        if(Singleton.getCandidate().getCompetences().isEnabled())
            //Test competence
            list.add(Singleton.getCandidate().getCompetences());


        // A new adapter replaces the old one on each resume instead of updating it in place.
        this.adapter = new TestAdapter(this.recycler, list, this);
        this.recycler.setAdapter(this.adapter);

        //Show the list
        this.swipe.setVisibility(View.VISIBLE);
        this.info.setVisibility(View.GONE);
        this.progress.setVisibility(View.GONE);

        // Looks up the intent's test among the candidate's own records; when found, idtest is
        // cleared first so later resumes do not look up that id again, then the row is opened as
        // if tapped. A test that exists only in the dictionary is not opened this way.
        com.zaltafen.entities.Test.Test testPair = Singleton.getCandidate().getTests().getTest(this.idtest);
        if(testPair != null) {
            this.idtest = 0;
            this.onItemClick(testPair);
        }
    }

    /**
     * Required by TestAdapter.ItemListener; scrolling has no effect on this screen.
     */
    @Override
    public void onScroll() {

    }

    @Override
    public void onItemClick(Object item) {

        Tracker.click("CLICK_ROW");

        //Verify object class type...
        if(item instanceof com.zaltafen.entities.Test.Test) {
            com.zaltafen.entities.Test.Test test = (com.zaltafen.entities.Test.Test)item;

            Score actual = test.getActual();
            Score next = test.getNext();

            Enums.ActionTest action = Enums.ActionTest.NoAction;

            Intent intent;
            if(test.getScores().size() != 0 && (actual != null || next.getIdStatus() != Enums.LevelStatus.Started.Id())) {
                if(next != null && (next.getIdStatus() == Enums.LevelStatus.Suspended.Id() || next.getIdStatus() == Enums.LevelStatus.NotStarted.Id() || next.getIdStatus() == Enums.LevelStatus.Started.Id())) {
                    intent = new Intent(this, Insert.class);

                    // NotStarted means a fresh level, so NextLevel; Suspended and Started both
                    // continue as Repeat.
                    action = (next.getIdStatus() == Enums.LevelStatus.NotStarted.Id()) ? Enums.ActionTest.NextLevel : Enums.ActionTest.Repeat;

                    intent.putExtra("idtest", test.getIdTest());
                    intent.putExtra("action", action);
                    intent.putExtra("type", Enums.TypeTestIntro.Test);
                    this.startActivity(intent);
                } else {
                    Snackbar.make(super.getLayout(), "OnItemClick: ", Snackbar.LENGTH_SHORT).show();
                }

            } else {
                intent = new Intent(this, Intro.class);
                action = Enums.ActionTest.Init;

                intent.putExtra("idtest", test.getIdTest());
                intent.putExtra("action", action);
                intent.putExtra("type", Enums.TypeTestIntro.Test);
                this.startActivity(intent);
            }
        }else if(item instanceof Competences) {

            // Intro with type Evaluation is the default; when the evaluation is started or done
            // the intent is replaced by the competences Insert or Result screen, which gets no
            // extras.
            Intent intent = new Intent(this, Intro.class);
            intent.putExtra("type", Enums.TypeTestIntro.Evaluation);

            if(Singleton.getCandidate().getCompetences().isStarted()) {
                intent = new Intent(this, com.zaltafen.app.tests.competences.Insert.class);
            } else if(Singleton.getCandidate().getCompetences().isDone()){
                intent = new Intent(this, com.zaltafen.app.tests.competences.Result.class);
            }

            this.startActivity(intent);
        }
    }

    @Override
    public void onDownloadPdf(Object item) {

        // The cast assumes the adapter only offers downloads for the Competences row.
        String pdf = ((Competences)item).getPdfUrl();

        // A null or empty PDF URL means the report is not ready, so only a snackbar is shown.
        if(TextUtils.isEmpty(pdf)){
            Snackbar.make(super.getLayout(), R.string.competence_result_report_in_progress, Snackbar.LENGTH_SHORT).show();
            return;
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(pdf))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setTitle("Relatorio Avaliação de Competências.pdf")
                .setDescription("Downloading")
                .setRequiresCharging(false)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true);

        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned download id is not kept here, so nothing on this screen reacts when the
        // download finishes.
        manager.enqueue(request);
    }
}
