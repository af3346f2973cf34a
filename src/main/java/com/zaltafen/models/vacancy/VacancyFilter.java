/*
 * Holds the criteria for a vacancy search: free-text keywords, one id list per criterion, an
 * optional distance filter, paging and sort order. Constructors build it empty, from paging
 * values, from single ids, by copying another filter, or from a Find object; the Find path reads
 * ids from arrays and looks up the distance centre in the shared Singleton state. reset puts every
 * criterion back to its default, and isFiltered reports whether any narrowing criterion is
 * present, ignoring paging, order and includeEmpty. For an instance to be serialized, the
 * DistanceFilter held in distance must itself be serializable.
 */
package com.zaltafen.models.vacancy;

import android.text.TextUtils;

import com.zaltafen.entities.Dictionaries.Dictionary;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.models.DistanceFilter;
import com.zaltafen.utilities.Arrays;
import com.zaltafen.utilities.Lists;
import com.zaltafen.objects.Singleton;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields are public and also have getters and setters, so state can change through either
 * path. Each setter stores the list reference it is given rather than copying it.
 */
public class VacancyFilter implements Serializable {

    /**
     * Pages start at 1. reset restores this same value, so the default here and the value in reset
     * must agree.
     */
    public int pageNumber = 1;

    /**
     * Gives 10 results per page by default, and reset restores the same value.
     */
    public int pageSize = 10;

    /**
     * The sort order id is 1 by default and after reset; the Find constructor replaces it with the
     * Find's order id.
     */
    public int order = 1;

    /**
     * isFiltered treats null and the empty string alike, because TextUtils.isEmpty is true for
     * both; reset uses the empty string.
     */
    public String keywords;

    /**
     * Only the five-argument constructor, the copy constructor and setIdJobList fill this. The
     * Find constructor turns a job id into keywords instead and leaves this list null.
     */
    public List<Integer> idJobList;

    public List<Integer> idCategory1List;

    public List<Integer> idCategory2List;

    /**
     * In the Find constructor this is filled only when no location3 ids are present, so the
     * narrower location list wins.
     */
    public List<Integer> idLocation2List;

    public List<Integer> idLocation3List;

    /**
     * Managerial level, salary range and working hour ids are held as Byte, unlike the Integer
     * lists, so their setters must be given a List<Byte>.
     */
    public List<Byte> idManagerialLevelList;

    public List<Byte> idSalaryRangeList;

    public List<Integer> idContractWorkTypeList;

    public List<Integer> idDeficiency1List;

    public List<Byte> idWorkingHourList;

    public List<Integer> idRenovationDateRangeList;

    public List<Integer> idWorkMethodList;

    /**
     * Null means no distance restriction. Any non-null value on its own makes isFiltered true.
     */
    public DistanceFilter distance;

    /**
     * isFiltered does not read this flag, so changing it never makes the filter count as filtered.
     */
    public boolean includeEmpty = true;


    public VacancyFilter() {
    }

    /**
     * Sets only paging; every criterion list stays null.
     */
    public VacancyFilter(int pageNumber, int pageSize) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    /**
     * A null idLocation2 leaves the location list null rather than empty. Otherwise the single id
     * is put into a list through the project's Arrays.asList.
     */
    public VacancyFilter(String keywords, Integer idLocation2) {
        this.keywords = keywords;
        this.idLocation2List = idLocation2 != null ? Arrays.asList(idLocation2) : null;
    }

    /**
     * Each null id leaves its list null. For example, passing only keywords and idLocation3 = 5
     * gives a filter whose sole criteria are those keywords and a location3 list holding 5.
     */
    public VacancyFilter(String keywords, Integer idJob, Integer idCategory1, Integer idLocation2, Integer idLocation3) {
        this.keywords = keywords;
        this.idJobList = idJob != null ? Arrays.asList(idJob) : null;
        this.idCategory1List = idCategory1 != null ? Arrays.asList(idCategory1) : null;
        this.idLocation2List = idLocation2 != null ? Arrays.asList(idLocation2) : null;
        this.idLocation3List = idLocation3 != null ? Arrays.asList(idLocation3) : null;
    }

