// Stand-in for Firebase App Indexing's Action (firebase-appindexing, not served here).
package com.google.firebase.appindexing;

import java.util.Objects;

/**
 * A user action on a named, addressed piece of content. Two actions of the same type, name and
 * URL are equal, so an action ended with an equivalent object closes the one that was started.
 */
public class Action {

    private final String type;
    private final String name;
    private final String url;

    public Action(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Action))
            return false;
        Action other = (Action) object;
        return Objects.equals(type, other.type) && Objects.equals(name, other.name) && Objects.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, name, url);
    }

    @Override
    public String toString() {
        return type + " " + name + " " + url;
    }
}
