package com.zaltafen.entities.Companies;

import java.io.Serializable;

/**
 * Benefit a company offers; its fields come from deserialization.
 */
public class CompanyBenefit implements Serializable {

    private String Name;
    /**
     * A whole number; nothing here limits it to 0 to 100.
     */
    private int Percentage;

    public String getName() {
        return this.Name;
    }

    public int getPercentage() {
        return this.Percentage;
    }
}
