/*
 * Read-only multimedia item: a type id plus three URL strings. There are no setters, so values
 * come only from deserialization.
 */
package com.zaltafen.models.vacancy;

public class VacancyCompanyMultimedia
{
    private byte idMultimediaType;
    private String multimediaUrl;
    private String thumbnailUrl;
    private String url;

    public byte getIdMultimediaType()
    {
        return idMultimediaType;
    }

    public String getMultimediaUrl()
    {
        return multimediaUrl;
    }

    public String getThumbnailUrl()
    {
        return thumbnailUrl;
    }

    public String getUrl()
    {
        return url;
    }
}
