/*
 * Lists companies on one of two premium tabs, either CVs already sent (tab 1) or suggested
 * companies (any other value), and lets the candidate send a CV to a listed company. The tab
 * number travels in the fragment arguments and decides both the screen name and the search
 * keywords. One Find object lives for the fragment's lifetime and carries the page number.
 * Loading, refresh and scrolling all execute WSCompanies.List with that Find and get their results
 * back through onSuccess or onFailure. After a CV is sent successfully the counters are updated
 * and the host activity is asked to refresh.
 */
package com.zaltafen.app.fragments.premium;

import android.content.Context;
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
import com.zaltafen.app.adapters.CompanyAdapter;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.company.Detail;
import com.zaltafen.app.premium.Search;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Companies.Company;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.entities.Companies.CompanyList;
import com.zaltafen.entities.Counter;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSCandidates;
import com.zaltafen.wswrappers.WSCompanies;
import com.zaltafen.wswrappers.entities.Companies.Find;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class Send extends FragmentBase implements IAsyncTaskHelper<CompanyList>,
													 SwipeRefreshLayout.OnRefreshListener,
													 CompanyAdapter.ItemListener,
                                                     View.OnClickListener
{
	public static Send instance;
	/**
	 * Static, so every Send fragment shares one reference, which the most recent onCreateView
	 * overwrites.
	 */
	public static com.zaltafen.app.premium.Send parent;

	private SwipeRefreshLayout swipe;
	private RecyclerView recycler;
	private ProgressBar progress;
    private Info info;

	private LinearLayoutManager manager;
	private CompanyAdapter adapter;
	private CompanyList companies;
    private Find find;
    private int tab;
	
	/**
	 * The list and the query are built once per fragment object and survive view re-creation,
	 * unlike the views, which onCreateView re-binds.
	 */
	public Send ()
	{
		companies = new CompanyList();
        find = new Find();
	}

    /**
     * Método estático que retorna la instancia del fragment.
     * @param tab    Identificador de la pestaña.
     * @return <b>Send</b> Instancia del fragment.
     */
    public static Send create(int tab)
    {
        // Stores the tab in the arguments, where onCreate and getText read it back with getInt.
        Bundle params = new Bundle();
        params.putSerializable("tab", tab);

        Send output = new Send();
        output.setArguments(params);

        return output;
    }

    @Override
    public String getFragmentName()
    {
        String output = Config.APP_ACTIVITY_NAME;
        output += "_";
        // For tab 1 this gives APP_ACTIVITY_NAME + "_Sent", and for any other tab "_Suggest".
        output += this.tab == 1 ? "Sent" : "Suggest";

        return output;
    }

	@Override
	public String getText()
	{
        Context context = Singleton.getContext();
        // Sets tab from the arguments here too, so the title is right even if onCreate has not run
        // yet.
        this.tab = getArguments().getInt("tab", 0);

        return tab == 1
                ? context.getString(R.string.premium_send_cv_sent)
                : context.getString(R.string.premium_send_suggested);
	}

    @Override
    public void onSaveInstanceState(Bundle state)
    {
        super.onSaveInstanceState(state);

        state.putInt("tab", tab);
    }

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

        // Read from the arguments, not from the saved state, so the value stored in
        // onSaveInstanceState is not used here.
        tab = getArguments().getInt("tab", 0);

        this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        View output = inflater.inflate(R.layout.fragment_premium_send, container, false);

        parent = (com.zaltafen.app.premium.Send)getActivity();

		swipe = (SwipeRefreshLayout)output.findViewById(R.id.sPremium_Send_Swipe);
		recycler = (RecyclerView)output.findViewById(R.id.rPremium_Send_Recycler);
		progress = (ProgressBar)output.findViewById(R.id.pPremium_Send_Loading);
        info = (Info)output.findViewById(R.id.wPremium_Send_Info);

        manager = new LinearLayoutManager(parent);
		recycler.setLayoutManager(manager);

		adapter = new CompanyAdapter(recycler, companies, this);
		recycler.setAdapter(adapter);
		swipe.setOnRefreshListener(this);

		loadData();

        return output;
	}

    /**
     * Resets the query to page 1 with 10 items and no company filter.
     */
    private void loadData()
    {
        find.setPageNumber(1);
        find.setPageSize(10);
        find.setIdsCompany(new ArrayList<Long>());
        // The suggested tab (0) sends empty keywords and every other tab sends null, and this is
        // the only difference between the two tabs' requests.
        find.setKeywords(
                0 == tab
                        ? ""
                        : null
        );
        WSCompanies.List.Params params = new WSCompanies.List.Params(find);

        WSCompanies.List.getInstance(this).execute(params);
    }

    @Override
	public void onSuccess(CompanyList data)
	{
        progress.setVisibility(View.GONE);

        if(data.getList().size() > 0) {
            info.setVisibility(View.GONE);

            // Clearing on refresh makes the count 0, so the next branch replaces the list instead
            // of merging into it.
            if (swipe.isRefreshing()) companies.clear();

            if (companies.count() == 0) {
                companies.insert(data);
                adapter.notifyDataChanged();
                // Must run before setRefreshing(false), so that only refresh-driven loads are
                // tracked here.
                if (swipe.isRefreshing()) {
                    Tracker.send(getFragmentName());
                }
                swipe.setVisibility(View.VISIBLE);
                swipe.setRefreshing(false);
            } else {
                companies.update(data);
                if (adapter != null) adapter.notifyDataChanged();
                Tracker.send(getFragmentName());
            }
        }
        else {
            // An empty page during a refresh, or when nothing is listed, hides the list and shows
            // the info panel, which opens premium search. An empty later page keeps the existing
            // rows.
            if (swipe.isRefreshing() || companies.count() == 0) {
                info.setVisibility(View.VISIBLE);
                info.setOnClickListener(this);
                swipe.setVisibility(View.GONE);
            }
            swipe.setRefreshing(false);
        }
	}
	
	@Override
	public void onFailure(Exception exception)
	{
        swipe.setRefreshing(false);
        // Only the exact SocketTimeoutException class gets the snackbar, and every other error
        // shows the info panel.
        if(exception.getClass() == SocketTimeoutException.class) {
            progress.setVisibility(View.GONE);
            Snackbar.make(
                    parent.getLayout(),
                    parent.getString(R.string.msg_error_desc),
                    Snackbar.LENGTH_SHORT
            ).show();
        }
        else {
            progress.setVisibility(View.GONE);
            info.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public void onActionClick(Company company)
	{
        // Sends only while the SendCV counter is above zero, and otherwise shows the long "pending
        // zero" snackbar.
        if((int)Singleton.getCounters().getCandidate().get(Enums.Counter.SendCV.Id()).getValue() > 0) {
            WSCandidates.SendToCompany.Params params
                    = new WSCandidates.SendToCompany.Params(company.getIdCompany());

            WSCandidates.SendToCompany task
                    = WSCandidates.SendToCompany.getInstance(
                    getString(R.string.sending),
                    new IAsyncTaskHelper<com.zaltafen.entities.Error>() {
                        @Override
                        public void onSuccess(com.zaltafen.entities.Error result) {
                            // An Error id of 0 counts as success, and any other id shows its
                            // description.
                            if (result.getId() == 0) {
                                Singleton.getCandidate().updateCounters();
                                // Refreshes the counters first, so the next check above sees the
                                // decreased count.
                                parent.refresh();
                            } else {
                                Snackbar.make(
                                        parent.getLayout(),
                                        result.getDescription(),
                                        Snackbar.LENGTH_SHORT
                                ).show();
                            }
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            String message
                                    = parent
                                    .getResources()
                                    .getString(
                                            R.string.error_msg
                                    );
                            Snackbar.make(
                                    parent.getLayout(),
                                    message,
                                    Snackbar.LENGTH_SHORT
                            ).show();
                        }
                    }
            );

            task.execute(params);
        }
        else Snackbar.make(parent.getLayout(), R.string.premium_send_pending_zero, Snackbar.LENGTH_LONG).show();
	}

	@Override
	public void onItemClick(Object entity)
	{
        Tracker.click("CLICK_ROW");

        Company company = (Company)entity;

        // Finishes any open company detail screen before opening a new one.
        if(Detail.instance != null) {
            Detail.instance.finish();
        }

        Intent intent = new Intent(parent, Detail.class);
        // The tapped Company is wrapped in a CompanyFull and passed as the "company" extra.
        intent.putExtra("company", new CompanyFull(company));
		startActivity(intent);
	}

	@Override
	public void onScroll()
	{
        // Mutates the shared Find, so after page 1 the next scroll requests page 2, and so on
        // until loadData or onRefresh resets it.
        find.setPageNumber(find.getPageNumber()+1);
        WSCompanies.List.Params params = new WSCompanies.List.Params(find);

		WSCompanies.List.getInstance(this).execute(params);
	}

	@Override
	public void onRefresh()
	{
        if(swipe != null) {
            Tracker.click("CLICK_REFRESH");

            swipe.setRefreshing(true);
            // Only the page number is reset, and the keywords and company filter set by loadData
            // stay as they are.
            find.setPageNumber(1);
            WSCompanies.List.Params params = new WSCompanies.List.Params(find);

            WSCompanies.List.getInstance(this).execute(params);
        }
	}

    @Override
    public void onClick(View view)
    {
        // Only the info panel is handled, and before search opens, any open instance of it is
        // finished.
        if(view.getId() == info.getId())
        {
            Tracker.click("CLICK_INFO");

            if(Search.instance != null) Search.instance.finish();

            startActivity(new Intent(parent, Search.class));
        }
    }
}
