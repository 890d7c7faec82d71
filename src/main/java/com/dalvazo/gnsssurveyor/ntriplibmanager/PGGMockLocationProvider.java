/*
 * Feeds receiver positions into the platform location system through a test provider registered
 * under the name "gps". The constructor registers that provider and publishes the instance in the
 * static mockLocationProviderNtrip, so other code can reach the one in use. pushLocation builds a
 * Location from its arguments plus extras read from shared PGGConstant fields, then enables the
 * provider and delivers the fix. shutdown removes the provider again.
 */
package com.dalvazo.gnsssurveyor.ntriplibmanager;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;

public class PGGMockLocationProvider {

    /**
     * Holds the most recently constructed instance, or null when registration was refused.
     */
    public static PGGMockLocationProvider mockLocationProviderNtrip;
    String providerName;
    Context ctx;
    LocationManager lm;

    public PGGMockLocationProvider(String name, Context context) {
        providerName = name;
        ctx = context;
        mockLocationProviderNtrip = this;

        lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Throws SecurityException unless this app is allowed to provide mock locations; every
            // capability flag passed is false.
            lm.addTestProvider("gps", false, false, false, false, false, false, false, 1, 1);
        } catch (SecurityException e) {
            e.printStackTrace();
            // not the mock location app: no provider is kept, so the next fix tries again
            mockLocationProviderNtrip = null;
        }
    }

    /**
     * Every numeric text, whether passed in or read from PGGConstant, must parse. Otherwise
     * NumberFormatException ends the call before the location manager is touched, so no fix is
     * delivered.
     */
    public void pushLocation(double lat, double lon, String altitude, String accuracy) {
        Location mockLocation = new Location("gps");
        mockLocation.setLatitude(lat);
        mockLocation.setLongitude(lon);
        mockLocation.setAltitude(Double.parseDouble(altitude));
        mockLocation.setAccuracy(Float.parseFloat(accuracy));
        mockLocation.setTime(System.currentTimeMillis());
        // setElapsedRealtimeNanos only exists on API levels above JELLY_BEAN, so older devices get
        // the wall-clock time alone.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
            mockLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle bundle = new Bundle();
        bundle.putInt("satellites", (int) PGGConstant.total_satellite_used);
        bundle.putInt("total_sat_in_view", (int) PGGConstant.total_satellite_in_view);
        bundle.putFloat("pdop", Float.parseFloat(PGGConstant.pdop));
        bundle.putFloat("hdop", Float.parseFloat(PGGConstant.hdop));
        bundle.putFloat("vdop", Float.parseFloat(PGGConstant.vdop));
        // Any diffAge text containing "--" is stored as 0.0 instead of being parsed.
        if (PGGConstant.diffAge.contains("--"))
            bundle.putFloat("diffAge", Float.parseFloat("0.0"));
        else
            bundle.putFloat("diffAge", Float.parseFloat(PGGConstant.diffAge));

        bundle.putInt("diffStatus", Integer.parseInt(PGGConstant.fixType_digit));
        bundle.putInt("diffID", (int) PGGConstant.diffID);

        bundle.putFloat("3drms", Float.parseFloat(PGGConstant.threeDAccuracy));
        bundle.putFloat("vrms", Float.parseFloat(PGGConstant.vrms));
        bundle.putFloat("hrms", Float.parseFloat(PGGConstant.hrms));
        // Only the text before the first space is parsed, so "12.3 m" gives 12.3.
        bundle.putFloat("mslHeight", Float.parseFloat(PGGConstant.heightMSL.split(" ")[0]));
        bundle.putFloat("ondulation", Float.parseFloat(PGGConstant.geoidSeparation.split(" ")[0]));

        bundle.putString("receiverModel", PGGConstant.connecteddeviceName);
        bundle.putString("mockProvider", "GNSS Surveyor");
        // The empty timestamp is replaced in the shared field itself, so later readers also see
        // "0.00".
        if (TextUtils.isEmpty(PGGConstant.UTC_Time_Stamp)) {
            PGGConstant.UTC_Time_Stamp = "0.00";
        }

        bundle.putFloat("utcTime", Float.parseFloat(PGGConstant.UTC_Time_Stamp));
        mockLocation.setExtras(bundle);
        // The provider is enabled and marked available on every push, just before the fix is
        // delivered.
        lm.setTestProviderEnabled("gps", true);
        lm.setTestProviderStatus("gps", LocationProvider.AVAILABLE, null, System.currentTimeMillis());
        lm.setTestProviderLocation("gps", mockLocation);
    }

    public void shutdown() {
        // Fetches the manager again rather than using lm; the static instance reference is left
        // unchanged after removal.
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        lm.removeTestProvider("gps");
    }
}
