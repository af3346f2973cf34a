package com.zaltafen.entities.Companies;

import java.io.Serializable;

/**
 * Totals of a visualizations list: how many companies viewed the candidate's CV and how many
 * highlighted it.
 */
public class CompanyVisualizationCounters implements Serializable {

    /**
     * Taken from the latest page by CompanyList.update, not summed across pages.
     */
    private int Visualized;
    private int Highlighted;

    public int getVisualized() {
        return this.Visualized;
    }

    public int getHighlighted() {
        return this.Highlighted;
    }
}
