package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' response info: the id of the answer that served an ad. */
public class ResponseInfo {

    private final String responseId;

    public ResponseInfo(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseId() {
        return responseId;
    }

    @Override
    public String toString() {
        return "{ResponseId: " + responseId + "}";
    }
}
