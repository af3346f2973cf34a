package com.zaltafen.entities.Vacancies;

import com.zaltafen.entities.GenericList;

public class VacancyList extends GenericList<Vacancy> {

    /**
     * Replaces the contents and takes the paging state of the given list.
     */
    public void insert(VacancyList vacancies) {

        // After clearing, every incoming entry still at index 0 is numbered from the start.
        this.getList().clear();
        this.update(vacancies);
    }

    /**
     * Appends the given page and takes its paging state.
     */
    public void update(VacancyList vacancies) {

        for (Vacancy vacancy : vacancies.getList()) {
            this.getList().add(vacancy);
        }

        this.setSubtotal(vacancies.getSubtotal());
        this.setTotal(vacancies.getTotal());
        this.setPageNumber(vacancies.getPageNumber());
        // Runs after every append so that the entries of the new page get their positions.
        this.reindex();
    }

    /**
     * Only fills in indexes still at 0, so earlier entries keep their positions.
     */
    private void reindex() {

        int pos = 0;

        for (Vacancy vacancy : this.getList()) {

            // Index 0 counts as unset, so the first entry, whose position is 0, is just given 0
            // again.
            if (vacancy.getIndex() == 0) {
                vacancy.setIndex(pos);
            }

            // Counts every entry, so a page of 2 after 3 held entries gets 3 and 4.
            pos++;
        }
    }
}
