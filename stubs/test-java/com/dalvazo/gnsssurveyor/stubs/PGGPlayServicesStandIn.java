package com.dalvazo.gnsssurveyor.stubs;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A plain stand-in for Google Play services on the device, which Robolectric's host does not have:
 * it answers the location settings check (LocationServices.SettingsApi, implemented in the served
 * library by zzbk) as a phone with location switched on does. Registered for every run and test in
 * src/test/resources/robolectric.properties.
 */
@Implements(className = "com.google.android.gms.internal.location.zzbk")
public class PGGPlayServicesStandIn {

    @Implementation
    protected PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        // Always success, whatever the request; the real check reflects the device's settings.
        return PendingResults.immediatePendingResult(new LocationSettingsResult(Status.RESULT_SUCCESS));
    }
}