    /**
     * Copies field by field, so the list and DistanceFilter references are shared rather than
     * duplicated. Adding an id to a list on the copy also changes the source filter, while
     * reassigning a field on either side does not affect the other.
     */
    public VacancyFilter(VacancyFilter vacancyFilter) {
        this.pageNumber = vacancyFilter.pageNumber;
        this.pageSize = vacancyFilter.pageSize;
        this.order = vacancyFilter.order;
        this.keywords = vacancyFilter.keywords;
        this.idJobList = vacancyFilter.idJobList;
        this.idCategory1List = vacancyFilter.idCategory1List;
        this.idCategory2List = vacancyFilter.idCategory2List;
        this.idLocation2List = vacancyFilter.idLocation2List;
        this.idLocation3List = vacancyFilter.idLocation3List;
        this.idManagerialLevelList = vacancyFilter.idManagerialLevelList;
        this.idSalaryRangeList = vacancyFilter.idSalaryRangeList;
        this.idContractWorkTypeList = vacancyFilter.idContractWorkTypeList;
        this.idDeficiency1List = vacancyFilter.idDeficiency1List;
        this.idWorkingHourList = vacancyFilter.idWorkingHourList;
        this.idRenovationDateRangeList = vacancyFilter.idRenovationDateRangeList;
        this.idWorkMethodList = vacancyFilter.idWorkMethodList;
        this.distance = vacancyFilter.distance;
        this.includeEmpty = vacancyFilter.includeEmpty;
    }

    /**
     * Maps a Find into a filter. Page number and size keep their defaults of 1 and 10, and
     * includeEmpty stays true.
     */
    public VacancyFilter(Find find) {
        setOrder(find.getIdOrder());
        // When job ids exist, only the first is used: its dictionary text becomes the keywords. If
        // the dictionary has no entry for that id, the Find's own keywords are used instead.
        if (!Arrays.isEmpty(find.getIdJob())) {
            Dictionary job = Singleton.getDictionaries().get(Enums.Dictionaries.Job, find.getIdJob()[0], 0);
            setKeywords(job != null ? job.getText() : find.getKeyWords());
        } else {
            setKeywords(find.getKeyWords());
        }
        setIdCategory1List(!Arrays.isEmpty(find.getIdCategory1()) ? Arrays.asList(find.getIdCategory1()) : null);
        setIdCategory2List(!Arrays.isEmpty(find.getIdCategory2()) ? Arrays.asList(find.getIdCategory2()) : null);
        // Location2 ids are dropped whenever location3 ids exist. With location3 [7] and location2
        // [3], the location2 list stays null and the location3 list is [7].
        setIdLocation2List(Arrays.isEmpty(find.getIdLocation3()) && !Arrays.isEmpty(find.getIdLocation2()) ? Arrays.asList(find.getIdLocation2()) : null);
        setIdLocation3List(!Arrays.isEmpty(find.getIdLocation3()) ? Arrays.asList(find.getIdLocation3()) : null);
        setIdWorkMethodList(!Arrays.isEmpty(find.getIdWorkMethod()) ? Arrays.asList(find.getIdWorkMethod()) : null);
        setIdRenovationDateRangeList(!Arrays.isEmpty(find.getIdRenovationDateRange()) ? Arrays.asList(find.getIdRenovationDateRange()) : null);
        // Salary ranges come from the multiple-selection getter of Find.
        setIdSalaryRangeList(!Arrays.isEmpty(find.getIdSalaryRangeMultiple()) ? Arrays.asList(find.getIdSalaryRangeMultiple()) : null);
        // The radius becomes a DistanceFilter centred on a looked-up position, or null when no
        // position is available.
        setDistance(getDistance(find.getRadius()));
        setIdContractWorkTypeList(!Arrays.isEmpty(find.getIdContractWorkType()) ? Arrays.asList(find.getIdContractWorkType()) : null);
        setIdWorkingHourList(!Arrays.isEmpty(find.getIdWorkingHours()) ? Arrays.asList(find.getIdWorkingHours()) : null);
        setIdDeficiency1List(!Arrays.isEmpty(find.getIdDeficiency1()) ? Arrays.asList(find.getIdDeficiency1()) : null);
    }

