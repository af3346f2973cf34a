/*
 * Shows a paged, swipe-to-refresh list of vacancies similar to the one passed in the launching
 * intent, and lets the candidate apply to any of them from the list. onCreate builds the views and
 * sends the first page request. onSuccess and onError receive each page, and whether the swipe
 * spinner is active decides if a page replaces the list or is added to it. The filter's page
 * number is shared by onRefresh, onScroll and onError. Apply actions go through Vacancy.match with
 * this activity as the IMatch callback, and the "ActionMatch" preference marks an apply still
 * pending, which onResume repeats.
 */
package com.zaltafen.app.vacancies;

import android.annotation.SuppressLint;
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
import com.zaltafen.app.adapters.Adapter;
import com.zaltafen.app.adapters.VacancyListAdapter;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.utilities.AuthFlow;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.vacancy.Killers;
import com.zaltafen.app.vacancy.Search;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.enumerators.Constants;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.interfaces.IMatch;
import com.zaltafen.models.vacancy.VacancyDetail;
import com.zaltafen.models.vacancy.VacancyFilter;
import com.zaltafen.models.vacancy.VacancyList;
import com.zaltafen.models.vacancy.VacancyListItem;
import com.zaltafen.network.ApiVacancies;
import com.zaltafen.network.IApiCallback;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.Notifications;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Publicity;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSCandidates;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NotifyDataSetChanged")
public class Similars extends ActivityToolbar implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, IMatch, Adapter.PublicityListener, Dialogs.OnCancelListener, IApiCallback<VacancyList>, VacancyListAdapter.ItemListener {

    private RelativeLayout content;
    protected Info info;

    protected SwipeRefreshLayout swipe;
    private RecyclerView recycler;
    private LinearLayoutManager manager;
    protected ProgressBar progress;

    protected VacancyListAdapter adapter;

    /**
     * The vacancy of the last apply action. onResume, onKillers and onSuccess read it, so it stays
     * null until the first apply.
     */
    protected Vacancy vacancy;
    /**
     * Request filter built in loadData. onRefresh, onScroll and onError move its page number, and
     * onItemClick hands it to Detail through Singleton.
     */
    private VacancyFilter filter = new VacancyFilter();
    /**
     * Loaded items, shared with the adapter and registered with Singleton in loadData.
     */
    protected VacancyList vacancies = new VacancyList();
    private Publicity publicity = new Publicity();
    /**
     * Set in onCreate so Detail can reach this screen's adapter when it loads more pages.
     */
    public static Similars instance;

    @Override
    protected void onCreate(Bundle bundle){

        super.onCreate(bundle);
        super.setTitle(R.string.vacancies_similars_title);

        Similars.instance = this;

        this.loadLayout();
        this.loadData();

    }

    @Override
    public void onResume(){

        super.onResume();

        // The unregistered, deactivated, killers and incomplete outcomes open another screen and
        // leave the flag in place, so coming back here repeats the same apply.
        if(Preferences.exist("ActionMatch")&&this.vacancy!=null){
            new Vacancy(this.vacancy).match(this);
        }

        this.publicity.resume();
        // Redraws the rows and restores the scroll position through the adapter each time the
        // screen comes back.
        this.adapter.notifyDataChanged();
        this.adapter.scrollToPosition();

    }

    @Override
    protected void onPause(){

        publicity.pause();

        super.onPause();

    }

    @Override
    protected void onDestroy(){

        // Drops any pending apply flag when the screen goes away, so it cannot be repeated later.
        Preferences.remove("ActionMatch");
        this.publicity.destroy();

        super.onDestroy();

    }

    protected void loadLayout(){

        this.setContentView(R.layout.activity_vacancy_similars);

        this.content = findViewById(R.id.rlVacancies_Similars_Content);
        this.info = findViewById(R.id.cVacancies_Similars_Info);
        this.swipe = findViewById(R.id.sVacancies_Similars_Swipe);
        this.recycler = findViewById(R.id.rVacancies_Similars_Recycler);
        this.progress = findViewById(R.id.pVacancies_Similars_Progress);

        this.manager = new LinearLayoutManager(this);
        this.recycler.setLayoutManager(this.manager);

        this.adapter = new VacancyListAdapter(this.recycler, this.vacancies, this, this, true, true);
        this.recycler.setAdapter(this.adapter);

        this.swipe.setOnRefreshListener(this);

        this.info.setOnClickListener(this);

    }

    protected void loadData(){

        // Empties the shared list before registering it, so each creation of the screen starts
        // with no items.
        this.vacancies.clear();

        Singleton.setVacancies2(this.vacancies);

        // The intent must carry a VacancyDetail under "vacancy". Its job and getIdLocation2 value
        // seed the filter for the first page request.
        VacancyDetail vacancy = (VacancyDetail) this.getIntent().getSerializableExtra("vacancy");

        this.filter = new VacancyFilter(vacancy.getJob(), vacancy.getIdLocation2());

        ApiVacancies.List.instance().executeAsync(this.filter, this);

    }

