/*
 * Returns the newest last known fix across the enabled location providers. It returns null when
 * neither location permission is granted, the service is absent, a SecurityException is thrown, or
 * no provider has a fix.
 */
package com.privito.sdk.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The last known location, when the app holds a location permission.
 */
public final class DeviceLocation {

    private DeviceLocation() {
    }

    @Nullable
    public static Location getLocation(@NonNull Context context) {
        // Either coarse or fine permission is enough to go on.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            // Only enabled providers are asked, and only for a cached fix; no new fix is
            // requested.
            for (String provider : manager.getProviders(true)) {
                final Location location = manager.getLastKnownLocation(provider);
                // Keeps the fix with the latest timestamp, not the most accurate one.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }
}
