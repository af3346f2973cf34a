package com.zaltafen.objects;

/**
 * Informative banner read from remote config. The field names are the JSON keys.
 */
public class Banner {

    /**
     * Off by default, so a config without this key shows no banner.
     */
    public boolean Enabled = false;
    /**
     * Identifies the banner; once the user clicks or closes it, it stays hidden under
     * "Banner_" + Tag, so a new tag shows the banner again.
     */
    public String Tag = "";
    /**
     * These default to empty strings, not null, when the config leaves the key out.
     */
    public String Text = "";
    /**
     * Clickable part appended to Text.
     */
    public String Link = "";
    /**
     * Address opened by the link.
     */
    public String Url = "";
    public boolean IsNew = false;
}
