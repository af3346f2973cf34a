/*
 * Pair of knowledge ids, with no accessors and no reader here.
 */
package com.zaltafen.models.candidate;

public class CandidateLiteKnowledge
{
    private int idKnowledge1;
    private int idKnowledge2;
}
