/*
 * Shows the candidate's competence evaluation as four groups of two scores each, with an optional
 * graphic, and lets the user download the PDF report. loadData uses the scores already on the
 * Singleton candidate; when there are none it calls WSCompetences.Read, and onSuccess saves the
 * reply and calls loadData again to draw it. A broadcast receiver registered in loadLayout and
 * removed in onDestroy re-enables the download button when the download started by onClick
 * completes.
 */
package com.zaltafen.app.tests.competences;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.holders.ScoreHolder;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Candidates.Competences;
import com.zaltafen.entities.Competences.Score;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.Images;
import com.zaltafen.objects.Singleton;
import com.zaltafen.wswrappers.WSCompetences;

import java.util.Collections;
import java.util.List;

public class Result extends ActivityToolbar implements View.OnClickListener, IAsyncTaskHelper<Competences> {

    /**
     * Points at the most recently created Result; set in onCreate and not cleared here.
     */
    public static Result instance;

    private NestedScrollView scroll;
    private ProgressBar progress;
    private Info info;

    /**
     * The four containers take the ordered scores two at a time.
     */
    private LinearLayout scoreDistinctive;
    private LinearLayout scoreAuxiliary;
    private LinearLayout scoreLower;
    private LinearLayout scoreChallenge;

    private LinearLayout graphic;
    private AppCompatImageView igraphic;
    private AppCompatButton download;
    /**
     * Id DownloadManager returned for the last download started here; 0 until onClick runs, and
     * compared by the receiver.
     */
    private long downloadID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.competence_result_title, R.string.competence_result_subtitle);

        super.setAccess(Enums.Accessibility.Private);

        //Save the current instance of this
        instance = this;

        //Load layout components
        this.loadLayout();

        //Show scores or request them from server
        this.loadData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in loadLayout so the receiver does not outlive the activity.
        unregisterReceiver(onDownloadComplete);
    }

    private void loadLayout() {
        super.setContentView(R.layout.activity_competences_result);

        this.scroll = this.findViewById(R.id.cCompetence_Result_Scroll);
        this.progress = this.findViewById(R.id.pCompetence_Result_Progress);
        this.info = this.findViewById(R.id.cCompetence_Result_Info);

        this.download = this.findViewById(R.id.bCompetence_Result_Download);

        this.scoreDistinctive = this.findViewById(R.id.lCompetence_Result_Scores_Distinctive);
        this.scoreAuxiliary = this.findViewById(R.id.lCompetence_Result_Scores_Auxiliary);
        this.scoreLower = this.findViewById(R.id.lCompetence_Result_Scores_Lower);
        this.scoreChallenge = this.findViewById(R.id.lCompetence_Result_Scores_Challenge);

        this.graphic = this.findViewById(R.id.lCompetence_Result_Graphic);
        this.igraphic = this.findViewById(R.id.iCompetence_Result_Graphic);

        //Register receiver
        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);

        this.download.setOnClickListener(this);
    }

    private void loadData() {

        Competences competence = Singleton.getCandidate().getCompetences();

        // Scores already stored skip the server call; an empty list sends a Read request instead.
        if(competence.getScores().size() > 0) {

            List<Score> scores = competence.getScores();

            // Sorting and then reversing puts the scores in the reverse of Score's natural order
            // before they are split.
            Collections.sort(scores);
            Collections.reverse(scores);

            // Needs at least eight scores, since subList throws IndexOutOfBoundsException with
            // fewer; any past the eighth are not shown. With ten scores: positions 0 to 1
            // distinctive, 2 to 3 auxiliary, 4 to 5 lower, 6 to 7 challenge, 8 to 9 unused.
            List<Score> setDistinctive = scores.subList(0, 2);
            List<Score> setAuxiliary = scores.subList(2, 4);
            List<Score> setLower = scores.subList(4, 6);
            List<Score> setChallenge = scores.subList(6, 8);

            ScoreHolder holder;

            for (Score score : setDistinctive) {
                // Each score gets its own ScoreHolder view, filled with the score and its group.
                holder = new ScoreHolder(this);
                holder.fillView(score, Enums.CompetenceScore.Distinctive);
                this.scoreDistinctive.addView(holder);
            }

            for (Score score : setAuxiliary) {
                holder = new ScoreHolder(this);
                holder.fillView(score, Enums.CompetenceScore.Auxiliary);
                this.scoreAuxiliary.addView(holder);
            }

            for (Score score : setLower) {
                holder = new ScoreHolder(this);
                holder.fillView(score, Enums.CompetenceScore.Lower);
                this.scoreLower.addView(holder);
            }

            for (Score score : setChallenge) {
                holder = new ScoreHolder(this);
                holder.fillView(score, Enums.CompetenceScore.Challenge);
                this.scoreChallenge.addView(holder);
            }

            // The graphic section stays hidden without a URL; with one, the image loads into
            // igraphic, with View.INVISIBLE passed for the empty case.
            if(!TextUtils.isEmpty(competence.getGraphicUrl())) {
                graphic.setVisibility(View.VISIBLE);
                Images.create(competence.getGraphicUrl()).onView(this.igraphic).onEmpty(View.INVISIBLE).show();
            }

            // The progress bar is hidden only after all four groups are built.
            this.progress.setVisibility(View.GONE);
            this.scroll.setVisibility(View.VISIBLE);

        } else {
            WSCompetences.Read.Params parameters = new WSCompetences.Read.Params();
            WSCompetences.Read gettable = WSCompetences.Read.getInstance(this);
            gettable.execute(parameters);
        }
    }

    @Override
    public void onSuccess(Competences response) {
        // A null reply or one without scores means there is no result to show, so only the info view appears.
        if(response == null || response.getScores().isEmpty()) {
            this.progress.setVisibility(View.GONE);
            this.info.setVisibility(View.VISIBLE);
        } else {
            //Update candidate competences
            Singleton.getCandidate().updateCompetences(response);
            Singleton.getCandidate().save();
            // The second loadData call finds the saved scores and draws them instead of requesting
            // again.
            this.loadData();
        }
    }

    @Override
    public void onFailure(Exception exception) {
        // On failure the progress bar gives way to the info view carrying the exception message.
        this.progress.setVisibility(View.GONE);
        this.info.setDescription(exception.getMessage());
        this.info.setVisibility(View.VISIBLE);
    }

    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Checking if the received broadcast is for our enqueued download by matching download id
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // The broadcast arrives for every download the system completes; only the one started
            // by onClick re-enables the button. Before any click downloadID is 0, while a
            // broadcast without an id yields -1, so the two never match.
            if (downloadID == id) {
                download.setText(R.string.competence_result_download);
                download.setEnabled(true);
            }
        }
    };

    @Override
    public void onClick(View view) {

        String pdf = Singleton.getCandidate().getCompetences().getPdfUrl();

        // An empty URL means the report is still being produced.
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
        // Kept so the receiver can match this download's completion broadcast.
        downloadID = manager.enqueue(request);

        this.download.setText(R.string.competence_result_downloading);
        // Stays disabled until the receiver sees this download complete, so repeated taps cannot
        // queue more downloads.
        this.download.setEnabled(false);
    }
}
