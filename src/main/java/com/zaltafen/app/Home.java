/*
 * Runs the public home screen of the app for visitors who are not signed in, with a search box,
 * saved searches, six popular company logos, an optional remote-configured banner and a register
 * panel. onCreate finds the views, fires two independent network loads (saved searches and popular
 * brands) whose callbacks fill their panels, hides the shared progress bar and reveal the
 * candidates panel, and then tries a one-time account activation. onResume rebinds the cached
 * searches and reshuffles the logos, and refresh leaves for Vacancies once a candidate exists. The
 * activity is also the callback for the activation request, so its onSuccess and onFailure handle
 * that result.
 */
package com.zaltafen.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.zaltafen.app.base.ActivityDrawer;
import com.zaltafen.app.company.Detail;
import com.zaltafen.app.holders.SearchHolder;
import com.zaltafen.app.utilities.AuthFlow;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.vacancy.Search;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Alerts.AlertSearch;
import com.zaltafen.entities.Alerts.AlertSearchList;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.models.company.Brand;
import com.zaltafen.models.company.BrandList;
import com.zaltafen.models.vacancy.VacancyFilter;
import com.zaltafen.network.ApiCompanies;
import com.zaltafen.network.IApiCallback;
import com.zaltafen.objects.Banner;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.Arrays;
import com.zaltafen.utilities.Devices;
import com.zaltafen.utilities.Images;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.RemoteConfig;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSAlerts;
import com.zaltafen.wswrappers.WSCandidates;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Home extends ActivityDrawer implements IAsyncTaskHelper<com.zaltafen.entities.Error>, View.OnClickListener
{
    /**
     * Set in onCreate; the dialog built by onAccess reaches the activity through this static field
     * instead of capturing the method's own this.
     */
    public static Home instance;

    protected ProgressBar progress;
    protected Info info;

    protected LinearLayout banner;
    protected TextView bannerText;
    protected TextView bannerNew;
    protected AppCompatImageView bannerClose;

    protected ScrollView scroll;
    protected EditText search;

    protected LinearLayout searches;
    protected LinearLayout searchesList;

    protected LinearLayout companies;
    protected AppCompatImageView companiesLogo1, companiesLogo2, companiesLogo3, companiesLogo4, companiesLogo5, companiesLogo6;
    protected AppCompatButton companiesMore;

    protected LinearLayout candidates;
    protected AppCompatButton candidatesRegister;

    /**
     * Replaced whole by the popular-brands callback, shuffled in place by bindLogos, and indexed
     * by onClickLogo, so all three must see the same list object.
     */
    protected List<Brand> brands = new ArrayList<>();
    /**
     * Starts as an empty Banner so the banner click handlers have an object to read before
     * loadBanner runs; loadBanner replaces it with the remote value.
     */
    private Banner bannerConfig = new Banner();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setTitle("");
        super.setAccess(Enums.Accessibility.Public);
        super.setNavigationItem(R.id.drawer_search);

        instance = this;
        // loadLayout must run before loadData, because loadData's callbacks and loadBanner write
        // to the views found here.
        loadLayout();
        loadData();
        // Runs after loadData, so an intent that asks for register, login or access still gets an
        // activation attempt as well.
        checkActivation();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The app is initialised before the user action is started; onStop ends an Action built by
        // the same getAction, so start and end describe the same view.
        FirebaseApp.initializeApp(this);
        FirebaseUserActions.getInstance(this).start(getAction());
    }

    @Override
    public void onStop()
    {
        FirebaseUserActions.getInstance(this).end(getAction());

        super.onStop();
    }

    /*
        When coming back from somewhere...
    */
    @Override
    protected void onResume()
    {
        super.onResume();

        // Rebinding happens only once the layout exists and the scroll is showing; the first binds
        // come from the network callbacks started in onCreate.
        if ((scroll != null) && (scroll.getVisibility() == View.VISIBLE))
        {
            bindSearches(Singleton.getSearches());
            bindLogos();
        }

        loadPermissions();
    }

    @Override
    public void refresh()
    {
        // When Candidate is logged and goes back
        if (Singleton.getCandidate().exist())
        {
            // A signed-in candidate has no use for this screen, so it is replaced by Vacancies and
            // removed from the back stack.
            startActivity(new Intent(this, Vacancies.class));
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // If not logged, show menu
        if (!Singleton.getCandidate().exist())
        {
            // Only visitors get the login menu; returning false below means no options menu at all
            // for a signed-in candidate.
            getMenuInflater().inflate(R.menu.activity_vacancy_home, menu);

            return super.onCreateOptionsMenu(menu);
        }
        else
            return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_login)
        {
            // Login button on menu
            Tracker.click("CLICK_LOGIN");

            // Login from the menu starts the same verification-code flow that the access dialog
            // uses.
            AuthFlow.requestVerificationCode(this);

            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    private void loadLayout()
    {
        super.setContentView(R.layout.activity_vacancy_home);
        super.showLogo();

        progress = findViewById(R.id.pVacancies_Home_Loading);
        info = findViewById(R.id.wVacancies_Home_Info);

        banner = findViewById(R.id.llVacancies_Home_Banner);
        bannerText = findViewById(R.id.tVacancies_Home_Banner_Text);
        bannerNew = findViewById(R.id.tVacancies_Home_Banner_New);
        bannerClose = findViewById(R.id.iVacancies_Home_Banner_Close);

        scroll = findViewById(R.id.sVacancies_Home_Scroll);
        search = findViewById(R.id.eVacancies_Home_Search);

        searches = findViewById(R.id.llVacancies_Home_Searches);
        searchesList = findViewById(R.id.llVacancies_Home_Searches_List);

        companies = findViewById(R.id.llVacancies_Home_Companies);
        companiesLogo1 = findViewById(R.id.iVacancies_Home_Company_Logo1);
        companiesLogo2 = findViewById(R.id.iVacancies_Home_Company_Logo2);
        companiesLogo3 = findViewById(R.id.iVacancies_Home_Company_Logo3);
        companiesLogo4 = findViewById(R.id.iVacancies_Home_Company_Logo4);
        companiesLogo5 = findViewById(R.id.iVacancies_Home_Company_Logo5);
        companiesLogo6 = findViewById(R.id.iVacancies_Home_Company_Logo6);
        companiesMore = findViewById(R.id.bVacancies_Home_Company_More);

        candidates = findViewById(R.id.llVacancies_Home_Candidates);
        candidatesRegister = findViewById(R.id.bVacancies_Home_Candidates_Register);

        bannerClose.setOnClickListener(this);
        search.setOnClickListener(this);
        companiesLogo1.setOnClickListener(this);
        companiesLogo2.setOnClickListener(this);
        companiesLogo3.setOnClickListener(this);
        companiesLogo4.setOnClickListener(this);
        companiesLogo5.setOnClickListener(this);
        companiesLogo6.setOnClickListener(this);
        candidatesRegister.setOnClickListener(this);
        companiesMore.setOnClickListener(this);
    }

    private void loadData()
    {
        // The intent flags are tested in this order and at most one acts, so an intent with both
        // register and login opens register. The panels below load whatever the flags say.
        if (getIntent().getBooleanExtra("register", false))
        {
            // Go straight to Register screen
            onClickRegister();
        }
        else if (getIntent().getBooleanExtra("login", false))
        {
            // Go straight to Login screen
            onClickLogin();
        }
        else if (getIntent().getBooleanExtra("access", false))
        {
            // Ask the candidate to sign in again
            onAccess();
        }

        // Load searches
        loadSearches();

        // Load companies
        loadLogos();

        // Check if have banner
        loadBanner();

        // Add candidate device
        Devices.update();
    }

    private void loadSearches()
    {
        WSAlerts.GetSearches.Params params = new WSAlerts.GetSearches.Params();
        // Success hands the list straight to bindSearches, which reveals the panel only when the
        // list has entries.
        WSAlerts.GetSearches.getInstance(new IAsyncTaskHelper<AlertSearchList>()
        {
            @Override
            public void onSuccess(AlertSearchList result)
            {
                bindSearches(result);
            }

            @Override
            public void onFailure(Exception e)
            {
                // Ignore any error - Panel of searches not mandatory
                progress.setVisibility(View.GONE);
                // The candidates panel is still shown on failure, so its register button stays
                // reachable even when no search panel appears.
                candidates.setVisibility(View.VISIBLE);
            }
        }).execute(params);
    }

    private void bindSearches(AlertSearchList alerts)
    {
        // Clearing first keeps repeated binds from onResume from stacking duplicate rows; with an
        // empty list the rows are cleared but no visibility changes.
        searchesList.removeAllViews();

        if (!Arrays.isEmpty(alerts.getList().toArray()))
        {
            for (final AlertSearch search : alerts.getList())
            {
                SearchHolder.Holder holder = SearchHolder.create(this);
                holder.setFocusableInTouchMode(true);
                // Each row's click handler captures its own loop variable, so tapping a row opens
                // the list for that exact saved search.
                holder.onBind(search, view -> onClickSearch(search));

                searchesList.addView(holder);
            }

            // Show loaded searches
            progress.setVisibility(View.GONE);
            searches.setVisibility(View.VISIBLE);
            candidates.setVisibility(View.VISIBLE);
        }
    }

    private void onClickSearch(AlertSearch search)
    {
        // A remote A/B flag picks one of two vacancy-list screens, and each branch stores its own
        // filter type and clears its own cached results.
        if (RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate())
        {
            VacancyFilter filter = new VacancyFilter(search.getFind());
            // The filter is copied from the saved search with its distance cleared before it
            // becomes the shared filter.
            filter.setDistance(null);

            Singleton.setFilter(filter);
            Singleton.getVacancies2().clear();

            // Any open list is finished first, so only one instance of that list screen sits on
            // the stack.
            if (com.zaltafen.app.vacancies.List.instance != null)
                com.zaltafen.app.vacancies.List.instance.finish();

            startActivity(new Intent(this, com.zaltafen.app.vacancies.List.class));
        }
        else
        {
            Find find = new Find(search.getFind());
            // This branch writes fixed coordinates into the copied Find rather than clearing a
            // distance as the other branch does.
            find.setLatitude(999.0);
            find.setLongitude(999.0);

            Singleton.setFind(find);
            Singleton.getVacancies().clear();

            if (com.zaltafen.app.vacancy.List.instance != null)
                com.zaltafen.app.vacancy.List.instance.finish();

            startActivity(new Intent(this, com.zaltafen.app.vacancy.List.class));
        }
    }

    private void loadLogos()
    {
        // The request takes no parameters; the callback fills the logo panel and the More button
        // text.
        ApiCompanies.MostPopular.instance().executeAsync(null, new IApiCallback<BrandList>()
        {
            @Override
            public void onSuccess(BrandList response)
            {
                brands = response.getBrands();

                // The total goes through Texts.numberFormat into the button string, so a total of
                // 1234 is shown in that helper's format inside the companies_most_popular_button
                // text.
                companiesMore.setText(Singleton.getContext().getString(R.string.companies_most_popular_button, Texts.numberFormat(response.getTotal())));

                bindLogos();
            }

            @Override
            public void onError(Exception e)
            {
                // Ignore any error - Panel of companies not mandatory
                progress.setVisibility(View.GONE);
                candidates.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shuffles in place on every call, so each resume shows a random six. Six slots are filled, so
     * the list needs at least six brands. With fewer than six nothing is bound.
     */
    private void bindLogos()
    {
        // Example: with ten brands the list is shuffled and positions 0 to 5 become the six logos;
        // with five brands nothing changes, so the panel stays hidden.
        if (brands.size() >= 6)
        {
            Collections.shuffle(brands);

            final int COUNT = 6;
            // A view over the first six of the shuffled list, so position 2 here is the same brand
            // that brands.get(2) returns in onClickLogo.
            List<Brand> companies = brands.subList(0, COUNT);

            Images.create(companies.get(0).getLogo()).onView(companiesLogo1).withPlaceholder(R.drawable.ic_detail_business).withDimen(R.dimen.detail_vacancy_logo_extended_width, R.dimen.detail_vacancy_logo_extended_height, true).show();
            Images.create(companies.get(1).getLogo()).onView(companiesLogo2).withPlaceholder(R.drawable.ic_detail_business).withDimen(R.dimen.detail_vacancy_logo_extended_width, R.dimen.detail_vacancy_logo_extended_height, true).show();
            Images.create(companies.get(2).getLogo()).onView(companiesLogo3).withPlaceholder(R.drawable.ic_detail_business).withDimen(R.dimen.detail_vacancy_logo_extended_width, R.dimen.detail_vacancy_logo_extended_height, true).show();
            Images.create(companies.get(3).getLogo()).onView(companiesLogo4).withPlaceholder(R.drawable.ic_detail_business).withDimen(R.dimen.detail_vacancy_logo_extended_width, R.dimen.detail_vacancy_logo_extended_height, true).show();
            Images.create(companies.get(4).getLogo()).onView(companiesLogo5).withPlaceholder(R.drawable.ic_detail_business).withDimen(R.dimen.detail_vacancy_logo_extended_width, R.dimen.detail_vacancy_logo_extended_height, true).show();
            Images.create(companies.get(5).getLogo()).onView(companiesLogo6).withPlaceholder(R.drawable.ic_detail_business).withDimen(R.dimen.detail_vacancy_logo_extended_width, R.dimen.detail_vacancy_logo_extended_height, true).show();

            // Show loaded logos
            progress.setVisibility(View.GONE);
            // The field is qualified with this because the local companies list shadows it.
            this.companies.setVisibility(View.VISIBLE);
            candidates.setVisibility(View.VISIBLE);
        }
    }

    private void onClickLogo(int index)
    {
        // Index 0 to 5 comes from onClick and maps to the first six brands as ordered by the last
        // bindLogos shuffle.
        Brand brand = brands.get(index);

        // An open Detail screen is finished so only one exists, and the new one gets the brand's
        // company id and name.
        if (Detail.instance != null)
            Detail.instance.finish();

        Intent intent = new Intent(this, Detail.class);
        intent.putExtra("company", new CompanyFull(brand.getIdCompany(), brand.getName()));
        startActivity(intent);
    }

    private void onClickMore()
    {
        // Click on More companies button
        Tracker.click("CLICK_MORE");

        // The More button opens the full companies screen.
        startActivity(new Intent(this, Companies.class));
    }

    /* BANNERS */

    private void loadBanner()
    {
        // Replaces the empty default so later clicks read the current Tag and Url.
        bannerConfig = RemoteConfig.getBanner();
        if (bannerConfig.Enabled)
        {
            // The same key is written by both banner click handlers, which is how dismissing or
            // following the banner suppresses it.
            String tag = "Banner_" + bannerConfig.Tag;

            // The link text is appended after the message and then made clickable with this
            // activity as listener, whose onClick handles the banner text id.
            bannerText.setText(bannerConfig.Text + " " + bannerConfig.Link);
            bannerText.setTextClickable(bannerConfig.Link, R.color.white, this);
            bannerNew.setVisibility(bannerConfig.IsNew ? View.VISIBLE : View.GONE);
            // Shows the banner unless Preferences.exist reports the tag key within 30 days.
            banner.setVisibility(!bannerConfig.Enabled || Preferences.exist(tag, 30, Enums.DateInterval.Day) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Every listener set in loadLayout lands here and is told apart by view id.
        if (view.getId() == R.id.eVacancies_Home_Search)
        {
            startActivity(new Intent(this, Search.class));
        }
        else if (view.getId() == R.id.bVacancies_Home_Company_More)
        {
            onClickMore();
        }
        else if (view.getId() == R.id.tVacancies_Home_Banner_Text)
        {
            // Click on Banner button
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bannerConfig.Url)));

            // Ignores subsequent banner display
            Preferences.save("Banner_" + bannerConfig.Tag, true, true);
            banner.setVisibility(View.GONE);
        }
        else if (view.getId() == R.id.iVacancies_Home_Banner_Close)
        {
            // Click on Banner close button
            Preferences.save("Banner_" + bannerConfig.Tag, true, true);
            banner.setVisibility(View.GONE);
        }
        else if (view.getId() == R.id.bVacancies_Home_Candidates_Register)
        {
            onClickRegister();
        }
        else if (view.getId() == R.id.iVacancies_Home_Company_Logo1)
        {
            onClickLogo(0);
        }
        else if (view.getId() == R.id.iVacancies_Home_Company_Logo2)
        {
            onClickLogo(1);
        }
        else if (view.getId() == R.id.iVacancies_Home_Company_Logo3)
        {
            onClickLogo(2);
        }
        else if (view.getId() == R.id.iVacancies_Home_Company_Logo4)
        {
            onClickLogo(3);
        }
        else if (view.getId() == R.id.iVacancies_Home_Company_Logo5)
        {
            onClickLogo(4);
        }
        else if (view.getId() == R.id.iVacancies_Home_Company_Logo6)
        {
            onClickLogo(5);
        }
    }

    public Action getAction()
    {
        // Builds a fresh Action on each call; onStart and onStop each call this for matching start
        // and end events.
        return Actions.newView("Vagas de Emprego", "android-app://com.zaltafen.phone/vagas-app/empregos/");
    }

    /* FLOWS */

    public void checkActivation()
    {
        // If not logged in, try to activate using the URL Params
        if (!Singleton.getCandidate().exist())
        {
            // Activation only runs for a visitor whose intent carries activate=true.
            boolean activate = getIntent().getBooleanExtra("activate", false);
            if (!Config.APP_ACTIVATE && activate)
            {
                // A missing iduser extra becomes 0 and is still sent.
                int user = getIntent().getIntExtra("iduser", 0);

                WSCandidates.Activate.Params params = new WSCandidates.Activate.Params(user);
                WSCandidates.Activate.getInstance(this).execute(params);

                // Config.APP_ACTIVATE is read and set through the class, so after one attempt
                // later Home screens skip activation.
                Config.APP_ACTIVATE = true;
            }
        }
    }

    @Override
    public void onSuccess(com.zaltafen.entities.Error activate)
    {
        // Candidate account activated ?
        if (activate.getId() == 561)
        {
            // Reached only for the single result id tested above; the shared context is set to
            // this activity before the dialog is built and shown.
            Singleton.setContext(this);

            Dialogs.Dialog dialog = new Dialogs.Dialog(R.string.vacancies_dialog_validate_title, R.string.vacancies_dialog_validate_success);
            dialog.setAccept(R.string.vacancies_dialog_validate_button);
            dialog.setDismiss(true);
            dialog.show();
        }
        else
        {
            // Any other result id shows the server's own description.
            Snackbar.make(layout, activate.getDescription(), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Exception e)
    {
        // Network or parsing failure of the activation shows a generic error.
        Snackbar.make(layout, R.string.error_msg, Snackbar.LENGTH_SHORT).show();
    }

    /* DIALOGS */

    public void onAccess()
    {
        // The accept action logs the event and restarts the verification-code flow through the
        // static instance.
        Dialogs.Dialog dialog = new Dialogs.Dialog(R.string.vacancies_home_dialog_title, R.string.vacancies_home_dialog_description, true);
        dialog.setAccept(R.string.vacancies_home_dialog_accept, () -> {

            Tracker.event("EVENT_REFRESH_TOKEN");

            AuthFlow.requestVerificationCode(instance);
        });
        dialog.show();
    }
}
