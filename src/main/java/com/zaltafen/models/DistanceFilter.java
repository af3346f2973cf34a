package com.zaltafen.models;

import java.io.Serializable;

/**
 * Distance criterion of a vacancy search: a radius around a point. The source tells where the
 * point came from: 0 for the candidate's own coordinates, 1 for the device location.
 */
public class DistanceFilter implements Serializable {

    private int radius;

    private double latitude;

    private double longitude;

    /**
     * Any int is stored, with no check, though only 0 and 1 have a meaning.
     */
    private int source;

    public DistanceFilter(int radius, double latitude, double longitude, int source) {
        this.radius = radius;
        this.latitude = latitude;
        this.longitude = longitude;
        this.source = source;
    }
}
