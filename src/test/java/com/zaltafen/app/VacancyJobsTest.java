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

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zaltafen.StandIn;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.RemoteConfig;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The vacancy jobs run from Main against the server stand-in, in both variants of the List A/B
 * test: A the older app.vacancy screens, B the newer app.vacancies ones.
 */
@RunWith(RobolectricTestRunner.class)
public class VacancyJobsTest {

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void returningCandidate() {
        Config.APP_STARTED = false;
        Config.APP_DIALOG_VISIBLE = false;
        Preferences.save("Wellcome", true);
        Preferences.save("Suggested", true);
    }

    /** Leaves no device fix, no alerts and no A/B value to the next test. */
    @org.junit.After
    public void reset() throws Exception {
        for (String name : new String[] {"locations", "alerts"}) {
            java.lang.reflect.Field field = Singleton.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        variant(false);
    }

    /** Sets the List A/B test the way remote config serves it: B for every candidate, or off. */
    private static void variant(boolean b) {
        RemoteConfig.getVersion();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("test_ab",
                b ? "{\"List\":{\"Enabled\":true,\"Percent\":100}}" : "{}"));
    }

    /** Main from its launch intent, to the screen it opens. */
    private static Activity start(boolean b) throws Exception {
        variant(b);
        return Start.run(Start.launchIntent());
    }

