/*
 * Converts a candidate Preference into plain public lists of location and category ids and a
 * managerial level range. All copying happens in the constructor.
 */
package com.zaltafen.wswrappers.entities.Courses;

import com.zaltafen.entities.Candidates.Preference;

import java.util.ArrayList;
import java.util.List;

public class Preferences {

    public List<Integer> IdLocation2;
    public List<Integer> IdCategory1;
    public List<Integer> IdCategory2;
    public byte IdManagerialLevelMin;
    public byte IdManagerialLevelMax;

    /**
     * Leaves every list null and both levels at zero.
     */
    public Preferences() {
    }

    public Preferences(Preference preferences) {

        IdLocation2 = new ArrayList<Integer>();
        for (Preference.Preference_Location location : preferences.getLocations()) {
            IdLocation2.add(location.getIdLocation2());
        }

        IdCategory1 = new ArrayList<Integer>();
        IdCategory2 = new ArrayList<Integer>();
        // Each level-1 id is followed by its level-2 ids in one shared flat list. Which parent a
        // level-2 id belonged to is lost, and repeated ids are kept.
        for (int idCategory1 : preferences.getIdCategories1()) {
            IdCategory1.add(idCategory1);
            for (int idCategory2 : preferences.getIdCategories2(idCategory1)) {
                IdCategory2.add(idCategory2);
            }
        }

        IdManagerialLevelMin = preferences.getIdManagerialLevelMin();
        IdManagerialLevelMax = preferences.getIdManagerialLevelMax();

    }
}
