/*
 * Serializable notification record with ids for the notification, its type, user, candidate,
 * company, vacancy and alert, plus a title, message, status and counter, all read through getters.
 * The full constructor sets these twelve values. Extra, IdSeller and IdTest have no constructor
 * parameter or setter here, so either constructor leaves them at null or 0.
 */
package com.zaltafen.entities;

import java.io.Serializable;

public class Notification implements Serializable {

    private String Extra;
    private int IdSeller;
    private int IdTest;

    private long IdNotification;
    private int IdType;
    private long IdUser;
    private long IdCandidate;
    private long IdCompany;
    private long IdVacancy;
    private long IdAlert;
    private int IdAlertType;
    private String Title;
    private String Message;
    private String Status;
    private int Counter;

    /**
     * Leaves every field at its default, null or 0.
     */
    public Notification() {
    }

    /**
     * Arguments bind by position to the fields in the order listed; idType and idAlertType are
     * both int, so swapping them still compiles.
     */
    public Notification(long idNotification, int idType, long idUser, long idCandidate, long idCompany, long idVacancy, long idAlert, int idAlertType, String title, String message, String status, int counter) {
        this.IdNotification = idNotification;
        this.IdType = idType;
        this.IdUser = idUser;
        this.IdCandidate = idCandidate;
        this.IdCompany = idCompany;
        this.IdVacancy = idVacancy;
        this.IdAlert = idAlert;
        this.IdAlertType = idAlertType;
        this.Title = title;
        this.Message = message;
        this.Status = status;
        this.Counter = counter;
    }

    public long getIdNotification() {
        return this.IdNotification;
    }

    public int getIdType() {
        return this.IdType;
    }

    public long getIdUser() {
        return this.IdUser;
    }

    public long getIdCandidate() {
        return this.IdCandidate;
    }

    public long getIdCompany() {
        return this.IdCompany;
    }

    public long getIdVacancy() {
        return this.IdVacancy;
    }

    public long getIdAlert() {
        return this.IdAlert;
    }

    public int getIdAlertType() {
        return this.IdAlertType;
    }

    public int getIdTest() {
        return this.IdTest;
    }

    public int getIdSeller() {
        return this.IdSeller;
    }

    public String getTitle() {
        return this.Title;
    }

    public String getMessage() {
        return this.Message;
    }

    public String getExtra() {
        return this.Extra;
    }

    public String getStatus() {
        return this.Status;
    }

    public int getCounter() {
        return this.Counter;
    }
}
