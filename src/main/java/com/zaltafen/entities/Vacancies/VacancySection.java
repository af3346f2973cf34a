package com.zaltafen.entities.Vacancies;

import java.io.Serializable;
import java.util.List;

/**
 * One text section of a detailed vacancy, as a list of paragraphs.
 */
public class VacancySection implements Serializable {
	/**
	 * Paragraphs in list order; getContent hands out the held list itself.
	 */
	private List<String> Content;

	public List<String> getContent() {
		return Content;
	}
}
