/*
 * Serializable model of a job vacancy. It can be built from an id alone, from explicit fields, as
 * a copy of another Vacancy, or from VacancyListItem and VacancyDetail models. Several getters
 * format text for display: titles and company names are title-cased, and a hidden company shows a
 * localized placeholder. match() runs an application for the current candidate through
 * WSMatches.Insert and turns its result codes into IMatch callbacks. getFind and getSimilarsFind
 * build search filters from the job, category and location ids. Much of the class reads shared
 * state from Singleton (context, candidate, dictionaries), so that state must be set up before
 * these methods run.
 */
package com.zaltafen.entities.Vacancies;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltafen.app.R;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Companies.CompanyEvaluation;
import com.zaltafen.entities.Dictionaries.Location;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.interfaces.IMatch;
import com.zaltafen.models.vacancy.VacancyDetail;
import com.zaltafen.models.vacancy.VacancyListItem;
import com.zaltafen.utilities.Dates;
import com.zaltafen.objects.Publicity;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Texts;
import com.zaltafen.wswrappers.WSMatches;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

import java.io.Serializable;
import java.util.Date;

public class Vacancy implements Serializable {
	private long				IdVacancy;
	private String				Title;
	private String				Job;
	private long				IdJob;
	private int					IdLocation2;
	private String				Location2;
	private String				Location2Short;
	private String				Location3;
	private int					IdCategory1;
	private String				Category1;
	private String				Url;
	private String				GridDate;
	private String				InsertDate;
	private long				IdCompany;
	private String				Company;
	private boolean				CompanyHidden;
	private CompanyEvaluation	CompanyEvaluation;
	private int					IdWorkMethod;
	private String				WorkMethod;
	private boolean				Deficiency;
	private boolean				UrgentHiring;
	private boolean				Renovated;
	private String				LogoUrl;
	private String				CategoryUrl;
	private double				Latitude;
	private double				Longitude;
	private double				Distance;
	private String				UrlSemantic;
	private String				UrlExternal;
	/**
	 * Set only by the copy constructor (a fresh instance) and by setError; the other constructors
	 * leave it null.
	 */
	private com.zaltafen.entities.Error	error;
	/**
	 * Position of the vacancy in its source list, taken from the model's position or copied from
	 * another instance.
	 */
	private int					Index;

	/**
	 * Only the id is set, so exist() depends on its sign and every other field keeps its default.
	 */
	public Vacancy(long idVacancy) {
		IdVacancy = idVacancy;
	}

	/**
	 * Company, dates, URLs and coordinates stay unset, so getCompany and getLocation return values
	 * based on null fields.
	 */
	public Vacancy(long idVacancy, String sTitle, long idJob, String sJob,
				   int idLocation2, String sLocation2, int idCategory1,
				   String sCategory1, int idWorkMethod, String sWorkMethod) {
		this.IdVacancy = idVacancy;
		this.Title = sTitle;
		this.IdJob = idJob;
		this.IdWorkMethod = idWorkMethod;
		this.WorkMethod = sWorkMethod;
		this.Job = sJob;
		this.IdLocation2 = idLocation2;
		this.Location2 = sLocation2;
		this.IdCategory1 = idCategory1;
		this.Category1 = sCategory1;
	}