    @Override
    public void onRefresh(){

        Tracker.click("CLICK_REFRESH");

        // Resets the ad state and goes back to page one. onSuccess sees the active spinner and
        // replaces the list instead of appending.
        this.publicity.clear();

        this.filter.setPageNumber(1);

        ApiVacancies.List.instance().executeAsync(this.filter, this);

    }

    @Override
    public void onSuccess(VacancyList vacancies){

        this.progress.setVisibility(View.GONE);

        // A non-empty page hides the info panel. An empty page shows it when nothing is loaded or
        // when it answers a refresh, which clears the items; an empty later page keeps them.
        if(vacancies.getData().size()>0){

            this.info.setVisibility(View.GONE);

            // Clearing here sends the refreshed page into the insert branch below, which also
            // stops the spinner. For example, with 20 rows shown, a refresh empties the list, the
            // size becomes 0, and the new page is inserted.
            if(this.swipe.isRefreshing()){
                Tracker.send(Config.APP_ACTIVITY_NAME);
                this.vacancies.clear();
            }

            // An empty list means a first load or a refresh. The page is inserted, the subtitle is
            // set from the list's search text, and the swipe container is shown. Otherwise the
            // page is merged in through update.
            if(this.vacancies.getData().size()==0){

                this.vacancies.insert(vacancies);
                this.adapter.notifyDataChanged();

                this.setTitle(R.string.vacancies_similars_title, this.getString(R.string.vacancies_similars_subtitle, this.vacancies.getSearch()));

                this.swipe.setVisibility(View.VISIBLE);
                this.swipe.setRefreshing(false);

            } else {

                this.vacancies.update(vacancies);
                this.adapter.notifyDataChanged();

                Tracker.send(Config.APP_ACTIVITY_NAME);

            }

            // The home office mark is only set while no loaded item carries it yet. In that case
            // the first item of this page with block type 2 receives it.
            if(!this.vacancies.getData().stream().anyMatch(li -> li.isHomeOffice())) {

                // Block type 2 marks the home office vacancies
                VacancyListItem homeOffice = vacancies.getData().stream().filter(v -> v.getIdBlockVacancyType().shortValue() == 2).findFirst().orElse(new VacancyListItem());

                // The empty placeholder from orElse fails exist, so a page without such an item
                // marks nothing.
                if (homeOffice.exist()) {
                    homeOffice.setHomeOffice(true);
                }

            }

        } else if(this.swipe.isRefreshing()||this.vacancies.getData().size()==0){

            if(this.swipe.isRefreshing()){
                this.vacancies.clear();
                this.adapter.notifyDataChanged();
                this.swipe.setRefreshing(false);
            }

            this.info.setVisibility(View.VISIBLE);

            this.content.setBackgroundColor(ContextCompat.getColor(this, R.color.backgroundColor));

        }

    }

