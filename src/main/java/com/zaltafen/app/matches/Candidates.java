/*
 * Shows the candidate total, job name, modify date and a statistics pager for one match. onCreate
 * reads the Match passed in the intent, binds the views, and then starts a WSMatches.Read request
 * for the match's vacancy, with this activity as the callback. onSuccess fills the texts and pager
 * and reveals the content. onFailure, or a match that does not exist, hides the spinner and shows
 * the info view. The static instance points at the most recently created activity.
 */
package com.zaltafen.app.matches;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltafen.app.R;
import com.zaltafen.app.adapters.StatisticAdapter;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.app.widgets.ViewPager;
import com.zaltafen.entities.Matches.Match;
import com.zaltafen.entities.Matches.MatchFull;
import com.zaltafen.entities.Matches.StatisticList;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.Texts;
import com.zaltafen.wswrappers.WSMatches;

public class Candidates extends ActivityToolbar implements IAsyncTaskHelper<MatchFull> {

    /**
     * Set in onCreate to the latest created activity and never cleared here, so it can outlive
     * that activity.
     */
    public static Candidates instance;

    private LinearLayout lContent;
    private TextView tTotal, tJob, tDate;
    private ViewPager cStatistics;
    private StatisticAdapter adapter;
    private ProgressBar pLoading;
    private Info cInfo;

    private Match match;

    @Override
    protected void onCreate(Bundle instance){
        super.onCreate(instance);
        super.setTitle(R.string.matches_candidates_title);
        super.setAccess(Enums.Accessibility.Private);

        Candidates.instance = this;

        // Order matters: loadData reads match, which loadPrevious sets, and it touches views that
        // loadLayout binds.
        loadPrevious();
        loadLayout();
        loadData();
    }

    /**
     * Falls back to an empty Match so that loadData can call match.exist() without a null check.
     */
    private void loadPrevious() {
        //GET MATCH
        match = (Match)this.getIntent().getSerializableExtra("match");

        //VERIFY
        if(match == null)
            match = new Match();
    }

    private void loadLayout(){
        setContentView(R.layout.activity_matches_candidates);

        cInfo = findViewById(R.id.cMatches_Candidates_Info);
        lContent = findViewById(R.id.lMatches_Candidates_Content);
        tTotal = findViewById(R.id.tMatches_Candidates_Total);
        tJob = findViewById(R.id.tMatches_Candidates_Job);
        tDate = findViewById(R.id.tMatches_Candidates_Date);
        cStatistics = findViewById(R.id.cMatches_Candidates_Statistics);
        pLoading = findViewById(R.id.pMatches_Candidates_Loading);

        // Forces the pager to fill its parent at runtime, whatever height the layout file gives
        // it.
        cStatistics.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
    }

    private void loadData(){

        // Only an existing match triggers a request; otherwise the error state shows at once and
        // no call is made.
        if(match.exist()) {
            WSMatches.Read.Params params = new WSMatches.Read.Params(match.getIdVacancy());
            WSMatches.Read.getInstance(this).execute(params);
        }else{
            pLoading.setVisibility(View.GONE);
            cInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the intent's match with the full result returned by the service.
     */
    @Override
    public void onSuccess(MatchFull data) {

        //SAVE
        match = data;

        //APPLY TOTAL CANDIDATES
        tTotal.setText(Texts.numberFormat(data.getCandidates()));

        //APPLY JOB NAME
        tJob.setText(getString(R.string.matches_candidates_job, data.getJob()));

        //APPLY MODIFYDATE
        tDate.setText(getString(R.string.matches_candidates_date, data.getModifyDate()));

        //GET STATISTICS
        StatisticList statistics = data.getStatistics();

        //IF STATISTICS EXISTS
        if(statistics != null && statistics.count() > 0){

            //DESTROY
            adapter = null;
            // The adapter is rebuilt only when the list has at least one entry; an empty or null
            // list leaves the pager with whatever adapter it already had, which is none on first
            // load.
            adapter = new StatisticAdapter(this, statistics.getList());
            cStatistics.setAdapter(adapter);
        }

        //DEPENDENT VISIBILITY
        pLoading.setVisibility(View.GONE);
        // The content becomes visible only on success; cInfo stays hidden on this path.
        lContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(Exception e) {
        // Failure ends in the same state as the no-match branch of loadData.
        pLoading.setVisibility(View.GONE);
        cInfo.setVisibility(View.VISIBLE);
	}
}
