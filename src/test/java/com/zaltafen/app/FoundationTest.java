/*
 * Checks, under Robolectric with the StandIn server rule in place, the rules the screens rest on.
 * route builds Main from a VIEW intent, requires it to finish, and returns the activity it
 * started, so each link assertion reads that intent's class and extras. Config.APP_STARTED and
 * Config.APP_DIALOG_VISIBLE are static and shared between tests, so @Before sets both. The dialog
 * and tab tests need a live activity first: the dialog test hands one to Singleton, and the tab
 * test builds one through Start.run, then uses Start.settle so loads finish before the views are
 * read.
 */
package com.zaltafen.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.tabs.TabLayout;
import com.zaltafen.StandIn;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.utilities.MaskedFormatter;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;

import java.text.ParseException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the screens rest on: Main's web link rules (res/raw/semantic), the document masks,
 * the dialogs' buttons and the custom tab views.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void started() {
        // The app runs already: Main only routes the link it is opened with, then closes.
        Config.APP_STARTED = true;
        // Cleared so a flag left set by an earlier test does not make the dialog test's first
        // show() return false.
        Config.APP_DIALOG_VISIBLE = false;
    }

    /** The screen Main opens for a web link, or null. */
    private static Intent route(String url) {
        // setClass makes the intent explicit so Robolectric builds Main, while the parsed Uri
        // keeps the path and query that Main's rules read.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(RuntimeEnvironment.getApplication(), Main.class);
        Main main = Robolectric.buildActivity(Main.class, view).setup().get();
        // A link Main keeps itself open for would fail here: routing always ends with Main
        // finishing.
        assertTrue(main.isFinishing());
        // The application shadow holds the screen Main started; null when no rule matched, as the
        // last link test expects.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void webLinksOpenTheirScreens() {
        // The number after the double underscore becomes the Vacancy's id (12345), and utm_source
        // "Mail" is stored lowercased as "mail".
        Intent vacancy = route("https://www.careers.example/vagas/analista-de-sistemas__12345.aspx?utm_source=Mail");
        assertEquals(com.zaltafen.app.vacancy.Detail.class.getName(), vacancy.getComponent().getClassName());
        assertEquals(12345, ((Vacancy) vacancy.getSerializableExtra("vacancy")).getIdVacancy());
        assertEquals("mail", Config.UTM_SOURCE);

        // "__45" gives company id 45, and the query's tab=2 becomes the int extra "tab".
        Intent company = route("https://www.careers.example/empresas/acme-ltda__45?tab=2");
        assertEquals(com.zaltafen.app.company.Detail.class.getName(), company.getComponent().getClassName());
        assertEquals(45, ((CompanyFull) company.getSerializableExtra("company")).getIdCompany());
        assertEquals(2, company.getIntExtra("tab", 0));

        // An alert link opens Vacancies on tab 2; xidua=9 becomes the long extra idalert, and
        // destino's path /vagas/777 is rewritten to "/vaga?iv=777".
        Intent alert = route("https://www.careers.example/alertas.aspx?xidua=9&iu=4&destino=/vagas/777");
        assertEquals(Vacancies.class.getName(), alert.getComponent().getClassName());
        assertEquals(2, alert.getIntExtra("tab", 0));
        assertEquals(9, alert.getLongExtra("idalert", 0));
        // The alert's target goes through the same rules.
        assertEquals("/vaga?iv=777", alert.getStringExtra("url"));

        assertNull(route("https://www.careers.example/sobre-nos"));
    }

    @Test
    public void documentMasksLayOutTheDigits() throws ParseException {
        // As the personal data screen shows a CPF or an RNM: digits only, the mask adds the rest.
        MaskedFormatter cpf = new MaskedFormatter("###.###.###-##");
        // With literals excluded the input holds digits only and the formatter inserts '.' and '-'
        // from the mask: eleven digits fill "###.###.###-##" as "123.456.789-01".
        cpf.setLiteralsIncluded(false);
        assertEquals("123.456.789-01", cpf.valueToString("12345678901"));
        // The 'A' positions take the letters and digits alike: "V123456C" becomes "V123456-C".
        MaskedFormatter rnm = new MaskedFormatter("AAAAAAA-A");
        rnm.setLiteralsIncluded(false);
        assertEquals("V123456-C", rnm.valueToString("V123456C"));
        // Ten digits is one short, twelve is one over, and a letter sits where '#' wants a digit;
        // each must throw ParseException, or the test fails naming the input.
        for (String wrong : new String[]{"1234567890", "123456789012", "1234567890a"}) {
            try {
                cpf.valueToString(wrong);
                throw new AssertionError(wrong);
            } catch (ParseException expected) {
                // The screen then shows the number as stored.
            }
        }
    }

    @Test
    public void dialogButtonsCallTheirListenerAndClose() {
        // Dialogs builds its dialog from Singleton's context, so an activity that has gone through
        // setup is set first.
        Singleton.setContext(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        for (int button : new int[]{R.id.dialog_accept, R.id.dialog_cancel}) {
            // called[0] records accept and called[1] cancel; a fresh array each round checks only
            // that round's click.
            boolean[] called = new boolean[2];
            assertTrue(new Dialogs.Dialog(R.string.msg_server_down)
                    .setAccept(R.string.msg_close, () -> called[0] = true)
                    .setCancel(R.string.msg_close, () -> called[1] = true)
                    .show());
            // Only one dialog at a time.
            assertFalse(new Dialogs.Dialog(R.string.msg_conection_down).show());
            // Start.dialog returns the latest dialog only while it is showing.
            Dialog dialog = Start.dialog();
            dialog.findViewById(button).performClick();
            // Runs what the click posted to the main looper, so the dismissal and the listener
            // have happened before the asserts.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertFalse(Config.APP_DIALOG_VISIBLE);
            // Exactly the clicked button's listener ran: accept gives {true, false}, cancel gives
            // {false, true}.
            assertArrayEquals(new boolean[]{button == R.id.dialog_accept, button == R.id.dialog_cancel}, called);
        }
    }

    @Test
    public void customTabViewsTakeTheSelectionAndTheCounter() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.zaltafen.app.company.Detail.class);
        intent.putExtra("company", new CompanyFull(1));
        // Start.run follows the screens the activity opens and returns the last one, here the
        // company detail.
        Activity company = Start.run(intent);
        TabLayout tabs = company.findViewById(R.id.tabs);
        // The company tabs with a counter or an icon have custom views; the selected one is bold.
        TextView text = tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_text);
        tabs.getTabAt(1).select();
        assertEquals(ResourcesCompat.getFont(company, R.font.breve_sans_bold), text.getTypeface());
        tabs.getTabAt(0).select();
        assertEquals(ResourcesCompat.getFont(company, R.font.breve_sans_light), text.getTypeface());
        // Lets the company screen's loads finish before the counters are updated.
        Start.settle();

        // As Main does at the start: the counters give the Messages tab its badge.
        Singleton.getCounters().update();
        Start.settle();
        // The cast holds only if Matches opens no further screen, since Start.run returns the last
        // one opened.
        Matches matches = (Matches) Start.run(new Intent(RuntimeEnvironment.getApplication(), Matches.class));
        View messages = ((TabLayout) matches.findViewById(R.id.tabs)).getTabAt(1).getCustomView();
        assertNotNull(messages);
        // Pushes the counters into the tab views; the Messages tab must then show its badge and a
        // label.
        matches.onUpdate(0, 0);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.tab_counter).getVisibility());
        assertTrue(((TextView) messages.findViewById(R.id.tab_text)).getText().length() > 0);
    }
}
