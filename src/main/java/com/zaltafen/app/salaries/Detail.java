/*
 * Shows salary data for one company job in two tabs, a Companies fragment and an Average fragment,
 * filled by paged ListSalaries web-service requests. The search criteria live in `find`, built
 * from the launching intent's "idjob" and "tab" extras. The initial load, a filter change,
 * scrolling and pull-to-refresh all send the same request with this activity as the callback.
 * onSuccess stores the returned list. The first accepted result makes the fragments load and later
 * ones make them refresh, and getFind and getSalaries give callers the current state.
 */
package com.zaltafen.app.salaries;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaltafen.app.R;
import com.zaltafen.app.adapters.SalaryAdapter;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.company.Search;
import com.zaltafen.app.fragments.salaries.Average;
import com.zaltafen.app.fragments.salaries.Companies;
import com.zaltafen.app.interfaces.IFragment;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.entities.Companies.CompanySalary;
import com.zaltafen.entities.Companies.CompanySalaryList;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.Arrays;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSCompanies;
import com.zaltafen.wswrappers.entities.Companies.FindSalary;

import java.util.ArrayList;

public class Detail extends ActivityToolbar implements IAsyncTaskHelper<CompanySalaryList>, SalaryAdapter.ItemListener, SwipeRefreshLayout.OnRefreshListener
{
    /**
     * onResume indexes this list with the pager's current position, so the order in which
     * loadLayout adds fragments has to match the tab order.
     */
    private ArrayList<IFragment> fragments = new ArrayList<IFragment>();
    private CompanySalaryList salaries = new CompanySalaryList();
    private FindSalary find = new FindSalary();
    /**
     * Stays true until the first result is accepted. onSuccess reads it to choose between loadTabs
     * (full load) and refreshTabs.
     */
    private Boolean first_access = true;
    private int tab;
    /**
     * Set in each onCreate. onItemClick uses it as the context of the company detail intent.
     */
    public static Detail instance;

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_vacancy_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.salaries_detail_title));

        instance = this;

        //================== LOAD COMPONENTS  ==================

        loadPrevious();
        // loadPrevious, just above, must run first: loadLayout passes the tab it read to
        // setContentViews, and loadData sends the find it built.
        loadLayout();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The fragment at the pager's current position is cast to FragmentBase to get the name
        // sent to the tracker, so every fragment added in loadLayout has to extend FragmentBase.
        com.zaltafen.utilities.Tracker.send(((FragmentBase) fragments.get(pager.getCurrentItem())).getFragmentName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            com.zaltafen.utilities.Tracker.click("CLICK_BACK");

            finish();
        }
        else if (id == R.id.menu_search)
        {
            com.zaltafen.utilities.Tracker.click("CLICK_FILTER", this.getActivityName());

            Intent intent = new Intent(Detail.this, Search.class);

            intent.putExtra("tab", 7);
            intent.putExtra("idjob", find.getIdCompanyJob());
            // find holds a single location, so it is wrapped in a one-element array for this
            // extra.
            intent.putExtra("idlocation2", new int[]{find.getIdLocation2()});
            // The Search screen is offered the locations from the last accepted result, not a
            // fixed list.
            intent.putExtra("locations", (ArrayList)salaries.getLocations());

            startActivity(intent);
        }

        // Returns true for every item, including ids that neither branch handles.
        return true;
    }

    private void loadPrevious()
    {
        long idJob = this.getIntent().getLongExtra("idjob", 0);
        tab = (this.getIntent().getIntExtra("tab", 0));

        // The long extra is narrowed to int, which keeps only its low 32 bits. A missing extra
        // gives job id 0.
        find = new FindSalary(1, 10, (int)idJob);
    }

    private void loadLayout()
    {
        fragments.add(new Companies());
        fragments.add(new Average());

        super.setContentViews(fragments, tab);
    }

    private void loadData()
    {
        WSCompanies.ListSalaries.Params param = new WSCompanies.ListSalaries.Params(find);
        WSCompanies.ListSalaries.getInstance(this).execute(param);
    }

    public void loadData(int[] idJob, int[] idLocation2)
    {
        find.reset();
        find.setIdCompanyJob(idJob);
        // Only the first location goes into the request, and an empty array becomes 0. The
        // fragments below still receive the full arrays.
        find.setIdLocation2(Arrays.isEmpty(idLocation2) ? 0 : idLocation2[0]);

        for(IFragment fragment : fragments)
            fragment.refresh(idJob, idLocation2);

        WSCompanies.ListSalaries.Params param = new WSCompanies.ListSalaries.Params(find);
        WSCompanies.ListSalaries.getInstance(this).execute(param);
    }

    //================== IAsyncTaskHelper Interface  ==================

    @Override
    public void onSuccess(CompanySalaryList salaries)
    {
        // An empty page after the first is dropped. The previous list stays and the tabs are not
        // touched, so scrolling past the last page changes nothing.
        if (salaries.getList().size() > 0 || salaries.getPageNumber() == 1)
        {
            // The new result replaces the stored one and is not appended. An empty page 1 is still
            // kept, so a filter with no matches clears the tabs instead of leaving the old rows.
            this.salaries = salaries;

            if (first_access)
            {
                loadTabs();
                // Cleared only after loadTabs, so every later accepted result goes through
                // refreshTabs.
                first_access = false;
            }
            else
            {
                refreshTabs();
            }
        }
    }

    @Override
    public void onFailure(Exception ex)
    {
        // A failed pull-to-refresh of the companies tab stops its spinner.
        SwipeRefreshLayout swipe = findViewById(R.id.sSalaries_Companies_Swipe);
        // findViewById returns null when no view with that id is in the current hierarchy. Other
        // failures leave the previous data and tabs as they were.
        if (swipe != null)
            swipe.setRefreshing(false);
    }

    private void loadTabs()
    {
        super.setTitle(getResources().getString(R.string.salaries_detail_title), find.toString());
        super.updateContentViews(fragments);

        for(IFragment fragment : fragments)
            fragment.load();
    }

    private void refreshTabs()
    {
        super.setTitle(getResources().getString(R.string.salaries_detail_title), find.toString());

        for(IFragment fragment : fragments)
            fragment.refresh();
    }

    //================== SalaryAdapter.ItemListener Interface  ==================

    @Override
    public void onItemClick(Object object)
    {
        // The cast expects the adapter to pass a CompanySalary and throws ClassCastException for
        // anything else.
        CompanySalary company = (CompanySalary)object;

        // Reseteamos
        if (com.zaltafen.app.company.Detail.instance != null)
            com.zaltafen.app.company.Detail.instance.finish();

        // Ir al detalle
        Intent intent = new Intent(Detail.instance, com.zaltafen.app.company.Detail.class);

        // The id is negated and widened to long. For example, 42 becomes -42L.
        intent.putExtra("company", new CompanyFull(company.getId() * -1L));
        intent.putExtra("tab", 2);

        startActivity(intent);
        // This screen closes after the company detail starts, so going back from there does not
        // return here.
        this.finish();
    }

    @Override
    public void onScroll() {
        // The next page comes from the last accepted result. If that was page 2, page 3 is
        // requested, and because an empty page 3 is dropped, a further scroll asks for page 3
        // again.
        find.setPageNumber(salaries.getPageNumber() + 1);

        WSCompanies.ListSalaries.Params param = new WSCompanies.ListSalaries.Params(find);
        WSCompanies.ListSalaries.getInstance(this).execute(param);
    }

    //================== SwipeRefreshLayout.OnRefreshListener Interface  ==================

    @Override
    public void onRefresh()
    {
        // Restarts at page 1 with the current filters. onSuccess always accepts page 1, even when
        // empty.
        find.setPageNumber(1);

        WSCompanies.ListSalaries.Params param = new WSCompanies.ListSalaries.Params(find);
        WSCompanies.ListSalaries.getInstance(this).execute(param);
    }

    /**
     * Returns the live object, so changes made by a caller alter the criteria of the next request.
     */
    public FindSalary getFind() {
        return find;
    }

    public CompanySalaryList getSalaries() {
        return salaries;
    }
}
