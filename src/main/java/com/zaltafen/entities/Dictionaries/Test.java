package com.zaltafen.entities.Dictionaries;

/**
 * Test entry. IdCompany is 0 for the tests open to every candidate.
 */
public class Test extends Dictionary {

    private String Description;
    private String ResultsUrl;
    private long IdCompany;

    public String getDescription() {
        return this.Description;
    }

    public String getResultsUrl() {
        return this.ResultsUrl;
    }

    /**
     * Otherwise the id of the company that owns the test.
     */
    public long getIdCompany() {
        return this.IdCompany;
    }
}