	/**
	 * Copy constructor
	 *
	 * @param sourceVacancy
	 */
	public Vacancy(Vacancy sourceVacancy) {
		// Shallow copy: CompanyEvaluation keeps the same reference as the source, so changes
		// through either instance show in both.
		Index = sourceVacancy.Index;
		IdVacancy = sourceVacancy.IdVacancy;
		Title = sourceVacancy.Title;
		IdJob = sourceVacancy.IdJob;
		Job = sourceVacancy.Job;
		IdCompany = sourceVacancy.IdCompany;
		Company = sourceVacancy.Company;
		CompanyHidden = sourceVacancy.CompanyHidden;
		CompanyEvaluation = sourceVacancy.CompanyEvaluation;
		InsertDate = sourceVacancy.InsertDate;
		IdWorkMethod = sourceVacancy.IdWorkMethod;
		WorkMethod = sourceVacancy.WorkMethod;
		GridDate = sourceVacancy.GridDate;
		IdLocation2 = sourceVacancy.IdLocation2;
		Location2 = sourceVacancy.Location2;
		Location2Short = sourceVacancy.Location2Short;
		Location3 = sourceVacancy.Location3;
		IdCategory1 = sourceVacancy.IdCategory1;
		Category1 = sourceVacancy.Category1;
		Url = sourceVacancy.Url;
		Renovated = sourceVacancy.Renovated;
		Deficiency = sourceVacancy.Deficiency;
		UrgentHiring = sourceVacancy.UrgentHiring;
		LogoUrl = sourceVacancy.LogoUrl;
		CategoryUrl = sourceVacancy.CategoryUrl;
		Latitude = sourceVacancy.Latitude;
		Longitude = sourceVacancy.Longitude;
		Distance = sourceVacancy.Distance;
		UrlSemantic = sourceVacancy.UrlSemantic;
		UrlExternal = sourceVacancy.UrlExternal;

		// The source's error is not copied; each copy starts with a new Error object.
		error = new com.zaltafen.entities.Error();
	}

	/**
	 * Job, IdJob, Category1, Location2Short and the URL fields stay unset here, so getFind falls
	 * back to keyword search with a null job text. getLocation returns Location3 alone.
	 */
	public Vacancy(VacancyListItem model) {
		Index = model.getPosition();
		IdVacancy = model.getIdVacancy().intValue();
		Title = model.getTitle();
		IdCompany = model.getIdCompany();
		Company = model.getCompany();
		CompanyHidden = model.isCompanyHidden();
		InsertDate = Texts.dateFormat(model.getInsertDate());
		IdWorkMethod = model.getIdWorkMethod().byteValue();
		WorkMethod = model.getWorkMethod();
		GridDate = Texts.dateFormat(model.getPublishedDate());
		IdLocation2 = model.getIdLocation2();
		Location3 = model.getLocation3();
		Renovated = model.isRenovated();
		Deficiency = model.isDeficiencyRequired();
		UrgentHiring = model.isUrgentHiring();
		Latitude = model.getLatitude();
		Longitude = model.getLongitude();

		// getEvaluationsAvg() must be non-null here, or the floatValue call throws.
		CompanyEvaluation = new CompanyEvaluation(model.getEvaluationsAvg().floatValue());
	}

	public Vacancy(VacancyDetail model) {
		Index = model.getPosition();
		IdVacancy = model.getIdVacancy().intValue();
		Title = model.getTitle();
		Job = model.getJob();
		IdCompany = model.getIdCompany();
		Company = model.getCompany();
		CompanyHidden = model.isCompanyHidden();
		InsertDate = Texts.dateFormat(model.getInsertDate());
		IdWorkMethod = model.getIdWorkMethod();
		WorkMethod = model.getWorkMethod();
		GridDate = Texts.dateFormat(model.getPublishedDate());
		IdLocation2 = model.getIdLocation2();
		Location3 = model.getLocation3();
		Location2Short = model.getLocation3();
		IdCategory1 = model.getIdCategory1();
		Category1 = model.getCategory1();
		Deficiency = model.isDeficiencyRequired();
		UrgentHiring = model.isUrgentHiring();
		Latitude = model.getLatitude();
		Longitude = model.getLongitude();

		// Same evaluation wrapping as the list-item constructor; this one also fills Job and the
		// category fields.
		CompanyEvaluation = new CompanyEvaluation(model.getEvaluationsAvg().floatValue());
	}

	/**
	 * Ids of 0 or below, including the default from an unset id, count as a vacancy that does not
	 * exist.
	 */
	public boolean exist() {
		return IdVacancy > 0;
	}

	public String getTitle() {
		return Texts.titleCase(Title);
	}

	public String getJob() {
		return Texts.titleCase(Job);
	}

	/**
	 * A hidden company never exposes its stored name; the localized hidden-company string is
	 * returned instead.
	 */
	public String getCompany() {
		return this.isCompanyHidden() ?
				this.getDefaultCompanyText()
				: Texts.titleCase(Company);
	}

