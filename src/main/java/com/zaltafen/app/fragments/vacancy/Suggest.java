/*
 * Shows a paged list of suggested vacancies, and lets the user match with a vacancy from the list
 * or swipe it. Candidates get their own list from WSCandidates.ListVacancies; everyone else gets
 * WSVacancies.List, centered on the device location when one is known. onCreateView wires the
 * views and adapter, then either loads data at once or first fetches a lite candidate profile.
 * Pages return through onSuccess or onFailure, and onScroll requests the next page with the shared
 * find. A match stores the vacancy id under "ActionMatch" before calling Vacancy.match with this
 * fragment as the IMatch callback, so onResume can retry an unfinished match.
 */
package com.zaltafen.app.fragments.vacancy;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.Edit;
import com.zaltafen.app.R;
import com.zaltafen.app.Vacancies;
import com.zaltafen.app.Visibility;
import com.zaltafen.app.adapters.VacancySuggestAdapter;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.utilities.AuthFlow;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.vacancy.Killers;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.entities.Vacancies.VacancyList;
import com.zaltafen.enumerators.Constants;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.interfaces.IMatch;
import com.zaltafen.models.candidate.CandidateLite;
import com.zaltafen.network.ApiCandidates;
import com.zaltafen.network.IApiCallback;
import com.zaltafen.objects.Banner;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.Images;
import com.zaltafen.utilities.Notifications;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Publicity;
import com.zaltafen.utilities.RemoteConfig;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSCandidates;
import com.zaltafen.wswrappers.WSVacancies;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Suggest extends FragmentBase implements
        IAsyncTaskHelper<VacancyList>, SwipeRefreshLayout.OnRefreshListener, VacancySuggestAdapter.ItemListener,
        AdapterBase.PublicityListener, IMatch, Dialogs.OnCancelListener, View.OnClickListener {

    /**
     * Static reference to the hosting activity, set in onCreateView; most callbacks use it without
     * a null check, so they rely on the view having been created first.
     */
    public static com.zaltafen.app.Vacancies parent;

    private VacancyList vacancies = new VacancyList();
    private VacancySuggestAdapter adapter;

    private RecyclerView recycler;
    private LinearLayoutManager manager;

    private Info info;
    private LinearLayout banner;
    private TextView bannerText;
    private TextView bannerNew;
    private AppCompatImageView bannerClose;

    private ProgressBar progress;
    private SwipeRefreshLayout swipe;

    /**
     * Static handle to the most recently created instance, overwritten each time a view is
     * created.
     */
    public static Suggest instance;

    /**
     * Search parameters of the current list; loadData replaces them, onScroll advances their page
     * number, and onItemClick hands them to Singleton.
     */
    private Find find = new Find();
    /**
     * Vacancy of the latest match attempt; onResume retries it, and onKillers and onSuccess read
     * it.
     */
    private Vacancy vacancy;
    /**
     * Count of the candidate's matched vacancies at the last load; onResume reloads when the live
     * count is higher, e.g. 3 stored and 4 now.
     */
    private int matches;

    private Publicity publicity = new Publicity();
    private Banner bannerConfig = new Banner();

    /* Android */

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Sets the baseline for the match-count check in onResume.
        matches = Singleton.getCandidate().getVacancies().size();
        publicity = new Publicity();
    }

    @Override
    public void onResume() {
        super.onResume();
        parent.invalidateOptionsMenu();
        publicity.resume();
        // A match whose id is still saved is retried. onUnValidated, onMatch(String), onSuccess
        // and onError remove the key; the other outcomes keep it, so the attempt repeats on the
        // next resume.
        if (vacancy != null && Preferences.exist("ActionMatch")) vacancy.match(this);
        loadDialogs();
        // If more vacancies were matched elsewhere since the last load, the list reloads.
        // Otherwise the adapter only redraws and restores its scroll position.
        if (adapter != null && matches < Singleton.getCandidate().getVacancies().size()) refresh();
        else if (adapter != null) {
            adapter.notifyDataChanged();
            adapter.scrollToPosition();
        }
    }

    @Override
    public void onPause() {
        publicity.pause();
        super.onPause(); 
    }

    @Override
    public void onDestroy() {
        publicity.destroy();
        super.onDestroy();
    }

    /* Methods */

    @Override
    public String getFragmentName() {
        return "Vacancy_" + Systems.getFragmentName(this);
    }

    @Override
    public String getText() {
        // The title falls back in order: the candidate title, then the nearest title if location
        // is enabled and a position is known, then the latest title.
        String title = Singleton.getContext().getString(R.string.vacancies_suggest_lastest);
        if (Singleton.getCandidate().exist()) title = Singleton.getContext().getString(R.string.vacancies_suggest_title);
        else if (Singleton.getLocations().isEnabled() && Singleton.getLocations().get() != null) {
            title = Singleton.getContext().getString(R.string.vacancies_suggest_nearest);
        }
        return title;
    }

    /* Events */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_vacancy_suggest, menu);
        final Candidate candidate = Singleton.getCandidate();
        // Loads the account icon asynchronously, cropping the candidate photo to a circle. The
        // border is 4 for premium candidates and 0 otherwise. Without a bitmap, the icon is a
        // placeholder chosen by sex. The menu.size() checks keep getItem(0) from running on an
        // empty menu.
        Images.create(candidate.getPhoto()).withDimen(R.dimen.photo_candidate_bar_width)
                .withShape(Images.Image.Shape.Circle, candidate.isPremium() ? 4 : 0, R.color.colorAccent).show(bitmap -> {
                    if (bitmap != null && menu.size() > 0) {
                        BitmapDrawable icon = new BitmapDrawable(Singleton.getContext().getResources(), bitmap);
                        menu.getItem(0).setIcon(icon);
                    } else if (menu.size() > 0) {
                        int idIcon = candidate.getIdSex() == Enums.Sex.Man.Id() ? R.drawable.ic_toolbar_man :
                                candidate.getIdSex() == Enums.Sex.Woman.Id() ? R.drawable.ic_toolbar_woman :
                                        R.drawable.ic_toolbar_person;
                        menu.getItem(0).setIcon(idIcon);
                    }
                    // The superclass call runs inside the image callback, after the icon is set,
                    // not when this method returns.
                    super.onCreateOptionsMenu(menu, inflater);
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_vacancy_suggest, container, false);

        parent = (com.zaltafen.app.Vacancies) getActivity();
        // The list is replaced before the adapter is built, so the adapter gets this same object
        // and later changes show through notifyDataChanged.
        vacancies = new VacancyList();
        instance = this;

        info = view.findViewById(R.id.wVacancies_Suggest_Info);
        banner = view.findViewById(R.id.llVacancies_Suggest_Banner);
        bannerText = view.findViewById(R.id.tVacancies_Suggest_Banner_Text);
        bannerNew = view.findViewById(R.id.tVacancies_Suggest_Banner_New);
        bannerClose = view.findViewById(R.id.iVacancies_Suggest_Banner_Close);
        swipe = view.findViewById(R.id.sVacancies_Suggest_Vacancies);
        recycler = view.findViewById(R.id.rVacancies_Suggest_Vacancies);
        progress = view.findViewById(R.id.pVacancies_Suggest_Loading);

        manager = new LinearLayoutManager(parent);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        recycler.setItemAnimator(null);

        adapter = new VacancySuggestAdapter(recycler, vacancies, this, this,
                false, true, true);
        recycler.setAdapter(adapter);

        swipe.setOnRefreshListener(this);
        bannerClose.setOnClickListener(this);

        // Data loads only once a lite candidate exists; otherwise loadCandidate fetches one and
        // calls loadData on success.
        if (Singleton.getCandidateLite().exist()) {
            loadData();
        } else {
            loadCandidate();
        }

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_account) {
            parent.openDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /* Data */

    private void loadData() {
        // Candidates get their personal list with an empty Find. Others get the general list, with
        // coordinates only when location is enabled and known. Both requests report back to this
        // fragment's onSuccess and onFailure.
        if (Singleton.getCandidate().exist()) {
            find = new Find();
            WSCandidates.ListVacancies.Params params = new WSCandidates.ListVacancies.Params(find);
            WSCandidates.ListVacancies.getInstance(this).execute(params);
        } else {
            find = Singleton.getLocations().isEnabled() && Singleton.getLocations().get() != null ?
                    new Find(Double.valueOf(Singleton.getLocations().get().getLatitude()),
                            Double.valueOf(Singleton.getLocations().get().getLongitude())) : new Find();
            WSVacancies.List.Params params = new WSVacancies.List.Params(find);
            WSVacancies.List.getInstance(this).execute(params);
        }
    }

    private void loadCandidate() {
        ApiCandidates.Lite.instance().executeAsync(null, new IApiCallback<CandidateLite>() {
            @Override
            public void onSuccess(CandidateLite response) {
                // A missing or non-existent profile forces logout. In onError only an IOException
                // whose message mentions "oauth" does; other errors show the error placeholder.
                if (response != null && response.exist()) {
                    Singleton.setCandidateLite(response);
                    loadData();
                } else {
                    parent.logoutAndQuit(true);
                }
            }
            @Override
            public void onError(Exception ex) {
                if (ex instanceof IOException && ex.getMessage() != null && ex.getMessage().toLowerCase().contains("oauth")) {
                    parent.logoutAndQuit(true);
                } else {
                    // The spinner is hidden here because onFailure does not hide it.
                    progress.setVisibility(View.GONE);
                    Suggest.this.onFailure(ex);
                }
            }
        });
    }

    @Override
    public void refresh() {
        // Does nothing until onCreateView has set parent and progress. It resets the match
        // baseline, drops rows and ads, shows the spinner and reloads from the first page.
        if (parent != null && progress != null) {
            matches = Singleton.getCandidate().getVacancies().size();
            vacancies.clear();
            publicity.clear();
            progress.setVisibility(View.VISIBLE);
            adapter.notifyDataChanged();
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        Tracker.click("CLICK_REFRESH");
        this.matches = Singleton.getCandidate().getVacancies().size();
        this.publicity.clear();
        loadData();
    }

    @Override
    public void onSuccess(VacancyList data) {
        // For a non-empty page, a pull-to-refresh first drops the old rows. An empty list (first
        // page or just cleared) takes the page by insert, stops the swipe and loads the banner. A
        // later page from onScroll is merged with update.
        progress.setVisibility(View.GONE);
        // An empty page shows the info placeholder when nothing is listed. On a swipe refresh it
        // also clears the old rows and stops the swipe spinner.
        if (data.getList().size() > 0) {
            info.setVisibility(View.GONE);
            if (swipe.isRefreshing()) {
                Tracker.send(getFragmentName());
                this.vacancies.clear();
                adapter.notifyDataChanged();
            }
            if (vacancies.count() == 0) {
                this.vacancies.insert(data);
                adapter.notifyDataChanged();
                this.swipe.setVisibility(View.VISIBLE);
                this.swipe.setRefreshing(false);
                loadBanner();
            } else {
                this.vacancies.update(data);
                adapter.notifyDataChanged();
                Tracker.send(getFragmentName());
            }
        } else {
            if (swipe.isRefreshing()) {
                this.vacancies.clear();
                adapter.notifyDataChanged();
                this.swipe.setRefreshing(false);
            }
            if (vacancies.count() == 0) info.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(Exception ex) {
        // With nothing listed, the error shows the info placeholder; with rows already visible, a
        // short snackbar keeps them on screen.
        if (vacancies.count() == 0) {
            info.setVisibility(View.VISIBLE);
        } else {
            Snackbar.make(parent.getLayout(), getString(R.string.msg_error_desc),
                    Snackbar.LENGTH_SHORT).show();
        }
        swipe.setRefreshing(false);
    }

    @Override
    public void onItemClick(Object item) {
        Tracker.click("CLICK_ROW");
        Vacancy vacancy = (Vacancy)item;
        // Stores the whole list with the chosen index, plus the current find, in Singleton before
        // opening the detail screen with 2 under "parent".
        this.vacancies.setIndex(vacancy.getIndex());
        Singleton.setVacancies(this.vacancies);
        Singleton.setFind(this.find);
        Intent intent = new Intent(parent, com.zaltafen.app.vacancy.Detail.class);
        intent.putExtra("parent", 2);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tVacancies_Suggest_Banner_Text) {
            // Both the link and the close icon store "Banner_<Tag>", which loadBanner checks to
            // hide this banner for 30 days; the link also opens the banner URL.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bannerConfig.Url)));
            Preferences.save("Banner_" + bannerConfig.Tag, true, true);
            banner.setVisibility(View.GONE);
        } else if (view.getId() == R.id.iVacancies_Suggest_Banner_Close) {
            Preferences.save("Banner_" + bannerConfig.Tag, true, true);
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScroll() {
        // Requests the page after the list's current one, e.g. page 2 after page 1, through the
        // same endpoint loadData picked and with find's coordinates kept.
        this.find.setPageNumber(vacancies.getPageNumber() + 1);
        if (Singleton.getCandidate().exist()) {
            WSCandidates.ListVacancies.Params params = new WSCandidates.ListVacancies.Params(find);
            WSCandidates.ListVacancies.getInstance(this).execute(params);
        } else {
            WSVacancies.List.Params params = new WSVacancies.List.Params(find);
            WSVacancies.List.getInstance(this).execute(params);
        }
    }

    @Override
    public void onMatchClick(Vacancy vacancy) {
        Tracker.click("CLICK_ACTION");
        onMatch(vacancy);
    }
    @Override
    public void onSwipe(Vacancy vacancy) {
        Tracker.click("CLICK_SWIPE");
        onMatch(vacancy);
    }
    @Override
    public void onFooterClick(View view) {
        Tracker.click("CLICK_FLOATING");
        // Resets the shared search criteria before opening the search screen.
        Singleton.getFind().reset();
        startActivity(new Intent(getContext(), com.zaltafen.app.vacancy.Search.class));
    }

    private void onMatch(Vacancy vacancy) {
        this.vacancy = vacancy;
        // The id is saved before matching so that onResume can retry an attempt that has not
        // finished. Device info is refreshed into Config for the request.
        Preferences.save("ActionMatch", vacancy.getIdVacancy());
        Config.APP_DEVICE_INFO = Systems.getDeviceInfo();
        this.vacancy.match(this);
    }

    @Override
    public void onUnregistered() {
        AuthFlow.requestVerificationCode(parent);
    }

    @Override
    public void onDeactivated() {
        Intent intent = new Intent(parent, Visibility.class);
        intent.putExtra("activate", true);
        startActivity(intent);
    }

    @Override
    public void onUnValidated() {
        // The dialog's cancel button routes to onCancel, which asks the server to send a
        // validation request.
        Preferences.remove("ActionMatch");
        new Dialogs.Dialog(R.string.match_dialog_validate_title, R.string.match_dialog_unvalidated_text)
                .setAccept(R.string.match_dialog_unvalidated_accept).setCancel(R.string.match_dialog_unvalidated_cancel, this)
                .setDismiss(true)
                .show();
    }

    @Override
    public void onMatch(String message) {
        Preferences.remove("ActionMatch");
        Snackbar snack = Snackbar.make(parent.getLayout(), message, Snackbar.LENGTH_LONG);
        // Allows up to five lines so long server messages are not cut off.
        android.widget.TextView textView = snack.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(5);
        snack.show();
    }

    @Override
    public void onKillers() {
        Intent intent = new Intent(parent, Killers.class);
        intent.putExtra("vacancy", vacancy);
        intent.putExtra("parent", 2);
        startActivity(intent);
    }

    @Override
    public void onIncomplete() {
        if (Edit.instance != null) Edit.instance.finish();
        startActivity(new Intent(parent, Edit.class));
    }

    /**
     * Logs the match with the vacancy and company ids, clears the pending key and adds the id to
     * the candidate. That raises the match count, and refresh below resets the baseline and
     * reloads the list.
     */
    @Override
    public void onSuccess() {
        Tracker.send(Config.APP_ACTIVITY_NAME + "_Match");
        Map<String,String> map = new HashMap<>();
        map.put("IdVacancy", Long.toString(vacancy.getIdVacancy()));
        map.put("IdCompany", Long.toString(vacancy.getIdCompany()));
        map.put("LastClick", Enums.LastClick.CandidateHome.toString());
        Tracker.event("EVENT_MATCHED", map);

        Preferences.remove("ActionMatch");
        Singleton.getCandidate().insertVacancy(vacancy.getIdVacancy());
        Snackbar.make(parent.getLayout(), R.string.vacancies_suggest_matched, Snackbar.LENGTH_LONG).show();
        Notifications.playSound();

        // The rate dialog appears only when requestCreateAlert returns false.
        boolean alert = parent.requestCreateAlert(parent.getLayout(), vacancy);
        if (!alert) { // Show rate dialog
            new Dialogs.Rate().setPage(getFragmentName()).show();
        }
        this.refresh();
    }

    @Override
    public void onError(String message) {
        Preferences.remove("ActionMatch");
        Snackbar snack = Snackbar.make(parent.getLayout(), message, Snackbar.LENGTH_LONG);
        // The empty action adds a button that only dismisses the snackbar.
        snack.setAction(R.string.understood, view -> { });
        android.widget.TextView textView = snack.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(5);
        snack.show();
    }

    @Override
    public void onCancel() {
        WSCandidates.Validate.getInstance(getString(R.string.sending), new IAsyncTaskHelper<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // A true result shows the success message; false or a failure shows the generic
                // error.
                int idMessage = (data ? R.string.match_dialog_unvalidated_success : R.string.error_msg);
                Snackbar.make(parent.getLayout(), idMessage, Snackbar.LENGTH_SHORT).show();
            }
            @Override
            public void onFailure(Exception ex) {
                Snackbar.make(parent.getLayout(), R.string.error_msg, Snackbar.LENGTH_SHORT).show();
            }
        }).execute();
    }

    /* Dialogs */

    private void loadDialogs() {
        // Skipped while a match is pending. Validated candidates who have not seen the welcome
        // dialog get it first; otherwise the suggested screen opens once. Accepting the welcome
        // dialog calls this again, so the suggested screen can follow.
        if (!Preferences.exist("ActionMatch")) {
            if (Singleton.getCandidate().exist() && Singleton.getCandidate().isValidated() && !Preferences.exist("Wellcome")) {
                loadWellcomeDialog();
            } else if (!Preferences.exist("Suggested")) {
                loadSuggestedDialog();
            }
        }
    }
    private void loadSuggestedDialog() {
        startActivity(new Intent(parent, com.zaltafen.app.vacancy.Suggest.class));
        // Saving the flag right after starting the screen keeps it from opening again.
        Preferences.save("Suggested", true);
    }
    private void loadWellcomeDialog() {
        // Title, image, text and button change with the candidate's sex and whether the profile is
        // incomplete; an incomplete profile's accept button opens Edit.
        String title = getString(Singleton.getCandidate().getIdSex() == Enums.Sex.Woman.Id() ? R.string.wellcome_dialog_title_woman : R.string.wellcome_dialog_title_man, Singleton.getCandidate().getName());
        String text = getString(Singleton.getCandidate().isIncomplete() ? R.string.wellcome_dialog_noregistred_text : R.string.wellcome_dialog_text);
        int button = Singleton.getCandidate().isIncomplete() ? R.string.wellcome_dialog_noregistred_accept_button : R.string.wellcome_dialog_accept_button;
        int image = Singleton.getCandidate().getIdSex() == Enums.Sex.Woman.Id() ? R.drawable.bg_wellcome_woman : R.drawable.bg_wellcome_man;
        Dialogs.Dialog dialog = new Dialogs.Dialog(title, text);
        dialog.withImage(image);
        dialog.setAccept(button, new Dialogs.OnAcceptListener() {
            @Override
            public void onAccept() {
                if (Singleton.getCandidate().isIncomplete()) {
                    Intent intent = new Intent(parent, Edit.class);
                    startActivity(intent);
                } else {
                    loadDialogs();
                }
            }
        });
        boolean shown = dialog.show();
        // The flag is saved only when show() reports success, so a dialog that could not appear is
        // offered again on the next resume.
        if (shown) Preferences.save("Wellcome", true);
    }

    /* Promo */

    private void loadBanner() {
        // Read from remote config once the first page is listed. The link is appended to the text
        // and made clickable, with clicks routed to onClick. The banner stays hidden when its tag
        // was saved within the last 30 days.
        bannerConfig = RemoteConfig.getBanner();
        if (bannerConfig.Enabled) {
            String tag = "Banner_" + bannerConfig.Tag;
            bannerText.setText(bannerConfig.Text + " " + bannerConfig.Link);
            bannerText.setTextClickable(bannerConfig.Link, R.color.white, this);
            bannerNew.setVisibility(bannerConfig.IsNew ? View.VISIBLE : View.GONE);
            banner.setVisibility(!bannerConfig.Enabled || Preferences.exist(tag, 30, Enums.DateInterval.Day) ? View.GONE : View.VISIBLE);
        }
    }

    /* Publicity */

    @Override
    public Integer[] getPAds() { return Constants.Publicity.SUGGEST_PROMO_ADS; }
    /**
     * Ad units, sizes and positions for the adapter's publicity rows come from fixed constants;
     * getAAds supplies none.
     */
    @Override
    public String[] getGAds() { return Constants.Publicity.SUGGEST_GOOGLE_ADS; }
    @Override
    public AdSize[] getGSizes() { return Constants.Publicity.SUGGEST_GOOGLE_SIZES; }
    @Override
    public Integer[] getPositions() {
        return Constants.Publicity.SUGGEST_POSITIONS;
    }
    @Override
    public String[] getAAds() {
        return null;
    }

    /* Getters */

    public VacancySuggestAdapter getAdapter() {
        return adapter;
    }

    @Override
    public Publicity getPublicity() {
        // The same Publicity that refresh and onRefresh clear and the lifecycle methods pause and
        // resume.
        return publicity;
    }
}
