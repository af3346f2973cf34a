/*
 * Condenses a CandidateLite into ids, id lists and paging values. The converting constructor
 * copies scalar fields and takes the latest managerial level and categories from the first of the
 * last two experiences. It maps studies and languages to id lists, and experiences and category
 * preferences to CandidateExperience and CandidateCategory objects. Only the page number can
 * change afterwards.
 */
package com.zaltafen.models.vacancy;

import com.zaltafen.models.candidate.CandidateLite;
import com.zaltafen.models.candidate.CandidateLiteExperience;
import com.zaltafen.models.candidate.CandidateLiteLanguage;
import com.zaltafen.models.candidate.CandidateLiteStudy;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class CandidateSuggest {
    private List<CandidateExperience> experiences;
    private List<CandidateCategory> categoryPreferences;
    private List<Integer> idStudy2List;
    private List<Integer> idLanguageList;
    private int idCategory2Last;
    private String lastJob;
    /**
     * Page 1 with size 10 by default; neither constructor changes them, and setPageNumber moves
     * through pages.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    private List<Integer> idVacancyMatchesList;
    private List<Integer> idVacancyDropOffList;
    private int deficienciesCount;
    private short idProfile;
    private int idManagerialLevelLatest;
    private int idManagerialLevelMax;
    private int idCategory1Last;
    private int idLocation2;
    private List<Integer> idLocation2PreferenceList;
    private long idLocation3;
    private float salaryMin;

    /**
     * Leaves every field at its default, so all lists stay null.
     */
    public CandidateSuggest() {
    }

    public CandidateSuggest(CandidateLite candidateLite) {
        // These are the CandidateLite's own list instances rather than copies, and they may be
        // null.
        idVacancyMatchesList = candidateLite.getIdVacancyMatchesList();
        idVacancyDropOffList = candidateLite.getIdVacancyDropOffList();
        deficienciesCount = candidateLite.getDeficiencies().size();
        idProfile = candidateLite.getIdProfile();
        // With experiences at levels 3 then 5, findFirst gives 3; an empty list gives 0. The byte
        // literal matches the Optional<Byte>, and the value then widens to int.
        idManagerialLevelLatest = candidateLite.getLastTwoExperiences().stream()
                .map(CandidateLiteExperience::getIdManagerialLevel).findFirst().orElse((byte) 0);
        idManagerialLevelMax = candidateLite.getIdManagerialLevelMax();
        idCategory1Last = candidateLite.getLastTwoExperiences().stream()
                .map(CandidateLiteExperience::getIdCategory1).findFirst().orElse(0);
        idCategory2Last = candidateLite.getLastTwoExperiences().stream()
                .map(CandidateLiteExperience::getIdCategory2).findFirst().orElse(0);
        lastJob = candidateLite.getJob();
        idLocation2 = candidateLite.getIdLocation2();
        idLocation3 = candidateLite.getIdLocation3();
        // Missing studies or languages become empty lists, and null study entries are dropped
        // before each idStudy2 is taken.
        idStudy2List = Optional.ofNullable(candidateLite.getStudies()).orElseGet(Collections::emptyList)
                .stream().filter(Objects::nonNull).map(CandidateLiteStudy::getIdStudy2).collect(Collectors.toList());
        idLanguageList = Optional.ofNullable(candidateLite.getLanguages()).orElseGet(Collections::emptyList)
                .stream().map(CandidateLiteLanguage::getIdLanguage).collect(Collectors.toList());
        idLocation2PreferenceList = candidateLite.getIdLocation2List();
        salaryMin = candidateLite.getSalaryMin();
        experiences = Optional.ofNullable(candidateLite.getExperiences()).orElseGet(Collections::emptyList)
                .stream().map(CandidateExperience::new).collect(Collectors.toList());
        categoryPreferences = Optional.ofNullable(candidateLite.getCategories())
                .orElseGet(Collections::emptyList).stream()
                .map(CandidateCategory::new).collect(Collectors.toList());

    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
