/*
 * Course with extra detail: category, location, method, duration, dates, student count,
 * integration type, summary, description and promotion data, all exposed through getters only. It
 * is built either empty or from a listed Course through the parent copy constructor.
 */
package com.zaltafen.entities.Courses;

public class CourseFull extends Course {

    private String Category2;
    private String Location3;
    private String Method;
    private String Duration;
    private String Dates;
    private int Students;
    private int IdIntegrationType;
    private String Summary;
    private String Description;
    private String Promotion;
    private int IdPromotion;
    private int IdPromotionType;

    public CourseFull() {
        super();
    }

    /**
     * Copies only the listing fields; every detail field is left at its default, null or 0.
     */
    public CourseFull(Course course) {
        super(course);
    }

    public String getCategory2() {
        return this.Category2;
    }

    public String getLocation3() {
        return this.Location3;
    }

    public String getMethod() {
        return this.Method;
    }

    public String getDuration() {
        return this.Duration;
    }

    public String getDates() {
        return this.Dates;
    }

    public int getStudents() {
        return this.Students;
    }

    public int getIdIntegrationType() {
        return this.IdIntegrationType;
    }

    public String getSummary() {
        return this.Summary;
    }

    public String getDescription() {
        return this.Description;
    }

    public String getPromotion() {
        return this.Promotion;
    }

    public int getIdPromotion() {
        return this.IdPromotion;
    }

    public int getIdPromotionType() {
        return this.IdPromotionType;
    }

    /**
     * Turns HTML lists into paragraphs: <li> and </li> become <p> and </p>, and <ol>, </ol>, <ul>
     * and </ul> are removed; text must be non-null.
     */
    private String replacer(String text) {
        return text.replace("</li>", "</p>").replace("<li>", "<p>").replace("<ol>", "").replace("</ol>", "").replace("<ul>", "").replace("</ul>", "");
    }
}
