/*
 * Holds the criteria for a course search, sent inside WSCourses.List.Params. A Find starts in one
 * of three modes: from a candidate's profile (experiences, knowledge, languages, studies,
 * preference and email), from a vacancy through a Search built from it, or from a keyword;
 * id-array filters, keywords and paging are then set through setters. isFiltered tells
 * WSCourses.List whether to call the plain or the affinity listing. toString turns the first value
 * of each filter into a readable summary through Singleton's dictionaries, and reset puts the
 * fields back to their defaults so the object can be reused.
 */
package com.zaltafen.wswrappers.entities.Courses;

import android.text.TextUtils;

import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Candidates.Preference;
import com.zaltafen.entities.Candidates.Studie;
import com.zaltafen.entities.Dictionaries.Location;
import com.zaltafen.entities.Vacancies.VacancyFull;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Arrays;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Find implements Serializable {

    private List<Experience> Experiences;
    private List<Knowledge> Knowledges;
    private List<Language> Languages;
    private List<Study> Studies;
    private Preferences Preferences;
    private Search Search;
    private String Email;

    /**
     * Paging defaults of 1 and 10, which reset restores; the candidate, vacancy and keyword
     * constructors replace only PageSize.
     */
    private int PageNumber = 1;
    private int PageSize = 10;

    /**
     * toString reads each of these arrays only at index 0; further entries travel with the object
     * but are never shown in the summary.
     */
    private int[] IdCourse;
    private String Keywords;
    private int[] IdMethod;
    private int[] IdLocation2;
    private int[] IdLocation3;
    private int[] IdCategory1;
    private int[] IdCategory2;
    private int[] IdDegree;
    private int[] IdPromotionType;

    public Find() {
    }

    /**
     * Every list the candidate returns must be non-null, since each setter iterates it directly; a
     * null preference is allowed and leaves Preferences null.
     */
    public Find(Candidate candidate, int pagesize) {
        setExperiences(candidate.getExperiences());
        setKnowledge(candidate.getKnowledges());
        setLanguage(candidate.getLanguages());
        setStudies(candidate.getStudies());
        setPreferences(candidate.getPreference());
        setEmail(candidate.getEmail());
        PageSize = pagesize;
    }

    /**
     * A null vacancy leaves Search null, which, together with the unset email, makes the last
     * clause of isFiltered true.
     */
    public Find(VacancyFull vacancy, int pagesize) {
        setSearch(vacancy);
        PageSize = pagesize;
    }

    /**
     * The keyword is stored in Search.Keywords, not in the Keywords field, so toString does not
     * show it and isFiltered sees it only through Search being non-null.
     */
    public Find(String pKeyword, int pagesize) {
        Search = new Search();
        Search.Keywords = pKeyword;
        PageSize = pagesize;
    }

    /**
     * Builds a fresh list on each call, converting each candidate experience to the request form;
     * an empty input gives an empty list, not null.
     */
    private void setExperiences(List<com.zaltafen.entities.Candidates.Experience> experiences) {
        Experiences = new ArrayList<Experience>();
        for (com.zaltafen.entities.Candidates.Experience experiece : experiences)
            Experiences.add(new Experience(experiece));
    }

    private void setKnowledge(List<com.zaltafen.entities.Candidates.Knowledge> knowledges) {
        Knowledges = new ArrayList<Knowledge>();
        for (com.zaltafen.entities.Candidates.Knowledge knowledge : knowledges)
            Knowledges.add(new Knowledge(knowledge));
    }

    private void setLanguage(List<com.zaltafen.entities.Candidates.Language> languages) {
        Languages = new ArrayList<Language>();
        for (com.zaltafen.entities.Candidates.Language language : languages)
            Languages.add(new Language(language));
    }

    private void setStudies(List<Studie> studies) {
        Studies = new ArrayList<Study>();
        for (Studie study : studies)
            Studies.add(new Study(study));
    }

    private void setPreferences(Preference preferences) {
        if (preferences != null)
            Preferences = new Preferences(preferences);
    }

    private void setSearch(VacancyFull vacancy) {
        if (vacancy != null)
            Search = new Search(vacancy);
    }

    private void setEmail(String email) {
        Email = email;
    }

    public void setPageNumber(int pageNumber) {
        PageNumber = pageNumber;
    }

    public int getPageNumber() {
        return PageNumber;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public void setKeywords(String keywords) {
        Keywords = keywords;
    }

    public void setIdMethod(int[] idmethod) {
        IdMethod = idmethod;
    }

    public void setIdLocation2(int[] idlocation2) {
        IdLocation2 = idlocation2;
    }

    public void setIdLocation3(int[] idlocation3) {
        IdLocation3 = idlocation3;
    }

    public void setIdCategory1(int[] idcategory1) {
        IdCategory1 = idcategory1;
    }

    public void setIdCategory2(int[] idcategory2) {
        IdCategory2 = idcategory2;
    }

    public void setIdDegree(int[] iddegree) {
        IdDegree = iddegree;
    }

    /**
     * The promotion ids are stored in IdPromotionType; neither isFiltered nor toString reads them.
     */
    public void setIdPromotion(int[] idPromotion) {
        IdPromotionType = idPromotion;
    }

    public int[] getIdPromotion() {
        return IdPromotionType;
    }

    public List<Experience> getExperiences() {
        return Experiences;
    }

    public List<Knowledge> getKnowledges() {
        return Knowledges;
    }

    public String getKeywords() {
        return Keywords;
    }

    public int[] getIdMethod() {
        return IdMethod;
    }

    public int[] getIdLocation2() {
        return IdLocation2;
    }

    public int[] getIdLocation3() {
        return IdLocation3;
    }

    public int[] getIdDegree() {
        return IdDegree;
    }

    public int[] getIdCategory1() {
        return IdCategory1;
    }

    public int[] getIdCategory2() {
        return IdCategory2;
    }

    public Search getSearch() {
        return Search;
    }

    public void setIdCourse(int[] idcourse) {
        IdCourse = idcourse;
    }

    /**
     * Email and Keywords become empty strings rather than null, which TextUtils.isEmpty treats
     * alike. With no email and Search null, the last clause of isFiltered is true after a reset.
     */
    public void reset() {
        Experiences = null;
        Knowledges = null;
        Languages = null;
        Studies = null;
        Preferences = null;
        Email = "";
        Search = null;

        IdCourse = null;
        Keywords = "";
        IdMethod = null;
        IdLocation2 = null;
        IdLocation3 = null;
        IdCategory1 = null;
        IdCategory2 = null;
        IdDegree = null;

        PageNumber = 1;
        PageSize = 10;

    }

    /**
     * True when any course, keyword, location, category or degree filter is set, or when the
     * object has neither an email nor a Search, so it carries no profile to match on. IdMethod and
     * IdPromotionType do not count. Example: a candidate-built Find with an email and no filters
     * returns false.
     */
    public boolean isFiltered() {
        return !Arrays.isEmpty(IdCourse) ||
                !TextUtils.isEmpty(Keywords) ||
                !Arrays.isEmpty(IdLocation2) ||
                !Arrays.isEmpty(IdLocation3) ||
                !Arrays.isEmpty(IdCategory1) ||
                !Arrays.isEmpty(IdCategory2) ||
                !Arrays.isEmpty(IdDegree) ||
                (TextUtils.isEmpty(Email) && Search == null);
    }

    /**
     * Appends keywords, method, location, category and degree in that order, using only the first
     * id of each and adding a separator only when text is already present. A location is written
     * as a leading space plus its plain text when it comes first, or its text with preposition
     * after earlier text; the final trim drops that leading space. IdLocation3 without
     * IdLocation2, or IdCategory2 without IdCategory1, is ignored.
     */
    @Override
    public String toString() {
        StringBuilder filter = new StringBuilder();

        if (!TextUtils.isEmpty(Keywords)) {
            if (filter.length() > 0)
                filter.append(" de ");
            filter.append(Keywords);
        }

        if (!Arrays.isEmpty(IdMethod)) {
            if (filter.length() > 0)
                filter.append(", ");
            filter.append(Singleton.getDictionaries().get(Enums.Dictionaries.Method, IdMethod[0], 0).getText());
        }

        // With both location levels set, the Location3 entry is looked up by IdLocation3[0] with
        // IdLocation2[0] as the extra argument, and cast to Location to get the preposition form.
        if (!Arrays.isEmpty(IdLocation2) && !Arrays.isEmpty(IdLocation3)) {
            if (filter.length() > 0)
                filter.append(" " + ((Location) Singleton.getDictionaries().get(Enums.Dictionaries.Location3, IdLocation3[0], IdLocation2[0])).getTextWithPreposition());
            else
                filter.append(" " + Singleton.getDictionaries().get(Enums.Dictionaries.Location3, IdLocation3[0], IdLocation2[0]).getText());
        } else if (!Arrays.isEmpty(IdLocation2)) {
            if (filter.length() > 0)
                filter.append(" " + ((Location) Singleton.getDictionaries().get(Enums.Dictionaries.Location2, IdLocation2[0], 0)).getTextWithPreposition());
            else
                filter.append(" " + Singleton.getDictionaries().get(Enums.Dictionaries.Location2, IdLocation2[0], 0).getText());
        }

        if (!Arrays.isEmpty(IdCategory1) && !Arrays.isEmpty(IdCategory2)) {
            if (filter.length() > 0)
                filter.append(" de ");
            filter.append(Singleton.getDictionaries().get(Enums.Dictionaries.Sector2, IdCategory2[0], IdCategory1[0]).getText());
        } else if (!Arrays.isEmpty(IdCategory1)) {
            if (filter.length() > 0)
                filter.append(" de ");
            filter.append(Singleton.getDictionaries().get(Enums.Dictionaries.Sector1, IdCategory1[0], 0).getText());
        }

        if (!Arrays.isEmpty(IdDegree)) {
            if (filter.length() > 0)
                filter.append(", ");
            filter.append(Singleton.getDictionaries().get(Enums.Dictionaries.Degree, IdDegree[0], 0).getText());
        }

        // When no filter produced any text, a fixed fallback phrase is returned instead of an
        // empty string.
        if (filter.length() == 0)
            filter.append("em Todo o Brasil");

        return filter.toString().trim();
    }

}
