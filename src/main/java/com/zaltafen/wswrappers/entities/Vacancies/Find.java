/*
 * Carries the vacancy search criteria: paging, order, keywords, an id array for each filter, a
 * position with radius, or a search page address. Each constructor fills only the part it is
 * given. The VacancyFilter constructor converts the filter's lists into arrays and leaves empty
 * lists unset as null. equals decides whether two Finds are the same search regardless of page.
 * getTitle and toString build a readable label from the keywords, the first job or category and
 * the first location, all looked up in the shared dictionaries.
 */
package com.zaltafen.wswrappers.entities.Vacancies;

import android.net.Uri;
import android.text.TextUtils;

import com.zaltafen.entities.Dictionaries.Location;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.models.vacancy.VacancyFilter;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Arrays;
import com.zaltafen.utilities.Lists;

import java.io.Serializable;
import java.util.List;

/**
 * Search criteria for the vacancy list. It is sent whole as JSON, so the field names are the wire
 * names.
 */
public class Find implements Serializable {

    /**
     * A new Find starts at page 1, with 10 per page and order 1, and reset puts these same values
     * back.
     */
    private int PageNumber = 1;
    private int PageSize = 10;
    private int IdOrder = 1;

    private String KeyWords;
    private int[] IdJob;
    private int[] IdJobSynonim;
    private int[] IdCategory1;
    private int[] IdCategory2;
    private int[] IdLocation2;
    private int[] IdLocation3;
    private int[] IdWorkMethod;
    private int[] IdRenovationDateRange;
    private byte[] IdSalaryRangeMultiple;
    private int[] IdContractWorkType;
    private byte[] IdWorkingHours;
    private int[] IdDeficiency1;
    private long[] IdCompany;
    /**
     * This array is boxed, unlike the other id arrays, but equals still compares it element by
     * element.
     */
    private Long[] IdVacancy;
    private long[] NotIdVacancy;
    private int Radius;
    private double Latitude;
    private double Longitude;
    /**
     * Address of a search page; the service reads the criteria from it.
     */
    private String Url;

    public Find() {
    }

    /**
     * Copy constructor. The arrays are shared with the source.
     */
    public Find(Find find) {
        // Every field is copied, paging included, so the copy equals the source and also asks for
        // the same page.
        PageNumber = find.PageNumber;
        PageSize = find.PageSize;
        IdOrder = find.IdOrder;
        KeyWords = find.KeyWords;
        IdJob = find.IdJob;
        IdJobSynonim = find.IdJobSynonim;
        IdCategory1 = find.IdCategory1;
        IdCategory2 = find.IdCategory2;
        IdLocation2 = find.IdLocation2;
        IdLocation3 = find.IdLocation3;
        IdWorkMethod = find.IdWorkMethod;
        IdRenovationDateRange = find.IdRenovationDateRange;
        IdSalaryRangeMultiple = find.IdSalaryRangeMultiple;
        IdContractWorkType = find.IdContractWorkType;
        IdWorkingHours = find.IdWorkingHours;
        IdDeficiency1 = find.IdDeficiency1;
        IdCompany = find.IdCompany;
        IdVacancy = find.IdVacancy;
        NotIdVacancy = find.NotIdVacancy;
        Radius = find.Radius;
        Latitude = find.Latitude;
        Longitude = find.Longitude;
        Url = find.Url;
    }

    /**
     * Sets paging only, so every criterion stays unset, and two such Finds that differ only in
     * page are equal.
     */
    public Find(int pageNumber, int pageSize) {
        PageNumber = pageNumber;
        PageSize = pageSize;
    }

    /**
     * Asks for the given vacancies, all on one page.
     */
    public Find(int pagesize, Long[] idVacancy) {
        // PageNumber keeps its default of 1.
        PageSize = pagesize;
        IdVacancy = idVacancy;
    }

    /**
     * Vacancies around a position.
     */
    public Find(double latitude, double longitude) {
        // Paging keeps its defaults, and the position stays until reset or setLatitude and
        // setLongitude change it.
        Latitude = latitude;
        Longitude = longitude;
    }

    /**
     * A null uri throws NullPointerException. Only the address is set, so all other criteria keep
     * their defaults.
     */
    public Find(Uri uri) {
        Url = uri.toString();
    }

    public Find(String url) {
        Url = url;
    }

