package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad request: the local stand-in serves a test ad for any request. */
public class AdRequest {

    private String contentUrl;

    public String getContentUrl() {
        return contentUrl;
    }

    public static class Builder {
        private String contentUrl;

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public AdRequest build() {
            AdRequest request = new AdRequest();
            request.contentUrl = contentUrl;
            return request;
        }
    }
}
