/*
 * Fetches a comparative summary for the vacancy held by the parent fragment and renders it in
 * three sections: affinity, skills and statistics. onCreateView finds the parent and every view.
 * onResume calls load while the fragment is visible, and load calls refresh only when no result is
 * stored or the spinner still shows. A successful request stores the result, runs the three bind
 * methods, then swaps the spinner for the scroll view. Each bind method picks texts and visibility
 * from whether a candidate exists and from the counts and percentages in the result, while clicks
 * on info links start the verification flow and clicks on titles open a tooltip.
 */
package com.zaltafen.app.fragments.vacancies;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.gridlayout.widget.GridLayout;

import com.zaltafen.app.R;
import com.zaltafen.app.adapters.VacancyPagerAdapter2;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.holders.StatisticHolder;
import com.zaltafen.app.utilities.AuthFlow;
import com.zaltafen.app.widgets.ChartDonut;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.models.vacancy.VacancyComparative;
import com.zaltafen.models.vacancy.VacancyComparativeSkill;
import com.zaltafen.models.vacancy.VacancyComparativeStatistic;
import com.zaltafen.models.vacancy.VacancyDetail;
import com.zaltafen.network.ApiVacancies;
import com.zaltafen.network.IApiCallback;
import com.zaltafen.utilities.Images;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;

/**
 * Implements OnClickListener so it can pass itself to setDrawableInline and setTextClickable;
 * onClick then tells the sources apart by view id alone.
 */
public class Comparative extends FragmentBase implements View.OnClickListener {

    /**
     * Stays null until the first successful response. load reads that null to decide whether a
     * request is needed, and every bind method reads the result from here rather than from a
     * parameter.
     */
    private VacancyComparative comparative;
    /**
     * Assigned in onCreateView by casting the parent fragment, so it is only usable after the view
     * has been created.
     */
    public VacancyPagerAdapter2.IParent parent;
    /**
     * Taken from Singleton rather than the hosting activity. It is used for all string lookups,
     * colours and dynamically built views below.
     */
    public Context context;

    private NestedScrollView scroll;
    private ProgressBar loading;

    private LinearLayout affinity;
    private TextView affinityTitle;
    private ChartDonut affinityAverage;
    private TextView affinityDescription;
    private TextView affinityInfo;
    private LinearLayout skills;
    private TextView skillsTitle;
    private TextView skillsDescription;
    private TextView skillsInfo;
    private GridLayout skillsItems;
    private LinearLayout statisticsEmpty;
    private Info statisticsEmptyText;
    private TextView statisticsTitle;
    private TextView statisticsInfo;
    private LinearLayout statisticsItems;

