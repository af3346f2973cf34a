/*
 * Shows the user's saved searches in a swipe-to-refresh list. onCreateView binds the views, takes
 * the search list from Singleton, attaches a SearchAdapter and asks WSAlerts.GetSearches for data.
 * onSuccess merges the result into that list and shows either the list or the Info view, depending
 * on whether any searches remain. Swiping a row removes it at once with an undo snackbar, but the
 * stored list is changed and saved only when the snackbar closes without undo. Tapping a row turns
 * the saved search into a filter and opens one of two list activities, chosen by an A/B remote
 * config flag.
 */
package com.zaltafen.app.fragments.vacancy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.Vacancies;
import com.zaltafen.app.adapters.SearchAdapter;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Alerts.AlertSearch;
import com.zaltafen.entities.Alerts.AlertSearchList;
import com.zaltafen.enumerators.Constants;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.models.vacancy.VacancyFilter;
import com.zaltafen.objects.Publicity;
import com.zaltafen.utilities.RemoteConfig;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSAlerts;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

/**
 * The fragment is its own listener for pull-to-refresh, row taps and swipes, ad lookups, the
 * GetSearches callbacks and clicks on the Info view.
 */
public class Search extends FragmentBase implements SwipeRefreshLayout.OnRefreshListener, SearchAdapter.ItemListener, AdapterBase.PublicityListener, IAsyncTaskHelper<AlertSearchList>, View.OnClickListener
{
    /**
     Fields
     */
    private Info info;
    private SwipeRefreshLayout swipe;
    private RecyclerView recycler;
    private ProgressBar progress;
    private LinearLayoutManager manager;

    /**
     Data
     */
    private AlertSearchList searches = new AlertSearchList();
    /**
     * Built in onCreateView around the same list object held in searches, so changes made through
     * searches show up in the adapter.
     */
    private SearchAdapter adapter;

    /**
     * Static and set in both onCreate and onCreateView; used as the context for intents and as the
     * source of the snackbar layout.
     */
    public static Vacancies parent;
    public static Search instance;
    /**
     * Paused, resumed and destroyed along with the fragment, and cleared before every reload.
     */
    private Publicity publicity = new Publicity();

    /**
     FragmentBase Implementation
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Refresh
        publicity.resume();

        // Data
        if (this.adapter != null && this.progress.getVisibility() == View.GONE)
        {
            // Only reached once the view exists and a load has finished, because progress is
            // hidden only in onSuccess or onFailure. Redraws the list and picks list or Info again
            // from the count, since the shared list may have changed while the fragment was
            // paused.
            this.adapter.notifyDataChanged();
            this.adapter.scrollToPosition();
            this.info.setVisibility(this.searches.count() > 0 ?  View.GONE : View.VISIBLE);
            this.swipe.setVisibility(this.searches.count() > 0 ?  View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPause()
    {
        this.publicity.pause();
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // Destroy
        this.publicity.destroy();

        // Destroy
        super.onDestroy();
    }

    @Override
    public String getText()
    {
        return Singleton.getContext().getString(R.string.vacancies_search_title);
    }

    @Override
    public Integer[] getPAds()
    {
        return new Integer[] { 0, 0 };
    }

    @Override
    public String[] getGAds()
    {
        return Constants.Publicity.SEARCHES_GOOGLE_ADS;
    }

    @Override
    public AdSize[] getGSizes()
    {
        return Constants.Publicity.SEARCHES_GOOGLE_SIZES;
    }

    @Override
    public Integer[] getPositions()
    {
        return Constants.Publicity.SEARCHES_POSITIONS;
    }

    @Override
    public String[] getAAds()
    {
        return null;
    }

    /**
     Fragment Implementation
     */
    @Override
    public void onCreate(Bundle bundle)
    {
        // Super
        super.onCreate(bundle);

        // OptionsMenu
        setHasOptionsMenu(true);

        // Parent
        this.parent = (Vacancies) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // inflate
        View layout = inflater.inflate(R.layout.fragment_vacancy_search, container, false);

        // Parent
        this.parent = (Vacancies) getActivity();
        // Static handle to the fragment that was created last.
        this.instance = this;

        // Fields
        this.info = (Info) layout.findViewById(R.id.wVacancies_Search_Info);
        this.swipe = (SwipeRefreshLayout) layout.findViewById(R.id.sVacancies_Search_Swipe);
        this.recycler = (RecyclerView) layout.findViewById(R.id.rVacancies_Search_Recycler);
        this.progress = (ProgressBar) layout.findViewById(R.id.pVacancies_Search_Loading);

        // Recycler
        this.manager = new LinearLayoutManager(this.parent);
        this.recycler.setLayoutManager(this.manager);
        // Replaces the empty list from the field initializer with the list held by Singleton.
        this.searches = Singleton.getSearches();
        this.adapter = new SearchAdapter(this.recycler, this.searches, this, this);
        this.recycler.setAdapter(this.adapter);

        // Listeners
        this.swipe.setOnRefreshListener(this);

        // Listeners
        this.info.setOnClickListener(this);

        // Load
        this.loadData();
        return layout;
    }

    /**
     Implementation
     */
    private void loadData()
    {
        // Params
        WSAlerts.GetSearches.Params params = new WSAlerts.GetSearches.Params();

        // GetSearches
        WSAlerts.GetSearches.getInstance(this).execute(params);

        // Click refresh
        if (this.swipe != null && this.swipe.isRefreshing()) Tracker.send(this.getFragmentName());
    }

