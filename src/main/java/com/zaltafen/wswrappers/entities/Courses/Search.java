/*
 * Builds search criteria from one vacancy. Each of the four id lists holds exactly one element,
 * the vacancy's matching id.
 */
package com.zaltafen.wswrappers.entities.Courses;

import com.zaltafen.entities.Vacancies.VacancyFull;

import java.util.ArrayList;
import java.util.List;

public class Search {
    public String Keywords;
    public List<Integer> IdCategory1;
    public List<Integer> IdCategory2;
    public List<Integer> IdLocation2;
    public List<Integer> IdLocation3;

    /**
     * Leaves Keywords and all four lists null.
     */
    public Search() {

    }

    /**
     * Keywords is not set here and stays null.
     */
    public Search(VacancyFull vacancy) {

        IdCategory1 = new ArrayList<Integer>();
        IdCategory1.add(vacancy.getIdCategory1());

        IdCategory2 = new ArrayList<Integer>();
        IdCategory2.add(vacancy.getIdCategory2());

        IdLocation2 = new ArrayList<Integer>();
        IdLocation2.add(vacancy.getIdLocation2());

        IdLocation3 = new ArrayList<Integer>();
        IdLocation3.add(vacancy.getIdLocation3());

    }

}