    @Override
    public CharSequence getText() {
        return Singleton.getContext().getString(R.string.vacancy_detail_comparative_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vacancy_comparative, container, false);
        // The cast throws ClassCastException unless the enclosing fragment implements IParent.
        // load and refresh both call parent.getVacancy() without checking for null.
        parent = (VacancyPagerAdapter2.IParent) getParentFragment();
        context = Singleton.getContext();

        loadControls(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume while isVisible() reports false does nothing at all, so neither tracking nor
        // fetching happens until a later resume finds the fragment visible.
        if (this.isVisible())
            this.load();
    }

    /**
     * Must run before refresh or any bind method, because they use these fields without null
     * checks. Every cast must match the view type declared in the layout, or it throws.
     */
    private void loadControls(View view) {
        scroll = (NestedScrollView) view.findViewById(R.id.cVacancy_Comparative_Scroll);
        loading = (ProgressBar) view.findViewById(R.id.pVacancy_Comparative_Loading);
        affinity = (LinearLayout) view.findViewById(R.id.llVacancy_Comparative_Affinity);
        affinityTitle = (TextView) view.findViewById(R.id.tVacancy_Comparative_Affinity_Title);
        affinityAverage = (ChartDonut) view.findViewById(R.id.cVacancy_Comparative_Affinity_Average);
        affinityDescription = (TextView) view.findViewById(R.id.tVacancy_Comparative_Affinity_Description);
        affinityInfo = (TextView) view.findViewById(R.id.tVacancy_Comparative_Affinity_Info);
        skills = (LinearLayout) view.findViewById(R.id.llVacancy_Comparative_Skills);
        skillsTitle = (TextView) view.findViewById(R.id.tVacancy_Comparative_Skills_Title);
        skillsDescription = (TextView) view.findViewById(R.id.tVacancy_Comparative_Skills_Description);
        skillsInfo = (TextView) view.findViewById(R.id.tVacancy_Comparative_Skills_Info);
        skillsItems = (GridLayout) view.findViewById(R.id.glSkills_Layout);
        statisticsEmpty = (LinearLayout) view.findViewById(R.id.llVacancy_Comparative_Statistics_Empty);
        statisticsEmptyText = (Info) view.findViewById(R.id.tVacancy_Comparative_Statistics_Empty_Text);
        statisticsTitle = (TextView) view.findViewById(R.id.tVacancy_Comparative_Statistics_Title);
        statisticsInfo = (TextView) view.findViewById(R.id.tVacancy_Comparative_Statistics_Info);
        statisticsItems = (LinearLayout) view.findViewById(R.id.llVacancy_Comparative_Statistics_Items);
    }

    @Override
    public void load() {
        // The tracking event is sent on every visible resume, even when the condition below skips
        // the request.
        Tracker.send(getFragmentName(), new Vacancy(parent.getVacancy()));
        // A refresh runs while no comparative is stored or the spinner is still showing, so a
        // failed call is sent again on the next resume, and a loaded one is not fetched again.
        if (comparative == null || loading.getVisibility() == View.VISIBLE) refresh();
    }

    @Override
    public void refresh() {
        VacancyDetail vacancy = parent.getVacancy();
        // The vacancy id is unboxed with intValue(), so the request parameter is a plain int.
        ApiVacancies.Comparative.Params params = new ApiVacancies.Comparative.Params(vacancy.getIdVacancy().intValue());
        ApiVacancies.Comparative.instance().executeAsync(params, new IApiCallback<VacancyComparative>() {
            @Override
            public void onSuccess(VacancyComparative comparative) {
                // The callback only forwards the result. Storing it and all view work happen in
                // loadComparative.
                loadComparative(comparative);
            }

            @Override
            public void onError(Exception exception) {
                // On failure the spinner hides and the scroll view shows the empty-state block.
                statisticsEmpty.setVisibility(View.VISIBLE);
                scroll.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The three info links share one action, the verification flow. The three titles each open
        // a tooltip whose text depends on whether a candidate exists.
        if (view.getId() == R.id.tVacancy_Comparative_Affinity_Info || view.getId() == R.id.tVacancy_Comparative_Skills_Info || view.getId() == R.id.tVacancy_Comparative_Statistics_Info)
            onClickLogin();
        else if (view.getId() == R.id.tVacancy_Comparative_Affinity_Title) {
            // message holds a string resource id that getString resolves only when the tooltip is
            // built.
            int message = Singleton.getCandidate().exist() ? R.string.vacancy_comparative_affinity_candidate_dialog : R.string.vacancy_comparative_affinity_dialog;
            showTooltip(view, getString(message));
        } else if (view.getId() == R.id.tVacancy_Comparative_Skills_Title) {
            int message = Singleton.getCandidate().exist() ? R.string.vacancy_comparative_skills_candidate_dialog : R.string.vacancy_comparative_skills_dialog;
            showTooltip(view, getString(message));
        } else if (view.getId() == R.id.tVacancy_Comparative_Statistics_Title) {
            int message = Singleton.getCandidate().exist() ? R.string.vacancy_comparative_statistics_candidate_dialog : R.string.vacancy_comparative_statistics_dialog;
            showTooltip(view, getString(message));
        }
    }

    private void loadComparative(VacancyComparative comparative) {
        // Stored before binding because the bind methods read this field. Once the spinner is
        // hidden, its non-null value makes later load calls skip refresh.
        this.comparative = comparative;
        bindAffinity();
        bindSkills();
        bindStatistics();
        scroll.setVisibility(View.VISIBLE);
        // The white background is applied only after content is bound. The error path leaves the
        // scroll view's background unchanged.
        scroll.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        loading.setVisibility(View.GONE);
    }

    /**
     * Three outcomes. With a candidate and a positive affinity, the donut chart is shown. With no
     * candidate, or an affinity of zero or less, and a positive total, a text-only summary is
     * shown. Otherwise the whole section is hidden.
     */
    private void bindAffinity() {
        if (Singleton.getCandidate().exist() && comparative.getAffinity() > 0) {
            affinityTitle.setText(R.string.vacancy_comparative_affinity_title_candidate);
            affinityTitle.setDrawableInline(R.drawable.ic_info, ContextCompat.getColor(context, R.color.textColorLink), this);
            affinityAverage.setVisibility(View.VISIBLE);
            affinityAverage.setValue(comparative.getAffinity());
            String affinityHighlight = context.getString(R.string.vacancy_comparative_affinity_description_candidate_affinity, comparative.getAffinity());
            String averageHighlight = context.getString(R.string.vacancy_comparative_affinity_description_matches_affinity, comparative.getAverageAffinity());
            // For example, affinity 80 and average 65 take this green branch with the average text
            // bold. Affinity 50 and average 65 take the orange branch. Any average of 0 takes the
            // final green branch, which names no average.
            if (comparative.getAffinity() > comparative.getAverageAffinity() && comparative.getAverageAffinity() > 0) {
                affinityAverage.setColor(R.color.green);
                affinityDescription.setText(context.getString(R.string.vacancy_comparative_affinity_description_candidate_upper_average, affinityHighlight, averageHighlight, Texts.numberFormat(comparative.getTotalCandidates())));
                affinityDescription.setTextBold(averageHighlight);
            } else if (comparative.getAverageAffinity() > 0) {
                affinityAverage.setColor(R.color.orange);
                // This format receives the raw average as a number, while the bold span below
                // formats the same average through the separate percent string. That gives the
                // bold span text to find inside the description.
                affinityDescription.setText(context.getString(R.string.vacancy_comparative_affinity_description_candidate_lower_average, affinityHighlight, Texts.numberFormat(comparative.getTotalCandidates()), comparative.getAverageAffinity()));
                affinityDescription.setTextBold(affinityHighlight);
                affinityDescription.setTextBold(context.getString(R.string.vacancy_comparative_affinity_description_percent, comparative.getAverageAffinity()));
            } else {
                affinityAverage.setColor(R.color.green);
                affinityDescription.setText(context.getString(R.string.vacancy_comparative_affinity_description_candidate, affinityHighlight));
                affinityDescription.setTextBold(affinityHighlight);
            }
            // The login link is always hidden for a candidate who has an affinity score.
            affinityInfo.setVisibility(View.GONE);
        } else if (comparative.getTotalCandidates() > 0) {
            affinityTitle.setText(context.getString(R.string.vacancy_comparative_affinity_title, Texts.numberFormat(comparative.getTotalCandidates())));
            affinityTitle.setDrawableInline(R.drawable.ic_info, ContextCompat.getColor(context, R.color.textColorLink), this);
            affinityAverage.setVisibility(View.GONE);
            String averageHighlight = context.getString(R.string.vacancy_comparative_affinity_description_percent, comparative.getAverageAffinity());
            // The plural form is chosen from totalCandidates, which is also formatted as the first
            // argument. The percent string is passed in so the same text can be made bold
            // afterwards.
            affinityDescription.setText(context.getResources().getQuantityString(R.plurals.vacancy_comparative_affinity_description, comparative.getTotalCandidates(), Texts.numberFormat(comparative.getTotalCandidates()), averageHighlight));
            affinityDescription.setTextBold(averageHighlight);
            affinityInfo.setText(R.string.vacancy_comparative_affinity_info);
            affinityInfo.setTextClickable(context.getString(R.string.vacancy_comparative_affinity_link), R.color.textColorLink, this);
            // A candidate can reach this branch when their affinity is zero or less. In that case
            // the link stays hidden, so only visitors without a candidate see it.
            affinityInfo.setVisibility(Singleton.getCandidate().exist() ? View.GONE : View.VISIBLE);
        } else {
            // Reached when no candidate affinity applies and totalCandidates is zero or less, so
            // neither description has data.
            affinity.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a grid with three columns and one row per skill starting at row 1, plus two extra
     * rows. Column 0 holds the name with weight 0.6, and columns 1 and 2 hold check icons with
     * weight 0.2 each. Column 1 is filled only when a candidate exists.
     */
    private void bindSkills() {
        if (comparative.getSkills().size() > 0) {
            int totalSkillsMatches = 0;
            int totalSkillsCandidate = 0;
            skillsItems.setColumnCount(3);
            // With 4 skills this sets 6 rows. The loop fills rows 1 to 4, leaving row 0 and row 5
            // to whatever the layout already places there.
            skillsItems.setRowCount(comparative.getSkills().size() + 2);
            for (int i = 0; i < comparative.getSkills().size(); i++) {
                VacancyComparativeSkill skill = comparative.getSkills().get(i);
                GridLayout.LayoutParams paramName = new GridLayout.LayoutParams();
                paramName.rowSpec = GridLayout.spec(i + 1, 1);
                paramName.columnSpec = GridLayout.spec(0, 0.6f);
                TextView name = new TextView(context);
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                name.setTypeface(Typeface.create("source_sans_pro_light", Typeface.NORMAL));
                name.setTextColor(ContextCompat.getColor(Singleton.getContext(), R.color.textColorPrimary));
                name.setText(skill.getName());
                skillsItems.addView(name, paramName);

                if (Singleton.getCandidate().exist()) {
                    GridLayout.LayoutParams paramCandidate = new GridLayout.LayoutParams();
                    paramCandidate.rowSpec = GridLayout.spec(i + 1, 1);
                    paramCandidate.columnSpec = GridLayout.spec(1, 0.2f);
                    AppCompatImageView candidate = new AppCompatImageView(context);
                    candidate.setImageResource(R.drawable.ic_check);
                    // The tint marks the skill as held by the candidate when active and as missing
                    // when disabled.
                    candidate.setImageTintList(ContextCompat.getColorStateList(Singleton.getContext(), skill.getHasCandidate() ? R.color.colorActive : R.color.colorDisabled));
                    skillsItems.addView(candidate, paramCandidate);
                }

                GridLayout.LayoutParams paramMatches = new GridLayout.LayoutParams();
                paramMatches.rowSpec = GridLayout.spec(i + 1, 1);
                paramMatches.columnSpec = GridLayout.spec(2, 0.2f);
                AppCompatImageView matches = new AppCompatImageView(context);
                matches.setImageResource(R.drawable.ic_check);
                matches.setImageTintList(ContextCompat.getColorStateList(Singleton.getContext(), skill.getHasMatches() ? R.color.colorActive : R.color.colorDisabled));
                skillsItems.addView(matches, paramMatches);

                // The counters feed the descriptions below. With 5 skills, 3 matched and 0 held by
                // the candidate, the quantity text is formatted with (3, 5) and the
                // empty-candidate description is used.
                if (skill.getHasMatches()) totalSkillsMatches++;
                if (skill.getHasCandidate()) totalSkillsCandidate++;
            }

            // addView appends, so whenever the inflated grid already holds two or more children,
            // index 1 is the second of them rather than a generated check icon. It is cast to an
            // image view and used as the photo slot.
            AppCompatImageView photoLayout = (AppCompatImageView) skillsItems.getChildAt(1);
            if (Singleton.getCandidate().exist()) {

                // Loads the candidate photo into that slot as a circle, with a placeholder
                // drawable shown when the photo is absent or still loading.
                Images.create(Singleton.getCandidate().getPhoto()).onView(photoLayout).withDimen(R.dimen.photo_candidate_statistics).withShape(Images.Image.Shape.Circle).withPlaceholder(R.drawable.ic_widget_chart_candidate).show();

                skillsTitle.setText(R.string.vacancy_comparative_skills_title_candidate);
                String matches = context.getString(R.string.vacancy_comparative_skills_quantity, totalSkillsMatches, comparative.getSkills().size());
                if (totalSkillsCandidate > 0) {
                    String candidate = context.getString(R.string.vacancy_comparative_skills_quantity, totalSkillsCandidate, comparative.getSkills().size());
                    skillsDescription.setText(context.getString(R.string.vacancy_comparative_skills_candidate_description, candidate, matches));
                    // The candidate count is bolded only when at least one skill matches the
                    // candidate, because only then does it appear in the text.
                    skillsDescription.setTextBold(candidate);
                } else {
                    skillsDescription.setText(context.getString(R.string.vacancy_comparative_skills_candidate_empty_description, matches));
                }
                // The matches count is bolded in both candidate cases, since both description
                // formats include it.
                skillsDescription.setTextBold(matches);
                skillsInfo.setVisibility(View.GONE);

            } else {

                skillsTitle.setText(context.getString(R.string.vacancy_comparative_skills_title, Texts.numberFormat(comparative.getTotalCandidates())));
                // Without a candidate there is no photo to show, so the slot is hidden, and the
                // title shows the total number of candidates instead.
                photoLayout.setVisibility(View.GONE);
                String matches = context.getString(R.string.vacancy_comparative_skills_quantity, totalSkillsMatches, comparative.getSkills().size());
                skillsDescription.setText(context.getString(R.string.vacancy_comparative_skills_description, matches));
                skillsDescription.setTextBold(matches);
                skillsInfo.setTextClickable(context.getString(R.string.vacancy_comparative_skills_link), R.color.textColorLink, this);
                skillsInfo.setVisibility(View.VISIBLE);

            }
            // The info icon is attached in both cases, so a title click always reaches onClick and
            // its tooltip.
            skillsTitle.setDrawableInline(R.drawable.ic_info, ContextCompat.getColor(context, R.color.textColorLink), this);
            skills.setVisibility(View.VISIBLE);
        } else {
            skills.setVisibility(View.GONE);
        }
    }

    /**
     * Three outcomes for the header. With a candidate and a positive total, the info link is
     * hidden. With no candidate and a positive total, the login link is shown. Otherwise title and
     * link are hidden and an empty-state block may appear.
     */
    private void bindStatistics() {
        if (Singleton.getCandidate().exist() && comparative.getTotalCandidates() > 0) {
            statisticsTitle.setText(context.getString(R.string.vacancy_comparative_statistics_title_candidate, Texts.numberFormat(comparative.getTotalCandidates())));
            statisticsTitle.setDrawableInline(R.drawable.ic_info, ContextCompat.getColor(context, R.color.textColorLink), this);
            statisticsInfo.setVisibility(View.GONE);
            statisticsEmpty.setVisibility(View.GONE);
        } else if (!Singleton.getCandidate().exist() && comparative.getTotalCandidates() > 0) {
            statisticsTitle.setText(context.getString(R.string.vacancy_comparative_statistics_title, Texts.numberFormat(comparative.getTotalCandidates())));
            statisticsTitle.setDrawableInline(R.drawable.ic_info, ContextCompat.getColor(context, R.color.textColorLink), this);
            statisticsInfo.setText(R.string.vacancy_comparative_statistics_info);
            statisticsInfo.setTextClickable(context.getString(R.string.vacancy_comparative_statistics_link), R.color.textColorLink, this);
            statisticsEmpty.setVisibility(View.GONE);
        } else {
            statisticsTitle.setVisibility(View.GONE);
            statisticsInfo.setVisibility(View.GONE);
            statisticsEmptyText.setDescription(Singleton.getCandidate().exist() ? R.string.vacancy_comparative_statistics_candidate_empty : R.string.vacancy_comparative_statistics_empty);
            // In the fallback branch the empty block appears only when averageAffinity is exactly
            // 0. Any other average hides it, even though the title is also hidden.
            statisticsEmpty.setVisibility(comparative.getAverageAffinity() == 0 ? View.VISIBLE : View.GONE);
        }
        // Runs in every branch, so statistics rows are added even when the header is hidden. Each
        // call appends one holder view per item without clearing statisticsItems first.
        for (VacancyComparativeStatistic item : comparative.getStatistics()) {
            StatisticHolder.Holder holder = StatisticHolder.create(context);
            holder.onBind(item);
            statisticsItems.addView(holder);
        }
    }

    private void onClickLogin() {
        // Stores an empty value under the "Action" preference key before starting verification
        // with the application context.
        Preferences.save("Action", "");
        AuthFlow.requestVerificationCode(context);
    }

    /**
     * Each click builds a new Balloon anchored below the clicked view, with its arrow on top
     * aligned to the anchor. The text is the resolved string passed in by onClick.
     */
    private void showTooltip(View view, CharSequence message) {
        Balloon balloon = new Balloon.Builder(Singleton.getContext())
                .setArrowSize(10)
                .setArrowOrientation(ArrowOrientation.TOP)
                .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                .setCornerRadius(4f)
                .setTextSize(14f)
                .setWidth(300)
                .setPadding(10)
                .setText(message)
                .build();
        balloon.showAlignBottom(view);
    }

}
