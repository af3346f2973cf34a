package com.zaltafen.models.vacancy;

import java.io.Serializable;

/**
 * Study model.
 */
public class VacancyDetailStudy implements Serializable {

    /**
     * API value.
     */
    private String study1;
    /**
     * API value.
     */
    private String study2;
    /**
     * API value.
     */
    private Integer idStudy2;
    /**
     * API value.
     */
    private Boolean required;
}
