package com.zaltafen.models.vacancy;

import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.entities.Vacancies.VacancyFull;
import com.zaltafen.utilities.Lists;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Vacancy detail model.
 */
public class VacancyDetail implements Serializable {

    // NOTE: Keep that properties in sync with VacancyListItem:

    /**
     * Internal value.
     */
    private Integer position;
    /**
     * API value.
     */
    private Integer idVacancy;
    /**
     * API value.
     */
    private Long idCompany;
    /**
     * API value.
     */
    private String title;
    /**
     * API value.
     */
    private String company;
    /**
     * API value.
     */
    private Boolean companyHidden;
    /**
     * API value.
     */
    private Integer urgentHiring;
    /**
     * API value.
     */
    private Float evaluationsAvg;

    // NOTE: Keep that properties in sync with VacancyFull:

    private String companyLocation2;
    private String companySector;
    private String companySize;
    private String companyDescription;

    /**
     * API value.
     */
    private String brandLogo;
    /**
     * API value.
     */
    private String category;
    /**
     * API value.
     */
    private String category1;
    /**
     * API value.
     */
    private String category2;
    /**
     * API value.
     */
    private Date insertDate;
    /**
     * API value.
     */
    private Boolean isRated;
    /**
     * API value.
     */
    private String job;
    /**
     * API value.
     */
    private String location3;
    /**
     * API value.
     */
    private String managerialLevel;
    /**
     * API value.
     */
    private Date publishedDate;
    /**
     * API value.
     */
    private String salary;
    /**
     * API value.
     */
    private String salaryType;
    /**
     * API value.
     */
    private String study1Min;
    /**
     * API value.
     */
    private String url;
    /**
     * API value.
     */
    private String workMethod;
    /**
     * API value.
     */
    private String workingHours;
    /**
     * API value.
     */
    private Long idCompanyEvaluation;
    /**
     * API value.
     */
    private Integer idContractWorkType;
    /**
     * API value.
     */
    private Long idJob;
    /**
     * API value.
     */
    private Integer idLocation1;
    /**
     * API value.
     */
    private Integer idLocation2;
    /**
     * API value.
     */
    private Integer idLocation3;
    /**
     * API value.
     */
    private Boolean idLocation3Required;
    /**
     * API value.
     */
    private Integer idCategory1;
    /**
     * API value.
     */
    private Integer idCategory2;
    /**
     * API value.
     */
    private Boolean hideSalary;
    /**
     * API value.
     */
    private Double salaryMax;
    /**
     * API value.
     */
    private Double salaryMin;
    /**
     * API value.
     */
    private Integer idManagerialLevel;
    /**
     * API value.
     */
    private Integer idUserCompany;
    /**
     * API value.
     */
    private Integer idWorkingHours;
    /**
     * API value.
     */
    private Integer idWorkMethod;
    /**
     * API value.
     */
    private Integer numberVacancies;
    /**
     * API value.
     */
    private Integer idExperienceRange;
    /**
     * API value.
     */
    private Boolean experienceRequired;
    /**
     * API value.
     */
    private Short experienceMin;
    /**
     * API value.
     */
    private Short experienceMax;
    /**
     * API value.
     */
    private Byte ageMin;
    /**
     * API value.
     */
    private Byte ageMax;
    /**
     * API value.
     */
    private Boolean ageRequired;
    /**
     * API value.
     */
    private Integer idStudy1Min;
    /**
     * API value.
     */
    private Boolean vehicle;
    /**
     * API value.
     */
    private Boolean travel;
    /**
     * API value.
     */
    private Boolean changeResidence;
    /**
     * API value.
     */
    private String experienceRange;
    /**
     * API value.
     */
    private Double latitude;
    /**
     * API value.
     */
    private Double longitude;
    /**
     * API value.
     */
    private List<VacancyKillerQuestion> killerQuestions;
    /**
     * API value.
     */
    private Boolean deficiencyRequired;
    /**
     * API value.
     */
    private List<VacancyDetailDeficiency> deficiencies;
    /**
     * API value.
     */
    private String deficiencyInformation;
    /**
     * API value.
     */
    private String description;
    /**
     * API value.
     */
    private List<String> requirements;
    /**
     * API value.
     */
    private List<String> desired;
    /**
     * API value.
     */
    private List<String> skills;
    /**
     * API value.
     */
    private List<String> benefits;
    /**
     * API value.
     */
    private String contractWorkType;
    /**
     * API value.
     */
    private String contractWorkTypeAndWorkingHours;
    /**
     * API value.
     */
    private List<VacancyDetailStudy> studies;
    /**
     * API value.
     */
    private List<VacancyDetailKnowledge> knowledges;
    /**
     * API value.
     */
    private List<VacancyDetailLanguage> languages;
    /**
     * API value.
     */
    private List<VacancyDetailLicense> licenses;
    /**
     * API value.
     */
    private List<VacancyDetailVehicle> vehicles;
    /**
     * API value.
     */
    private Boolean advisorEnabled;
    /**
     * API value.
     */
    private List<VacancyListItem> similars;

