/*
 * Shows one tab of the candidate's matches, open or closed according to the "status" argument, as
 * a paged list with pull-to-refresh and a sticky ad. loadData asks WSMatches.List for page 1 of 10
 * rows, onScroll asks for each later page, and onSuccess merges every reply into matches, the list
 * the MatchAdapter draws. The adapter calls back for row taps, messages, candidates, tests,
 * premium and swipes; a swipe asks for confirmation before WSMatches.Delete removes the match. The
 * Publicity object follows the fragment lifecycle, and the ad lists it needs are chosen from find.
 */
package com.zaltafen.app.fragments.matches;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.Matches;
import com.zaltafen.app.R;
import com.zaltafen.app.adapters.MatchAdapter;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.matches.Candidates;
import com.zaltafen.app.tests.Intro;
import com.zaltafen.app.tests.competences.Insert;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.vacancies.Detail;
import com.zaltafen.app.vacancy.Search;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Matches.Match;
import com.zaltafen.entities.Matches.MatchList;
import com.zaltafen.entities.Test.Score;
import com.zaltafen.entities.Test.Test;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.enumerators.Constants;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.models.vacancy.VacancyListItem;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Publicity;
import com.zaltafen.utilities.RemoteConfig;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSMatches;
import com.zaltafen.wswrappers.entities.Matches.FindMatch;

import java.net.SocketTimeoutException;

public class List extends FragmentBase implements IAsyncTaskHelper<MatchList>, SwipeRefreshLayout.OnRefreshListener, MatchAdapter.ItemListener, View.OnClickListener, AdapterBase.PublicityListener {
    /**
     * Shared with the MatchAdapter. It is replaced only before the adapter is built in
     * onCreateView and is otherwise changed in place through clear, insert and update, so a
     * notifyDataChanged call is enough for the adapter to see new rows.
     */
    private MatchList matches = new MatchList();
    /**
     * Paused, resumed and destroyed with the fragment, and cleared whenever the view is rebuilt.
     * getPublicity exposes this same object.
     */
    private Publicity _publicity = new Publicity();

    /**
     * Holds the filter and the current page number. It is built by loadData, raised by onScroll
     * and lowered again by onFailure. The ad getters read it too, so they need loadData to have
     * run.
     */
    private FindMatch find;
    /**
     * 1 selects the closed tab; any other value, including the default 0, selects the open one.
     */
    private int status = 0;
    /**
     * Vacancy whose row is moved to and scrolled to after the first page loads. It comes from the
     * activity's "idvacancy" extra and is 0 when there is none.
     */
    private long idVacancy;

    private Info info;
    private ProgressBar progress;
    private SwipeRefreshLayout swipe;
    private RecyclerView recycler;
    private MatchAdapter adapter;
    private com.zaltafen.app.widgets.Publicity sticky;
    private LinearLayoutManager manager;

    public List instance;
    public Matches parent;

