package com.zaltafen.entities.Test;

import java.io.Serializable;

/**
 * Result of one test level; IdStatus holds an Enums.LevelStatus id.
 */
public class Score implements Serializable {

    private int IdLevel;
    /**
     * Compared against Enums.LevelStatus ids; Test.isFinished accepts only Approved and PassLevel.
     */
    private int IdStatus;
    private int Score;

    public int getIdLevel() {
        return this.IdLevel;
    }

    public int getIdStatus() {
        return this.IdStatus;
    }

    public int getScore() {
        return this.Score;
    }
}
