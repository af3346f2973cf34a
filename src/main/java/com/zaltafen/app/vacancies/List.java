package com.zaltafen.app.vacancies;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.adapters.VacancyListAdapter;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.vacancy.Filters;
import com.zaltafen.app.vacancy.Killers;
import com.zaltafen.app.vacancy.Search;
import com.zaltafen.enumerators.Constants;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.models.vacancy.VacancyList;
import com.zaltafen.models.vacancy.VacancyListItem;
import com.zaltafen.network.ApiVacancies;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Notifications;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Result list of the vacancy search held in Singleton.getFilter(), paged into the shared
 * Singleton.getVacancies2() that Detail pages further. It has pull-to-refresh, ads and the inline
 * match (apply, also by swipe) of Similars; the toolbar opens the search and the filters.
 */
@SuppressLint("NotifyDataSetChanged")
public class List extends Similars {

    /**
     * Static handle so other screens can finish this list and Detail can refresh its adapter.
     */
    public static List instance;

    @Override
    protected void onCreate(Bundle bundle) {

        // Similars.onCreate claims Similars.instance, which stays with the similars screen.
        Similars similars = Similars.instance;
        // The handle is set before the base onCreate runs, so it is already in place for whatever
        // that call starts.
        List.instance = this;

        super.onCreate(bundle);

        Similars.instance = similars;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.getMenuInflater().inflate(R.menu.activity_vacancy_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_search) {

            Tracker.click("CLICK_SEARCH");
            this.startActivity(new Intent(this, Search.class));
            return true;
        }

        if (item.getItemId() == R.id.menu_filters) {

            Tracker.click("CLICK_FILTERS");
            // Filters edits Singleton.getFilter() and restarts this list with it.
            this.startActivity(new Intent(this, Filters.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void loadLayout() {

        this.setTitle(R.string.vacancies_list_title);
        this.setContentView(R.layout.activity_vacancies_list);

        this.info = this.findViewById(R.id.cVacancies_List2_Info);
        this.swipe = this.findViewById(R.id.sVacancies_List2_Swipe);
        RecyclerView recycler = this.findViewById(R.id.rVacancies_List2_Recycler);
        this.progress = this.findViewById(R.id.pVacancies_List2_Progress);

        recycler.setLayoutManager(new LinearLayoutManager(this));

        // The adapter holds the list Singleton shares with Detail, which is changed in place.
        this.vacancies = Singleton.getVacancies2();
        this.adapter = new VacancyListAdapter(recycler, this.vacancies, this, this, true, true);
        recycler.setAdapter(this.adapter);

        this.swipe.setOnRefreshListener(this);
        this.info.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

        // A list already loaded (e.g. kept by Detail) is shown as it is.
        if (this.vacancies.getData().size() > 0) {

            this.progress.setVisibility(View.GONE);
            this.swipe.setVisibility(View.VISIBLE);
            this.setSubtitle();
            return;
        }

        // A first load always starts from page 1. onScroll raises the page number and onError
        // lowers it again.
        Singleton.getFilter().setPageNumber(1);
        ApiVacancies.List.instance().executeAsync(Singleton.getFilter(), this);
    }

    private void setSubtitle() {

        // The search text returned with the list wins over the filter's keywords. With neither,
        // the subtitle is empty.
        String search = !TextUtils.isEmpty(this.vacancies.getSearch()) ? this.vacancies.getSearch() : Singleton.getFilter().getKeywords();
        this.setTitle(this.getString(R.string.vacancies_list_title), !TextUtils.isEmpty(search) ? search : "");
    }

    @Override
    public void onRefresh() {

        Tracker.click("CLICK_REFRESH");

        // Ads are placed again for the fresh first page.
        this.getPublicity().clear();

        Singleton.getFilter().setPageNumber(1);
        ApiVacancies.List.instance().executeAsync(Singleton.getFilter(), this);
    }

    @Override
    public void onSuccess(VacancyList result) {

        // The spinner goes away whatever the outcome.
        this.progress.setVisibility(View.GONE);

        // A null result counts as an empty page.
        if (result != null && result.getData().size() > 0) {

            this.info.setVisibility(View.GONE);

            // A pull-to-refresh replaces the list instead of appending to it.
            if (this.swipe.isRefreshing()) {
                Tracker.send(Config.APP_ACTIVITY_NAME);
                this.vacancies.clear();
            }

            // Right after a refresh the list is empty, so the fresh first page is inserted here
            // and the refresh indicator stops. A later page goes to update instead.
            if (this.vacancies.getData().size() == 0) {

                this.vacancies.insert(result);
                this.setSubtitle();

                this.swipe.setVisibility(View.VISIBLE);
                this.swipe.setRefreshing(false);

            } else {

                this.vacancies.update(result);
                // Each appended page sends the same tracker hit as a refresh.
                Tracker.send(Config.APP_ACTIVITY_NAME);
            }

            this.adapter.notifyDataChanged();

        } else if (this.swipe.isRefreshing() || this.vacancies.getData().size() == 0) {

            // An empty page while scrolling leaves the loaded rows alone. Only an empty first load
            // or refresh clears them and shows the info panel.
            this.vacancies.clear();
            this.adapter.notifyDataChanged();
            this.swipe.setRefreshing(false);
            this.swipe.setVisibility(View.GONE);
            this.info.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(Exception exception) {

        this.progress.setVisibility(View.GONE);

        // A failed next page lowers the page number again so the same page is asked for next time.
        if (!this.swipe.isRefreshing() && this.vacancies.getData().size() > 0) {
            Singleton.getFilter().setPageNumber(Singleton.getFilter().getPageNumber() - 1);
        }

        // The refresh indicator stops on either path.
        this.swipe.setRefreshing(false);

        // The info panel only replaces the list when nothing has loaded yet.
        if (this.vacancies.getData().size() == 0) {

            this.swipe.setVisibility(View.GONE);
            this.info.setVisibility(View.VISIBLE);

        } else {

            // With rows already shown, the error is only a short message over them.
            Snackbar.make(this.layout, this.getString(R.string.msg_error_desc), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(Object item) {

        Tracker.click("CLICK_ROW");

        // Detail pages the shared list from the chosen row.
        this.vacancies.setPosition((VacancyListItem) item);

        // An open Detail is finished first, so the new one takes its place rather than stacking on
        // it.
        if (Detail.instance != null)
            Detail.instance.finish();

        Intent intent = new Intent(this, Detail.class);
        // The parent extra tells Detail which screen opened it.
        intent.putExtra("parent", Detail.ActivityParent.LIST);
        this.startActivity(intent);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.cVacancies_List2_Info) {

            Tracker.click("CLICK_INFO");
            // The info panel leads to a new search.
            this.startActivity(new Intent(this, Search.class));
        }
    }

    @Override
    public void onScroll() {

        // Infinite scroll asks for the next page of the same filter.
        Singleton.getFilter().setPageNumber(Singleton.getFilter().getPageNumber() + 1);
        ApiVacancies.List.instance().executeAsync(Singleton.getFilter(), this);
    }

    @Override
    public void onKillers() {

        // As with Detail, an open Killers is finished before a new one starts.
        if (Killers.instance != null)
            Killers.instance.finish();

        Intent intent = new Intent(this, Killers.class);
        // Killers gets the same vacancy that the match success below reports.
        intent.putExtra("vacancy", this.vacancy);
        intent.putExtra("parent", Detail.ActivityParent.LIST);
        this.startActivity(intent);
    }

    @Override
    public void onSuccess() {

        Tracker.send(Config.APP_ACTIVITY_NAME + "_Match");

        Map<String, String> items = new HashMap<>();
        items.put("IdVacancy", Long.toString(this.vacancy.getIdVacancy()));
        items.put("IdCompany", Long.toString(this.vacancy.getIdCompany()));
        items.put("LastClick", Enums.LastClick.ListOffers.toString());
        Tracker.event("EVENT_MATCHED", items);

        // The stored ActionMatch entry is dropped once the match has gone through.
        Preferences.remove("ActionMatch");

        // The vacancy is recorded on the candidate before the adapter redraws, so the redraw sees
        // it.
        Singleton.getCandidate().insertVacancy(this.vacancy.getIdVacancy());
        this.adapter.notifyDataChanged();

        Snackbar.make(this.layout, R.string.vacancies_list2_action_result, Snackbar.LENGTH_LONG).show();

        Notifications.playSound();

        // The rate dialog is shown only when no alert-creation prompt was offered.
        if (!this.requestCreateAlert(this.getLayout(), this.vacancy))
            new Dialogs.Rate().show();
    }

    @Override
    public String[] getGAds() {
        // Ad units, sizes and row positions come from the list's entries in Constants.Publicity.
        return Constants.Publicity.LIST_GOOGLE_ADS;
    }

    @Override
    public AdSize[] getGSizes() {
        return Constants.Publicity.LIST_GOOGLE_SIZES;
    }

    @Override
    public Integer[] getPositions() {
        return Constants.Publicity.LIST_POSITIONS;
    }
}
