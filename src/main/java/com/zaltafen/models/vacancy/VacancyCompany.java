package com.zaltafen.models.vacancy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The company behind a vacancy: its resume, salaries, evaluations, interviews and benefits. The
 * sections and the benefit list may be null. Text getters return "" instead of null.
 */
public class VacancyCompany {

    /**
     * Boxed so that an absent id stays null; exist() treats null and non-positive ids alike.
     */
    private Long idCompany;

    private String company;

    private String description;

    private String location2;

    private String size;

    private String sector;

    private String urlSite;

    private String urlZaltaFen;

    private Salaries salaries;

    private Evaluations evaluations;

    private Interviews interviews;

    private List<VacancyCompanyBenefit> benefits;

    /**
     * Fallback built from the vacancy alone: only the id and the resume texts are set, so the
     * sections and the benefit list stay null and both URLs read as "".
     */
    public VacancyCompany(VacancyDetail vacancy) {
        // Reads only the company fields of the vacancy, which must not be null.
        this.idCompany = vacancy.getIdCompany();
        this.company = vacancy.getCompany();
        this.description = vacancy.getCompanyDescription();
        this.location2 = vacancy.getCompanyLocation2();
        this.size = vacancy.getCompanySize();
        this.sector = vacancy.getCompanySector();
    }

    /**
     * Requires a positive company id, so a response without one counts as absent.
     */
    public boolean exist() {
        // For example, null, 0 and -5 all give false, while 7 gives true.
        return idCompany != null && idCompany > 0;
    }

    /**
     * Returns "" in place of null, so callers need no null check before showing the text.
     */
    public String getCompany() {
        return company == null ? "" : company;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getLocation2() {
        return location2 == null ? "" : location2;
    }

    public String getSize() {
        return size == null ? "" : size;
    }

    public String getSector() {
        return sector == null ? "" : sector;
    }

    /**
     * Empty both when the site is missing and in the fallback built from a vacancy.
     */
    public String getUrlSite() {
        return urlSite == null ? "" : urlSite;
    }

    public String getUrlZaltaFen() {
        return urlZaltaFen == null ? "" : urlZaltaFen;
    }

    /**
     * May be null, always so in the fallback, so check it before reading counts or items.
     */
    public Salaries getSalaries() {
        return salaries;
    }

    public Evaluations getEvaluations() {
        return evaluations;
    }

    public Interviews getInterviews() {
        return interviews;
    }

    /**
     * May be null, unlike the item lists of Evaluations and Interviews, which fall back to an
     * empty list.
     */
    public List<VacancyCompanyBenefit> getBenefits() {
        return benefits;
    }

    /**
     * Salary section: the count of salaries, the total behind the report and its date, and the
     * salary bands.
     */
    public static class Salaries {

        private int count;

        private int total;

        /**
         * A real Date, unlike the text dates of evaluation and interview items; null when absent.
         */
        private Date reportDate;

        /**
         * Has no empty-list fallback, unlike the other sections, so getItems may return null.
         */
        private List<VacancyCompanySalaryItem> items;

        public int getCount() {
            return count;
        }

        public int getTotal() {
            return total;
        }

        public Date getReportDate() {
            return reportDate;
        }

        public List<VacancyCompanySalaryItem> getItems() {
            return items;
        }
    }

    /**
     * Evaluation section: the count of evaluations and the ones sent for preview.
     */
    public static class Evaluations {

        private int count;

        /**
         * Average rating of the evaluations; it reads 0 when never set.
         */
        private float average;

        private List<VacancyCompanyEvaluationItem> items;

        public int getCount() {
            return count;
        }

        public float getAverage() {
            return average;
        }

        /**
         * Never null: a missing list is replaced by a stored empty one.
         */
        public List<VacancyCompanyEvaluationItem> getItems() {
            if (items == null) {
                items = new ArrayList<>();
            }
            return items;
        }
    }

    /**
     * Interview section: the count of interviews and the ones sent for preview.
     */
    public static class Interviews {

        private int count;

        private int positive;

        private List<VacancyCompanyInterviewItem> items;

        public int getCount() {
            return count;
        }

        /**
         * Percentage of interviews reported as a positive experience.
         */
        public int getPositive() {
            return positive;
        }

        /**
         * Never null: a missing list is replaced by a stored empty one.
         */
        public List<VacancyCompanyInterviewItem> getItems() {
            if (items == null) {
                items = new ArrayList<>();
            }
            return items;
        }
    }
}
