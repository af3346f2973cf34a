/*
 * Holds the filters for a company's evaluation comments, each as an id array, together with
 * paging. It turns the job and location filters into a readable label through the shared
 * dictionaries.
 */
package com.zaltafen.wswrappers.entities.Companies;

import com.zaltafen.entities.Dictionaries.Location;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Arrays;

import java.io.Serializable;

/**
 * Search criteria for a company's evaluation comments, sent whole as JSON.
 */
public class FindComment implements Serializable {

    private long[] IdCompany;
    private int[] IdJob;
    private int[] IdLocation2;

    private int PageNumber = 1;
    private int PageSize = 10;

    public FindComment() {
    }

    public FindComment(int pageNumber, int pageSize) {
        PageNumber = pageNumber;
        PageSize = pageSize;
    }

    public void setIdCompany(long[] idCompany) {
        IdCompany = idCompany;
    }

    public int[] getIdJob() {
        return IdJob;
    }

    public void setIdJob(int[] idJob) {
        IdJob = idJob;
    }

    public int[] getIdLocation2() {
        return IdLocation2;
    }

    public void setIdLocation2(int[] idLocation2) {
        IdLocation2 = idLocation2;
    }

    public void setPageNumber(int pageNumber) {
        PageNumber = pageNumber;
    }

    /**
     * Clears every filter and puts paging back to page 1 with 10 per page, even when the object
     * was built with another page size.
     */
    public void reset() {
        IdCompany = null;
        IdJob = null;
        IdLocation2 = null;

        PageNumber = 1;
        PageSize = 10;
    }

    /**
     * Describes the job and location filters from the first id of each, for example "Analista"
     * followed by the location with its preposition; with no filter it gives "".
     */
    @Override
    public String toString() {
        StringBuilder filter = new StringBuilder();

        // Only the first id of each array is named, so later ids add nothing to the label.
        if (!Arrays.isEmpty(IdJob))
            filter.append(Singleton.getDictionaries().get(Enums.Dictionaries.Job, IdJob[0], 0).getText());

        if (!Arrays.isEmpty(IdLocation2)) {
            // The preposition form is used only after a job. A job plus a location reads as the
            // job, a space, then the location with its preposition, while a location on its own
            // gives just its plain text.
            if (filter.length() > 0)
                filter.append(" " + ((Location) Singleton.getDictionaries().get(Enums.Dictionaries.Location2, IdLocation2[0], 0)).getTextWithPreposition());
            else
                filter.append(Singleton.getDictionaries().get(Enums.Dictionaries.Location2, IdLocation2[0], 0).getText());
        }

        return filter.toString();
    }
}
