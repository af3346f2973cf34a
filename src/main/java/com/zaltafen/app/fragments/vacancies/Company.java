/*
 * Shows the company side of a vacancy inside a pager parent: salary, evaluation, interview and
 * benefit sections, a company summary and ad slots. onCreateView takes the parent and binds the
 * views, and onResume calls load when the fragment is visible. load asks the API for the company
 * data, and success or failure both end in loadCompany. loadCompany stores the model, runs the
 * bind methods and swaps the spinner for the scroll view. bindPublicity must run after the section
 * binds, because it picks ad slots by their visibility. onClick routes taps to tooltips or to
 * detail activities.
 */
package com.zaltafen.app.fragments.vacancies;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.zaltafen.app.R;
import com.zaltafen.app.adapters.VacancyPagerAdapter2;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.company.Detail;
import com.zaltafen.app.holders.BenefitsHolder;
import com.zaltafen.app.holders.EvaluationHolder;
import com.zaltafen.app.holders.EvaluationsHolder;
import com.zaltafen.app.holders.InterviewHolder;
import com.zaltafen.app.holders.InterviewsHolder;
import com.zaltafen.app.holders.SalariesHolder;
import com.zaltafen.app.widgets.Publicity;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.models.vacancy.VacancyCompany;
import com.zaltafen.models.vacancy.VacancyCompanyBenefit;
import com.zaltafen.models.vacancy.VacancyCompanyEvaluationItem;
import com.zaltafen.models.vacancy.VacancyCompanyInterviewItem;
import com.zaltafen.models.vacancy.VacancyDetail;
import com.zaltafen.network.ApiVacancies;
import com.zaltafen.network.IApiCallback;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;

public class Company extends FragmentBase implements View.OnClickListener {

    /**
     * Cast from getParentFragment in onCreateView, so the host fragment must implement IParent or
     * the cast throws ClassCastException; it supplies the vacancy and publicity data used by
     * loading, binding and clicks.
     */
    public VacancyPagerAdapter2.IParent parent;
    /**
     * Shared context from Singleton, not the hosting activity; used for strings, colors, row
     * holders and the explicit intents.
     */
    private Context context;

    private AppCompatImageView salariesInfo;

    private LinearLayout salaries;
    private Publicity salariesPublicity;
    private AppCompatButton salariesMore;

    private LinearLayout evaluations;
    private com.zaltafen.app.widgets.TextView evaluationsTitle;
    private Publicity evaluationsPublicity;
    private LinearLayout evaluationsItems;
    private AppCompatButton evaluationsMore;

    private LinearLayout interviews;
    private com.zaltafen.app.widgets.TextView interviewsTitle;
    private Publicity interviewsPublicity;
    private LinearLayout interviewsItems;
    private AppCompatButton interviewsMore;

    private LinearLayout benefits;
    private LinearLayout benefitsItems;

    private com.zaltafen.app.widgets.TextView resumeTitle;
    private com.zaltafen.app.widgets.TextView resumeDescription;
    private com.zaltafen.app.widgets.TextView resumeLocation;
    private com.zaltafen.app.widgets.TextView resumeSize;
    private com.zaltafen.app.widgets.TextView resumeSector;
    private com.zaltafen.app.widgets.TextView resumeSiteLabel;
    private com.zaltafen.app.widgets.TextView resumeSite;
    private Publicity resumePublicity;

    /**
     * Stays null until loadCompany runs; read by every bind method and by the salary-info and site
     * click cases.
     */
    private VacancyCompany company;

    private RelativeLayout content;
    private NestedScrollView scroll;
    /**
     * Its visibility also serves as the not-yet-loaded flag: load fetches only while it is
     * visible, and loadCompany sets it GONE, so later resumes neither refetch nor append rows
     * again.
     */
    private ProgressBar loading;

