/*
 * Shows a company's benefits as one tab inside the Detail company fragment, which it reaches
 * through getParentFragment for the company, the host activity and the snackbar layout.
 * onCreateView wires the recycler to an adapter over the benefits list. load runs on resume while
 * the fragment is visible and fetches the list once through WSCompanies.ListBenefits. The async
 * callbacks then either fill the list or show an empty-state layout with a company header.
 * Evaluate and follow taps are forwarded to the parent with this fragment's name as referrer.
 */
package com.zaltafen.app.fragments.company;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.adapters.BenefitsAdapter;
import com.zaltafen.app.adapters.CompanyBenefitsAdapter;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.holders.CompanyHeaderHolder;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Companies.CompanyBenefitList;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCompanies;

public class Benefits extends FragmentBase implements CompanyBenefitsAdapter.ItemListener, IAsyncTaskHelper<CompanyBenefitList> {

    /**
     * Set in onCreateView before loadControls runs, because loadControls needs its company and
     * host activity; the fragment must be a child of Detail or the cast fails.
     */
    public Detail parent;

    private LinearLayout error;
    private Info info;
    private ProgressBar progress;
    private RecyclerView recycler;
    private LinearLayoutManager manager;
    private CompanyBenefitsAdapter adapter;
    private CompanyHeaderHolder header;

    /**
     * Created empty up front and handed to the adapter in loadControls; onSuccess inserts into
     * this same object, so the adapter only needs notifying, not replacing.
     */
    private CompanyBenefitList benefits = new CompanyBenefitList();

    /**
     * Count shown on the tab label through getCounter; it stays 0 when the fragment is built with
     * the no-argument constructor, since it isn't kept in arguments or saved state.
     */
    private int counter;

    public Benefits() {

    }

    public Benefits(int counter) {
        this.counter = counter;
    }

    @Override
    public CharSequence getCounter() {
        return Texts.numberFormat(counter);
    }

    @Override
    public CharSequence getText() {
        return Singleton.getContext().getString(R.string.company_detail_benefits_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayout() {
        return R.layout.activity_tab_counter;
    }

    @Override
    public void onResume() {
        super.onResume();

        Utilities.closeKeyBoard();

        if (isVisible()) {
            load();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_benefits, container, false);
        parent = (Detail) getParentFragment();
        loadControls(view);
        return view;
    }

    private void loadControls(View view) {
        progress = view.findViewById(R.id.pCompany_Benefits_Loading);

        error = view.findViewById(R.id.llCompany_Benefits_Error);
        // The header holder is built over the error layout, so the company header appears only in
        // the empty state that onSuccess binds.
        header = new CompanyHeaderHolder(error);
        info = view.findViewById(R.id.cCompany_Benefits_Info);

        recycler = view.findViewById(R.id.rCompany_Benefits_Recycler);
        // Uses the host activity returned by Detail's getParent as context for the layout manager
        // and the adapter.
        manager = new LinearLayoutManager(parent.getParent());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        adapter = new CompanyBenefitsAdapter(recycler, benefits, parent.getCompany(), this, parent.getParent());
        recycler.setAdapter(adapter);
    }

    @Override
    public void onClickFilters() {

    }

    @Override
    public void onClickEvaluate() {
        // The referrer is this fragment's name, which Detail passes to Tracker.click with the
        // click event.
        parent.onClickEvaluate(getFragmentName());
    }

    @Override
    public void onClickFollow() {
        parent.onClickFollow(getFragmentName());
    }

    @Override
    public void load() {
        Tracker.send(getFragmentName());

        // Fetches only while the progress bar is still visible; both callbacks hide it, so later
        // resumes just send the tracking event.
        if (progress.getVisibility() == View.VISIBLE) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        // Lists benefits by the parent company's id; the result comes back through onSuccess or
        // onFailure on this fragment.
        WSCompanies.ListBenefits.Params params = new WSCompanies.ListBenefits.Params(parent.getCompany().getIdCompany());
        WSCompanies.ListBenefits.getInstance(this).execute(params);
    }

    @Override
    public void onScroll() {

    }

    @Override
    public void onItemClick(Object item) {

    }

    @Override
    public void onSuccess(CompanyBenefitList benefits) {
        progress.setVisibility(View.GONE);

        // An empty list leaves the recycler as it is and shows the error layout instead, with the
        // header bound to the company and this fragment as listener.
        if (benefits.getList().size() > 0) {
            error.setVisibility(View.GONE);
            this.benefits.insert(benefits);
            adapter.notifyDataChanged();
            recycler.setVisibility(View.VISIBLE);
        } else {
            header.onBind(parent.getCompany(), this);
            error.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Exception ex) {
        progress.setVisibility(View.GONE);
        // The error goes on the parent's layout with a generic message; the recycler and the error
        // layout are left as they are.
        Snackbar snackBar = Snackbar.make(parent.getLayout(), parent.getString(R.string.msg_error_desc), Snackbar.LENGTH_SHORT);
        snackBar.show();
    }

    public BenefitsAdapter getAdapter() {
        return adapter;
    }
}
