package com.zaltafen.models.vacancy;

import java.io.Serializable;

/**
 * Language model.
 */
public class VacancyDetailLanguage implements Serializable {

    /**
     * API valuie.
     */
    private String language;
    /**
     * API valuie.
     */
    private String languageLevel;
    /**
     * API valuie.
     */
    private Integer idLanguage;
    /**
     * API valuie.
     */
    private Integer idLanguageLevel;
    /**
     * API valuie.
     */
    private Boolean required;
}
