package com.zaltafen.entities.Candidates;

import com.zaltafen.entities.Test.Test;

import java.util.ArrayList;

/**
 * The candidate's language tests, looked up by test id.
 */
public class TestList extends ArrayList<Test> {

    /**
     * Returns the first test with the given id, or null when the candidate has none.
     */
    public Test getTest(short idTest) {
        // A linear scan in list order; an empty list returns null straight away.
        for (Test test : this)
            if (test.getIdTest() == idTest)
                return test;

        return null;
    }
}
