/*
 * Carries one vacancy row for a list display. Its getters replace missing values with 0, false or
 * an empty string, so callers need not check for null; only the two dates are returned as stored.
 * Only position and homeOffice have setters in this class. Some derived flags combine fields with
 * shared state: isNew compares the insert date with the last access time from Systems, and isMatch
 * asks the Singleton candidate.
 */
package com.zaltafen.models.vacancy;

import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;

import java.io.Serializable;
import java.util.Date;

public class VacancyListItem implements Serializable {

    private Integer position;

    private Integer idVacancy;

    private String company;

    private String title;

    private String description;

    private String workMethod;

    private Boolean homeOffice;

    private Long idCompany;

    private Long idCompanyEvaluation;

    private Boolean companyHidden;

    private Boolean renovated;

    private Boolean deficiencyRequired;

    private Boolean advisorEnabled;

    private Float evaluationsAvg;

    private Date publishedDate;

    private Date insertDate;

    private Byte idWorkMethod;

    private Double latitude;

    private Double longitude;

    private Boolean hasVideoInterview;

    private Boolean hasKillerQuestions;

    private Integer idLocation2;

    private String location3;

    private Byte urgentHiring;

    private Boolean isPaid;

    private Boolean isLimited;

    private Integer totalMatches;

    private Short idBlockVacancyType;

    /**
     * exist() is true for the result only when the given id is above 0.
     */
    public VacancyListItem(int idVacancy) {
        this.idVacancy = idVacancy;
    }

    public VacancyListItem() {
    }

    /**
     * Returns an Integer but never null; an unset position reads as 0.
     */
    public Integer getPosition() {
        return position != null ? position : 0;
    }

    public void setPosition(int value) {
        this.position = value;
    }

    public Integer getIdVacancy() {
        return idVacancy != null ? idVacancy : 0;
    }

    public Long getIdCompany() {
        return idCompany != null ? idCompany : 0;
    }

    public Long getIdCompanyEvaluation() {
        return idCompanyEvaluation != null ? idCompanyEvaluation : 0;
    }

    public Boolean isCompanyHidden() {
        return companyHidden != null ? companyHidden : false;
    }

    public Boolean isAdvisorEnabled() {
        return advisorEnabled != null ? advisorEnabled : false;
    }

    public Float getEvaluationsAvg() {
        return evaluationsAvg != null ? evaluationsAvg : 0;
    }

    public Integer getIdLocation2() {
        return idLocation2 != null ? idLocation2 : 0;
    }

    public Boolean isRenovated() {
        return renovated != null ? renovated : false;
    }

    public Boolean isDeficiencyRequired() {
        return deficiencyRequired != null ? deficiencyRequired : false;
    }

    public Double getLatitude() {
        return latitude != null ? latitude : 0;
    }

    public Double getLongitude() {
        return longitude != null ? longitude : 0;
    }

    public Boolean hasKillerQuestions() {
        return hasKillerQuestions != null ? hasKillerQuestions : false;
    }

    public Byte getIdWorkMethod() {
        return idWorkMethod != null ? idWorkMethod : 0;
    }

    public Byte getUrgentHiring() {
        return urgentHiring != null ? urgentHiring : 0;
    }

    /**
     * Reads the same field as getUrgentHiring and treats any value above 0 as urgent; a null or 0
     * value gives false.
     */
    public Boolean isUrgentHiring() {
        return urgentHiring != null && urgentHiring > 0;
    }

    public Boolean hasVideoInterview() {
        return hasVideoInterview != null ? hasVideoInterview : false;
    }

    public Boolean isLimited() {
        return isLimited != null ? isLimited : false;
    }

    public Boolean isPaid() {
        return isPaid != null ? isPaid : false;
    }

    public Integer getTotalMatches() {
        return totalMatches != null ? totalMatches : 0;
    }

    public Short getIdBlockVacancyType() {
        return idBlockVacancyType != null ? idBlockVacancyType : 0;
    }

    public void setHomeOffice(boolean value) {
        this.homeOffice = value;
    }

    public Boolean isHomeOffice() {
        return homeOffice != null ? homeOffice : false;
    }

    /**
     * A vacancy exists only with an id above 0, so an item built with the no-argument constructor
     * does not exist.
     */
    public Boolean exist() {
        return idVacancy != null && idVacancy > 0;
    }
    /**
     * True when the insert date falls after the last access time from Systems. It reads insertDate
     * directly, so it relies on that date being set.
     */
    public Boolean isNew() {
        return new Date(Systems.getLastAccess()).before(insertDate);
    }

    /**
     * An average of exactly 1 or below, or no average at all, does not count as rated; 1.5 does.
     */
    public Boolean isRated() {
        return evaluationsAvg != null && evaluationsAvg > 1;
    }

    /**
     * Widens the vacancy id to long for the candidate's match check. It reads the raw field, not
     * the defaulting getter.
     */
    public Boolean isMatch() {
        return Singleton.getCandidate().isMatch((long) idVacancy);
    }

    public String getCompany() {
        return company == null ? "" : company;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    /**
     * Unlike the string getters, the date getters return values as stored, and they may be null.
     */
    public Date getInsertDate() {
        return insertDate;
    }

    public String getLocation3() {
        return location3 == null ? "" : location3;
    }

    public Date getPublishedDate() {
        return publishedDate;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getWorkMethod() {
        return workMethod == null ? "" : workMethod;
    }

}
