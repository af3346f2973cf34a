/*
 * Fills a company summary tab from the company object held by the enclosing Detail fragment.
 * onCreateView finds every view and wires clicks, then onResume calls load while the fragment is
 * visible, and load runs each bind method, shows the scroll view and hides the progress bar. The
 * progress bar's visibility is the only flag against a second fill, and the bind methods append
 * holder rows without clearing their lists first. One onClick switch handles resume links, the
 * video and extra awards itself and hands the other buttons to the parent, mostly as fixed tab
 * indices through loadTab. The YouTube thumbnail loader is kept in a field that the description
 * logic reads to decide when the video block may appear, and onDestroyView releases it.
 */
package com.zaltafen.app.fragments.company;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.zaltafen.app.R;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.holders.AwardHolder;
import com.zaltafen.app.holders.EvaluationHolder;
import com.zaltafen.app.holders.EvaluationsHolder;
import com.zaltafen.app.holders.InterviewEvaluationHolder;
import com.zaltafen.app.holders.InterviewHolder;
import com.zaltafen.app.holders.MultimediaHolder;
import com.zaltafen.app.holders.SalaryHolder;
import com.zaltafen.app.holders.VacancyHolder;
import com.zaltafen.app.widgets.Publicity;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Companies.CompanyAward;
import com.zaltafen.entities.Companies.CompanyComment;
import com.zaltafen.entities.Companies.CompanyEvaluation;
import com.zaltafen.entities.Companies.CompanyInterviewEvaluation;
import com.zaltafen.entities.Companies.CompanyInterviewList;
import com.zaltafen.entities.Companies.CompanyMultimedia;
import com.zaltafen.entities.Companies.CompanySalary;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.models.vacancy.VacancyListItem;
import com.zaltafen.utilities.Arrays;
import com.zaltafen.utilities.RemoteConfig;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;

import java.util.List;

public class Summary extends FragmentBase implements View.OnClickListener {

	/**
	 * Taken from Singleton rather than the host; used only for the white scroll background in
	 * load.
	 */
	private Context context;
	/**
	 * Set in onCreateView by casting getParentFragment, so this fragment must be nested in a
	 * Detail fragment. Every bind method and most clicks read the company through it.
	 */
	public Detail parent;

	private RelativeLayout content;
	private NestedScrollView scroll;
	/**
	 * Besides showing progress, its visibility is the once-only flag checked by load, so nothing
	 * else should hide it.
	 */
	private ProgressBar loading;

	private LinearLayout	actions;
	private AppCompatButton actionsFollow;
	private AppCompatButton actionsEvaluate;
	private AppCompatButton actionsSendCV;

	private LinearLayout	resume;
	private TextView		resumeVerified;
	private TextView		resumeLocation;
	private TextView		resumeRevenue;
	private TextView		resumeEmployees;
	private TextView		resumeSector;
	private TextView		resumeSite;
	private TextView		resumeMicrosite;
	private TextView		resumeDescription;
	private AppCompatButton resumeMore;
	private RelativeLayout	resumeVideo;
	/**
	 * Stays null until thumbnail initialization succeeds, so non-null means a thumbnail is ready.
	 * The description callbacks use it to decide whether to show the video block, and
	 * onDestroyView releases it and sets it back to null.
	 */
	private YouTubeThumbnailLoader youtubeLoader;
	private YouTubeThumbnailView resumeYouTube;

	private LinearLayout	evaluation;
	private TextView		evaluationTotal;
	private LinearLayout	evaluationComment;
	private AppCompatButton evaluationMore;

	private LinearLayout	salary;
	private TextView		salaryTotal;
	private LinearLayout	salaryList;
	private AppCompatButton salaryMore;

	private LinearLayout	interview;
	private TextView		interviewTotal;
	private AppCompatButton interviewSend;
	private LinearLayout	interviewTop;
	private AppCompatButton interviewMore;

	private LinearLayout	 multimedias;
	private TextView		 multimediasTotal;
	private LinearLayout	 multimediasList;
	private AppCompatButton multimediasMore;

