package com.zaltafen.wswrappers.entities.Utils;

import java.io.Serializable;

/**
 * Notification record sent to the server. It is sent whole as JSON, so the field names are the
 * wire names.
 */
public class Notification_Stack implements Serializable {

    private long IdNotification;
    private short IdType;
    private long IdVacancy;
    private byte IdStatus;

    /**
     * IdType and IdStatus are short and byte on the wire. A caller narrowing a larger number with
     * a cast gets a wrapped value without any error.
     */
    public Notification_Stack(long idNotification, short idType, long idVacancy, byte idStatus) {
        IdNotification = idNotification;
        IdType = idType;
        IdVacancy = idVacancy;
        IdStatus = idStatus;
    }
}
