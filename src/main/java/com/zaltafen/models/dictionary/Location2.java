/*
 * Dictionary entry that adds a short text form of the location.
 */
package com.zaltafen.models.dictionary;

public class Location2 extends Dictionary {

    private String location2Short;

    public String getLocation2Short() {
        return location2Short;
    }
}
