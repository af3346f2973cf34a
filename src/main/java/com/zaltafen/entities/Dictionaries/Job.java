package com.zaltafen.entities.Dictionaries;

/**
 * Job entry with the category and managerial level it belongs to.
 */
public class Job extends Dictionary {

    /**
     * Category and managerial level ids stay 0 when the service leaves them out.
     */
    private int IdCategory1;
    private int IdCategory2;
    private int IdManagerialLevel;

    public int getIdCategory1() {
        return this.IdCategory1;
    }

    public int getIdCategory2() {
        return this.IdCategory2;
    }

    public int getIdManagerialLevel() {
        return this.IdManagerialLevel;
    }
}
