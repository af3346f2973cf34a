/*
 * Gson-mapped ad response: a Space holding a list of Ad items whose @id and @cid attributes are
 * mapped through SerializedName, with getters for format, HTML tag, image URL, click-through URL
 * and tracking URL.
 */
package com.zaltafen.objects;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EplanningAds {

    @SerializedName("Space")
    private SpaceItem Space;

    public AdItem ads(int index) {

        AdItem ad = new AdItem();

        // Returns an empty AdItem when Space or its Ad list is missing; when the list exists, an
        // index outside it throws.
        if (this.Space != null && this.Space.Ad != null) {
            ad = this.Space.Ad.get(index);
        }

        return ad;
    }

    public class SpaceItem {

        @SerializedName("@id")
        String id;

        List<AdItem> Ad;
    }

    public class AdItem {

        @SerializedName("@id")
        int id;
        @SerializedName("@cid")
        int cid;

        String title;
        String Tag;
        String height;
        String format;
        String width;
        String options;

        String ClickThroughURL;
        String ClickTrackURL;
        String AdURL;

        public int getId() {
            return this.id;
        }

        public String getFormat() {
            return this.format;
        }

        public String getHtml() {
            return this.Tag;
        }

        public String getImageUrl() {
            return this.AdURL;
        }

        public String getUrl() {
            return this.ClickThroughURL;
        }

        public String getTrackUrl() {
            return this.ClickTrackURL;
        }
    }
}
