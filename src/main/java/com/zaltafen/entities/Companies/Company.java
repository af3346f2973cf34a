package com.zaltafen.entities.Companies;

import java.io.Serializable;

/**
 * Company row of the premium lists; the fields come from deserialization.
 */
public class Company implements Serializable {

    private long IdCompany;
    private String Name;
    private boolean Sended;

    /**
     * Leaves every field at its default: id 0, name null, not sent.
     */
    public Company() {
    }

    /**
     * Sended starts false here.
     */
    protected Company(long idCompany, String name) {
        this.IdCompany = idCompany;
        this.Name = name;
    }

    /**
     * Copies all three fields, including Sended, so a copy keeps the sent mark.
     */
    protected Company(Company company) {
        this.IdCompany = company.IdCompany;
        this.Name = company.Name;
        this.Sended = company.Sended;
    }

    public long getIdCompany() {
        return this.IdCompany;
    }

    public String getName() {
        return this.Name;
    }

    public boolean isSended() {
        return this.Sended;
    }

    /**
     * Marks that the candidate's CV has been sent to this company.
     */
    public void setSended(boolean sended) {
        this.Sended = sended;
    }
}