    /**
     * Factory for a tab. The status travels in the arguments bundle, so onCreate and getText can
     * read it back after the fragment is recreated.
     */
    public static List create(int status) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        List list = new List();
        list.setArguments(bundle);
        return list;
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putInt("status", this.status);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = getArguments().getInt("status", 0);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_vacancy_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        _publicity.resume();
        if (adapter != null) {
            adapter.notifyDataChanged();
        }
    }

    @Override
    public void onPause() {
        _publicity.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        _publicity.destroy();
        super.onDestroy();
    }

    @Override
    public String getFragmentName() {
        // Appends _Close or _Open so tracking tells the two tabs apart. This is the name
        // Tracker.send reports after loads.
        if (status == 1) {
            return super.getFragmentName() + "_Close";
        } else {
            return super.getFragmentName() + "_Open";
        }
    }

    @Override
    public String getText() {
        // Reads the argument again instead of relying on onCreate having set status, so the title
        // comes from the arguments in every case.
        status = getArguments().getInt("status", 0);
        if (status == 1) {
            return Singleton.getContext().getString(R.string.match_list_fragment_close);
        } else {
            return Singleton.getContext().getString(R.string.match_list_fragment_open);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_matches_list, container, false);
        parent = (Matches) getActivity();

        info = view.findViewById(R.id.wMatches_List_Info);
        swipe = view.findViewById(R.id.sMatches_List_Swipe);
        recycler = view.findViewById(R.id.rMatches_List_Recycler);
        progress = view.findViewById(R.id.pMatches_List_Loading);
        sticky = view.findViewById(R.id.cMatches_List_Publicity);

        manager = new LinearLayoutManager(parent);
        recycler.setLayoutManager(manager);

        // A fresh list and cleared ads for each new view, so a recreated view starts empty and
        // onSuccess takes its first-page branch.
        matches = new MatchList();
        _publicity.clear();

        adapter = new MatchAdapter(recycler, matches, status, this, this);
        recycler.setAdapter(adapter);

        swipe.setOnRefreshListener(this);
        loadData();

        return view;
    }

    @Override
    public void onRefresh() {
        Tracker.click("CLICK_REFRESH");
        loadData();
    }

    private void loadData() {
        // Guarded so that a missing activity or intent gives 0 instead of failing.
        idVacancy = (parent != null) && (parent.getIntent() != null) ? parent.getIntent().getLongExtra("idvacancy", 0) : 0;
        find = new FindMatch(Singleton.getCandidate().getIdCandidate(), status, Enums.MatchStatusCandidature2.Initial.Id(), Enums.MatchStatusCandidature3.Initial.Id());
        // Always restarts at page 1 with 10 rows per page, which is why a pull-to-refresh rebuilds
        // the list from the start.
        find.setPageNumber(1);
        find.setPageSize(10);
        WSMatches.List.Params params = new WSMatches.List.Params(find);
        WSMatches.List.getInstance(this).execute(params);
    }

    @Override
    public void onSuccess(MatchList result) {
        // parent and progress are set in onCreateView, so results that arrive before the view
        // exists are ignored.
        if (parent != null && progress != null) {
            progress.setVisibility(View.GONE);
            if (result.getList().size() > 0) {
                info.setVisibility(View.GONE);
                // On a refresh, the old rows are dropped here so the reply is inserted as a new
                // first page rather than merged.
                if (swipe.isRefreshing()) {
                    matches.clear();
                }
                // Finds the row for idVacancy. Only a position above 0 is applied, because 0 is
                // already the first row and -1 means not found. For example, a match at index 3
                // gets setIndex(3) and, on a first page, a scroll to it.
                int position = result.indexOf(new Match(idVacancy));
                if (position > 0) {
                    result.setIndex(position);
                }
                // An empty list means this is the first page, from an initial load or a refresh,
                // so the rows are inserted. Otherwise it is a later page from onScroll, and update
                // merges it.
                if (matches.count() == 0) {
                    matches.insert(result);
                    adapter.notifyDataChanged();
                    if (swipe.isRefreshing()) {
                        Tracker.send(getFragmentName());
                    }
                    swipe.setVisibility(View.VISIBLE);
                    swipe.setRefreshing(false);
                    if (position > 0) {
                        adapter.scrollToPosition();
                    }
                } else {
                    matches.update(result);
                    adapter.notifyDataChanged();
                    Tracker.send(getFragmentName());
                }
            } else {
                // An empty reply clears the rows only on a refresh. After onScroll, the loaded
                // rows stay, and the info panel appears only if nothing is loaded at all; its
                // click opens the vacancy search.
                if (swipe.isRefreshing()) {
                    matches.clear();
                    adapter.notifyDataChanged();
                    swipe.setRefreshing(false);
                }
                if (matches.count() == 0) {
                    info.setVisibility(View.VISIBLE);
                    info.setOnClickListener(this);
                }
            }
            // The sticky ad is reloaded after every successful reply, at position 1, with this
            // fragment supplying the ad lists.
            com.zaltafen.app.widgets.Publicity.Attributes attributes = new com.zaltafen.app.widgets.Publicity.Attributes();
            attributes.position = 1;
            attributes.publicity = this;
            sticky.load(attributes);
        }
    }

    @Override
    public void onFailure(Exception ex) {
        // A timeout keeps the rows already shown and only shows a snackbar; any other error shows
        // the info panel. A failed next page lowers the page number again so the same page is
        // asked for next time.
        if (!swipe.isRefreshing() && matches.count() > 0) {
            find.setPageNumber(find.getPageNumber() - 1);
        }
        swipe.setRefreshing(false);
        // Compares the exact class, so a subclass of SocketTimeoutException takes the else branch
        // and shows the info panel.
        if (ex.getClass() == SocketTimeoutException.class) {
            progress.setVisibility(View.GONE);
            Snackbar.make(parent.getLayout(), parent.getString(R.string.msg_error_desc), Snackbar.LENGTH_SHORT).show();
        } else {
            progress.setVisibility(View.GONE);
            info.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(Object o) {
        Match match = (Match) o;
        Tracker.click("CLICK_ROW");
        // A remote A/B flag picks one of two detail screens, each given a different vacancy type
        // built from the match's vacancy id. Any open instance of the chosen screen is finished
        // first so that only one stays.
        if (RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate()) {
            if (Detail.instance != null) {
                Detail.instance.finish();
            }
            Intent intent = new Intent(parent, Detail.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.putExtra("vacancy", new VacancyListItem((int) match.getIdVacancy()));
            intent.putExtra("parent", 6);
            startActivity(intent);
        } else {
            if (com.zaltafen.app.vacancy.Detail.instance != null) {
                com.zaltafen.app.vacancy.Detail.instance.finish();
            }
            Intent intent = new Intent(parent, com.zaltafen.app.vacancy.Detail.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.putExtra("vacancy", new Vacancy((int) match.getIdVacancy()));
            intent.putExtra("parent", 6);
            startActivity(intent);
        }
    }

    @Override
    public void onCompetencesClick() {
        Singleton.getCandidate().getCompetences();
        Intent intent = new Intent(parent, Insert.class);
        startActivity(intent);
    }

    @Override
    public void onTestClick(int position) {
        // position indexes the candidate's tests, not the match list. With no scores, or no
        // current score and a started next level, the intro opens with Init. If the next level is
        // suspended, not started or started, the test opens directly: NotStarted sends NextLevel,
        // and the other two send Repeat. Anything else falls back to the intro.
        Test test = Singleton.getCandidate().getTests().get(position);
        Score actual = test.getActual();
        Score next = test.getNext();
        if (test.getScores().size() == 0 || (actual == null && next.getIdStatus() == Enums.LevelStatus.Started.Id())) {
            Intent intent = new Intent(Singleton.getContext(), Intro.class);
            intent.putExtra("idtest", test.getIdTest());
            intent.putExtra("action", Enums.ActionTest.Init);
            intent.putExtra("type", Enums.TypeTestIntro.Test);
            startActivity(intent);
        } else if (next != null && (next.getIdStatus() == Enums.LevelStatus.Suspended.Id() || next.getIdStatus() == Enums.LevelStatus.NotStarted.Id() || next.getIdStatus() == Enums.LevelStatus.Started.Id())) {
            Intent intent = new Intent(Singleton.getContext(), com.zaltafen.app.tests.tests.Insert.class);
            intent.putExtra("idtest", test.getIdTest());
            intent.putExtra("action", next.getIdStatus() == Enums.LevelStatus.NotStarted.Id() ? Enums.ActionTest.NextLevel : Enums.ActionTest.Repeat);
            intent.putExtra("type", Enums.TypeTestIntro.Test);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Singleton.getContext(), Intro.class);
            intent.putExtra("idtest", test.getIdTest());
            intent.putExtra("action", Enums.ActionTest.Init);
            intent.putExtra("type", Enums.TypeTestIntro.Test);
            startActivity(intent);
        }
    }

    @Override
    public void onPremiumClick(Match item) {
        // Finishes any open premium screen first, then starts a new one from the application
        // context with this match's vacancy and company ids.
        if (com.zaltafen.app.premium.Insert.instance != null) {
            com.zaltafen.app.premium.Insert.instance.finish();
        }
        Intent intent = new Intent(Singleton.getContext(), com.zaltafen.app.premium.Insert.class);
        intent.putExtra("idseller", Enums.Seller.Match_Blocked.Id());
        intent.putExtra("idvacancy", item.getIdVacancy());
        intent.putExtra("idcompany", item.getIdCompany());
        intent.putExtra("parent", 6);
        intent.putExtra("referrer", Config.APP_ACTIVITY_NAME);
        Singleton.getContext().startActivity(intent);
    }

    @Override
    public void onCandidatesClick(Match item) {
        Intent intent = new Intent(parent, Candidates.class);
        intent.putExtra("match", item);
        startActivity(intent);
    }

    @Override
    public void onMessagesClick(Match item) {
        // Unread counts are passed to the activity before messages are opened, and only when there
        // are any.
        if (item.getUnreadMessages() > 0) {
            parent.onUpdate(item.getIdVacancy(), item.getUnreadMessages());
        }
        if (com.zaltafen.app.matches.Messages.instance != null) {
            com.zaltafen.app.matches.Messages.instance.finish();
        }
        Intent intent = new Intent(parent, com.zaltafen.app.matches.Messages.class);
        intent.putExtra("match", item);
        startActivity(intent);
    }

    @Override
    public void onSwiped(final Match item, int position) {
        Tracker.click("CLICK_DELETE");
        final Dialogs.Dialog builder = new Dialogs.Dialog(R.string.match_list_delete_confirm_title, R.string.match_list_delete_confirm_message)
                .withLayout(R.layout.dialog_confirm);
        builder.setAccept(R.string.accept, new Dialogs.OnAcceptListener() {
            @Override
            public void onAccept() {
                Tracker.click("CLICK_CONFIRM");
                onDelete(item, position);
            }
        });
        builder.setCancel(R.string.cancel, new Dialogs.OnCancelListener() {
            @Override
            public void onCancel() {
                Tracker.click("CLICK_CANCEL");
            }
        });
        builder.show();
    }

    private void onDelete(final Match item, final int position) {
        WSMatches.Delete.Params params = new WSMatches.Delete.Params(item.getIdVacancy());
        WSMatches.Delete.getInstance(getString(R.string.deleting), new IAsyncTaskHelper<com.zaltafen.entities.Error>() {
            @Override
            public void onSuccess(com.zaltafen.entities.Error result) {
                // An error id of 0 counts as success and refreshes the whole activity. The
                // server's description is shown in the snackbar either way.
                if (result.getId() == 0) {
                    parent.refresh();
                }
                Snackbar.make(parent.getLayout(), result.getDescription(), Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Exception ex) {
                Snackbar.make(parent.getLayout(), parent.getString(R.string.msg_error_desc), Snackbar.LENGTH_SHORT).show();
            }
        }).execute(params);
    }

    @Override
    public void onScroll() {
        // Reuses find so the filter stays the same and only the page moves, for example from 1 to
        // 2.
        find.setPageNumber(find.getPageNumber() + 1);
        WSMatches.List.Params params = new WSMatches.List.Params(find);
        WSMatches.List.getInstance(this).execute(params);
    }

    @Override
    public void onClick(View v) {
        Tracker.click("CLICK_INFO");
        Intent intent = new Intent(getContext(), Search.class);
        startActivity(intent);
    }

    public void onUpdate() {
        // Clearing first makes onSuccess treat the reply as a first page and insert it.
        matches.clear();
        loadData();
    }

    /**
     * Marks the match for idVacancy as read in place without notifying the adapter. The change
     * shows at the next notifyDataChanged, such as the one in onResume.
     */
    public void onUpdate(long idVacancy) {
        if (matches != null && matches.count() > 0) {
            Match match = new Match(idVacancy);
            int index = matches.indexOf(match);
            match = index > -1 ? matches.get(index) : null;
            if (match != null) {
                match.readMessages();
            }
        }
    }

    /* PROMOTED ADS */
    @Override
    public Integer[] getPAds() {
        // A filter whose first status is 2 uses the open-match ad lists; any other value uses the
        // closed ones. The three getters below follow the same rule.
        return find.getIdStatus1() == 2 ? Constants.Publicity.MATCH_OPEN_PROMO_ADS : Constants.Publicity.MATCH_CLOSE_PROMO_ADS;
    }

    @Override
    public String[] getGAds() {
        return find.getIdStatus1() == 2 ? Constants.Publicity.MATCH_OPEN_GOOGLE_ADS : Constants.Publicity.MATCH_CLOSE_GOOGLE_ADS;
    }

    @Override
    public AdSize[] getGSizes() {
        return find.getIdStatus1() == 2 ? Constants.Publicity.MATCH_OPEN_GOOGLE_SIZES : Constants.Publicity.MATCH_CLOSE_GOOGLE_SIZES;
    }

    @Override
    public Integer[] getPositions() {
        return find.getIdStatus1() == 2 ? Constants.Publicity.MATCH_OPEN_POSITIONS : Constants.Publicity.MATCH_CLOSE_POSITIONS;
    }

    @Override
    public String[] getAAds() {
        return null;
    }

    @Override
    public Publicity getPublicity() {
        return _publicity;
    }
}
