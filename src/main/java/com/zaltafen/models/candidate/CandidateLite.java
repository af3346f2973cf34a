/*
 * Holds a candidate's profile as read-only data: preferences, location, salary range, categories,
 * studies, experiences, vacancy id lists and paging values. There are no setters, so fields are
 * filled by field-level deserialization, and Gson annotations rename two JSON keys. Two list
 * getters replace a null list with an empty one on first access, while the other list getters
 * return null as stored. CandidateSuggest relies on that split: it calls the two lazy getters
 * directly and wraps the others in Optional.ofNullable.
 */
package com.zaltafen.models.candidate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CandidateLite implements Serializable {
    private boolean changeResidence;
    private boolean employed;
    private boolean isPremium;
    private boolean travel;
    /**
     * CandidateSuggest copies this value as idManagerialLevelMax, widened from byte to int.
     */
    private byte idManagerialLevelMax;
    private byte idManagerialLevelMin;
    private byte idSex;
    private float latitude;
    private float longitude;
    private float salaryMax;
    private float salaryMin;
    private int age;
    private int idAgeRange;
    private int idCategory1Last;
    private int idCategory2Last;
    private int idContractWorkType;
    private int idExperienceRange;
    private int idLocation1;
    private int idLocation2;
    private int idSalaryType;
    /**
     * Gson reads and writes this field under the JSON key idCandidateStatus, so a key named
     * idStatus does not reach it.
     */
    @SerializedName("idCandidateStatus")
    private int idStatus;
    private int idStudy1Last;
    private int idStudy1Max;
    private int idWorkingHours;
    /**
     * The defaults of page 1 with 10 items hold when the deserializer runs the implicit
     * no-argument constructor and the input omits these keys.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    private List<CandidateLiteCategory> categories;
    private List<CandidateLiteDeficiency> deficiencies;
    private List<CandidateLiteExperience> experiences;
    private List<CandidateLiteKnowledge> knowledges;
    private List<CandidateLiteLanguage> languages;
    private List<CandidateLiteStudy> studies;
    private List<Integer> idCobranded;
    private List<Integer> idLicenseList;
    private List<Integer> idLocation2List;
    private List<Integer> idVacancyDropOffList;
    private List<Integer> idVacancyMatchesList;
    private List<Integer> idVehicleList;
    /**
     * CandidateSuggest reads only the first element of this list and treats it as the most recent
     * experience.
     */
    private List<CandidateLiteExperience> lastTwoExperiences;
    private List<String> skills;
    /**
     * Zero, the value left when no id is supplied, makes exist() report false.
     */
    private long idCandidate;
    private long idLocation3;
    private short idProfile;
    private String email;
    /**
     * Exposed through getJob, but read from and written to JSON as lastJob.
     */
    @SerializedName("lastJob")
    private String job;
    private String name;
    private String photo;
    private String surname;
    private Date insertDate;
    private Date modifyDate;

    /**
     * A null list is replaced by a new empty ArrayList stored in the field, so this never returns
     * null and later calls return that same instance.
     */
    public List<CandidateLiteExperience> getLastTwoExperiences() {
        if (lastTwoExperiences == null) {
            lastTwoExperiences = new ArrayList<>();
        }
        return lastTwoExperiences;
    }

    /**
     * Same lazy rule as getLastTwoExperiences; CandidateSuggest calls size() on the result without
     * a null check, which this guarantees.
     */
    public List<CandidateLiteDeficiency> getDeficiencies() {

        if (deficiencies == null) {
            deficiencies = new ArrayList<>();
        }

        return deficiencies;
    }

    /**
     * True only for a positive idCandidate: 42 gives true, while 0 or a negative id counts as no
     * candidate.
     */
    public boolean exist() {
        return this.idCandidate > 0;
    }

    public boolean isChangeResidence() {
        return this.changeResidence;
    }

    public boolean isEmployed() {
        return this.employed;
    }

    public boolean isPremium() {
        return this.isPremium;
    }

    public boolean isTravel() {
        return this.travel;
    }

    public byte getIdManagerialLevelMax() {
        return this.idManagerialLevelMax;
    }

    public byte getIdManagerialLevelMin() {
        return this.idManagerialLevelMin;
    }

    public byte getIdSex() {
        return this.idSex;
    }

    public float getLatitude() {
        return this.latitude;
    }

    public float getLongitude() {
        return this.longitude;
    }

    public float getSalaryMax() {
        return this.salaryMax;
    }

    public float getSalaryMin() {
        return this.salaryMin;
    }

    public int getAge() {
        return this.age;
    }

    public int getIdAgeRange() {
        return this.idAgeRange;
    }

    public int getIdCategory1Last() {
        return this.idCategory1Last;
    }

    public int getIdCategory2Last() {
        return this.idCategory2Last;
    }

    public int getIdContractWorkType() {
        return this.idContractWorkType;
    }

    public int getIdExperienceRange() {
        return this.idExperienceRange;
    }

    public int getIdLocation1() {
        return this.idLocation1;
    }

    public int getIdLocation2() {
        return this.idLocation2;
    }

    public int getIdSalaryType() {
        return this.idSalaryType;
    }

    public int getIdStatus() {
        return this.idStatus;
    }

    public int getIdStudy1Last() {
        return this.idStudy1Last;
    }

    public int getIdStudy1Max() {
        return this.idStudy1Max;
    }

    public int getIdWorkingHours() {
        return this.idWorkingHours;
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    /**
     * Unlike the two lazy getters, this getter and the list getters after it return null when the
     * input lacked the key.
     */
    public List<CandidateLiteCategory> getCategories() {
        return this.categories;
    }

    public List<CandidateLiteExperience> getExperiences() {
        return this.experiences;
    }

    public List<CandidateLiteKnowledge> getKnowledges() {
        return this.knowledges;
    }

    public List<CandidateLiteLanguage> getLanguages() {
        return this.languages;
    }

    public List<CandidateLiteStudy> getStudies() {
        return this.studies;
    }

    public List<Integer> getIdCobranded() {
        return this.idCobranded;
    }

    public List<Integer> getIdLicenseList() {
        return this.idLicenseList;
    }

    public List<Integer> getIdLocation2List() {
        return this.idLocation2List;
    }

    public List<Integer> getIdVacancyDropOffList() {
        return this.idVacancyDropOffList;
    }

    public List<Integer> getIdVacancyMatchesList() {
        return this.idVacancyMatchesList;
    }

    public List<Integer> getIdVehicleList() {
        return this.idVehicleList;
    }

    public long getIdCandidate() {
        return this.idCandidate;
    }

    public long getIdLocation3() {
        return this.idLocation3;
    }

    public short getIdProfile() {
        return this.idProfile;
    }

    public String getEmail() {
        return this.email;
    }

    public String getJob() {
        return this.job;
    }

    public String getName() {
        return this.name;
    }

    public String getPhoto() {
        return this.photo;
    }

    public String getSurname() {
        return this.surname;
    }

    public List<String> getSkills() {
        return this.skills;
    }

    public Date getInsertDate() {
        return this.insertDate;
    }

    public Date getModifyDate() {
        return this.modifyDate;
    }

}
