/*
 * Shows the outcome of a test that Insert reported finished, built from the candidate's stored
 * Test for the intent's id and its actual and next Score. When both scores exist and the next one
 * is not suspended, it shows approval text and a row of level icons, then offers the next level, a
 * final button for premium candidates, or the basic promo view. When only the next score exists,
 * premium candidates get a repeat offer and basic candidates the promo view. The main button
 * reopens Insert with the Action chosen here. The other buttons lead to the test list or
 * vacancies, the promo or premium sign-up, each closing this screen.
 */
package com.zaltafen.app.tests.tests;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.zaltafen.app.R;
import com.zaltafen.app.Vacancies;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.premium.Promo;
import com.zaltafen.entities.Dictionaries.ContractType;
import com.zaltafen.entities.Test.Score;
import com.zaltafen.entities.Test.Test;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.Images;
import com.zaltafen.utilities.RemoteConfig;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;

import java.util.List;

public class Result extends ActivityToolbar implements View.OnClickListener
{
    /** ACTIVITY INSTANCE. **/
    public static Result instance = null;

    /** FIELDS. **/
    private LinearLayout lContentBasic, lContentPremium, lPromo, lActions, lLevels;
    private AppCompatImageView iFlags;
    private AppCompatTextView tPrice, tMessage, tCongratulations, tSkip;
    private AppCompatButton bButton, bInfoPremium, bPremium;

    /** LOGIC. **/
    private short IdTest;
    /**
     * Chosen by loadData: NextLevel, Repeat or NoAction, and passed by onClickButton to Insert.
     */
    private Enums.ActionTest Action;
    private boolean ispremium;

