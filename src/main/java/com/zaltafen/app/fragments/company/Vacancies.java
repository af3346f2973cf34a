/*
 * Shows a company's vacancies as a paged, pull-to-refresh list inside a parent Detail fragment,
 * which supplies the company, the host activity and the layout for snackbars. onCreateView wires
 * the views and builds the adapter over the vacancies list and Find criteria; the shown code
 * changes both in place and never replaces them, so the adapter always sees the current data.
 * load, both refresh variants, the swipe gesture and the adapter's scroll callback all send the
 * same Find through WSCompanies.ListVacancies, and the result returns to onSuccess or onFailure.
 * onSuccess uses the swipe state and the current count to decide whether to replace the rows,
 * merge them, or show the empty header.
 */
package com.zaltafen.app.fragments.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.adapters.CompanyVacancyAdapter;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.company.Search;
import com.zaltafen.app.holders.CompanyHeaderHolder;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Companies.CompanyVacancyList;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.models.vacancy.VacancyListItem;
import com.zaltafen.utilities.RemoteConfig;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCompanies;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

import java.util.ArrayList;

public class Vacancies extends FragmentBase implements IAsyncTaskHelper<CompanyVacancyList>, CompanyVacancyAdapter.ItemListener, SwipeRefreshLayout.OnRefreshListener {

    public Detail parent;

    /**
     * Shared by reference with the adapter. onSuccess clears, inserts or updates it, and its page
     * number and job and location lists feed paging and the filter screen.
     */
    private CompanyVacancyList vacancies = new CompanyVacancyList();
    /**
     * Criteria reused by every request. The refresh methods reset it, while onScroll only changes
     * the page, so a job or location filter set by refresh(int[]...) carries over into later
     * pages.
     */
    private Find find = new Find();

    private CompanyVacancyAdapter adapter;

    private ProgressBar progress;
    private LinearLayout error;
    private CompanyHeaderHolder header;
    private Info info;
    private SwipeRefreshLayout swipe;
    private RecyclerView recycler;

    private LinearLayoutManager manager;

    /**
     * Fixed at construction for the tab counter. The no-argument constructor leaves it at 0.
     */
    private int counter;

    public Vacancies() {
    }

    public Vacancies(int counter) {
        this.counter = counter;
    }

    @Override
    public CharSequence getCounter() {
        return Texts.numberFormat(counter);
    }

    @Override
    public CharSequence getText() {
        return Singleton.getContext().getString(R.string.company_detail_vacancies_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utilities.closeKeyBoard();
        // Only a visible fragment loads on resume. A hidden one waits for another call to load.
        if (isVisible())
            load();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_vacancies, container, false);
        // Must be set before loadControls, which reads the company and host activity from it. The
        // cast fails if the parent fragment is not a Detail.
        parent = (Detail)getParentFragment();
        loadControls(view);
        return view;
    }

    private void loadControls(View view) {
        progress = (ProgressBar) view.findViewById(R.id.pCompany_Vacancies_Loading);
        error = (LinearLayout) view.findViewById(R.id.llCompany_Vacancies_Error);
        // The holder is built on the error layout, so the header it binds appears in the
        // empty-state view that onSuccess shows.
        header = new CompanyHeaderHolder(error);
        info = (Info) view.findViewById(R.id.cCompany_Vacancies_Info);
        swipe = (SwipeRefreshLayout) view.findViewById(R.id.sCompany_Vacancies_Swipe);
        recycler = (RecyclerView) view.findViewById(R.id.rCompany_Vacancies_Recycler);
        this.manager = new LinearLayoutManager(parent.getParent());
        this.manager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recycler.setLayoutManager(this.manager);
        // The adapter gets the same vacancies and find objects, so later in-place changes need
        // only notifyDataChanged.
        this.adapter = new CompanyVacancyAdapter(recycler, vacancies, find, parent.getCompany(), this, parent.getParent());
        this.recycler.setAdapter(this.adapter);
        this.swipe.setOnRefreshListener(this);
    }

    @Override
    public void load() {
        Tracker.send(getFragmentName());
        // The progress bar stays visible until the first response, so it marks that nothing has
        // loaded yet. Once data is shown, load only tracks the screen and does not fetch again.
        if (progress.getVisibility() == View.VISIBLE)
            refresh();
    }

    @Override
    public void refresh() {
        // Reset runs before the company id is set. The job and location filters from
        // refresh(int[]...) are not set again here.
        this.find.reset();
        this.find.setIdCompany(new long[] {parent.getCompany().getIdCompany()});
        WSCompanies.ListVacancies.Params params = new WSCompanies.ListVacancies.Params(this.find);
        WSCompanies.ListVacancies.getInstance(this).execute(params);
    }

