package com.zaltafen.entities.Vacancies;

import java.io.Serializable;

/**
 * Premium data of a detailed vacancy.
 */
public class VacancyPremium implements Serializable {
}