    /**
     * Internal value.
     *
     * @return The position value or 0 by default.
     */
    public Integer getPosition() {
        // Null falls back to 0, so an unset position can't be told apart from the first position.
        return position != null ? position : 0;
    }

    /**
     * API value.
     *
     * @return The idVacancy value or 0 by default.
     */
    public Integer getIdVacancy() {
        return idVacancy != null ? idVacancy : 0;
    }

    /**
     * API value.
     *
     * @return The idCompany value or 0 by default.
     */
    public Long getIdCompany() {
        // The literal 0 is widened to long, so the fallback is 0L.
        return idCompany != null ? idCompany : 0;
    }

    /**
     * API value.
     *
     * @return The idUserCompany value or 0 by default.
     */
    public Integer getIdUserCompany() {
        return idUserCompany != null ? idUserCompany : 0;
    }

    /**
     * API value.
     *
     * @return The idCompanyEvaluation value or 0 by default.
     */
    public Long getIdCompanyEvaluation() {
        return idCompanyEvaluation != null ? idCompanyEvaluation : 0;
    }

    /**
     * API value.
     *
     * @return The companyHidden value or false by default.
     */
    public Boolean isCompanyHidden() {
        return companyHidden != null ? companyHidden : false;
    }

    /**
     * API value.
     *
     * @return The evaluationsAvg value or 0 by default.
     */
    public Float getEvaluationsAvg() {
        // Returns 0 for a null average, so an unrated company reads the same as one whose average
        // is zero.
        return evaluationsAvg != null ? evaluationsAvg : 0;
    }

    /**
     * API value.
     *
     * @return The idJob value or 0 by default.
     */
    public Long getIdJob() {
        return idJob != null ? idJob : 0;
    }

    /**
     * API value.
     *
     * @return The idLocation1 value or 0 by default.
     */
    public Integer getIdLocation1() {
        return idLocation1 != null ? idLocation1 : 0;
    }

    /**
     * API value.
     *
     * @return The idLocation2 value or 0 by default.
     */
    public Integer getIdLocation2() {
        return idLocation2 != null ? idLocation2 : 0;
    }

    /**
     * API value.
     *
     * @return The idLocation3 value or 0 by default.
     */
    public Integer getIdLocation3() {
        return idLocation3 != null ? idLocation3 : 0;
    }

    /**
     * API value.
     *
     * @return The idLocation3Required value or false by default.
     */
    public Boolean getIdLocation3Required() {
        return idLocation3Required != null ? idLocation3Required : false;
    }

    /**
     * API value.
     *
     * @return The latitude value or 0 by default.
     */
    public Double getLatitude() {
        // A missing coordinate reads as 0, which is itself a valid latitude. The same holds for
        // getLongitude().
        return latitude != null ? latitude : 0;
    }

    /**
     * API value.
     *
     * @return The longitude value or 0 by default.
     */
    public Double getLongitude() {
        return longitude != null ? longitude : 0;
    }

    /**
     * API value.
     *
     * @return The idCategory1 value or 0 by default.
     */
    public Integer getIdCategory1() {
        return idCategory1 != null ? idCategory1 : 0;
    }

    /**
     * API value.
     *
     * @return The idCategory2 value or 0 by default.
     */
    public Integer getIdCategory2() {
        return idCategory2 != null ? idCategory2 : 0;
    }

    /**
     * API value.
     *
     * @return The hideSalary value or false by default.
     */
    public Boolean hideSalary() {
        // Named after the field with no get or is prefix; null reads as false.
        return hideSalary != null ? hideSalary : false;
    }

    /**
     * API value.
     *
     * @return The salaryMax value or 0 by default.
     */
    public Double getSalaryMax() {
        // A null bound reads as 0, so a missing maximum looks like a zero salary.
        return salaryMax != null ? salaryMax : 0;
    }

    /**
     * API value.
     *
     * @return The salaryMin value or 0 by default.
     */
    public Double getSalaryMin() {
        return salaryMin != null ? salaryMin : 0;
    }

    /**
     * API value.
     *
     * @return The idManagerialLevel value or 0 by default.
     */
    public Integer getIdManagerialLevel() {
        return idManagerialLevel != null ? idManagerialLevel : 0;
    }