    /**
     * Builds the Find from a filter. The distance is not carried over.
     */
    public Find(VacancyFilter filter) {
        // Fields that have no list in the filter (job synonyms, companies, vacancy ids, excluded
        // ids, position and Url) stay at their defaults.
        PageNumber = filter.pageNumber;
        PageSize = filter.pageSize;
        IdOrder = filter.order;
        KeyWords = filter.keywords;
        // For example, a job list [3, 8] becomes {3, 8}, while an empty job list becomes null
        // rather than an empty array.
        IdJob = toArray(filter.idJobList);
        IdCategory1 = toArray(filter.idCategory1List);
        IdCategory2 = toArray(filter.idCategory2List);
        IdLocation2 = toArray(filter.idLocation2List);
        IdLocation3 = toArray(filter.idLocation3List);
        IdWorkMethod = toArray(filter.idWorkMethodList);
        IdRenovationDateRange = toArray(filter.idRenovationDateRangeList);
        IdSalaryRangeMultiple = toByteArray(filter.idSalaryRangeList);
        IdContractWorkType = toArray(filter.idContractWorkTypeList);
        IdWorkingHours = toByteArray(filter.idWorkingHourList);
        IdDeficiency1 = toArray(filter.idDeficiency1List);
    }

    /**
     * An empty or null list gives null, which leaves the criterion unset.
     */
    private static int[] toArray(List<Integer> list) {
        return Lists.isEmpty(list) ? null : Lists.toArray(list);
    }

    /**
     * Also returns null for an empty or null list. Otherwise each Byte is unboxed into a new array
     * of the same length, so the list must hold no null element.
     */
    private static byte[] toByteArray(List<Byte> list) {
        if (Lists.isEmpty(list))
            return null;

        byte[] array = new byte[list.size()];
        for (int i = 0; i < array.length; i++)
            array[i] = list.get(i);

        return array;
    }

    public int getPageNumber() {
        return PageNumber;
    }

    public void setPageNumber(int pageNumber) {
        PageNumber = pageNumber;
    }

    public int getIdOrder() {
        return IdOrder;
    }

    /**
     * Named setOrder, but it writes IdOrder, the field that equals compares.
     */
    public void setOrder(int order) {
        IdOrder = order;
    }

    public String getKeyWords() {
        return KeyWords;
    }

    public void setKeyWords(String keywords) {
        KeyWords = keywords;
    }

    /**
     * The getters return the field's own array, so changing an element of the returned array
     * changes this Find and what it sends.
     */
    public int[] getIdJob() {
        return IdJob;
    }

    public void setIdJob(int[] idjob) {
        IdJob = idjob;
    }

    public void setIdJobSynonim(int[] idjobsynonim) {
        IdJobSynonim = idjobsynonim;
    }

    public int[] getIdCategory1() {
        return IdCategory1;
    }

    public void setIdCategory1(int[] idcategory1) {
        IdCategory1 = idcategory1;
    }

    public int[] getIdCategory2() {
        return IdCategory2;
    }

    public int[] getIdLocation2() {
        return IdLocation2;
    }

    public void setIdLocation2(int[] idlocation2) {
        IdLocation2 = idlocation2;
    }

    public int[] getIdLocation3() {
        return IdLocation3;
    }

    public void setIdLocation3(int[] idlocation3) {
        IdLocation3 = idlocation3;
    }

    public int[] getIdWorkMethod() {
        return IdWorkMethod;
    }

    public int[] getIdRenovationDateRange() {
        return IdRenovationDateRange;
    }

    public byte[] getIdSalaryRangeMultiple() {
        return IdSalaryRangeMultiple;
    }

    public int[] getIdContractWorkType() {
        return IdContractWorkType;
    }

    public byte[] getIdWorkingHours() {
        return IdWorkingHours;
    }

    public int[] getIdDeficiency1() {
        return IdDeficiency1;
    }

    public void setIdCompany(long[] idcompany) {
        IdCompany = idcompany;
    }

    public long[] getNotIdVacancy() {
        return NotIdVacancy;
    }

    public void setNotIdVacancy(long[] notidvacancy) {
        NotIdVacancy = notidvacancy;
    }

