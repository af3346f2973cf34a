/*
 * Serializable pair of a field id and whether that field is required, both set in the constructor.
 */
package com.zaltafen.entities.Courses;

import java.io.Serializable;

public class CourseField implements Serializable {

    public int IdField;
    public boolean Required;

    public CourseField(int IdField, boolean Required) {

        this.IdField = IdField;
        this.Required = Required;
    }
}