    /** OVERRIDED METHODS. **/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.test_intro_title);
        super.setAccess(Enums.Accessibility.Private);
        // Published statically so other screens can reach the open result screen.
        instance = this;
        loadPrevious();
        loadLayout();
        loadData();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bTest_Result_Button: onClickButton(); break;
            case R.id.bTest_Result_InfoPremium: onClickPromo(); break;
            case R.id.bTest_Result_Premium: onClickPremium(); break;
            case R.id.tTest_Result_Skip: onClickSkip(); break;
        }
    }

    /** PRIVATE METHODS. **/
    private void loadPrevious()
    {
        IdTest = getIntent().getShortExtra("idtest", (short)0);
        ispremium = Singleton.getCandidate().isPremium();
        // finish() only schedules closing; loadLayout and loadData still run.
        if (IdTest == 0)
            finish();
    }
    private void loadLayout()
    {
        super.setContentView(R.layout.activity_test_result);
        super.hideNavigationIcon();

        lContentBasic = (LinearLayout)findViewById(R.id.lTest_Result_ContentBasic);
        lContentPremium = (LinearLayout)findViewById(R.id.lTest_Result_ContentPremium);
        lPromo = (LinearLayout)findViewById(R.id.lTest_Result_Promo);
        iFlags = (AppCompatImageView)findViewById(R.id.iTest_Result_Flags);
        tPrice = (AppCompatTextView)findViewById(R.id.tTest_Result_Price);
        tMessage = (AppCompatTextView)findViewById(R.id.tTest_Result_Message);
        tCongratulations = (AppCompatTextView)findViewById(R.id.tTest_Result_Congrat);
        lLevels = (LinearLayout)findViewById(R.id.lTest_Result_Levels);
        bButton = (AppCompatButton)findViewById(R.id.bTest_Result_Button);
        tSkip = (AppCompatTextView)findViewById(R.id.tTest_Result_Skip);
        lActions = (LinearLayout)findViewById(R.id.llTest_Result_Promo_Actions);
        bInfoPremium = (AppCompatButton)findViewById(R.id.bTest_Result_InfoPremium);
        bPremium = (AppCompatButton)findViewById(R.id.bTest_Result_Premium);

        bButton.setOnClickListener(this);
        tSkip.setOnClickListener(this);
        bInfoPremium.setOnClickListener(this);
        bPremium.setOnClickListener(this);
    }
    private void loadData()
    {
        Test test = Singleton.getCandidate().getTests().getTest(IdTest);
        // A missing Test leaves both scores null, so neither branch of loadData runs and the
        // layout keeps its defaults.
        Score actual = (test != null) ? test.getActual() : null;
        Score next = (test != null) ? test.getNext() : null;

        // Approved path: both scores exist and the next level is not suspended.
        if (actual != null && next != null && next.getIdStatus() != Enums.LevelStatus.Suspended.Id())
        {
            String title, message, buttonText, messageCongrat;
            String testName = Singleton.getDictionaries().get(Enums.Dictionaries.Test, test.getIdTest(), 0).getText();
            String levelname = Singleton.getDictionaries().get(Enums.Dictionaries.TestLevel, actual.getIdLevel(), 0).getText();
            String nextname = Singleton.getDictionaries().get(Enums.Dictionaries.TestLevel, next.getIdLevel(), 0).getText();
            // Premium candidates see the level name and score; basic candidates see a generic
            // message.
            message = ((!ispremium) ? getString(R.string.test_result_approved_message_basic) : getString(R.string.test_result_approved_message, levelname, actual.getScore()));
            title = ((!ispremium) ? getString(R.string.test_result_title, testName) : getString(R.string.test_result_title, testName) + ": " + getString(R.string.test_result_subtitle, levelname));
            messageCongrat = ((!ispremium) ? getString(R.string.test_result_congratulations_message_basic) : getString(R.string.test_result_congratulations_message));

            // With several scores the level row uses 38dp icons with labels; with one score the
            // title is only the test name, the message becomes the completed message with the
            // score, and a single 100dp icon is drawn without its label.
            if (test.getScores().size() > 1) {
                super.setTitle(title);
                fillLevel(test.getScores(), 38, 38, View.VISIBLE);
            } else {
                super.setTitle(getString(R.string.test_result_title, testName));
                message = getString(R.string.test_result_completed_message, actual.getScore());
                fillLevel(test.getScores(), 100, 100, View.GONE);
            }

            tCongratulations.setText(messageCongrat);
            // The finished note is appended to whichever message was chosen above.
            message += test.isFinished() ? getString(R.string.test_result_finished_message) : "";
            tMessage.setText(message);
            // INVISIBLE hides these for basic candidates while keeping their space in the layout.
            if (!ispremium)
            {
                tSkip.setVisibility(View.INVISIBLE);
                lLevels.setVisibility(View.INVISIBLE);
            }

            if (test.isFinished())
            {
                if (!ispremium)
                    loadBasicView(test);
                else
                {
                    buttonText = getString(R.string.test_result_final).toUpperCase();
                    bButton.setText(buttonText);
                    tSkip.setVisibility(View.GONE);
                    // NoAction makes the main button just close this screen.
                    Action = Enums.ActionTest.NoAction;
                }
            }
            else
            {
                buttonText = (ispremium) ? getString(R.string.test_result_next, nextname) : getString(R.string.test_result_next_basic);
                buttonText = buttonText.toUpperCase();
                bButton.setText(buttonText);
                // The main button will reopen Insert for the next level.
                Action = Enums.ActionTest.NextLevel;
            }
        }
        else if (next != null)
        {
            String title, buttonText;
            String testName = Singleton.getDictionaries().get(Enums.Dictionaries.Test, test.getIdTest(), 0).getText();
            String nextname = Singleton.getDictionaries().get(Enums.Dictionaries.TestLevel, next.getIdLevel(), 0).getText();

            title = ((!ispremium) ? getString(R.string.test_result_title, testName) : getString(R.string.test_result_title, testName) + ": " + getString(R.string.test_result_subtitle, nextname));
            super.setTitle(title);

            if (!ispremium)
                loadBasicView(test);
            else
            {
                tMessage.setText(R.string.test_result_suspended_message);
                tCongratulations.setVisibility(View.GONE);
                fillLevel(test.getScores(), 38, 38, View.VISIBLE);
                buttonText = getString(R.string.test_result_repeat);
                bButton.setText(buttonText);
                // Repeat makes the main button reopen Insert for the same test.
                Action = Enums.ActionTest.Repeat;
            }
        }
    }
    private void loadBasicView(Test test)
    {
        // The annual contract type supplies the premium price shown below.
        final ContractType annual = (ContractType)Singleton.getDictionaries().get(Enums.Dictionaries.ContractType, Enums.ContractDuration.Annual.Id(), 0);
        final com.zaltafen.entities.Dictionaries.Test dic_test = (com.zaltafen.entities.Dictionaries.Test)Singleton.getDictionaries().get(Enums.Dictionaries.Test, test.getIdTest(), 0);

        lContentPremium.setVisibility(View.GONE);
        lContentBasic.setVisibility(View.VISIBLE);
        // The action buttons are hidden when payments are turned off in remote config.
        lActions.setVisibility(!RemoteConfig.getPayments().Enabled ? View.GONE : View.VISIBLE);
        // The image width is only known after layout, so the listener waits for the first layout
        // pass and removes itself to run once. Height follows the ratio of two dimensions: with a
        // height dimension of 150 and a width of 300, the ratio is 0.5, so a 720px wide view asks
        // for a 360px image.
        iFlags.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                iFlags.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float ratio = Singleton.getContext().getResources().getDimension(R.dimen.test_result_height) / Singleton.getContext().getResources().getDimension(R.dimen.test_result_width);
                int w = iFlags.getWidth();
                int h = (int) Math.ceil(w * ratio);

                Images.create(dic_test.getResultsUrl()).onView(iFlags).withSize(w, h).onEmpty(View.INVISIBLE).show();
            }
        });
        // The price is formatted to two decimals in the default locale.
        tPrice.setText(getString(R.string.test_result_premium_price, String.format("%.2f", annual.getPrice())));
    }
    private void fillLevel(List<Score> scores, int w, int h, int label)
    {
        // New level views are appended without clearing lLevels, so each call adds one view per
        // score.
        for (Score s : scores) {
            View v = makeLevel(s, w, h, label);
            lLevels.addView(v);
        }

        // Every child of lLevels, not only those just added, gets full width with weight 1, so the
        // row shares its space equally.
        for (int x = 0; x < lLevels.getChildCount(); x++) {
            View v = lLevels.getChildAt(x);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.weight = 1;
            v.setLayoutParams(params);
        }
        lLevels.invalidate();
    }
    private View makeLevel(Score score, int w, int h, int label)
    {
        View pView = View.inflate(Singleton.getContext(), R.layout.activity_test_result_level, null);
        AppCompatImageView iLevel = (AppCompatImageView)pView.findViewById(R.id.iTest_Level_Item);
        AppCompatTextView tLevel = (AppCompatTextView)pView.findViewById(R.id.tTest_Level_Item);

        ViewGroup.LayoutParams params = iLevel.getLayoutParams();
        // The sizes are given in dp and converted to pixels here.
        params.width = (int)Systems.dipToPixels(w);
        params.height = (int)Systems.dipToPixels(h);
        iLevel.setLayoutParams(params);

        // Suspended maps to the failure icon, Approved or PassLevel to the success icon, and every
        // other status to the lock icon.
        if (score.getIdStatus() == Enums.LevelStatus.Suspended.Id())
            iLevel.setImageResource(R.drawable.ic_test_ko);
        else if (score.getIdStatus() == Enums.LevelStatus.Approved.Id() || score.getIdStatus() == Enums.LevelStatus.PassLevel.Id())
            iLevel.setImageResource(R.drawable.ic_test_ok);
        else iLevel.setImageResource(R.drawable.ic_test_lock);

        CharSequence level = Singleton.getDictionaries().get(Enums.Dictionaries.TestLevel, score.getIdLevel(), 0).getText();
        tLevel.setText(level);
        // The label argument is a View visibility constant such as VISIBLE or GONE.
        tLevel.setVisibility(label);
        return pView;
    }
    private void onClickButton()
    {
        // Action stays null when neither loadData branch ran; like NoAction, it only closes this
        // screen, as Insert needs an action to ask for its questions.
        if (Action != null && Action != Enums.ActionTest.NoAction)
        {
            Intent intent = new Intent(this, Insert.class);
            intent.putExtra("idtest", IdTest);
            intent.putExtra("action", Action);
            startActivity(intent);
        }
        finish();
    }
    private void onClickSkip()
    {
        startActivity((ispremium) ? new Intent(this, com.zaltafen.app.tests.List.class) : new Intent(this, Vacancies.class));
        finish();
    }
    private void onClickPromo()
    {
        Intent intent = new Intent(this, Promo.class);
        intent.putExtra("idseller", Enums.Seller.Tests_Result_Promo.Id());
        intent.putExtra("referrer", Config.APP_ACTIVITY_NAME);
        // Tab 3 is passed to the promo screen together with the seller id and the referrer.
        intent.putExtra("tab", 3);
        startActivity(intent);
        finish();
    }
    private void onClickPremium()
    {
        // An already open premium sign-up screen is closed first, so only the one started here
        // stays.
        if (com.zaltafen.app.premium.Insert.instance != null)
            com.zaltafen.app.premium.Insert.instance.finish();
        Intent intent = new Intent(this, com.zaltafen.app.premium.Insert.class);
        intent.putExtra("idseller", Enums.Seller.Tests_Result_Premium.Id());
        intent.putExtra("referrer", Config.APP_ACTIVITY_NAME);
        startActivity(intent);
        finish();
    }
}
