/*
 * Plain data holder for a course lead: the chosen course and center, the person's name, contact
 * details, address and location ids, and coded answers such as study level, employment, sex,
 * contact hour and interest. It has no logic of its own; values go in through setters and come out
 * through getters, and WSCourses.Lead sends it as the payload of its Params. Ids that were never
 * set read 0, while unset strings and the birth date read null.
 */
package com.zaltafen.wswrappers.entities.Courses;

import java.util.Date;

public class Lead {

    private int IdCourse;
    private int IdCenter;
    private String Email;
    private String Name;
    private String Surname;
    private int IdLocation1;
    private int IdLocation2;
    private int IdLocation3;
    /**
     * CEP, phone and CPF values are kept as strings, so leading zeros and any formatting stay
     * exactly as given.
     */
    private String CEP;
    private String Address;
    private String Phone1;
    private String Phone2;
    private String CPF;
    private int IdStudie1Max;
    private int IdEmployed;
    /**
     * IdSex is a byte and IdCobranded and IdOriginVisit are shorts, so their codes must fit in
     * -128..127 and -32768..32767, and callers holding an int need an explicit cast.
     */
    private byte IdSex;
    private String Company;
    private String Comments;
    private String Jobs;
    private int IdContactHour;
    private int IdLead;
    private int IdStudieStatus;
    private int IdInterested;
    private int IdUser;
    /**
     * Stored and returned as the same mutable Date instance, so changing that Date after
     * setBirthDate or getBirthDate also changes this lead.
     */
    private Date BirthDate;
    private short IdCobranded;
    private short IdOriginVisit;

    public short getIdCobranded() {
        return IdCobranded;
    }

    public void setIdCobranded(short idCobranded) {
        IdCobranded = idCobranded;
    }

    public short getIdOriginVisit() {
        return IdOriginVisit;
    }

    public void setIdOriginVisit(short idOriginVisit) {
        IdOriginVisit = idOriginVisit;
    }

    public int getIdLead() {
        return IdLead;
    }

    public int getIdCourse() {
        return IdCourse;
    }

    public int getIdCenter() {
        return IdCenter;
    }

    public String getEmail() {
        return Email;
    }

    public String getName() {
        return Name;
    }

    public String getSurname() {
        return Surname;
    }

    public int getIdLocation1() {
        return IdLocation1;
    }

    public int getIdLocation2() {
        return IdLocation2;
    }

    public int getIdLocation3() {
        return IdLocation3;
    }

    public String getCEP() {
        return CEP;
    }

    public String getAddress() {
        return Address;
    }

    public String getPhone1() {
        return Phone1;
    }

    public String getPhone2() {
        return Phone2;
    }

    public String getCPF() {
        return CPF;
    }

    public int getIdStudie1Max() {
        return IdStudie1Max;
    }

    public int getIdEmployed() {
        return IdEmployed;
    }

    public byte getIdSex() {
        return IdSex;
    }

    public String getCompany() {
        return Company;
    }

    public String getComments() {
        return Comments;
    }

    public String getJobs() {
        return Jobs;
    }

    public int getIdContactHour() {
        return IdContactHour;
    }

    public int getIdStudieStatus() {
        return IdStudieStatus;
    }

    public int getIdInterested() {
        return IdInterested;
    }

    public int getIdUser() {
        return IdUser;
    }

    public Date getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(Date birthDate) {
        BirthDate = birthDate;
    }

    public void setIdLead(int idLead) {
        IdLead = idLead;
    }

    public void setIdCourse(int idCourse) {
        IdCourse = idCourse;
    }

    public void setIdCenter(int idCenter) {
        IdCenter = idCenter;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setSurname(String surname) {
        Surname = surname;
    }

    public void setIdLocation1(int idLocation1) {
        IdLocation1 = idLocation1;
    }

    public void setIdLocation2(int idLocation2) {
        IdLocation2 = idLocation2;
    }

    public void setIdLocation3(int idLocation3) {
        IdLocation3 = idLocation3;
    }

    /**
     * The parameter has the same name as the field, so this. is required; a bare CEP = CEP would
     * assign the parameter to itself and leave the field null.
     */
    public void setCEP(String CEP) {
        this.CEP = CEP;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setPhone1(String phone1) {
        Phone1 = phone1;
    }

    public void setPhone2(String phone2) {
        Phone2 = phone2;
    }

    /**
     * Same shadowing as in setCEP: without this. the field would stay null.
     */
    public void setCPF(String CPF) {
        this.CPF = CPF;
    }

    public void setIdStudie1Max(int idStudie1Max) {
        IdStudie1Max = idStudie1Max;
    }

    public void setIdEmployed(int idemployed) {
        IdEmployed = idemployed;
    }
    
    public void setIdSex(byte idsex) {
        IdSex = idsex;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public void setJobs(String jobs) {
        Jobs = jobs;
    }

    public void setIdContactHour(int idcontacthour) {
        IdContactHour = idcontacthour;
    }

    public void setIdStudieStatus(int idstudiestatus) {
        IdStudieStatus = idstudiestatus;
    }

    public void setIdInterested(int idinterested) {
        IdInterested = idinterested;
    }

    public void setIdUser(int idUser) {
        IdUser = idUser;
    }

}