    /**
     * API value.
     *
     * @return The idContractWorkType value or 0 by default.
     */
    public Integer getIdContractWorkType() {
        return idContractWorkType != null ? idContractWorkType : 0;
    }

    /**
     * API value.
     *
     * @return The idWorkingHours value or 0 by default.
     */
    public Integer getIdWorkingHours() {
        return idWorkingHours != null ? idWorkingHours : 0;
    }

    /**
     * API value.
     *
     * @return The idWorkMethod value or 0 by default.
     */
    public Integer getIdWorkMethod() {
        return idWorkMethod != null ? idWorkMethod : 0;
    }

    /**
     * API value.
     *
     * @return The urgentHiring value or false by default.
     */
    public Boolean isUrgentHiring() {
        // Stored as an Integer count but exposed as a flag: any positive value means urgent, while
        // null, zero or negative mean not urgent.
        return urgentHiring != null && urgentHiring > 0;
    }

    /**
     * API value.
     *
     * @return The numberVacancies value or 0 by default.
     */
    public Integer getNumberVacancies() {
        return numberVacancies != null ? numberVacancies : 0;
    }

    /**
     * API value.
     *
     * @return The idExperienceRange value or 0 by default.
     */
    public Integer getIdExperienceRange() {
        return idExperienceRange != null ? idExperienceRange : 0;
    }

    /**
     * API value.
     *
     * @return The experienceRequired value or false by default.
     */
    public Boolean getExperienceRequired() {
        return experienceRequired != null ? experienceRequired : false;
    }

    /**
     * API value.
     *
     * @return The experienceMin value or 0 by default.
     */
    public Short getExperienceMin() {
        // The int literal 0 fits short, so the conditional yields a Short either way.
        return experienceMin != null ? experienceMin : 0;
    }

    /**
     * API value.
     *
     * @return The experienceMax value or 0 by default.
     */
    public Short getExperienceMax() {
        return experienceMax != null ? experienceMax : 0;
    }

    /**
     * API value.
     *
     * @return The ageMax value or 0 by default.
     */
    public Byte getAgeMax() {
        // As with the Short getters, 0 narrows to Byte, so a missing age limit reads as 0.
        return ageMax != null ? ageMax : 0;
    }

    /**
     * API value.
     *
     * @return The ageMin value or 0 by default.
     */
    public Byte getAgeMin() {
        return ageMin != null ? ageMin : 0;
    }

    /**
     * API value.
     *
     * @return The ageRequired value or false by default.
     */
    public Boolean getAgeRequired() {
        return ageRequired != null ? ageRequired : false;
    }

    /**
     * API value.
     *
     * @return The idStudy1Min value or 0 by default.
     */
    public Integer getIdStudy1Min() {
        return idStudy1Min != null ? idStudy1Min : 0;
    }

    /**
     * API value.
     *
     * @return The vehicle value or false by default.
     */
    public Boolean getVehicle() {
        return vehicle != null ? vehicle : false;
    }

    /**
     * API value.
     *
     * @return The travel value or false by default.
     */
    public Boolean getTravel() {
        return travel != null ? travel : false;
    }

    /**
     * API value.
     *
     * @return The changeResidence value or false by default.
     */
    public Boolean getChangeResidence() {
        return changeResidence != null ? changeResidence : false;
    }

    /**
     * API value.
     *
     * @return The deficiencyRequired value or false by default.
     */
    public Boolean isDeficiencyRequired() {
        return deficiencyRequired != null ? deficiencyRequired : false;
    }

    /**
     * API value.
     *
     * @return The advisorEnabled value or false by default.
     */
    public Boolean getAdvisorEnabled() {
        return advisorEnabled != null ? advisorEnabled : false;
    }

    /**
     * API value.
     *
     * @return The isRated value or false by default.
     */
    public Boolean isRated() {
        return isRated != null ? isRated : false;
    }

    /**
     * API value.
     *
     * @return The deficiencies value or new List by default.
     */
    public List<VacancyDetailDeficiency> getDeficiencies() {
        // An empty list is replaced too, not only null, so the returned reference may differ from
        // the one first deserialized. Callers that add to the returned list change this object's
        // state.
        if (Lists.isEmpty(deficiencies)) {
            deficiencies = new ArrayList<VacancyDetailDeficiency>();
        }
        return deficiencies;
    }

    /**
     * API value.
     *
     * @return The requirements value or new List by default.
     */
    public List<String> getRequirements() {
        // Same rule as getDeficiencies(): a null or empty list is swapped for a new mutable
        // ArrayList that the field then keeps.
        if (Lists.isEmpty(requirements)) {
            requirements = new ArrayList<String>();
        }
        return requirements;
    }

