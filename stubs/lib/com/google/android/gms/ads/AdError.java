package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' error. */
public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Always null here; the library can return a cause.
     */
    public AdError getCause() {
        return null;
    }

    public String getDomain() {
        return "com.google.android.gms.ads";
    }
}
