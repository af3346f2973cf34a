/*
 * Holds the candidate's job preferences: scalar choices with setters, plus lists of preferred
 * locations and of category pairs held in two inner classes. The category pairs are stored flat
 * and grouped on demand: getIdCategories1() lists the distinct categories and getIdCategories2()
 * lists one category's subcategories, so groups are rebuilt by calling the first and then the
 * second for each id it returns. Neither grouping method creates the list, while getCategories()
 * and getLocations() do.
 */
package com.zaltafen.entities.Candidates;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The candidate's job objectives and preferences. Categories are stored as flat pairs of a
 * category and one of its subcategories.
 */
public class Preference implements Serializable {

    private int IdWorkingHours;
    private int IdContractWorkType;
    private byte IdManagerialLevelMin;
    private byte IdManagerialLevelMax;
    private int SalaryMin;
    private byte Travel;
    private byte ChangeResidence;
    private List<Preference_Location> Locations;
    private List<Preference_Category> Categories;

    public int getIdWorkingHours() {
        return IdWorkingHours;
    }

    public void setIdWorkingHours(int idWorkingHours) {
        IdWorkingHours = idWorkingHours;
    }

    public int getIdContractWorkType() {
        return IdContractWorkType;
    }

    public void setIdContractWorkType(int idContractWorkType) {
        IdContractWorkType = idContractWorkType;
    }

    public byte getIdManagerialLevelMin() {
        return IdManagerialLevelMin;
    }

    public void setIdManagerialLevelMin(byte idManagerialLevelMin) {
        IdManagerialLevelMin = idManagerialLevelMin;
    }

    public byte getIdManagerialLevelMax() {
        return IdManagerialLevelMax;
    }

    public void setIdManagerialLevelMax(byte idManagerialLevelMax) {
        IdManagerialLevelMax = idManagerialLevelMax;
    }

    public int getSalaryMin() {
        return SalaryMin;
    }

    public void setSalaryMin(int salaryMin) {
        SalaryMin = salaryMin;
    }

    public byte getTravel() {
        return Travel;
    }

    public void setTravel(byte travel) {
        Travel = travel;
    }

    public byte getChangeResidence() {
        return ChangeResidence;
    }

    public void setChangeResidence(byte changeResidence) {
        ChangeResidence = changeResidence;
    }

    /**
     * Never null, so callers can check size() directly.
     */
    public List<Preference_Location> getLocations() {
        if (Locations == null) {
            Locations = new ArrayList<>();
        }
        return Locations;
    }

    /**
     * null is accepted; getLocations() then puts an empty list back.
     */
    public void setLocations(List<Preference_Location> locations) {
        Locations = locations;
    }

    /**
     * The flat category pairs, never null.
     */
    public List<Preference_Category> getCategories() {
        if (Categories == null) {
            Categories = new ArrayList<>();
        }
        return Categories;
    }

    /**
     * As with setLocations, null is replaced by an empty list on the next getCategories() call.
     */
    public void setCategories(List<Preference_Category> categories) {
        Categories = categories;
    }

    /**
     * Distinct category ids in the order they first appear.
     */
    public List<Integer> getIdCategories1() {
        List<Integer> ids = new ArrayList<>();
        // The field is read directly, so a null list yields an empty result without being created.
        // Pairs (2,7), (4,1), (2,9) give [2, 4].
        if (Categories != null) {
            for (Preference_Category category : Categories)
                if (!ids.contains(category.getIdCategory1()))
                    ids.add(category.getIdCategory1());
        }
        return ids;
    }

    /**
     * Subcategory ids paired with the given category, in stored order.
     */
    public List<Integer> getIdCategories2(int idCategory1) {
        List<Integer> ids = new ArrayList<>();
        if (Categories != null) {
            // With the same pairs, category 2 gives [7, 9] and category 5 gives []; a repeated
            // pair appears twice.
            for (Preference_Category category : Categories)
                if (category.getIdCategory1() == idCategory1)
                    ids.add(category.getIdCategory2());
        }
        return ids;
    }

    /**
     * An inner, not static, class: it can only be built from an enclosing object, as
     * preference.new Preference_Location(5), and holds a hidden reference to it, so Java
     * serialization writes that Preference too.
     */
    public class Preference_Location implements Serializable {

        private int IdLocation2;

        public Preference_Location(int idLocation2) {
            IdLocation2 = idLocation2;
        }

        public int getIdLocation2() {
            return IdLocation2;
        }
    }

    /**
     * An inner class like Preference_Location, built as preference.new Preference_Category(2, 7);
     * each object is one category paired with one of its subcategories.
     */
    public class Preference_Category implements Serializable {

        private int IdCategory1;
        private int IdCategory2;

        public Preference_Category(int idCategory1, int idCategory2) {
            IdCategory1 = idCategory1;
            IdCategory2 = idCategory2;
        }

        public int getIdCategory1() {
            return IdCategory1;
        }

        public int getIdCategory2() {
            return IdCategory2;
        }
    }
}
