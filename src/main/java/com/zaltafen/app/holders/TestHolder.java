/*
 * Binds one row of a RecyclerView list to either a Test or a Competences item, showing a title,
 * image, description, score, extra note and action buttons. onBind stores the item and listener,
 * adjusts the row's vertical padding by its position, then hands off to the type-specific binder.
 * Because a holder is reused across rows, each binder sets text and visibility on the shared views
 * itself rather than relying on earlier state. Taps on the action or download views come back
 * through onClick and go to the adapter's listener with the current item.
 */
package com.zaltafen.app.holders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.adapters.TestAdapter;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Competences;
import com.zaltafen.entities.Test.Score;
import com.zaltafen.entities.Test.Test;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;

public class TestHolder
        extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Replaced on every onBind, so clicks go to the listener passed with the most recent item.
     */
    protected TestAdapter.ItemListener listener;

    /**
     * Holds a Test or a Competences; any other type only gets its padding set.
     */
    private Object item;
    /**
     * Chosen in onBindTest and used there to pick the action label text.
     */
    private Enums.ActionTest eAction = Enums.ActionTest.Init;

    private View llLayout;
    private TextView tTitle;
    private TextView tDescription;
    private TextView tScore;
    private TextView tExtra;
    private AppCompatImageView iImage;
    private LinearLayout llActions;
    private TextView tDownload;
    private TextView tAction;

    public TestHolder(View view) {
        super(view);

        // Views are looked up once here and reused for every item bound to this holder.
        llLayout = view.findViewById(R.id.llTest_Layout);
        tTitle = (TextView) view.findViewById(R.id.tTest_Title);
        tDescription = (TextView) view.findViewById(R.id.tTest_Description);
        tScore = (TextView) view.findViewById(R.id.tTest_Score);
        tExtra = (TextView) view.findViewById(R.id.tTest_Extra);
        iImage = (AppCompatImageView) view.findViewById(R.id.iTest_Image);
        llActions = (LinearLayout) view.findViewById(R.id.llTest_Actions);
        tDownload = (TextView) view.findViewById(R.id.tTest_Download);
        tAction = (TextView) view.findViewById(R.id.tTest_Action);
    }

    public void onBind(Object eItem, TestAdapter.ItemListener eListener, int iIndex, int iCount) {

        item = eItem;
        listener = eListener;

        // Left padding is the base spacing. With 30, the first row gets top 30, middle rows get 10
        // and 10, the last row gets bottom 30, and a single row gets 30 on both.
        int iPadding = llLayout.getPaddingLeft();
        int iTop = iIndex == 0 ? iPadding : iPadding / 3;
        int iBottom = iIndex == iCount - 1 ? iPadding : iPadding / 3;
        llLayout.setPadding(iPadding, iTop, iPadding, iBottom);

        if (item instanceof Test) {
            onBindTest();
        } else if (item instanceof Competences) {
            onBindCompetence();
        }
    }

    private void onBindTest() {

        // oActual may be null; the second branch guards oNext before using it.
        Test test = (Test) item;
        Score
                oActual = test.getActual(),
                oNext = test.getNext();

        // Title and Image
        com.zaltafen.entities.Dictionaries.Test eTest
                = (com.zaltafen.entities.Dictionaries.Test) Singleton.getDictionaries()
                .get(Enums.Dictionaries.Test, test.getIdTest(), 0);

        tTitle.setText(eTest.getText());
        // Picks a drawable by test id as an array index. Id 0 maps to resource 0, and ids above 5
        // throw ArrayIndexOutOfBoundsException.
        iImage.setImageResource(new int[]{0, R.drawable.ic_flag_es, R.drawable.ic_flag_us, R.drawable.ic_flag_br, R.drawable.ic_flag_fr, R.drawable.ic_flag_it}[test.getIdTest()]);

        // Tests never offer a download, so text and visibility are reset in case a competence row
        // used this holder before.
        tDownload.setText("");
        tDownload.setVisibility(View.INVISIBLE);

        // && binds tighter than ||, so this is "no scores" or "no actual score and the next level
        // has started". In the second case oNext must be non-null.
        if (test.getScores().size() == 0 || oActual == null && oNext.getIdStatus() == Enums.LevelStatus.Started.Id()) {

            eAction = Enums.ActionTest.Init;

            tDescription.setText(eTest.getDescription());
            tDescription.setTextColor(ContextCompat.getColor(Singleton.getContext(), R.color.textColorTertiary));

            tScore.setVisibility(View.GONE);
            tExtra.setVisibility(View.GONE);
            llActions.setVisibility(View.VISIBLE);
            tAction.setText(R.string.tests_list_action_test_start);
            tAction.setOnClickListener(this);

        } else if (oNext != null && (oNext.getIdStatus() == Enums.LevelStatus.Suspended.Id() || oNext.getIdStatus() == Enums.LevelStatus.NotStarted.Id() || oNext.getIdStatus() == Enums.LevelStatus.Started.Id())) {

            // NotStarted moves on to the next level. Suspended or Started repeats it.
            eAction = oNext.getIdStatus() == Enums.LevelStatus.NotStarted.Id() ? Enums.ActionTest.NextLevel : Enums.ActionTest.Repeat;

            // With no actual score the level shown falls back to oNext's level. The description is
            // hidden in that case anyway.
            String
                    sLevelCurrent = getLevelText(oActual != null ? oActual : oNext, false),
                    sLevelNext = getLevelText(oNext, false);

            tDescription.setText(Singleton.getContext().getString(R.string.tests_list_description_level, sLevelCurrent));
            tDescription.setTextColor(ContextCompat.getColor(Singleton.getContext(), R.color.textColorPrimary));
            tDescription.setVisibility(oActual != null ? View.VISIBLE : View.GONE);

            if (oNext.getIdStatus() == Enums.LevelStatus.Suspended.Id()) {
                tExtra.setText(Singleton.getContext().getString(R.string.tests_list_description_failed, sLevelNext));
            } else {
                // Level id 1 selects a different remaining-attempts string from other levels.
                tExtra.setText(Singleton.getContext().getString(test.getIdLevel() == 1 ? R.string.tests_list_remaining2 : R.string.tests_list_remaining));
            }

            tExtra.setVisibility(View.VISIBLE);
            tScore.setText(oActual != null ? Singleton.getContext().getString(R.string.tests_list_score, Integer.valueOf(oActual.getScore())) : "");
            tScore.setVisibility(oActual != null ? View.VISIBLE : View.GONE);
            llActions.setVisibility(View.VISIBLE);
            // The next level name is upper-cased here, not through getLevelText's flag.
            tAction.setText(Singleton.getContext().getString(eAction == Enums.ActionTest.NextLevel ? R.string.tests_list_action_test_continue : R.string.tests_list_action_test_repeat, sLevelNext.toUpperCase()));
            tAction.setOnClickListener(this);

        } else if (test.isFinished()) {

            // In this branch oActual is read without a null check, so a finished test needs an
            // actual score.
            String sLevelCurrent = getLevelText(oActual, false);

            tDescription.setText(Singleton.getContext().getString(R.string.tests_list_description_level, sLevelCurrent));
            tDescription.setTextColor(ContextCompat.getColor(Singleton.getContext(), R.color.textColorPrimary));
            // The level line only appears once there is more than one score.
            tDescription.setVisibility(test.getScores().size() > 1 ? View.VISIBLE : View.GONE);

            tScore.setText(Singleton.getContext().getString(R.string.tests_list_score, Integer.valueOf(oActual.getScore())));
            tScore.setVisibility(View.VISIBLE);

            tExtra.setVisibility(View.GONE);
            // Finished tests show no buttons, so the action listener set on an earlier bind cannot
            // be reached.
            llActions.setVisibility(View.GONE);
        }
    }

    private void onBindCompetence() {

        Competences competences = (Competences) item;

        tTitle.setText(R.string.tests_list_title_competence);
        tDescription.setVisibility(View.VISIBLE);

        // There are three states. Started means continue, not done means start, and done shows
        // finish plus a PDF download.
        if (competences.isStarted()) {
            // Started
            tDescription.setText(R.string.tests_list_description_competence);
            tAction.setText(R.string.tests_list_action_competence_continue);
            tDownload.setVisibility(View.INVISIBLE);
            tDownload.setText("");
            tAction.setOnClickListener(this);

        } else if (!Singleton.getCandidate().getCompetences().isDone()) {
            // Yet to start
            tDescription.setText(R.string.tests_list_description_competence);
            // The not-done check reads the candidate's competences from Singleton, not the bound
            // item.
            tAction.setText(R.string.tests_list_action_competence_start);
            tDownload.setVisibility(View.INVISIBLE);
            tDownload.setText("");
            tAction.setOnClickListener(this);

        } else {
            // Completed
            tDescription.setVisibility(View.GONE);
            // This is the only branch that wires tDownload. The others hide it instead of removing
            // its listener.
            tAction.setText(R.string.tests_list_action_competence_finish);
            tDownload.setVisibility(View.VISIBLE);
            tDownload.setText(R.string.tests_list_action_competence_download);
            tAction.setOnClickListener(this);
            tDownload.setOnClickListener(this);
        }

        iImage.setImageResource(R.drawable.ic_competence);
        tScore.setVisibility(View.GONE);
        tExtra.setVisibility(View.GONE);
        llActions.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the level's display name in the shared TestLevel dictionary by the score's level
     * id. It upper-cases the name when bUpper is set.
     */
    private String getLevelText(Score oScore, boolean bUpper) {

        String sLevel = Singleton.getDictionaries()
                .get(Enums.Dictionaries.TestLevel, oScore.getIdLevel(), 0)
                .getText();

        return bUpper ? sLevel.toUpperCase() : sLevel;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by the clicked view's id. Both cases pass the stored item, so they act on
        // whatever was bound last.
        switch (view.getId()) {
            case R.id.tTest_Action:
                listener.onItemClick(item);
                break;
            case R.id.tTest_Download:
                // The adapter's listener handles the PDF download for the item.
                listener.onDownloadPdf(item);
                break;
        }
    }

    private void onDownload() {
        // Shows a short Snackbar anchored to the row layout with a fixed message.
        Snackbar.make(llLayout, "Download relatorio", Snackbar.LENGTH_SHORT).show();
    }
}
