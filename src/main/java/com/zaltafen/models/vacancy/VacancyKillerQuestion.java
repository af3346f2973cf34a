package com.zaltafen.models.vacancy;

import java.io.Serializable;
import java.util.List;

/**
 * Vacancy killer question.
 */

public class VacancyKillerQuestion implements Serializable {

    /**
     * Maximum score.
     */
    private Integer maxScore;

    /**
     * The question text.
     */
    private String question;

    /**
     * Question identifier.
     */
    private Integer idKillerQuestion;

    /**
     * Question folder identifier.
     */
    private Integer idKillerQuestionFolder;

    /**
     * Question type.
     */
    private Byte idKillerQuestionType;

    /**
     * The list of answers.
     */
    private List<VacancyKillerAnswer> killerAnswers;

}