	private LinearLayout	vacancies;
	private TextView		vacanciesTitle;
	private TextView		vacanciesTotal;
	private LinearLayout	vacanciesList;
	private AppCompatButton vacanciesMore;

	private LinearLayout	awards;
	private LinearLayout	awardsList;
	private AppCompatButton awardsMore;

	private Publicity 		publicity;

	@Override
	public CharSequence getText() {
		// Reads the title through Singleton's context, not this fragment's, so the call does not
		// go through the fragment's own resources.
		return Singleton.getContext().getString(R.string.company_detail_summary_title);
	}

	@Override
	public void refresh(){
		// Only the action bar is redrawn from the current follow state. The other sections keep
		// what load built.
		bindActions();
	}

	@Override
	public int getIcon() {
		return R.drawable.ic_eye;
	}

	@Override
	public int getLayout() {
		return R.layout.activity_tab_counter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragment = inflater.inflate(R.layout.fragment_company_summary, container, false);

		// The cast throws if the parent is another fragment type. bindActions tolerates a null
		// parent, but the other bind methods dereference it without a check.
		this.parent = (Detail) getParentFragment();
		this.context = Singleton.getContext();
		loadControls(fragment);
		return fragment;
	}

	@Override
	public void onResume(){
		super.onResume();
		Utilities.closeKeyBoard();
		// Hidden fragments skip loading. Repeated resumes only resend tracking, because load's
		// guard stops a second bind.
		if(isVisible()) load();
	}

	@Override
	public void onDestroyView(){
		// Released before super tears the view down, and nulled so later checks in the description
		// code no longer treat a thumbnail as ready.
		if(youtubeLoader != null){
			youtubeLoader.release();
			youtubeLoader = null;
		}
		super.onDestroyView();
	}

