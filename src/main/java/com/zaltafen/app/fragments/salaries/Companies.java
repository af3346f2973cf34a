/*
 * Shows the per-company salary list of the host `Detail` activity in a `RecyclerView` through
 * `SalaryAdapter`. The adapter is backed by this fragment's own `salaries` list. Data is always
 * taken from `parent.getSalaries()`: the first non-empty load inserts it, and later loads update
 * the existing rows. An info view appears when nothing has ever been shown. Pull-to-refresh is
 * handed to the parent activity, which is expected to call `refresh()` once new data is ready.
 */
package com.zaltafen.app.fragments.salaries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaltafen.app.R;
import com.zaltafen.app.adapters.SalaryAdapter;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.salaries.Detail;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Companies.CompanySalaryList;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;

public class Companies extends FragmentBase {

    public static Companies instance;
    public static Detail parent;

    private ProgressBar progress;
    private Info info;
    private SwipeRefreshLayout swipe;
    private RecyclerView recycler;

    private SalaryAdapter adapter;
    private LinearLayoutManager manager;

    private CompanySalaryList salaries = new CompanySalaryList();

    @Override
    public CharSequence getText() {

        return Singleton.getContext().getString(R.string.salaries_detail_companies);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstance) {

        View view = layoutInflater.inflate(R.layout.fragment_salaries_companies, viewGroup, false);

        // Assumes the host is the salaries `Detail`; `load` and `refresh` depend on this being
        // set.
        parent = (Detail)getActivity();

        this.progress = view.findViewById(R.id.pSalaries_Companies_Loading);
        this.info = view.findViewById(R.id.cSalaries_Companies_Info);
        this.swipe = view.findViewById(R.id.sSalaries_Companies_Swipe);
        this.recycler = view.findViewById(R.id.rSalaries_Companies_Recycler);

        this.manager = new LinearLayoutManager(parent);
        this.manager.setOrientation(LinearLayoutManager.VERTICAL);

        this.recycler.setLayoutManager(this.manager);
        // The parent activity handles the swipe gesture, so new data is fetched there, not here.
        this.swipe.setOnRefreshListener(parent);

        return view;
    }

    @Override
    public void load() {

        // The adapter holds this fragment's `salaries` object, so edits to it followed by
        // `notifyDataChanged` redraw the list. `load` must run before `refresh`, because
        // `loadData` uses the adapter.
        this.adapter = new SalaryAdapter(recycler, salaries, parent.getFind(), parent);
        this.recycler.setAdapter(adapter);

        loadData(parent.getSalaries());
    }

    @Override
    public void refresh() {

        loadData(parent.getSalaries());
    }

    @Override
    public void refresh(int[]... params) {

        // Only starts the spinner; the data arrives later through `refresh()`.
        this.swipe.setRefreshing(true);
    }

    private void loadData(CompanySalaryList salaries) {

        if (salaries.getList().size() > 0) {

            this.info.setVisibility(View.GONE);
            this.progress.setVisibility(View.GONE);

            // During a pull-to-refresh the local list is emptied, so the branch below inserts
            // fresh data instead of merging.
            if (this.swipe.isRefreshing()) {

                this.salaries.clear();
            }

            if (this.salaries.count() == 0) {

                this.salaries.insert(salaries);
                this.adapter.notifyDataChanged();

                this.swipe.setVisibility(View.VISIBLE);
                this.swipe.setRefreshing(false);

                if (this.swipe.isRefreshing()) {

                    Tracker.send(getFragmentName());
                }
            }
            else {

                // Merges the incoming list into the rows already shown.
                this.salaries.update(salaries);
                this.adapter.notifyDataChanged();

                Tracker.send(getFragmentName());
            }
        }
        else if (this.salaries.count() == 0) {

            this.info.setVisibility(View.VISIBLE);
            this.progress.setVisibility(View.GONE);
        }

        // The spinner is stopped on every path.
        this.swipe.setRefreshing(false);
    }
}
