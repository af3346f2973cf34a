package com.zaltafen.entities.Companies;

import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.entities.Vacancies.VacancyFull;
import com.zaltafen.models.vacancy.VacancyDetail;

import java.util.List;

/**
 * Company page data. The constructors only identify the company (a negative id is the negated
 * evaluation id); the rest is filled when the page is read from the server.
 */
public class CompanyFull extends Company {

    /**
     * The fully qualified type keeps this apart from java.lang.Error, which is imported
     * implicitly.
     */
    private com.zaltafen.entities.Error error;

    private int Index;
    private long IdCompanyEvaluation;
    /**
     * Only the vacancy constructors set LogoUrl; every other field below stays null, false or 0
     * until the page is read.
     */
    private String LogoUrl;
    private boolean Verified;
    private boolean Followed;
    private String Location3;
    private String Revenues;
    private String Employees;
    private String Sector;
    private String Url;
    private String UrlMicrosite;
    private String UrlSemantic;
    private String YoutubeId;
    private List<String> Descriptions;
    private CompanyEvaluation Evaluation;
    private CompanyCounters Counters;
    private List<CompanyComment> Comments;
    private List<CompanySalary> Salaries;
    private CompanyInterviewList Interviews;
    private List<CompanyMultimedia> Multimedias;
    private List<Vacancy> Vacancies;
    private List<CompanyAward> Awards;

    public CompanyFull(long idCompany) {
        // With a null name, getInitials returns "".
        super(idCompany, null);
    }

    /**
     * An id of 0 leaves the company known only by name; it is then read from the server by that
     * name.
     */
    public CompanyFull(long idCompany, String name) {
        super(idCompany, name);
    }

    public CompanyFull(Company company) {
        // Copies id, name and Sended from the list row; the page fields start at their defaults.
        super(company);
    }

    public CompanyFull(VacancyFull vacancy) {
        super(vacancy.getIdCompany(), vacancy.getCompany());
        // Carries the vacancy's logo, so LogoUrl is already set while complete() is still false.
        this.LogoUrl = vacancy.getLogoUrl();
    }

    public CompanyFull(VacancyDetail vacancy) {
        super(vacancy.getIdCompany(), vacancy.getCompany());
        // Same as above, but the logo comes from getBrandLogo.
        this.LogoUrl = vacancy.getBrandLogo();
    }

    // --------------------------------------------------------------------------------
    //  PUBLIC PROPERTIES
    // --------------------------------------------------------------------------------


    public com.zaltafen.entities.Error getError() {
        return this.error;
    }

    public void setError(com.zaltafen.entities.Error error) {
        this.error = error;
    }

    public int getIndex() {
        return this.Index;
    }

    public void setIndex(int index) {
        this.Index = index;
    }

    public long getIdCompanyEvaluation() {
        return this.IdCompanyEvaluation;
    }

    public String getLogoUrl() {
        return this.LogoUrl;
    }

    public boolean isVerified() {
        return this.Verified;
    }

    public boolean isFollowed() {
        return this.Followed;
    }

    public String getLocation3() {
        return this.Location3;
    }

    public String getRevenues() {
        return this.Revenues;
    }

    public String getEmployees() {
        return this.Employees;
    }

    public String getSector() {
        return this.Sector;
    }

    public String getUrl() {
        return this.Url;
    }

    public String getUrlMicrosite() {
        return this.UrlMicrosite;
    }

    public String getUrlSemantic() {
        return this.UrlSemantic;
    }

    public String getYoutubeId() {
        return this.YoutubeId;
    }

    public List<String> getDescriptions() {
        return this.Descriptions;
    }

    public CompanyEvaluation getEvaluation() {
        return this.Evaluation;
    }

    public CompanyCounters getCounters() {
        return this.Counters;
    }

    public List<CompanyComment> getComments() {
        return this.Comments;
    }

    public List<CompanySalary> getSalaries() {
        return this.Salaries;
    }

    public CompanyInterviewList getInterviews() {
        return this.Interviews;
    }

    public List<CompanyMultimedia> getMultimedias() {
        return this.Multimedias;
    }

    public List<Vacancy> getVacancies() {
        return this.Vacancies;
    }

    public List<CompanyAward> getAwards() {
        return this.Awards;
    }

    // --------------------------------------------------------------------------------
    //  PUBLIC METHODS
    // --------------------------------------------------------------------------------


    /**
     * Toggles the follow state after the follow request succeeded.
     */
    public void setFollowed() {
        // Flips rather than sets, so each call must match exactly one successful request; two
        // calls restore the old state.
        this.Followed = !this.Followed;
    }

    /**
     * A negative id, the negated evaluation id, also counts as existing.
     */
    public boolean exist() {
        // An id of 0 means the company is known only by its name.
        return this.getIdCompany() != 0;
    }

    /**
     * Only the server read fills the counters, so they tell a loaded page from one built by a
     * constructor.
     */
    public boolean complete() {
        return this.Counters != null;
    }

    /**
     * Takes the first letter of words longer than two characters, stopping at two letters. "Banco
     * do Brasil" gives "BB"; a missing name gives "".
     */
    public String getInitials() {
        // Starting empty means a null name and a name of only short words both return "".
        String initials = "";

        if (this.getName() == null)
            return initials;

        // Splitting on single spaces yields empty words where spaces repeat; the length test skips
        // them.
        for (String word : this.getName().split(" ")) {
            if (word.length() > 2)
                initials += word.substring(0, 1).toUpperCase();
            // Checked after each word so the loop stops at two letters: "Caixa Economica Federal"
            // gives "CE", while "Itau SA" gives only "I".
            if (initials.length() == 2)
                break;
        }

        return initials;
    }
}