	/**
	 * Each cast must match the widget type in fragment_company_summary or the view lookup fails
	 * with a ClassCastException. onClick also has cases for row ids that are not registered here.
	 * bindEvaluation and bindInterviews pass this fragment to the comment and interview holders
	 * instead.
	 */
	private void loadControls(View fragment){

		this.content	= (RelativeLayout) fragment.findViewById(R.id.rlCompany_Summary_Content);
		this.scroll		= (NestedScrollView) fragment.findViewById(R.id.cCompany_Summary_Scroll);
		this.loading	= (ProgressBar) fragment.findViewById(R.id.pCompany_Summary_Loading);

		this.actions			= (LinearLayout) fragment.findViewById(R.id.llCompany_Summary_Actions);
		this.actionsFollow		= (AppCompatButton) fragment.findViewById(R.id.bCompany_Summary_Actions_Follow);
		this.actionsEvaluate	= (AppCompatButton) fragment.findViewById(R.id.bCompany_Summary_Actions_Evaluate);
		this.actionsSendCV		= (AppCompatButton) fragment.findViewById(R.id.bCompany_Summary_Actions_SendCV);

		this.resume				= (LinearLayout) fragment.findViewById(R.id.llCompany_Summary_Resume);
		this.resumeVerified		= (TextView) fragment.findViewById(R.id.tCompany_Summary_Resume_Verified);
		this.resumeLocation		= (TextView) fragment.findViewById(R.id.tCompany_Summary_Resume_Location);
		this.resumeRevenue		= (TextView) fragment.findViewById(R.id.tCompany_Summary_Resume_Revenue);
		this.resumeEmployees	= (TextView) fragment.findViewById(R.id.tCompany_Summary_Resume_Employees);
		this.resumeSector		= (TextView) fragment.findViewById(R.id.tCompany_Summary_Resume_Sector);
		this.resumeSite			= (TextView) fragment.findViewById(R.id.tCompany_Summary_Resume_Site);
		this.resumeMicrosite	= (TextView) fragment.findViewById(R.id.tCompany_Summary_Resume_Microsite);
		this.resumeDescription	= (TextView) fragment.findViewById(R.id.tCompany_Summary_Resume_Description);
		this.resumeMore			= (AppCompatButton) fragment.findViewById(R.id.bCompany_Summary_Resume_More);
		this.resumeVideo		= (RelativeLayout) fragment.findViewById(R.id.rlCompany_Summary_Resume_Video);
		this.resumeYouTube		= (YouTubeThumbnailView)fragment.findViewById(R.id.cCompany_Summary_Resume_YouTube);

		this.evaluation			= (LinearLayout) fragment.findViewById(R.id.llCompany_Summary_Evaluation);
		this.evaluationTotal	= (TextView) fragment.findViewById(R.id.tCompany_Summary_Evaluation_Total);
		this.evaluationComment	= (LinearLayout) fragment.findViewById(R.id.llCompany_Summary_Evaluation_Comment);
		this.evaluationMore		= (AppCompatButton) fragment.findViewById(R.id.bCompany_Summary_Evaluation_More);

		this.salary				= (LinearLayout) fragment.findViewById(R.id.llCompany_Summary_Salary);
		this.salaryTotal		= (TextView) fragment.findViewById(R.id.tCompany_Summary_Salary_Total);
		this.salaryList			= (LinearLayout) fragment.findViewById(R.id.llCompany_Summary_Salary_List);
		this.salaryMore			= (AppCompatButton) fragment.findViewById(R.id.bCompany_Summary_Salary_More);

		this.interview			= (LinearLayout) fragment.findViewById(R.id.llCompany_Summary_Interview);
		this.interviewTotal		= (TextView) fragment.findViewById(R.id.tCompany_Summary_Interview_Total);
		this.interviewSend		= (AppCompatButton) fragment.findViewById(R.id.bCompany_Summary_Interview_Evaluate);
		this.interviewTop		= (LinearLayout) fragment.findViewById(R.id.llCompany_Summary_Interview_Top);
		this.interviewMore		= (AppCompatButton) fragment.findViewById(R.id.bCompany_Summary_Interview_More);

		this.multimedias		= (LinearLayout) fragment.findViewById(R.id.llCompany_Summary_Multimedias);
		this.multimediasTotal	= (TextView) fragment.findViewById(R.id.tCompany_Summary_Multimedias_Total);
		this.multimediasList	= (LinearLayout) fragment.findViewById(R.id.llCompany_Summary_Multimedias_List);
		this.multimediasMore	= (AppCompatButton) fragment.findViewById(R.id.bCompany_Summary_Multimedias_More);

		this.vacancies			= (LinearLayout) fragment.findViewById(R.id.llCompany_Summary_Vacancies);
		this.vacanciesTitle		= fragment.findViewById(R.id.tCompany_Summary_Vacancies_Title);
		this.vacanciesTotal		= (TextView) fragment.findViewById(R.id.tCompany_Summary_Vacancies_Total);
		this.vacanciesList		= (LinearLayout) fragment.findViewById(R.id.llCompany_Summary_Vacancies_List);
		this.vacanciesMore		= (AppCompatButton) fragment.findViewById(R.id.bCompany_Summary_Vacancies_More);

		this.awards				= (LinearLayout) fragment.findViewById(R.id.llCompany_Summary_Awards);
		this.awardsList			= (LinearLayout) fragment.findViewById(R.id.llCompany_Summary_Awards_List);
		this.awardsMore			= (AppCompatButton) fragment.findViewById(R.id.bCompany_Summary_Awards_More);

		this.publicity			= (Publicity) fragment.findViewById(R.id.cCompany_Summary_Publicity);
		
		actionsFollow.setOnClickListener(this);
		actionsEvaluate.setOnClickListener(this);
		actionsSendCV.setOnClickListener(this);

		resumeSite.setOnClickListener(this);
		resumeMicrosite.setOnClickListener(this);
		resumeVideo.setOnClickListener(this);
		resumeMore.setOnClickListener(this);

		interviewSend.setOnClickListener(this);

		evaluationMore.setOnClickListener(this);
		salaryMore.setOnClickListener(this);
		multimediasMore.setOnClickListener(this);
		vacanciesMore.setOnClickListener(this);
		awardsMore.setOnClickListener(this);
	}

