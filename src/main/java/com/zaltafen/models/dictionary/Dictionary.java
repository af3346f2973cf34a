/*
 * Lookup entry with id, parent, sort order and text. The numeric getters return 0 in place of null
 * so callers can unbox them safely, while value may still be null.
 */
package com.zaltafen.models.dictionary;

public class Dictionary {
    private Integer id;
    private Integer idParent;
    private Integer sort;
    private String value;

    public Integer getId() {
        return id != null ? id : 0;
    }

    public Integer getIdParent() {
        return idParent != null ? idParent : 0;
    }

    public Integer getSort() {
        return sort != null ? sort : 0;
    }

    public String getValue() {
        return value;
    }
}
