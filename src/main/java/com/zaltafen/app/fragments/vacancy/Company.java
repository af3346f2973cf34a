/*
 * Shows the company tab of a vacancy: salaries, evaluations, interviews, benefits, a company
 * summary and up to two ad slots. onResume calls load() when the fragment is visible. load() asks
 * ApiVacancies for the company data of the parent's vacancy, building a fallback VacancyCompany
 * from the vacancy when the data does not exist or the call fails. loadCompany() stores the result
 * in the shared company field, runs the bind steps in a fixed order, and swaps the progress bar
 * for the scroll view. One onClick handler serves this fragment's controls and the row holders it
 * builds, opening tooltips or the company Detail screen on a given tab.
 */
package com.zaltafen.app.fragments.vacancy;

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
import com.zaltafen.app.adapters.VacancyPagerAdapter;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.company.Detail;
import com.zaltafen.app.holders.BenefitsHolder;
import com.zaltafen.app.holders.EvaluationHolder;
import com.zaltafen.app.holders.EvaluationsHolder;
import com.zaltafen.app.holders.InterviewHolder;
import com.zaltafen.app.holders.InterviewsHolder;
import com.zaltafen.app.holders.SalariesHolder;
import com.zaltafen.app.widgets.Publicity;
import com.zaltafen.app.widgets.TextView;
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

/**
 * Implements OnClickListener so the fragment can hand itself as the listener to its own views and
 * to each holder it binds.
 */
public class Company extends FragmentBase implements View.OnClickListener {

	/**
	 * App-wide context from Singleton, not the hosting activity; used for strings, colors, intents
	 * and holder creation.
	 */
	private Context context;
	/**
	 * Set in onCreateView by casting the parent fragment, so this fragment only works nested in a
	 * parent that implements IParent; it supplies the vacancy and the ad data.
	 */
	public VacancyPagerAdapter.IParent parent;
	/**
	 * Null until loadCompany runs; the salary-info and site click cases read it, so they rely on
	 * loading having finished.
	 */
	private VacancyCompany company;
	// Controls
	private RelativeLayout content;
	private NestedScrollView scroll;
	/**
	 * Its visibility doubles as the not-yet-loaded flag: load() fetches only while it is VISIBLE,
	 * and loadCompany sets it GONE.
	 */
	private ProgressBar loading;
	private LinearLayout salaries;
	private AppCompatImageView salariesInfo;
	private Publicity salariesPublicity;
	private LinearLayout evaluations;
	private TextView evaluationsTitle;
	private Publicity evaluationsPublicity;
	private LinearLayout evaluationsItems;
	private AppCompatButton evaluationsMore;
	private LinearLayout interviews;
	private TextView interviewsTitle;
	private Publicity interviewsPublicity;
	private LinearLayout interviewsItems;
	private AppCompatButton interviewsMore;
	private LinearLayout benefits;
	private LinearLayout benefitsItems;
	private AppCompatButton salariesMore;
	private TextView resumeTitle;
	private TextView resumeDescription;
	private TextView resumeLocation;
	private TextView resumeSize;
	private TextView resumeSector;
	private TextView resumeSiteLabel;
	private TextView resumeSite;
	private Publicity resumePublicity;

	@Override
	public CharSequence getText() {
		return Singleton.getContext().getString(R.string.vacancy_detail_company_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_vacancy_company, container, false);
		// A parent that does not implement IParent makes this cast throw ClassCastException when
		// the view is created.
		this.parent = (VacancyPagerAdapter.IParent) this.getParentFragment();
		this.context = Singleton.getContext();
		this.loadControls(view);
		return view;
	}

    @Override
    public void onResume() {
        super.onResume();
        // isVisible() is false until the fragment is added, attached to a window and not hidden,
        // so no fetch runs for a fragment that is not on screen.
        if(this.isVisible()) this.load();
    }