	@Override
	public void load(){
		// Tracking is sent on every call, even when the guard below skips the binding.
		Tracker.send(getFragmentName());

		// Cargamos las cosas una sola vez durante toda la vida del fragment
		if (loading.getVisibility() == View.VISIBLE) {
			// The evaluation, salary, interview, multimedia, vacancy and award binds add child
			// views on each run, so this block must stay behind the guard or rows would be
			// duplicated.
			bindActions();
			bindResume();
			bindEvaluation();
			bindSalaries();
			bindInterviews();
			bindMultimedias();
			bindVacancies();
			bindAwards();
			bindPublicity();

			scroll.setVisibility(View.VISIBLE);
			scroll.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
			// Hiding the progress bar is what closes the guard for every later load call.
			loading.setVisibility(View.GONE);
		}	
	}

	@Override
	public void onClick(View view) {
		// The loadTab indices are tied to each section's button: evaluation 1, salary 2, vacancies
		// 3, interviews 4, multimedia 6. They must stay in step with the parent's tab order. The
		// awards button stays local and reveals the rows bindAwards left out.
		switch(view.getId()){
			case R.id.bCompany_Summary_Actions_SendCV:
				parent.onClickSend();
				break;
			case R.id.bCompany_Summary_Actions_Follow:
				parent.onClickFollow(getFragmentName());
				break;
			case R.id.bCompany_Summary_Actions_Evaluate:
				parent.onClickEvaluate(getFragmentName());
				break;
			case R.id.cCompany_Summary_Resume_YouTube:
			case R.id.rlCompany_Summary_Resume_Video:
				onClickCompanyVideo();
				break;
			case R.id.bCompany_Summary_Resume_More:
				onClickDescriptionMore();
				break;
			case R.id.tCompany_Summary_Resume_Site:
				onClickSite();
				break;
			case R.id.tCompany_Summary_Resume_Microsite:
				onClickMicrosite();
				break;
			case R.id.bCompany_Summary_Evaluation_More:
				parent.loadTab(1);break;
			case R.id.llEvaluation_Row:
				parent.loadTab(1);break;
			case R.id.bCompany_Summary_Salary_More:
				parent.loadTab(2);break;
			case R.id.bCompany_Summary_Vacancies_More:
				parent.loadTab(3);break;
			case R.id.bCompany_Summary_Interview_Evaluate:
				parent.onClickInterview();break;
			case R.id.llInterview_Row:
			case R.id.bCompany_Summary_Interview_More:
				parent.loadTab(4);break;
			case R.id.bCompany_Summary_Multimedias_More:
				parent.loadTab(6);break;
			case R.id.bCompany_Summary_Awards_More:
				onClickAwardsMore();break;
		}
	}

	private void bindActions(){
		// Returns early when called before onCreateView, as refresh may be, because parent and
		// actions are still null then.
		if(this.parent == null || this.actions == null)return;

		actions.setVisibility(View.VISIBLE);
		// The label follows isFollowed: a followed company shows the followed text, otherwise the
		// follow prompt.
		actionsFollow.setText(parent.getCompany().isFollowed()
				? R.string.company_detail_actions_followed
				: R.string.company_detail_actions_follow);
		actionsFollow.setTextColor(ContextCompat.getColor(parent.getParent(), parent.getCompany().isFollowed() ? R.color.textColorHintOverWhite : R.color.colorPrimary));
		actionsFollow.setTextColor(ContextCompat.getColor(parent.getParent(), !parent.getCompany().isFollowed() ? R.color.colorPrimary : R.color.textColorHintOverWhite));
		actionsFollow.setVisibility(View.VISIBLE);
		actionsEvaluate.setVisibility(View.VISIBLE);
		actionsSendCV.setVisibility(View.VISIBLE);
		// load runs this before bindInterviews, which may hide interviewSend again when the
		// company already has interview evaluations.
		interviewSend.setVisibility(View.VISIBLE);
	}

