package com.zaltafen.entities.Competences;

import java.io.Serializable;

/**
 * Score of one competence. The natural order is by score, lowest first.
 */
public class Score implements Serializable, Comparable<Score> {

    private int Score;
    private String Name;

    @Override
    public int compareTo(Score score) {
        // Integer.compare avoids the overflow of subtracting scores; reverse the order for highest
        // first.
        return Integer.compare(this.Score, score.Score);
    }

    public int getScore() {
        return this.Score;
    }

    public String getName() {
        return this.Name;
    }
}
