package com.zaltafen.models.vacancy;

import java.io.Serializable;

/**
 * Knowledge model.
 */
public class VacancyDetailKnowledge implements Serializable {

    /**
     * API value.
     */
    private String knowledge1;
    /**
     * API value.
     */
    private String knowledge2;
    /**
     * API value.
     */
    private Integer idKnowledge2;
    /**
     * API value.
     */
    private Boolean required;
}
