/*
 * Wraps a list of the candidate's languages in a GenericList, passing it to setList.
 */
package com.zaltafen.entities.Candidates;

import com.zaltafen.entities.GenericList;

import java.util.List;

public class LanguageList extends GenericList<Language> {

    public LanguageList(List<Language> languages) {
        setList(languages);
    }
}
