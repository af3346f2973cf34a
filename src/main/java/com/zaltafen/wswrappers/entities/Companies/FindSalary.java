package com.zaltafen.wswrappers.entities.Companies;

import com.zaltafen.entities.Dictionaries.Location;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Arrays;

import java.io.Serializable;

/**
 * Search criteria for salaries, either of one company or of one job across companies. It is sent
 * whole as JSON. IdLocation2 0 means no location filter.
 */
public class FindSalary implements Serializable {

    private long IdCompany;
    private int[] IdCompanyJob;
    private int IdLocation2;

    /**
     * Paging starts at 1, and reset() restores these same defaults.
     */
    private int PageNumber = 1;
    private int PageSize = 10;

    public FindSalary() {
    }

    public FindSalary(int pageNumber, int pageSize) {
        PageNumber = pageNumber;
        PageSize = pageSize;
    }

    /**
     * Salaries of one job; a job id of 0 leaves the job filter empty.
     */
    public FindSalary(int pageNumber, int pageSize, int idJob) {
        // Paging is set first through the two-argument constructor, then the job.
        this(pageNumber, pageSize);
        // An id of 0 or less leaves IdCompanyJob null, the same state reset() gives, so toString()
        // names no job.
        if (idJob > 0)
            IdCompanyJob = new int[]{idJob};
    }

    public void setIdCompany(long idCompany) {
        IdCompany = idCompany;
    }

    public int[] getIdCompanyJob() {
        return IdCompanyJob;
    }

    public void setIdCompanyJob(int[] idCompanyJob) {
        IdCompanyJob = idCompanyJob;
    }

    public int getIdLocation2() {
        return IdLocation2;
    }

    public void setIdLocation2(int idLocation2) {
        IdLocation2 = idLocation2;
    }

    public void setPageNumber(int pageNumber) {
        PageNumber = pageNumber;
    }

    /**
     * Clears both the company and the job filters, so the same object can move from company
     * salaries to job salaries.
     */
    public void reset() {
        IdCompany = 0;
        IdCompanyJob = null;
        IdLocation2 = 0;

        PageNumber = 1;
        PageSize = 10;
    }

    /**
     * Describes the job and location filters, for example "Analista" followed by the location
     * with its preposition; with no filter it gives "". Only the first job is named.
     */
    @Override
    public String toString() {
        StringBuilder filter = new StringBuilder();

        // A null or empty job array names nothing. Otherwise only the first entry is used.
        if (!Arrays.isEmpty(IdCompanyJob))
            filter.append(Singleton.getDictionaries().get(Enums.Dictionaries.Job, IdCompanyJob[0], 0).getText());

        if (IdLocation2 > 0) {
            // The preposition form is used only after a job name, so the phrase reads as job plus
            // place.
            if (filter.length() > 0)
                filter.append(" " + ((Location) Singleton.getDictionaries().get(Enums.Dictionaries.Location2, IdLocation2, 0)).getTextWithPreposition());
            else
                filter.append(Singleton.getDictionaries().get(Enums.Dictionaries.Location2, IdLocation2, 0).getText());
        }

        return filter.toString();
    }
}
