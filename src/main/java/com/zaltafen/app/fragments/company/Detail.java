/*
 * Hosts the detail screen of one company: a collapsing toolbar header and a tab pager of child
 * fragments, one for each section that has content. The company and the initial tab arrive through
 * create's arguments. onCreateView requests the full record through WSCompanies.Read, and
 * onSuccess swaps it in, refills the header and builds the tabs from the company's counters. Child
 * fragments read the company and host activity back through getCompany and getParent. Follow,
 * evaluate, interview and send need a signed-in candidate. Otherwise the action's tag is stored
 * under the "Action" preference, and onResume replays it through loadAction.
 */
package com.zaltafen.app.fragments.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.SubtitleCollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.base.FragmentToolbar2;
import com.zaltafen.app.interfaces.IFragment;
import com.zaltafen.app.premium.Promo;
import com.zaltafen.app.utilities.AuthFlow;
import com.zaltafen.app.vacancy.Search;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Companies.CompanyCounters;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.entities.Counter;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.Images;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.RemoteConfig;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSCandidates;
import com.zaltafen.wswrappers.WSCompanies;

import java.util.ArrayList;

public class Detail extends FragmentToolbar2 implements IAsyncTaskHelper<CompanyFull> {
    /**
     * Pending action tag, read from preferences on each resume and matched against tags to choose
     * the click handler to replay.
     */
    private String action = "";
    /**
     * Strings from company_detail_menu_tags. The click handlers and loadAction rely on this order:
     * 0 evaluate, 1 interview, 2 follow, 3 send.
     */
    private String[] tags;
    private CompanyFull company;
    /**
     * Tab type code from 0 to 6 as mapped in indexTab, not a pager position.
     */
    private int tab = 0;

    /**
     * Casts the base class's parent to the company Detail activity; onSuccess reads its follow
     * flag.
     */
    public com.zaltafen.app.company.Detail getParent() {
        return (com.zaltafen.app.company.Detail) parent;
    }