    /**
     * API value.
     *
     * @return The desired value or new List by default.
     */
    public List<String> getDesireds() {
        // The field is named desired while the getter is getDesireds(); only the getter name
        // carries the plural.
        if (Lists.isEmpty(desired)) {
            desired = new ArrayList<String>();
        }
        return desired;
    }

    /**
     * API value.
     *
     * @return The skills value or new List by default.
     */
    public List<String> getSkills() {
        if (Lists.isEmpty(skills)) {
            skills = new ArrayList<String>();
        }
        return skills;
    }

    /**
     * API value.
     *
     * @return The benefits value or new List by default.
     */
    public List<String> getBenefits() {
        if (Lists.isEmpty(benefits)) {
            benefits = new ArrayList<String>();
        }
        return benefits;
    }

    /**
     * API value.
     *
     * @return The similars value or new List by default.
     */
    public List<VacancyListItem> getSimilars() {
        // Same lazy replacement as the other list getters, so the result is never null.
        if (Lists.isEmpty(similars)) {
            similars = new ArrayList<VacancyListItem>();
        }
        return similars;
    }

    //region Logic getters

    /**
     * Check if exists.
     *
     * @return True ot false.
     */
    public Boolean exist() {
        // Null and non-positive ids both count as absent, so a detail built with the 0 returned by
        // getIdVacancy() on missing data reports false.
        return idVacancy != null && idVacancy > 0;
    }

    /**
     * Check if is new.
     *
     * @return True ot false.
     */
    public Boolean isNew() {
        // Compares against the stored last-access time, so a vacancy counts as new only when it
        // was inserted strictly after that moment. A missing insertDate counts as not new, and the
        // constructors shown never set it.
        Date dateCompare = new Date(Systems.getLastAccess());
        return insertDate != null && dateCompare.before(insertDate);
    }

    /**
     * Check if candidate is match.
     *
     * @return True or false.
     */
    public Boolean isMatch() {
        // idVacancy is unboxed here without a null check, unlike exist(), which guards for null
        // before comparing.
        return Singleton.getCandidate().isMatch(Long.valueOf(idVacancy));
    }

    /**
     * Get the company initials (max 2 characters).
     *
     * @return The initials.
     */
    public String getCompanyInitials() {

        // getCompany() returns "" rather than null, so the split below never throws; a blank
        // company yields no initials.
        StringBuilder initials = new StringBuilder();

        // Splits on single spaces, so runs of spaces yield empty tokens; those and words of one or
        // two letters (e.g. "de", "SA") add no initial. For "Banco de Sabadell" this gives "BS",
        // and for "Tech Lab Group" it gives "TL".
        for (String f : getCompany().split(" ")) {
            if (f.length() > 2)
                initials.append(f.substring(0, 1).toUpperCase());
            // Checked after every append, so at most two initials are ever collected; a name whose
            // words are all short gives an empty string.
            if (initials.length() == 2)
                break;
        }

        return initials.toString();
    }
    //endregion

    //region Entity constructors

    /**
     * Uses the partial data of {@link VacancyListItem}.
     *
     * @param item The entity object.
     */
    public VacancyDetail(final VacancyListItem item) {
        // Copies only the fields marked to stay in sync with VacancyListItem; every other field
        // stays null until filled elsewhere.
        this.position = item.getPosition();
        this.idVacancy = item.getIdVacancy();
        this.idCompany = item.getIdCompany();
        this.title = item.getTitle();
        this.company = item.getCompany();
        this.companyHidden = item.isCompanyHidden();
        // intValue() unboxes the item's value, so a null there throws here rather than falling
        // back to 0.
        this.urgentHiring = item.getUrgentHiring().intValue();
        this.evaluationsAvg = item.getEvaluationsAvg();
    }

    /**
     * Uses the partial data of {@link Vacancy}.
     *
     * @param entity The entity object.
     */
    public VacancyDetail(final Vacancy entity) {
        // The entity index becomes the model position, which getPosition() reports as 0 when
        // absent.
        this.position = entity.getIndex();
        // The cast keeps only the low 32 bits of the entity id, so ids above Integer.MAX_VALUE
        // wrap. exist() would then treat a wrapped negative id as absent.
        this.idVacancy = (int) entity.getIdVacancy();
        this.idCompany = entity.getIdCompany();
        this.title = entity.getTitle();
        this.company = entity.getCompany();
        this.companyHidden = entity.isCompanyHidden();
        // The entity's boolean becomes 1 or 0 so that isUrgentHiring() can read it back through
        // its "> 0" test.
        this.urgentHiring = entity.isUrgentHiring() ? 1 : 0;
        // Chained call; a vacancy without a company evaluation object fails here. The same applies
        // in the VacancyFull constructor.
        this.evaluationsAvg = entity.getCompanyEvaluation().getAverage();
    }