    @Override
    public void onError(Exception ex){

        // A failed next page lowers the page number again so the same page is asked for next time.
        if(!this.swipe.isRefreshing()&&this.vacancies.getData().size()>0){
            this.filter.setPageNumber(this.filter.getPageNumber()-1);
        }

        this.swipe.setRefreshing(false);

        // With nothing loaded, the list is hidden and the info panel shown. With items already on
        // screen, a short snackbar reports the error and the rows stay.
        if(this.vacancies.getData().size()==0){

            this.swipe.setVisibility(View.GONE);

            this.info.setVisibility(View.VISIBLE);

            this.content.setBackgroundColor(ContextCompat.getColor(this, R.color.backgroundColor));

        } else {

            Snackbar.make(this.layout, this.getString(R.string.msg_error_desc), Snackbar.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onItemClick(Object item){

        Tracker.click("CLICK_ROW");

        VacancyListItem vacancy = (VacancyListItem) item;

        // Records the tapped row as the list position before Detail opens.
        this.vacancies.setPosition(vacancy);

        Singleton.setFilter(this.filter);

        // Finishes any earlier List and Detail screens, so the new Detail does not stack on top of
        // them.
        if(List.instance!=null){
            List.instance.finish();
        }

        if(Detail.instance!=null){
            Detail.instance.finish();
        }

        Intent intent = new Intent(this, Detail.class);
        // Detail uses this parent code to choose its event label and to notify this screen's
        // adapter when it loads new pages.
        intent.putExtra("parent", Detail.ActivityParent.SIMILARS);
        startActivity(intent);

    }

    @Override
    public void onClick(View view){

        if(view.getId()==R.id.cVacancies_Similars_Info){

            Tracker.click("CLICK_INFO");

            Intent intent = new Intent(this, Search.class);
            startActivity(intent);
        }

    }

    @Override
    public void onScroll(){

        // Infinite scroll asks for the next page. The page number is raised before the call, and
        // onError lowers it again on failure.
        this.filter.setPageNumber(this.filter.getPageNumber()+1);
        ApiVacancies.List.instance().executeAsync(this.filter, this);

    }

    @Override
    public void onMatchClick(VacancyListItem vacancy){

        Tracker.click("CLICK_ACTION");

        // A tap on the apply button and a row swipe both end in the same apply path.
        this.onMatch(vacancy);

    }

    @Override
    public void onSwipe(VacancyListItem vacancy){

        Tracker.click("CLICK_SWIPE");

        this.onMatch(vacancy);

    }

    /**
     * Stores the vacancy id under "ActionMatch" before matching and refreshes the device info in
     * Config. It then starts the match, and this activity receives one of the IMatch outcomes.
     */
    private void onMatch(VacancyListItem vacancy){

        this.vacancy = new Vacancy(vacancy);

        Preferences.save("ActionMatch", this.vacancy.getIdVacancy());

        Config.APP_DEVICE_INFO = Systems.getDeviceInfo();

        this.vacancy.match(this);

    }

    @Override
    public void onUnregistered(){

        AuthFlow.requestVerificationCode(this);

    }

    @Override
    public void onDeactivated(){

        Intent intent = new Intent(this, Visibility.class);
        intent.putExtra("activate", true);
        startActivity(intent);

    }

    @Override
    public void onUnValidated(){

        // Each outcome that settles the apply removes the pending flag: this one, onMatch,
        // onSuccess and onError.
        Preferences.remove("ActionMatch");

        // Cancel on this dialog calls onCancel below, which sends the validation request.
        new Dialogs.Dialog(R.string.match_dialog_validate_title, R.string.match_dialog_unvalidated_text)
            .setAccept(R.string.match_dialog_unvalidated_accept)
            .setCancel(R.string.match_dialog_unvalidated_cancel, this)
            .setDismiss(true).show();

    }

    @Override
    public void onMatch(String message){

        Preferences.remove("ActionMatch");

        Snackbar snackbar = Snackbar.make(this.layout, message, Snackbar.LENGTH_LONG);
        TextView text = snackbar.getView().findViewById(R.id.snackbar_text);
        text.setMaxLines(5);
        snackbar.show();

    }

    @Override
    public void onKillers(){

        Intent intent = new Intent(this, Killers.class);
        intent.putExtra("vacancy", this.vacancy);
        intent.putExtra("parent", Detail.ActivityParent.SIMILARS);
        this.startActivity(intent);

    }

    @Override
    public void onIncomplete(){

        // An open Edit screen is finished first, so a fresh one replaces it.
        if(Edit.instance!=null){
            Edit.instance.finish();
        }

        Intent intent = new Intent(this, Edit.class);
        this.startActivity(intent);

    }

    @Override
    public void onSuccess(){

        Tracker.send(Config.APP_ACTIVITY_NAME + "_Match");

        Map<String, String> items = new HashMap<>();
        items.put("IdVacancy", Long.toString(this.vacancy.getIdVacancy()));
        items.put("IdCompany", Long.toString(this.vacancy.getIdCompany()));
        items.put("LastClick", Enums.LastClick.ListOffers.toString());
        Tracker.event("EVENT_MATCHED", items);

        Preferences.remove("ActionMatch");

        // Records the applied vacancy on the candidate held by Singleton.
        Singleton.getCandidate().insertVacancy(this.vacancy.getIdVacancy());

        Snackbar.make(this.layout, R.string.vacancies_similars_action_result, Snackbar.LENGTH_LONG).show();

        Notifications.playSound();

        // A rate dialog is shown only when requestCreateAlert returns false.
        if(!this.requestCreateAlert(this.getLayout(), this.vacancy))
            new Dialogs.Rate().show();

    }

    @Override
    public void onError(String message){

        Preferences.remove("ActionMatch");

        Snackbar snackbar = Snackbar.make(this.layout, message, Snackbar.LENGTH_INDEFINITE);
        // The empty action gives the indefinite snackbar a button. Snackbar dismisses itself when
        // that action is tapped.
        snackbar.setAction(R.string.understood, view -> {});
        TextView text = snackbar.getView().findViewById(R.id.snackbar_text);
        text.setMaxLines(5);
        snackbar.show();

    }

    @Override
    public void onCancel(){

        // Sends a validation request while showing the sending text. A true result shows the
        // success message. A false result or a failure shows the error message.
        WSCandidates.Validate.getInstance(this.getString(R.string.sending), new IAsyncTaskHelper<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {

                int id = result ? R.string.match_dialog_unvalidated_success : R.string.error_msg;
                Snackbar.make(layout, id, Snackbar.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(Exception exception) {

                Snackbar.make(layout, R.string.error_msg, Snackbar.LENGTH_SHORT).show();

            }

        }).execute();
    }

    @Override
    public String[] getGAds(){

        return Constants.Publicity.SIMILARS_GOOGLE_ADS;

    }

    @Override
    public AdSize[] getGSizes(){

        return Constants.Publicity.SIMILARS_GOOGLE_SIZES;

    }

    @Override
    public Integer[] getPAds(){

        // This screen has no promo or SelleRio ad slots; Google ads only.
        return null;

    }

    @Override
    public String[] getAAds(){

        return null;

    }

    @Override
    public Integer[] getPositions(){

        // Google ad units and sizes from the SIMILARS constants are placed at these list
        // positions.
        return Constants.Publicity.SIMILARS_POSITIONS;

    }

    public VacancyListAdapter getAdapter(){

        return this.adapter;

    }

    @Override
    public Publicity getPublicity(){

        return this.publicity;

    }

}
