/*
 * Serializable course shown in paged views through IPager, which uses the title-cased name as its
 * title. Getters title-case the name and center through Texts, turn prices into display text and
 * choose one of four logo colours from the center name. The copy constructor carries over every
 * listing field but leaves the error unset.
 */
package com.zaltafen.entities.Courses;

import com.zaltafen.app.R;
import com.zaltafen.interfaces.IPager;
import com.zaltafen.utilities.Texts;

import java.io.Serializable;

public class Course implements Serializable, IPager {

    private com.zaltafen.entities.Error error;

    private int IdCourse;
    private int Index;
    private int IdCenter;
    private String Name;
    private String Center;
    private double Price;
    private double PriceOld;
    private String Logo;
    private String Button;
    private String Degree;

    public Course() {}

    public Course(int IdCourse) {
        this.IdCourse = IdCourse;
    }

    /**
     * Copies the listing fields field by field; error is not copied, so the new course's getError
     * returns null.
     */
    public Course(Course course) {

        this.Index = course.getIndex();
        this.IdCourse = course.IdCourse;
        this.IdCenter = course.IdCenter;
        this.Name = course.Name;
        this.Center = course.Center;
        this.Price = course.Price;
        this.PriceOld = course.PriceOld;
        this.Logo = course.Logo;
        this.Button = course.getButton();
        this.Degree = course.getDegree();
    }

    // --------------------------------------------------------------------------------
    //  PUBLIC PROPERTIES
    // --------------------------------------------------------------------------------


    public int getIndex() {
        return this.Index;
    }

    public void setIndex(int Index) {
        this.Index = Index;
    }

    public int getIdCourse() {
        return this.IdCourse;
    }

    public int getIdCenter() {
        return this.IdCenter;
    }

    public String getName() {
        return Texts.titleCase(this.Name);
    }

    public String getCenter() {
        return Texts.titleCase(this.Center);
    }

    public double getPrice() {
        return this.Price;
    }

    public String getPriceText() {

        String output = "";

        // Positive prices read "R$ " plus Texts.decimalFormat, zero reads "Gratuito" and any
        // negative price reads "Sob consulta".
        if (this.Price > 0) {

            output = "R$ " + Texts.decimalFormat(this.Price);

        } else if (this.Price == 0) {

            output = "Gratuito";

        } else {

            output = "Sob consulta";
        }

        return output;
    }

    public double getPriceOld() {
        return this.PriceOld;
    }

    public String getPriceOldText() {

        String output = "";

        // Old price text stays empty unless PriceOld is positive, so zero or negative shows
        // nothing.
        if (this.PriceOld > 0) {

            output = "R$ " + Texts.decimalFormat(this.PriceOld);
        }

        return output;
    }

    public String getLogo() {
        return this.Logo;
    }

    public String getButton() {
        return this.Button;
    }

    public String getDegree() {
        return this.Degree;
    }

    public com.zaltafen.entities.Error getError() {
        return this.error;
    }

    public int getCourseColor() {

        // The first letter's character code modulo 4 picks the colour, e.g. 'A' (65) gives 1 and
        // company_logo_1; Center must be non-null and non-empty.
        int color = (int)this.Center.charAt(0) % 4;

        return  color == 0 ?
                R.color.company_logo_0 :
                color == 1 ?
                        R.color.company_logo_1 :
                        color == 2 ?
                                R.color.company_logo_2 :
                                R.color.company_logo_3;
    }

    /**
     * Meets the IPager contract by returning the title-cased name.
     */
    @Override
    public String getTitle() {
        return this.getName();
    }
}
