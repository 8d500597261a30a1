package com.cytavel.evvivio.module.base.webview.bridge.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Finds the device's position for the web pages (and the army knife test screen). It answers with
 * the freshest last known fix of the enabled providers, as "longitude,latitude" plus the Location
 * itself; without permission or any fix the callback is not called.
 */
public class LocationHelper {

    public interface LocationCallback {
        void onLocation(String location, Location amAPLocation);
    }

    public void requestLocation(Activity activity, LocationCallback callback) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // No location permission granted: there is nothing to report.
            return;
        }
        if (best != null && callback != null) {
            callback.onLocation(best.getLongitude() + "," + best.getLatitude(), best);
        }
    }
}
