/*
 * Shows the signed-in candidate a paged, pull-to-refresh list of suggested vacancies, with ad
 * slots, a dismissible remote-config banner and a match action on each row. When the view is built
 * it either requests the suggestions at once or first fetches the lite candidate profile. Results
 * land in onSuccess or onError, which fill one VacancyList that is bound to the adapter. Matching
 * stores the vacancy id under the "ActionMatch" preference before calling vacancy.match(this),
 * which reports back through the IMatch callbacks; onResume retries the match while that
 * preference survives. The static parent and instance fields are set in onCreateView and are read
 * by the callbacks.
 */
package com.zaltafen.app.fragments.vacancies;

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
import com.zaltafen.app.adapters.Adapter;
import com.zaltafen.app.adapters.VacancyListAdapter;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.utilities.AuthFlow;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.vacancy.Killers;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.enumerators.Constants;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.interfaces.IMatch;
import com.zaltafen.models.candidate.CandidateLite;
import com.zaltafen.models.vacancy.CandidateSuggest;
import com.zaltafen.models.vacancy.VacancyList;
import com.zaltafen.models.vacancy.VacancyListItem;
import com.zaltafen.network.ApiCandidates;
import com.zaltafen.network.ApiVacancies;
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

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Suggest extends FragmentBase implements IApiCallback<VacancyList>, SwipeRefreshLayout.OnRefreshListener, VacancyListAdapter.ItemListener, Adapter.PublicityListener, IMatch, Dialogs.OnCancelListener, android.view.View.OnClickListener{

    /**
     * Number of vacancies the candidate had at the last load; onResume compares it with the
     * current count, so a count of 3 at load that has grown to 4 triggers a refresh.
     */
    private int matches;
    /**
     * Request object for the suggestion list, holding the page number; loadData replaces it, so
     * paging restarts, while onScroll and onError move its page up and down.
     */
    private CandidateSuggest candidate = new CandidateSuggest();
    private Vacancy vacancy;
    /**
     * The adapter receives this instance in onCreateView, and later code clears, inserts and
     * updates it in place instead of reassigning it, so the adapter keeps seeing the same rows.
     */
    private VacancyList vacancies = new VacancyList();
    private Publicity publicity = new Publicity();
    /**
     * Last banner settings read by loadBanner; onClick uses its Url and Tag.
     */
    private Banner bannerConfig = new Banner();

    /**
     * Set to the hosting activity in onCreateView and used by every callback for layouts, intents
     * and logout.
     */
    public static Vacancies parent;
    public static Suggest instance;
    private Info info;
    private LinearLayout banner;
    private TextView bannerText;
    private TextView bannerNew;
    private AppCompatImageView bannerClose;
    private SwipeRefreshLayout swipe;
    private RecyclerView recycler;
    private ProgressBar progress;
    private LinearLayoutManager manager;
    private VacancyListAdapter adapter;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.matches = Singleton.getCandidate().getVacancies().size();
        this.publicity = new Publicity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the toolbar menu so onCreateOptionsMenu reloads the candidate's photo.
        parent.invalidateOptionsMenu();
        publicity.resume();
        // A match whose outcome navigated away (verification, activation, killers or edit) leaves
        // "ActionMatch" saved, so it is retried here with the kept vacancy when the user returns.
        if(vacancy != null && Preferences.exist("ActionMatch")){
            vacancy.match(this);
        }
        loadDialogs();
        // Reloads only when the candidate gained vacancies since the last load; otherwise it just
        // redraws and restores the scroll position.
        if(adapter != null && matches < Singleton.getCandidate().getVacancies().size()){
            refresh();
        }
        else if(adapter != null){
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

    @Override
    public String getText() {
        return Singleton.getContext().getString(R.string.vacancies_suggest_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_vacancy_suggest, menu);

        final Candidate candidate = Singleton.getCandidate();
        // The photo is drawn as a circle, with a border width of 4 in the accent colour for
        // premium candidates and 0 otherwise; a null bitmap falls back to a man, woman or neutral
        // icon chosen by sex id.
        Images.create(candidate.getPhoto())
                .withDimen(R.dimen.photo_candidate_bar_width)
                .withShape(Images.Image.Shape.Circle, candidate.isPremium() ? 4 : 0, R.color.colorAccent)
                .show((bitmap) -> {
                    // The size checks keep getItem(0) from failing when the menu has no items.
                    if(bitmap != null && menu.size() > 0){
                        BitmapDrawable drawable = new BitmapDrawable(Singleton.getContext().getResources(), bitmap);
                        menu.getItem(0).setIcon(drawable);
                    }
                    else if(menu.size() > 0){
                        int drawable = candidate.getIdSex() == Enums.Sex.Man.Id() ? R.drawable.ic_toolbar_man : candidate.getIdSex() == Enums.Sex.Woman.Id() ? R.drawable.ic_toolbar_woman : R.drawable.ic_toolbar_person;
                        menu.getItem(0).setIcon(drawable);
                    }
                    // The base menu setup runs inside the image callback, so it happens only after
                    // the photo has resolved.
                    super.onCreateOptionsMenu(menu, inflater);
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vacancy_suggest, container, false);
        parent = (Vacancies) getActivity();
        // A fresh list is created before the adapter so the adapter is bound to this instance.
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
        adapter = new VacancyListAdapter(recycler, vacancies, this, this, false, true, true);
        recycler.setAdapter(adapter);
        swipe.setOnRefreshListener(this);
        bannerClose.setOnClickListener(this);

        // A cached lite profile lets the suggestions load at once; otherwise the profile is
        // fetched first and loadData runs from its callback.
        if (Singleton.getCandidateLite().exist()) {
            loadData();
        }
        else{
            loadCandidate();
        }

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_account){
            parent.openDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadData(){
        // Ads are reset together with the list, and the match count is taken as the new baseline
        // for onResume.
        publicity.clear();
        matches = Singleton.getCandidate().getVacancies().size();
        // A new request built from the lite profile starts paging from its initial page number.
        candidate = new CandidateSuggest(Singleton.getCandidateLite());
        ApiVacancies.ListSuggest.instance().executeAsync(candidate, this);
    }

    private void loadCandidate(){
        ApiCandidates.Lite.instance().executeAsync(null, new IApiCallback<CandidateLite>() {
            @Override
            public void onSuccess(CandidateLite result) {
                // A missing or non-existent lite profile logs the user out, since the suggestion
                // request is built from it.
                if(result != null && result.exist()){
                    Singleton.setCandidateLite(result);
                    loadData();
                }
                else{
                    parent.logoutAndQuit(true);
                }
            }

            @Override
            public void onError(Exception ex) {
                // Only IOExceptions whose message mentions "oauth" log the user out. Any other
                // failure hides the spinner and shows the info view, leaving the list empty.
                if(ex instanceof IOException && ex.getMessage() != null && ex.getMessage().toLowerCase().contains("oauth")){
                    parent.logoutAndQuit(true);
                }
                else{
                    progress.setVisibility(View.GONE);
                    info.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void refresh() {
        // progress is assigned only in onCreateView, so before the view exists this does nothing.
        if(parent != null && progress != null) {
            // Rows are cleared and the spinner shown before the request, so the next result takes
            // the first-page branch in onSuccess.
            vacancies.clear();
            progress.setVisibility(View.VISIBLE);
            adapter.notifyDataChanged();
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        Tracker.click("CLICK_REFRESH");
        // Unlike refresh, the old rows stay on screen until the result arrives; onSuccess clears
        // them while the swipe spinner is still active.
        loadData();
    }

    @Override
    public void onSuccess(final VacancyList result) {
        progress.setVisibility(View.GONE);

        if(result.getData().size() > 0){
            info.setVisibility(View.GONE);

            // A pull-to-refresh empties the old rows here, so a refresh with 20 listed rows and 10
            // results ends with exactly those 10.
            if(swipe.isRefreshing()){
                Tracker.send(getFragmentName());
                vacancies.clear();
            }

            // An empty list means a first page: the result is inserted, the list shown, the
            // spinner stopped and the banner loaded. A non-empty list means a later page from
            // onScroll, which is merged with update.
            if(vacancies.getData().size() == 0){
                vacancies.insert(result);
                adapter.notifyDataChanged();
                swipe.setVisibility(View.VISIBLE);
                swipe.setRefreshing(false);
                loadBanner();
            }
            else{
                vacancies.update(result);
                adapter.notifyDataChanged();
                Tracker.send(getFragmentName());
            }
        }
        else{
            // An empty refresh clears the rows and stops the swipe spinner; the info view shows
            // only when nothing is listed, so an empty later page keeps the rows.
            if(swipe.isRefreshing()){
                vacancies.clear();
                adapter.notifyDataChanged();
                swipe.setRefreshing(false);
            }
            if(vacancies.getData().size() == 0){
                info.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onError(Exception ex) {
        // A failed next page lowers the page number again so the same page is asked for next time.
        if(!swipe.isRefreshing() && vacancies.getData().size() > 0){
            // For example, if page 3 fails the number drops back to 2, and the next onScroll asks
            // for page 3 again.
            candidate.setPageNumber(candidate.getPageNumber() - 1);
        }
        // With no rows the info view replaces the list; with rows, a short snackbar reports the
        // error and keeps them visible.
        if(vacancies.getData().size() == 0){
            info.setVisibility(View.VISIBLE);
        }
        else{
            Snackbar.make(parent.getLayout(), getString(R.string.msg_error_desc), Snackbar.LENGTH_SHORT).show();
        }
        // The swipe spinner stops on every error, whichever branch ran.
        swipe.setRefreshing(false);
    }

    @Override
    public void onItemClick(Object item) {
        Tracker.click("CLICK_ROW");
        // The clicked row's position, the list and the request are stored in Singleton so the
        // detail screen can work with the same results and request.
        vacancies.setPosition((VacancyListItem) item);
        Singleton.setVacancies2(vacancies);
        Singleton.setCandidateSuggest(candidate);
        Intent intent = new Intent(parent, com.zaltafen.app.vacancies.Detail.class);
        intent.putExtra("parent", 2);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Opening the link and closing the banner both save "Banner_" plus the tag; loadBanner
        // checks that key with a 30-day interval to keep the banner hidden.
        if (view.getId() == R.id.tVacancies_Suggest_Banner_Text) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bannerConfig.Url)));
            Preferences.save("Banner_" + bannerConfig.Tag, true, true);
            banner.setVisibility(View.GONE);
        }
        else if(view.getId() == R.id.iVacancies_Suggest_Banner_Close) {
            Preferences.save("Banner_" + bannerConfig.Tag, true, true);
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScroll() {
        // Asks for the next page; the result reaches onSuccess with rows already listed, so it
        // goes to the update branch.
        candidate.setPageNumber(candidate.getPageNumber() + 1);
        ApiVacancies.ListSuggest.instance().executeAsync(candidate, this);
    }

    @Override
    public void onMatchClick(VacancyListItem item) {
        Tracker.click("CLICK_ACTION");
        onMatch(item);
    }

    @Override
    public void onSwipe(VacancyListItem item) {
        Tracker.click("CLICK_SWIPE");
        onMatch(item);
    }

    private void onMatch(VacancyListItem item) {
        // The id is saved before the match starts so an interrupted match can be retried from
        // onResume, which uses the vacancy field assigned here.
        Preferences.save("ActionMatch", (vacancy = new Vacancy(item)).getIdVacancy());
        // Device info is collected again before every match request.
        Config.APP_DEVICE_INFO = Systems.getDeviceInfo();
        vacancy.match(this);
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
        // The pending match is dropped, and the dialog's cancel button calls onCancel on this
        // fragment, which sends a validation request.
        Preferences.remove("ActionMatch");
        new Dialogs.Dialog(R.string.match_dialog_validate_title, R.string.match_dialog_unvalidated_text)
                .setAccept(R.string.match_dialog_unvalidated_accept)
                .setCancel(R.string.match_dialog_unvalidated_cancel, this)
                .setDismiss(true)
                .show();
    }

    @Override
    public void onMatch(String message) {
        Preferences.remove("ActionMatch");
        Snackbar snackbar = Snackbar.make(parent.getLayout(), message, Snackbar.LENGTH_LONG);
        // Raising the maximum to five lines lets longer match messages show in full.
        android.widget.TextView text = snackbar.getView().findViewById(R.id.snackbar_text);
        text.setMaxLines(5);
        snackbar.show();
    }

    @Override
    public void onKillers() {
        Intent intent = new Intent(parent, Killers.class);
        // The vacancy object and the parent value 2 are passed to Killers, as onItemClick passes
        // the same value to Detail.
        intent.putExtra("vacancy", vacancy);
        intent.putExtra("parent", 2);
        startActivity(intent);
    }

    @Override
    public void onIncomplete() {
        // Any Edit screen that is still open is finished before a new one starts, so only one of
        // them stays open.
        if(Edit.instance != null){
            Edit.instance.finish();
        }
        startActivity(new Intent(parent, Edit.class));
    }

    /**
     * The candidate's match outcome callback, not the list result: it tracks the event with
     * vacancy and company ids, records the vacancy on the candidate and then reloads the list.
     */
    @Override
    public void onSuccess() {
        Tracker.send(Config.APP_ACTIVITY_NAME + "_Match");
        Map<String, String> params = new HashMap<>();
        params.put("IdVacancy", Long.toString(vacancy.getIdVacancy()));
        params.put("IdCompany", Long.toString(vacancy.getIdCompany()));
        params.put("LastClick", Enums.LastClick.CandidateHome.toString());
        Tracker.event("EVENT_MATCHED", params);

        Preferences.remove("ActionMatch");
        // Adding the id raises the candidate's vacancy count, and refresh then calls loadData,
        // which takes the new count as the baseline.
        Singleton.getCandidate().insertVacancy(vacancy.getIdVacancy());
        Snackbar.make(Suggest.parent.getLayout(), R.string.vacancies_suggest_matched, Snackbar.LENGTH_LONG).show();
        Notifications.playSound();

        // The rating prompt is shown only when the activity does not create an alert for this
        // vacancy.
        if(!parent.requestCreateAlert(parent.getLayout(), vacancy)){
            new Dialogs.Rate()
                    .setPage(getFragmentName())
                    .show();
        }
        refresh();
    }

    @Override
    public void onError(String message) {
        Preferences.remove("ActionMatch");
        Snackbar snackbar = Snackbar.make(parent.getLayout(), message, Snackbar.LENGTH_LONG);
        // The empty action only adds a dismiss button, so the long message stays until the user
        // closes it or it times out.
        snackbar.setAction(R.string.understood, v -> {});
        android.widget.TextView text = snackbar.getView().findViewById(R.id.snackbar_text);
        text.setMaxLines(5);
        snackbar.show();
    }

    @Override
    public void onCancel() {
        // Runs from the cancel button of the unvalidated dialog; a true result shows the success
        // message, and false or a failure shows the generic error.
        WSCandidates.Validate.getInstance(getString(R.string.sending), new IAsyncTaskHelper<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                Snackbar.make(Suggest.parent.getLayout(), result ? R.string.match_dialog_unvalidated_success : R.string.error_msg, Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Exception e) {
                Snackbar.make(Suggest.parent.getLayout(), R.string.error_msg, Snackbar.LENGTH_SHORT).show();
            }
        }).execute();
    }

    private void loadDialogs(){
        // Nothing is shown while a match is pending. A validated candidate not yet welcomed gets
        // the welcome dialog; otherwise the suggestion screen opens once.
        if(!Preferences.exist("ActionMatch")){
            if(Singleton.getCandidate().exist() && Singleton.getCandidate().isValidated() && !Preferences.exist("Wellcome")){
                loadWellcomeDialog();
            }
            else if(!Preferences.exist("Suggested")){
                loadSuggestedDialog();
            }
        }
    }

    private void loadSuggestedDialog(){
        startActivity(new Intent(parent, com.zaltafen.app.vacancy.Suggest.class));
        // The flag is saved after the start, so the suggestion screen opens only the first time
        // this point is reached.
        Preferences.save("Suggested", true);
    }

    private void loadWellcomeDialog(){
        // Only the woman sex id picks the woman title and image; any other value gets the man
        // variant.
        final String title = getString(Singleton.getCandidate().getIdSex() == Enums.Sex.Woman.Id() ? R.string.wellcome_dialog_title_woman : R.string.wellcome_dialog_title_man, Singleton.getCandidate().getName());
        final String text = getString(Singleton.getCandidate().isIncomplete() ? R.string.wellcome_dialog_noregistred_text : R.string.wellcome_dialog_text);
        final int button = Singleton.getCandidate().isIncomplete() ? R.string.wellcome_dialog_noregistred_accept_button : R.string.wellcome_dialog_accept_button;
        final int image = Singleton.getCandidate().getIdSex() == Enums.Sex.Woman.Id() ? R.drawable.bg_wellcome_woman : R.drawable.bg_wellcome_man;
        final Dialogs.Dialog dialog = new Dialogs.Dialog(title, text);
        dialog.withImage(image);
        dialog.setAccept(button, new Dialogs.OnAcceptListener() {
            @Override
            public void onAccept() {
                if(Singleton.getCandidate().isIncomplete()){
                    Intent intent = new Intent(parent, Edit.class);
                    startActivity(intent);
                }
                else{
                    // A complete profile runs loadDialogs again, and since "Wellcome" has been
                    // saved by then, it falls through to the suggestion screen.
                    loadDialogs();
                }
            }
        });
        // The flag is stored only when show reports the dialog was shown, so a dialog that did not
        // appear is tried again on the next resume.
        if(dialog.show()){
            Preferences.save("Wellcome", true);
        }
    }

    private void loadBanner(){
        bannerConfig = RemoteConfig.getBanner();
        // A disabled banner leaves the layout as it is; an enabled one shows its text with the
        // link appended, and the link routes clicks to onClick.
        if(bannerConfig.Enabled){
            String key = "Banner_" + bannerConfig.Tag;
            bannerText.setText(bannerConfig.Text + " " + bannerConfig.Link);
            bannerText.setTextClickable(bannerConfig.Link, R.color.white, this);
            bannerNew.setVisibility(bannerConfig.IsNew ? View.VISIBLE : View.GONE);
            // The banner stays hidden while its "Banner_" key exists within a 30-day interval.
            banner.setVisibility(!bannerConfig.Enabled || Preferences.exist(key, 30, Enums.DateInterval.Day) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * These arrays come from constants and tell the ad code which promo ads, Google ad units,
     * sizes and list positions to use on this screen.
     */
    @Override
    public Integer[] getPAds() {
        return Constants.Publicity.SUGGEST_PROMO_ADS;
    }

    @Override
    public String[] getGAds() {
        return Constants.Publicity.SUGGEST_GOOGLE_ADS;
    }

    @Override
    public AdSize[] getGSizes() {
        return Constants.Publicity.SUGGEST_GOOGLE_SIZES;
    }

    @Override
    public Integer[] getPositions() {
        return Constants.Publicity.SUGGEST_POSITIONS;
    }

    @Override
    public String[] getAAds() {
        return null;
    }

    /**
     * Lets other classes reach the list adapter through the static instance field.
     */
    public VacancyListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public Publicity getPublicity() {
        return publicity;
    }
}
