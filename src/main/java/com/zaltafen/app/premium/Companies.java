/*
 * Shows a premium, paged list of companies filtered by a name taken from the launching intent, and
 * lets the user send a CV to a listed company or open its details. loadData and the two list
 * gestures (pull-to-refresh and scroll) each send a Find to the company list service, which
 * answers through onSuccess or onFailure on this activity. Every page is merged into the one
 * CompanyList that the adapter also holds, so the adapter only needs a change notice after each
 * merge. The state that steers each merge is the page number in find, the refreshing flag of the
 * swipe layout and whether the list is empty.
 */
package com.zaltafen.app.premium;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.adapters.CompanyAdapter;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.company.Detail;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Companies.Company;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.entities.Companies.CompanyList;
import com.zaltafen.entities.Counter;
import com.zaltafen.entities.Error;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSCandidates;
import com.zaltafen.wswrappers.WSCompanies;
import com.zaltafen.wswrappers.entities.Companies.Find;

import java.net.SocketTimeoutException;

/**
 * The activity is the callback for the list service, for swipe refresh, for the adapter's row and
 * action events, and for clicks on the info panel.
 */
public class Companies extends ActivityToolbar implements SwipeRefreshLayout.OnRefreshListener, IAsyncTaskHelper<CompanyList>, CompanyAdapter.ItemListener, View.OnClickListener {

    /**
     * Set to the most recently created activity in onCreate; nothing in this class clears it.
     */
    public static Companies instance;

    /**
     * Holds the name filter and the page number, and is the only request state; loadData replaces
     * it, and refresh and scroll change its page.
     */
    private Find find = new Find();
    /**
     * The adapter is given this same object, so onSuccess updates the list by mutating it rather
     * than handing the adapter a new list.
     */
    private CompanyList companies = new CompanyList();

    private RelativeLayout content;

    private Info info;
    private SwipeRefreshLayout swipe;
    private RecyclerView recycler;
    private ProgressBar progress;

    private LinearLayoutManager manager;
    private CompanyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setAccess(Enums.Accessibility.Premium);
        super.setTitle(R.string.premium_companies_title);

        instance = this;