    @Override
    public CharSequence getText() {
        // Resolved through the Singleton context, so the text doesn't depend on this fragment
        // having its own context.
        return Singleton.getContext().getString(R.string.vacancy_detail_company_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment adds no items to the options menu.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vacancy_company, container, false);
        parent = (VacancyPagerAdapter2.IParent) getParentFragment();
        context = Singleton.getContext();

        // The view fields must be filled before load runs, since load and the bind methods use
        // them without null checks.
        loadControls(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible is true only when the fragment is added, not hidden and its view is attached
        // and shown, so fetching waits until the page is actually on screen.
        if (isVisible()) {
            load();
        }
    }

    /**
     * Looks up each view once and registers this fragment for five controls; the other ids handled
     * in onClick belong to views that get the fragment as listener during binding.
     */
    private void loadControls(View view) {
        content = view.findViewById(R.id.rlVacancy_Company_Content);
        scroll = view.findViewById(R.id.cVacancy_Company_Scroll);
        loading = view.findViewById(R.id.pVacancy_Company_Loading);

        salaries = view.findViewById(R.id.llVacancy_Company_Salaries);
        salariesInfo = view.findViewById(R.id.iVacancy_Company_Salaries_Info);
        salariesMore = view.findViewById(R.id.bVacancy_Company_Salaries_More);
        salariesPublicity = view.findViewById(R.id.cVacancy_Company_Salaries_Publicity);

        evaluations = view.findViewById(R.id.llVacancy_Company_Evaluations);
        evaluationsTitle = view.findViewById(R.id.tVacancy_Company_Evaluations_Title);
        evaluationsPublicity = view.findViewById(R.id.cVacancy_Company_Evaluations_Publicity);
        evaluationsItems = view.findViewById(R.id.llVacancy_Company_Evaluations_Items);
        evaluationsMore = view.findViewById(R.id.bVacancy_Company_Evaluations_More);

        interviews = view.findViewById(R.id.llVacancy_Company_Interviews);
        interviewsTitle = view.findViewById(R.id.tVacancy_Company_Interviews_Title);
        interviewsPublicity = view.findViewById(R.id.cVacancy_Company_Interviews_Publicity);
        interviewsItems = view.findViewById(R.id.llVacancy_Company_Interviews_Items);
        interviewsMore = view.findViewById(R.id.bVacancy_Company_Interviews_More);

        benefits = view.findViewById(R.id.llVacancy_Company_Benefits);
        benefitsItems = view.findViewById(R.id.llVacancy_Company_Benefits_Items);

        resumeTitle = view.findViewById(R.id.tVacancy_Company_Resume_Title);
        resumeDescription = view.findViewById(R.id.tVacancy_Company_Resume_Description);
        resumeLocation = view.findViewById(R.id.tVacancy_Company_Resume_Location);
        resumeSize = view.findViewById(R.id.tVacancy_Company_Resume_Size);
        resumeSector = view.findViewById(R.id.tVacancy_Company_Resume_Sector);
        resumeSiteLabel = view.findViewById(R.id.tVacancy_Company_Resume_Site_Label);
        resumeSite = view.findViewById(R.id.tVacancy_Company_Resume_Site);
        resumePublicity = view.findViewById(R.id.cVacancy_Company_Resume_Publicity);

        salariesInfo.setOnClickListener(this);
        salariesMore.setOnClickListener(this);
        evaluationsMore.setOnClickListener(this);
        interviewsMore.setOnClickListener(this);
        resumeSite.setOnClickListener(this);
    }

    @Override
    public void load() {
        // Sent on every load call, including resumes after the data is already shown, so each
        // visible resume records a view.
        Tracker.send(getFragmentName(), new Vacancy(parent.getVacancy()));

        // Only the first load that finds the spinner still visible starts a request.
        if (loading.getVisibility() == View.VISIBLE) {
            VacancyDetail vacancy = parent.getVacancy();
            ApiVacancies.Company.Params params = new ApiVacancies.Company.Params(vacancy.getIdVacancy());
            ApiVacancies.Company.instance().executeAsync(params, new IApiCallback<VacancyCompany>() {
                @Override
                public void onSuccess(VacancyCompany r) {
                    loadCompany(r);
                }

                @Override
                public void onError(Exception e) {
                    // A failed request still renders the page from a VacancyCompany built from the
                    // vacancy detail; any section whose data is null or has zero count stays
                    // hidden, and the spinner is still removed.
                    loadCompany(new VacancyCompany(parent.getVacancy()));
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // tSalaries_Average_Link and llEvaluation_Row come from holder rows bound with this
        // fragment as listener; an evaluation row tap opens the same tab as the evaluations
        // button.
        switch (v.getId()) {
            case R.id.iVacancy_Company_Salaries_Info:
                // Fills the info string with the formatted salary total, the report date in the
                // long format and the company name from the vacancy.
                showTooltip(v, context.getString(R.string.vacancy_company_salaries_info,
                        Texts.numberFormat(company.getSalaries().getTotal()),
                        Texts.dateFormat(company.getSalaries().getReportDate(), true, Enums.DateFormat.Long),
                        parent.getVacancy().getCompany()));
                break;
            case R.id.tSalaries_Average_Link:
                onClickSalariesLink();
                break;
            case R.id.bVacancy_Company_Salaries_More:
                onClickSalariesMore();
                break;
            case R.id.bVacancy_Company_Evaluations_More:
            case R.id.llEvaluation_Row:
                onClickEvaluationsMore();
                break;
            case R.id.bVacancy_Company_Interviews_More:
                onClickInterviewsMore();
                break;
            case R.id.tVacancy_Company_Resume_Site:
                // Only reachable when the site link is shown, meaning the company is not hidden
                // and getUrlSite is non-empty. The opened URL is the same site URL that gates the
                // visibility.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(company.getUrlSite())));
                break;
            case R.id.tVacancy_Company_Evaluations_Title:
                showTooltip(v, context.getString(R.string.vacancy_company_evaluations_info, parent.getVacancy().getCompany()));
                break;
            case R.id.tVacancy_Company_Interviews_Title:
                showTooltip(v, context.getString(R.string.vacancy_company_interviews_info, parent.getVacancy().getCompany()));
                break;
        }
    }

    /**
     * Every bind step reads the stored model, so it is assigned first; the section binds come
     * before bindPublicity, which reads their visibility.
     */
    private void loadCompany(VacancyCompany r) {
        this.company = r;

        bindSalaries();
        bindEvaluations();
        bindInterviews();
        bindBenefits();
        bindResume();
        bindPublicity();

        // Revealing the scroll view and hiding the spinner comes last, so the user never sees
        // half-bound sections; hiding the spinner also blocks later refetches.
        scroll.setVisibility(View.VISIBLE);
        scroll.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        loading.setVisibility(View.GONE);
    }

    private void bindSalaries() {
        // A null salaries object or a zero count leaves the section in its layout state; the check
        // runs before any getter on it is used.
        if (company.getSalaries() != null && company.getSalaries().getCount() > 0) {
            SalariesHolder holder = new SalariesHolder(salaries);
            holder.onBind(company.getSalaries(), company.getCompany(), this);

            // The button text carries the total count passed through Texts.numberFormat, so a
            // count of 1234 shows in the app's number format.
            salariesMore.setText(context.getString(R.string.vacancy_company_salaries_more, Texts.numberFormat(company.getSalaries().getCount())));

            salaries.setVisibility(View.VISIBLE);
        }
    }

    private void bindEvaluations() {
        if (company.getEvaluations() != null && company.getEvaluations().getCount() > 0) {
            // The info icon is drawn in the link color, and the fragment is handed over as
            // listener, matching the title case in onClick that shows the tooltip.
            evaluationsTitle.setDrawableInline(R.drawable.ic_info, ContextCompat.getColor(context, R.color.textColorLink), this);
            EvaluationsHolder holder = new EvaluationsHolder(evaluations);
            holder.onBind(company.getEvaluations());

            evaluationsMore.setText(context.getString(R.string.vacancy_company_evaluations_more, Texts.numberFormat(company.getEvaluations().getCount())));

            // Rows are appended, not replaced; this is correct only because the loading guard lets
            // loadCompany run once per view.
            for (VacancyCompanyEvaluationItem item : company.getEvaluations().getItems()) {
                EvaluationHolder.Holder evaluation = EvaluationHolder.create(context);
                evaluation.onBind(item, this);
                evaluationsItems.addView(evaluation);
            }

            evaluations.setVisibility(View.VISIBLE);
        }
    }

    private void bindInterviews() {
        if (company.getInterviews() != null && company.getInterviews().getCount() > 0) {
            interviewsTitle.setDrawableInline(R.drawable.ic_info, ContextCompat.getColor(context, R.color.textColorLink), this);
            InterviewsHolder holder = new InterviewsHolder(interviews);
            holder.onBind(company.getInterviews());

            interviewsMore.setText(context.getString(R.string.vacancy_company_interviews_more, Texts.numberFormat(company.getInterviews().getCount())));

            // Each interview row gets the fragment as listener, like the evaluation rows.
            for (VacancyCompanyInterviewItem item : company.getInterviews().getItems()) {
                InterviewHolder.Holder interview = InterviewHolder.create(context);
                interview.onBind(item, this);
                interviewsItems.addView(interview);
            }

            interviews.setVisibility(View.VISIBLE);
        }
    }

    private void bindBenefits() {
        // Benefits have no count or more button; an empty or null list keeps the section hidden.
        if (company.getBenefits() != null && company.getBenefits().size() > 0) {
            for (VacancyCompanyBenefit benefit : company.getBenefits()) {
                BenefitsHolder.Holder holder = BenefitsHolder.create(context);
                holder.onBind(benefit);
                benefitsItems.addView(holder);
            }

            benefits.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Text fields are set every time, even from the fallback model; only the site label and link
     * are conditional.
     */
    private void bindResume() {
        resumeTitle.setText(context.getString(R.string.vacancy_company_resume_title, company.getCompany()));
        resumeDescription.setText(company.getDescription());
        resumeLocation.setText(company.getLocation2());
        resumeSize.setText(company.getSize());
        resumeSector.setText(company.getSector());
        // Label and link use the same rule written twice: both show only when the vacancy's
        // company is not hidden and the site URL is non-empty.
        resumeSiteLabel.setVisibility(!parent.getVacancy().isCompanyHidden() && !TextUtils.isEmpty(company.getUrlSite()) ? View.VISIBLE : View.GONE);
        resumeSite.setVisibility(parent.getVacancy().isCompanyHidden() || TextUtils.isEmpty(company.getUrlSite()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Slot 3 goes to the first visible section among salaries, evaluations and interviews, else to
     * the summary. Slot 4 is loaded only when slot 3 took a section slot. It then goes to
     * interviews if interviews and an earlier section are both visible, else to the summary.
     * Salaries plus interviews gives 3 to salaries and 4 to interviews. Only interviews gives 3 to
     * interviews and 4 to the summary. No sections gives only slot 3, in the summary.
     */
    private void bindPublicity() {
        Publicity tmpResumePublicity = resumePublicity;
        if (salaries.getVisibility() == View.VISIBLE) {
            tmpResumePublicity = salariesPublicity;
        } else if (evaluations.getVisibility() == View.VISIBLE) {
            tmpResumePublicity = evaluationsPublicity;
        } else if (interviews.getVisibility() == View.VISIBLE) {
            tmpResumePublicity = interviewsPublicity;
        }

        Publicity.Attributes attributes = new Publicity.Attributes();
        attributes.element = parent.getVacancy().getPosition();
        attributes.position = 3;
        attributes.publicity = parent.getPublicity();
        attributes.url = parent.getVacancy().getUrl();
        // A final copy is needed for the lambda because tmpResumePublicity is reassigned below.
        final Publicity publicity = tmpResumePublicity;
        // The slot's LinearLayout container becomes visible only when the load callback fires; the
        // cast requires the Publicity view to sit directly in a LinearLayout.
        tmpResumePublicity.load(attributes, () -> {
            LinearLayout parent = (LinearLayout) publicity.getParent();
            parent.setVisibility(View.VISIBLE);
        });
        if (tmpResumePublicity != resumePublicity) {
            if ((salaries.getVisibility() == View.VISIBLE || evaluations.getVisibility() == View.VISIBLE) && interviews.getVisibility() == View.VISIBLE) {
                tmpResumePublicity = interviewsPublicity;
            } else {
                tmpResumePublicity = resumePublicity;
            }
            final Publicity publicity1 = tmpResumePublicity;
            // A fresh Attributes instance, so the object already passed for slot 3 is not changed
            // by the slot 4 values.
            attributes = new Publicity.Attributes();
            attributes.element = parent.getVacancy().getPosition();
            attributes.position = 4;
            attributes.publicity = parent.getPublicity();
            attributes.url = parent.getVacancy().getUrl();
            publicity1.load(attributes, () -> {
                LinearLayout parent = (LinearLayout) publicity1.getParent();
                parent.setVisibility(View.VISIBLE);
            });
        }
    }

    /**
     * Any company Detail activity still held in its static instance is finished before starting a
     * new one on tab 2, with a CompanyFull built from the vacancy.
     */
    private void onClickSalariesMore() {
        if (Detail.instance != null) {
            Detail.instance.finish();
        }

        Intent activity = new Intent(context, Detail.class);
        activity.putExtra("tab", 2);
        activity.putExtra("company", new CompanyFull(parent.getVacancy()));

        startActivity(activity);
    }

    private void onClickSalariesLink() {
        // This is the salaries Detail activity, a different class from the company Detail used by
        // the other handlers; it is keyed only by the vacancy's job id.
        if (com.zaltafen.app.salaries.Detail.instance != null) {
            com.zaltafen.app.salaries.Detail.instance.finish();
        }

        Intent activity = new Intent(context, com.zaltafen.app.salaries.Detail.class);
        activity.putExtra("idjob", parent.getVacancy().getIdJob());

        startActivity(activity);
    }

    /**
     * Same pattern as the salaries button, opening company Detail on tab 1.
     */
    private void onClickEvaluationsMore() {
        if (Detail.instance != null) {
            Detail.instance.finish();
        }

        Intent activity = new Intent(context, Detail.class);
        activity.putExtra("tab", 1);
        activity.putExtra("company", new CompanyFull(parent.getVacancy()));

        startActivity(activity);
    }

    /**
     * Same pattern again, opening company Detail on tab 4.
     */
    private void onClickInterviewsMore() {
        if (Detail.instance != null) {
            Detail.instance.finish();
        }

        Intent activity = new Intent(context, Detail.class);
        activity.putExtra("tab", 4);
        activity.putExtra("company", new CompanyFull(parent.getVacancy()));

        startActivity(activity);
    }

    /**
     * Builds a Balloon with the shared context and its arrow on top, aligned to the anchor, then
     * shows it below the anchor; every tooltip in onClick uses this one style.
     */
    private void showTooltip(View anchor, CharSequence text) {
        new Balloon.Builder(Singleton.getContext())
                .setArrowSize(10)
                .setArrowOrientation(ArrowOrientation.TOP)
                .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                .setCornerRadius(4f)
                .setTextSize(14)
                .setWidth(300)
                .setPadding(10)
                .setText(text)
                .build()
                .showAlignBottom(anchor);
    }
}
