/*
 * Shows a company's evaluations as a paged, pull-to-refresh list inside a Detail parent fragment,
 * which supplies the company, the host activity and the layout used for snackbars. Every request
 * goes through WSCompanies.ListComments with one shared FindComment filter. onSuccess either
 * replaces the list after a refresh, fills it the first time, or merges a further page, and shows
 * the error panel with the company header when nothing is found. Voting and denouncing need an
 * existing candidate, otherwise a verification code is requested. onCreateView must run
 * loadControls before load, refresh or any callback, since they all use the views and adapter it
 * sets up.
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
import com.zaltafen.app.adapters.CommentAdapter;
import com.zaltafen.app.adapters.CompanyCommentAdapter;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.company.Denounce;
import com.zaltafen.app.company.Search;
import com.zaltafen.app.holders.CompanyHeaderHolder;
import com.zaltafen.app.utilities.AuthFlow;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Companies.CompanyComment;
import com.zaltafen.entities.Companies.CompanyCommentList;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCompanies;
import com.zaltafen.wswrappers.entities.Companies.FindComment;

import java.util.ArrayList;

public class Evaluations extends FragmentBase implements IAsyncTaskHelper<CompanyCommentList>,
        CompanyCommentAdapter.ItemListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Leaves counter at 0, so the tab counter shows zero unless the other constructor is used.
     */
    public Evaluations() {
    }

    private CompanyHeaderHolder header;
    private Info info;
    private LinearLayout error;
    private ProgressBar progress;
    private SwipeRefreshLayout swipe;
    private RecyclerView recycler;
    /**
     * Assigned in onCreateView from getParentFragment; the cast throws ClassCastException if the
     * parent fragment is not a Detail.
     */
    public Detail parent;
    @Override
    public CharSequence getText() { return Singleton.getContext().getString(R.string.company_detail_evaluation_title); }
    @Override
    public int getLayout() { return R.layout.activity_tab_counter; }
    /**
     * counter is set only by the constructor and never updated here, so the tab keeps the number
     * passed at creation.
     */
    @Override
    public CharSequence getCounter() { return Texts.numberFormat(counter); } private int counter;
    private LinearLayoutManager manager;
    /**
     * Handed to the adapter in loadControls; after each insert, update or clear, notifyDataChanged
     * is called so the list redraws.
     */
    private CompanyCommentList comments = new CompanyCommentList();
    private CompanyCommentAdapter adapter;
    /**
     * Reused for every request: refresh paths reset it, while onScroll only changes the page
     * number so active job and location filters carry over to later pages.
     */
    private FindComment find = new FindComment();


    public Evaluations(int counter) {
        this.counter = counter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_evaluations, container, false);
        // Must be set before loadControls, which reads the company and host activity from it.
        parent = (Detail) getParentFragment();
        loadControls(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utilities.closeKeyBoard();
        // Drops the flag that the vote and denounce handlers save before asking for verification.
        Preferences.remove("Action");
        if (isVisible()) load();
    }

    private void loadControls(View view) {
        progress = view.findViewById(R.id.pCompany_Evaluations_Loading);
        error = view.findViewById(R.id.llCompany_Evaluations_Error);
        header = new CompanyHeaderHolder(error);
        info = view.findViewById(R.id.cCompany_Evaluations_Info);
        swipe = view.findViewById(R.id.sCompany_Evaluations_Swipe);
        recycler = view.findViewById(R.id.rCompany_Evaluations_Recycler);
        manager = new LinearLayoutManager(parent.getParent());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        adapter = new CompanyCommentAdapter(recycler, comments, find, parent.getCompany(), this, parent.getParent());
        recycler.setAdapter(adapter);
        info.setOnClickListener(this);
        swipe.setOnRefreshListener(this);
    }

    @Override
    public void load() {
        Tracker.send(getFragmentName());
        // The progress bar stays visible only until the first response, because onSuccess and
        // onFailure both hide it, so only the first visible resume fetches; later ones only track.
        if (progress.getVisibility() == View.VISIBLE) refresh();
    }

    @Override
    public void refresh() {
        find.reset();
        // The comment filter takes an array of company ids, so the single id is wrapped.
        find.setIdCompany(new long[]{parent.getCompany().getIdCompany()});
        WSCompanies.ListComments.Params params = new WSCompanies.ListComments.Params(find);
        WSCompanies.ListComments.getInstance(this).execute(params);
    }

    @Override
    public void refresh(int[]... params) {
        find.reset();
        find.setIdCompany(new long[]{parent.getCompany().getIdCompany()});
        find.setIdJob(params[0]);
        find.setIdLocation2(params[1]);
        // Turning the spinner on makes onSuccess clear the current list and replace it rather than
        // merge into it.
        swipe.setRefreshing(true);
        WSCompanies.ListComments.Params filter = new WSCompanies.ListComments.Params(find);
        WSCompanies.ListComments.getInstance(this).execute(filter);
    }

    @Override
    public void onSuccess(CompanyCommentList result) {
        progress.setVisibility(View.GONE);
        // A non-empty page always hides the error panel, whether it is a first load, a refresh or
        // a next page.
        if (result.getList().size() > 0) {
            error.setVisibility(View.GONE);
            // A refresh in progress empties the list here, so the count check below takes the
            // first-load path.
            if (swipe.isRefreshing()) comments.clear();
            // An empty list means a first load or refresh: the page is inserted and the swipe
            // container, hidden until now, is shown.
            if (comments.count() == 0) {
                comments.insert(result);
                adapter.notifyDataChanged();
                swipe.setVisibility(View.VISIBLE);
                swipe.setRefreshing(false);
                if (swipe.isRefreshing()) Tracker.send(getFragmentName());
            } else {
                // A list that already holds items means the page came from onScroll, so it is
                // merged with update.
                comments.update(result);
                adapter.notifyDataChanged();
                Tracker.send(getFragmentName());
            }
        } else {
            // An empty answer to a refresh, such as a filter matching nothing, must wipe the old
            // items so they are not shown under the new filter.
            if (swipe.isRefreshing()) {
                comments.clear();
                adapter.notifyDataChanged();
            }
            swipe.setRefreshing(false);
            // The error panel with the company header appears only when nothing at all is listed;
            // an empty next page leaves the current items in place.
            if (comments.count() == 0) {
                header.onBind(parent.getCompany(), this);
                error.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        progress.setVisibility(View.GONE);
        // A failed request keeps whatever is listed and only stops the loading indicators.
        Snackbar.make(parent.getLayout(), parent.getString(R.string.msg_error_desc), Snackbar.LENGTH_SHORT).show();
        swipe.setRefreshing(false);
    }
    @Override
    public void onItemClick(Object o) { }
    @Override
    public void onRefresh() { refresh(); }
    @Override
    public void onScroll() {
        // Requests the page after the one comments reports; if it reports 2, page 3 is fetched
        // with the same filters.
        find.setPageNumber(comments.getPageNumber() + 1);
        WSCompanies.ListComments.Params params = new WSCompanies.ListComments.Params(find);
        WSCompanies.ListComments.getInstance(this).execute(params);
    }

    @Override
    public void onClickEvaluate() { parent.onClickEvaluate(getFragmentName()); }
    @Override
    public void onClickFollow() { parent.onClickFollow(getFragmentName()); }
    @Override
    public void onClickFilters() {
        Tracker.click("CLICK_FILTER", getFragmentName());
        Intent intent = new Intent(parent.getParent(), Search.class);
        intent.putExtra("idcompany", parent.getCompany().getIdCompany());
        intent.putExtra("tab", 1);
        intent.putExtra("idjob", find.getIdJob());
        intent.putExtra("idlocation2", find.getIdLocation2());
        // The raw ArrayList casts let the lists go into the intent as Serializable extras; the
        // current filter ids go along so Search opens on tab 1 with them preset.
        intent.putExtra("jobs", (ArrayList) comments.getJobs());
        intent.putExtra("locations", (ArrayList) comments.getLocations());
        startActivity(intent);
    }
    @Override
    public void onClickUseful(final CompanyComment item){
        Tracker.click("CLICK_USEFUL", getFragmentName());
        if (Singleton.getCandidate().exist()) {
            // Toggles the vote: a comment already marked 1 sends 0 to remove it, any other value
            // (0 or 2) sends 1.
            insertHit(item, (item.getHit() == 1) ? (short) 0 : (short) 1);
        } else {
            // Not signed in: the flag is stored, then verification starts; onResume removes the
            // flag when the fragment comes back.
            Preferences.save("Action", "");
            AuthFlow.requestVerificationCode(parent.getParent());
        }
    }
    @Override
    public void onClickUseless(final CompanyComment item) {
        Tracker.click("CLICK_USELESS", getFragmentName());
        if (Singleton.getCandidate().exist()) {
            // Same toggle for value 2: 2 sends 0, while 0 or 1 sends 2.
            insertHit(item, (item.getHit() == 2) ? (short) 0 : (short) 2);
        } else {
            Preferences.save("Action", "");
            AuthFlow.requestVerificationCode(parent.getParent());
        }
    }
    @Override
    public void onClickDenounce(CompanyComment item) {
        Tracker.click("CLICK_DENOUNCE", getFragmentName());
        if (Singleton.getCandidate().exist()) {
            Intent intent = new Intent(parent.getParent(), Denounce.class);
            // The comment itself goes in the intent under "evaluation", so CompanyComment must be
            // Parcelable or Serializable.
            intent.putExtra("evaluation", item);
            parent.startActivity(intent);
        } else {
            Preferences.save("Action", "");
            AuthFlow.requestVerificationCode(parent.getParent());
        }
    }

    @Override
    public void onClick(View v) {
        // The info widget's only click action, so any click on it counts as an evaluate request.
        Tracker.click("CLICK_EVALUATE", getFragmentName());
        parent.onClickEvaluate();
    }

    private void insertHit(final CompanyComment item, final short hit) {
        // The comment id is narrowed to int, so an id above Integer.MAX_VALUE would wrap; the
        // middle argument is 1 here, whereas Interviews passes 3.
        WSCompanies.InsertHit.Params filter = new WSCompanies.InsertHit.Params((int) item.getIdComment(), (short) 1, hit);
        WSCompanies.InsertHit.getInstance(new IAsyncTaskHelper<com.zaltafen.entities.Error>() {
            @Override
            public void onSuccess(com.zaltafen.entities.Error result) {
                // A result id of 0 counts as success; only then is the local hit changed, so the
                // shown vote never runs ahead of the server.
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
     * Exposes the list adapter through its CommentAdapter type.
     */
    public CommentAdapter getAdapter() { return adapter; }
}
