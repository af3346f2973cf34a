package com.zaltafen.entities.Candidates;

import java.io.Serializable;

/**
 * One language of the candidate with its level. IdTest is the language test that matches it.
 */
public class Language implements Serializable {

    private long Id;
    private int IdLanguage;
    private int IdLevel;
    private short IdTest;

    /**
     * A new language has id 0 until the server assigns one.
     */
    public boolean exist() {
        return Id > 0;
    }

    public int getIdLanguage() {
        return IdLanguage;
    }

    public void setIdLanguage(int idLanguage) {
        IdLanguage = idLanguage;
    }

    public int getIdLevel() {
        return IdLevel;
    }

    public void setIdLevel(int idLevel) {
        IdLevel = idLevel;
    }

    public short getIdTest() {
        return IdTest;
    }

    /**
     * Two entries are the same language when their IdLanguage matches, so a copy received through
     * an Intent equals the stored one. A new entry (IdLanguage 0) equals no stored language.
     */
    @Override
    public boolean equals(Object o) {
        // The identity check runs first, so a Language always equals itself.
        boolean flag = super.equals(o);

        if (!flag && o instanceof Language) {
            Language language = (Language) o;
            // Id, IdLevel and IdTest are ignored, so the same language at a different level still
            // counts as equal.
            flag = (IdLanguage == language.IdLanguage);
        }

        return flag;
    }
}