	private void loadControls(View view) {
		this.content = view.findViewById(R.id.rlVacancy_Company_Content);
		this.scroll = view.findViewById(R.id.cVacancy_Company_Scroll);
		this.loading = view.findViewById(R.id.pVacancy_Company_Loading);
        this.salaries = view.findViewById(R.id.llVacancy_Company_Salaries);
		this.salariesInfo = view.findViewById(R.id.iVacancy_Company_Salaries_Info);
		this.salariesMore = view.findViewById(R.id.bVacancy_Company_Salaries_More);
		this.salariesPublicity = view.findViewById(R.id.cVacancy_Company_Salaries_Publicity);
        this.evaluations = view.findViewById(R.id.llVacancy_Company_Evaluations);
		this.evaluationsTitle = view.findViewById(R.id.tVacancy_Company_Evaluations_Title);
		this.evaluationsPublicity = view.findViewById(R.id.cVacancy_Company_Evaluations_Publicity);
        this.evaluationsItems = view.findViewById(R.id.llVacancy_Company_Evaluations_Items);
        this.evaluationsMore = view.findViewById(R.id.bVacancy_Company_Evaluations_More);
        this.interviews = view.findViewById(R.id.llVacancy_Company_Interviews);
		this.interviewsTitle = view.findViewById(R.id.tVacancy_Company_Interviews_Title);
		this.interviewsPublicity = view.findViewById(R.id.cVacancy_Company_Interviews_Publicity);
		this.interviewsItems = view.findViewById(R.id.llVacancy_Company_Interviews_Items);
        this.interviewsMore = view.findViewById(R.id.bVacancy_Company_Interviews_More);
        this.benefits = view.findViewById(R.id.llVacancy_Company_Benefits);
		this.benefitsItems = view.findViewById(R.id.llVacancy_Company_Benefits_Items);
		this.resumeTitle = view.findViewById(R.id.tVacancy_Company_Resume_Title);
		this.resumeDescription = view.findViewById(R.id.tVacancy_Company_Resume_Description);
        this.resumeLocation = view.findViewById(R.id.tVacancy_Company_Resume_Location);
        this.resumeSize = view.findViewById(R.id.tVacancy_Company_Resume_Size);
        this.resumeSector = view.findViewById(R.id.tVacancy_Company_Resume_Sector);
		this.resumeSiteLabel = view.findViewById(R.id.tVacancy_Company_Resume_Site_Label);
		this.resumeSite = view.findViewById(R.id.tVacancy_Company_Resume_Site);
		this.resumePublicity = view.findViewById(R.id.cVacancy_Company_Resume_Publicity);
	
		// The two section titles get their click listener later, through setDrawableInline in
		// bindEvaluations and bindInterviews, and only when that section has data.
		this.salariesInfo.setOnClickListener(this);
		this.salariesMore.setOnClickListener(this);
		this.evaluationsMore.setOnClickListener(this);
		this.interviewsMore.setOnClickListener(this);
		this.resumeSite.setOnClickListener(this);
	}

	@Override
	public void load() {
	    // Tracking is sent on every call, including calls after the data is already shown.
	    Tracker.send(this.getFragmentName(), new Vacancy(this.parent.getVacancy()));
	    // Guards against fetching twice: once loadCompany hides the progress bar, later calls only
	    // track.
	    if(this.loading.getVisibility() == View.VISIBLE) {
			VacancyDetail vacancy = new VacancyDetail(this.parent.getVacancy());
			ApiVacancies.Company.Params params = new ApiVacancies.Company.Params(vacancy.getIdVacancy().intValue());
			ApiVacancies.Company.instance().executeAsync(params, new IApiCallback<VacancyCompany>() {

				@Override
				public void onSuccess(VacancyCompany data) {
                    // A response with exist() false is treated like a failure and replaced by
                    // company data built from the vacancy itself.
                    VacancyCompany company = !data.exist() ? new VacancyCompany(vacancy) : data;
					loadCompany(company);
				}

				@Override
				public void onError(Exception exception) {
					// The error path uses the same fallback, so the progress bar is always
					// replaced and the tab never stays in loading.
					loadCompany(new VacancyCompany(vacancy));
				}

			});
		}
	}

