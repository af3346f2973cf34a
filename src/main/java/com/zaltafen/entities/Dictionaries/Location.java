package com.zaltafen.entities.Dictionaries;

import android.text.TextUtils;

/**
 * Location entry with its initials (for example "SP") and the preposition used before its name
 * (for example "em").
 */
public class Location extends Dictionary {

    private String Initials;
    private String Preposition;

    public Location() {
    }

    /**
     * Entry with no parent, e.g. the pseudo-locations a search field offers (home, current place).
     */
    public Location(int value, String text) {
        // Parent 0, the value meaning no parent.
        super(value, text, 0);
    }

    /**
     * For example "em São Paulo"; without a preposition only the name is returned.
     */
    public String getTextWithPreposition() {
        // TextUtils.isEmpty treats null and "" alike, so either gives the bare name.
        return TextUtils.isEmpty(this.Preposition) ? this.getText() : this.Preposition + " " + this.getText();
    }

    /**
     * For example "em SP"; without a preposition only the initials are returned.
     */
    public String getInitialsWithPreposition() {
        // Returns null when both Initials and Preposition are missing.
        return TextUtils.isEmpty(this.Preposition) ? this.Initials : this.Preposition + " " + this.Initials;
    }
}
