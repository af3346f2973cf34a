/*
 * Tab inside the vacancy Detail fragment that lists the benefits of the vacancy's company.
 * onCreateView takes the parent Detail and builds the adapter over a list that this fragment
 * fills. load() asks WSCompanies.ListBenefits for the company's benefits only while the loading
 * spinner is visible. Both callbacks hide that spinner, so the request is sent only once in the
 * view's life.
 */
package com.zaltafen.app.fragments.vacancy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.adapters.BenefitsAdapter;
import com.zaltafen.app.adapters.VacancyBenefitsAdapter;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Companies.CompanyBenefitList;
import com.zaltafen.entities.Vacancies.VacancyFull;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCompanies;

public class Benefits extends FragmentBase implements IAsyncTaskHelper<CompanyBenefitList>,
                                                      BenefitsAdapter.ItemListener
{
    //region Variables
    public  Detail                      parent;
    private Info                        info;
    private ProgressBar                 loading;
    private VacancyBenefitsAdapter      adapter;
    private RecyclerView                recycler;
    /**
     * The adapter is built over this same list, so inserting into it and calling notifyDataChanged
     * fills the view.
     */
    private CompanyBenefitList          benefits       = new CompanyBenefitList();
    private LinearLayoutManager         manager;
    //endregion

    //region Properties

    @Override
    public CharSequence getText()
    {
        // The tab title comes from the app context, so it does not need the fragment to be
        // attached.
        return Singleton.getContext().getString(R.string.vacancy_detail_benefits_title);
    }
    //endregion

    //region Events

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Utilities.closeKeyBoard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_vacancy_benefits, container, false);

        // Must come before loadControls, which reads the parent's activity and vacancy.
        parent = (Detail) getParentFragment();

        loadControls(view);

        return view;
    }

    private void loadControls(View view)
    {
        loading         = view.findViewById(R.id.pVacancy_Benefits_Loading);
        info            = view.findViewById(R.id.cVacancy_Benefits_Info);
        recycler        = view.findViewById(R.id.rVacancy_Benefits_Recycler);

        // The layout manager uses the parent Detail's activity as its context.
        manager         = new LinearLayoutManager(parent.getParent());

        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);

        adapter         = new VacancyBenefitsAdapter(recycler, benefits, parent.getVacancy(), this, parent.getParent());

        recycler.setAdapter(adapter);
    }
    //endregion

    //region Methods

    @Override
    public void load()
    {
        // The spinner is visible until a result arrives, so this check makes repeat load() calls
        // do nothing.
        if (loading.getVisibility() == View.VISIBLE)
        {
            VacancyFull vacancy = parent.getVacancy();

            WSCompanies.ListBenefits.Params params = new WSCompanies.ListBenefits.Params(vacancy.getIdCompany());
            WSCompanies.ListBenefits.getInstance(this).execute(params);
        }
    }
    //endregion

    //region IAsyncTaskHelper

    @Override
    public void onSuccess(CompanyBenefitList benefits)
    {
        // An empty result shows the info view and leaves the recycler hidden.
        if (benefits.getList().size() > 0)
        {
            this.benefits.insert(benefits);
            adapter.notifyDataChanged();
            recycler.setVisibility(View.VISIBLE);
        }
        else    { info.setVisibility(View.VISIBLE); }

        // Hiding the spinner here stops load() from fetching again.
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(Exception exception)
    {
        // A failure also hides the spinner, so the tab shows the info view and does not retry.
        loading.setVisibility(View.GONE);
        info.setVisibility(View.VISIBLE);
    }
    //endregion

    @Override
    public void onItemClick(Object view) { }

    @Override
    public void onScroll() { }

}
