package com.zaltafen.entities.Candidates;

import com.zaltafen.entities.GenericList;

import java.util.List;

/**
 * The candidate's first-level knowledge ids, one row per group.
 */
public class KnowledgeList extends GenericList<Integer> {

    /**
     * The constructor only calls setList; no paging values are set.
     */
    public KnowledgeList(List<Integer> idKnowledges1) {
        setList(idKnowledges1);
    }
}