	private String getDefaultCompanyText() {
		return Singleton.getContext().getResources().getString(R.string.hidden_company);
	}

	/**
	 * Takes the first letter of each word longer than two characters and stops at two letters. For
	 * example, "Acme de Brasil" gives A, skips "de", then B, returning "AB". The result may have
	 * zero or one letter if the name has too few long words.
	 */
	public String getCompanyInitials() {
		String[] words = getCompany().split(" ");
		String initials = "";
		for (String word : words) {
			if (word.length() > 2)
				initials += word.substring(0, 1).toUpperCase();
			if (initials.length() == 2)
				break;
		}
		return initials;
	}

	/**
	 * With Location3 "Centro" and Location2Short "SP" this returns "Centro - SP"; with an empty or
	 * null short name it returns Location3 alone, which may be null.
	 */
	public String getLocation() {
		if (TextUtils.isEmpty(Location2Short)) {
			return Location3;
		} else {
			return Location3 + " - " + Location2Short;
		}
	}

	/**
	 * A vacancy counts as new when the last-access timestamp from Systems comes before InsertDate.
	 * Dates.toDate must be able to parse the string produced by Texts.dateFormat.
	 */
	public boolean isNew() {
		return new Date(Systems.getLastAccess()).before(Dates.toDate(InsertDate));
	}

	public boolean hasAdvisor() {
		return CompanyEvaluation != null && CompanyEvaluation.exist();
	}

	public boolean isMatch() {
		return Singleton.getCandidate().isMatch(IdVacancy);
	}

	/**
	 * Falls back to comparing ids, so two different instances, including a VacancyFull and a
	 * Vacancy, are equal when their ids match.
	 */
	@Override
	public boolean equals(Object o) {
		boolean flag = super.equals(o);

		if (!flag && o instanceof Vacancy) {
			Vacancy apply = (Vacancy) o;
			flag = (IdVacancy == apply.IdVacancy);
		}

		return flag;
	}

	/**
	 * Candidate match to the Vacancy using an empty cover letter
	 *
	 * @param delegate
	 */
	public void match(IMatch delegate) {
		match(delegate, "");
	}