    @Override
    public void onClick(View view) {
		// Besides the fragment's own views, tSalaries_Average_Link and llEvaluation_Row come from
		// holders that were given this fragment as their listener.
		switch (view.getId()) {
			case R.id.iVacancy_Company_Salaries_Info: {
				// Fills the info string with the formatted salary total, the report date in long
				// form and the vacancy's company name.
				String text = this.context.getString(
					R.string.vacancy_company_salaries_info,
					Texts.numberFormat(this.company.getSalaries().getTotal()),
					Texts.dateFormat(this.company.getSalaries().getReportDate(), true, Enums.DateFormat.Long),
					this.parent.getVacancy().getCompany()
				);
                this.showTooltip(view, text);
                break;
			}
			case R.id.tVacancy_Company_Evaluations_Title: {
				String text = this.context.getString(
					R.string.vacancy_company_evaluations_info,
					this.parent.getVacancy().getCompany()
				);
                this.showTooltip(view, text);
                break;
			}
			case R.id.tVacancy_Company_Interviews_Title: {
				String text = this.context.getString(
					R.string.vacancy_company_interviews_info,
					this.parent.getVacancy().getCompany()
				);
                this.showTooltip(view, text);
                break;
			}
			case R.id.tVacancy_Company_Resume_Site: {
				// Reachable only when bindResume showed the link, which requires a non-empty URL
				// and a company that is not hidden.
				this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.company.getUrlSite())));
				break;
			}
			case R.id.tSalaries_Average_Link: {
				this.onClickSalariesLink();
				break;
			}
			case R.id.bVacancy_Company_Salaries_More: {
				this.onClickSalariesMore();
				break;
			}
            // An evaluation row falls through to the same action as the "more" button.
            case R.id.llEvaluation_Row:
			case R.id.bVacancy_Company_Evaluations_More: {
                this.onClickEvaluationsMore();
                break;
			}
            case R.id.bVacancy_Company_Interviews_More: {
                this.onClickInterviewsMore();
                break;
			}
		}
	}

	// Private methods

	private void loadCompany(VacancyCompany company) {
		// Order matters: bindPublicity reads the visibility that the four section binders have
		// just set.
		this.company = company;
		this.bindSalaries();
		this.bindEvaluations();
		this.bindInterviews();
		this.bindBenefits();
		this.bindResume();
        this.bindPublicity();
		this.scroll.setVisibility(View.VISIBLE);
		// The background turns white only once content is ready.
		this.scroll.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white));
		this.loading.setVisibility(View.GONE);
	}

	private void bindSalaries() {
		// A section is shown only when its data is present and its count is above zero; otherwise
		// its layout keeps the visibility the XML gives it.
		if (this.company.getSalaries() != null && this.company.getSalaries().getCount() > 0) {
			new SalariesHolder(this.salaries).onBind(this.company.getSalaries(), this.company.getCompany(), this);
			this.salariesMore.setText(this.context.getString(R.string.vacancy_company_salaries_more, Texts.numberFormat(this.company.getSalaries().getCount())));
			this.salaries.setVisibility(View.VISIBLE);
		}
	}

	private void bindEvaluations() {
		if (this.company.getEvaluations() != null && this.company.getEvaluations().getCount() > 0) {
			this.evaluationsTitle.setDrawableInline(R.drawable.ic_info, ContextCompat.getColor(this.context, R.color.textColorLink), this);
			new EvaluationsHolder(this.evaluations).onBind(this.company.getEvaluations());
			this.evaluationsMore.setText(this.context.getString(R.string.vacancy_company_evaluations_more, Texts.numberFormat(this.company.getEvaluations().getCount())));
			// Each item becomes a row appended to evaluationsItems; nothing is cleared first, so
			// this relies on loadCompany running once per view.
			for (VacancyCompanyEvaluationItem item : this.company.getEvaluations().getItems()) {
				EvaluationHolder.Holder holder = EvaluationHolder.create(this.context);
				holder.onBind(item, this);
				this.evaluationsItems.addView(holder);
			}
			this.evaluations.setVisibility(View.VISIBLE);
		}
	}

	private void bindInterviews() {
		if (this.company.getInterviews() != null && this.company.getInterviews().getCount() > 0) {
			this.interviewsTitle.setDrawableInline(R.drawable.ic_info, ContextCompat.getColor(this.context, R.color.textColorLink), this);
			new InterviewsHolder(this.interviews).onBind(this.company.getInterviews());
			this.interviewsMore.setText(this.context.getString(R.string.vacancy_company_interviews_more, Texts.numberFormat(this.company.getInterviews().getCount())));
			for (VacancyCompanyInterviewItem item : this.company.getInterviews().getItems()) {
				InterviewHolder.Holder holder = InterviewHolder.create(this.context);
				holder.onBind(item, this);
				this.interviewsItems.addView(holder);
			}
			this.interviews.setVisibility(View.VISIBLE);
		}
	}

	private void bindBenefits() {
		// Benefits come as a plain list, so emptiness is checked with size() rather than a count
		// field.
		if (this.company.getBenefits() != null && this.company.getBenefits().size() > 0) {
			for (VacancyCompanyBenefit item : this.company.getBenefits()) {
				BenefitsHolder.Holder holder = BenefitsHolder.create(this.context);
				holder.onBind(item);
				this.benefitsItems.addView(holder);
			}
			this.benefits.setVisibility(View.VISIBLE);
		}
	}

    private void bindResume() {
		// The title string is formatted with the company name from the loaded data.
		this.resumeTitle.setText(this.context.getString(R.string.vacancy_company_resume_title, this.company.getCompany()));
		this.resumeDescription.setText(this.company.getDescription());
		this.resumeLocation.setText(this.company.getLocation2());
		this.resumeSize.setText(this.company.getSize());
		this.resumeSector.setText(this.company.getSector());
		// The label and the link use the same condition, so they always appear or disappear
		// together.
		this.resumeSiteLabel.setVisibility(!this.parent.getVacancy().isCompanyHidden() && !TextUtils.isEmpty(this.company.getUrlSite()) ? View.VISIBLE : View.GONE);
		this.resumeSite.setVisibility(this.parent.getVacancy().isCompanyHidden() || TextUtils.isEmpty(this.company.getUrlSite()) ? View.GONE : View.VISIBLE);
    }

    private void bindPublicity() {
		// The first ad goes in the first visible section in the order salaries, evaluations,
		// interviews, falling back to the summary slot when none is visible.
		Publicity publicity = this.resumePublicity;
		if (this.salaries.getVisibility() == View.VISIBLE) publicity = this.salariesPublicity;
		else if (this.evaluations.getVisibility() == View.VISIBLE) publicity = this.evaluationsPublicity;
		else if (this.interviews.getVisibility() == View.VISIBLE) publicity = this.interviewsPublicity;

		Publicity.Attributes attributes = new Publicity.Attributes();
		attributes.element = this.parent.getVacancy().getIndex();
		// Position 3 is the first ad on this tab; the second ad below uses 4.
		attributes.position = 3;
		attributes.publicity = this.parent.getPublicity();
		attributes.url = this.parent.getVacancy().getUrl();
		// Copied into an effectively final local so the lambda can capture it.
		Publicity first = publicity;
		// The slot's parent, cast to LinearLayout, is made visible only when the ad reports it has
		// loaded.
		first.load(attributes, () -> ((LinearLayout) first.getParent()).setVisibility(View.VISIBLE));

		// A second ad is placed only when the first one went into a section. With salaries and
		// interviews shown, the ads go to salaries then interviews; with salaries only, to
		// salaries then the summary; with interviews only, to interviews then the summary.
		if (publicity != this.resumePublicity) {
			Publicity second = (this.salaries.getVisibility() == View.VISIBLE || this.evaluations.getVisibility() == View.VISIBLE) && this.interviews.getVisibility() == View.VISIBLE ? this.interviewsPublicity : this.resumePublicity;
			// A new Attributes is built instead of changing position on the object already passed
			// to first.load.
			attributes = new Publicity.Attributes();
			attributes.element = this.parent.getVacancy().getIndex();
			attributes.position = 4;
			attributes.publicity = this.parent.getPublicity();
			attributes.url = this.parent.getVacancy().getUrl();
			second.load(attributes, () -> ((LinearLayout) second.getParent()).setVisibility(View.VISIBLE));
		}
    }

	private void onClickSalariesMore() {
		// Finishing the running Detail through its static instance before starting a new one keeps
		// a single such screen open.
		if (Detail.instance != null) Detail.instance.finish();
		Intent intent = new Intent(this.context, Detail.class);
		// The tab extra selects the Detail page: 2 here, 1 for evaluations, 4 for interviews.
		intent.putExtra("tab", 2);
		intent.putExtra("company", new CompanyFull(this.parent.getVacancy()));
		this.startActivity(intent);
	}

	private void onClickSalariesLink() {
		if (com.zaltafen.app.salaries.Detail.instance != null) com.zaltafen.app.salaries.Detail.instance.finish();
		Intent intent = new Intent(this.context, com.zaltafen.app.salaries.Detail.class);
		// The salary link opens the separate salaries Detail screen, keyed by the vacancy's job id
		// instead of the company.
		intent.putExtra("idjob", this.parent.getVacancy().getIdJob());
		this.startActivity(intent);
	}

	private void onClickEvaluationsMore() {
		if (Detail.instance != null) Detail.instance.finish();
		Intent intent = new Intent(this.context, Detail.class);
		intent.putExtra("tab", 1);
		intent.putExtra("company", new CompanyFull(this.parent.getVacancy()));
		this.startActivity(intent);
	}

	private void onClickInterviewsMore() {
		if (Detail.instance != null) Detail.instance.finish();
		Intent intent = new Intent(this.context, Detail.class);
		intent.putExtra("tab", 4);
		intent.putExtra("company", new CompanyFull(this.parent.getVacancy()));
		this.startActivity(intent);
	}

	private void showTooltip(View view, CharSequence text) {
		// Built with the app context and shown below the tapped view, with the arrow on top
		// aligned to that view.
		Balloon tooltip = new Balloon.Builder(Singleton.getContext())
			.setArrowSize(10)
			.setArrowOrientation(ArrowOrientation.TOP)
			.setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
			.setCornerRadius(4f)
			.setTextSize(14f)
			.setWidth(300)
			.setPadding(10)
			.setText(text)
			.build();
		tooltip.showAlignBottom(view);
	}

}
