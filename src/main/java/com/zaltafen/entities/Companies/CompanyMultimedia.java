package com.zaltafen.entities.Companies;

import java.io.Serializable;

/**
 * Photo or video of a company. IdMultimediaType 2 is a photo at UrlBig and 17 a YouTube video
 * whose id is in Url.
 */
public class CompanyMultimedia implements Serializable {

    /**
     * Overwritten by CompanyMultimediaList with the item's position in the loaded list, whatever
     * the service sent.
     */
    private int Index;
    /**
     * A byte holds the type ids 2 and 17.
     */
    private byte IdMultimediaType;
    private String Title;
    private String InsertDate;
    private String Url;
    private String UrlBig;

    public int getIndex() {
        return this.Index;
    }

    public void setIndex(int index) {
        this.Index = index;
    }

    public byte getIdMultimediaType() {
        return this.IdMultimediaType;
    }

    public String getTitle() {
        return this.Title;
    }

    public String getInsertDate() {
        return this.InsertDate;
    }

    public String getUrl() {
        return this.Url;
    }

    public String getUrlBig() {
        return this.UrlBig;
    }
}
