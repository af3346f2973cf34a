package com.zaltafen.entities.Utils;

/**
 * Version information of the configuration; Id is an Enums.InfoCodes id.
 */
public class Info {

    /**
     * Compare against Enums.InfoCodes ids; reads 0 when never set.
     */
    private int Id;

    public int getId() {
        return this.Id;
    }
}
