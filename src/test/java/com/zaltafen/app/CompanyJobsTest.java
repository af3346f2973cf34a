/*
 * Drives the company, salary and evaluation screens under Robolectric, reaching each one the way a
 * user would, and asserts on the joined window text and the JSON that the StandIn rule stores.
 * Static helpers do the work. Some walk the view tree: collect and first do it depth-first, and
 * view retries that walk with settles until enough matches show. Others follow started intents,
 * click and settle, or pick tabs and suggestions by their visible text. The account tests' next
 * checks the activity before the application and falls back to the same screen; this file's next
 * checks the application's started intents first and fails when nothing was started. Only two
 * Config flags are reset before each test, so the test that needs a signed-out start clears
 * Singleton's candidate itself.
 */
package com.zaltafen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.tabs.TabLayout;
import com.zaltafen.StandIn;
import com.zaltafen.app.widgets.AutoComplete;
import com.zaltafen.app.widgets.CheckGroup;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.app.widgets.RadioGroup;
import com.zaltafen.app.widgets.Rate;
import com.zaltafen.app.widgets.Spinner;
import com.zaltafen.objects.Config;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Companies, salaries and evaluations, each job from Main's launch intent through the screens the
 * app opens (drawer, buttons, tabs, suggestions), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompanyJobsTest {

    /**
     * A fresh rule per test means follows, votes and uploads from one test are not seen by
     * another.
     */
    @Rule
    public final StandIn server = new StandIn();

    /**
     * Resets only the start flag and the dialog-visible flag; the candidate is left as set by the
     * previous sign-in.
     */
    @Before
    public void fresh() {
        Config.APP_STARTED = false;
        Config.APP_DIALOG_VISIBLE = false;
    }

    /** Runs the screen that the last action started. */
    private static Activity next(Activity from) throws Exception {
        // The application's started intents are read first, then the activity's. Each read removes
        // the intent it returns.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) intent = shadowOf(from).getNextStartedActivity();
        // Fails with the source screen's name when an action started nothing, instead of running a
        // null intent.
        assertNotNull("nothing started from " + from, intent);
        Activity screen = Start.run(intent);
        // Settles after starting, so the new screen's first loads have run before the caller
        // asserts.
        Start.settle();
        return screen;
    }

    /** The nth view with that id in the screen or page (lists repeat ids), once it is shown. */
    private static View view(View root, int id, int nth) throws Exception {
        // Counts only visible views with the id. Repeated list rows share ids, so nth picks one of
        // them in depth-first order.
        List<View> found = new ArrayList<>();
        // Retries up to 10 times, settling and re-collecting until more than nth matches exist.
        // For nth 0, it stops as soon as one visible match is found.
        for (int i = 0; i < 10 && found.size() <= nth; i++) {
            Start.settle();
            found.clear();
            collect(root, id, found);
        }
        // The failure message names the id's resource entry, since the raw int is unreadable.
        assertTrue("no view " + nth + " of " + root.getResources().getResourceEntryName(id), nth < found.size());
        return found.get(nth);
    }

    private static View view(Activity screen, int id, int nth) throws Exception {
        return view(screen.getWindow().getDecorView(), id, nth);
    }

    /** The page of a company tab, by its fragment's class. */
    private static View page(Activity detail, Class<?> tab) {
        // Company tabs are fragments nested inside the fragment in flCompany_Detail_Layout, so
        // they are looked up in that fragment's child manager.
        Fragment host = ((FragmentActivity) detail).getSupportFragmentManager().findFragmentById(R.id.flCompany_Detail_Layout);
        // Returns the view of the first child fragment of the given class; it is null if that
        // fragment has not built its view.
        for (Fragment fragment : host.getChildFragmentManager().getFragments())
            if (tab.isInstance(fragment)) return fragment.getView();
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    private static void click(View root, int id) throws Exception {
        view(root, id, 0).performClick();
        Start.settle();
    }

    private static void collect(View root, int id, List<View> found) {
        // Only the view's own visibility is tested, so a visible child of a hidden parent is still
        // collected.
        if (root.getId() == id && root.getVisibility() == View.VISIBLE) found.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) collect(((ViewGroup) root).getChildAt(i), id, found);
    }

    private static void click(Activity screen, int id) throws Exception {
        view(screen, id, 0).performClick();
        Start.settle();
    }

    private static String shown(Activity screen) {
        // The texts are joined with a separator so that adjacent views' words do not run together
        // in contains checks.
        return String.join(" | ", Start.texts(screen.getWindow().getDecorView()));
    }

    /** Types into a suggest field and taps the suggestion with that text. */
    private static void suggest(Activity screen, String typed, String pick) throws Exception {
        AutoCompleteTextView term = screen.findViewById(R.id.widget_suggestview_term);
        term.setText(typed);
        Start.settle();
        // The ListView is never shown; it only supplies the AdapterView argument that the click
        // listener expects.
        ListView rows = new ListView(screen);
        rows.setAdapter(term.getAdapter());
        for (int i = 0; i < term.getAdapter().getCount(); i++)
            if (term.getAdapter().getItem(i).toString().contains(pick) || ((com.zaltafen.models.SuggestItem) term.getAdapter().getItem(i)).getText().equals(pick)) {
                // Calls the field's item-click listener directly with position and id both set to
                // i, as if the dropdown row were tapped.
                term.getOnItemClickListener().onItemClick(rows, null, i, i);
                return;
            }
        throw new AssertionError("no suggestion " + pick + " for " + typed);
    }

    private static Activity signedInDrawer(int item) throws Exception {
        StartTest.signIn();
        Config.APP_STARTED = false;
        // With a candidate signed in, the launch lands on a screen that has the drawer; the drawer
        // item is clicked there.
        Activity vacancies = Start.run(Start.launchIntent());
        vacancies.findViewById(item).performClick();
        return next(vacancies);
    }

    /** A company's page from the companies home: the row of the brand with that name. */
    private static Activity company(Activity companies, String name) throws Exception {
        List<View> rows = new ArrayList<>();
        // Collects every visible brand row and taps the first one whose texts contain the name.
        collect(companies.getWindow().getDecorView(), R.id.llBrand_Row, rows);
        for (View row : rows)
            if (Start.texts(row).contains(name)) {
                row.performClick();
                return next(companies);
            }
        throw new AssertionError(name);
    }

    private static void tab(Activity detail, String title) throws Exception {
        TabLayout tabs = detail.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View custom = tabs.getTabAt(i).getCustomView();
            // Tabs with a custom view are read from its texts, other tabs from their title. The
            // first tab containing the title is selected, so a title that is part of another tab's
            // title may pick that tab.
            String text = custom != null ? Start.texts(custom).toString() : String.valueOf(tabs.getTabAt(i).getText());
            if (text.contains(title)) {
                tabs.getTabAt(i).select();
                Start.settle();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    @Test
    public void companiesHomeListsAndOpensTheFilteredList() throws Exception {
        // Clears Singleton's static candidate by reflection so that this launch starts signed out;
        // the Before method does not do this.
        java.lang.reflect.Field candidate = com.zaltafen.objects.Singleton.class.getDeclaredField("candidate");
        candidate.setAccessible(true);
        candidate.set(null, null);
        Activity home = Start.run(Start.launchIntent());
        // click settles after the tap, so the started companies screen is waiting for next.
        click(home, R.id.bVacancies_Home_Company_More);
        Activity companies = next(home);
        String text = shown(companies);
        assertTrue(text, text.contains("Mais populares") && text.contains("Mais bem avaliadas") && text.contains("Alfa Tecnologia"));

        click(companies, R.id.bCompanies_MostPopular_More);
        Activity all = next(companies);
        List<View> rows = new ArrayList<>();
        collect(all.getWindow().getDecorView(), R.id.llBrand_Row, rows);
        // The full most-popular list must show six brand rows.
        assertEquals(6, rows.size());

        // Typing a sector's name suggests it; picking it lists the companies of that sector.
        suggest(companies, "tecno", "Tecnologia");
        Activity sector = next(companies);
        text = shown(sector);
        Start.print(sector);
        assertTrue(text, text.contains("Alfa Tecnologia") && !text.contains("Beta Comércio"));

        // A word that matches no company, sent from the keyboard: the list says so.
        AutoCompleteTextView term = companies.findViewById(R.id.widget_suggestview_term);
        term.setText("padaria");
        // Sends the search action as the keyboard would, with a word that matches nothing.
        term.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Activity none = next(companies);
        Start.print(none);
        assertTrue(shown(none), shown(none).contains("Nenhuma empresa encontrada"));
    }

    @Test
    public void companyPageShowsItsTabsAndFollowIsStored() throws Exception {
        Activity companies = signedInDrawer(R.id.drawer_companies);
        // No follows exist yet, so the companies home shows no most-followed section.
        assertFalse(shown(companies).contains("Mais seguidas"));
        click(companies, R.id.tBrand_Follow);
        Activity detail = next(companies);
        // The follow is answered in the background: its message is waited for, as a person would.
        for (int i = 0; i < 40 && !shown(detail).contains("Agora você segue"); i++) Start.settle();
        String text = shown(detail);
        Start.print(detail);
        assertTrue(text, text.contains("Agora você segue Alfa Tecnologia") && text.contains("Seguindo"));

        tab(detail, "Avaliações");
        assertTrue(shown(detail).contains("Bom lugar para aprender"));
        tab(detail, "Salários");
        assertTrue(shown(detail).contains("R$ 6150,00"));
        tab(detail, "Vagas");
        assertTrue(shown(detail).contains("Desenvolvedor Java"));
        tab(detail, "Entrevistas");
        assertTrue(shown(detail), shown(detail).contains("dificuldade Média"));
        tab(detail, "Benefícios");
        assertTrue(shown(detail), shown(detail).contains("Vale-refeição") && shown(detail).contains("40% dos funcionários"));
        tab(detail, "Fotos");
        click(page(detail, com.zaltafen.app.fragments.company.Multimedias.class), R.id.flMultimedia_Cell);
        Activity photo = next(detail);
        Start.print(photo);
        // The photo screen pages through the tab's photos, from the one tapped.
        assertEquals(2, ((com.zaltafen.app.company.multimedia.Detail) photo).getList().getList().size());

        // The follow is the stand-in's: the companies home now lists it among the most followed.
        Activity again = Start.run(new Intent(companies, Companies.class));
        assertTrue(shown(again), shown(again).contains("Mais seguidas"));

        // Unfollowed from the page, it leaves that list.
        click(page(detail, com.zaltafen.app.fragments.company.Summary.class), R.id.bCompany_Summary_Actions_Follow);
        assertTrue(shown(detail), shown(detail).contains(detail.getString(R.string.company_detail_summary_unfollow, "Alfa Tecnologia")));
        // Another new companies home must drop the section once the only follow is gone.
        assertFalse(shown(Start.run(new Intent(companies, Companies.class))).contains("Mais seguidas"));
    }

    @Test
    public void companyTabsFilterVoteAndDenounce() throws Exception {
        Activity companies = signedInDrawer(R.id.drawer_companies);
        Activity detail = company(companies, "Alfa Tecnologia");

        // Salaries filtered by job on the company search screen.
        tab(detail, "Salários");
        click(page(detail, com.zaltafen.app.fragments.company.Salaries.class), R.id.bCompany_Header_Filters);
        Activity search = next(detail);
        ((Spinner) search.findViewById(R.id.sCompany_Search_Job)).setValue(1);
        // The search screen reloads the salaries page of the still-open detail, so the page is
        // read again after the search.
        click(search, R.id.bCompany_Search_Search);
        Start.settle();
        String text = String.join(" | ", Start.texts(page(detail, com.zaltafen.app.fragments.company.Salaries.class)));
        // The filter must keep one job's salary and drop another's.
        assertTrue(text, text.contains("R$ 6150,00") && !text.contains("R$ 3500,00"));

        // A vote on an evaluation, then a report of it.
        tab(detail, "Avaliações");
        click(page(detail, com.zaltafen.app.fragments.company.Evaluations.class), R.id.bEvaluation_Useful);
        // The vote is the stand-in's: the page opened again shows it.
        detail = company(companies, "Alfa Tecnologia");
        tab(detail, "Avaliações");
        View evaluations = page(detail, com.zaltafen.app.fragments.company.Evaluations.class);
        // The vote button is selected only if the server returned the vote when the page was
        // loaded again.
        assertTrue(view(evaluations, R.id.bEvaluation_Useful, 0).isSelected());
        click(evaluations, R.id.bEvaluation_Denounce);
        Activity denounce = next(detail);
        ((android.widget.EditText) denounce.findViewById(R.id.eCompany_Denounce_Description)).setText("Texto ofensivo");
        click(denounce, R.id.bCompany_Denounce_Send);
        assertTrue(shown(denounce), shown(denounce).contains(denounce.getString(R.string.companies_denounce_success)));
        // After a successful report the send button is disabled, so the same report cannot be sent
        // twice.
        assertFalse(denounce.findViewById(R.id.bCompany_Denounce_Send).isEnabled());
    }

    @Test
    public void companyPhotoIsSentFromItsIntent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.zaltafen.app.company.multimedia.Add.class)
                .putExtra("company", new com.google.gson.Gson().fromJson("{\"IdCompany\": 3, \"Name\": \"Gama Sistemas\"}", com.zaltafen.entities.Companies.Company.class));
        // The Add screen gets its company from a Gson-built Company placed in the intent extras.
        Activity add = Start.run(intent);
        EditText description = add.findViewById(R.id.eCompany_Multimedia_Description);
        // An empty description, then no image: neither is sent.
        click(add, R.id.bCompany_Multimedia_Send);
        assertTrue(shown(add), shown(add).contains(add.getString(R.string.widget_error_required)));
        description.setText("Nossa sala de reuniões");
        click(add, R.id.bCompany_Multimedia_Send);
        // The no-image refusal is checked only after a description is given, since the description
        // is checked first.
        assertTrue(shown(add), shown(add).contains("debe seleccionar una imagen para subir"));

        // Camera and storage permissions are granted before the photo tap, so the tap starts a
        // picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(add, R.id.iCompany_Multimedia_Photo);
        android.net.Uri image = android.net.Uri.parse("content://com.zaltafen.test/sala.jpg");
        // The content URI is given a 4096-byte stream, which is why the stored Size is 4096.
        shadowOf(add.getContentResolver()).registerInputStream(image, new java.io.ByteArrayInputStream(new byte[4096]));
        // The picker's result is delivered to Add with the registered URI as its data.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(image));
        Start.settle();
        click(add, R.id.bCompany_Multimedia_Send);
        Start.print(add);
        assertTrue(shown(add), shown(add).contains("Su foto esta pendiente de moderación"));
        String stored = server.data().file("companies").getAsJsonArray("Multimedias").toString();
        // The server's Multimedias record must carry the typed title and the image's byte count.
        assertTrue(stored, stored.contains("\"Title\":\"Nossa sala de reuniões\"") && stored.contains("\"Size\":4096"));
    }

    @Test
    public void evaluationAndInterviewAreStoredAndShown() throws Exception {
        Activity companies = signedInDrawer(R.id.drawer_companies);
        Activity detail = company(companies, "Gama Sistemas");

        // Evaluate: the rating and comment, then the experience at the company.
        click(detail, R.id.bCompany_Summary_Actions_Evaluate);
        // The evaluation screen applies and then starts the experience screen, which next runs.
        Activity evaluate = next(detail);
        ((Rate) evaluate.findViewById(R.id.rEdit_Evaluation_Average)).setValue(5);
        ((RadioGroup) evaluate.findViewById(R.id.rEdit_Evaluation_Recommend)).setValue(1);
        ((EditText) evaluate.findViewById(R.id.eEdit_Evaluation_Comment_Title)).setText("Ótima cultura");
        ((EditText) evaluate.findViewById(R.id.eEdit_Evaluation_Comment_Description)).setText("Boa liderança e plano de carreira.");
        click(evaluate, R.id.tFooter_Apply);
        Activity experience = next(evaluate);
        Start.print(experience);
        ((AutoComplete) experience.findViewById(R.id.aEdit_Experiences_Job)).setText("Desenvolvedor");
        ((Spinner) experience.findViewById(R.id.sEdit_Experiences_Managerial)).setValue(4);
        ((Spinner) experience.findViewById(R.id.sEdit_Experiences_Category1)).setValue(1);
        // Settles after Category1, so whatever follows from choosing it runs before Category2 is
        // set.
        Start.settle();
        ((Spinner) experience.findViewById(R.id.sEdit_Experiences_Category2)).setValue(10);
        ((EditText) experience.findViewById(R.id.eEdit_Experiences_Dates_Begin)).setText("03/2020");
        ((EditText) experience.findViewById(R.id.eEdit_Experiences_Dates_End)).setText("05/2023");
        ((Spinner) experience.findViewById(R.id.sEdit_Experiences_Location2)).setValue(25);
        click(experience, R.id.tFooter_Apply);
        Start.print(experience);
        // Applying the experience finishes its screen, which ends the evaluation chain.
        assertTrue(experience.isFinishing());

        // Report an interview with its steps and a question.
        click(detail, R.id.bCompany_Summary_Interview_Evaluate);
        Activity interview = next(detail);
        ((Rate) interview.findViewById(R.id.rEdit_Interview_Evaluation_Average)).setValue(4);
        ((AutoComplete) interview.findViewById(R.id.aEdit_Interview_Evaluation_Job)).setText("Desenvolvedor");
        ((EditText) interview.findViewById(R.id.eEdit_Interview_Evaluation_Description)).setText("Conversa com o time e teste prático.");
        ((EditText) interview.findViewById(R.id.eEdit_Interview_Evaluation_Date)).setText("02/2024");
        ((EditText) interview.findViewById(R.id.eEdit_Interview_Evaluation_Duration_Time)).setText("2");
        ((Spinner) interview.findViewById(R.id.sEdit_Interview_Evaluation_Duration_Type)).setValue(2);
        ((Spinner) interview.findViewById(R.id.sEdit_Interview_Evaluation_Difficulty)).setValue(3);
        ((Spinner) interview.findViewById(R.id.sEdit_Interview_Evaluation_Result)).setValue(3);
        ((Spinner) interview.findViewById(R.id.sEdit_Interview_Evaluation_Source)).setValue(2);
        ((AutoComplete) interview.findViewById(R.id.aEdit_Interview_Evaluation_Location)).setValue(5211323);
        ((CheckGroup) interview.findViewById(R.id.cEdit_Interview_Steps_Type)).setValues(new int[]{1});
        ((CheckGroup) interview.findViewById(R.id.cEdit_Interview_Steps_Test)).setValues(new int[]{4});
        click(interview, R.id.bEdit_Interview_Questions_Add);
        // peek leaves the intent queued, so next can still run the question screen. The intent is
        // kept for delivering the result back.
        Intent ask = shadowOf(interview).peekNextStartedActivityForResult().intent;
        Activity question = next(interview);
        ((EditText) question.findViewById(R.id.eEdit_Questions_Question)).setText("Por que quer trabalhar aqui?");
        ((EditText) question.findViewById(R.id.eEdit_Questions_Answer)).setText("Pelos projetos.");
        click(question, R.id.tFooter_Apply);
        ShadowActivity answered = shadowOf(question);
        // The question screen's result code and intent are handed to the interview screen, as the
        // platform would do when the screen closes.
        shadowOf(interview).receiveResult(ask, answered.getResultCode(), answered.getResultIntent());
        assertTrue(shown(interview).contains("Por que quer trabalhar aqui?"));
        click(interview, R.id.tFooter_Apply);
        Start.print(interview);
        // The confirmation stays until it is understood, which closes the screen.
        assertTrue(shown(interview).contains(interview.getString(R.string.edit_interview_message_ok)));
        assertFalse(interview.isFinishing());
        // The snackbar's action is what closes the screen.
        interview.findViewById(R.id.snackbar_action).performClick();
        assertTrue(interview.isFinishing());

        // Both show on the company's page, opened again.
        Activity again = company(Start.run(new Intent(companies, Companies.class)), "Gama Sistemas");
        tab(again, "Avaliações");
        assertTrue(shown(again), shown(again).contains("Ótima cultura"));
        tab(again, "Entrevistas");
        assertTrue(shown(again), shown(again).contains("Conversa com o time e teste prático.") && shown(again).contains("02/2024"));
    }

    @Test
    public void interviewWithoutRatingIsNotSent() throws Exception {
        Activity companies = signedInDrawer(R.id.drawer_companies);
        Activity detail = company(companies, "Gama Sistemas");
        click(detail, R.id.bCompany_Summary_Interview_Evaluate);
        Activity interview = next(detail);
        ((EditText) interview.findViewById(R.id.eEdit_Interview_Evaluation_Description)).setText("Sem nota");
        click(interview, R.id.tFooter_Apply);
        // Without a rating the screen stays open and shows the required error, so nothing is sent.
        assertFalse(interview.isFinishing());
        assertTrue(shown(interview), shown(interview).contains(interview.getString(R.string.widget_error_required)));
    }

    @Test
    public void salariesHomeSuggestAndJobDetailWithItsChart() throws Exception {
        Activity salaries = signedInDrawer(R.id.drawer_salaries);
        String text = shown(salaries);
        // The salaries home shows the job, its count of 3 salaries and the average of those
        // salaries.
        assertTrue(text, text.contains("Desenvolvedor") && text.contains("3 salários") && text.contains("R$ 5833,33")
                && text.contains("milhões de salários informados"));

        suggest(salaries, "desen", "Desenvolvedor");
        Activity job = next(salaries);
        Start.print(job);
        assertTrue(shown(job), shown(job).contains("Alfa Tecnologia"));
        tab(job, "Média");
        // The first BarChart in a depth-first walk of the window.
        BarChart chart = first(job.getWindow().getDecorView(), BarChart.class);
        assertNotNull(chart);
        Start.print(job);
        // The bars count the job's salaries by range: the stand-in holds 3 for Desenvolvedor.
        float count = 0;
        // Adds the Y of every bar in the first data set. The job has 3 salaries, so the bar
        // heights must total 3, whatever the ranges.
        for (com.github.mikephil.charting.data.BarEntry bar : chart.getData().getDataSetByIndex(0).getEntries()) count += bar.getY();
        assertEquals(3, count, 0);
    }

    /**
     * Depth-first, pre-order: returns the root itself if it matches, otherwise the first match
     * among its children in order, or null.
     */
    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