    /**
     * Only a positive radius yields a filter; a radius of 0 or below returns null.
     */
    private DistanceFilter getDistance(Integer radius) {
        if (radius > 0) {
            // Candidate coordinates take precedence over the device location. The last
            // DistanceFilter argument is 0 when the centre comes from the candidate and 1 when it
            // comes from the location source.
            if (Singleton.getCandidate().exist() && Singleton.getCandidate().hasCoordinates()) {
                double latitude = Singleton.getCandidate().getLatitude();
                double longitude = Singleton.getCandidate().getLongitude();
                return new DistanceFilter(radius, latitude, longitude, 0);
            } else if (Singleton.getLocations().isEnabled() && Singleton.getLocations().get() != null) {
                double latitude = Singleton.getLocations().get().getLatitude();
                double longitude = Singleton.getLocations().get().getLongitude();
                return new DistanceFilter(radius, latitude, longitude, 1);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Unlike the no-argument constructor, which leaves the lists null, this installs fresh empty
     * lists and an empty keyword, so later code can add ids without null checks. Old list objects
     * still shared with a copy are left untouched.
     */
    public void reset() {
        this.pageNumber = 1;
        this.pageSize = 10;
        this.order = 1;
        this.keywords = "";
        this.idJobList = new ArrayList<>();
        this.idCategory1List = new ArrayList<>();
        this.idCategory2List = new ArrayList<>();
        this.idLocation2List = new ArrayList<>();
        this.idLocation3List = new ArrayList<>();
        this.idManagerialLevelList = new ArrayList<>();
        this.idSalaryRangeList = new ArrayList<>();
        this.idContractWorkTypeList = new ArrayList<>();
        this.idDeficiency1List = new ArrayList<>();
        this.idWorkingHourList = new ArrayList<>();
        this.idRenovationDateRangeList = new ArrayList<>();
        this.idWorkMethodList = new ArrayList<>();
        this.distance = null;
        this.includeEmpty = true;
    }

    /**
     * Returns true as soon as one criterion is set, checked in the order written. For example, a
     * filter whose only criterion is a distance with radius 10 counts as filtered, while one that
     * differs from the defaults only in page number or order does not.
     */
    public boolean isFiltered() {
        return !TextUtils.isEmpty(this.keywords) ||
                !Lists.isEmpty(this.idJobList) ||
                !Lists.isEmpty(this.idCategory1List) ||
                !Lists.isEmpty(this.idCategory2List) ||
                !Lists.isEmpty(this.idLocation2List) ||
                !Lists.isEmpty(this.idLocation3List) ||
                !Lists.isEmpty(this.idManagerialLevelList) ||
                !Lists.isEmpty(this.idSalaryRangeList) ||
                !Lists.isEmpty(this.idContractWorkTypeList) ||
                !Lists.isEmpty(this.idDeficiency1List) ||
                !Lists.isEmpty(this.idWorkingHourList) ||
                !Lists.isEmpty(this.idRenovationDateRangeList) ||
                !Lists.isEmpty(this.idWorkMethodList) ||
                this.distance != null;
    }

    public DistanceFilter getDistance() {
        return distance;
    }

    public List<Integer> getIdCategory1List() {
        return idCategory1List;
    }

    public List<Integer> getIdCategory2List() {
        return idCategory2List;
    }

    public List<Integer> getIdContractWorkTypeList() {
        return idContractWorkTypeList;
    }

    public List<Integer> getIdDeficiency1List() {
        return idDeficiency1List;
    }

    public List<Integer> getIdJobList() {
        return idJobList;
    }

    public List<Integer> getIdLocation2List() {
        return idLocation2List;
    }

    public List<Integer> getIdLocation3List() {
        return idLocation3List;
    }

    public List<Byte> getIdManagerialLevelList() {
        return idManagerialLevelList;
    }

    public List<Integer> getIdRenovationDateRangeList() {
        return idRenovationDateRangeList;
    }

    public List<Byte> getIdSalaryRangeList() {
        return idSalaryRangeList;
    }

    public List<Integer> getIdWorkMethodList() {
        return idWorkMethodList;
    }

    public List<Byte> getIdWorkingHourList() {
        return idWorkingHourList;
    }

    public String getKeywords() {
        return keywords;
    }

    public int getOrder() {
        return order;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isIncludeEmpty() {
        return includeEmpty;
    }

    public void setDistance(DistanceFilter distance) {
        this.distance = distance;
    }

    public void setIdCategory1List(List<Integer> idCategory1List) {
        this.idCategory1List = idCategory1List;
    }

    public void setIdCategory2List(List<Integer> idCategory2List) {
        this.idCategory2List = idCategory2List;
    }

    public void setIdContractWorkTypeList(List<Integer> idContractWorkTypeList) {
        this.idContractWorkTypeList = idContractWorkTypeList;
    }

    public void setIdDeficiency1List(List<Integer> idDeficiency1List) {
        this.idDeficiency1List = idDeficiency1List;
    }

    public void setIdJobList(List<Integer> idJobList) {
        this.idJobList = idJobList;
    }

    public void setIdLocation2List(List<Integer> idLocation2List) {
        this.idLocation2List = idLocation2List;
    }

    public void setIdLocation3List(List<Integer> idLocation3List) {
        this.idLocation3List = idLocation3List;
    }

    public void setIdManagerialLevelList(List<Byte> idManagerialLevelList) {
        this.idManagerialLevelList = idManagerialLevelList;
    }

    public void setIdRenovationDateRangeList(List<Integer> idRenovationDateRangeList) {
        this.idRenovationDateRangeList = idRenovationDateRangeList;
    }

    public void setIdSalaryRangeList(List<Byte> idSalaryRangeList) {
        this.idSalaryRangeList = idSalaryRangeList;
    }

    public void setIdWorkMethodList(List<Integer> idWorkMethodList) {
        this.idWorkMethodList = idWorkMethodList;
    }

    public void setIdWorkingHourList(List<Byte> idWorkingHourList) {
        this.idWorkingHourList = idWorkingHourList;
    }

    public void setIncludeEmpty(boolean includeEmpty) {
        this.includeEmpty = includeEmpty;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

}