    /**
     * The company is stored as Serializable in the arguments, and onCreate reads both values back
     * from there.
     */
    public static Detail create(CompanyFull company, int tab) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("company", company);
        arguments.putInt("tab", tab);
        Detail fragment = new Detail();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle state) {
        super.onSaveInstanceState(state);

        if (company != null) {
            state.putSerializable("company", company);
        }
        state.putInt("tab", tab);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        company = (CompanyFull) getArguments().getSerializable("company");
        tab = getArguments().getInt("tab");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Loaded in onCreateView, before onResume can call loadAction, which compares against
        // these tags.
        tags = getResources().getStringArray(R.array.company_detail_menu_tags);
        LayoutInflater.from(parent).inflate(R.layout.activity_toolbar_header, header);
        loadToolbar();

        // A company that already exists is read by id; otherwise only its name is known and the
        // read goes by name.
        WSCompanies.Read.Params params = company.exist() ? new WSCompanies.Read.Params(company.getIdCompany()) : new WSCompanies.Read.Params(company.getName());
        WSCompanies.Read.getInstance(this).execute(params);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Falls back to the current field value when no Action preference is stored.
        action = Preferences.get("Action", action);
        loadAction();
    }

    private void loadToolbar() {
        collapsing.setTitle(company != null && company.exist() ? company.getName() : getString(R.string.company_detail_title));

        // Fills the header only for a complete company; once setVisibility makes the header shown,
        // later calls such as the one in onSuccess skip this block.
        if (company.complete() && !header.isShown()) {
            collapsing.setTitle(company.getName());
            collapsing.setCollapsedTitleGravity(Gravity.START);
            collapsing.setCollapsedTitleTypeface(ResourcesCompat.getFont(parent, R.font.breve_sans_medium));
            collapsing.setCollapsedTitleTextColor(ContextCompat.getColor(parent, R.color.white));
            collapsing.setExpandedTitleTextAppearance(R.style.AppTheme_Toolbar_ExpandedTitle);
            collapsing.setExpandedSubtitleTextAppearance(R.style.AppTheme_Toolbar_ExpandedTitle);
            collapsing.setScrimAnimationDuration(100);
            collapsing.setContentScrimColor(ContextCompat.getColor(parent, R.color.colorPrimary));

            AppCompatTextView txtInitials = header.findViewById(R.id.toolbar_initials);
            txtInitials.setText(company.getInitials());

            AppCompatImageView imgLogo = header.findViewById(R.id.toolbar_logo);
            Images.create(company.getLogoUrl()).onView(imgLogo).withDimen(R.dimen.detail_vacancy_logo_extended_width, R.dimen.detail_vacancy_logo_extended_height, true).onEmpty(View.GONE).show();

            TextView title = header.findViewById(R.id.toolbar_title);
            title.setText(company.getName());

            TextView subtitle = header.findViewById(R.id.toolbar_subtitle);
            subtitle.setVisibility(View.GONE);

            LinearLayout evaluation = header.findViewById(R.id.toolbar_evaluation);
            // The rating row is shown only for an average above 0; a null evaluation hides it and
            // leaves the average text empty.
            evaluation.setVisibility(company.getEvaluation() != null && company.getEvaluation().getAverage() > 0 ? View.VISIBLE : View.GONE);

            TextView lblAverage = header.findViewById(R.id.toolbar_average);
            lblAverage.setText(company.getEvaluation() != null ? Texts.decimalFormat(company.getEvaluation().getAverage(), 1) : "");

            header.setVisibility(View.VISIBLE);
        }
    }

    private void loadFragments() {
        fragments = new ArrayList<>();
        // Summary is always the first tab. Each other section is added in a fixed order only when
        // its counter is above 0, and gets that count for its label. For example, evaluations 3,
        // vacancies 5 and every other count 0 give Summary, Evaluations, Vacancies.
        fragments.add(new Summary());

        CompanyCounters counters = company.getCounters();

        if (counters.getEvaluations() > 0) {
            fragments.add(new Evaluations(counters.getEvaluations()));
        }
        if (counters.getSalaries() > 0) {
            fragments.add(new Salaries(counters.getSalaries()));
        }
        if (counters.getVacancies() > 0) {
            fragments.add(new Vacancies(counters.getVacancies()));
        }
        if (counters.getInterviews() > 0) {
            fragments.add(new Interviews(counters.getInterviews()));
        }
        if (counters.getBenefits() > 0) {
            fragments.add(new Benefits(counters.getBenefits()));
        }
        if (counters.getMultimedias() > 0) {
            fragments.add(new Multimedias(counters.getMultimedias()));
        }

        // The requested tab type becomes a pager position. In the example above, type 3 gives 2,
        // and a type whose section wasn't added gives -1.
        super.setContentViews(fragments, indexTab(tab));
    }

    /**
     * Forwards paging data to the tab of the given type; that type must be loaded, because
     * indexTab returns -1 otherwise and get then throws.
     */
    public void loadData(int type, int[] pages, int[] ids) {
        int index = indexTab(type);

        fragments.get(index).refresh(pages, ids);
    }

    private void loadAction() {
        // Actions are replayed only for a company that exists; the tag comparison picks which
        // handler runs.
        if (company.exist()) {
            if (action.equals(tags[0])) {
                onClickEvaluate();
            } else if (action.equals(tags[1])) {
                onClickInterview();
            } else if (action.equals(tags[2])) {
                onClickFollow();
            } else if (action.equals(tags[3])) {
                onClickSend();
            }
        }
    }

    @Override
    public void onSuccess(CompanyFull full) {
        // A response with an error id other than 0 shows the info panel instead of tabs. Id 1
        // shows the server's description, and any other id shows the generic message.
        if (full.getError() != null && full.getError().getId() != 0) {
            Tracker.send(Config.APP_ACTIVITY_NAME + "_Error");

            company.setError(full.getError());

            info.setTitle(R.string.msg_error_title);
            info.setDescription(full.getError() != null && full.getError().getId() == 1 ? full.getError().getDescription() : parent.getString(R.string.msg_error_desc));
            loading.setVisibility(View.GONE);
            info.setVisibility(View.VISIBLE);
        } else {
            // Keeps the index of the company passed in, putting it on the loaded record before
            // that record replaces it.
            full.setIndex(company.getIndex());
            company = full;
            // The menu is inflated only after a successful read, so search and share appear only
            // for a loaded company.
            toolbar.inflateMenu(R.menu.activity_company_detail);
            loadToolbar();

            // When the host activity's follow flag is set, a company not yet followed is followed
            // as soon as it loads.
            if (getParent().follow && !full.isFollowed()) {
                onClickFollow();
            }

            // Tabs are built last, from the counters of the loaded company.
            loadFragments();
        }
    }

    @Override
    public void onFailure(Exception ex) {
        company.setError(company.getError());
        Tracker.send(Config.APP_ACTIVITY_NAME + "_Error");
        // Hides the loading indicator and shows the info panel without setting its texts.
        loading.setVisibility(View.GONE);
        info.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search:
                Tracker.click("CLICK_SEARCH");
                onClickSearch();
                break;
            case R.id.menu_share:
                Tracker.click("CLICK_SHARE");
                onClickShare();
                break;
            default:
                // Other items go to onOptionsItemSelected, and its result is returned.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        super.onOffsetChanged(appBarLayout, verticalOffset);

        // isTitleVisible comes from the base class; while it is set, the toolbar gets the primary
        // color behind the collapsed title.
        if (isTitleVisible) {
            super.toolbar.setBackgroundColor(ContextCompat.getColor(parent, R.color.colorPrimary));
        }
    }

    /**
     * Moves both the tab strip and the pager to the tab of this type; the type must be loaded for
     * the index to be valid.
     */
    public void loadTab(int type) {
        int index = indexTab(type);
        tabs.setScrollPosition(index, 0f, true);
        pager.setCurrentItem(index);
    }

    // Position of the fragment for the given tab type among the loaded ones, or -1 if it isn't loaded
    private int indexTab(int type) {
        int i = 0;

        while (i < fragments.size()) {
            // Type codes follow the order in which loadFragments adds sections: 0 Summary, 1
            // Evaluations, 2 Salaries, 3 Vacancies, 4 Interviews, 5 Benefits, 6 Multimedias.
            if ((type == 0 && fragments.get(i) instanceof Summary) ||
                (type == 1 && fragments.get(i) instanceof Evaluations) ||
                (type == 2 && fragments.get(i) instanceof Salaries) ||
                (type == 3 && fragments.get(i) instanceof Vacancies) ||
                (type == 4 && fragments.get(i) instanceof Interviews) ||
                (type == 5 && fragments.get(i) instanceof Benefits) ||
                (type == 6 && fragments.get(i) instanceof Multimedias)) {
                break;
            }

            i++;
        }

        // With no match, i ends equal to the size and is turned into -1.
        if (i >= fragments.size()) {
            i = -1;
        }

        return i;
    }

    private void onClickSearch() {
        Intent intent = new Intent(parent, Search.class);
        startActivity(intent);
    }

    public void onClickShare() {
        // The microsite URL is preferred; a null or empty one falls back to the semantic URL.
        String url = !TextUtils.isEmpty(company.getUrlMicrosite()) ? company.getUrlMicrosite() : company.getUrlSemantic();

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.company_detail_share_subject));
        share.putExtra(Intent.EXTRA_REPLACEMENT_EXTRAS, url);
        // The text combines the company name and the URL through the share format string, and the
        // chooser lets the user pick the target app.
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.company_detail_share_text, company.getName(), url));
        startActivity(Intent.createChooser(share, getString(R.string.company_detail_share_chooser)));
    }

    public void onClickFollow() {
        onClickFollow("");
    }

    public void onClickFollow(String referrer) {
        Tracker.click("CLICK_FOLLOW", referrer);

        // Without a candidate, tag 2 is stored as the pending action and verification starts, so
        // onResume can replay the follow afterwards.
        if (Singleton.getCandidate().exist()) {
            Preferences.remove("Action");
            WSCompanies.Follow.Params params = new WSCompanies.Follow.Params(company.getIdCompany());
            // The sending message is shown while the request runs; onFailure does nothing, so the
            // follow state stays as it was.
            WSCompanies.Follow.getInstance(getString(R.string.sending), new IAsyncTaskHelper<com.zaltafen.entities.Error>() {
                @Override
                public void onSuccess(com.zaltafen.entities.Error error) {
                    // The follow state is updated locally, then every tab refreshes. The snackbar
                    // text is picked from the new state, follow or unfollow, and is allowed up to
                    // four lines.
                    company.setFollowed();

                    for (IFragment fragment : fragments) {
                        fragment.refresh();
                    }

                    Snackbar snackBar = company.isFollowed() ? Snackbar.make(layout, getString(R.string.company_detail_summary_follow, company.getName()), Snackbar.LENGTH_LONG) : Snackbar.make(layout, getString(R.string.company_detail_summary_unfollow, company.getName()), Snackbar.LENGTH_LONG);
                    ((android.widget.TextView) snackBar.getView().findViewById(R.id.snackbar_text)).setMaxLines(4);
                    snackBar.show();
                }

                @Override
                public void onFailure(Exception ex) {

                }
            }).execute(params);
        } else {
            Preferences.save("Action", tags[2]);
            AuthFlow.requestVerificationCode(parent);
        }
    }

    public void onClickEvaluate() {
        onClickEvaluate("");
    }

    public void onClickEvaluate(String referrer) {
        Tracker.click("CLICK_EVALUATE", referrer);

        // A signed-in candidate opens the evaluation editor on the Experiences tab with this
        // company. Action is cleared in both branches so this session doesn't repeat it, while the
        // stored tag 0 lets onResume replay it after sign-in.
        if (Singleton.getCandidate().exist()) {
            Preferences.remove("Action");
            action = "";
            Intent intent = new Intent(parent, com.zaltafen.app.edit.Evaluations.class);
            intent.putExtra("type", Enums.EditTab.Experiences.Id());
            intent.putExtra("company", company);
            startActivity(intent);
        } else {
            Preferences.save("Action", tags[0]);
            action = "";
            AuthFlow.requestVerificationCode(parent);
        }
    }

    public void onClickInterview() {
        onClickInterview("");
    }

    public void onClickInterview(String referrer) {
        Tracker.click("CLICK_INTERVIEW", referrer);

        // Same pattern as onClickEvaluate, with tag 1 and the interview editor.
        if (Singleton.getCandidate().exist()) {
            Preferences.remove("Action");
            action = "";
            Intent intent = new Intent(parent, com.zaltafen.app.edit.Interviews.class);
            intent.putExtra("company", company);
            startActivity(intent);
        } else {
            Preferences.save("Action", tags[1]);
            action = "";
            AuthFlow.requestVerificationCode(parent);
        }
    }

    public void onClickSend() {
        Tracker.click("CLICK_SENDCV");

        // A premium candidate sends directly. A signed-in non-premium one goes to Promo when
        // payments are enabled, and a guest signs in first. A signed-in non-premium candidate with
        // payments disabled matches no branch, so nothing happens.
        if (Singleton.getCandidate().exist() && Singleton.getCandidate().isPremium()) {
            Preferences.remove("Action");

            Counter counter = Singleton.getCounters().getCandidate().get(Enums.Counter.SendCV.Id());
            // A missing SendCV counter counts as 0, which shows the empty-quota message instead of
            // sending a request.
            long value = counter != null ? counter.getValue() : 0;

            if (value > 0) {
                WSCandidates.SendToCompany.Params params = new WSCandidates.SendToCompany.Params(company.getIdCompany());
                WSCandidates.SendToCompany.getInstance(getString(R.string.sending), new IAsyncTaskHelper<com.zaltafen.entities.Error>() {
                    @Override
                    public void onSuccess(com.zaltafen.entities.Error error) {
                        // Error id 0 means the CV was sent: the company is marked, and candidate
                        // counters are requested again so the remaining SendCV count is current.
                        // Any other id shows the server's description.
                        if (error.getId() == 0) {
                            company.setSended(true);
                            Snackbar snackBar = Snackbar.make(layout, R.string.companies_detail_send_result, Snackbar.LENGTH_SHORT);
                            snackBar.show();

                            WSCandidates.Counters.Params counters = new WSCandidates.Counters.Params();
                            WSCandidates.Counters.getInstance().execute(counters);
                        } else {
                            Snackbar snackBar = Snackbar.make(layout, error.getDescription(), Snackbar.LENGTH_SHORT);
                            snackBar.show();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Preferences.remove("Action");
                        Snackbar snackBar = Snackbar.make(layout, R.string.error_msg, Snackbar.LENGTH_SHORT);
                        snackBar.show();
                    }
                }).execute(params);
            } else {
                Snackbar snackBar = Snackbar.make(layout, R.string.company_detail_action_send_empty, Snackbar.LENGTH_LONG);
                snackBar.show();
            }
        } else if (Singleton.getCandidate().exist() && RemoteConfig.getPayments().Enabled) {
            // Tag 3 is stored so that, on return from Promo, onResume calls onClickSend again and
            // a candidate who is now premium sends directly.
            Preferences.save("Action", tags[3]);

            // A Promo activity that is already open is finished before the new one starts on tab 2
            // with this seller id and referrer.
            if (Promo.instance != null) {
                Promo.instance.finish();
            }

            Intent intent = new Intent(parent, Promo.class);
            intent.putExtra("idseller", Enums.Seller.Company_Detail_Send.Id());
            intent.putExtra("referrer", Config.APP_ACTIVITY_NAME);
            intent.putExtra("tab", 2);
            startActivity(intent);
        } else if (!Singleton.getCandidate().exist()) {
            Preferences.save("Action", tags[3]);
            AuthFlow.requestVerificationCode(parent);
        }
    }

    public CompanyFull getCompany() {
        return company;
    }
}
