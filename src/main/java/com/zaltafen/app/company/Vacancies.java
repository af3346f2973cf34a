/*
 * Shows the vacancies of one company and lets the user apply to them from the list. Creating the
 * screen reads the Company from the "company" intent extra and stores its id in a shared Find
 * filter. It then asks WSVacancies.List for results, which come back to onSuccess or onFailure.
 * Refresh, scroll and failure all move the Find page number, which decides whether a result
 * replaces or extends the rows. Applying by tap or swipe saves an "ActionMatch" preference and
 * starts vacancy.match(this). The IMatch callbacks report the outcome and clear that preference,
 * and onResume retries the apply while it is still set.
 */
package com.zaltafen.app.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.Edit;
import com.zaltafen.app.R;
import com.zaltafen.app.Visibility;
import com.zaltafen.app.adapters.VacancyAdapter;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.utilities.AuthFlow;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.vacancy.Killers;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Companies.Company;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.entities.Vacancies.VacancyList;
import com.zaltafen.enumerators.Constants;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.interfaces.IMatch;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Publicity;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSCandidates;
import com.zaltafen.wswrappers.WSVacancies;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

public class Vacancies extends ActivityToolbar implements SwipeRefreshLayout.OnRefreshListener, IAsyncTaskHelper<VacancyList>,
                                                          VacancyAdapter.ItemListener, View.OnClickListener, IMatch, AdapterBase.PublicityListener,
                                                          Dialogs.OnCancelListener
{
    //region Variables
    public static Vacancies instance;
    /**
     * Shared paging filter: loadData sets its company id, onRefresh resets its page to 1, onScroll
     * raises the page and onFailure lowers it again. onItemClick also passes it to Singleton.
     */
    private Find                    find = new Find();
    /**
     * Vacancy whose apply was started last; onResume, onKillers and the match onSuccess all read
     * it, so it must be set before vacancy.match runs.
     */
    private Vacancy                 vacancy;
    private Company                 company;
    private RelativeLayout          content;
    private Info                    info;
    private SwipeRefreshLayout      swipe;
    private RecyclerView            recycler;
    private ProgressBar             progress;
    private LinearLayoutManager     manager;
    private VacancyAdapter          adapter;
    /**
     * The adapter gets this same list object at construction, so rows are changed in place and
     * then shown with notifyDataChanged.
     */
    private VacancyList             vacancies  = new VacancyList();
    private Publicity               publicity  = new Publicity();
    //endregion

    //region Properties
    public VacancyAdapter getAdapter()
    {
        return adapter;
    }
    //endregion

    //region Events

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set first, so the static reference points at this activity before any request starts.
        instance = this;

        // Views are bound before loadData sends its request, because the callbacks use progress,
        // swipe, info and content.
        loadLayout();
        loadData();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The flag is still there only when an apply did not reach a result callback, so returning
        // to the screen sends the apply again for the same vacancy.
        if (Preferences.exist("ActionMatch") && vacancy != null)
        {
            vacancy.match(this);
        }

        publicity.resume();

        if (adapter != null) { adapter.notifyDataChanged(); }
    }

    @Override
    protected void onPause()
    {
        publicity.pause();

        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Clears the pending apply so that a later screen does not retry it.
        Preferences.remove("ActionMatch");
        publicity.destroy();

        super.onDestroy();
    }

    //endregion

    //region Private Methods
    private void loadLayout()
    {
        setContentView(R.layout.activity_company_vacancies);

        content  = findViewById(R.id.rlCompany_Vacancies_Content);
        info     = findViewById(R.id.cCompany_Vacancies_Info);
        swipe    = findViewById(R.id.sCompany_Vacancies_Swipe);
        recycler = findViewById(R.id.rCompany_Vacancies_Recycler);
        progress = findViewById(R.id.pCompany_Vacancies_Progress);

        manager         = new LinearLayoutManager(this);
        recycler.setLayoutManager(manager);

        // The adapter is built over the vacancies list, so it reads whatever onSuccess inserts or
        // merges.
        adapter         = new VacancyAdapter(recycler, vacancies, this, this, true, true);
        recycler.setAdapter(adapter);

        swipe.setOnRefreshListener(this);
        info.setOnClickListener(this);
    }

    private void loadData()
    {
        company = (Company) getIntent().getSerializableExtra("company");
        // With no company extra the title falls back to an empty string.
        super.setTitle(company != null ? company.getName() : "");

        // Emptying the list first makes count() zero, so the first onSuccess takes the insert
        // branch.
        vacancies.clear();
        // The filter holds a single company id, so only that company's vacancies are returned.
        find.        setIdCompany(new long[] { company.getIdCompany() });

        WSVacancies.List.Params params = new WSVacancies.List.Params(find);

        WSVacancies.List.getInstance(this).execute(params);
    }
    //endregion

    //region Swipe Refresh
    @Override
    public void onRefresh()
    {
        Tracker.click("CLICK_REFRESH");
        // Clears the ad state before the rows are reloaded.
        publicity.clear();

        // With the page back at 1 and the swipe indicator still on, onSuccess clears the old rows
        // and inserts the fresh page.
        find.setPageNumber(1);

        WSVacancies.List.Params params = new WSVacancies.List.Params(find);

        WSVacancies.List.getInstance(this).execute(params);
    }
    //endregion

    //region AsyncTaskHelper
    @Override
    public void onSuccess(VacancyList list)
    {
        progress.setVisibility(View.GONE);

        // An empty page is ignored when rows already exist, so running past the last page leaves
        // the list unchanged; an empty refresh clears the rows.
        if (list.getList().size() > 0)
        {
            info.setVisibility(View.GONE);

            // Branch choice: a refresh with 20 rows shown clears them and inserts; a first load
            // finds the count at 0 and inserts; a later page while rows exist and no refresh runs
            // goes to update.
            if (swipe.isRefreshing())   { vacancies.clear();  }
            if (vacancies.count() == 0)
            {
                vacancies.insert(list);

                adapter.notifyDataChanged();

                // Only a refresh sends a screen hit here; the first load does not.
                if (swipe.isRefreshing())
                {
                    Tracker.send(Config.APP_ACTIVITY_NAME);
                }

                swipe.setVisibility(View.VISIBLE);
                // Stops the pull-to-refresh indicator, which also ends the refresh state the
                // checks above depend on.
                swipe.setRefreshing(false);
            }
            else
            {
                Tracker.send(Config.APP_ACTIVITY_NAME);

                // Adds the next page to the rows already shown rather than replacing them.
                vacancies.update(list);
                adapter.notifyDataChanged();
            }
        }
        else if (swipe.isRefreshing() || vacancies.count() == 0)
        {
            vacancies.clear();
            adapter.notifyDataChanged();
            swipe.setRefreshing(false);
            info.setVisibility(View.VISIBLE);
            // Empty-state background, when the first load or a refresh returns no vacancies.
            content.setBackgroundColor(ContextCompat.getColor(this, R.color.backgroundColor));
        }
    }

    @Override
    public void onFailure(Exception exception)
    {
        // The spinner and swipe indicator are stopped on failure, and a failed next page lowers
        // the page number again so the same page is asked for next time.
        progress.setVisibility(View.GONE);
        if (!swipe.isRefreshing() && vacancies.count() > 0)
        {
            // Example: onScroll moved the page from 2 to 3 and the request failed, so it goes back
            // to 2.
            find.setPageNumber(find.getPageNumber() - 1);
        }
        swipe.setRefreshing(false);
        Snackbar.make(layout, getString(R.string.msg_error_desc), Snackbar.LENGTH_SHORT).show();
    }

    //endregion

    //region ItemListener

    @Override
    public void onItemClick(Object item)
    {
        Tracker.click("CLICK_ROW");

        Vacancy vacancy = (Vacancy) item;

        // Detail receives the whole list, the tapped row's index and this activity's Find, so it
        // can move through the same results.
        Singleton.setVacancies(vacancies);
        Singleton.getVacancies().setIndex(vacancy.getIndex());
        Singleton.setFind(find);

        // Any open Detail is finished before a new one starts, so only one stays open.
        if (com.zaltafen.app.vacancy.Detail.instance != null)    { com.zaltafen.app.vacancy.Detail.instance.finish(); }

        startActivity(new Intent(this, com.zaltafen.app.vacancy.Detail.class));
    }

    @Override
    public void onMatchClick(Vacancy vacancy)
    {
        Tracker.click("CLICK_ACTION");
        onMatch(vacancy);
    }

    @Override
    public void onSwipe(Vacancy vacancy)
    {
        Tracker.click("CLICK_SWIPE");
        onMatch(vacancy);
    }

    /**
     * Shared by the apply button and the swipe gesture.
     */
    private void onMatch(Vacancy vacancy)
    {
        this.vacancy = vacancy;

        // Saved before matching so that onResume can repeat the apply if the flow leaves this
        // screen first.
        Preferences.save("ActionMatch", vacancy.getIdVacancy());

        Tracker.click("CLICK_APPLY");

        // Device info is refreshed before every apply.
        Config.APP_DEVICE_INFO  = Systems.getDeviceInfo();

        vacancy.match(this);
    }

    @Override
    public void onScroll()
    {
        // The page counter moves forward before the request; onFailure rolls it back.
        find.setPageNumber(find.getPageNumber() + 1);

        WSVacancies.List.Params params = new WSVacancies.List.Params(find);

        WSVacancies.List.getInstance(this).execute(params);
    }
    //endregion

    //region View.OnClickListener
    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.cCompany_Vacancies_Info)
        {
            Tracker.click("CLICK_INFO");

            startActivity(new Intent(this, Search.class));
        }
    }
    //endregion

    //region IMatch
    @Override
    public void onUnregistered()
    {
        // A user without an account is sent into the verification-code flow.
        AuthFlow.requestVerificationCode(this);
    }

    @Override
    public void onDeactivated()
    {
        Intent intent = new Intent(this, Visibility.class);
        // The "activate" extra is true because this path runs when the candidate is deactivated.
        intent.putExtra("activate", true);
        startActivity(intent);
    }

    @Override
    public void onMatch(String message)
    {
        // A reported result ends the pending apply, so onResume will not retry it.
        Preferences.remove("ActionMatch");

        final Snackbar snackBar = Snackbar.make(layout, message, Snackbar.LENGTH_LONG);

        TextView view = snackBar.getView().findViewById(R.id.snackbar_text);
        // Lets long server messages wrap to up to five lines instead of being cut off.
        view.setMaxLines(5);
        snackBar.show();
    }

    @Override
    public void onKillers()
    {
        Intent intent = new Intent(this, Killers.class);
        // Passes the vacancy stored by onMatch(Vacancy).
        intent.putExtra("vacancy", vacancy);
        startActivity(intent);
    }

    @Override
    public void onIncomplete()
    {
        // Finishes any open Edit screen before starting a new one.
        if (Edit.instance != null) { Edit.instance.finish(); }
        startActivity(new Intent(this, Edit.class));
    }

    @Override
    public void onUnValidated()
    {
        Preferences.remove("ActionMatch");

        // The dialog greets the candidate by name; its cancel button is bound to this activity,
        // whose onCancel sends a validation request.
        new Dialogs.Dialog(R.string.match_dialog_validate_title, getString(R.string.match_dialog_unvalidated_text, Singleton.getCandidate().getName()))
        .setAccept(R.string.match_dialog_unvalidated_accept)
        .setCancel(R.string.match_dialog_unvalidated_cancel, this)
        .setDismiss(true)
        .show();
    }

    @Override
    public void onError(String message)
    {
        Preferences.remove("ActionMatch");

        final Snackbar snackBar = Snackbar.make(layout, message, Snackbar.LENGTH_LONG);

        TextView view = snackBar.getView().findViewById(R.id.snackbar_text);
        view.setMaxLines(5);
        snackBar.show();
    }

    @Override
    public void onSuccess()
    {
        Tracker.send(Config.APP_ACTIVITY_NAME + "_Match");
        Tracker.event("EVENT_MATCHED");

        Preferences.remove("ActionMatch");
        // Records the applied vacancy id on the cached candidate.
        Singleton.getCandidate().insertVacancy(vacancy.getIdVacancy());

        Snackbar.make(layout, R.string.vacancies_similars_action_result, Snackbar.LENGTH_LONG).show();

        // The rate dialog is shown only when requestCreateAlert returns false.
        if (!requestCreateAlert(getLayout(), vacancy))   { new Dialogs.Rate().show(); }
    }
    @Override
    public void onCancel()
    {
        // Runs from the unvalidated dialog's cancel action and sends the validation request,
        // showing the "sending" text while it works.
        WSCandidates.Validate.getInstance(getString(R.string.sending), new IAsyncTaskHelper<Boolean>()
        {
            @Override
            public void onSuccess(Boolean response)
            {
                // A true response shows the success text; false or a failure shows the generic
                // error.
                int message = response ? R.string.match_dialog_unvalidated_success : R.string.error_msg;

                Snackbar.make(layout, message, Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Exception exception)
            {
                Snackbar.make(layout, R.string.error_msg, Snackbar.LENGTH_SHORT).show();
            }

        }).execute();
    }
    //endregion

    //region Publicity
    @Override
    public Publicity getPublicity()
    {
        return publicity;
    }

    @Override
    public Integer[] getPAds()
    {
        // No values of this ad kind are supplied for this screen.
        return null;
    }

    @Override
    public String[] getGAds()
    {
        // Ad units, sizes and list positions all come from the company-vacancies constants.
        return Constants.Publicity.COMPANY_VACANCIES_GOOGLE_ADS;
    }

    @Override
    public AdSize[] getGSizes()
    {
        return Constants.Publicity.COMPANY_VACANCIES_GOOGLE_SIZES;
    }

    @Override
    public Integer[] getPositions()
    {
        return Constants.Publicity.COMPANY_VACANCIES_POSITIONS;
    }
    //endregion
}
