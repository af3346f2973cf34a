package com.zaltafen.utilities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.zaltafen.objects.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * The device position, from the fused location provider. Held by Singleton: on creation it
 * takes the last known fix, and request asks for a fresh one, which is kept and passed to the
 * registered listeners. Without location permission nothing is asked and get stays null.
 */
public class Locations {

    private Location location;
    private List<LocationListener> listeners = new ArrayList<>();

    @SuppressLint("MissingPermission")
    public Locations() {
        if (isEnabled()) {
            getClient().getLastLocation().addOnSuccessListener(last -> {
                if (last != null && location == null) {
                    location = last;
                }
            });
        }
    }

    /**
     * True when the app holds fine or coarse location permission.
     */
    public boolean isEnabled() {
        Context context = Singleton.getContext();
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The latest known position, or null when there is none yet.
     */
    public Location get() {
        return location;
    }

    /**
     * Asks for a current position in the background; a fix that arrives replaces the kept one
     * and reaches onLocationChanged of every listener.
     */
    @SuppressLint("MissingPermission")
    public void request() {
        if (isEnabled()) {
            getClient().getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, null).addOnSuccessListener(current -> {
                if (current != null) {
                    location = current;

                    for (LocationListener listener : listeners) {
                        listener.onLocationChanged(current);
                    }
                }
            });
        }
    }

    public void addLocationListener(LocationListener listener) {
        listeners.add(listener);
    }

    public void removeLocationListener(LocationListener listener) {
        listeners.remove(listener);
    }

    private FusedLocationProviderClient getClient() {
        return LocationServices.getFusedLocationProviderClient(Singleton.getContext());
    }

    /**
     * Great-circle (haversine) distance in kilometres between two points given in degrees.
     */
    public static double Distance(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLatitude = Math.toRadians(latitude2 - latitude1);
        double dLongitude = Math.toRadians(longitude2 - longitude1);
        double a = Math.sin(dLatitude / 2) * Math.sin(dLatitude / 2)
                + Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2)) * Math.sin(dLongitude / 2) * Math.sin(dLongitude / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
