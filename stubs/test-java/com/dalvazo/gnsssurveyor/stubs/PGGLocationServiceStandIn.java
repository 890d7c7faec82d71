package com.dalvazo.gnsssurveyor.stubs;

import android.app.AppOpsManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.HashSet;
import java.util.Set;

/**
 * A stand-in for the part of Android's location service that Robolectric leaves out: test (mock)
 * location providers. As on a phone, only the app chosen as mock location app in the developer
 * options (its mock-location app-op allowed) may add a test provider; a location set on a test
 * provider becomes that provider's location, marked as mock, delivered to its listeners and
 * returned by getLastKnownLocation. Everything else is Robolectric's ShadowLocationManager.
 * Use: @Config(shadows = PGGLocationServiceStandIn.class) on a test.
 */
@Implements(LocationManager.class)
public class PGGLocationServiceStandIn extends ShadowLocationManager {

    private final Set<String> testProviders = new HashSet<>();

    @Implementation
    protected void addTestProvider(String provider, boolean requiresNetwork, boolean requiresSatellite,
                                   boolean requiresCell, boolean hasMonetaryCost, boolean supportsAltitude,
                                   boolean supportsSpeed, boolean supportsBearing, int powerRequirement, int accuracy) {
        Context context = RuntimeEnvironment.getApplication();
        AppOpsManager opsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (opsManager.checkOpNoThrow(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), context.getPackageName())
                != AppOpsManager.MODE_ALLOWED) {
            throw new SecurityException(context.getPackageName() + " is not the mock location app");
        }
        testProviders.add(provider);
    }

    @Implementation
    protected void setTestProviderEnabled(String provider, boolean enabled) {
        pGGCheckTestProvider(provider);
        setProviderEnabled(provider, enabled);
    }

    @Implementation
    protected void setTestProviderLocation(String provider, Location location) {
        pGGCheckTestProvider(provider);
        // Unlike Android, an incomplete location (no time or accuracy) is not rejected here.
        Location mockLocation = new Location(location);
        mockLocation.setProvider(provider);
        mockLocation.setMock(true);
        simulateLocation(mockLocation);
    }

    @Implementation
    protected void removeTestProvider(String provider) {
        pGGCheckTestProvider(provider);
        testProviders.remove(provider);
    }

    private void pGGCheckTestProvider(String provider) {
        if (!testProviders.contains(provider)) {
            throw new IllegalArgumentException("provider \"" + provider + "\" is not a test provider");
        }
    }
}
