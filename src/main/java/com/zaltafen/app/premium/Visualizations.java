/*
 * Shows the companies that viewed the signed-in candidate (mode 2) or highlighted them (any other
 * mode), fetched page by page through WSCompanies.ListVisualizations. onCreate binds the views,
 * reads the mode from the launching intent, then sends the first request. Each request uses the
 * one shared FindVisualization filter, and its results come back to onSuccess or onFailure.
 * onSuccess decides between first load, pull-to-refresh and next page from two things: whether the
 * swipe layout is refreshing and whether the company list is empty. Premium candidates get the
 * full scrolling list. Other candidates see a three-company preview, and tapping a row, the
 * preview button or a period menu item opens the Promo screen instead.
 */
package com.zaltafen.app.premium;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.Vacancies;
import com.zaltafen.app.adapters.CompanyVisualizationsAdapter;
import com.zaltafen.app.base.ActivityDrawer;
import com.zaltafen.app.company.Detail;
import com.zaltafen.app.holders.CompanyVisualizationHolder;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Companies.Company;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.entities.Companies.CompanyList;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSCompanies;
import com.zaltafen.wswrappers.entities.Candidates.FindVisualization;

import java.net.SocketTimeoutException;
import java.util.stream.Collectors;

public class Visualizations extends ActivityDrawer implements SwipeRefreshLayout.OnRefreshListener,
IAsyncTaskHelper<CompanyList>, CompanyVisualizationsAdapter.ItemListener, View.OnClickListener {

    /******** Public properties ********/

    public static Visualizations instance;

    /******** Private properties ********/

    private LinearLayoutManager manager;
    private CompanyVisualizationsAdapter adapter;
    /**
     * The same list object is handed to the adapter, so inserting into it, updating it or clearing
     * it changes what the recycler shows without setting a new adapter.
     */
    private CompanyList companies = new CompanyList();
    /**
     * The adapter and every request share this filter, so the page number and period carry over
     * from one call to the next until clear() resets them.
     */
    private FindVisualization find = new FindVisualization();
    // 2 = visualizations, otherwise highlights
    private int mode = 2;

    /******** Private views ********/

    private RelativeLayout content;
    private ProgressBar progress;
    private LinearLayoutCompat empty;
    private com.zaltafen.app.widgets.TextView emptyDescription;
    private AppCompatButton emptyActionSend;
    private AppCompatButton emptyActionVacancies;
    private LinearLayoutCompat info;
    private AppCompatButton infoAction;
    private LinearLayoutCompat basic;
    private LinearLayoutCompat basicList;
    private AppCompatButton basicAction;
    private SwipeRefreshLayout swipe;
    private RecyclerView recycler;

    /******** Main methods ********/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setAccess(Enums.Accessibility.Private);
        instance = this;
        // Order matters: the views must exist before any result can reach onSuccess, and the mode
        // must be read before loadData picks the title and the query.
        loadLayout();
        loadPrevious();
        loadData();
    }

    private void loadLayout() {
        setContentView(R.layout.activity_premium_visualizations);

        content = findViewById(R.id.rlPremium_Visualizations_Content);
        progress = findViewById(R.id.pPremium_Visualizations_Loading);
        empty = findViewById(R.id.llPremium_Visualizations_Empty);
        emptyDescription = findViewById(R.id.tPremium_Visualizations_Empty_Description);
        emptyActionSend = findViewById(R.id.bPremium_Visualizations_Empty_Action_Send);
        emptyActionVacancies = findViewById(R.id.bPremium_Visualizations_Empty_Action_Vacancies);
        info = findViewById(R.id.llPremium_Visualizations_Info);
        infoAction = findViewById(R.id.bPremium_Visualizations_Info_Action);
        basic = findViewById(R.id.llPremium_Visualizations_Basic);
        basicList = findViewById(R.id.llPremium_Visualizations_Basic_List);
        basicAction = findViewById(R.id.bPremium_Visualizations_Basic_Action);
        swipe = findViewById(R.id.sPremium_Visualizations_Companies);
        recycler = findViewById(R.id.rPremium_Visualizations_Companies);

        manager = new LinearLayoutManager(this);
        recycler.setLayoutManager(manager);

        // Passing this as the listener routes row taps to onItemClick and end-of-list scrolling to
        // onScroll.
        adapter = new CompanyVisualizationsAdapter(recycler, companies, find, this);
        recycler.setAdapter(adapter);

        emptyActionSend.setOnClickListener(this);
        emptyActionVacancies.setOnClickListener(this);
        infoAction.setOnClickListener(this);
        basicAction.setOnClickListener(this);
        swipe.setOnRefreshListener(this);
    }

    public void loadPrevious() {
        Intent intent = getIntent();
        // With no "mode" extra the screen falls back to 2, the visualizations mode.
        mode = intent.getIntExtra("mode", 2);
    }

    private void loadData() {
        super.setTitle(getString(mode == 2 ? R.string.drawer_visualizations : R.string.drawer_highlights));
        super.setNavigationItem(mode == 2 ? R.id.drawer_visualizations : R.id.drawer_highlights);
        // The filter is reset, then filled with the candidate id, a 180-day period and the screen
        // mode before the first request.
        find.clear();
        find.setIdCandidate(Singleton.getCandidate().getIdCandidate());
        find.setIdPeriod(180);
        find.setIdCandidateVisualizationMode(mode);
        WSCompanies.ListVisualizations.Params params = new WSCompanies.ListVisualizations.Params(find);
        // This activity is passed as the callback, so the response arrives in onSuccess or
        // onFailure.
        WSCompanies.ListVisualizations.getInstance(this).execute(params);
    }

    /******** Event methods ********/

    @Override
    public void onRefresh() {
        Tracker.click("CLICK_REFRESH");
        // A refresh starts again at page 1 but keeps the chosen period. Because the swipe layout
        // is refreshing, onSuccess replaces the list instead of merging into it.
        find.setPageNumber(1);
        WSCompanies.ListVisualizations.Params params = new WSCompanies.ListVisualizations.Params(find);
        WSCompanies.ListVisualizations.getInstance(this).execute(params);
    }

    @Override
    public void onSuccess(CompanyList result) {
        progress.setVisibility(View.GONE);
        // A non-empty result is a first load or refresh when the list is empty after the clear
        // below, and a further page otherwise.
        if (result.getList().size() > 0) {
            info.setVisibility(View.GONE);
            // Clearing on refresh sets the count to zero, so a refresh takes the same path as the
            // first load.
            if (swipe.isRefreshing()) companies.clear();
            if (companies.count() == 0) {
                companies.insert(result);
                adapter.notifyDataChanged();
                if (swipe.isRefreshing()) Tracker.send(Config.APP_ACTIVITY_NAME);
                setTitle();
                // The menu is inflated only once, so repeated refreshes do not add its items
                // again.
                if (toolbar.getMenu().size() == 0) toolbar.inflateMenu(R.menu.activity_premium_visualizations);
                if (Singleton.getCandidate().isPremium()) {
                    swipe.setVisibility(View.VISIBLE);
                    swipe.setRefreshing(false);
                } else {
                    // Basic candidates only get a preview of the first three companies
                    basicList.removeAllViews();
                    // Only the first three companies are shown. A result of two companies gives
                    // two preview rows.
                    for (Company company : result.getList().stream().limit(3).collect(Collectors.toList())) {
                        CompanyVisualizationHolder.Holder holder = CompanyVisualizationHolder.create(this);
                        // The rank shown starts at 1 and is the company's position in the full
                        // result, found with indexOf.
                        holder.onBind(company, this, result.getList().indexOf(company) + 1);
                        basicList.addView(holder);
                    }
                    basic.setVisibility(View.VISIBLE);
                }
            } else {
                // Only a later page from onScroll reaches this branch: the list already holds rows
                // and no refresh is running, so the page is merged in.
                companies.update(result);
                if (adapter != null) adapter.notifyDataChanged();
                Tracker.send(Config.APP_ACTIVITY_NAME);
            }
        } else {
            // With no results, a refresh or a filter change shows the info panel, which can reset
            // the period to 180 days, while an empty first load shows the empty panel with its
            // send and vacancies actions. An empty later page keeps the rows.
            if (swipe.isRefreshing()) {
                companies.clear();
                setTitle();
                info.setVisibility(View.VISIBLE);
                swipe.setVisibility(View.GONE);
            } else if (companies.count() == 0) {
                empty.setVisibility(View.VISIBLE);
                swipe.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(Exception exception) {
        swipe.setRefreshing(false);
        // The class is compared exactly, so only a plain SocketTimeoutException gets the first
        // message, and every other failure gets the second.
        if (exception.getClass() == SocketTimeoutException.class)
            Snackbar.make(layout, getString(R.string.msg_error_desc), Snackbar.LENGTH_SHORT).show();
        else
            Snackbar.make(layout, getString(R.string.premium_visualizations_empty_title), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter item goes to the base handler. All other items are period choices.
        if (item.getItemId() == R.id.menu_premium_visualizations_filter)
            return super.onOptionsItemSelected(item);

        if (Singleton.getCandidate().isPremium()) {
            find.clear();
            // Each period item maps to a number of days: week to 7, last month to 30, three months
            // to 90, six months to 180. Any other item leaves the period as clear() left it.
            if (item.getItemId() == R.id.menu_premium_visualizations_week) find.setIdPeriod(7);
            else if (item.getItemId() == R.id.menu_premium_visualizations_last_month) find.setIdPeriod(30);
            else if (item.getItemId() == R.id.menu_premium_visualizations_3month) find.setIdPeriod(90);
            else if (item.getItemId() == R.id.menu_premium_visualizations_6month) find.setIdPeriod(180);
            // Turning the refresh indicator on before the request makes onSuccess treat the answer
            // as a refresh, so it replaces the current list.
            swipe.setRefreshing(true);
            swipe.setVisibility(View.VISIBLE);
            WSCompanies.ListVisualizations.Params params = new WSCompanies.ListVisualizations.Params(find);
            WSCompanies.ListVisualizations.getInstance(this).execute(params);
        } else {
            // Any open Promo screen is finished first, so only one Promo sits on the stack.
            if (Promo.instance != null) Promo.instance.finish();
            Intent intent = new Intent(this, Promo.class);
            intent.putExtra("referrer", Config.APP_ACTIVITY_NAME);
            intent.putExtra("tab", 0);
            startActivity(intent);
        }

        return true;
    }

    @Override
    public void onItemClick(Object candidate) {
        Tracker.click("CLICK_ROW");
        if (Singleton.getCandidate().isPremium()) {
            // The adapter is expected to pass a Company here, and it is wrapped in a CompanyFull
            // for the detail screen.
            Company company = (Company) candidate;
            if (Detail.instance != null) Detail.instance.finish();
            Intent intent = new Intent(this, Detail.class);
            intent.putExtra("company", new CompanyFull(company));
            startActivity(intent);
        } else {
            if (Promo.instance != null) Promo.instance.finish();
            Intent intent = new Intent(this, Promo.class);
            intent.putExtra("idseller", Enums.Seller.Premium_Visualizations_Basic.Id());
            intent.putExtra("referrer", Config.APP_ACTIVITY_NAME);
            intent.putExtra("tab", 0);
            startActivity(intent);
        }
    }

    @Override
    public void onScroll() {
        // Each scroll to the end asks for the next page with the same period. After the first
        // page, the next call requests page 2.
        find.setPageNumber(find.getPageNumber() + 1);
        WSCompanies.ListVisualizations.Params params = new WSCompanies.ListVisualizations.Params(find);
        WSCompanies.ListVisualizations.getInstance(this).execute(params);
    }

    @Override
    public void onClick(View view) {
        // The four buttons are told apart by id, and any other view goes to the base class
        // handler.
        if (view.getId() == R.id.bPremium_Visualizations_Basic_Action) {
            Tracker.click("CLICK_ACTION");
            if (Promo.instance != null) Promo.instance.finish();
            Intent intent = new Intent(this, Promo.class);
            intent.putExtra("idseller", Enums.Seller.Premium_Visualizations_Basic.Id());
            intent.putExtra("referrer", Config.APP_ACTIVITY_NAME);
            intent.putExtra("tab", 0);
            startActivity(intent);
        } else if (view.getId() == R.id.bPremium_Visualizations_Empty_Action_Send) {
            // As with Promo, an open Send screen is finished before a new one is started.
            if (Send.instance != null) Send.instance.finish();
            Intent intent = new Intent(this, Send.class);
            startActivity(intent);
        } else if (view.getId() == R.id.bPremium_Visualizations_Empty_Action_Vacancies) {
            // Any open Vacancies screen is finished before a new one is started.
            if (Vacancies.instance != null) Vacancies.instance.finish();
            Intent intent = new Intent(this, com.zaltafen.app.Vacancies.class);
            startActivity(intent);
        } else if (view.getId() == R.id.bPremium_Visualizations_Info_Action) {
            // The info panel's button resets the filter to the 180-day period and reloads it as a
            // refresh, so the result replaces the list.
            find.clear();
            find.setIdPeriod(180);
            swipe.setRefreshing(true);
            swipe.setVisibility(View.VISIBLE);
            WSCompanies.ListVisualizations.Params params = new WSCompanies.ListVisualizations.Params(find);
            WSCompanies.ListVisualizations.getInstance(this).execute(params);
        }else super.onClick(view);
    }

    /******** Helper methods ********/

    private void setTitle() {
        // The count comes from the totals in the last loaded result: visualized in mode 2,
        // highlighted otherwise.
        int counter = mode == 2 ? companies.getCounters().getVisualized() : companies.getCounters().getHighlighted();
        String title = getString(mode == 2 ? R.string.premium_visualizations_title : R.string.premium_highlights_title, Texts.numberFormat(counter));
        // The subtitle defaults to the six-month text, which covers 180 and any period not matched
        // below.
        String subtitle = getString(R.string.premium_visualizations_6month);
        if (find.getIdPeriod() == 7)
            subtitle = getString(R.string.premium_visualizations_week);
        else if (find.getIdPeriod() == 30)
            subtitle = getString(R.string.premium_visualizations_last_month);
        else if (find.getIdPeriod() == 90)
            subtitle = getString(R.string.premium_visualizations_3month);
        setTitle(title, subtitle);
    }

    @Override
    public String getActivityName() {
        // The name depends on the mode, so the two uses of this screen report as different
        // activities.
        return mode == 2 ? "Premium_Visualizations" : "Premium_Highlights";

    }

    /******** Getters ********/

    public int getMode() {
        // Exposes the mode read from the intent in loadPrevious.
        return mode;
    }
}