    /** The next screen the activity started, run. */
    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getName(), intent);
        return Start.run(intent);
    }

    /** The texts of the rows a list shows. */
    private static String shown(View root) {
        return String.valueOf(Start.texts(root));
    }

    /** Clicks the view of that id in the first row of the list that shows the text. */
    private static void clickRow(View root, int list, String text, int id) throws Exception {
        RecyclerView recycler = root.findViewById(list);
        layout(recycler);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (Start.texts(row).contains(text)) {
                (id == 0 ? row : row.findViewById(id)).performClick();
                Start.settle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + Start.texts(recycler));
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 3000);
    }

    /** Types into an autocomplete field and, with pick, taps its first suggestion. */
    private static void type(View field, String text, boolean pick) throws Exception {
        AutoCompleteTextView input = field.findViewById(R.id.widget_autocomplete_text);
        input.requestFocus();
        input.setText(text);
        Start.settle();
        if (pick) input.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    private stub.Data data() throws Exception {
        return server.data();
    }

    /** Whether the stand-in stored the candidate's match to the vacancy. */
    private boolean matched(long idVacancy) throws Exception {
        return data().file("messages").getAsJsonArray("Matches").toString().contains("\"IdVacancy\":" + idVacancy + ",");
    }

    /** Finds the view showing the text, or null. */
    private static View withText(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** From Vacancies' search box: types the keyword and the location (taking its first suggestion), then searches. */
    private static Activity search(Activity from, String keyword, String location) throws Exception {
        if (from instanceof Home) from.findViewById(R.id.eVacancies_Home_Search).performClick();
        else if (from instanceof Vacancies) withText(from.getWindow().getDecorView(), from.getString(R.string.base_search_hint)).performClick();
        else shadowOf(from).clickMenuItem(R.id.menu_search);
        Activity search = next(from);
        type(search.findViewById(R.id.aVacancies_Search_Keyword), keyword, false);
        if (location != null) type(search.findViewById(R.id.aVacancies_Search_Location2), location, true);
        search.findViewById(R.id.bVacancies_Search_Search).performClick();
        return next(search);
    }

    /** The visible views of a type under a view. */
    private static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        if (view.getVisibility() != View.VISIBLE) return found;
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), type, found);
        return found;
    }

    /** The view of that id on the page of the vacancy on screen. */
    private static View onScreen(Activity activity, int id) {
        return resumed(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()).getView().findViewById(id);
    }

    /** Picks the menu item of that id on the toolbar of the vacancy on screen. */
    private static void menu(Activity activity, int id) throws Exception {
        // The menu comes with the vacancy's detail, once it has loaded.
        for (int i = 0; i < 5 && ((androidx.appcompat.widget.Toolbar) onScreen(activity, R.id.toolbar)).getMenu().findItem(id) == null; i++) later();
        assertTrue(shown(onScreen(activity, R.id.toolbar)), ((androidx.appcompat.widget.Toolbar) onScreen(activity, R.id.toolbar)).getMenu().performIdentifierAction(id, 0));
        Start.settle();
    }

    /** The resumed one of the fragments: the page on screen. */
    private static androidx.fragment.app.Fragment resumed(List<androidx.fragment.app.Fragment> fragments) {
        for (androidx.fragment.app.Fragment fragment : fragments)
            if (fragment.isResumed() && fragment.getView() != null) return fragment;
        throw new AssertionError("no page on screen");
    }

    /** Selects a tab (of Vacancies, or of the vacancy on screen) and returns what that tab shows. */
    private static String tab(Activity activity, int index) throws Exception {
        List<androidx.fragment.app.Fragment> pages = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments();
        if (!(activity instanceof Vacancies)) pages = resumed(pages).getChildFragmentManager().getFragments();
        View root = activity instanceof Vacancies ? activity.getWindow().getDecorView() : resumed(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()).getView();
        all(root, com.google.android.material.tabs.TabLayout.class, new java.util.ArrayList<>()).get(0).getTabAt(index).select();
        // The pager shows the page at its next layout.
        layout(activity.getWindow().getDecorView());
        later();
        return shown(resumed(pages).getView());
    }

    /** Swipes the row that shows the text, as ItemTouchHelper reports it. */
    private static void swipe(View root, int list, String text) throws Exception {
        RecyclerView recycler = root.findViewById(list);
        layout(recycler);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (!Start.texts(row).contains(text)) continue;
            for (int d = 0; d < recycler.getItemDecorationCount(); d++)
                if (recycler.getItemDecorationAt(d) instanceof androidx.recyclerview.widget.ItemTouchHelper) {
                    java.lang.reflect.Field callback = androidx.recyclerview.widget.ItemTouchHelper.class.getDeclaredField("mCallback");
                    callback.setAccessible(true);
                    ((androidx.recyclerview.widget.ItemTouchHelper.Callback) callback.get(recycler.getItemDecorationAt(d)))
                            .onSwiped(recycler.getChildViewHolder(row), androidx.recyclerview.widget.ItemTouchHelper.RIGHT);
                    Start.settle();
                    return;
                }
        }
        throw new AssertionError(text + " not swiped in " + Start.texts(recycler));
    }

    /** Lets a snackbar time out. */
    private static void later() throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        Start.settle();
    }

    private static int suggestList = R.id.rVacancies_Suggest_Vacancies;

    /** The stand-in's candidate record. */
    private com.google.gson.JsonObject account() throws Exception {
        com.google.gson.JsonArray candidates = data().file("candidates").getAsJsonArray("Candidates");
        return candidates.get(candidates.size() - 1).getAsJsonObject();
    }

    /* 1. Suggested vacancies */

    private void suggestedApplies(boolean b) throws Exception {
        Activity vacancies = start(b);
        String list = shown(vacancies.getWindow().getDecorView());
        assertTrue(list, vacancies instanceof Vacancies && list.contains("Desenvolvedor Java"));
        // A presses the row's button, B swipes the row.
        if (b) swipe(vacancies.getWindow().getDecorView(), suggestList, "Desenvolvedor Java");
        else clickRow(vacancies.getWindow().getDecorView(), suggestList, "Desenvolvedor Java", R.id.tVacancy_Action_Match);
        Start.settle();
        // The match is stored, and the screen offers an alert for vacancies like it.
        String after = Start.print(vacancies);
        assertTrue(after, after.contains(vacancies.getString(R.string.base_alert_offer_action)));
        assertTrue(matched(101));
        assertTrue(Preferences.exist("InterstitialRequest"));
    }

    @Test
    public void suggestedAppliesA() throws Exception {
        suggestedApplies(false);
    }

    @Test
    public void suggestedAppliesB() throws Exception {
        suggestedApplies(true);
    }

    /* 2. Search */

    /** Twelve more developer vacancies in São Paulo, for a second page. */
    private void moreDevelopers() throws Exception {
        com.google.gson.JsonArray stored = data().file("vacancies").getAsJsonArray("Vacancies");
        for (int i = 0; i < 12; i++) {
            com.google.gson.JsonObject copy = stored.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("IdVacancy", 901 + i);
            copy.addProperty("Title", "Desenvolvedor Java " + (i + 2));
            stored.add(copy);
        }
    }

    @Test
    public void searchShowsOnlyMatchesAndPagesA() throws Exception {
        moreDevelopers();
        Activity list = search(start(false), "desenvolvedor", "São P");
        String shown = Start.print(list);
        assertTrue(shown, list instanceof com.zaltafen.app.vacancy.List && shown.contains("Desenvolvedor Back-end") && !shown.contains("Desenvolvedor Android"));
        RecyclerView recycler = list.findViewById(R.id.rVacancies_List_Recycler);
        assertEquals(10, Singleton.getVacancies().count());
        layout(recycler);
        recycler.scrollBy(0, 100000);
        Start.settle();
        assertEquals(14, Singleton.getVacancies().count());
    }

    @Test
    public void searchAtTheCurrentLocationShowsOnlyMatchesB() throws Exception {
        // The device is in Rio de Janeiro: its fix stands where Play services would put it.
        android.location.Location fix = new android.location.Location("fused");
        fix.setLatitude(-22.9068);
        fix.setLongitude(-43.1729);
        java.lang.reflect.Field location = com.zaltafen.utilities.Locations.class.getDeclaredField("location");
        location.setAccessible(true);
        location.set(Singleton.getLocations(), fix);
        Activity vacancies = start(true);
        withText(vacancies.getWindow().getDecorView(), vacancies.getString(R.string.base_search_hint)).performClick();
        Activity search = next(vacancies);
        type(search.findViewById(R.id.aVacancies_Search_Keyword), "vendedor", false);
        // The current location, reverse geocoded by the stand-in, is offered after the candidate's city.
        com.zaltafen.app.widgets.AutoComplete where = search.findViewById(R.id.aVacancies_Search_Location2);
        assertEquals(-3, ((com.zaltafen.entities.Dictionaries.Dictionary) where.getItem(1)).getValue());
        ((AutoCompleteTextView) where.findViewById(R.id.widget_autocomplete_text)).getOnItemClickListener().onItemClick(null, null, 1, 1);
        search.findViewById(R.id.bVacancies_Search_Search).performClick();
        Activity list = next(search);
        String shown = Start.print(list);
        assertTrue(shown, list instanceof com.zaltafen.app.vacancies.List && shown.contains("Vendedor Externo") && !shown.contains("Vendedor Interno"));
        // A search with no result shows the info panel, not the earlier results.
        Activity empty = search(list, "astronauta", null);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.cVacancies_List2_Info).getVisibility());
        assertFalse(Start.print(empty).contains("Vendedor Externo"));
    }

    /* 3. Filters */

    private void filtersApplied(boolean b) throws Exception {
        Activity list = search(start(b), "desenvolvedor", null);
        assertTrue(shown(list.getWindow().getDecorView()).contains("Desenvolvedor Android"));
        shadowOf(list).clickMenuItem(R.id.menu_filters);
        Activity filters = next(list);
        // The facets of the search: the stand-in counts what each choice leaves.
        com.zaltafen.app.widgets.FacetView method = filters.findViewById(R.id.fVacancies_Filters_Method);
        withText(method, "Híbrido").performClick();
        Start.settle();
        android.widget.TextView apply = filters.findViewById(R.id.bFooter_Filters_Apply);
        // Left with Back, the choice is not kept: the screen opens again with the search's own count.
        filters.onBackPressed();
        shadowOf(list).clickMenuItem(R.id.menu_filters);
        filters = next(list);
        apply = filters.findViewById(R.id.bFooter_Filters_Apply);
        assertFalse(apply.getText().toString(), apply.getText().toString().contains(" 1 vaga"));
        method = filters.findViewById(R.id.fVacancies_Filters_Method);
        withText(method, "Híbrido").performClick();
        Start.settle();
        assertTrue(apply.getText().toString(), apply.getText().toString().contains(" 1 vaga"));
        apply.performClick();
        Activity filtered = next(filters);
        String shown = Start.print(filtered);
        assertTrue(shown, shown.contains("Desenvolvedor Back-end") && !shown.contains("Desenvolvedor Android") && !shown.contains("Desenvolvedor Java"));
    }

    @Test
    public void filtersAppliedA() throws Exception {
        filtersApplied(false);
    }

    @Test
    public void filtersAppliedB() throws Exception {
        filtersApplied(true);
    }

    /* 4. Detail, 5. Similars */

    private Activity detail(boolean b, String title) throws Exception {
        Activity vacancies = start(b);
        clickRow(vacancies.getWindow().getDecorView(), suggestList, title, R.id.llVacancy_Row);
        Activity detail = next(vacancies);
        Start.settle();
        return detail;
    }

    private void detailTabsShareAlertComplain(boolean b) throws Exception {
        Activity detail = detail(b, "Vendedor Interno");
        String summary = tab(detail, 0);
        assertTrue(summary, summary.contains("Vaga para Vendedor Interno em São Paulo."));
        String company = tab(detail, 1);
        assertTrue(company, company.contains("Metas altas") && company.contains("2,5") && company.contains("Comissão"));
        String comparative = tab(detail, 2);
        // The candidate's 60% against the average of the vacancy's two applicants (100% and 30%).
        assertTrue(comparative, comparative.contains("Você tem 60% de afinidade, abaixo da média dos 2 candidatos, que é de 65%.") && comparative.contains("A vaga pede 0 de 3 competências."));
        menu(detail, R.id.menu_share);
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertTrue(String.valueOf(share), share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT).contains("Vendedor Interno"));
        int alerts = data().file("alerts").getAsJsonArray("Searches").size();
        menu(detail, R.id.menu_alert);
        assertEquals(alerts + 1, data().file("alerts").getAsJsonArray("Searches").size());
        tab(detail, 0);
        onScreen(detail, R.id.tVacancy_Summary_Resume_Complain).performClick();
        Start.settle();
        Activity complain = next(detail);
        // Sending without a reason is refused; with one the stand-in takes it.
        complain.findViewById(R.id.bVacancies_Complain_Send).performClick();
        Start.settle();
        assertTrue(shown(complain.getWindow().getDecorView()).contains(complain.getString(R.string.vacancies_complain_reason_required)));
        ((android.widget.RadioButton) ((ViewGroup) complain.findViewById(R.id.rgVacancies_Complain_Reasons)).getChildAt(0)).performClick();
        complain.findViewById(R.id.bVacancies_Complain_Send).performClick();
        Start.settle();
        assertTrue(Start.print(complain).contains(complain.getString(R.string.vacancies_complain_sent)));
    }

    @Test
    public void detailTabsShareAlertComplainA() throws Exception {
        detailTabsShareAlertComplain(false);
    }

    @Test
    public void detailTabsShareAlertComplainB() throws Exception {
        detailTabsShareAlertComplain(true);
    }

    private void similars(boolean b) throws Exception {
        Activity detail = detail(b, "Desenvolvedor Java");
        tab(detail, 0);
        onScreen(detail, R.id.bVacancy_Summary_Similars_More).performClick();
        Activity similars = next(detail);
        String shown = Start.print(similars);
        assertTrue(shown, shown.contains("Desenvolvedor Back-end"));
    }

    @Test
    public void similarsA() throws Exception {
        similars(false);
    }

    @Test
    public void similarsB() throws Exception {
        similars(true);
    }

    /* 6. Apply */

    @Test
    public void applyCodesA() throws Exception {
        Activity vacancies = start(false);
        View root = vacancies.getWindow().getDecorView();
        // 767: an account whose e-mail is not confirmed gets the validation dialog.
        account().addProperty("Validated", false);
        clickRow(root, suggestList, "Vendedor Interno", R.id.tVacancy_Action_Match);
        assertTrue(String.valueOf(Start.texts(Start.dialog().getWindow().getDecorView())), Start.texts(Start.dialog().getWindow().getDecorView()).contains(vacancies.getString(R.string.match_dialog_unvalidated_text)));
        Start.dialog().dismiss();
        // 766: an incomplete CV opens Edit.
        account().addProperty("Incomplete", true);
        clickRow(root, suggestList, "Vendedor Interno", R.id.tVacancy_Action_Match);
        assertEquals(Edit.class.getName(), shadowOf(vacancies).getNextStartedActivity().getComponent().getClassName());
        // 761: a deactivated account opens Visibility to activate it.
        account().addProperty("IdStatus", 6);
        clickRow(root, suggestList, "Vendedor Interno", R.id.tVacancy_Action_Match);
        Intent visibility = shadowOf(vacancies).getNextStartedActivity();
        assertEquals(Visibility.class.getName(), visibility.getComponent().getClassName());
        assertFalse(matched(104));
        account().addProperty("IdStatus", 1);
        account().addProperty("Incomplete", false);
        account().addProperty("Validated", true);
        // 740: the killer questions, left once (a drop-off), then answered and applied.
        clickRow(root, suggestList, "Desenvolvedor Back-end", R.id.tVacancy_Action_Match);
        Activity killers = next(vacancies);
        killers.onBackPressed();
        Start.settle();
        assertTrue(data().file("messages").getAsJsonArray("DropOffs").toString().contains("103"));
        clickRow(root, suggestList, "Desenvolvedor Back-end", R.id.tVacancy_Action_Match);
        killers = next(vacancies);
        // "Próximo" with no option chosen is refused: the question stays, its answer required.
        killers.findViewById(R.id.tFooter_Apply).performClick();
        String refused = Start.print(killers);
        assertTrue(refused, refused.contains(killers.getString(R.string.widget_error_required)) && refused.contains("Mais de 3 anos"));
        withText(killers.getWindow().getDecorView(), "Mais de 3 anos").performClick();
        killers.findViewById(R.id.tFooter_Apply).performClick();
        Start.settle();
        ((com.zaltafen.app.widgets.EditText) killers.findViewById(R.id.eVacancies_Killers_Open_Answer)).setText("R$ 9.000");
        killers.findViewById(R.id.tFooter_Apply).performClick();
        Start.settle();
        assertTrue(matched(103));
    }

    @Test
    public void applyCodesB() throws Exception {
        // 720: the candidate applied to it elsewhere (the stand-in has the match, the app does not know it).
        com.google.gson.JsonObject earlier = data().file("messages").getAsJsonArray("Matches").get(1).getAsJsonObject().deepCopy();
        earlier.addProperty("IdVacancy", 101);
        data().file("messages").getAsJsonArray("Matches").add(earlier);
        Activity detail = detail(true, "Desenvolvedor Java");
        onScreen(detail, R.id.action).performClick();
        Start.settle();
        String shown = Start.print(detail);
        assertTrue(shown, shown.contains("Você já se candidatou a esta vaga."));
    }

    @Test
    public void applyAnonymousSignsInFirst() throws Exception {
        java.lang.reflect.Field candidate = Singleton.class.getDeclaredField("candidate");
        candidate.setAccessible(true);
        candidate.set(null, null);
        Activity home = start(false);
        assertTrue(home instanceof Home);
        Activity list = search(home, "enfermeiro", null);
        clickRow(list.getWindow().getDecorView(), R.id.rVacancies_List_Recycler, "Enfermeiro De Uti", R.id.tVacancy_Action_Match);
        assertEquals(Credentials.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(matched(106 + 1));
    }

    /* 7. Saved searches and alerts */

    @Test
    public void searchesAndAlerts() throws Exception {
        Activity vacancies = start(false);
        View root = vacancies.getWindow().getDecorView();
        String searches = tab(vacancies, 1);
        assertTrue(searches, searches.contains("vendedor"));
        tab(vacancies, 2);
        clickRow(root, R.id.rVacancies_Alert_Recycler, "Enfermeiro", R.id.sAlert_Status);
        swipe(root, R.id.rVacancies_Alert_Recycler, "Desenvolvedor");
        later();
        String alerts = data().file("alerts").toString();
        assertTrue(alerts, alerts.contains("\"IdAlert\":202,\"IdStatus\":2") && !alerts.contains("\"IdAlert\":201"));
        // An alert made from the search of a vacancy just applied to (the offer after the match) is listed on the next pull.
        tab(vacancies, 0);
        clickRow(root, suggestList, "Vendedor Interno", R.id.tVacancy_Action_Match);
        withText(root, vacancies.getString(R.string.base_alert_offer_action)).performClick();
        Start.settle();
        tab(vacancies, 2);
        java.lang.reflect.Field pull = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) pull.get(vacancies.findViewById(R.id.sVacancies_Alert_Swipe))).onRefresh();
        Start.settle();
        RecyclerView list = vacancies.findViewById(R.id.rVacancies_Alert_Recycler);
        layout(list);
        String shown = shown(list);
        assertTrue(shown, shown.contains("Enfermeiro") && shown.contains("Vendedor"));
    }

    /* 8. Ads in lists */

    @Test
    public void adsAtTheirPositions() throws Exception {
        moreDevelopers();
        Activity list = search(start(true), "desenvolvedor", "São P");
        RecyclerView recycler = list.findViewById(R.id.rVacancies_List2_Recycler);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < 12; i++) {
            List<String> texts = Start.texts(recycler.getChildAt(i));
            rows.add(texts.isEmpty() || texts.get(0).startsWith("Test ad") ? "ad" : texts.get(0));
        }
        // After the header, an ad row at the list's positions 3 and 9 (Constants.Publicity.LIST_POSITIONS),
        assertEquals("ad", rows.get(1 + 3));
        assertEquals("ad", rows.get(1 + 9));
        assertEquals(9, rows.stream().filter(row -> row.startsWith("Desenvolvedor")).count());
        // each with the banner the ad stand-in served for the ad unit of its slot.
        Start.settle();
        android.util.SparseArray<List<Object>> banners = ((com.zaltafen.app.vacancies.List) list).getPublicity().Items();
        List<String> served = new java.util.ArrayList<>();
        for (int i = 0; i < banners.size(); i++)
            for (Object banner : banners.valueAt(i)) served.add(String.valueOf(Start.texts((View) banner)));
        String[] units = com.zaltafen.enumerators.Constants.Publicity.LIST_GOOGLE_ADS;
        assertTrue(String.valueOf(served), served.contains("[Test ad\n" + units[0] + "]") && served.contains("[Test ad\n" + units[1] + "]"));
    }
}
