/*
 * Lists a company's salary entries vertically inside a parent Detail fragment, fetched page by
 * page from a web service with optional job and location filters. onCreateView stores the parent
 * in a static field and builds the list. load fetches only while the progress bar shows; refresh
 * resets the request, and the filtered refresh also sets job and location and turns on the
 * spinner. onSuccess clears for a refresh, inserts a first page or updates with later ones, and
 * onScroll asks for the page after the one held. Tapping an entry opens a salary detail activity,
 * and the filter button opens a search screen seeded with the current filters and the jobs and
 * locations from the loaded list.
 */
package com.zaltafen.app.fragments.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.adapters.CompanySalaryAdapter;
import com.zaltafen.app.adapters.SalaryAdapter;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.company.Search;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Companies.CompanySalary;
import com.zaltafen.entities.Companies.CompanySalaryList;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.Arrays;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCompanies;
import com.zaltafen.wswrappers.entities.Companies.FindSalary;

import java.util.ArrayList;

public class Salaries extends FragmentBase implements IAsyncTaskHelper<CompanySalaryList>, CompanySalaryAdapter.ItemListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static, so every Salaries instance shares it and it holds whichever Detail last ran
     * onCreateView; every method below reads it.
     */
    public static Detail parent;

    /**
     * The adapter is given this same object, so notifyDataChanged after changing it refreshes the
     * rows.
     */
    private CompanySalaryList salaries = new CompanySalaryList();

    private ProgressBar progress;
    private Info info;
    private SwipeRefreshLayout swipe;
    private RecyclerView recycler;
    private LinearLayoutManager manager;
    private CompanySalaryAdapter adapter;
    /**
     * One request object reused by both refresh methods and onScroll; the adapter receives this
     * same object, which is why the refresh methods reset it rather than replace it.
     */
    private FindSalary find = new FindSalary();

    /**
     * Count given at construction and shown as the tab's number; 0 with the no-argument
     * constructor.
     */
    private int counter;

    /*
            |*******************************************************************************
            |* About
            |*******************************************************************************
    */

    public Salaries() {
    }

    public Salaries(int count) {
        this.counter = count;
    }

    @Override
    public CharSequence getCounter() {
        return Texts.numberFormat(counter);
    }

    @Override
    public CharSequence getText() {
        return Singleton.getContext().getString(R.string.company_detail_salary_title);
    }

    /*
            |*******************************************************************************
            |* Cycle
            |*******************************************************************************
    */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        Utilities.closeKeyBoard();

        // Only a visible tab loads, and load fetches only while the progress bar still shows.
        if (isVisible()) load();
    }

    /*
            |*******************************************************************************
            |*  Graphics												   : Layout
            |*******************************************************************************
    */

    @Override
    public int getLayout() {
        return R.layout.activity_tab_counter;
    }

    /*
            |*******************************************************************************
            |*  Graphics													 : View
            |*******************************************************************************
    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_salaries, container, false);

        // Must come before loadControls, which takes the context and company from parent.
        Salaries.parent = (Detail) getParentFragment();

        loadControls(view);

        return view;
    }

    /*
            |*******************************************************************************
            |*  Graphics											     :	Controls
            |*******************************************************************************
    */

    private void loadControls(View view) {
        progress = view.findViewById(R.id.pCompany_Salaries_Loading);
        info = view.findViewById(R.id.cCompany_Salaries_Info);
        swipe = view.findViewById(R.id.sCompany_Salaries_Swipe);
        recycler = view.findViewById(R.id.rCompany_Salaries_Recycler);

        manager = new LinearLayoutManager(parent.getParent());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);

        // Gets the shared list, the shared request, the company, this fragment as item listener
        // and the parent's context.
        adapter = new CompanySalaryAdapter(recycler, salaries, find, parent.getCompany(), this, parent.getParent());
        recycler.setAdapter(adapter);
        swipe.setOnRefreshListener(this);
    }

    /*
            |*******************************************************************************
            |*  Data
            |*******************************************************************************
    */
    @Override
    public void load() {

        Tracker.send(this.getFragmentName());

        // The progress bar is hidden by the first reply or failure, so this gates only the initial
        // fetch.
        if (progress.getVisibility() == View.VISIBLE) {
            this.refresh();
        }
    }

    @Override
    public void refresh() {

        // Resets the shared request before setting the company, as refresh(int[]...) also does
        // before applying filters.
        find.reset();
        find.setIdCompany(parent.getCompany().getIdCompany());

        WSCompanies.ListSalaries.Params parameters = new WSCompanies.ListSalaries.Params(find);
        WSCompanies.ListSalaries.getInstance(this).execute(parameters);
    }

    @Override
    public void refresh(int[]... filters) {
        find.reset();
        find.setIdCompany(parent.getCompany().getIdCompany());
        // Callers must pass at least two arrays: job ids first, then location ids, of which only
        // the first is used and an empty array becomes 0; e.g. {5,7},{12,9} sends jobs 5 and 7
        // with location 12.
        find.setIdCompanyJob(filters[0]);
        find.setIdLocation2(Arrays.isEmpty(filters[1]) ? 0 : filters[1][0]);

        // Turning the spinner on makes onSuccess treat the reply as a replacement and clear the
        // old rows first.
        swipe.setRefreshing(true);
        WSCompanies.ListSalaries.Params parameters = new WSCompanies.ListSalaries.Params(find);
        WSCompanies.ListSalaries.getInstance(this).execute(parameters);
    }

    /*
            |*******************************************************************************
            |*  Data											   :	CallBacks
            |*******************************************************************************
    */

    @Override
    public void onSuccess(CompanySalaryList salaries) {
        progress.setVisibility(View.GONE);

        if (salaries.getList().size() > 0) {

            info.setVisibility(View.GONE);

            // A refresh replaces the rows, so clearing first sends the reply into the first-page
            // branch below.
            if (swipe.isRefreshing())
                this.salaries.clear();

            // First page
            if (this.salaries.count() == 0) {
                this.salaries.insert(salaries);
                adapter.notifyDataChanged();

                swipe.setVisibility(View.VISIBLE);
                swipe.setRefreshing(false);


                if (swipe.isRefreshing()) {
                    // Salary replies are tracked under the app activity name, not this fragment's
                    // name.
                    Tracker.send(Config.APP_ACTIVITY_NAME);
                }
            }

            // Next pages
            else {
                // Later pages go through update, merging into the rows already shown.
                this.salaries.update(salaries);
                adapter.notifyDataChanged();

                Tracker.send(Config.APP_ACTIVITY_NAME);
            }
        } else {
            // An empty reply to a refresh clears the rows; otherwise it shows the info panel only
            // when nothing has been loaded, so an empty last page keeps the current rows.
            if (swipe.isRefreshing()) {
                this.salaries.clear();
                adapter.notifyDataChanged();
                swipe.setRefreshing(false);
            }
            if (this.salaries.count() == 0) {
                info.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(Exception ex) {
        // A failure keeps loaded rows and only shows a short message on the parent's layout.
        progress.setVisibility(View.GONE);
        Snackbar.make(parent.getLayout(), parent.getString(R.string.msg_error_desc), Snackbar.LENGTH_SHORT).show();
        swipe.setRefreshing(false);
    }

    @Override
    public void onScroll() {
        // Asks for the page after the one held, keeping the company and any filters already on the
        // shared request.
        find.setPageNumber(this.salaries.getPageNumber() + 1);

        WSCompanies.ListSalaries.Params parameters = new WSCompanies.ListSalaries.Params(find);
        WSCompanies.ListSalaries.getInstance(this).execute(parameters);
    }

    @Override
    public void onItemClick(Object object) {

        CompanySalary salary = (CompanySalary) object;

        // Any salary detail activity still open, found through its static instance, is finished
        // first so only one stays open.
        if (com.zaltafen.app.salaries.Detail.instance != null) {
            com.zaltafen.app.salaries.Detail.instance.finish();
        }
        Intent intent = new Intent(parent.getParent(), com.zaltafen.app.salaries.Detail.class);
        // The entry's id is passed under the "idjob" key.
        intent.putExtra("idjob", salary.getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        this.refresh();
    }

    @Override
    public void onClickEvaluate() {
        parent.onClickEvaluate(this.getFragmentName());
    }

    @Override
    public void onClickFollow() {
        parent.onClickFollow(this.getFragmentName());
    }

    @Override
    public void onClickFilters() {
        Tracker.click("CLICK_FILTER", this.getFragmentName());

        Intent intent = new Intent(parent.getParent(), Search.class);
        intent.putExtra("idcompany", parent.getCompany().getIdCompany());
        // The current job ids and the single location wrapped in an array follow the int[] shapes
        // refresh(int[]...) takes.
        intent.putExtra("tab", 2);
        intent.putExtra("idjob", find.getIdCompanyJob());
        intent.putExtra("idlocation2", new int[]{find.getIdLocation2()});
        // Cast to ArrayList so the lists go through putExtra's Serializable overload.
        intent.putExtra("jobs", (ArrayList) salaries.getJobs());
        intent.putExtra("locations", (ArrayList) salaries.getLocations());

        startActivity(intent);
    }

    /**
     * The CompanySalaryAdapter field is returned under the SalaryAdapter type.
     */
    public SalaryAdapter getAdapter() {
        return this.adapter;
    }
}
