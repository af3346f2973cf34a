package com.zaltafen.objects;

/**
 * App version policy read from remote config. The field names are the JSON keys.
 */
public class Version {

    /**
     * Oldest build still allowed to run.
     */
    public int MinBuild = 0;
    /**
     * Builds withdrawn from use.
     */
    public int[] Deprecated = new int[0];

    /**
     * True when the running build is older than MinBuild.
     */
    public boolean upgrade() {
        // Example: APP_BUILD 120 with MinBuild 125 gives true. The default 0 never forces an
        // upgrade, and APP_BUILD is 0 until Main sets it.
        return Config.APP_BUILD < MinBuild;
    }

    public boolean deprecated() {
        // A config that sends null for Deprecated counts as no withdrawn builds.
        if (Deprecated != null) {
            for (int build : Deprecated) {
                if (build == Config.APP_BUILD) {
                    return true;
                }
            }
        }

        return false;
    }
}
