package com.zaltafen.models.vacancy;

import java.io.Serializable;

/**
 * Vacancy killer question answer.
 */

public class VacancyKillerAnswer implements Serializable {

    /**
     * The answer text.
     */
    private String answer;

    /**
     * Answer identifier.
     */
    private Integer idKillerAnswer;

    /**
     * Answer's score.
     */
    private Byte score;

}
