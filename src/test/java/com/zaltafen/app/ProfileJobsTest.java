/*
 * Drives the profile screens under Robolectric. Each test starts from Main's launch intent and
 * reaches Edit through the Vacancies drawer. It follows every screen a click starts by taking the
 * next started intent and building that activity. Helpers type into fields, pick from spinner
 * dialogs, tick boxes and answer file pickers. After an editor closes, back() pauses and resumes
 * the one Edit controller, and assertions search its printed text. The edit field is set only by
 * openEdit, so tab, back and row need openEdit called first. The two register tests insert a fresh
 * candidate and walk the steps through to Diversity.
 */
package com.zaltafen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.zaltafen.StandIn;
import com.zaltafen.app.widgets.AutoComplete;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.app.widgets.Spinner;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Dictionaries.LocationAbsolute;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.wswrappers.WSCandidates;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Profile editing from Main: the Edit screen the drawer opens, each editor it opens saving to the
 * server stand-in and Edit showing the result, and the register chain.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {

    /**
     * JUnit applies this rule around every test. The editors' saves go through the StandIn server,
     * and newCandidate runs its Insert call through StandIn.run.
     */
    @Rule
    public final StandIn server = new StandIn();

    /**
     * Holds the controller rather than the activity so back() can pause and resume the same Edit
     * instance. It stays null in tests that never call openEdit.
     */
    private ActivityController<Edit> edit;

    @Before
    public void start() {
        // Both flags are static, so values left by an earlier test in the same JVM would otherwise
        // carry into this test's launch.
        Config.APP_STARTED = false;
        Config.APP_DIALOG_VISIBLE = false;
    }

    @Test
    public void editShowsEachSection() throws Exception {
        // openEdit sets the edit field, which tab below depends on.
        openEdit();
        StringBuilder shown = new StringBuilder();
        // Visits the ten tab indices 0 to 9, appending the pager's texts after each selection, so
        // one string collects every section.
        for (int i = 0; i < 10; i++) {
            tab(i);
            shown.append(Start.texts(edit.get().findViewById(R.id.pager)));
        }
        // Each expected text only has to appear somewhere in the joined string, not under a
        // particular tab.
        for (String text : new String[] {"Ana Souza", "Feminino", "Tecnologia Brasil", "Universidade de São Paulo", "Português",
                "Java", "Período integral", "São Paulo", "Informática: Desenvolvimento"})
            assertTrue(text + " in " + shown, shown.toString().contains(text));
    }

    @Test
    public void listEditorsAddChangeAndDelete() throws Exception {
        // Kept as a local activity for clicks; tab, back and row still work through the edit
        // field.
        Activity edit = openEdit();

        // Experiences: added, then the company evaluation the code opens after a save.
        tab(1);
        // The Add button belongs to tab 1, selected just above, so the tab must be chosen before
        // the click.
        edit.findViewById(R.id.bEdit_Experiences_Add).performClick();
        Activity editor = open(edit);
        type(editor, R.id.aEdit_Experiences_Company_Name, "Mercado Azul");
        type(editor, R.id.aEdit_Experiences_Job, "Gerente de loja");
        pick(editor, R.id.sEdit_Experiences_Managerial, "Gerência");
        type(editor, R.id.aEdit_Experiences_Salary, "7000");
        pick(editor, R.id.sEdit_Experiences_Category1, "Comercial, Vendas");
        pick(editor, R.id.sEdit_Experiences_Category2, "Vendas");
        type(editor, R.id.eEdit_Experiences_Dates_Begin, "03/2021");
        // Ticking "present" stands in for an end date, so no end-date field is typed for this
        // experience.
        editor.findViewById(R.id.cEdit_Experiences_Dates_Present).performClick();
        pick(editor, R.id.sEdit_Experiences_Location2, "São Paulo");
        pick(editor, R.id.sEdit_Experiences_Location3, "Campinas");
        // saved requires that applying this editor opens an Evaluations screen, which it then
        // finishes.
        saved(editor);
        assertTrue(shown(back()).contains("Mercado Azul"));
        // Changed, then deleted.
        editor = row(R.id.rEdit_Experiences_Recycler, "Mercado Azul");
        type(editor, R.id.aEdit_Experiences_Job, "Gerente regional");
        apply(editor);
        // Its evaluation, saved untouched, is accepted as it is.
        Activity evaluation = open(editor);
        apply(evaluation);
        assertTrue(evaluation.isFinishing());
        assertTrue(shown(back()).contains("Gerente regional"));
        // Deleting goes through Cancel plus the confirmation dialog; a missing dialog would fail
        // inside deleted.
        deleted(row(R.id.rEdit_Experiences_Recycler, "Mercado Azul"));
        assertFalse(shown(back()).contains("Mercado Azul"));

        // Studies.
        tab(2);
        edit.findViewById(R.id.bEdit_Studies_Add).performClick();
        editor = open(edit);
        pick(editor, R.id.sEdit_Studies_Studie1, "Pós-graduação");
        type(editor, R.id.aEdit_Studies_Studie2, "Engenharia de Software");
        type(editor, R.id.aEdit_Studies_Center, "Universidade Federal do Rio de Janeiro");
        type(editor, R.id.eEdit_Studies_BeginDate, "02/2015");
        type(editor, R.id.eEdit_Studies_EndDate, "12/2016");
        pick(editor, R.id.sEdit_Studies_Location2, "Rio de Janeiro");
        pick(editor, R.id.sEdit_Studies_Location3, "Rio de Janeiro");
        saved(editor);
        assertTrue(shown(back()).contains("Universidade Federal do Rio de Janeiro"));
        editor = row(R.id.rEdit_Studies_Recycler, "Universidade Federal do Rio de Janeiro");
        type(editor, R.id.aEdit_Studies_Center, "UFRJ");
        // Saving an edited study also opens an evaluation, so saved is used again rather than
        // apply.
        saved(editor);
        assertTrue(shown(back()).contains("UFRJ"));
        deleted(row(R.id.rEdit_Studies_Recycler, "UFRJ"));
        assertFalse(shown(back()).contains("UFRJ"));

        // Languages.
        tab(3);
        edit.findViewById(R.id.bEdit_Languages_Add).performClick();
        editor = open(edit);
        pick(editor, R.id.sEdit_Languages_Language, "Espanhol");
        pick(editor, R.id.sEdit_Languages_Level, "Básico");
        // Unlike experiences and studies, a language save opens no evaluation: the editor just
        // finishes.
        apply(editor);
        assertTrue(editor.isFinishing());
        assertTrue(shown(back()).contains("Espanhol"));
        editor = row(R.id.rEdit_Languages_Recycler, "Espanhol");
        pick(editor, R.id.sEdit_Languages_Level, "Fluente");
        apply(editor);
        assertTrue(shown(back()).contains("Fluente"));
        deleted(row(R.id.rEdit_Languages_Recycler, "Espanhol"));
        assertFalse(shown(back()).contains("Espanhol"));
        // A new language's cancel button only closes it.
        edit.findViewById(R.id.bEdit_Languages_Add).performClick();
        editor = open(edit);
        // On a new item, Cancel closes the editor directly. The null dialog below shows no delete
        // confirmation was offered.
        editor.findViewById(R.id.tFooter_Cancel).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(null, Start.dialog());

        // Knowledges.
        tab(4);
        edit.findViewById(R.id.bEdit_Knowledges_Add).performClick();
        editor = open(edit);
        pick(editor, R.id.sEdit_Knowledge1, "Informática básica");
        // check waits for the box to appear, since the options shown depend on the category picked
        // just above.
        check(editor, "Excel");
        apply(editor);
        assertTrue(editor.isFinishing());
        assertTrue(shown(back()).contains("Excel"));
        editor = row(R.id.rEdit_Knowledges_Recycler, "Informática básica");
        check(editor, "Word");
        apply(editor);
        assertTrue(shown(back()).contains("Word"));
        editor = row(R.id.rEdit_Knowledges_Recycler, "Informática básica");
        // No dialog is accepted here, yet the assertion below expects the item gone from Edit
        // after Cancel and a settle.
        editor.findViewById(R.id.tFooter_Cancel).performClick();
        Start.settle();
        assertFalse(shown(back()).contains("Excel"));

        // Skills: one added, one taken off by a tap on its chip's icon, saved together.
        tab(5);
        edit.findViewById(R.id.bEdit_Skills_Add).performClick();
        editor = open(edit);
        type(editor, R.id.aEdit_Skill, "Kotlin");
        // The include button adds the typed skill as a chip in the list searched below.
        editor.findViewById(R.id.bInclude_Skill).performClick();
        ViewGroup chips = editor.findViewById(R.id.lEdit_Candidate_Skills);
        // Every chip whose texts contain SQL gets the touch, not only the first.
        for (int i = 0; i < chips.getChildCount(); i++)
            if (Start.texts(chips.getChildAt(i)).contains("SQL"))
                chips.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5000, 10, 0));
        apply(editor);
        assertTrue(editor.isFinishing());
        String shown = shown(back());
        // The count in the text reflects both changes, the added Kotlin and the removed SQL, made
        // before the single save.
        assertTrue(shown, shown.contains("3 competências") && shown.contains("Kotlin") && !shown.contains("SQL"));
    }

    @Test
    public void formEditorsSave() throws Exception {
        Activity edit = openEdit();
        // Granting both permissions up front lets the photo and document clicks open their pickers
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Personal: a required field left empty is refused; the photo is uploaded and deleted.
        edit.findViewById(R.id.bEdit_Personal_Edit).performClick();
        Activity editor = open(edit);
        // The name is cleared to prove apply refuses. The editor must stay open and show the
        // red-fields message.
        type(editor, R.id.eEdit_Personal_Name, "");
        apply(editor);
        assertFalse(editor.isFinishing());
        assertTrue(Start.texts(editor.getWindow().getDecorView()).contains(editor.getString(R.string.msg_error_red_fields)));
        type(editor, R.id.eEdit_Personal_Name, "Ana");
        type(editor, R.id.eEdit_Personal_Job, "Desenvolvedora Android");
        editor.findViewById(R.id.iEdit_Personal_Photo).performClick();
        // Index 1 of the photo list dialog leads to a file picker, which deliver answers with a
        // 2048-byte file.
        choose(1);
        deliver(editor, "content://com.zaltafen.test/foto.jpg", 2048);
        // The assertion message is the stored value itself, so a failure shows what the photo
        // became.
        assertTrue(Singleton.getCandidate().getPhoto(), Singleton.getCandidate().getPhoto().startsWith("https://"));
        editor.findViewById(R.id.iEdit_Personal_Photo).performClick();
        // Index 2 of the same dialog clears the photo, which must then read as an empty string.
        choose(2);
        Start.settle();
        assertEquals("", Singleton.getCandidate().getPhoto());
        apply(editor);
        assertTrue(editor.isFinishing());
        assertTrue(shown(back()).contains("Desenvolvedora Android"));
        // A picture taken while the screen was made again reaches the new screen.
        edit.findViewById(R.id.bEdit_Personal_Edit).performClick();
        // Built as a controller instead of through open so that recreate can be called on it
        // below.
        ActivityController<com.zaltafen.app.edit.Personal> personal = Robolectric.buildActivity(com.zaltafen.app.edit.Personal.class, next(edit)).setup();
        Start.settle();
        personal.get().findViewById(R.id.iEdit_Personal_Photo).performClick();
        // Index 0 starts the camera. Its intent carries the output URI the picture is read from.
        choose(0);
        ShadowActivity.IntentForResult camera = shadowOf(personal.get()).getNextStartedActivityForResult();
        Uri picture = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI needs content registered on the resolver before the result arrives;
        // otherwise reading the picture would find nothing.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[1024]));
        // The result is delivered only after recreating, so it reaches the new instance, not the
        // one that started the camera.
        personal.recreate();
        shadowOf(personal.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Start.settle();
        assertTrue(Singleton.getCandidate().getPhoto(), Singleton.getCandidate().getPhoto().startsWith("https://"));
        // This screen was not opened with open, so it is finished directly. back() is not used
        // here.
        personal.get().finish();

        // Objectives.
        tab(6);
        edit.findViewById(R.id.bEdit_Objectives_Edit).performClick();
        editor = open(edit);
        pick(editor, R.id.sEdit_Objectives_WorkingHours, "Meio período");
        pick(editor, R.id.sEdit_Objectives_ManagerialLevelMin, "Gerência");
        pick(editor, R.id.sEdit_Objectives_ManagerialLevelMax, "Especialista");
        type(editor, R.id.eEdit_Objectives_Salary, "8000");
        apply(editor);
        assertTrue(editor.isFinishing());
        String shown = shown(back());
        // The salary typed as 8000 must appear formatted as "R$ 8.000".
        assertTrue(shown, shown.contains("Meio período") && shown.contains("R$ 8.000"));

        // Preferences, with a category added in its Categories dialog.
        tab(7);
        edit.findViewById(R.id.bEdit_Preferences_Edit).performClick();
        editor = open(edit);
        pick(editor, R.id.sEdit_Preferences_Locations, "Rio de Janeiro");
        editor.findViewById(R.id.bEdit_Preferences_Categories_Add).performClick();
        // The categories editor is its own activity, started from the Preferences editor, so open
        // takes the intent from that editor.
        Activity categories = open(editor);
        pick(categories, R.id.sEdit_Categories_Category1, "Saúde");
        pick(categories, R.id.sEdit_Categories_Category2, "Enfermagem");
        // The categories screen has its own apply button rather than the shared footer, and it
        // must finish before Preferences is applied.
        categories.findViewById(R.id.tEdit_Categories_Apply).performClick();
        assertTrue(categories.isFinishing());
        apply(editor);
        assertTrue(editor.isFinishing());
        shown = shown(back());
        // The expected "São Paulo, Rio de Janeiro" pairs the location the candidate already had
        // with the one picked above.
        assertTrue(shown, shown.contains("Saúde: Enfermagem") && shown.contains("São Paulo, Rio de Janeiro"));

        // Deficiencies: a document over the size limit is refused, one under it is sent.
        tab(8);
        edit.findViewById(R.id.bEdit_Deficiencies_Edit).performClick();
        editor = open(edit);
        check(editor, "Auditiva");
        type(editor, R.id.eEdit_Deficiencies_Information, "Uso aparelho auditivo");
        editor.findViewById(R.id.bEdit_Deficiencies_Add).performClick();
        // 5 × 1024 × 1024 + 1024 = 5,243,904 bytes. This first file must be refused, so
        // "exame.pdf" must never be shown afterwards.
        deliver(editor, "content://com.zaltafen.test/exame.pdf", 5 * 1024 * 1024 + 1024);
        editor.findViewById(R.id.bEdit_Deficiencies_Add).performClick();
        // At 1024 bytes this file is accepted, and its name must appear on Edit.
        deliver(editor, "content://com.zaltafen.test/laudo.pdf", 1024);
        // The box is ticked before applying. Without it the save is not expected to close the
        // editor.
        editor.findViewById(R.id.cEdit_Deficiencies_Check).performClick();
        apply(editor);
        assertTrue(editor.isFinishing());
        shown = shown(back());
        assertTrue(shown, shown.contains("Auditiva") && shown.contains("Uso aparelho auditivo") && shown.contains("laudo.pdf") && !shown.contains("exame.pdf"));

        // Diversity: an answer without the consent is refused, then sent with it.
        tab(9);
        edit.findViewById(R.id.bEdit_Diversity_Edit).performClick();
        editor = open(edit);
        pick(editor, R.id.sEdit_Diversity_Race, "Parda");
        apply(editor);
        // The error view must be visible and the editor must stay open until the consent box is
        // ticked.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tEdit_Diversity_Error).getVisibility());
        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.cEdit_Diversity_Text).performClick();
        apply(editor);
        assertTrue(editor.isFinishing());
        assertTrue(shown(back()).contains("Parda"));
    }

    @Test
    public void incompleteProfileIsSentToRegister() throws Exception {
        // Gives Singleton a candidate with only name, job and place, so the profile counts as
        // incomplete.
        newCandidate();
        Activity vacancies = vacancies();
        vacancies.findViewById(R.id.drawer_edit).performClick();
        // Edit closes at once and opens the first step: this candidate has no document yet.
        Edit edit = Robolectric.buildActivity(Edit.class, next(vacancies)).create().get();
        assertTrue(edit.isFinishing());
        // Edit started the step itself; open takes that intent from Edit.
        Activity personal = open(edit);
        Start.print(personal);
        assertTrue(personal instanceof com.zaltafen.app.edit.Personal);
        // As a register step, Personal hides its Cancel button, so the candidate cannot leave it.
        assertEquals(View.GONE, personal.findViewById(R.id.tFooter_Cancel).getVisibility());
    }

    @Test
    public void registerChainFromMain() throws Exception {
        newCandidate();
        // The step Main opens, as the install referrer's "step" sets it.
        Config.APP_ACTIVITY = Enums.RegisterActivity.Personal.ordinal();
        Start.run(Start.launchIntent());
        // Main opens Vacancies with the step on top of it.
        Activity step = com.zaltafen.app.edit.Personal.instance;
        Start.print(step);
        assertTrue(step instanceof com.zaltafen.app.edit.Personal);
        type(step, R.id.eEdit_Personal_Surname, "Lima");
        pick(step, R.id.sEdit_Personal_Sex, "Feminino");
        type(step, R.id.eEdit_Personal_BirthDate, "20/05/1995");
        pick(step, R.id.sEdit_Personal_Nationality, "Brasileiro(a)");
        pick(step, R.id.sEdit_Personal_DocumentType, "CPF");
        // Typed with its dots and dash; the last assertion expects only the eleven digits stored.
        type(step, R.id.eEdit_Personal_Document, "987.654.321-00");
        type(step, R.id.eEdit_Personal_Phone1, "21 99876-5432");
        type(step, R.id.eEdit_Personal_Address, "Rua Augusta");
        apply(step);
        // Each applied step starts the next one. open takes it from the step, so the order of
        // these checks is the chain's order.
        step = open(step);
        assertTrue(step instanceof com.zaltafen.app.edit.Objectives);
        pick(step, R.id.sEdit_Objectives_WorkingHours, "Período integral");
        pick(step, R.id.sEdit_Objectives_ContractWorkType, "Efetivo – CLT");
        pick(step, R.id.sEdit_Objectives_ManagerialLevelMin, "Operacional");
        pick(step, R.id.sEdit_Objectives_ManagerialLevelMax, "Operacional");
        apply(step);
        step = open(step);
        assertTrue(step instanceof com.zaltafen.app.edit.Preferences);
        // Preferences is applied untouched, so it must accept its defaults for the chain to go on.
        apply(step);
        step = open(step);
        assertTrue(step instanceof com.zaltafen.app.edit.Experiences);
        type(step, R.id.aEdit_Experiences_Company_Name, "Loja Paulista");
        type(step, R.id.aEdit_Experiences_Job, "Vendedora");
        pick(step, R.id.sEdit_Experiences_Managerial, "Operacional");
        pick(step, R.id.sEdit_Experiences_Category1, "Comercial, Vendas");
        pick(step, R.id.sEdit_Experiences_Category2, "Vendas");
        type(step, R.id.eEdit_Experiences_Dates_Begin, "01/2018");
        type(step, R.id.eEdit_Experiences_Dates_End, "06/2022");
        pick(step, R.id.sEdit_Experiences_Location2, "São Paulo");
        pick(step, R.id.sEdit_Experiences_Location3, "São Paulo");
        apply(step);
        // The company evaluation is dismissed; with no studies yet, Studies comes next.
        step = open(step);
        assertTrue(step instanceof com.zaltafen.app.edit.Evaluations);
        // Cancel dismisses the evaluation, and that alone starts the next step.
        step.findViewById(R.id.tFooter_Cancel).performClick();
        step = open(step);
        assertTrue(step instanceof com.zaltafen.app.edit.Studies);
        pick(step, R.id.sEdit_Studies_Studie1, "Ensino Médio");
        type(step, R.id.aEdit_Studies_Center, "Colégio Estadual");
        type(step, R.id.eEdit_Studies_BeginDate, "02/2010");
        type(step, R.id.eEdit_Studies_EndDate, "12/2012");
        pick(step, R.id.sEdit_Studies_Location2, "São Paulo");
        pick(step, R.id.sEdit_Studies_Location3, "São Paulo");
        apply(step);
        step = open(step);
        assertTrue(step instanceof com.zaltafen.app.edit.Evaluations);
        step.findViewById(R.id.tFooter_Cancel).performClick();
        step = open(step);
        assertTrue(step instanceof com.zaltafen.app.edit.Diversity);
        apply(step);
        // Diversity is the last step: it closes and the chain ends.
        assertTrue(step.isFinishing());
        Candidate candidate = Singleton.getCandidate();
        // "987.654.321-00" as typed comes back as "98765432100", so the punctuation is stripped
        // before storing.
        assertEquals("98765432100", candidate.getCPF());
        assertEquals(1, candidate.getExperiences().size());
        assertEquals(1, candidate.getStudies().size());
    }

    /* Helpers */

    /** Signs in a candidate just inserted as the Register screen does, with nothing but name, job and place. */
    private static void newCandidate() throws Exception {
        // The Reply receives the inserted candidate; get() reads it after StandIn.run returns.
        StandIn.Reply<Candidate> reply = new StandIn.Reply<>();
        StandIn.run(WSCandidates.Insert.getInstance("", reply), new WSCandidates.Insert.Params("bruna@example.com", "Bruna",
                new LocationAbsolute(25, 5211323, 1, "01310-100", ""), "Vendedora"));
        // Copies the server's answer into the singleton and saves it, so Main launches with this
        // candidate.
        Singleton.getCandidate().update(reply.get());
        Singleton.getCandidate().save();
    }

    /** Main from its launch intent to Vacancies, its welcome dialog closed as a person does. */
    private static Activity vacancies() throws Exception {
        Activity vacancies = Start.run(Start.launchIntent());
        // The dialog is closed only if one shows; a returning candidate may get none.
        if (Start.dialog() != null)
            Start.dialog().findViewById(R.id.dialog_accept).performClick();
        return vacancies;
    }

    /** Picks an entry of the list dialog on screen. */
    private static void choose(int index) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        Start.settle();
    }

    /** Answers the file picker the screen opened with a file of the given size. */
    private static void deliver(Activity screen, String uri, int size) throws Exception {
        // Registering the stream lets the screen read exactly size bytes from this URI.
        Uri file = Uri.parse(uri);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(file, new ByteArrayInputStream(new byte[size]));
        // Takes the picker request the screen started, so each call must follow a click that
        // started one.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The result carries the URI as data, the form a picker returns a chosen file in.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(file));
        Start.settle();
    }

    /** Main from its launch intent, then Edit from the drawer of the screen it opens. */
    private Activity openEdit() throws Exception {
        Activity vacancies = vacancies();
        vacancies.findViewById(R.id.drawer_edit).performClick();
        // setup() runs create, start and resume, so Edit has loaded its tabs before settle.
        edit = Robolectric.buildActivity(Edit.class, next(vacancies)).setup();
        Start.settle();
        return edit.get();
    }

    /** Selects a tab of Edit, as a tap on it does. */
    private void tab(int index) throws Exception {
        ((TabLayout) edit.get().findViewById(R.id.tabs)).getTabAt(index).select();
        // Settling lets the selected page bind its contents before its texts are read.
        Start.settle();
    }

    /** Back on Edit once the editor closed: it resumes and reads the candidate again. */
    private Activity back() throws Exception {
        // Pausing and resuming the same controller reruns Edit's resume work without rebuilding
        // the activity.
        edit.pause().resume();
        Start.settle();
        return edit.get();
    }

    /** The editor a row of a list of Edit opens. */
    private Activity row(int list, String text) throws Exception {
        // item throws with the list's texts if no row shows this text, so a missing row fails
        // here.
        item(edit.get(), list, text).performClick();
        return open(edit.get());
    }

    private static Intent next(Activity from) {
        // The application's queue is checked first, then the activity's. Each
        // getNextStartedActivity call takes the intent off its queue, so an intent is returned
        // only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null)
            intent = shadowOf(from).getNextStartedActivity();
        // Fails with the source screen named when neither queue holds an intent.
        assertNotNull("no screen opened from " + from, intent);
        return intent;
    }

    /** The screen the activity opened, created and resumed. */
    @SuppressWarnings("unchecked")
    private static Activity open(Activity from) throws Exception {
        Intent intent = next(from);
        // The class comes from the intent's component name, so any screen can be built without
        // knowing its type here.
        Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        Start.settle();
        return screen;
    }

    private static String shown(Activity activity) throws Exception {
        return Start.print(activity);
    }

    private static void type(Activity screen, int id, String text) {
        // Fields are expected to be one of two custom widgets. Any other view fails on the cast to
        // EditText.
        View field = screen.findViewById(id);
        if (field instanceof AutoComplete)
            ((AutoComplete) field).setText(text);
        else
            ((EditText) field).setText(text);
    }

    /** Taps the field and picks the option with the text from the list it opens. */
    private static void pick(Activity screen, int id, String text) throws Exception {
        // The options may still be loading: the list is opened again until it offers the text.
        for (int tries = 0; tries < 80; tries++) {
            // The main looper is idled each try, so posted option loading can land before the
            // spinner is touched.
            shadowOf(Looper.getMainLooper()).idle();
            // Comparing the latest dialog before and after the touch tells whether this touch
            // opened a new list dialog.
            android.app.Dialog before = ShadowDialog.getLatestDialog();
            ((Spinner) screen.findViewById(id)).touch();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            // If no new dialog opened, the try only waits; when a list opens without the text, it
            // is dismissed and opened again.
            if (dialog != before) {
                ListView list = ((AlertDialog) dialog).getListView();
                for (int i = 0; i < list.getAdapter().getCount(); i++)
                    if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                        // The first item whose String.valueOf equals the text exactly wins;
                        // duplicates after it are ignored.
                        list.performItemClick(null, i, i);
                        dialog.dismiss();
                        shadowOf(Looper.getMainLooper()).idle();
                        return;
                    }
                dialog.dismiss();
            }
            // 80 tries of about 25 ms each give the options roughly two seconds to arrive.
            Thread.sleep(25);
        }
        // Reached only when no try offered the text.
        throw new AssertionError(text + " not offered");
    }

    /** Ticks the box with the text. */
    private static void check(Activity screen, String text) throws Exception {
        // Waits up to 80 × 25 ms for the box to appear. If it never does, find returns null and
        // the click below throws a NullPointerException.
        for (int i = 0; i < 80 && find(screen.getWindow().getDecorView(), text) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        find(screen.getWindow().getDecorView(), text).performClick();
    }

    private static CompoundButton find(View view, String text) {
        // Matches on the exact full text, so "Excel" does not match a longer label containing it.
        if (view instanceof CompoundButton && ((CompoundButton) view).getText().toString().equals(text))
            return (CompoundButton) view;
        // Depth-first over children in order, so the first matching button in view order is
        // returned.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CompoundButton found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static void apply(Activity screen) throws Exception {
        // Every editor shares the footer's apply view, so one helper serves them all.
        screen.findViewById(R.id.tFooter_Apply).performClick();
        Start.settle();
    }

    /** Saves an item: the editor closes and opens the evaluation of its company or school, closed here. */
    private static void saved(Activity editor) throws Exception {
        apply(editor);
        // The evaluation is taken before asserting that the editor is finishing, since the save
        // both finishes it and starts the next screen.
        Activity evaluation = open(editor);
        assertTrue(editor.isFinishing());
        assertTrue(evaluation.getClass().getName(), evaluation instanceof com.zaltafen.app.edit.Evaluations);
        // Finished directly, so Edit is next in line when back() resumes it.
        evaluation.finish();
    }

    /** Deletes the item of the editor, confirming in the dialog. */
    private static void deleted(Activity editor) throws Exception {
        editor.findViewById(R.id.tFooter_Cancel).performClick();
        // Start.dialog() must return the confirmation here; a null would fail the deletion.
        Start.dialog().findViewById(R.id.dialog_accept).performClick();
        Start.settle();
        assertTrue(editor.isFinishing());
    }

    /** The row of a list that shows the text. */
    private static View item(Activity screen, int list, String text) {
        View root = screen.getWindow().getDecorView();
        // A 1080 × 1920 layout makes the list create its row views. Only rows that fit in that
        // height can be found.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ViewGroup rows = screen.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (Start.texts(rows.getChildAt(i)).contains(text))
                return rows.getChildAt(i);
        // The failure lists every text the list shows, to make a missing row easy to see.
        throw new AssertionError(text + " not in " + Start.texts(rows));
    }
}
