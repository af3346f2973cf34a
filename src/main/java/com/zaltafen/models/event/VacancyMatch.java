/*
 * Event payload whose constructor encrypts the vacancy and company ids with Encryption under a
 * constant key and upper-cases both results, storing the page unchanged.
 */
package com.zaltafen.models.event;

import com.zaltafen.utilities.Encryption;

public class VacancyMatch
{
    private String idVacancy;
    private String idCompany;
    private String page;

    public VacancyMatch(String idVacancy, String idCompany, String page)
    {
        this.idVacancy = Encryption.encrypt(idVacancy, "ENCRYPTION_KEY").toUpperCase();
        this.idCompany = Encryption.encrypt(idCompany, "ENCRYPTION_KEY").toUpperCase();
        this.page = page;
    }
}
