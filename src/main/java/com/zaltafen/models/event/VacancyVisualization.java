/*
 * Event payload built like VacancyMatch: the vacancy and company ids are encrypted under a
 * constant key and upper-cased, and the page is kept as given.
 */
package com.zaltafen.models.event;

import com.zaltafen.utilities.Encryption;

public class VacancyVisualization
{
    private String idVacancy;
    private String idCompany;
    private String page;

    public VacancyVisualization(String idVacancy, String idCompany, String page)
    {
        this.idVacancy = Encryption.encrypt(idVacancy, "ENCRYPTION_KEY").toUpperCase();
        this.idCompany = Encryption.encrypt(idCompany, "ENCRYPTION_KEY").toUpperCase();
        this.page = page;
    }
}
