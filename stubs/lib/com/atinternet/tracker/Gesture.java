// Stand-in for AT Internet's Gesture (com.atinternet.tracker, not served here).
package com.atinternet.tracker;

/**
 * Only the gesture actions the app names; the app passes them on as plain text.
 */
public class Gesture {

    public static class Action {
        public static final String Download = "Download";
    }
}