	private void bindResume(){
		// Each resume line is filled and then shown only when its company value is non-empty, so
		// missing data leaves no blank row.
		resumeVerified.setVisibility(parent.getCompany().isVerified() ? View.VISIBLE : View.GONE);
		resumeLocation.setText(parent.getCompany().getLocation3());
		resumeLocation.setVisibility(!TextUtils.isEmpty(parent.getCompany().getLocation3()) ? View.VISIBLE : View.GONE);
		resumeRevenue.setText(parent.getCompany().getRevenues());
		resumeRevenue.setVisibility(!TextUtils.isEmpty(parent.getCompany().getRevenues()) ? View.VISIBLE : View.GONE);
		resumeEmployees.setText(parent.getCompany().getEmployees());
		resumeEmployees.setVisibility(!TextUtils.isEmpty(parent.getCompany().getEmployees()) ? View.VISIBLE : View.GONE);
		resumeSector.setText(parent.getCompany().getSector());
		resumeSector.setVisibility(!TextUtils.isEmpty(parent.getCompany().getSector()) ? View.VISIBLE : View.GONE);
		resumeSite.setVisibility(!TextUtils.isEmpty(parent.getCompany().getUrl()) ? View.VISIBLE : View.GONE);
		// The microsite line appears when either the microsite URL or the semantic URL is set.
		// onClickMicrosite uses the same preference order.
		resumeMicrosite.setVisibility(!TextUtils.isEmpty(parent.getCompany().getUrlMicrosite()) || !TextUtils.isEmpty(parent.getCompany().getUrlSemantic()) ? View.VISIBLE : View.GONE);

		// getDescriptions must not return null, because toArray is called on it directly. Each
		// entry is appended to the same text view.
		if(!Arrays.isEmpty(parent.getCompany().getDescriptions().toArray()))
			for(String description : parent.getCompany().getDescriptions()){
				resumeDescription.addText(description);
				resumeDescription.setVisibility(View.VISIBLE);
			}

		// Posted so it runs after layout, when isEllipsize reflects the measured text. If the
		// thumbnail loader already exists by then, the video is shown whether or not More is
		// visible.
		resumeDescription.post(new Runnable(){
			@Override
			public void run(){
				resumeMore.setVisibility(resumeDescription.isEllipsize() ? View.VISIBLE : View.GONE);
				if(youtubeLoader != null){
					resumeVideo.setVisibility(View.VISIBLE);
				}
			}
		});

		// Initialization is asynchronous. On success the video is shown only when More is not on
		// screen, for example when the description fits. A truncated description keeps the video
		// hidden until onClickDescriptionMore runs. On failure nothing here makes the video block
		// visible.
		if(!TextUtils.isEmpty(parent.getCompany().getYoutubeId())){
			resumeYouTube.setTag(parent.getCompany().getYoutubeId());
			resumeYouTube.initialize("YOUR_YOUTUBE_API_KEY", new YouTubeThumbnailView.OnInitializedListener() {
				@Override
				public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader){
					youtubeLoader = loader;
					youtubeLoader.setVideo(parent.getCompany().getYoutubeId());
					if (!resumeMore.isShown()) resumeVideo.setVisibility(View.VISIBLE);
				}
				@Override
				public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result){}
			});
		}
		resume.setVisibility(View.VISIBLE);
	}

	/**
	 * The local evaluation object shadows the field of the same name, so this.evaluation below
	 * refers to the section layout.
	 */
	private void bindEvaluation(){
		CompanyEvaluation evaluation = parent.getCompany().getEvaluation();

		// The counter is both the plural quantity and the formatted number. For example, a count
		// of 1 picks the singular form.
		evaluationTotal.setText(parent.getResources().getQuantityString(R.plurals.company_detail_summary_evaluation_subtitle, parent.getCompany().getCounters().getEvaluations(), Texts.numberFormat(parent.getCompany().getCounters().getEvaluations())));
		// The summary holder binds directly onto the section layout instead of adding a new row.
		new EvaluationsHolder(this.evaluation).onBind(evaluation);
		this.evaluation.setVisibility(evaluation.exist() ? View.VISIBLE : View.GONE);

		List<CompanyComment> comments = parent.getCompany().getComments();
		if(!Arrays.isEmpty(comments.toArray())){

			EvaluationHolder.Holder holder = EvaluationHolder.create(parent.getParent());
			holder.onBind(comments.get(0), this);
			// Inserts at index 1, so the container must already hold at least one child, or
			// addView throws. Only the first comment is shown here.
			evaluationComment.addView(holder, 1);
		}
		evaluationComment.setVisibility(!Arrays.isEmpty(comments.toArray()) ? View.VISIBLE : View.GONE);
		evaluationMore.setText(parent.getResources().getQuantityString(R.plurals.company_detail_summary_evaluation_more, parent.getCompany().getCounters().getEvaluations(), Texts.numberFormat(parent.getCompany().getCounters().getEvaluations())));
		// Visibility depends on the server counter, not on the comments list, so More can show
		// while no comment row is present.
		evaluationMore.setVisibility(parent.getCompany().getCounters().getEvaluations() > 0 ? View.VISIBLE : View.GONE);
		evaluationMore.setOnClickListener(this);
	}

	private void bindSalaries(){
		List<CompanySalary> salaries = parent.getCompany().getSalaries();

		// The total is formatted from the counter even when the salary list is empty and the
		// section ends up hidden.
		salaryTotal.setText(parent.getResources().getString(R.string.company_detail_summary_salary_total, Texts.numberFormat(parent.getCompany().getCounters().getSalaries())));
		if(!Arrays.isEmpty(salaries.toArray())){

			for(CompanySalary item : salaries){
				SalaryHolder.Holder holder = SalaryHolder.create(parent.getParent());
				// indexOf returns the first equal element, so items that compare equal get the
				// same position. Three distinct items bind as (0,3), (1,3) and (2,3).
				holder.onBind(item, salaries.indexOf(item), salaries.size());
				salaryList.addView(holder);
			}

			salaryMore.setOnClickListener(this);
			salaryMore.setText(parent.getResources().getString(R.string.company_detail_summary_salary_more, Texts.numberFormat(parent.getCompany().getCounters().getSalaries())));
		}
		// An empty list hides both the section and More, whatever the salary counter says.
		salary.setVisibility(!Arrays.isEmpty(salaries.toArray()) ? View.VISIBLE : View.GONE);
		salaryMore.setVisibility(!Arrays.isEmpty(salaries.toArray()) ? View.VISIBLE : View.GONE);
	}

	private void bindInterviews(){
		CompanyInterviewEvaluation evaluation = parent.getCompany().getInterviews().getEvaluation();
		// Splits on the interview total: with evaluations, the summary and top interview are
		// shown; without them, the section becomes a prompt to send one.
		if(evaluation.getTotal() > 0){

			// The total is cast to int because the plural quantity argument must be an int.
			interviewTotal.setText(parent.getResources().getQuantityString(R.plurals.company_detail_summary_interview_subtitle,(int) evaluation.getTotal(),Texts.numberFormat(evaluation.getTotal())));
			InterviewEvaluationHolder.Holder holderEvaluation = InterviewEvaluationHolder.create(parent.getParent());
			holderEvaluation.onBind(evaluation);
			// Inserted at index 1 of the section, which needs at least one existing child for the
			// insert to succeed.
			interview.addView(holderEvaluation, 1);
			interviewSend.setVisibility(View.GONE);

			CompanyInterviewList interviews = parent.getCompany().getInterviews();
			if(!Arrays.isEmpty(interviews.getList().toArray())){
				InterviewHolder.Holder holder = InterviewHolder.create(parent.getParent());
				holder.onBind(interviews.get(0), this);
				interviewTop.addView(holder, 1);
			}

			interviewMore.setText(parent.getResources().getQuantityString(R.plurals.company_detail_summary_interview_more, (int) evaluation.getTotal(), Texts.numberFormat((int) evaluation.getTotal())));
			interviewMore.setVisibility(View.VISIBLE);
			interviewMore.setOnClickListener(this);

		}else{

			interviewTotal.setText(parent.getResources().getString(R.string.company_detail_summary_interview_subtitle_evaluate, parent.getCompany().getName()));
			// The prompt text is set to 13sp in this branch only; the total keeps the layout's
			// size otherwise.
			interviewTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
			interviewSend.setVisibility(View.VISIBLE);

			interviewMore.setVisibility(View.GONE);
			interviewTop.setVisibility(View.GONE);
		}
		// The section is visible in both branches, unlike the other sections, which hide when
		// empty.
		interview.setVisibility(View.VISIBLE);
	}

	private void bindMultimedias(){
		multimediasTotal.setText(parent.getResources().getQuantityString(R.plurals.company_detail_summary_multimedias_subtitle, parent.getCompany().getCounters().getMultimedias(), Texts.numberFormat(parent.getCompany().getCounters().getMultimedias())));
		List<CompanyMultimedia> multimedias = parent.getCompany().getMultimedias();

		if(!Arrays.isEmpty(multimedias.toArray())){
			for(int i = 0; i < multimedias.size(); i++){

				MultimediaHolder.Holder holder = MultimediaHolder.create(parent.getParent());
				holder.onBind(multimedias.get(i), i);
				multimediasList.addView(holder);
			}
			// The "many" text is used when fewer items arrived than the counter reports. For
			// example, 4 loaded of 10 shows the variant with 10, while 10 of 10 shows the plain
			// text.
			multimediasMore.setText(multimedias.size() < parent.getCompany().getCounters().getMultimedias()
					? parent.getString(R.string.company_detail_summary_multimedias_more_many, Texts.numberFormat(parent.getCompany().getCounters().getMultimedias()))
					: parent.getString(R.string.company_detail_summary_multimedias_more));

			multimediasMore.setOnClickListener(this);
		}
		this.multimedias.setVisibility(Arrays.isEmpty(multimedias.toArray()) ? View.GONE : View.VISIBLE);
	}

	private void bindVacancies(){
		List<Vacancy> vacancies = parent.getCompany().getVacancies();

		vacanciesTitle.setText(getString(R.string.company_detail_summary_vacancies_title));
		vacanciesTotal.setText(parent.getResources().getQuantityString(R.plurals.company_detail_summary_vacancies_subtitle, parent.getCompany().getCounters().getVacancies(), Texts.numberFormat(parent.getCompany().getCounters().getVacancies())));
		if(!Arrays.isEmpty(vacancies.toArray())){

			// Each vacancy gets its own holder, and its click listener captures that vacancy.
			for(Vacancy vacancy : vacancies){
				VacancyHolder.Holder holder = VacancyHolder.create(parent.getParent());
				holder.setFocusableInTouchMode(true);
				holder.onBind(vacancy, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The remote A/B flag picks which vacancy detail activity opens. Both
						// paths first finish the instance that activity class currently records,
						// then start it in a new task.
						if(RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate()){
							if (com.zaltafen.app.vacancies.Detail.instance != null) com.zaltafen.app.vacancies.Detail.instance.finish();
							Intent intent = new Intent(parent.getParent(), com.zaltafen.app.vacancies.Detail.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
							// This path passes only a list item built from the vacancy id. The
							// other path passes the whole Vacancy object.
							intent.putExtra("vacancy", new VacancyListItem((int) vacancy.getIdVacancy()));
							intent.putExtra("parent", 1);
							startActivity(intent);
						}else{
							if (com.zaltafen.app.vacancy.Detail.instance != null) com.zaltafen.app.vacancy.Detail.instance.finish();
							Intent intent = new Intent(parent.getParent(), com.zaltafen.app.vacancy.Detail.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
							intent.putExtra("vacancy", vacancy);
							intent.putExtra("parent", 1);
							startActivity(intent);
						}
					}
				}, vacancies.indexOf(vacancy), vacancies.size());
				vacanciesList.addView(holder);

			}
			// Chosen the same way as the multimedia text: the "many" variant with the counter when
			// fewer vacancies were loaded than counted.
			vacanciesMore.setText(vacancies.size() < parent.getCompany().getCounters().getVacancies()
					? parent.getString(R.string.company_detail_summary_vacancies_more_many, Texts.numberFormat(parent.getCompany().getCounters().getVacancies()))
					: parent.getString(R.string.company_detail_summary_vacancies_more));

			vacanciesMore.setOnClickListener(this);
		}
		this.vacancies.setVisibility(!Arrays.isEmpty(vacancies.toArray()) ? View.VISIBLE : View.GONE);
	}

	private void bindAwards(){
		List<CompanyAward> awards = parent.getCompany().getAwards();

		// At most the first three awards are bound here. With 5 awards, rows 0 to 2 are added and
		// More is shown. onClickAwardsMore then appends rows 3 and 4.
		if(!Arrays.isEmpty(awards.toArray())){
			for(int i = 0; i < awards.size(); i++){
				if(i < 3){
					AwardHolder.Holder holder = AwardHolder.create(parent.getParent());
					holder.onBind(awards.get(i));
					awardsList.addView(holder);
				}else break;
			}
			awardsMore.setVisibility(awards.size() > 3 ? View.VISIBLE : View.GONE);
			awardsMore.setOnClickListener(this);
		}
		this.awards.setVisibility(!Arrays.isEmpty(awards.toArray()) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Public, unlike the other bind methods, and called once by load. The target URL is the
	 * company's semantic URL.
	 */
	public void bindPublicity(){
		Publicity.Attributes attributes = new Publicity.Attributes();
		attributes.element = 0;
		attributes.position = 0;
		attributes.publicity = this.parent.getParent();
		attributes.url = this.parent.getCompany().getUrlSemantic() ;
		// The callback shows Publicity's parent, so the layout must wrap it in a LinearLayout, or
		// the cast throws.
		publicity.load(attributes, () -> {
			((android.widget.LinearLayout)publicity.getParent()).setVisibility(View.VISIBLE);
		});
	}

	private void onClickDescriptionMore(){
		// Lifting the line limit ends the truncation, so the video that was held back in
		// bindResume may now appear if its loader is ready.
		resumeDescription.setMaxLines(Integer.MAX_VALUE);
		if(youtubeLoader != null)resumeVideo.setVisibility(View.VISIBLE);
		resumeMore.setVisibility(View.GONE);
	}

	private void onClickSite(){
		// Reachable only when the site line is visible, which bindResume allows only for a
		// non-empty URL.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.parent.getCompany().getUrl())));
	}

	private void onClickMicrosite(){
		// Prefers the microsite URL and falls back to the semantic URL, matching the visibility
		// rule in bindResume.
		String urlTarget = !TextUtils.isEmpty(this.parent.getCompany().getUrlMicrosite())
				? this.parent.getCompany().getUrlMicrosite()
				: this.parent.getCompany().getUrlSemantic();
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlTarget)));
	}

	private void onClickCompanyVideo(){
		// Asks the YouTube library for a full-screen player intent that starts at 0 ms with
		// autoplay on and lightbox mode off.
		Intent intent = YouTubeStandalonePlayer.createVideoIntent(this.parent.getParent(), "YOUR_YOUTUBE_API_KEY", this.parent.getCompany().getYoutubeId(), 0, true, false);
		if(intent != null){

			List<ResolveInfo> list = this.parent.getParent().getPackageManager().queryIntentActivities(intent, 0);
			// When no installed activity can handle the intent, the library's service-missing
			// dialog is shown instead of starting it.
			if(list == null || list.isEmpty()){
				YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(this.parent.getParent(), 2).show();
			}else startActivityForResult(intent, 1);
		}
	}

	private void onClickAwardsMore(){

		List<CompanyAward> awards = parent.getCompany().getAwards();
		if(!Arrays.isEmpty(awards.toArray())){
			// Starts at index 3 to append exactly the awards bindAwards left out. The button is
			// then hidden, so the same rows cannot be added twice.
			for(int i = 3; i < awards.size(); i++){
				AwardHolder.Holder holder = AwardHolder.create(parent.getParent());
				holder.onBind(awards.get(i));
				awardsList.addView(holder);
			}
		}
		awardsMore.setVisibility(View.GONE);
	}
}