    public int getRadius() {
        return Radius;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    /**
     * Restores a new Find's state, keywords as "".
     */
    public void reset() {
        PageNumber = 1;
        PageSize = 10;
        IdOrder = 1;
        // Keywords become "" here, while a new Find has null. equals treats both as empty, so a
        // reset Find equals new Find().
        KeyWords = "";
        IdJob = null;
        IdJobSynonim = null;
        IdCategory1 = null;
        IdCategory2 = null;
        IdLocation2 = null;
        IdLocation3 = null;
        IdWorkMethod = null;
        IdRenovationDateRange = null;
        IdSalaryRangeMultiple = null;
        IdContractWorkType = null;
        IdWorkingHours = null;
        IdDeficiency1 = null;
        IdCompany = null;
        IdVacancy = null;
        NotIdVacancy = null;
        Radius = 0;
        Latitude = 0;
        Longitude = 0;
        Url = null;
    }

    /**
     * Two Finds are equal when they search the same criteria; paging is not compared, and null
     * and "" keywords count as the same.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // instanceof also accepts subclasses of Find, and a null argument returns false here.
        if (!(o instanceof Find))
            return false;

        Find find = (Find) o;
        // Arrays are compared by content, so two separately built Finds with {5, 7} in IdJob
        // match, but {7, 5} does not. Apart from paging, every field counts, including IdOrder,
        // position and Url. Double.compare treats 0.0 and -0.0 as different coordinates.
        return IdOrder == find.IdOrder &&
                TextUtils.equals(TextUtils.isEmpty(KeyWords) ? "" : KeyWords, TextUtils.isEmpty(find.KeyWords) ? "" : find.KeyWords) &&
                java.util.Arrays.equals(IdJob, find.IdJob) &&
                java.util.Arrays.equals(IdJobSynonim, find.IdJobSynonim) &&
                java.util.Arrays.equals(IdCategory1, find.IdCategory1) &&
                java.util.Arrays.equals(IdCategory2, find.IdCategory2) &&
                java.util.Arrays.equals(IdLocation2, find.IdLocation2) &&
                java.util.Arrays.equals(IdLocation3, find.IdLocation3) &&
                java.util.Arrays.equals(IdWorkMethod, find.IdWorkMethod) &&
                java.util.Arrays.equals(IdRenovationDateRange, find.IdRenovationDateRange) &&
                java.util.Arrays.equals(IdSalaryRangeMultiple, find.IdSalaryRangeMultiple) &&
                java.util.Arrays.equals(IdContractWorkType, find.IdContractWorkType) &&
                java.util.Arrays.equals(IdWorkingHours, find.IdWorkingHours) &&
                java.util.Arrays.equals(IdDeficiency1, find.IdDeficiency1) &&
                java.util.Arrays.equals(IdCompany, find.IdCompany) &&
                java.util.Arrays.equals(IdVacancy, find.IdVacancy) &&
                java.util.Arrays.equals(NotIdVacancy, find.NotIdVacancy) &&
                Radius == find.Radius &&
                Double.compare(Latitude, find.Latitude) == 0 &&
                Double.compare(Longitude, find.Longitude) == 0 &&
                TextUtils.equals(Url, find.Url);
    }

    /**
     * What is searched: the keywords, else the first job, else the first category, looked up in
     * the shared dictionaries; "" when none is set.
     */
    public String getTitle() {
        // Keywords take priority: with KeyWords "java" and IdJob set, the title is "java".
        // IdCategory2 and the location arrays never feed the title.
        if (!TextUtils.isEmpty(KeyWords))
            return KeyWords;
        // Only IdJob[0] is looked up, so later jobs are ignored.
        if (!Arrays.isEmpty(IdJob))
            return Singleton.getDictionaries().get(Enums.Dictionaries.Job, IdJob[0], 0).getText();
        if (!Arrays.isEmpty(IdCategory1))
            return Singleton.getDictionaries().get(Enums.Dictionaries.Category1, IdCategory1[0], 0).getText();
        return "";
    }

    /**
     * Readable summary: the title followed by the first location, for example "java em São Paulo".
     * With no criteria at all, a nationwide default label is shown.
     */
    @Override
    public String toString() {
        // The location part is appended with a leading space even when the title is "", for
        // example a search with only a Location2, and the final trim removes that space.
        StringBuilder filter = new StringBuilder(getTitle());

        // Location3 is looked up under its Location2 parent, as in the dictionaries.
        if (!Arrays.isEmpty(IdLocation2) && !Arrays.isEmpty(IdLocation3)) {
            // Applies only when both arrays are set, so an IdLocation3 without an IdLocation2 adds
            // nothing to the label.
            filter.append(" " + ((Location) Singleton.getDictionaries().get(Enums.Dictionaries.Location3, IdLocation3[0], IdLocation2[0])).getTextWithPreposition());
        } else if (!Arrays.isEmpty(IdLocation2)) {
            filter.append(" " + ((Location) Singleton.getDictionaries().get(Enums.Dictionaries.Location2, IdLocation2[0], 0)).getTextWithPreposition());
        }

        // Reached only when the title is "" and no IdLocation2 is set.
        if (filter.length() == 0)
            filter.append("em Todo o Brasil");

        return filter.toString().trim();
    }
}
