/*
 * Vacancy subclass that adds company details, contract and salary text, a second category, a
 * Location3 id, description sections, counters, premium data and a video id. Both constructors
 * only delegate to Vacancy, so the added fields stay null, 0 or false unless deserialization fills
 * them. getSalary cleans the raw salary text for display, and toString prefers the more specific
 * Location3 over the Location2 initials that Vacancy uses.
 */
package com.zaltafen.entities.Vacancies;

import com.zaltafen.entities.Companies.CompanyCounters;
import com.zaltafen.entities.Dictionaries.Location;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.models.vacancy.VacancyListItem;
import com.zaltafen.objects.Singleton;

import java.io.Serializable;

public class VacancyFull extends Vacancy implements Serializable {
	private String CompanyLocation;
	private String CompanyRevenues;
	private String CompanyEmployees;
	private String CompanyUrl;
	private String CompanySector;
	private String ContractWorkType;
	private String WorkingHour;
	private String SalaryRange;
	private String ManagerialLevel;
	private String Category2;
	private int IdCategory2;
	private int IdLocation3;
	private VacancySection CompanyDescription;
	private VacancySection Descriptions;
	private VacancySection Deficiencies;
	private VacancySection Requirements;
	private VacancySection Skills;
	private VacancySection Benefits;
	private CompanyCounters Counters;
	private VacancyPremium Premium;
	private String YoutubeId;
	/**
	 * The explicit false matches the default; only isCompanyExcellence reads this field.
	 */
	private boolean CompanyExcellenceBadge = false;

	/**
	 * Uses Vacancy's copy constructor, so the evaluation reference is shared and a new Error is
	 * created.
	 */
	public VacancyFull(Vacancy vacancy) {
		super(vacancy);
	}

    public VacancyFull(VacancyListItem item) {
        super(item);
    }

	/**
	 * Defaults to "A combinar". A null SalaryRange throws inside the try and is swallowed, so the
	 * default is returned. For example, "R$ 2.000,00 (Bruto mensal)" becomes "R$ 2.000 ", with a
	 * trailing space because only the parenthetical is removed.
	 */
	public String getSalary() {
		String salary = "A combinar";

		String rawSalary = getSalaryRange();
		try {
			if (!rawSalary.equals(salary)) {
				salary = rawSalary.replace(",00", "")
						.replace("(Bruto mensal)", "");
			}
		} catch (Exception e) {}

		return salary;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append(getTitle());
		// When both ids are set, the Location3 entry is looked up under its Location2 parent and
		// its full text is appended. With only Location2 set, it falls back to Vacancy's initials
		// format.
		if (getIdLocation3() > 0 && getIdLocation2() > 0) {
			Location location = (Location) Singleton.getDictionaries().get(
					Enums.Dictionaries.Location3, getIdLocation3(),
					getIdLocation2());
			sb.append(" " + location.getTextWithPreposition());
		} else if (getIdLocation2() > 0) {
			Location location = (Location) Singleton.getDictionaries().get(
					Enums.Dictionaries.Location2, getIdLocation2(), 0);
			sb.append(" " + location.getInitialsWithPreposition());
		}

		return sb.toString().trim();
	}

	public VacancySection getBenefits() {
		return Benefits;
	}

	public String getCategory2() {
		return Category2;
	}

	public VacancySection getCompanyDescription() {
		return CompanyDescription;
	}

	public String getCompanyEmployees() {
		return CompanyEmployees;
	}

	public String getCompanyLocation() {
		return CompanyLocation;
	}

	public String getCompanyRevenues() {
		return CompanyRevenues;
	}

	public String getCompanySector() {
		return CompanySector;
	}

	public String getCompanyUrl() {
		return CompanyUrl;
	}

	public String getContractWorkType() {
		return ContractWorkType;
	}

	public CompanyCounters getCounters() {
		return Counters;
	}

	public VacancySection getDeficiencies() {
		return Deficiencies;
	}

	public VacancySection getDescriptions() {
		return Descriptions;
	}

	public int getIdCategory2() {
		return IdCategory2;
	}

	public int getIdLocation3() {
		return IdLocation3;
	}

	public String getManagerialLevel() {
		return ManagerialLevel;
	}

	public VacancyPremium getPremium() {
		return Premium;
	}

	public VacancySection getRequirements() {
		return Requirements;
	}

	public String getSalaryRange() {
		return SalaryRange;
	}

	public VacancySection getSkills() {
		return Skills;
	}

	public String getWorkingHour() {
		return WorkingHour;
	}

	public String getYoutubeId() {
		return YoutubeId;
	}

    public boolean isCompanyExcellence() {
        return CompanyExcellenceBadge;
    }
}
