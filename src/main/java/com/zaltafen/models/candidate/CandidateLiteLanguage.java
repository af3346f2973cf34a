/*
 * Language id with a level; CandidateSuggest keeps only the id in idLanguageList.
 */
package com.zaltafen.models.candidate;

public class CandidateLiteLanguage
{
    private int idLanguage;
    private byte idLanguageLevel;

    public int getIdLanguage() {
        return idLanguage;
    }


    public byte getIdLanguageLevel() {
        return idLanguageLevel;
    }
}
