/*
 * Fragment that shows one vacancy: it is built with a VacancyDetail, a code for the screen that
 * opened it and a starting tab, then fetches the full detail asynchronously when its view is
 * created. On a successful load it fills the collapsing toolbar header, the apply footer, the menu
 * and three tabbed child fragments. Tapping the footer action stores the vacancy id under
 * "ActionMatch" in preferences and starts a match. The IMatch callbacks then open other screens,
 * dialogs or snackbars. onResume re-runs a match whose stored id equals this vacancy. A successful
 * match clears that preference, switches the footer to its matched style and scrolls the summary
 * tab to similar vacancies.
 */
package com.zaltafen.app.fragments.vacancies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.zaltafen.app.Edit;
import com.zaltafen.app.R;
import com.zaltafen.app.Visibility;
import com.zaltafen.app.adapters.Adapter;
import com.zaltafen.app.adapters.VacancyPagerAdapter2;
import com.zaltafen.app.base.FragmentToolbar2;
import com.zaltafen.app.utilities.AuthFlow;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.vacancy.Killers;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.interfaces.IMatch;
import com.zaltafen.models.vacancy.VacancyDetail;
import com.zaltafen.network.ApiVacancies;
import com.zaltafen.network.IApiCallback;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.Images;
import com.zaltafen.utilities.Notifications;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSCandidates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the API callback for the detail request, the parent of the pager's child fragments, the
 * receiver of match outcomes and the cancel listener of the unvalidated dialog.
 */
public class Detail extends FragmentToolbar2 implements IApiCallback<VacancyDetail>, VacancyPagerAdapter2.IParent, IMatch, Dialogs.OnCancelListener {

    /*
    region
    Variables
     */

    private VacancyDetail vacancy;
    /**
     * Null until onSuccess inflates the menu; passed to parent.createAlert so the alert flow can
     * update it.
     */
    private MenuItem menuAlert;

    /**
     * Code of the opening screen: 6 suppresses the footer entirely, and getLastClick maps each
     * value to the label sent with match events.
     */
    private int activityParent = 0;
    /**
     * Index of the child tab selected first, handed to setContentViews.
     */
    private int tab = 0;

    /*
    endregion
    Variables
    */

    /*
    Region
    Publicity and Creations
     */

    @Override
    public Adapter.PublicityListener getPublicity() {return (Adapter.PublicityListener) parent;}

    /**
     * The keys written here are the ones onCreate reads back, so the fragment must be built
     * through this method or getArguments() is null in onCreate.
     */
    public static Detail create(VacancyDetail vacancy, int activityParent, int tab) {

        Bundle parameters = new Bundle();
        parameters.putSerializable("vacancy", vacancy);
        parameters.putInt("activityParent", activityParent);
        parameters.putInt("tab", tab);

        Detail instance = new Detail();
        instance.setArguments(parameters);
        return instance;
    }

    /*
    endregion
    Publicity and Creations
    */