    /**
     * The fragment is passed to GetSearches.getInstance, so the request's result comes back here
     * or in onFailure.
     */
    @Override
    public void onSuccess(AlertSearchList data)
    {
        // A null adapter means onCreateView has not run, so the views used below do not exist yet.
        if (this.adapter != null)
        {
            // Updates the existing list instead of replacing it, so the adapter, which holds this
            // same object, sees the new rows.
            this.searches.update(data);
            this.adapter.notifyDataChanged();
            this.progress.setVisibility(View.GONE);
            // With 3 searches the Info view is hidden and the list shown; with 0 it is the other
            // way round.
            this.info.setVisibility(this.searches.count() > 0 ?  View.GONE : View.VISIBLE);
            this.swipe.setVisibility(this.searches.count() > 0 ?  View.VISIBLE : View.GONE);
            // Stops the spinner that a pull-to-refresh started.
            this.swipe.setRefreshing(false);
        }
    }

    @Override
    public void onFailure(Exception ex)
    {
        // On any failure the Info view is shown; tapping it opens the search screen through
        // onClick.
        this.info.setVisibility(View.VISIBLE);
        this.progress.setVisibility(View.GONE);
        this.swipe.setVisibility(View.GONE);
        this.swipe.setRefreshing(false);
    }

    /**
     SwipeRefreshLayout.OnRefreshListener Implementation
     */
    @Override
    public void onRefresh()
    {
        // Click refresh
        Tracker.click("CLICK_REFRESH");

        // Clear publicity
        this.publicity.clear();

        // Reloadata
        this.loadData();
    }

    /**
     AdapterBase.PublicityListener Implementation
     */
    @Override
    public Publicity getPublicity()
    {
        // The adapter gets its ads from this object, which onRefresh and refresh clear before they
        // reload.
        return this.publicity;
    }

    @Override
    public void onScroll()
    {
        // Nothing to do
    }

    /**
     * Same reload as onRefresh, only without recording the refresh click.
     */
    @Override
    public void refresh()
    {
        // Clear publicity
        this.publicity.clear();

        // Reloadata
        this.loadData();
    }

    /**
     SearchAdapter.ItemListener Implementation
     */
    @Override
    public void onItemClick(Object item)
    {
        // Click row
        Tracker.click("CLICK_ROW");

        // Abrimos lista
        AlertSearch search = (AlertSearch) item;

        // Test filtros
        if (RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate())
        {
            // Cargamos filtro al singleton
            VacancyFilter filter = new VacancyFilter(search.getFind());
            // The filter is copied from the saved search with its distance removed, then stored in
            // Singleton for the list screen.
            filter.setDistance(null);
            Singleton.setFilter(filter);
            // Empties the stored vacancy results before the list activity opens.
            Singleton.getVacancies2().clear();

            // Cerrar un main anterior si lo hay
            if (com.zaltafen.app.vacancies.List.instance != null) com.zaltafen.app.vacancies.List.instance.finish();
            // Any open instance of this list activity was finished just before, so only the new
            // one remains.
            startActivity(new Intent(parent, com.zaltafen.app.vacancies.List.class));
        }
        else
        {
            // Cargamos filtro al singleton
            Find find = new Find(search.getFind());
            find.setLatitude(999d);
            find.setLongitude(999d);
            // The legacy path stores a Find built from the saved search, with fixed coordinates,
            // in Singleton.
            Singleton.setFind(find);
            Singleton.getVacancies().clear();

            // Cerrar un main anterior si lo hay
            if (com.zaltafen.app.vacancy.List.instance != null) com.zaltafen.app.vacancy.List.instance.finish();
            startActivity(new Intent(parent, com.zaltafen.app.vacancy.List.class));
        }
    }

    /**
     * Deletion has two stages: the row leaves the on-screen list at once, and the stored copy is
     * changed only when the snackbar closes.
     */
    @Override
    public void onSwiped(final AlertSearch item, final int position)
    {
        // Click swipe
        Tracker.click("CLICK_SWIPE");

        // Delete
        this.searches.remove(item);
        this.adapter.notifyDataChanged();
        this.info.setVisibility(this.searches.count() > 0 ?  View.GONE : View.VISIBLE);
        this.swipe.setVisibility(this.searches.count() > 0 ?  View.VISIBLE : View.GONE);

        // Snackbar
        Snackbar
                .make(this.parent.getLayout(), this.parent.getString(R.string.vacancies_search_alert_delete), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.undo), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Add
                        searches.add(position, item);
                        adapter.notifyDataChanged();
                        info.setVisibility(searches.count() > 0 ?  View.GONE : View.VISIBLE);
                        swipe.setVisibility(searches.count() > 0 ?  View.VISIBLE : View.GONE);
                    }
                })
                .addCallback(new Snackbar.Callback()
                {
                    // Any close other than pressing undo (timeout, swipe away or being replaced)
                    // removes the item from Singleton's list and saves it; after undo nothing is
                    // written.
                    @Override
                    public void onDismissed(Snackbar snackbar, int event)
                    {
                        // Delete
                        if (event != DISMISS_EVENT_ACTION)
                        {
                            com.zaltafen.objects.Singleton.getSearches().remove(item);
                            com.zaltafen.objects.Singleton.getSearches().save();
                        }
                    }
                }).show();
    }

    /**
     Click listener
     */
    @Override
    public void onClick(View v)
    {
        // The Info view is the only view that registers this fragment as its click listener.
        switch (v.getId())
        {
            case R.id.wVacancies_Search_Info:
                Tracker.click("CLICK_INFO");
                this.onClickSearch();
            break;
        }
    }

    private void onClickSearch()
    {
        // Opens the vacancy search activity so the user can create a new search.
        startActivity(new Intent(getContext(), com.zaltafen.app.vacancy.Search.class));
    }
}
