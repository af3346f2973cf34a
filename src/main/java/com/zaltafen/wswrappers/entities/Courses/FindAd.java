/*
 * Carries a candidate profile or a vacancy-based Search plus paging, in the same request shape as
 * the profile and vacancy modes of Find but without id filters, and with an Order string that
 * starts empty. The constructors fix the page size by source: 10 with no source, 2 for a candidate
 * and 3 for a vacancy, each starting at page 1.
 */
package com.zaltafen.wswrappers.entities.Courses;

import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Candidates.Preference;
import com.zaltafen.entities.Candidates.Studie;
import com.zaltafen.entities.Vacancies.VacancyFull;

import java.util.ArrayList;
import java.util.List;

public class FindAd {

    private List<Experience> Experiences;
    private List<Knowledge> Knowledges;
    private List<Language> Languages;
    private List<Study> Studies;
    private Preferences Preferences;
    private Search Search;
    private String Email;
    private int PageNumber = 1;
    private int PageSize = 10;
    private String Order = "";

    /**
     * Repeats the field initializers; both values are already 1 and 10 before this body runs.
     */
    public FindAd() {
        PageNumber = 1;
        PageSize = 10;
    }

    /**
     * Each list on the candidate must be non-null, since the setters iterate them directly; a null
     * preference leaves Preferences null.
     */
    public FindAd(Candidate candidate) {
        PageNumber = 1;
        PageSize = 2;
        setExperiences(candidate.getExperiences());
        setKnowledge(candidate.getKnowledges());
        setLanguage(candidate.getLanguages());
        setStudies(candidate.getStudies());
        setPreferences(candidate.getPreference());
        setEmail(candidate.getEmail());
    }

    public FindAd(VacancyFull vacancy) {
        PageNumber = 1;
        PageSize = 3;
        setSearch(vacancy);
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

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

    /**
     * Public, unlike in Find, so a Search can be added after construction; a null vacancy keeps
     * whatever Search was set before.
     */
    public void setSearch(VacancyFull vacancy) {
        if (vacancy != null)
            Search = new Search(vacancy);
    }

    public void setEmail(String email) {
        Email = email;
    }

}