	/**
	 * Candidate match to the Vacancy using custom cover letter
	 *
	 * @param delegate
	 */
	public void match(final IMatch delegate, String CoverLetter) {
		// Checks run in order: no candidate goes to onUnregistered, candidate status 6 goes to
		// onDeactivated, and only otherwise is a request sent.
		Candidate candidate = Singleton.getCandidate();
		if (!candidate.exist()) {
			delegate.onUnregistered();
		} else if (candidate.getIdStatus() == 6) {
			delegate.onDeactivated();
		} else {
			WSMatches.Insert.Params params = new WSMatches.Insert.Params(
					IdVacancy, CoverLetter);

			// The sending string is passed in as the request's progress text; the callback below
			// handles both the service result and any transport failure.
			WSMatches.Insert insert = WSMatches.Insert.getInstance(
					Singleton.getContext().getString(R.string.sending),
					new IAsyncTaskHelper<com.zaltafen.entities.Error>() {

						@Override
						public void onSuccess(com.zaltafen.entities.Error object) {
							// The service reports its outcome as an id on the returned Error. Only
							// 700 counts as success: it requests an interstitial ad, notifies the
							// delegate, then opens the external URL if there is one. Each other
							// listed code has its own delegate callback, and any unlisted code
							// goes to onError with the service description.
							int id = object.getId();
							switch (id) {
								case 700:
									Publicity.requestInterstitial();
									delegate.onSuccess();
									sendToWeb();
									break;
								case 720:
									delegate.onMatch(object.getDescription());
									break;
								case 740:
									delegate.onKillers();
									break;
								case 761:
									delegate.onDeactivated();
									break;
								case 766:
									delegate.onIncomplete();
									break;
								case 767:
									delegate.onUnValidated();
									break;
								default:
									delegate.onError(object.getDescription());
							}
						}

						@Override
						public void onFailure(Exception exception) {
							// The exception is not passed on; the delegate always gets the generic
							// error_msg text.
							delegate.onError(Singleton.getContext().getString(R.string.error_msg));
						}
					});

			// Starts the insert with the vacancy id and cover letter; results arrive only through
			// the callbacks above.
			insert.execute(params);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append(getTitle());
		// A Location2 id above 0 adds that location's initials with a preposition from the shared
		// dictionary. The lookup result is cast to Location, and trim drops the extra space when
		// the title is empty.
		if (getIdLocation2() > 0) {
			Location location2 = (Location) Singleton.getDictionaries().get(
					Enums.Dictionaries.Location2, getIdLocation2(), 0);
			sb.append(" " + location2.getInitialsWithPreposition());
		}

		return sb.toString().trim();
	}

	/**
	 * Generates Find using Vacancy Job and Location
	 *
	 * @return Find
	 */
	public Find getFind() {
		// With IdJob above 0 the filter uses that id and empty keywords; otherwise it uses the job
		// text as keywords and a null job filter. Category and Location2 are always included, even
		// when they are 0.
		Find find = new Find();
		find.setIdJob(getIdJob() > 0 ? new int[]{(int) getIdJob()} : null);
		find.setKeyWords(getIdJob() > 0 ? "" : getJob());
		find.setIdCategory1(new int[]{getIdCategory1()});
		find.setIdLocation2(new int[]{getIdLocation2()});
		return find;
	}

	public Find getSimilarsFind() {
		Find find = new Find();
		// Excludes this vacancy's own id so the results hold only other vacancies with the same
		// job synonym and Location2.
		find.setNotIdVacancy(new long[]{getIdVacancy()});
		find.setIdJobSynonim(new int[]{(int) getIdJob()});
		find.setIdLocation2(new int[]{getIdLocation2()});
		return find;
	}

	/**
	 * Opens the external URL, if any
	 */
	private void sendToWeb() {
		// Nothing opens when UrlExternal is null or empty; otherwise a VIEW intent is started from
		// the shared context.
		if (!TextUtils.isEmpty(getUrlExternal())) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getUrlExternal()));
			Singleton.getContext().startActivity(intent);
		}
	}

	public String getCategory1() {
		return Category1;
	}

	public String getCategoryUrl() {
		return CategoryUrl;
	}

	public CompanyEvaluation getCompanyEvaluation() {
		return CompanyEvaluation;
	}

	public double getDistance() {
		return Distance;
	}

	public com.zaltafen.entities.Error getError() {
		return error;
	}

	public String getGridDate() {
		return GridDate;
	}

	public int getIdCategory1() {
		return IdCategory1;
	}

	public long getIdCompany() {
		return IdCompany;
	}

	public long getIdJob() {
		return IdJob;
	}

	public int getIdLocation2() {
		return IdLocation2;
	}

	public long getIdVacancy() {
		return IdVacancy;
	}

	public int getIdWorkMethod() {
		return IdWorkMethod;
	}

	public int getIndex() {
		return Index;
	}

	public String getInsertDate() {
		return InsertDate;
	}

	public double getLatitude() {
		return Latitude;
	}

	public String getLocation2() {
		return Location2;
	}

	public String getLocation2Short() {
		return Location2Short;
	}

	public String getLocation3() {
		return Location3;
	}

	public String getLogoUrl() {
		return LogoUrl;
	}

	public double getLongitude() {
		return Longitude;
	}

	public String getUrl() {
		return Url;
	}

	public String getUrlExternal() {
		return UrlExternal;
	}

	public String getUrlSemantic() {
		return UrlSemantic;
	}

	public String getWorkMethod() {
		return WorkMethod;
	}

	public boolean isCompanyHidden() {
		return CompanyHidden;
	}

	public boolean isDeficiency() {
		return Deficiency;
	}

	public boolean isRenovated() {
		return Renovated;
	}

	public boolean isUrgentHiring() {
		return UrgentHiring;
	}

	public void setError(com.zaltafen.entities.Error error) {
		this.error = error;
	}

	/**
	 * Overrides the position set by the constructors, for instance after the list is re-sorted.
	 */
	public void setIndex(int index) {
		Index = index;
	}
}
