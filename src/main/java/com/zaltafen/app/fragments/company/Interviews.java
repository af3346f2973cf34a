/*
 * Shows a company's interviews as a paged, pull-to-refresh list inside a Detail parent fragment,
 * which provides the company, the host activity and the layout used for snackbars. Requests go
 * through WSCompanies.ListInterviews with one shared FindInterview filter that holds a single job
 * id and a single location id. onSuccess replaces the list after a refresh, fills it on first load
 * or merges a further page, and shows the error panel with the company header when nothing is
 * listed. Votes and denounces need an existing candidate, otherwise verification is requested;
 * onCreateView must run loadControls before any load or callback.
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
import com.zaltafen.app.adapters.CompanyInterviewAdapter;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.company.Denounce;
import com.zaltafen.app.company.Search;
import com.zaltafen.app.holders.CompanyHeaderHolder;
import com.zaltafen.app.utilities.AuthFlow;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Companies.CompanyInterview;
import com.zaltafen.entities.Companies.CompanyInterviewList;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.Arrays;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCompanies;
import com.zaltafen.wswrappers.entities.Companies.FindInterview;

import java.util.ArrayList;

public class Interviews extends FragmentBase implements SwipeRefreshLayout.OnRefreshListener, CompanyInterviewAdapter.ItemListener, IAsyncTaskHelper<CompanyInterviewList> {

    /**
     * Leaves counter at 0, so the tab counter shows zero unless the counting constructor is used.
     */
    public Interviews() {
    }

    private CompanyHeaderHolder header;
    private Info info;
    private LinearLayout error;
    private ProgressBar progress;
    private SwipeRefreshLayout swipe;
    private RecyclerView recycler;
    /**
     * Assigned in onCreateView from getParentFragment; a parent that is not a Detail makes the
     * cast throw ClassCastException.
     */
    public Detail parent;

    @Override
    public CharSequence getText() {
        return Singleton.getContext().getString(R.string.company_detail_interview_title);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_tab_counter;
    }

    @Override
    public CharSequence getCounter() {
        return Texts.numberFormat(counter);
    }

    /**
     * Set only by the constructor; loading interviews does not change it.
     */
    private int counter;

    private LinearLayoutManager manager;
    /**
     * Handed to the adapter in loadControls; every insert, update or clear is followed by
     * notifyDataChanged.
     */
    private CompanyInterviewList interviews = new CompanyInterviewList();
    private CompanyInterviewAdapter adapter;
    /**
     * Shared by all requests: the refresh paths reset it, onScroll changes only the page number so
     * filters stay in force across pages.
     */
    private FindInterview find = new FindInterview();


    public Interviews(int counter) {
        this.counter = counter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utilities.closeKeyBoard();
        // Unlike Evaluations, the "Action" preference is left untouched here.
        if (isVisible()) load();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_interviews, container, false);
        parent = (Detail) getParentFragment();
        // parent is set before this call because loadControls reads the company and host activity
        // from it.
        loadControls(view);
        return view;
    }

    private void loadControls(View view) {
        progress = view.findViewById(R.id.pCompany_Interviews_Loading);
        error = view.findViewById(R.id.llCompany_Interviews_Error);
        header = new CompanyHeaderHolder(error);
        info = view.findViewById(R.id.cCompany_Interviews_Info);
        swipe = view.findViewById(R.id.sCompany_Interviews_Swipe);
        recycler = view.findViewById(R.id.rCompany_Interviews_Recycler);
        manager = new LinearLayoutManager(parent.getParent());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        adapter = new CompanyInterviewAdapter(recycler, interviews, find, parent.getCompany(), this, parent.getParent());
        recycler.setAdapter(adapter);
        // The info view found above gets no click listener here.
        swipe.setOnRefreshListener(this);
    }

    @Override
    public void load() {
        Tracker.send(getFragmentName());
        // The progress bar is visible only until the first response hides it, so only the first
        // visible resume fetches data.
        if (progress.getVisibility() == View.VISIBLE) refresh();
    }

    @Override
    public void refresh() {
        find.reset();
        // This filter holds one company id, not an array.
        find.setIdCompany(parent.getCompany().getIdCompany());
        WSCompanies.ListInterviews.Params params = new WSCompanies.ListInterviews.Params(find);
        WSCompanies.ListInterviews.getInstance(this).execute(params);
    }

    @Override
    public void refresh(int[]... params) {
        find.reset();
        find.setIdCompany(parent.getCompany().getIdCompany());
        // Only the first id of each array is used, and an empty array falls back to 0; for example
        // {7, 9} gives job 7 and {} gives 0.
        find.setIdJob(!Arrays.isEmpty(params[0]) ? params[0][0] : 0);
        find.setIdLocation2(!Arrays.isEmpty(params[1]) ? params[1][0] : 0);
        // Turning the spinner on makes onSuccess replace the current list instead of merging into
        // it.
        swipe.setRefreshing(true);
        WSCompanies.ListInterviews.Params filter = new WSCompanies.ListInterviews.Params(find);
        WSCompanies.ListInterviews.getInstance(this).execute(filter);
    }

    @Override
    public void onSuccess(CompanyInterviewList result) {
        progress.setVisibility(View.GONE);
        // A non-empty page always hides the error panel.
        if (result.getList().size() > 0) {
            error.setVisibility(View.GONE);
            // During a refresh the list is emptied first, so the count check below treats the page
            // as a fresh load.
            if (swipe.isRefreshing()) interviews.clear();
            // An empty list means a first load or refresh: the page is inserted and the swipe
            // container is shown.
            if (interviews.count() == 0) {
                interviews.insert(result);
                adapter.notifyDataChanged();
                swipe.setVisibility(View.VISIBLE);
                swipe.setRefreshing(false);
                if (swipe.isRefreshing()) Tracker.send(getFragmentName());
            } else {
                // Items already present mean the page came from onScroll, so it is merged with
                // update.
                interviews.update(result);
                adapter.notifyDataChanged();
                Tracker.send(getFragmentName());
            }
        } else {
            // An empty refresh result, such as a filter matching nothing, removes the previous
            // items.
            if (swipe.isRefreshing()) {
                interviews.clear();
                adapter.notifyDataChanged();
                swipe.setRefreshing(false);
            }
            // The error panel shows only when nothing is listed; an empty next page keeps the
            // current items.
            if (interviews.count() == 0) {
                header.onBind(parent.getCompany(), this);
                // The header's evaluate action gets the add text on this tab.
                header.setActionEvaluate(getString(R.string.company_detail_actions_add));
                error.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        progress.setVisibility(View.GONE);
        // A failure keeps the current items and only stops the loading indicators.
        Snackbar.make(parent.getLayout(), parent.getString(R.string.msg_error_desc), Snackbar.LENGTH_SHORT).show();
        swipe.setRefreshing(false);
    }

    @Override
    public void onItemClick(Object o) {
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onScroll() {
        // Asks for the page after the one interviews reports; 2 gives a request for page 3 with
        // unchanged filters.
        find.setPageNumber(interviews.getPageNumber() + 1);
        WSCompanies.ListInterviews.Params params = new WSCompanies.ListInterviews.Params(find);
        WSCompanies.ListInterviews.getInstance(this).execute(params);
    }

    @Override
    public void onClickEvaluate() {
        parent.onClickInterview(getFragmentName());
    }

    @Override
    public void onClickFollow() {
        parent.onClickFollow(getFragmentName());
    }

    @Override
    public void onClickFilters() {
        Tracker.click("CLICK_FILTER", getFragmentName());
        Intent intent = new Intent(parent.getParent(), Search.class);
        intent.putExtra("idcompany", parent.getCompany().getIdCompany());
        intent.putExtra("tab", 4);
        // Search expects id arrays, so the single stored job and location ids are wrapped; tab 4
        // is passed where Evaluations passes 1.
        intent.putExtra("idjob", new int[]{find.getIdJob()});
        intent.putExtra("idlocation2", new int[]{find.getIdLocation2()});
        // The raw ArrayList casts let the job and location lists travel as Serializable extras.
        intent.putExtra("jobs", (ArrayList) interviews.getJobs());
        intent.putExtra("locations", (ArrayList) interviews.getLocations());
        startActivity(intent);
    }

    @Override
    public void onClickUseful(final CompanyInterview item) {
        Tracker.click("CLICK_USEFUL", getFragmentName());
        if (Singleton.getCandidate().exist()) {
            // Toggles the vote: hit 1 sends 0, any other value sends 1.
            insertHit(item, (item.getHit() == 1) ? (short) 0 : (short) 1);
        } else {
            // Without a candidate, the "Action" flag is stored and verification is requested
            // instead of voting.
            Preferences.save("Action", "");
            AuthFlow.requestVerificationCode(parent.getParent());
        }
    }

    @Override
    public void onClickUseless(final CompanyInterview item) {
        Tracker.click("CLICK_USELESS", getFragmentName());
        if (Singleton.getCandidate().exist()) {
            // Same toggle for value 2: 2 sends 0, otherwise 2 is sent.
            insertHit(item, (item.getHit() == 2) ? (short) 0 : (short) 2);
        } else {
            Preferences.save("Action", "");
            AuthFlow.requestVerificationCode(parent.getParent());
        }
    }

    @Override
    public void onClickDenounce(CompanyInterview item) {
        Tracker.click("CLICK_DENOUNCE", getFragmentName());
        if (Singleton.getCandidate().exist()) {
            Intent intent = new Intent(parent.getParent(), Denounce.class);
            // The interview goes in under "interview", so CompanyInterview must be Parcelable or
            // Serializable.
            intent.putExtra("interview", item);
            parent.startActivity(intent);
        } else {
            Preferences.save("Action", "");
            AuthFlow.requestVerificationCode(parent.getParent());
        }
    }

    private void insertHit(final CompanyInterview item, final short hit) {
        // The interview id is narrowed to int, so ids above Integer.MAX_VALUE would wrap; the
        // middle argument is 3 here, 1 in Evaluations.
        WSCompanies.InsertHit.Params filter = new WSCompanies.InsertHit.Params((int) item.getIdInterview(), (short) 3, hit);
        WSCompanies.InsertHit.getInstance(new IAsyncTaskHelper<com.zaltafen.entities.Error>() {
            @Override
            public void onSuccess(com.zaltafen.entities.Error result) {
                // Only a result id of 0 updates the local hit, keeping the shown vote in step with
                // the server.
                if (result.getId() == 0) {
                    item.setHit(hit);
                    adapter.notifyDataChanged();
                } else {
                    Snackbar.make(parent.getLayout(), parent.getString(R.string.error_msg), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Snackbar.make(parent.getLayout(), parent.getString(R.string.error_msg), Snackbar.LENGTH_SHORT).show();
            }
        }).execute(filter);
    }

    /**
     * Exposes the adapter, for example so other code can trigger a redraw.
     */
    public CompanyInterviewAdapter getAdapter() {
        return adapter;
    }
}
