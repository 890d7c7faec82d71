/*
 * Reports whether the active network exists and is connected; when the ConnectivityManager is
 * unavailable it counts as no network, so the result is false rather than an exception.
 */
package com.dalvazo.gnsssurveyor.utilitymanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has an active network connection.
 */
public class PGGInternetConnection {

    public static boolean pGGCheckInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
