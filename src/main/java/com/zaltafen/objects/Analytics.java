package com.zaltafen.objects;

/**
 * Which analytics providers Tracker sends to, read from remote config. The field names are the
 * JSON keys.
 */
public class Analytics {

    /**
     * These defaults apply when the config leaves a key out: Firebase and Analytics on, the rest
     * off.
     */
    public boolean Firebase = true;
    public boolean Analytics = true;
    public boolean RTBHouse = false;
    public boolean Clarity = false;
    public boolean Kinesis = false;
}
