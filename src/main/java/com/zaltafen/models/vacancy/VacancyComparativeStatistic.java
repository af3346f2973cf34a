package com.zaltafen.models.vacancy;

import java.util.List;

/**
 * One statistic about the applicants of a vacancy, split into bars.
 */
public class VacancyComparativeStatistic {

    private List<VacancyComparativeStatisticItem> items;

    /**
     * May return null, as there is no empty-list fallback here.
     */
    public List<VacancyComparativeStatisticItem> getItems() {
        return items;
    }
}
