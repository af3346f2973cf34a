/*
 * Tab inside the vacancy Detail fragment that shows the company's evaluations, fetched by
 * WSCompanies.ListComments. Like the benefits tab, load() fetches only while the loading spinner
 * is visible. Each comment can be marked useful, marked useless or reported, and each of these
 * needs an existing candidate. Without one, an empty "Action" preference is saved and the
 * verification-code flow starts; onResume removes that preference again. Useful and useless marks
 * go through insertHit, which changes the comment's stored hit only after the server answers with
 * error id 0. The footer opens the company Detail screen on its second tab.
 */
package com.zaltafen.app.fragments.vacancy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.adapters.VacancyCommentAdapter;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.company.Denounce;
import com.zaltafen.app.utilities.AuthFlow;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Companies.CompanyComment;
import com.zaltafen.entities.Companies.CompanyCommentList;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.entities.Vacancies.VacancyFull;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCompanies;
import com.zaltafen.wswrappers.entities.Companies.FindComment;

public class Evaluations extends FragmentBase implements IAsyncTaskHelper<CompanyCommentList>,
                                                         VacancyCommentAdapter.ItemListener
{
    //region Variables
    public  Detail                      parent;
    private Info                        info;
    private ProgressBar                 loading;
    private VacancyCommentAdapter       adapter;
    private RecyclerView                recycler;
    /**
     * The adapter is built over this list, so inserted comments appear after notifyDataChanged.
     */
    private CompanyCommentList          comments    = new CompanyCommentList();
    private FindComment                 find        = new FindComment();
    private LinearLayoutManager         manager;
    //endregion

    //region Properties
    @Override
    public CharSequence getText()
    {
        return Singleton.getContext().getString(R.string.vacancy_detail_evaluations_title);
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

        // Clears the "Action" preference that a signed-out tap saved before sending the user to
        // verification.
        Preferences.remove("Action");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_vacancy_evaluations, container, false);

        // Set before loadControls, which depends on the parent's activity and vacancy.
        parent = (Detail) getParentFragment();

        loadControls(view);

        return view;
    }

    private void loadControls(View view)
    {
        loading         = view.findViewById(R.id.pVacancy_Evaluations_Loading);
        info            = view.findViewById(R.id.cVacancy_Evaluations_Info);
        recycler        = view.findViewById(R.id.rVacancy_Evaluations_Recycler);

        manager         = new LinearLayoutManager(parent.getParent());

        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);

        adapter         = new VacancyCommentAdapter(recycler, comments, find, parent.getVacancy(), this, parent.getParent());

        recycler.setAdapter(adapter);
    }
    //endregion

    //region Methods

    @Override
    public void load()
    {
        // The spinner stays visible only until a result arrives, so the request runs at most once.
        if (loading.getVisibility() == View.VISIBLE)
        {
            VacancyFull vacancy = parent.getVacancy();

            // A new filter is built on each fetch, built with the arguments 1 and 3 and limited to
            // the vacancy's company id.
            find            = new FindComment(1, 3);
            find.setIdCompany(new long[] { vacancy.getIdCompany() });

            WSCompanies.ListComments.Params params = new WSCompanies.ListComments.Params(find);
            WSCompanies.ListComments.getInstance(this).execute(params);
        }
    }
    //endregion

    //region IAsyncTaskHelper

    @Override
    public void onSuccess(CompanyCommentList comments)
    {
        // An empty answer shows the info view instead of the list.
        if (comments.getList().size() > 0)
        {
            this.comments.insert(comments);
            adapter.notifyDataChanged();
            recycler.setVisibility(View.VISIBLE);
        }
        else    { info.setVisibility(View.VISIBLE); }

        loading.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(Exception exception)
    {
        // On failure the spinner is hidden and the info view shown, so load() will not retry.
        loading.setVisibility(View.GONE);
        info.setVisibility(View.VISIBLE);
    }
    //endregion

    //region CommentAdapter

    @Override
    public void onClickFooter(View view)
    {
        // Finishes any open company Detail so that only one stays open.
        if (com.zaltafen.app.company.Detail.instance != null) { com.zaltafen.app.company.Detail.instance.finish();}

        Intent intent = new Intent(parent.getParent(), com.zaltafen.app.company.Detail.class);
        // A CompanyFull built from the vacancy is passed, with tab index 1 so the screen opens on
        // its second tab.
        intent.putExtra("company", new CompanyFull(parent.getVacancy()));
        intent.putExtra("tab", 1);

        startActivity(intent);
    }

    @Override
    public void onClickUseful(CompanyComment comment)
    {
        Tracker.click("CLICK_USEFUL", getFragmentName());

        // Marking a comment needs a signed-in candidate; otherwise the verification flow starts.
        if (Singleton.getCandidate().exist())
        {
            // 1 = useful, 0 = hit undone
            short hit = comment.getHit() == 1 ? (short) 0 : (short) 1;

            // Example: a comment whose hit is 1 sends 0, while one at 0 or 2 sends 1.
            insertHit(comment, hit);
        }
        else
        {
            // An empty "Action" preference is saved before verification starts; onResume removes
            // it.
            Preferences.save("Action", "");

            AuthFlow.requestVerificationCode(parent.getParent());
        }
    }

    @Override
    public void onClickUseless(CompanyComment comment)
    {
        Tracker.click("CLICK_USELESS", getFragmentName());

        if (Singleton.getCandidate().exist())
        {
            // 2 = useless, 0 = hit undone
            short hit = comment.getHit() != 2 ? (short) 2 : (short) 0;

            // Example: a hit of 2 sends 0, while 0 or 1 sends 2.
            insertHit(comment, hit);
        }
        else
        {
            Preferences.save("Action", "");

            AuthFlow.requestVerificationCode(parent.getParent());
        }
    }

    @Override
    public void onClickDenounce(CompanyComment comment)
    {
        Tracker.click("CLICK_DENOUNCE", getFragmentName());

        if (Singleton.getCandidate().exist())
        {
            Intent intent = new Intent(parent.getParent(), Denounce.class);
            intent.putExtra("evaluation", comment);

            // Started through the parent fragment, with the selected comment in the "evaluation"
            // extra.
            parent.startActivity(intent);
        }
        else
        {
            Preferences.save("Action", "");

            AuthFlow.requestVerificationCode(parent.getParent());
        }
    }
    //endregion

    //region Private Methods

    private void insertHit(final CompanyComment item, final short hit)
    {
        // The comment id is cast to int and sent with the fixed value 1 and the new hit.
        WSCompanies.InsertHit.Params params = new WSCompanies.InsertHit.Params((int) item.getIdComment(), (short) 1, hit);

        WSCompanies.InsertHit.getInstance(new IAsyncTaskHelper<com.zaltafen.entities.Error>()
        {
            @Override
            public void onSuccess(com.zaltafen.entities.Error error)
            {
                // The local hit changes only when the server returns error id 0, so the screen
                // matches what the server stored.
                if (error.getId() == 0)
                {
                    item.setHit(hit);
                    adapter.notifyDataChanged();
                }
                else
                {
                    // A non-zero error id and a request failure both show the same generic
                    // snackbar on the parent's layout.
                    Snackbar.make(parent.getLayout(), parent.getString(R.string.error_msg), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception exception)
            {
                Snackbar.make(parent.getLayout(), parent.getString(R.string.error_msg), Snackbar.LENGTH_SHORT).show();
            }
        }).execute(params);
    }
    //endregion

    @Override
    public void onItemClick(Object item) { }

    @Override
    public void onScroll() { }
}
