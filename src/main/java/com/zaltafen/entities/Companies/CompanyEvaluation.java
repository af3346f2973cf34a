package com.zaltafen.entities.Companies;

import java.io.Serializable;

/**
 * Average rating a company received from candidates.
 */
public class CompanyEvaluation implements Serializable {

    private float Average;

    /**
     * Any float is accepted; exist() decides from whether it is above 0, so negatives count as
     * missing.
     */
    public CompanyEvaluation(float average) {
        this.Average = average;
    }

    public float getAverage() {
        return this.Average;
    }

    /**
     * A company with no evaluations has an average of 0.
     */
    public boolean exist() {
        return this.Average > 0;
    }
}