        // The layout must come first, because the service answer touches the views and the adapter
        // that loadLayout sets up.
        loadLayout();
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_filter_close, menu);

        return super.onCreateOptionsMenu(menu);
    }

    private void loadLayout() {
        setContentView(R.layout.activity_premium_companies);

        content = (RelativeLayout) findViewById(R.id.rlPremium_Companies_Content);

        info = (Info) findViewById(R.id.cPremium_Companies_Info);
        swipe = (SwipeRefreshLayout) findViewById(R.id.sPremium_Companies_Swipe);
        recycler = (RecyclerView) findViewById(R.id.rPremium_Companies_Recycler);
        progress = (ProgressBar) findViewById(R.id.pPremium_Companies_Progress);

        manager = new LinearLayoutManager(this);

        recycler.setLayoutManager(manager);
        adapter = new CompanyAdapter(recycler, companies, this);
        recycler.setAdapter(adapter);

        swipe.setOnRefreshListener(this);

        info.setOnClickListener(this);
    }

    private void loadData(){
        String title = getIntent().getStringExtra("name");

        find = new Find(title);

        // An empty list makes the first answer take the insert branch in onSuccess.
        companies.clear();

        WSCompanies.List.Params params = new WSCompanies.List.Params(find);
        WSCompanies.List.getInstance(this).execute(params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_premium_list_close:
                Tracker.click("CLICK_SEARCH");

                Intent intent = new Intent(this, Search.class);
                // Hands the current filter back to the search screen, then finishes so that screen
                // replaces this one.
                intent.putExtra("name", find.getName());
                startActivity(intent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        Tracker.click("CLICK_REFRESH");

        // A refresh restarts at page 1, and onSuccess clears the old rows because the swipe layout
        // is still refreshing when the answer arrives.
        find.setPageNumber(1);

        WSCompanies.List.Params params = new WSCompanies.List.Params(find);
        WSCompanies.List.getInstance(this).execute(params);
    }

    @Override
    public void onScroll() {
        // Asks for the next page: after page 1 has loaded, find asks for page 2, and its rows
        // reach the list through the update branch.
        find.setPageNumber(find.getPageNumber() + 1);

        WSCompanies.List.Params params = new WSCompanies.List.Params(find);
        WSCompanies.List.getInstance(this).execute(params);
    }

    @Override
    public void onSuccess(CompanyList list) {
        progress.setVisibility(View.GONE);

        if (list.getList().size() > 0){
            info.setVisibility(View.GONE);

            if (swipe.isRefreshing()){
                companies.clear();
            }

            // The first load and a refresh fill an empty list by insert, and the swipe layout is
            // shown again; later pages find rows already present and merge by update.
            if (companies.count() == 0){
                companies.insert(list);
                adapter.notifyDataChanged();

                if (swipe.isRefreshing()){
                    // Only a refresh sends the activity event here; appended pages send it in the
                    // other branch.
                    Tracker.send(Config.APP_ACTIVITY_NAME);
                }

                swipe.setVisibility(View.VISIBLE);
                swipe.setRefreshing(false);
            }else{
                companies.update(list);

                if (adapter != null){
                    adapter.notifyDataChanged();
                }

                Tracker.send(Config.APP_ACTIVITY_NAME);
            }
        }else{
            // An empty page after rows are already shown is treated as the end of the results and
            // changes nothing; with no rows at all, or in answer to a refresh, the info panel
            // replaces the list.
            if (swipe.isRefreshing() || companies.count() == 0){
                info.setVisibility(View.VISIBLE);
                info.setOnClickListener(this);

                swipe.setVisibility(View.GONE);
            }
            swipe.setRefreshing(false);
        }
    }

    @Override
    public void onFailure(Exception e) {
        swipe.setRefreshing(false);

        // The class is compared exactly, so a subclass of SocketTimeoutException takes the else
        // branch and shows the info panel instead of a snackbar.
        if (e.getClass() == SocketTimeoutException.class){
            progress.setVisibility(View.GONE);

            Snackbar.make(layout, getString(R.string.msg_error_desc), Snackbar.LENGTH_SHORT).show();
        }else{
            progress.setVisibility(View.GONE);

            info.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Tracker.click("CLICK_SEARCH");

        // Opens the company search screen, which is a different class from the premium Search used
        // by the menu.
        startActivity(new Intent(this, com.zaltafen.app.company.Search.class));
    }

    @Override
    public void onActionClick(final Company item) {
        // Reads the candidate's remaining SendCV count from the shared counters; a count of zero
        // or below only shows a snackbar and sends nothing.
        int pending = (int)((Counter)Singleton.getCounters().getCandidate().get(Enums.Counter.SendCV.Id())).getValue();
        if (pending > 0){
            WSCandidates.SendToCompany.Params params = new WSCandidates.SendToCompany.Params(item.getIdCompany());

            WSCandidates.SendToCompany.getInstance(getString(R.string.sending), new IAsyncTaskHelper<Error>() {
                @Override
                public void onSuccess(Error error) {
                    // An error id of 0 counts as success; any other id shows the service's
                    // description.
                    if (error.getId() == 0){
                        // After a send, the counters are reloaded and the row is marked sent and
                        // redrawn, and an open Send screen, if there is one, is refreshed.
                        Singleton.getCandidate().updateCounters();

                        item.setSended(true);
                        adapter.notifyDataSetChanged();

                        if (Send.instance != null){ Send.instance.refresh(); }
                    }else {
                        Snackbar.make(getLayout(), error.getDescription(), Snackbar.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    Snackbar.make(getLayout(), getResources().getString(R.string.error_msg), Snackbar.LENGTH_SHORT).show();
                }
            }).execute(params);
        }else{
            Snackbar.make(getLayout(), R.string.premium_send_pending_zero, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(Object object) {
        Tracker.click("CLICK_ROW");

        Company company = (Company)object;

        // Closes any detail screen already open before starting a new one with a CompanyFull built
        // from the clicked row.
        if (Detail.instance != null){ Detail.instance.finish(); }

        Intent intent = new Intent(this, Detail.class);
        intent.putExtra("company", new CompanyFull(company));
        startActivity(intent);
    }
}
