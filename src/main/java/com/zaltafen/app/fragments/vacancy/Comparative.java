/*
 * Shows, as one page of a vacancy pager, how the current candidate or the pool of applicants
 * compares with a vacancy: an affinity donut with text, a skills grid and a list of statistics.
 * When the page resumes while visible, load sends tracking and, until a result is stored, refresh
 * asks ApiVacancies for the comparative of the parent's vacancy. A successful response is stored
 * in the comparative field and passed through bindAffinity, bindSkills and bindStatistics in that
 * order, and then the scroll view replaces the spinner. Each bind method picks its wording on
 * whether Singleton.getCandidate().exist() is true. Titles and info links call back into onClick,
 * which opens a tooltip or the login flow.
 */
package com.zaltafen.app.fragments.vacancy;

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
import com.zaltafen.app.adapters.VacancyPagerAdapter;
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

public class Comparative extends FragmentBase implements View.OnClickListener {

    /**
     * Set in onCreateView from the parent fragment and read by load and refresh to get the
     * vacancy, so neither may run before the view is created.
     */
    public VacancyPagerAdapter.IParent parent;

    /**
     * Null until the first successful response, which makes it the loaded flag that load checks.
     */
    private VacancyComparative comparative;

    private NestedScrollView scroll;
    public Context context;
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
        // Tab title for this page, read through the context held by Singleton rather than the
        // fragment's own.
        return Singleton.getContext().getString(R.string.vacancy_detail_comparative_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_vacancy_comparative, container, false);
        // The cast requires the fragment to be hosted as a child of a fragment that implements
        // VacancyPagerAdapter.IParent. Any other parent throws ClassCastException here.
        this.parent = (VacancyPagerAdapter.IParent) getParentFragment();
        this.context = Singleton.getContext();

        loadControls(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a page that is visible when it resumes loads, so a pager page that is resumed off
        // screen sends neither tracking nor a request.
        if (isVisible())
            load();
    }

    /**
     * Caches every view the bind methods touch, so it must run before any response can arrive.
     */
    private void loadControls(View v) {
        this.scroll = v.findViewById(R.id.cVacancy_Comparative_Scroll);
        this.loading = v.findViewById(R.id.pVacancy_Comparative_Loading);

        this.affinity = v.findViewById(R.id.llVacancy_Comparative_Affinity);
        this.affinityTitle = v.findViewById(R.id.tVacancy_Comparative_Affinity_Title);
        this.affinityAverage = v.findViewById(R.id.cVacancy_Comparative_Affinity_Average);
        this.affinityDescription = v.findViewById(R.id.tVacancy_Comparative_Affinity_Description);
        this.affinityInfo = v.findViewById(R.id.tVacancy_Comparative_Affinity_Info);

        this.skills = v.findViewById(R.id.llVacancy_Comparative_Skills);
        this.skillsTitle = v.findViewById(R.id.tVacancy_Comparative_Skills_Title);
        this.skillsDescription = v.findViewById(R.id.tVacancy_Comparative_Skills_Description);
        this.skillsInfo = v.findViewById(R.id.tVacancy_Comparative_Skills_Info);
        this.skillsItems = v.findViewById(R.id.glSkills_Layout);

        this.statisticsEmpty = v.findViewById(R.id.llVacancy_Comparative_Statistics_Empty);
        this.statisticsEmptyText = v.findViewById(R.id.tVacancy_Comparative_Statistics_Empty_Text);
        this.statisticsTitle = v.findViewById(R.id.tVacancy_Comparative_Statistics_Title);
        this.statisticsInfo = v.findViewById(R.id.tVacancy_Comparative_Statistics_Info);
        this.statisticsItems = v.findViewById(R.id.llVacancy_Comparative_Statistics_Items);
    }

