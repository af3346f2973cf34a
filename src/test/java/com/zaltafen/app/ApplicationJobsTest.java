package com.zaltafen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.zaltafen.StandIn;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.objects.Config;
import com.zaltafen.wswrappers.WSMatches;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My applications and messages, from Main's start against the server stand-in: the open and closed
 * lists with paging and delete, an application's candidates and statistics, and the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationJobsTest {

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void signedIn() throws Exception {
        new StartTest().anonymous();
        StartTest.signIn();
        // With APP_STARTED false, the next Main start runs the whole start instead of only routing
        // its intent.
        Config.APP_STARTED = false;
    }

    /** Main started as a tapped notification of the given type about a vacancy (Start returns the screen under its targets). */
    static void fromNotification(int type, long idVacancy) throws Exception {
        Start.run(Start.launchIntent().putExtra("notification", "{\"IdType\":" + type + ",\"IdVacancy\":" + idVacancy + "}"));
    }

    /** The first view with the id whose texts hold the text. */
    static View find(View root, int id, String text) {
        // Depth-first, parent before children: an outer view with the id whose texts already hold
        // the text is returned before any inner one. So the first match in tree order wins.
        if (root.getId() == id && Start.texts(root).contains(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) return found;
            }
        return null;
    }

    /** Closes the dialogs a start shows (welcome, rate), as a person would before going on. */
    static void closeDialogs() throws Exception {
        // Loops until no dialog is left, settling after each click, since closing one can let the
        // next show (welcome, then rate). Cancel is clicked when it is visible, otherwise accept.
        for (android.app.Dialog dialog; (dialog = Start.dialog()) != null; Start.settle()) {
            View cancel = dialog.findViewById(R.id.dialog_cancel);
            (cancel != null && cancel.getVisibility() == View.VISIBLE ? cancel : dialog.findViewById(R.id.dialog_accept)).performClick();
        }
    }

    /** Opens the screen the last click started. */
    static Activity next() throws Exception {
        // Takes the started intent out, so each started screen is opened only once.
        return Start.run(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * True while the stored matches still hold one for the vacancy; used to see a delete reach the
     * server.
     */
    private boolean applied(long idVacancy) {
        for (JsonElement match : server.data().file("messages").getAsJsonArray("Matches"))
            if (match.getAsJsonObject().get("IdVacancy").getAsLong() == idVacancy) return true;
        return false;
    }

    @Test
    public void myApplicationsListPageAndDelete() throws Exception {
        StandIn.Reply<com.zaltafen.entities.Error> reply = new StandIn.Reply<>();
        // Inserted before Main starts, so the open list loads it together with the stored one.
        StandIn.run(WSMatches.Insert.getInstance("", reply), new WSMatches.Insert.Params(101, ""));
        assertEquals(700, reply.get().getId());

        Activity vacancies = Start.run(Start.launchIntent());
        closeDialogs();
        vacancies.findViewById(R.id.drawer_matches).performClick();
        Activity matches = next();
        Start.settle();
        String shown = Start.print(matches);
        assertTrue(shown, matches instanceof Matches);
        // Open: the one just made and the one stored; closed: the first page of the closed ones.
        assertTrue(shown, shown.contains("Desenvolvedor Java") && shown.contains("Desenvolvedor Android"));
        // Both lists use the same recycler id; a row text each holds tells them apart.
        RecyclerView closed = (RecyclerView) find(matches.getWindow().getDecorView(), R.id.rMatches_List_Recycler, "Designer Gráfico");
        assertFalse(shown, Start.texts(closed).contains("Enfermeiro de UTI"));

        // The closed list pages on scroll: its oldest row comes with the second page.
        closed.scrollToPosition(closed.getAdapter().getItemCount() - 1);
        Start.settle();
        closed.scrollToPosition(closed.getAdapter().getItemCount() - 1);
        Start.settle();
        assertTrue(Start.texts(closed).toString(), Start.texts(closed).contains("Enfermeiro de UTI"));

        // Swiping the row away asks first; accepting deletes it in the stand-in.
        View row = find(matches.getWindow().getDecorView(), R.id.llMatch_Row, "Desenvolvedor Java");
        // The open list, found by the row the swipe removes.
        RecyclerView open = (RecyclerView) find(matches.getWindow().getDecorView(), R.id.rMatches_List_Recycler, "Desenvolvedor Java");
        swipe(open, row);
        Start.dialog().findViewById(R.id.dialog_accept).performClick();
        Start.settle();
        assertFalse(applied(101));
        assertFalse(Start.texts(matches.getWindow().getDecorView()).contains("Desenvolvedor Java"));
    }

    /**
     * Calls the ItemTouchHelper's callback as a finished left swipe would, without touch events.
     * It does nothing when the list has no ItemTouchHelper.
     */
    private static void swipe(RecyclerView recycler, View row) throws Exception {
        for (int i = 0; i < recycler.getItemDecorationCount(); i++)
            if (recycler.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // mCallback is private to androidx, so this reads it by reflection and depends on
                // that field name.
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                RecyclerView.ViewHolder holder = recycler.findContainingViewHolder(row);
                ((ItemTouchHelper.Callback) callback.get(recycler.getItemDecorationAt(i))).onSwiped(holder, ItemTouchHelper.LEFT);
            }
    }

    @Test
    public void applicationDetailShowsCandidatesAndStatistics() throws Exception {
        // Comparing with the other candidates is for premium candidates: the test makes this one so.
        server.candidate().addProperty("Premium", true);
        // The stand-in counts them from the vacancy's applications: four stored, the candidate's own
        // (higher education, over 3 years of experience) and this one.
        server.data().file("messages").getAsJsonArray("Applicants").add(com.google.gson.JsonParser.parseString("{\"IdVacancy\": 102, \"IdStudie1\": 6, \"Years\": 4}"));
        fromNotification(9, 102);
        Activity matches = Matches.instance;
        find(matches.getWindow().getDecorView(), R.id.llMatch_Row, "Desenvolvedor Android").findViewById(R.id.bMatch_Candidates).performClick();
        Activity candidates = next();
        String shown = Start.print(candidates);
        assertTrue(shown, shown.contains("6, candidatos inscritos") && shown.contains("66%, Candidatos com ensino superior")
                && shown.contains("50%, Candidatos com mais de 3 anos de experiência"));
    }

    @Test
    public void chatListsAndSendsWhileOpenAndRefusesWhenClosed() throws Exception {
        fromNotification(5, 102);
        Activity chat = com.zaltafen.app.matches.Messages.instance;
        String shown = Start.print(chat);
        assertTrue(shown, chat instanceof com.zaltafen.app.matches.Messages);
        // Under it, the messages tab lists the vacancies with messages.
        View conversations = find(Matches.instance.getWindow().getDecorView(), R.id.rMatches_Message_List_Recycler, "Enfermeiro de UTI");
        assertTrue(Start.texts(conversations).contains("Desenvolvedor Android"));
        assertTrue(shown, shown.contains("Você tem disponibilidade para uma entrevista"));
        EditText message = chat.findViewById(R.id.eMatches_Messages_Message);
        // An empty text sends nothing.
        int stored = server.data().file("messages").getAsJsonArray("Messages").size();
        chat.findViewById(R.id.bMatches_Messages_Send).performClick();
        Start.settle();
        assertEquals(stored, server.data().file("messages").getAsJsonArray("Messages").size());
        message.setText("Sim, na terça-feira.");
        chat.findViewById(R.id.bMatches_Messages_Send).performClick();
        Start.settle();
        assertEquals(stored + 1, server.data().file("messages").getAsJsonArray("Messages").size());
        assertTrue(Start.texts(chat.getWindow().getDecorView()).contains("Sim, na terça-feira."));

        // The closed application's chat shows why no reply can be written.
        chat.finish();
        // A new chat on vacancy 106, the closed application, with the id passed as a long.
        Activity closed = Start.run(new Intent(chat, com.zaltafen.app.matches.Messages.class).putExtra("idvacancy", 106L));
        shown = Start.print(closed);
        assertTrue(shown, shown.contains("A vaga foi preenchida"));
        assertEquals(View.GONE, closed.findViewById(R.id.eMatches_Messages_Message).getVisibility());
        assertEquals(View.VISIBLE, closed.findViewById(R.id.tMatches_Messages_Status).getVisibility());
    }
}