    @Override
    public void refresh(int[]... param) {
        this.find.reset();
        this.find.setIdCompany(new long[]{parent.getCompany().getIdCompany()});
        // param[0] holds the job ids and param[1] the location ids. Passing fewer than two arrays
        // throws ArrayIndexOutOfBoundsException.
        this.find.setIdJob(param[0]);
        this.find.setIdLocation2(param[1]);

        // Marks this request as a replacement, so onSuccess clears the old rows instead of merging
        // the filtered result into them.
        swipe.setRefreshing(true);
        WSCompanies.ListVacancies.Params params = new WSCompanies.ListVacancies.Params(this.find);
        WSCompanies.ListVacancies.getInstance(this).execute(params);
    }

    @Override
    public void onSuccess(CompanyVacancyList vacancies) {
        progress.setVisibility(View.GONE);
        // For a non-empty result during a swipe, the list is cleared first, so the count is 0 and
        // the result is inserted as a fresh list. Otherwise, with for example 20 rows already
        // loaded, a page from onScroll goes through update.
        if (vacancies.getList().size() > 0) {
            error.setVisibility(View.GONE);
            if (swipe.isRefreshing())
                this.vacancies.clear();
            if (this.vacancies.count() == 0) {
                this.vacancies.insert(vacancies);
                adapter.notifyDataChanged();
                swipe.setVisibility(View.VISIBLE);
                swipe.setRefreshing(false);
                if (swipe.isRefreshing())
                    Tracker.send(getFragmentName());

            }
            else {
                this.vacancies.update(vacancies);
                adapter.notifyDataChanged();
                Tracker.send(getFragmentName());
            }
        }
        else {
            // For an empty result during a refresh, the old rows are dropped, so a filter with no
            // matches shows an empty list, and the spinner stops.
            if (swipe.isRefreshing()) {
                this.vacancies.clear();
                adapter.notifyDataChanged();
                swipe.setRefreshing(false);
            }
            // The header and error view appear only when nothing is loaded. An empty later page
            // leaves the existing rows as they are.
            if (this.vacancies.count() == 0) {
                header.onBind(parent.getCompany(), this);
                error.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onFailure(Exception e) {
        this.progress.setVisibility(View.GONE);
        // A failure keeps any loaded rows and only reports the error with a short snackbar on the
        // parent's layout.
        Snackbar.make(this.parent.getLayout(), this.parent.getString(R.string.msg_error_desc), Snackbar.LENGTH_SHORT).show();
        swipe.setRefreshing(false);
    }

    @Override
    public void onMatchClick(Vacancy item) {

    }

    @Override
    public void onSwipe(Vacancy item) {

    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onScroll() {
        // Asks for the page after the last one received. For example, after page 2 has loaded,
        // this requests page 3. Swipe is not refreshing here, so a non-empty response is merged.
        find.setPageNumber(vacancies.getPageNumber() + 1);
        WSCompanies.ListVacancies.Params params = new WSCompanies.ListVacancies.Params(this.find);
        WSCompanies.ListVacancies.getInstance(this).execute(params);
    }

    @Override
    public void onItemClick(Object item) {
        Tracker.click("CLICK_ROW");
        Vacancy vacancy = (Vacancy) item;
        // A remote-config A/B flag chooses which detail screen opens. Each branch first finishes
        // any running instance of that screen before starting a new one.
        boolean test = RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate();
        Intent intent;
        if ( test ) {
            if (com.zaltafen.app.vacancies.Detail.instance != null) {
                com.zaltafen.app.vacancies.Detail.instance.finish();
            }
            intent = new Intent(this.parent.getParent(), com.zaltafen.app.vacancies.Detail.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // This screen receives only the id, narrowed to int and wrapped in a VacancyListItem.
            // The other branch passes the whole Vacancy.
            intent.putExtra("vacancy", new VacancyListItem( (int) vacancy.getIdVacancy() ));
            intent.putExtra("parent", 5);
            startActivity(intent);
        } else {
            if (com.zaltafen.app.vacancy.Detail.instance != null) {
                com.zaltafen.app.vacancy.Detail.instance.finish();
            }
            intent = new Intent(this.parent.getParent(), com.zaltafen.app.vacancy.Detail.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.putExtra("vacancy", vacancy);
            intent.putExtra("parent", 5);
            startActivity(intent);
        }
    }

    @Override
    public void onClickEvaluate() {
        this.parent.onClickEvaluate(getFragmentName());
    }

    @Override
    public void onClickFollow() {
        this.parent.onClickFollow(getFragmentName());
    }

    @Override
    public void onClickFilters() {
        Tracker.click("CLICK_FILTER", getFragmentName());
        Intent intent = new Intent(parent.getParent(), Search.class);
        // Sends the current job and location filters together with the choices from the last
        // result, so Search can show and prefill them.
        intent.putExtra("idcompany",parent.getCompany().getIdCompany());
        intent.putExtra("tab", 3);
        intent.putExtra("idjob", find.getIdJob());
        intent.putExtra("idlocation2", find.getIdLocation2());
        intent.putExtra("jobs", (ArrayList) vacancies.getJobs());
        intent.putExtra("locations", (ArrayList) vacancies.getLocations());
        startActivity(intent);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_tab_counter;
    }

    public CompanyVacancyAdapter getAdapter() {
        return adapter;
    }
}