    /**
     * Uses the partial data of {@link VacancyFull}.
     *
     * @param entity The entity object.
     */
    public VacancyDetail(final VacancyFull entity) {
        // Besides the listing fields, this fills the company block kept in sync with VacancyFull.
        // The remaining detail fields stay null and their getters fall back to defaults.
        this.position = entity.getIndex();
        this.idVacancy = (int) entity.getIdVacancy();
        this.idCompany = entity.getIdCompany();
        this.title = entity.getTitle();
        this.company = entity.getCompany();
        this.companyHidden = entity.isCompanyHidden();
        // Entity fields map to differently named model fields: companyLocation to companyLocation2
        // and companyEmployees to companySize.
        this.companyLocation2 = entity.getCompanyLocation();
        this.companySector = entity.getCompanySector();
        this.companySize = entity.getCompanyEmployees();
        // With no descriptions the company description stays null and its getter returns "".
        if (entity.getDescriptions() != null) {
            StringBuilder descriptions = new StringBuilder();
            for (String p : entity.getDescriptions().getContent()) {
                // Paragraphs are joined with no separator, and only tabs become spaces. For
                // example, "A\tB" and "C" become "A BC".
                descriptions.append(p.replace("\t", " "));
            }
            this.companyDescription = descriptions.toString();
        }
        this.urgentHiring = entity.isUrgentHiring() ? 1 : 0;
        this.evaluationsAvg = entity.getCompanyEvaluation().getAverage();
    }
    //endregion

    public String getBrandLogo() {
        // Unlike the numeric getters, the text getters default to "" so that callers can use
        // string methods without a null check.
        return this.brandLogo == null ? "" : this.brandLogo;
    }

    public String getCategory() {
        return this.category == null ? "" : this.category;
    }

    public String getCategory1() {
        return this.category1 == null ? "" : this.category1;
    }

    public String getCategory2() {
        return this.category2 == null ? "" : this.category2;
    }

    public String getCompany() {
        return this.company == null ? "" : this.company;
    }

    public String getCompanyDescription() {
        return this.companyDescription == null ? "" : this.companyDescription;
    }

    public String getCompanyLocation2() {
        return this.companyLocation2 == null ? "" : this.companyLocation2;
    }

    public String getCompanySector() {
        return this.companySector == null ? "" : this.companySector;
    }

    public String getCompanySize() {
        return this.companySize == null ? "" : this.companySize;
    }

    public String getContractWorkType() {
        return this.contractWorkType == null ? "" : this.contractWorkType;
    }

    public String getContractWorkTypeAndWorkingHours() {
        return this.contractWorkTypeAndWorkingHours == null ? "" : this.contractWorkTypeAndWorkingHours;
    }

    public String getDeficiencyInformation() {
        return this.deficiencyInformation == null ? "" : this.deficiencyInformation;
    }

    public String getDescription() {
        return this.description == null ? "" : this.description;
    }

    public String getExperienceRange() {
        return this.experienceRange == null ? "" : this.experienceRange;
    }

    /**
     * API value.
     *
     * @return The insertDate value.
     */
    public Date getInsertDate() {
        // Unlike the text getters, there is no default here: this may return null.
        return insertDate;
    }

    public String getJob() {
        return this.job == null ? "" : this.job;
    }

    public String getLocation3() {
        return this.location3 == null ? "" : this.location3;
    }

    public String getManagerialLevel() {
        return this.managerialLevel == null ? "" : this.managerialLevel;
    }

    /**
     * May return null; there is no fallback date.
     */
    public Date getPublishedDate() {
        return publishedDate;
    }

    public String getSalary() {
        return this.salary == null ? "" : this.salary;
    }

    public String getSalaryType() {
        return this.salaryType == null ? "" : this.salaryType;
    }

    public String getStudy1Min() {
        return this.study1Min == null ? "" : this.study1Min;
    }

    public String getTitle() {
        return this.title == null ? "" : this.title;
    }

    public String getUrl() {
        return this.url == null ? "" : this.url;
    }

    public String getWorkMethod() {
        return this.workMethod == null ? "" : this.workMethod;
    }

    public String getWorkingHours() {
        return this.workingHours == null ? "" : this.workingHours;
    }

    /**
     * Only position has a setter; every other field is set by a constructor or by deserialization.
     */
    public void setPosition(Integer position) {
        this.position = position;
    }
}
