/*
 * Drives the app's premium screens end to end under Robolectric, starting from the app's launch.
 * Each test edits the JSON candidate held by the `server` rule, signs in, launches from Main,
 * opens a drawer entry and then moves through the screens by clicking. It asserts both on the
 * texts shown and on that JSON record. `next()` returns the screen a click opened, and
 * `Start.settle()` is called after clicks whose effect arrives later, before anything is checked.
 * Edits to the candidate only reach the app on a launch that comes after them, which is why the
 * who-viewed test launches a second time.
 */
package com.zaltafen.app;

import static com.zaltafen.app.ApplicationJobsTest.closeDialogs;
import static com.zaltafen.app.ApplicationJobsTest.find;
import static com.zaltafen.app.ApplicationJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltafen.StandIn;
import com.zaltafen.app.vacancy.ModalGeneric;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Premium, contract, skill and competence tests from Main's start against the server stand-in.
 * The stand-in's candidate is not premium, has no contract, and nothing the app does makes it so: where
 * a job needs a premium candidate or a contract, the test's own call to the stand-in gives it one.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumJobsTest {

    /**
     * A JUnit rule, so each test gets its own candidate record; the tests change premium, counters
     * and contract by editing its JSON directly.
     */
    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void signedOut() throws Exception {
        // Every test begins signed out, so the sign-in in `fromDrawer` always starts from the same
        // state.
        new StartTest().anonymous();
    }

    /** Signs in, starts the app from Main and opens a drawer entry; returns the screen it opened. */
    private Activity fromDrawer(int entry) throws Exception {
        StartTest.signIn();
        // `APP_STARTED` is cleared before each launch from Main; the who-viewed test repeats this
        // pair of steps when it launches again after editing the candidate.
        Config.APP_STARTED = false;
        Activity vacancies = Start.run(Start.launchIntent());
        // Dialogs shown at start are dismissed first, so the drawer entry's click reaches the
        // vacancies screen.
        closeDialogs();
        vacancies.findViewById(entry).performClick();
        return next();
    }

    private static String shown(Activity activity) {
        // Joins every text under the window's root view into one string, which serves both as the
        // assertion message and as the target of the `contains` checks.
        return Start.texts(activity.getWindow().getDecorView()).toString();
    }

    /** Clicks the button with the id in the row that shows the text. */
    private static void clickInRow(Activity activity, int row, String text, int button) throws Exception {
        // `find` picks the row with the given id whose texts include `text`, and the button is
        // looked up inside that row. In a list of similar rows, this acts on the one that matches.
        find(activity.getWindow().getDecorView(), row, text).findViewById(button).performClick();
        Start.settle();
    }

    @Test
    public void basicCandidateGetsThePromoAndTheCheckoutStaysUnpaid() throws Exception {
        Activity promo = fromDrawer(R.id.drawer_highlights);
        // For a candidate who is not premium, the highlights entry opens the promo screen.
        assertTrue(shown(promo), promo instanceof com.zaltafen.app.premium.Promo);
        assertTrue(shown(promo), shown(promo).contains(promo.getString(R.string.premium_tour_highlights_title)));
        promo.findViewById(R.id.bPremium_Tour_Action).performClick();
        Activity insert = next();
        // Buying with no plan chosen asks for one.
        insert.findViewById(R.id.bPremium_Insert_Buy).performClick();
        Start.settle();
        assertTrue(shown(insert), shown(insert).contains(insert.getString(R.string.premium_insert_choose)));
        RadioGroup plans = insert.findViewById(R.id.rgPremium_Insert_Plans);
        ((RadioButton) plans.getChildAt(0)).setChecked(true);
        insert.findViewById(R.id.bPremium_Insert_Buy).performClick();
        Start.settle();
        Start.print(insert);
        // Even with a plan chosen, the purchase ends with the "unavailable" text; the next two
        // lines confirm that neither the app's candidate nor the server's record became premium.
        assertTrue(shown(insert), shown(insert).contains(insert.getString(R.string.premium_insert_unavailable)));
        assertFalse(Singleton.getCandidate().isPremium());
        assertFalse(server.candidate().get("Premium").getAsBoolean());
    }

    @Test
    public void whoViewedMeListsCompaniesForPremiumAndPreviewsForOthers() throws Exception {
        // A basic candidate with views left sees a preview of the first companies.
        Activity basic = fromDrawer(R.id.drawer_visualizations);
        Start.settle();
        // The basic panel is shown because the candidate is not yet premium.
        assertEquals(View.VISIBLE, basic.findViewById(R.id.llPremium_Visualizations_Basic).getVisibility());
        assertTrue(shown(basic), Start.texts(basic.findViewById(R.id.llPremium_Visualizations_Basic)).contains("Alfa Tecnologia"));

        // This edit happens after the first launch, so it only takes effect through the relaunch
        // below. Once the candidate is premium, the same highlights entry opens the companies list
        // instead of the promo.
        server.candidate().addProperty("Premium", true);
        Config.APP_STARTED = false;
        Activity vacancies = Start.run(Start.launchIntent());
        closeDialogs();
        vacancies.findViewById(R.id.drawer_highlights).performClick();
        Activity highlights = next();
        Start.settle();
        String shown = Start.print(highlights);
        assertEquals(View.VISIBLE, highlights.findViewById(R.id.sPremium_Visualizations_Companies).getVisibility());
        assertTrue(shown, Start.texts(highlights.findViewById(R.id.rPremium_Visualizations_Companies)).contains("Alfa Tecnologia"));
        // Only the companies recorded as viewers are listed; "Gama Sistemas" exists on the server
        // but must not appear here.
        assertFalse(shown, shown.contains("Gama Sistemas"));
    }

    @Test
    public void sendCvWhileTheCounterAllowsThenRefuses() throws Exception {
        server.candidate().addProperty("Premium", true);
        // Sets the counter with Id 5 to 2, allowing two sends. The other counters are left as they
        // are, and if none has Id 5 nothing changes. Two sends follow, then a third that must be
        // refused.
        for (JsonElement counter : server.candidate().getAsJsonArray("Counters"))
            if (counter.getAsJsonObject().get("Id").getAsInt() == 5) counter.getAsJsonObject().addProperty("Value", 2);
        Activity send = fromDrawer(R.id.drawer_send);
        Start.settle();
        Start.print(send);
        // Nothing sent yet: the Sent tab's panel opens the search by name; send from the results.
        ((androidx.fragment.app.FragmentActivity) send).getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.widget_info_action).performClick();
        // The panel's action opens the search by company name.
        Activity search = next();
        ((EditText) search.findViewById(R.id.ePremium_Search_Name)).setText("Gama");
        search.findViewById(R.id.bPremium_Search_Action).performClick();
        Activity companies = next();
        Start.settle();
        String shown = Start.print(companies);
        // The results are filtered by the name typed: "Gama" matches "Gama Sistemas" but not "Beta
        // Comércio".
        assertTrue(shown, shown.contains("Gama Sistemas") && !shown.contains("Beta Comércio"));
        // The first send, using one of the two allowed.
        clickInRow(companies, R.id.llCompany_Visualization_Row, "Gama Sistemas", R.id.bCompany_Visualization_Action);
        // The second send, made from the send screen's own list; this leaves zero sends.
        clickInRow(send, R.id.llCompany_Visualization_Row, "Alfa Tecnologia", R.id.bCompany_Visualization_Action);
        shown = Start.print(send);
        // The sent tab lists both.
        View sent = find(send.getWindow().getDecorView(), R.id.rPremium_Send_Recycler, "2 empresas");
        assertTrue(shown, Start.texts(sent).contains("Gama Sistemas") && !Start.texts(sent).contains("Beta Comércio"));

        // No sends left: the app refuses before asking the stand-in.
        clickInRow(send, R.id.llCompany_Visualization_Row, "Beta Comércio", R.id.bCompany_Visualization_Action);
        assertTrue(shown(send), shown(send).contains(send.getString(R.string.premium_send_pending_zero)));
        // The server still lists exactly two sent companies, so the refused third click made no
        // request.
        assertEquals(2, server.candidate().getAsJsonArray("SentCompanies").size());
    }

    /** Makes the candidate premium with a quarterly recurring contract of the partner: three payments made, a 20% discount on offer. */
    private JsonObject contract(int idPaymentPartner) {
        server.candidate().addProperty("Premium", true);
        // Template for a paid payment; `%d` is filled in three times below with 10, 11 and 12.
        // `TotalPaid` 74.7 equals 3 × 24.9, matching those three payments.
        String paid = "{\"Date\": \"10/%d/2026\", \"Status\": 2, \"Price\": 24.9, \"Discount\": 0}";
        JsonObject contract = JsonParser.parseString("{\"Type\": \"Trimestral\", \"ModifyDate\": \"10/10/2026\", \"ExpirationDate\": \"10/01/2027\","
                + " \"Recurring\": true, \"Duration\": 3, \"Price\": 24.9, \"TotalPaid\": 74.7, \"TotalPrice\": 74.7, \"Payments\": ["
                + String.format(paid, 10) + ", " + String.format(paid, 11) + ", " + String.format(paid, 12) + "], \"NextPayment\": "
                + "{\"Date\": \"10/01/2027\", \"Status\": 1, \"Price\": 24.9, \"Discount\": 0}, \"IdPaymentPartner\": " + idPaymentPartner
                + ", \"IdPaymentRecurring\": 5001, \"Discount\": 20}").getAsJsonObject();
        // Replaces any contract the candidate had. The object returned is the same one the server
        // holds, so later assertions on it see changes the server made in response to the app.
        server.candidate().add("Contract", contract);
        return contract;
    }

    @Test
    public void contractTakesTheDiscountThenCancels() throws Exception {
        // Partner 1 leads into the in-app cancellation flow; the store test uses partner 6, which
        // sends the user to the store instead.
        JsonObject contract = contract(1);
        Activity list = fromDrawer(R.id.drawer_contract);
        String shown = Start.print(list);
        assertTrue(shown, shown.contains("Trimestral"));

        list.findViewById(R.id.bContract_List_Cancel).performClick();
        Activity cancel = next();
        cancel.findViewById(R.id.bContract_Cancel_Continue).performClick();
        Activity questionary = next();
        // Continuing without the answers is refused.
        questionary.findViewById(R.id.bContract_Questionary_Continue).performClick();
        Start.settle();
        // Continuing with no answers shows the "failed" text and stays on the questionary.
        assertTrue(shown(questionary).contains(questionary.getString(R.string.contract_questionary_failed)));
        ((RadioButton) questionary.findViewById(R.id.rContract_Questionary_Q1_O2)).setChecked(true);
        // Choosing option 2 of Q1 reveals a promo that shows the contract's `Discount` of 20.
        assertTrue(shown(questionary), Start.texts(questionary.findViewById(R.id.lContract_Questionary_Q1_Promo)).contains("20"));
        questionary.findViewById(R.id.bContract_Questionary_Q1_Promo_Discount).performClick();
        Start.settle();
        // The server applied the 20 to `NextPayment`; this is visible through `contract` because
        // it is the server's own object.
        assertEquals(20, contract.getAsJsonObject("NextPayment").get("Discount").getAsInt());
        // After accepting the discount, the app returns to the contract list, which now shows
        // "20%".
        list = next();
        shown = Start.print(list);
        assertTrue(shown, shown.contains("20%"));

        list.findViewById(R.id.bContract_List_Cancel).performClick();
        next().findViewById(R.id.bContract_Cancel_Continue).performClick();
        questionary = next();
        ((RadioButton) questionary.findViewById(R.id.rContract_Questionary_Q1_O1)).setChecked(true);
        ((RadioButton) ((ViewGroup) questionary.findViewById(R.id.rgContract_Questionary_Q2)).getChildAt(0)).setChecked(true);
        questionary.findViewById(R.id.bContract_Questionary_Continue).performClick();
        Start.settle();
        // With answers given to both Q1 and Q2, the server sets `NextPayment`'s `Status` to 7, and
        // the list then shows the button to buy again.
        assertEquals(7, contract.getAsJsonObject("NextPayment").get("Status").getAsInt());
        list = next();
        Start.print(list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.bContract_List_Insert).getVisibility());
        // The same modal without a button text closes on Back.
        Activity modal = Robolectric.buildActivity(ModalGeneric.class, new Intent(RuntimeEnvironment.getApplication(), ModalGeneric.class)
                .putExtra(ModalGeneric.sTitle, R.string.candidate_questionary_cancel_success)).setup().get();
        // Both the down and the up Back events are sent, as a real key press would send them.
        modal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        modal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(modal.isFinishing());
    }

    @Test
    public void googleSubscriptionIsCancelledInTheStore() throws Exception {
        contract(6);
        Activity list = fromDrawer(R.id.drawer_contract);
        list.findViewById(R.id.bContract_List_Cancel).performClick();
        // For partner 6, clicking cancel starts a view intent for the store's subscriptions page
        // rather than the app's cancel screen; `getNextStartedActivity` takes that intent from the
        // queue.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions", store.getDataString());
    }

    /** The radio buttons of the app's question groups on a screen, in order. */
    private static void radios(View view, List<RadioButton> found) {
        // Only visible radio buttons are collected, depth-first in child order. Hidden options are
        // therefore skipped, and a position in the list is the option's place among those shown.
        if (view instanceof RadioButton && view.getVisibility() == View.VISIBLE) found.add((RadioButton) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) radios(((ViewGroup) view).getChildAt(i), found);
    }

    @Test
    public void skillTestApprovedLevelLeadsToTheNext() throws Exception {
        server.candidate().addProperty("Premium", true);
        Activity tests = fromDrawer(R.id.drawer_test);
        String shown = Start.print(tests);
        // Opens the Spanish ("Espanhol") test from its row.
        clickInRow(tests, R.id.llTest_Layout, "Espanhol", R.id.tTest_Action);
        Activity intro = next();
        intro.findViewById(R.id.bTest_Intro_Start).performClick();
        Activity insert = next();
        // Level Básico is taken; the subtitle names the level that follows it.
        assertTrue(shown(insert), shown(insert).contains("Próximo nível: Intermediário"));
        // Level 1, one question a page: the right answers are the first, then the second.
        answer(insert, 0, 1);
        // Both right: the stand-in approves the level and the result offers the next one.
        Activity result = next();
        shown = Start.print(result);
        // Both answers were right, so level 1 is approved with 100 points.
        assertTrue(shown, shown.contains("Você passou no nível Básico com 100 pontos."));
        result.findViewById(R.id.bTest_Result_Button).performClick();
        Activity level2 = next();
        // The result's button leads to level 2, which has two pages.
        assertTrue(shown(level2), shown(level2).contains("Página 1 de 2: Gramática"));
        // Both wrong: the level is failed and can be repeated.
        answer(level2, 0, 1);
        result = next();
        assertTrue(shown(result), shown(result).contains(result.getString(R.string.test_result_suspended_message)));
        result.findViewById(R.id.bTest_Result_Button).performClick();
        assertTrue(shown(next()).contains("Página 1 de 2: Gramática"));
        // A result for a test with no record has no level to go on to: its button only closes it.
        result = Start.run(new Intent(RuntimeEnvironment.getApplication(), com.zaltafen.app.tests.tests.Result.class).putExtra("idtest", (short) 99));
        result.findViewById(R.id.bTest_Result_Button).performClick();
        assertTrue(result.isFinishing());
        // Null means the button started no other screen before the result finished.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Answers the test's pages, one question each, with the options at the given places. */
    private static void answer(Activity insert, int... options) throws Exception {
        for (int option : options) {
            // The list is rebuilt for every page, because applying an answer replaces the
            // questions shown.
            List<RadioButton> answers = new java.util.ArrayList<>();
            radios(insert.findViewById(R.id.lTest_Insert_Questions), answers);
            // The option's position counts only visible radio buttons; a position past the last
            // one throws.
            answers.get(option).performClick();
            // The footer button moves to the next page, or sends the answers after the last page.
            insert.findViewById(R.id.tFooter_Apply).performClick();
            Start.settle();
        }
    }

    @Test
    public void competenceTestGivesItsResultAndReport() throws Exception {
        server.candidate().addProperty("Premium", true);
        Activity tests = fromDrawer(R.id.drawer_test);
        androidx.recyclerview.widget.RecyclerView recycler = tests.findViewById(R.id.rTest_List_Recycler);
        // Scrolls to the last item so its row is laid out; after settling, the last child shown is
        // the last item in the list, the competence test.
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        Start.settle();
        Start.print(tests);
        recycler.getChildAt(recycler.getChildCount() - 1).findViewById(R.id.tTest_Action).performClick();
        Activity intro = next();
        intro.findViewById(R.id.bTest_Intro_Start).performClick();
        Activity insert = next();
        Start.settle();
        // Answers up to 16 questions and stops early if the answer screen finishes. `i % 5` cycles
        // through options 1 to 5: `i` = 0 and `i` = 5 both pick the first option.
        for (int i = 0; i < 16 && !insert.isFinishing(); i++) {
            List<RadioButton> answers = new java.util.ArrayList<>();
            radios(insert.findViewById(R.id.rCompetence_Insert_Question), answers);
            answers.get(i % 5).performClick();
            Start.settle();
            View next = insert.findViewById(R.id.tFooter_Apply);
            // The footer button is pressed only after the 8th and 16th answers (`i` = 7 and `i` =
            // 15), and only when it is visible, so the questions come in pages of eight.
            if (next.getVisibility() == View.VISIBLE && (i == 7 || i == 15)) {
                next.performClick();
                Start.settle();
            }
        }
        Activity result = next();
        Start.settle();
        String shown = Start.print(result);
        // Answers 1 to 5 in turn: the stand-in scores each competence from its answers.
        assertTrue(shown, shown.contains("Liderança") && shown.contains("75"));
        result.findViewById(R.id.bCompetence_Result_Download).performClick();
        // The download click sets the report's PDF link on the app's candidate.
        assertTrue(Singleton.getCandidate().getCompetences().getPdfUrl().endsWith(".pdf"));
        assertTrue(shown(result), shown(result).contains(result.getString(R.string.competence_result_downloading)));
    }
}
