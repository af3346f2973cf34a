/*
 * Holds one entry of the candidate's work history: plain fields filled by Gson or through setters,
 * plus three checks. exist() tells a new entry from a stored one by its id, isPresent() reads the
 * Finished code and isForeign() reads the country id. Dates stay raw and go through
 * Texts.dateFormat in the requested format on every read. No setter validates its input.
 */
package com.zaltafen.entities.Candidates;

import com.zaltafen.enumerators.Enums;
import com.zaltafen.utilities.Texts;

import java.io.Serializable;

/**
 * One work experience of the candidate. Dates are kept as the text the service sends and are
 * formatted on read.
 */
public class Experience implements Serializable {

    /**
     * No setter exists, so the id is only the value parsed into the object, or 0 for one created
     * with new Experience().
     */
    private long Id;
    private String Company;
    private String Job;
    private byte IdManagerialLevel;
    /**
     * SalaryHidden is a separate flag: hiding the salary leaves Salary as it is.
     */
    private int Salary;
    private boolean SalaryHidden;
    private int IdCategory1;
    private int IdCategory2;
    /**
     * Both dates are kept as set; the getters convert on each call and never change the stored
     * text.
     */
    private String BeginDate;
    private String EndDate;
    /**
     * Has a setter but no getter; callers read it only through isPresent(), which compares it with
     * the Present code.
     */
    private byte Finished;
    private String Description;
    /**
     * The only field isForeign() reads; IdLocation2 and IdLocation3 do not affect it.
     */
    private int IdLocation1;
    private int IdLocation2;
    private long IdLocation3;
    /**
     * May be null; its class must stay Serializable or serializing the Experience fails.
     */
    private Evaluation Evaluation;

    /**
     * A new experience has id 0 until the server assigns one.
     */
    public boolean exist() {
        return Id > 0;
    }

    /**
     * An ongoing job is stored with Finished set to Present.
     */
    public boolean isPresent() {
        return Finished == Enums.Finished.Present.Id();
    }

    /**
     * Any country other than Brasil counts as foreign.
     */
    public boolean isForeign() {
        return IdLocation1 != Enums.Location1.Brasil.Id();
    }

    public long getId() {
        return Id;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getJob() {
        return Job;
    }

    public void setJob(String job) {
        Job = job;
    }

    public byte getIdManagerialLevel() {
        return IdManagerialLevel;
    }

    public void setIdManagerialLevel(byte idManagerialLevel) {
        IdManagerialLevel = idManagerialLevel;
    }

    public int getSalary() {
        return Salary;
    }

    public void setSalary(int salary) {
        Salary = salary;
    }

    public boolean isSalaryHidden() {
        return SalaryHidden;
    }

    public void setSalaryHidden(boolean salaryHidden) {
        SalaryHidden = salaryHidden;
    }

    public int getIdCategory1() {
        return IdCategory1;
    }

    public void setIdCategory1(int idCategory1) {
        IdCategory1 = idCategory1;
    }

    public int getIdCategory2() {
        return IdCategory2;
    }

    public void setIdCategory2(int idCategory2) {
        IdCategory2 = idCategory2;
    }

    public String getBeginDate(Enums.DateFormat dateFormat) {
        return Texts.dateFormat(BeginDate, dateFormat);
    }

    public void setBeginDate(String beginDate) {
        BeginDate = beginDate;
    }

    public String getEndDate(Enums.DateFormat dateFormat) {
        return Texts.dateFormat(EndDate, dateFormat);
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public void setFinished(byte finished) {
        Finished = finished;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getIdLocation1() {
        return IdLocation1;
    }

    public void setIdLocation1(int idLocation1) {
        IdLocation1 = idLocation1;
    }

    public int getIdLocation2() {
        return IdLocation2;
    }

    public void setIdLocation2(int idLocation2) {
        IdLocation2 = idLocation2;
    }

    public long getIdLocation3() {
        return IdLocation3;
    }

    public void setIdLocation3(long idLocation3) {
        IdLocation3 = idLocation3;
    }

    public Evaluation getEvaluation() {
        return Evaluation;
    }

    public void setEvaluation(Evaluation evaluation) {
        Evaluation = evaluation;
    }
}
