/*
 * Holds a language id and level copied from a candidate's language entry, the level read through
 * getIdLevel.
 */
package com.zaltafen.wswrappers.entities.Courses;

public class Language {

    int IdLanguage;
    int IdLanguageLevel;

    public Language() {
    }

    public Language(com.zaltafen.entities.Candidates.Language language) {
        IdLanguage = language.getIdLanguage();
        IdLanguageLevel = language.getIdLevel();
    }

}