    /*
    EXIST CLASS EVENTS
     */

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // With a null vacancy the saved bundle simply has no "vacancy" entry.
        if (vacancy != null)
            outState.putSerializable("vacancy", vacancy);
        outState.putInt("activityParent", activityParent);
        outState.putInt("tab", tab);
    }

    @Override
    public void onCreate(Bundle parameters) {

        super.onCreate(parameters);

        // Values come from the arguments, so a recreated fragment gets the vacancy it was created
        // with, not a later fetched one.
        vacancy = (VacancyDetail) getArguments().getSerializable("vacancy");
        activityParent = getArguments().getInt("activityParent");
        tab = getArguments().getInt("tab");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The header layout must be inflated into the header container before loadToolbar looks up
        // its views.
        LayoutInflater.from(parent).inflate(R.layout.activity_toolbar_header, header);

        // Fills the header from the passed-in vacancy so something shows before the request
        // returns; it does nothing if that vacancy does not exist or has no title.
        loadToolbar();

        // Only the id is sent; the result arrives in onSuccess(VacancyDetail) or
        // onError(Exception).
        ApiVacancies.Detail.Params parameters = new ApiVacancies.Detail.Params(vacancy.getIdVacancy());
        ApiVacancies.Detail.instance().executeAsync(parameters, this);

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

        // A stored id equal to this vacancy means a match was started and not yet resolved, so it
        // is attempted again; the default 0 is read when nothing is stored.
        if (Preferences.get("ActionMatch", (long)0) == vacancy.getIdVacancy())
            new Vacancy(vacancy).match(this);

        // One-shot flag: it is removed before the refresh, so the refresh runs once per flag set.
        if (Preferences.exist("ActionAccess")) {

            Preferences.remove("ActionAccess");

            if (getFragments() != null)
                getFragment().refresh();
        }

        // Runs on every resume of an already matched vacancy, so the summary returns to the
        // similar list each time.
        if (vacancy.isMatch()) {

            showSimilars();
            updateFooter();
        }
    }

    /*
    endregion
    EXIST CLASS EVENTS
    */

    /*
    region
    Load methods
     */

    private void loadToolbar() {

        // The whole header stays hidden unless the vacancy exists and has a title.
        if (vacancy.exist() && !TextUtils.isEmpty(vacancy.getTitle())) {

            collapsing.setTitle(vacancy.getTitle());
            // An empty subtitle is set when there is no company name.
            collapsing.setSubtitle(!TextUtils.isEmpty(vacancy.getCompany()) ? vacancy.getCompany() : "");

            collapsing.setCollapsedTitleGravity(Gravity.START);
            collapsing.setCollapsedTitleTypeface(ResourcesCompat.getFont(parent, R.font.breve_sans_medium));
            collapsing.setCollapsedTitleTextColor(ContextCompat.getColor(parent, R.color.white));

            collapsing.setCollapsedSubtitleTypeface(ResourcesCompat.getFont(parent, R.font.breve_sans_medium));
            collapsing.setCollapsedSubtitleTextColor(ContextCompat.getColor(parent, R.color.white));

            // Duration in milliseconds of the scrim fade as the toolbar collapses.
            collapsing.setScrimAnimationDuration(100);

            collapsing.setContentScrimColor(ContextCompat.getColor(parent, R.color.colorPrimary));
            // The bar behind the header uses the same primary color as the collapsed scrim.
            header.findViewById(R.id.toolbar_bar).setBackgroundColor(ContextCompat.getColor(parent, R.color.colorPrimary));

            ((AppCompatTextView) header.findViewById(R.id.toolbar_initials)).setText(vacancy.getCompanyInitials());

            // The logo is sized with the extended dimensions and its view is set to GONE when the
            // brand logo is empty.
            AppCompatImageView logo = header.findViewById(R.id.toolbar_logo);
            Images.create(vacancy.getBrandLogo()).onView(logo).withDimen(
                    R.dimen.detail_vacancy_logo_extended_width,
                    R.dimen.detail_vacancy_logo_extended_height,
                    true
            ).onEmpty(View.GONE).show();

            // The tag is always styled as the urgent chip, but it is visible only for urgent
            // hiring.
            TextView tag = header.findViewById(R.id.toolbar_tag);
            tag.setText(R.string.vacancies_list_urgent);
            tag.setTextColor(ContextCompat.getColor(parent, R.color.chip_red));
            tag.setBackgroundDrawable(ContextCompat.getDrawable(parent, R.drawable.bg_chip_red));
            tag.setVisibility(vacancy.isUrgentHiring() ? View.VISIBLE : View.GONE);

            ((TextView) header.findViewById(R.id.toolbar_title)).setText(vacancy.getTitle());

            TextView subtitle = header.findViewById(R.id.toolbar_subtitle);
            subtitle.setText(vacancy.getCompany());
            // Subtitle and image clicks both reach onClick and then onClickCompany.
            subtitle.setOnClickListener(this);

            ((RelativeLayout) header.findViewById(R.id.toolbar_image)).setOnClickListener(this);

            LinearLayout evaluation = header.findViewById(R.id.toolbar_evaluation);
            // The rating block is hidden when the average is zero or negative; the text is still
            // set, formatted to one decimal place.
            evaluation.setVisibility(vacancy.getEvaluationsAvg() > 0 ? View.VISIBLE : View.GONE);

            TextView average = header.findViewById(R.id.toolbar_average);
            average.setText(Texts.decimalFormat(vacancy.getEvaluationsAvg(), 1));

            header.setVisibility(View.VISIBLE);
        }
    }

    private void loadFragments() {

        // The order fixes the tab indices: showSimilars casts index 0 to Summary.
        fragments = new ArrayList<>();
        fragments.add(new Summary());
        fragments.add(new Company());
        fragments.add(new Comparative());

        super.setContentViews(fragments, tab, 3);
    }

    private void loadFooter() {

        // Opening screen 6 gets no footer, which is also why updateFooter checks the same code.
        if (activityParent != 6) {

            // This fragment is passed as click listener only while the vacancy is not matched.
            setFooter(R.layout.activity_footer_vacancy, vacancy.isMatch() ? null : this);
            LinearLayout layout = footer.findViewById(R.id.layout);
            LinearLayout action = footer.findViewById(R.id.action);
            TextView title = footer.findViewById(R.id.action_title);

            // The matched branch uses the same styling as updateFooter and removes the action's
            // click listener.
            if (vacancy.isMatch()) {

                layout.setBackgroundColor(ContextCompat.getColor(parent, R.color.chip_green));
                action.setBackgroundColor(ContextCompat.getColor(parent, R.color.chip_green));
                title.setText(R.string.vacancy_detail_action_match);
                title.setDrawableLeft(R.drawable.ic_holder_done);
                title.setDrawablePadding(24);
                action.setOnClickListener(null);

            } else {

                layout.setBackgroundColor(ContextCompat.getColor(parent, R.color.white));
                action.setBackground(AppCompatResources.getDrawable(parent, R.drawable.bg_button_rounded_corners));
                title.setText(R.string.vacancy_detail_action);
            }
        }
    }
    /*
    endregion
    Load methods
    */

    /*
    region
    Overriding methods
     */

    @Override
    public void onSuccess(VacancyDetail vacancy) {

        if (vacancy.exist()) {

            // The position from the vacancy the fragment was created with is copied onto the
            // fetched one before replacing it.
            vacancy.setPosition(this.vacancy.getPosition());
            this.vacancy = vacancy;

            // The menu is inflated only after a successful load, so menuAlert stays null when
            // loading fails.
            toolbar.inflateMenu(R.menu.activity_vacancy_detail);
            menuAlert = toolbar.getMenu().findItem(R.id.menu_alert);

            if (menuAlert != null)
                menuAlert.setVisible(parent.canCreateAlert(new Vacancy(vacancy)));

            // Order matters: the header and footer need the fetched vacancy, and loadFragments
            // then builds the tabs for it.
            loadToolbar();
            loadFooter();
            loadFragments();

        } else {

            // A response with no vacancy is handled exactly like a network error: loading hidden,
            // info view shown.
            Tracker.send(Config.APP_ACTIVITY_NAME + "_Error");

            loading.setVisibility(View.GONE);
            info.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(Exception exception) {

        Tracker.send(Config.APP_ACTIVITY_NAME + "_Error");

        loading.setVisibility(View.GONE);
        info.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Alert and share consume the click and return true; any other item goes to
        // super.onOptionsItemSelected.
        switch (item.getItemId()) {

            case R.id.menu_alert:
                Tracker.click("CLICK_ALERT");
                onClickAlert();
                break;

            case R.id.menu_share:
                Tracker.click("CLICK_SHARE");
                onClickShare();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

        super.onOffsetChanged(appBarLayout, offset);

        // Once the collapsed title is visible the toolbar itself takes the primary color.
        if (isTitleVisible) {

            toolbar.setBackgroundColor(ContextCompat.getColor(parent, R.color.colorPrimary));
        }
    }

    @Override
    public void onClick(View view) {

        // The footer action, the logo area and the company subtitle are handled here; every other
        // view goes to the base class.
        switch (view.getId()) {

            case R.id.action:
                onClickAction();
                break;

            case R.id.toolbar_image:
            case R.id.toolbar_subtitle:
                onClickCompany();
                break;

            default:
                super.onClick(view);
        }
    }

    /*
    endregion
    Overriding methods
     */

    /*
    region
    On actions
     */

    @Override
    public VacancyDetail getVacancy() {return vacancy;}

    /**
     * Restyles an existing footer as matched; the checks cover calls from onResume or onSuccess
     * when no footer was built (code 6, or before loading) or the fragment is detached.
     */
    private void updateFooter() {

        if (activityParent != 6 && footer != null && parent != null) {

            LinearLayout layout = footer.findViewById(R.id.layout);
            LinearLayout action = footer.findViewById(R.id.action);
            TextView title = footer.findViewById(R.id.action_title);

            if (action != null && title != null) {

                layout.setBackgroundColor(ContextCompat.getColor(parent, R.color.chip_green));
                action.setBackgroundColor(ContextCompat.getColor(parent, R.color.chip_green));
                title.setText(R.string.vacancy_detail_action_match);
                title.setDrawableLeft(R.drawable.ic_holder_done);
                title.setDrawablePadding(24);
                action.setOnClickListener(null);
            }
        }
    }

    private void onClickAction() {

        Tracker.click("CLICK_ACTION");

        // Stored before matching so that onResume can retry it; onMatch, onUnValidated,
        // onError(String) and onSuccess clear it, while the other outcomes leave it set.
        Preferences.save("ActionMatch", (long)vacancy.getIdVacancy());

        // Device info is refreshed right before each match request.
        Config.APP_DEVICE_INFO = Systems.getDeviceInfo();

        new Vacancy(vacancy).match(this);
    }

    private void onClickCompany() {

        // A hidden company opens nothing.
        if (!vacancy.isCompanyHidden()) {

            // Any open company detail screen is finished first, so only one is on the stack.
            if (com.zaltafen.app.company.Detail.instance != null)
                com.zaltafen.app.company.Detail.instance.finish();

            Intent activity = new Intent(parent, com.zaltafen.app.company.Detail.class);
            activity.putExtra("tab", 0);
            activity.putExtra("idcompany", vacancy.getIdCompany());
            startActivity(activity);
        }
    }

    public void onClickShare() {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.vacancy_detail_share_subject));
        intent.putExtra(Intent.EXTRA_REPLACEMENT_EXTRAS, vacancy.getUrl());
        // The share text is built from the title and the vacancy URL.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.vacancy_detail_share_text, vacancy.getTitle(), vacancy.getUrl()));

        startActivity(Intent.createChooser(intent, getString(R.string.vacancy_detail_share_chooser)));
    }

    /**
     * menuAlert may still be null here if the detail never loaded.
     */
    public void onClickAlert() {parent.createAlert(layout, new Vacancy(vacancy), menuAlert);}

    /*
    endregion
    On actions
    */

    /*
    region
    Match callback
    */

    @Override
    public void onUnregistered() {AuthFlow.requestVerificationCode(Singleton.getContext());}

    @Override
    public void onDeactivated() {

        // The shared application context from Singleton is used instead of the fragment's
        // activity.
        Context context = Singleton.getContext();

        Intent activity = new Intent(context, Visibility.class);
        activity.putExtra("activate", true);
        context.startActivity(activity);
    }

    @Override
    public void onMatch(String message) {

        // Clears the pending match and shows the message over up to five lines.
        Preferences.remove("ActionMatch");

        Snackbar snackbar = Snackbar.make(layout, message, Snackbar.LENGTH_LONG);
        ((android.widget.TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(5);
        snackbar.show();
    }

    @Override
    public void onKillers() {

        // ActionMatch stays stored here, so onResume retries the match when this fragment is shown
        // again.
        Context context = Singleton.getContext();

        if (Killers.instance != null)
            Killers.instance.finish();

        Intent activity = new Intent(context, Killers.class);
        // The vacancy and the click origin travel to the screen as extras.
        activity.putExtra("vacancy", new Vacancy(vacancy));
        activity.putExtra("lastClick", getLastClick());
        context.startActivity(activity);
    }

    @Override
    public void onIncomplete() {

        // As with onKillers, the pending match is kept so it is retried on resume after the edit
        // screen.
        Context context = Singleton.getContext();

        if (Edit.instance != null)
            Edit.instance.finish();

        context.startActivity(new Intent(context, Edit.class));
    }

    @Override
    public void onUnValidated() {

        Preferences.remove("ActionMatch");

        // The cancel button calls back onCancel on this fragment; the accept button has no
        // listener.
        new Dialogs.Dialog(R.string.match_dialog_validate_title, R.string.match_dialog_unvalidated_text)
                .setAccept(R.string.match_dialog_unvalidated_accept)
                .setCancel(R.string.match_dialog_unvalidated_cancel, this)
                .setDismiss(true)
                .show();
    }

    @Override
    public void onError(String message) {

        Preferences.remove("ActionMatch");

        // Stays until the user taps the no-op action or dismisses it.
        Snackbar snackbar = Snackbar.make(layout, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.understood, view -> {});
        ((android.widget.TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(5);
        snackbar.show();
    }

    @Override
    public void onSuccess() {

        // Sends the match event with vacancy id, company id and the click origin.
        Tracker.send(Config.APP_ACTIVITY_NAME + "_Match");

        Map<String, String> parameters = new HashMap<>();
        parameters.put("IdVacancy", Integer.toString(vacancy.getIdVacancy()));
        parameters.put("IdCompany", Long.toString(vacancy.getIdCompany()));
        parameters.put("LastClick", getLastClick());
        Tracker.event("EVENT_MATCHED", parameters);

        Preferences.remove("ActionMatch");
        // Records the vacancy on the in-memory candidate.
        Singleton.getCandidate().insertVacancy(vacancy.getIdVacancy().longValue());

        // Cached publicity is cleared after a match.
        if (getPublicity() != null)
            getPublicity().getPublicity().clear();

        showSimilars();
        updateFooter();

        Notifications.playSound();

        // The rating dialog is shown only when the parent does not offer to create an alert.
        if (!parent.requestCreateAlert(layout, new Vacancy(vacancy)))
            new Dialogs.Rate().setPage(getFragmentName()).show();
    }

    /*
    endregion
    Match callback
    */

    /*
    Region
    Cancel match
     */

    @Override
    public void onCancel() {

        // Runs a validation request with a "sending" message; true shows the success text, false
        // or a failure shows the generic error.
        WSCandidates.Validate.getInstance(getString(R.string.sending), new IAsyncTaskHelper<Boolean>() {

            @Override
            public void onSuccess(Boolean validate) {

                Snackbar.make(layout,
                        validate ? R.string.match_dialog_unvalidated_success : R.string.error_msg,
                        Snackbar.LENGTH_SHORT
                ).show();
            }

            @Override
            public void onFailure(Exception exception) {Snackbar.make(layout, R.string.error_msg, Snackbar.LENGTH_SHORT).show();}

        }).execute();
    }

    /*
    endregion
    Cancel match
     */

    /*
    Region
    Helper
     */

    private void showSimilars() {

        // Switches to the first tab, which holds Summary, before asking it to scroll.
        if (tabs.getSelectedTabPosition() != 0) {

            TabLayout.Tab tab = tabs.getTabAt(0);
            tabs.selectTab(tab);
        }

        // fragments is null until loadFragments has run after a successful load.
        if (fragments != null && fragments.size() > 0)
            ((Summary) fragments.get(0)).moveToSimilars();
    }

    private String getLastClick() {

        // Codes 1, 3 and 5 share ListOffers; any code outside 0 to 8 falls back to OfferDetail,
        // the same as 0.
        switch (activityParent) {

            case 0: return Enums.LastClick.OfferDetail.toString();
            case 1:
            case 3:
            case 5: return Enums.LastClick.ListOffers.toString();
            case 2: return Enums.LastClick.CandidateHome.toString();
            case 4: return Enums.LastClick.OfferPostApply.toString();
            case 6: return Enums.LastClick.MatchComparison.toString();
            case 7: return Enums.LastClick.Mail.toString();
            case 8: return Enums.LastClick.Notification.toString();

            default: return Enums.LastClick.OfferDetail.toString();
        }
    }

    /*
    endregion
    Helper
    */
}
