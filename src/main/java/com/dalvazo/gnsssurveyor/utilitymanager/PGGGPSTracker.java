package com.dalvazo.gnsssurveyor.utilitymanager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The phone's own position from LocationManager (GPS and network providers). The screens build a
 * new tracker every second, so one location listener is registered for the whole process and
 * each tracker only reads the newest location it has seen, or else the providers' last known
 * location. Latitude and longitude are 0.0 while there is no fix.
 */
public class PGGGPSTracker {

    // The minimum distance (meters) and time (milliseconds) between updates
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1;
    private static final long MIN_TIME_BW_UPDATES = 1000;

    // newest location from the updates, shared by all trackers
    private static Location lastLocation = null;
    private static boolean isListening = false;

    private static final LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            lastLocation = location;
        }

        public void onProviderDisabled(String provider) {}

        public void onProviderEnabled(String provider) {}

        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    private boolean canGetLocation = false;
    private double latitude = 0.0;
    private double longitude = 0.0;

    public PGGGPSTracker(Context context) {
        // The application context outlives any screen, and the registration below is made once for
        // the whole process.
        pGGGetLocation(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private void pGGGetLocation(Context context) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return;
            }
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // With both providers off the tracker keeps canGetLocation false and 0.0, 0.0, and no
            // listener is registered.
            if (!isGPSEnabled && !isNetworkEnabled) {
                return;
            }
            canGetLocation = true;

            Location location = null;
            try {
                // The lock lets only one tracker register, even when several are built at the same
                // moment on different threads.
                synchronized (PGGGPSTracker.class) {
                    if (!isListening) {
                        // the main looper delivers the updates, whichever thread builds the tracker
                        if (isNetworkEnabled) {
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                    MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener, Looper.getMainLooper());
                        }
                        if (isGPSEnabled) {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                    MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener, Looper.getMainLooper());
                        }
                        // This is set once and never cleared, so the providers requested here stay
                        // the only ones for the life of the process.
                        isListening = true;
                    }
                }
                // The newest update beats any last-known location, whichever provider it came
                // from. The GPS-first order below only matters before the first update arrives.
                location = lastLocation;
                // a GPS fix is preferred over a network one
                if (location == null && isGPSEnabled) {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                if (location == null && isNetworkEnabled) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } catch (SecurityException e) {
                // no location permission yet: no position
                e.printStackTrace();
            }
            // Without any location the fields stay 0.0 even though canGetLocation is already true.
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // true when the GPS or the network provider is enabled
    public boolean pGGCanGetLocation() {
        return canGetLocation;
    }

    public double pGGGetLatitude() {
        return latitude;
    }

    public double pGGGetLongitude() {
        return longitude;
    }
}
