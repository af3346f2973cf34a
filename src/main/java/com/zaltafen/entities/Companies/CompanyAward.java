package com.zaltafen.entities.Companies;

import java.io.Serializable;

/**
 * Award shown on the company summary; its fields come from deserialization.
 */
public class CompanyAward implements Serializable {

    /**
     * No setters or constructor arguments, so both fields start null.
     */
    private String Name;
    private String Description;

    public String getName() {
        return this.Name;
    }

    public String getDescription() {
        return this.Description;
    }
}
