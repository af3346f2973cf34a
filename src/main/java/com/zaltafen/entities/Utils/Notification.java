/*
 * Serializable holder for a single notification: numeric ids, a counter, and text fields such as
 * title, message, URL and image. Only eight members have setters (counter, extra, notification id,
 * origin-visit id, type id, vacancy id, message, title); the rest are read-only here and keep
 * their defaults unless Java deserialization fills them. Text fields start as empty strings and
 * numeric fields start at zero.
 */
package com.zaltafen.entities.Utils;

import java.io.Serializable;

public class Notification implements Serializable {
    /**
     * Identifier fields mix long, int and short widths, so values copied in from elsewhere must
     * fit the declared type.
     */
    private long IdCandidate;
    private long IdUser;
    private long IdVacancy;
    private long IdCompany;
    private long IdNotification;
    private int IdSeller;
    private short IdOriginVisit;
    private int IdTest;
    private long IdAlert;
    private int IdAlertType;
    private int IdType;
    /**
     * Empty-string defaults mean the string getters return non-null until a setter stores null,
     * which overwrites the default.
     */
    private String Title = "";
    private String Message = "";
    private String Extra = "";
    /**
     * Defaults to 0 and changes only through setCounter.
     */
    private int Counter;
    private String Status = "";
    private String Url = "";
    private String Test = "";
    private String Image = "";
    private String Logo = "";

    /**
     * Leaves every id and the counter at 0 and every string at "".
     */
    public Notification() {
    }

    public int getCounter() {
        return this.Counter;
    }

    public String getExtra() {
        return this.Extra;
    }

    public long getIdAlert() {
        return this.IdAlert;
    }

    public int getIdAlertType() {
        return this.IdAlertType;
    }

    public long getIdCandidate() {
        return this.IdCandidate;
    }

    public long getIdCompany() {
        return this.IdCompany;
    }

    public long getIdNotification() {
        return this.IdNotification;
    }

    public short getIdOriginVisit() {
        return this.IdOriginVisit;
    }

    public int getIdSeller() {
        return this.IdSeller;
    }

    public int getIdTest() {
        return this.IdTest;
    }

    public int getIdType() {
        return this.IdType;
    }

    public long getIdUser() {
        return this.IdUser;
    }

    public long getIdVacancy() {
        return this.IdVacancy;
    }

    public String getImage() {
        return this.Image;
    }

    public String getLogo() {
        return this.Logo;
    }

    public String getMessage() {
        return this.Message;
    }

    public String getStatus() {
        return this.Status;
    }

    public String getTest() {
        return this.Test;
    }

    public String getTitle() {
        return this.Title;
    }

    public String getUrl() {
        return this.Url;
    }

    public void setCounter(int Counter) {
        this.Counter = Counter;
    }

    public void setExtra(String Extra) {
        this.Extra = Extra;
    }

    public void setIdNotification(long IdNotification) {
        this.IdNotification = IdNotification;
    }

    /**
     * Takes a short, so a caller holding an int must cast it; values outside -32768..32767 wrap on
     * the cast.
     */
    public void setIdOriginVisit(short IdOriginVisit) {
        this.IdOriginVisit = IdOriginVisit;
    }

    public void setIdType(int IdType) {
        this.IdType = IdType;
    }

    public void setIdVacancy(long IdVacancy) {
        this.IdVacancy = IdVacancy;
    }

    /**
     * Accepts null, which replaces the "" default; getMessage then returns null.
     */
    public void setMessage(String Message) {
        this.Message = Message;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }
}
