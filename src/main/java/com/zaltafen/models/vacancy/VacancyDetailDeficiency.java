package com.zaltafen.models.vacancy;

import java.io.Serializable;

/**
 * Deficiency model.
 */
public class VacancyDetailDeficiency implements Serializable {

    /**
     * API value.
     */
    private String deficiency1;
    /**
     * API value. May be null when only the first level is given.
     */
    private String deficiency2;

    /**
     * The second level, if any, comes from getDeficiency2, which may be null.
     */
    public String getDeficiency1() {
        return deficiency1;
    }

    public String getDeficiency2() {
        return deficiency2;
    }
}