    @Override
    public void load() {
        Tracker.send(getFragmentName(), new Vacancy(parent.getVacancy()));

        // No stored comparative, or a spinner still shown, means not loaded yet, so a failed
        // request is sent again on the next resume. Once loadComparative has stored it, later
        // resumes only send tracking and never fetch again.
        if (comparative == null || loading.getVisibility() == View.VISIBLE)
            refresh();
    }

    @Override
    public void refresh() {
        // The request key is the vacancy id narrowed with intValue, so an id above the int range
        // would wrap.
        VacancyDetail vacancy = new VacancyDetail(parent.getVacancy());
        ApiVacancies.Comparative.Params params = new ApiVacancies.Comparative.Params(vacancy.getIdVacancy().intValue());
        ApiVacancies.Comparative.instance().executeAsync(params, new IApiCallback<VacancyComparative>() {
            @Override
            public void onSuccess(VacancyComparative comparative) {
                // Binding happens in loadComparative, which also stores the result and hides the
                // spinner that load checks.
                loadComparative(comparative);
            }

            @Override
            public void onError(Exception ex) {
                // On failure the spinner is hidden and the scroll view shows the empty notice.
                // Because load refreshes while no comparative is stored, a later resume
                // retries the request.
                statisticsEmpty.setVisibility(View.VISIBLE);
                scroll.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The three info texts and three titles get this fragment as their click listener through
        // setTextClickable and setDrawableInline in the bind methods. Info taps go to the login
        // flow, and title taps open a tooltip whose text depends on whether a candidate exists.
        if (v.getId() == R.id.tVacancy_Comparative_Affinity_Info ||
                v.getId() == R.id.tVacancy_Comparative_Skills_Info ||
                v.getId() == R.id.tVacancy_Comparative_Statistics_Info)
            onClickLogin();
        else if (v.getId() == R.id.tVacancy_Comparative_Affinity_Title)
            showTooltip(v, getString(Singleton.getCandidate().exist() ? R.string.vacancy_comparative_affinity_candidate_dialog : R.string.vacancy_comparative_affinity_dialog));
        else if (v.getId() == R.id.tVacancy_Comparative_Skills_Title)
            showTooltip(v, getString(Singleton.getCandidate().exist() ? R.string.vacancy_comparative_skills_candidate_dialog : R.string.vacancy_comparative_skills_dialog));
        else if (v.getId() == R.id.tVacancy_Comparative_Statistics_Title)
            showTooltip(v, getString(Singleton.getCandidate().exist() ? R.string.vacancy_comparative_statistics_candidate_dialog : R.string.vacancy_comparative_statistics_dialog));
    }

    /**
     * Stores the result before binding because every bind method reads the comparative field
     * rather than a parameter.
     */
    private void loadComparative(VacancyComparative comparative) {
        this.comparative = comparative;

        bindAffinity();
        bindSkills();
        bindStatistics();

        // The scroll view is shown and the spinner hidden only after all three sections are bound.
        // The hidden spinner is what later keeps load from fetching again.
        scroll.setVisibility(View.VISIBLE);
        scroll.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        loading.setVisibility(View.GONE);
    }

    private void bindAffinity() {

        // Three cases. A candidate with an affinity above zero gets the donut; otherwise any
        // applicant count above zero gets the pool summary; with neither, the whole affinity block
        // is hidden.
        if(Singleton.getCandidate().exist() && comparative.getAffinity() > 0){

            affinityTitle.setText(R.string.vacancy_comparative_affinity_title_candidate);
            affinityTitle.setDrawableInline(R.drawable.ic_info, ContextCompat.getColor(context, R.color.textColorLink), this);

            affinityAverage.setVisibility(View.VISIBLE);
            affinityAverage.setValue(comparative.getAffinity());

            String affinityPercentageCandidate = context.getString(R.string.vacancy_comparative_affinity_description_candidate_affinity, comparative.getAffinity());
            String affinityPercentageAverage = context.getString(R.string.vacancy_comparative_affinity_description_matches_affinity, comparative.getAverageAffinity());

            // Example: affinity 80 against an average of 60 takes this green branch, and the
            // average text is bolded. Affinity 40 against 60 falls to the orange branch. An
            // average of 0 skips both comparisons and takes the plain green text, because no
            // average exists to compare against.
            if(comparative.getAffinity()> comparative.getAverageAffinity() && comparative.getAverageAffinity()>0){
                affinityAverage.setColor(R.color.green);
                affinityDescription.setText(context.getString(R.string.vacancy_comparative_affinity_description_candidate_upper_average, affinityPercentageCandidate, affinityPercentageAverage, Texts.numberFormat(comparative.getTotalCandidates())));
                affinityDescription.setTextBold(affinityPercentageAverage);
            }else if(comparative.getAverageAffinity()>0){
                affinityAverage.setColor(R.color.orange);
                affinityDescription.setText(context.getString(R.string.vacancy_comparative_affinity_description_candidate_lower_average, affinityPercentageCandidate, Texts.numberFormat(comparative.getTotalCandidates()), comparative.getAverageAffinity()));
                affinityDescription.setTextBold(affinityPercentageCandidate);
                // Bolds a second span built with the same percent string as the pool summary, so
                // that it matches the average figure inside the lower-average text.
                affinityDescription.setTextBold(context.getString(R.string.vacancy_comparative_affinity_description_percent, comparative.getAverageAffinity()));
            }else{
                affinityAverage.setColor(R.color.green);
                affinityDescription.setText(context.getString(R.string.vacancy_comparative_affinity_description_candidate, affinityPercentageCandidate));
                affinityDescription.setTextBold(affinityPercentageCandidate);
            }
            affinityInfo.setVisibility(View.GONE);

        }else if(comparative.getTotalCandidates() > 0){

            affinityTitle.setText(context.getString(R.string.vacancy_comparative_affinity_title, Texts.numberFormat(comparative.getTotalCandidates())));
            affinityTitle.setDrawableInline(R.drawable.ic_info, ContextCompat.getColor(context, R.color.textColorLink), this);
            affinityAverage.setVisibility(View.GONE);

            String percent = context.getString(R.string.vacancy_comparative_affinity_description_percent, comparative.getAverageAffinity());
            // The plural form is chosen by the raw total of candidates, while the count shown is
            // formatted by Texts.numberFormat.
            affinityDescription.setText(context.getResources().getQuantityString(R.plurals.vacancy_comparative_affinity_description, comparative.getTotalCandidates(), Texts.numberFormat(comparative.getTotalCandidates()), percent));
            affinityDescription.setTextBold(percent);

            affinityInfo.setText(R.string.vacancy_comparative_affinity_info);

            affinityInfo.setTextClickable(context.getString(R.string.vacancy_comparative_affinity_link), R.color.textColorLink, this);
            // The login link stays hidden when a candidate exists, because this branch can also be
            // reached by a candidate whose affinity is zero.
            affinityInfo.setVisibility(Singleton.getCandidate().exist() ? View.GONE : View.VISIBLE);

        }else{
            affinity.setVisibility(View.GONE);
        }
    }

    private void bindSkills() {

        // With no skills the whole skills block is hidden and the grid is left untouched.
        if (comparative.getSkills().size() > 0) {

            skillsItems.setColumnCount(3);
            // Skill rows start at row 1, so row 0 stays free. Example: 4 skills give 6 rows, and
            // the skills fill rows 1 to 4.
            skillsItems.setRowCount(comparative.getSkills().size()+2);

            // skillsVacancy counts skills with matches and skillsCandidate counts skills the
            // candidate has, both for the descriptions after the loop.
            int skillsVacancy = 0, skillsCandidate = 0;
            for (int i = 0; i < comparative.getSkills().size(); i++) {

                VacancyComparativeSkill skill = comparative.getSkills().get(i);

                // Vacancy
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.rowSpec = GridLayout.spec(i + 1, 1);
                // Column weights of 0.6, 0.2 and 0.2 share the width between the skill name, the
                // candidate check and the matches check.
                params.columnSpec = GridLayout.spec(0, 0.6f);

                TextView skillName = new TextView(context);
                skillName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                skillName.setTypeface(Typeface.create("source_sans_pro_light", Typeface.NORMAL));
                skillName.setTextColor(ContextCompat.getColor(Singleton.getContext(), R.color.textColorPrimary));
                skillName.setText(skill.getName());

                skillsItems.addView(skillName, params);

                // Candidate
                if(Singleton.getCandidate().exist()){
                    AppCompatImageView imageCandidate = new AppCompatImageView(context);

                    GridLayout.LayoutParams paramsCandidate = new GridLayout.LayoutParams();
                    paramsCandidate.rowSpec = GridLayout.spec(i + 1, 1);
                    paramsCandidate.columnSpec = GridLayout.spec(1, 0.2f);

                    imageCandidate.setImageResource(R.drawable.ic_check_selected);
                    // A single check drawable is tinted active or disabled per skill instead of
                    // using two images.
                    imageCandidate.setImageTintList(ContextCompat.getColorStateList(Singleton.getContext(), skill.getHasCandidate() ? R.color.colorActive : R.color.colorDisabled));
                    skillsItems.addView(imageCandidate, paramsCandidate);
                }

                // Matches
                AppCompatImageView imageMatches = new AppCompatImageView(context);

                GridLayout.LayoutParams paramsMatches = new GridLayout.LayoutParams();
                paramsMatches.rowSpec = GridLayout.spec(i + 1, 1);
                paramsMatches.columnSpec = GridLayout.spec(2, 0.2f);

                imageMatches.setImageResource(R.drawable.ic_check_selected);
                imageMatches.setImageTintList(ContextCompat.getColorStateList(Singleton.getContext(), skill.getHasMatches() ? R.color.colorActive : R.color.colorDisabled));
                skillsItems.addView(imageMatches, paramsMatches);

                if(skill.getHasMatches()) skillsVacancy++;
                if(skill.getHasCandidate()) skillsCandidate++;
            }

            // Draw candidate photo
            AppCompatImageView candidatePhoto = (AppCompatImageView) this.skillsItems.getChildAt(1);
            if(Singleton.getCandidate().exist()) {

                Images.create(Singleton.getCandidate().getPhoto())
                        .onView(candidatePhoto)
                        .withDimen(R.dimen.photo_candidate_statistics)
                        .withShape(Images.Image.Shape.Circle)
                        .withPlaceholder(R.drawable.ic_widget_chart_candidate)
                        .show();

                this.skillsTitle.setText(R.string.vacancy_comparative_skills_title_candidate);

                String totalVacancy = context.getString(R.string.vacancy_comparative_skills_quantity, skillsVacancy, comparative.getSkills().size());
                // With zero skills held, the candidate count is left out and a wording that shows
                // only the matches total is used.
                if(skillsCandidate > 0) {
                    String totalCandidate = context.getString(R.string.vacancy_comparative_skills_quantity, skillsCandidate, comparative.getSkills().size());
                    this.skillsDescription.setText(context.getString(R.string.vacancy_comparative_skills_candidate_description, totalCandidate, totalVacancy));
                    this.skillsDescription.setTextBold(totalCandidate);
                }else{
                    this.skillsDescription.setText(context.getString(R.string.vacancy_comparative_skills_candidate_empty_description, totalVacancy));
                }
                // Runs in both sub-branches, so the matches total is always bolded, next to the
                // candidate total when that one is shown.
                this.skillsDescription.setTextBold(totalVacancy);
                this.skillsInfo.setVisibility(View.GONE);
            }else{

                this.skillsTitle.setText(context.getString(R.string.vacancy_comparative_skills_title, Texts.numberFormat(comparative.getTotalCandidates())));
                candidatePhoto.setVisibility(View.GONE);

                String totalVacancy = context.getString(R.string.vacancy_comparative_skills_quantity, skillsVacancy, comparative.getSkills().size());
                this.skillsDescription.setText(context.getString(R.string.vacancy_comparative_skills_description, totalVacancy));
                this.skillsDescription.setTextBold(totalVacancy);

                this.skillsInfo.setTextClickable(context.getString(R.string.vacancy_comparative_skills_link), R.color.textColorLink, this);
                this.skillsInfo.setVisibility(View.VISIBLE);
            }
            // The title gets its info icon and click listener in both branches.
            this.skillsTitle.setDrawableInline(R.drawable.ic_info, ContextCompat.getColor(context, R.color.textColorLink), this);

            skills.setVisibility(View.VISIBLE);
        } else {
            skills.setVisibility(View.GONE);
        }
    }

    private void bindStatistics() {

        // Three cases, all decided by whether a candidate exists and whether the applicant total
        // is above zero. Both titled cases hide the empty notice. Without applicants, the title
        // and info are hidden.
        if(Singleton.getCandidate().exist() && comparative.getTotalCandidates() > 0) {
            statisticsTitle.setText(context.getString(R.string.vacancy_comparative_statistics_title_candidate, Texts.numberFormat(comparative.getTotalCandidates())));
            statisticsTitle.setDrawableInline(R.drawable.ic_info, ContextCompat.getColor(context, R.color.textColorLink), this);
            statisticsInfo.setVisibility(View.GONE);
            statisticsEmpty.setVisibility(View.GONE);
        }else if(!Singleton.getCandidate().exist() && comparative.getTotalCandidates() > 0){
            statisticsTitle.setText(context.getString(R.string.vacancy_comparative_statistics_title, Texts.numberFormat(comparative.getTotalCandidates())));
            statisticsTitle.setDrawableInline(R.drawable.ic_info, ContextCompat.getColor(context, R.color.textColorLink), this);

            statisticsInfo.setText(R.string.vacancy_comparative_statistics_info);
            statisticsInfo.setTextClickable(context.getString(R.string.vacancy_comparative_statistics_link), R.color.textColorLink, this);
            statisticsEmpty.setVisibility(View.GONE);
        }else{
            statisticsTitle.setVisibility(View.GONE);
            statisticsInfo.setVisibility(View.GONE);
            statisticsEmptyText.setDescription(Singleton.getCandidate().exist() ? R.string.vacancy_comparative_statistics_candidate_empty : R.string.vacancy_comparative_statistics_empty);
            // The empty notice shows only when the average affinity is also 0, so a zero total
            // with a nonzero average shows neither the notice nor a title.
            statisticsEmpty.setVisibility(comparative.getAverageAffinity() == 0 ? View.VISIBLE : View.GONE);
        }

        // Holders are appended for every statistic in all three cases, after whatever children the
        // container already has.
        for (VacancyComparativeStatistic statistic : this.comparative.getStatistics()) {
            StatisticHolder.Holder holder = StatisticHolder.create(context);
            holder.onBind(statistic);
            statisticsItems.addView(holder);
        }
    }

    private void onClickLogin() {
        // Clears the stored "Action" preference before starting the verification code request.
        Preferences.save("Action", "");
        AuthFlow.requestVerificationCode(context);
    }

    private void showTooltip(View v, CharSequence text) {

        // The balloon is built on the Singleton context with a fixed width of 300, and its top
        // arrow is aligned to the anchor.
        Balloon.Builder builder = new Balloon.Builder(Singleton.getContext())
                .setArrowSize(10)
                .setArrowOrientation(ArrowOrientation.TOP)
                .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                .setCornerRadius(4f)
                .setTextSize(14f)
                .setWidth(300)
                .setPadding(10)
                .setText(text);

        Balloon balloon = builder.build();
        // Opens the tooltip below the tapped title.
        balloon.showAlignBottom(v);
    }
}
