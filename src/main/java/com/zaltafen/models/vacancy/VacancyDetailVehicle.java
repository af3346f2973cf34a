package com.zaltafen.models.vacancy;

import java.io.Serializable;

/**
 * Vehicle model.
 */
public class VacancyDetailVehicle implements Serializable {

    /**
     * API value.
     */
    private Integer idVehicle;
    /**
     * API value.
     */
    private String vehicle;
    /**
     * API value.
     */
    private Boolean required;
}
