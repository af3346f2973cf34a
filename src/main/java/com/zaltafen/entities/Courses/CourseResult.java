/*
 * Serializable result holding a phone, a message, a redirect and an error; message and redirect
 * start as empty strings, and the copy constructor copies all four, sharing the same error object.
 */
package com.zaltafen.entities.Courses;

import java.io.Serializable;

public class CourseResult implements Serializable {

    private com.zaltafen.entities.Error error;
    private String Phone;
    private String Message = "";
    private String Redirect = "";

    public CourseResult() { }

    public CourseResult(CourseResult request) {

        this.Phone = request.Phone;
        this.Message = request.Message;
        this.Redirect = request.Redirect;
        this.error = request.error;
    }

    public String getPhone() {
        return this.Phone;
    }

    public String getMessage() {
        return this.Message;
    }

    public String getRedirect() {
        return this.Redirect;
    }

    public com.zaltafen.entities.Error getError() {
        return this.error;
    }
}
