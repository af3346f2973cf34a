/*
 * Pair of deficiency ids without accessors; CandidateSuggest only counts entries.
 */
package com.zaltafen.models.candidate;

public class CandidateLiteDeficiency
{
    private int IdDeficiency1;
    private int IdDeficiency2;
}
