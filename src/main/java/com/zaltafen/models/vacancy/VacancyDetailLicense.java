package com.zaltafen.models.vacancy;

import java.io.Serializable;

/**
 * License model.
 */
public class VacancyDetailLicense implements Serializable {

    /**
     * API value.
     */
    private Integer idLicense;
    /**
     * API value.
     */
    private String license;
    /**
     * API value.
     */
    private Boolean required;
}
