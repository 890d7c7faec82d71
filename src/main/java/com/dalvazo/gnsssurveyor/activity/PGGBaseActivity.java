/*
 * Runs the main screen of a GNSS survey app. A bottom navigation bar swaps four screens in and out
 * of one container, and the screens are fed live data from a Bluetooth serial receiver or from the
 * phone's own GPS. Each NMEA text comes from the PGGBluetoothSPP data listener or from the
 * platform NMEA listeners. It is filtered and handed to PGGBluetoothNMEAParser, and then
 * PGGConstant values are written into the static views of whichever screen the open-screen flags
 * mark. Connecting runs from pGGCheckLocationPermission, through the permission and
 * location-settings results, to pGGDisplayData. Much state is shared through static fields here,
 * on PGGConstant and on the fragment classes, so call order matters.
 */
package com.dalvazo.gnsssurveyor.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.Firebase.FirebaseAnalyticsView;
import com.dalvazo.gnsssurveyor.Firebase.FirebaseReadWrite;
import com.dalvazo.gnsssurveyor.bluetoothSPPConnection.PGGBluetoothNMEAParser;
import com.dalvazo.gnsssurveyor.bluetoothSPPConnection.PGGBluetoothSPP;
import com.dalvazo.gnsssurveyor.bluetoothSPPConnection.PGGBluetoothState;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import com.dalvazo.gnsssurveyor.customadapter.PGGPioneerBTdeviceAdapter;
import com.dalvazo.gnsssurveyor.databasemanager.PGGDataHelpManager;
import com.dalvazo.gnsssurveyor.fragment.PGGAlertFragment;
import com.dalvazo.gnsssurveyor.fragment.PGGDataFragment;
import com.dalvazo.gnsssurveyor.fragment.PGGLocationFragment;
import com.dalvazo.gnsssurveyor.fragment.PGGRecordFragment;
import com.dalvazo.gnsssurveyor.fragment.PGGSatelliteFragment;
import com.dalvazo.gnsssurveyor.fragment.PGGSatelliteFragmentLand;
import com.dalvazo.gnsssurveyor.fragment.PGGSettingFragment;
import com.dalvazo.gnsssurveyor.fragment.PGGTerminalFragment;
import com.dalvazo.gnsssurveyor.model.PGGChartModel;
import com.dalvazo.gnsssurveyor.model.PGGChartModelBeidou;
import com.dalvazo.gnsssurveyor.model.PGGChartModelGalileo;
import com.dalvazo.gnsssurveyor.model.PGGChartModelGlonass;
import com.dalvazo.gnsssurveyor.model.PGGChartModelQzss;
import com.dalvazo.gnsssurveyor.model.PGGChartModelSbas;
import com.dalvazo.gnsssurveyor.model.PGGConnectedDeviceModel;
import com.dalvazo.gnsssurveyor.ntriplibmanager.PGGMockLocationProvider;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGBlueToothConnectionStatus;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGCommonUtility;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGGPSTracker;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGStatusBarColor;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Most fields are public static, so they can be reached without an instance and they outlive any
 * single activity object. The chart and display methods take resources through baseActivity, which
 * points at the instance that last ran pGGDisableShiftMode.
 */
public class PGGBaseActivity extends AppCompatActivity {

    /* Calls pGGDoWork every second until the thread is interrupted */
    class CountDownRunner implements Runnable {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // pGGDoWork only posts its work to the UI thread. This background loop touches
                    // no views itself and only sets the one-second pace.
                    pGGDoWork();
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Catching InterruptedException clears the thread's interrupt flag. Setting
                    // the flag again makes the while test fail, so the loop ends; without it, an
                    // interrupt during the sleep would be swallowed and the timer would keep
                    // running.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    // Any other exception is printed and the loop carries on. The sleep for that
                    // pass is skipped, because it comes after the call that threw.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Set in onCreate. As a static field, it holds the bar of the most recently created activity.
     */
    public static BottomNavigationView bottom_navigation;
    //Bluetooth Adapter
    public static PGGBluetoothSPP bt;
    /**
     * Holds Java's default of 0 unless it is assigned. pGGDisplayLocationSettingsRequest passes it
     * as the resolution request code, so the result lands in onActivityResult's case 0, which
     * calls pGGDisplayData whether or not the user accepted.
     */
    public static int REQUEST_CHECK_SETTINGS;
    /**
     * Written by onRequestPermissionsResult for request code 5. It is true when fine location was
     * refused and shouldShowRequestPermissionRationale now returns false.
     */
    public static boolean isLocDenyNeverAsk = false;
    /**
     * Assigned in pGGDisplayData on the internal-GPS path. There it is asked for GPS updates and
     * given the NMEA listener.
     */
    public static LocationManager locationManager;
    /**
     * Built in pGGRegisterListener with empty callbacks. The positions it receives are not used;
     * the values shown on screen come through the NMEA listeners.
     */
    public static LocationListener locationListener;
    /**
     * Assigned in pGGDisableShiftMode, which onCreate calls before pGGSelectFragment. Code run
     * later in onCreate, and after it, can therefore rely on it.
     */
    public static PGGBaseActivity baseActivity;
    private static final String SELECTED_ITEM = "arg_selected_item";
    /**
     * Request code that onRequestPermissionsResult matches in order to go on to
     * pGGDisplayLocationSettingsRequest once fine location is granted.
     */
    public final static int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Listener form for API levels below 24, added by reflection in pGGDisplayData. From API 24
     * the message listener below is added instead, and it forwards each sentence to this one.
     */
    public static GpsStatus.NmeaListener nmeaListener;
    public static OnNmeaMessageListener nmeaMessageListener;
    /**
     * Raised in onStart and lowered in onPause, so onResume sees 1 only right after onStart.
     * Example: on first launch it goes 0→1 and onResume sees 1. A pause followed by a direct
     * resume goes 1→0, and onResume sees 0. A pause, stop and restart goes 1→0→1. The field is
     * static and shared by all instances, and onResume may reset it to 0.
     */
    public static int count = 0;
    /**
     * The Bluetooth prompt most recently built by pGGBluetoothNotPairedDialog. onResume and
     * checkBluetoothConnectionStatus dismiss it, if it is showing, before deciding whether to
     * build another, so prompts from this field do not pile up.
     */
    Dialog dialogBluetooth;
    /**
     * Created in onCreate. m_Runnable posts itself to this handler, so the handler must exist
     * before that runnable first runs.
     */
    private Handler mHandler;
    /**
     * The latest NMEA text after replacement-character filtering. Both the Bluetooth path and the
     * internal-GPS path write it just before parsing.
     */
    public String bt_response_message = "";
    /**
     * Set when the user presses deny on the enable-Bluetooth prompt. While it is true, onResume
     * skips its Bluetooth check for this instance. Because it is an instance field, a newly
     * created activity starts with false again.
     */
    boolean isBlueToothDeny = false;

    /**
     * Created in onCreate. pGGDisplayData and pGGDoWork build their own PGGGPSTracker objects for
     * each check instead of using this one.
     */
    PGGGPSTracker gpsTracker;
    // the internal-GPS timer (CountDownRunner) while it runs
    Thread gpsTimerThread;
    /**
     * Id of the bottom-bar item last passed to pGGSelectFragment. onSaveInstanceState stores it,
     * and pGGSelectFragmentsOnMenuItems reads it back after recreation.
     */
    private int mSelectedItem;
    /**
     * A new list copied from the fragment's static model list by pGGGenerateSatelliteData and
     * pGGDisplayGPSdataChart. Their column loops iterate this copy, so reassigning or adding to
     * the static list does not affect the loop.
     */
    ArrayList<PGGChartModel> chartModelFinalarrayList;
    PGGDataHelpManager dataHelp;
    PGGSatelliteFragment satelliteFragment;
    PGGBluetoothNMEAParser bluetoothNMEAParser;

    /**
     * Per-system copies made by the tablet chart methods before they build columns, in the same
     * way as chartModelFinalarrayList.
     */
    ArrayList<PGGChartModelGlonass> chartModelGlonassArrayList;
    ArrayList<PGGChartModelGalileo> chartModelGalileoArrayList;
    ArrayList<PGGChartModelBeidou> chartModelBeidouArrayList;
    //SBAS Array List
    ArrayList<PGGChartModelSbas> chartModelSbasArrayList;
    ArrayList<PGGChartModelQzss> chartModelQzssArrayList;
    /**
     * Scratch fields reused by pGGGenerateSatelliteData for each column it builds. The tablet
     * chart methods use locals instead.
     */
    Column column;
    List<SubcolumnValue> values;
    Axis axisX;
    private FirebaseAnalyticsView mFirebaseAnalytics;
    private RelativeLayout activity_main;

    private GpsStatus.Listener gpsStatusListener = null;
    /**
     * Unit names loaded from PGGDataHelpManager on each onResume and copied into PGGConstant,
     * where the display methods compare them with resource strings.
     */
    private String distanceUnit = "";
    private String angleUnit = "";

    /* Timer runnable*/
    public final Runnable m_Runnable = new Runnable() {
        public void run() {
            // Once posted to mHandler, the runnable posts itself again 1000 ms later and does
            // nothing else. It repeats until it is removed from the handler.
            mHandler.postDelayed(m_Runnable, 1000);
        }
    };

    /**
     * Reaches the location-settings check only when fine location is already granted. Otherwise it
     * asks for the permission, first through an explanation dialog when the platform says a
     * rationale should be shown. A grant comes back through onRequestPermissionsResult with
     * MY_PERMISSIONS_REQUEST_LOCATION, which then calls pGGDisplayLocationSettingsRequest.
     */
    public void pGGCheckLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                // The OK button only repeats the permission request. There is no negative button,
                // so if the dialog is closed another way, such as with back, nothing is requested.
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.location_permission))
                        .setMessage(getResources().getString(R.string.approve_the_location))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(PGGBaseActivity.this,
                                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        }).create().show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        } else {
            pGGDisplayLocationSettingsRequest(this);
        }
    }

    /**
     * Asks Play services whether the device settings satisfy a high-accuracy request with a 10000
     * ms interval and a 5000 ms fastest interval. SUCCESS goes straight to pGGDisplayData.
     * RESOLUTION_REQUIRED shows the system dialog, whose result comes back through
     * onActivityResult. Any other status code does nothing at all.
     */
    public void pGGDisplayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();
        final LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Asks Play services to offer the enable dialog whenever the settings need a change.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                // The client is needed only for this one check, so it is disconnected as soon as
                // the result arrives, before the status is acted on.
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    // The settings already satisfy the request, so the connection goes ahead
                    // without any dialog.
                    case LocationSettingsStatusCodes.SUCCESS:
                        pGGDisplayData();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // context must be an Activity for this cast; both callers here pass
                            // the activity itself. Only SendIntentException is caught, and it is
                            // just printed, which leaves the screen waiting with no connection.
                            status.startResolutionForResult((Activity) context, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    // Display data
    private void pGGDisplayData() {
        // Marks the chosen device as connected and takes one of two paths. A Bluetooth device with
        // an address is connected through bt, and the method returns. Internal GPS starts the
        // one-second timer, seeds latitude and longitude from PGGGPSTracker, requests GPS updates
        // and adds an NMEA listener. One try covers all of this: an exception from any step,
        // including a null static view, is printed and ends the method before the NMEA listener is
        // added.
        try {
            // bt_device_connect_disconnect gates the Bluetooth data listener, which drops received
            // messages while the flag is false.
            PGGConstant.bt_device_connect_disconnect = true;
            PGGConstant.device_connect_status = true;
            // Closes the device picker dialog that PGGLocationFragment holds statically.
            PGGLocationFragment.dialog.dismiss();
            if (PGGPioneerBTdeviceAdapter.connecteddeviceName.equalsIgnoreCase("Internal GPS")) {
                String text = baseActivity.getResources().getString(R.string.internal_gps);
                PGGLocationFragment.tv_pioneer.setText("" + getResources().getString(R.string.internal_gps));
                // Stores the name under "ConnectedDeviceName" and also stores a true flag keyed by
                // the device name itself.
                PGGPioneerBTdeviceAdapter.prefsEditor.putString("ConnectedDeviceName",
                        PGGPioneerBTdeviceAdapter.connecteddeviceName);
                PGGPioneerBTdeviceAdapter.prefsEditor.putBoolean(PGGPioneerBTdeviceAdapter.connecteddeviceName, true);
                PGGPioneerBTdeviceAdapter.prefsEditor.apply();
            } else {
                PGGLocationFragment.tv_pioneer.setText(PGGPioneerBTdeviceAdapter.connecteddeviceName);
                PGGPioneerBTdeviceAdapter.prefsEditor.putString("ConnectedDeviceName",
                        PGGPioneerBTdeviceAdapter.connecteddeviceName);
                PGGPioneerBTdeviceAdapter.prefsEditor.putBoolean(PGGPioneerBTdeviceAdapter.connecteddeviceName, true);
                PGGPioneerBTdeviceAdapter.prefsEditor.apply();

                /*Storing connected device name into shared preference*/
                if (!PGGConstant.USER_SELECTED_DEVICE_LIST.contains(PGGPioneerBTdeviceAdapter.connecteddeviceName)) {
                    // The in-memory list keeps each name once. The stored set is merged and the
                    // device is reported to Firebase only when the name is not yet in
                    // USER_SELECTED_DEVICE_LIST.
                    PGGConstant.USER_SELECTED_DEVICE_LIST.add(PGGPioneerBTdeviceAdapter.connecteddeviceName);

                    // Merges the stored name set with the in-memory list. Example: the stored set
                    // is {A, B}, the list is empty, and C is connecting. The list becomes [C]; the
                    // stored copy [A, B] lacks C, so it grows to [A, B, C] and is saved as a set.
                    // If the stored set already holds C, it is written back unchanged. Reading
                    // goes through PGGBlueToothConnectionStatus.sharedPreferences, while writing
                    // uses the adapter's devicePrefsEditor.
                    if (PGGBlueToothConnectionStatus.sharedPreferences.contains("ConnectedDeviceName")) {
                        Set<String> myHashSet =
                                PGGBlueToothConnectionStatus.sharedPreferences.getStringSet("ConnectedDeviceName", null);
                        // The set returned by getStringSet is copied before any change, because
                        // SharedPreferences sets must not be modified in place. The contains check
                        // above keeps the null default from being reached when the key is stored.
                        ArrayList<String> retrieved_list = new ArrayList<String>(myHashSet);

                        if (!retrieved_list.contains(PGGPioneerBTdeviceAdapter.connecteddeviceName)) {
                            retrieved_list.addAll(PGGConstant.USER_SELECTED_DEVICE_LIST);
                        }
                        PGGPioneerBTdeviceAdapter.devicePrefsEditor.putStringSet("ConnectedDeviceName",
                                new HashSet<String>(retrieved_list));
                        PGGPioneerBTdeviceAdapter.devicePrefsEditor.apply();
                        // Reports the device name together with the screen-size string from
                        // getScreenResolution, such as "1080x2340".
                        new FirebaseReadWrite(this).storeDeviceInfo(PGGPioneerBTdeviceAdapter.connecteddeviceName,
                                PGGConstant.MOBILE_SCREEN_WIDTH_HEIGHT);
                    } else {
                        PGGPioneerBTdeviceAdapter.devicePrefsEditor.putStringSet("ConnectedDeviceName",
                                new HashSet<String>(PGGConstant.USER_SELECTED_DEVICE_LIST));
                        PGGPioneerBTdeviceAdapter.devicePrefsEditor.apply();
                        new FirebaseReadWrite(this).storeDeviceInfo(PGGPioneerBTdeviceAdapter.connecteddeviceName,
                                PGGConstant.MOBILE_SCREEN_WIDTH_HEIGHT);
                    }
                }
            }
            // The picker rows are built again, so the connected device's row reads Disconnect
            PGGPioneerBTdeviceAdapter.pioneerBTdeviceAdapter.notifyDataSetChanged();
            // An empty address marks the Internal GPS entry, which the deny handler in
            // pGGBluetoothNotPairedDialog builds with address "". A receiver with an address
            // starts with an emptied GLONASS list. Internal GPS instead clears the hemisphere
            // letters and sets isInternalGPSEnabled, which the NMEA listener and pGGDoWork check
            // before doing anything.
            if (!TextUtils.isEmpty(PGGPioneerBTdeviceAdapter.connecteddeviceAddress)) {
                PGGConstant.glgsv_total_pnr_snr_ArrayList.clear();
                PGGConstant.glgsv_total_pnr_snr_ArrayList = new ArrayList<>();
            } else {
                PGGConstant.latitudeN = "";
                PGGConstant.longitudeW = "";
                PGGCommonUtility.pGGDisplayToastMsg(PGGBaseActivity.this, getResources().getString(R.string.connected_to) + " " + getResources().getString(R.string.internal_gps));
                PGGConstant.isInternalGPSEnabled = true;
            }
            // A named device is connected by handing bt.connect an Intent that carries its
            // address, the same Intent form onActivityResult passes for REQUEST_CONNECT_DEVICE.
            // The return skips the timer and the platform NMEA listener. A named device with an
            // empty address gets no connection attempt at all.
            if (!PGGPioneerBTdeviceAdapter.connecteddeviceName.equalsIgnoreCase("Internal GPS")) {
                if (!TextUtils.isEmpty(PGGPioneerBTdeviceAdapter.connecteddeviceAddress)) {
                    Intent data = new Intent();
                    data.putExtra(PGGBluetoothState.EXTRA_DEVICE_ADDRESS,
                            PGGPioneerBTdeviceAdapter.connecteddeviceAddress);
                    setResult(Activity.RESULT_OK, data);
                    bt.connect(data);
                }
                return;
            } else {
                /*Internal GPS: start the timer and listen for location updates*/
                CountDownRunner runner = new CountDownRunner();
                // One timer runs at a time: a call while it runs (such as the one from pGGDoWork)
                // starts no other. It ends on its first tick after internal GPS is switched off,
                // or when the screen is destroyed.
                if (gpsTimerThread == null || !gpsTimerThread.isAlive()) {
                    gpsTimerThread = new Thread(runner);
                    gpsTimerThread.start();
                }
                // If this tracker cannot give a location, the method returns before requesting
                // updates or adding the NMEA listener. Only the timer runs in that case.
                PGGGPSTracker tracker = new PGGGPSTracker(baseActivity);
                if (!tracker.pGGCanGetLocation()) {
                    return;
                } else {
                    PGGConstant.latitude = String.valueOf(PGGCommonUtility.pGGDecimalUptoSeven(tracker.pGGGetLatitude()));
                    PGGConstant.longitude = String.valueOf(PGGCommonUtility.pGGDecimalUptoSeven(tracker.pGGGetLongitude()));
                    // String.valueOf turns a zero latitude into "0.0". In that case the location
                    // screen is not filled now; pGGDoWork calls this method again on a later tick
                    // once a tracker reports a non-zero latitude.
                    if (!PGGConstant.latitude.equalsIgnoreCase("0.0")) {
                        pGGDisplayNMEADataFromBTResponse("");
                    }
                    locationManager = (LocationManager) baseActivity.getSystemService(Context.LOCATION_SERVICE);
                    // Required before requestLocationUpdates. When neither fine nor coarse
                    // location is granted, the method returns quietly and no NMEA listener is
                    // added.
                    if (ActivityCompat.checkSelfPermission(baseActivity,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(baseActivity,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Requests GPS positions at most every 5000 ms with a 0 m distance threshold.
                    // locationListener ignores these positions; the sentences shown on screen
                    // arrive through the NMEA listener added below.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            5000, 0, locationListener);
                }
            }
        } catch (Exception e) {
            // Returning here keeps the NMEA listener from being added after a failed step.
            e.printStackTrace();
            return;
        }
        try {
            // From API 24 the sentences come through OnNmeaMessageListener (current versions
            // ignore a GpsStatus.NmeaListener). Before, addNmeaListener(GpsStatus.NmeaListener) is
            // looked up by reflection. When it fails, the exception is swallowed and no NMEA
            // sentences arrive.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Reached only on the internal-GPS path after requestLocationUpdates, so
                // locationManager has just been set. Any exception from either call is swallowed,
                // and the screen then gets no NMEA input.
                locationManager.addNmeaListener(nmeaMessageListener);
            } else {
                LocationManager.class.getMethod("addNmeaListener",
                        GpsStatus.NmeaListener.class).invoke(locationManager, nmeaListener);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so that its font handling applies to the views this
        // activity inflates. The wrap must happen here, before onCreate inflates anything.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PGGCommonUtility.pGGChangeOrientation(this);
        setContentView(R.layout.activity_base);
        activity_main = findViewById(R.id.activity_main);
        mFirebaseAnalytics = new FirebaseAnalyticsView(this);
        if (PGGConstant.isTablet)
            activity_main.setBackgroundResource(R.color.colorTheme);
        else
            activity_main.setBackgroundResource(R.color.colorTheme);
        ButterKnife.bind(this);
        bottom_navigation = findViewById(R.id.bottom_navigation);
        getScreenResolution();
        PGGStatusBarColor.pGGAppStatusbarColor(this);
        // Besides styling the bar, pGGDisableShiftMode sets baseActivity, so it must run before
        // any step that uses it.
        pGGDisableShiftMode(bottom_navigation);
        itemActiveStates();
        pGGClickEvents();
        pGGRegisterListener();
        // Shows the saved item after recreation, or the first item on a fresh start. bt is created
        // only afterwards, so the first fragment selection must not need it.
        pGGSelectFragment(pGGSelectFragmentsOnMenuItems(savedInstanceState));
        gpsTracker = new PGGGPSTracker(this);
        dataHelp = new PGGDataHelpManager(this);
        mHandler = new Handler();
        bt = new PGGBluetoothSPP(this);
        satelliteFragment = new PGGSatelliteFragment();
        // Needs dataHelp, which is created just above. This runs before onResume, so the distance
        // unit it reads from PGGConstant is whatever an earlier onResume stored there.
        pGGFetchingExistingData();
    }

    /**
     * Maps a bottom-bar item to a new fragment and swaps it into R.id.container. While
     * PGGConstant.RecordingMode is set, every item shows the discard-recording popup instead and
     * the screen stays. The location and satellite screens are not recreated while their open
     * flags are set. Each case clears the flags of the other screens, and those flags decide which
     * screen the NMEA handlers update. A null item selects nothing.
     */
    private void pGGSelectFragment(MenuItem item) {
        Fragment frag = null;
        if (item != null) {
            mSelectedItem = item.getItemId();
            switch (item.getItemId()) {
                case R.id.menu_location:
                    // In recording mode only the popup appears, but the flag updates after this
                    // branch still run.
                    if (PGGConstant.RecordingMode) {
                        pGGDisplayRecordPopUp();
                    } else {
                        // Leaving the satellite screen resets the satellite lists, so a later
                        // satellite screen starts from new data.
                        pGGReleaseSatelliteMemory();
                        // With an alert notification pending, existing notifications are kept.
                        // Otherwise, opening the location screen clears all of the app's
                        // notifications.
                        if (PGGConstant.isAlertNotification) {
                            if (!PGGConstant.isLocationFragmentOpened) {
                                frag = new PGGLocationFragment();
                                mFirebaseAnalytics.logEvents("Location Screen");
                            }
                        } else {
                            pGGClearPushNotification();
                            if (!PGGConstant.isLocationFragmentOpened) {
                                frag = new PGGLocationFragment();
                                mFirebaseAnalytics.logEvents("Location Screen");
                            }
                        }
                    }
                    if (frag == null && !PGGConstant.isLocationFragmentOpened && !PGGConstant.RecordingMode) {
                        frag = new PGGLocationFragment();
                        mFirebaseAnalytics.logEvents("Location Screen");
                    }
                    // The location case clears the satellite and terminal flags. The location flag
                    // itself is not set here.
                    PGGConstant.isSatelliteFragmentOpened = false;
                    PGGConstant.isTerminalOpened = false;
                    break;
                case R.id.menu_satellites:
                    if (PGGConstant.RecordingMode) {
                        pGGDisplayRecordPopUp();
                    } else {
                        // Tablets get the landscape satellite fragment. The location values are
                        // reset first, so the location screen shows placeholders until new data
                        // arrives.
                        if (!PGGConstant.isSatelliteFragmentOpened) {
                            pggReleaseLocationMemory();
                            if (PGGCommonUtility.pGGCheckIfTablet(this)) {
                                frag = new PGGSatelliteFragmentLand();
                                mFirebaseAnalytics.logEvents("Satellite Screen");
                            } else {
                                frag = new PGGSatelliteFragment();
                                mFirebaseAnalytics.logEvents("Satellite Screen");
                            }
                        }
                    }
                    PGGConstant.isLocationFragmentOpened = false;
                    PGGConstant.isTerminalOpened = false;

                    break;
                case R.id.menu_data:
                    if (PGGConstant.RecordingMode) {
                        pGGDisplayRecordPopUp();
                    } else {
                        pggReleaseLocationMemory();
                        pGGReleaseSatelliteMemory();
                        // Between these two checks, a data fragment is created whatever
                        // isTerminalOpened holds. This case leaves isTerminalOpened as it is.
                        if (!PGGConstant.isTerminalOpened) {
                            frag = new PGGDataFragment();
                            mFirebaseAnalytics.logEvents("Data Screen");
                        }
                        if (PGGConstant.isTerminalOpened) {
                            frag = new PGGDataFragment();
                            mFirebaseAnalytics.logEvents("Data Screen");
                        }
                    }
                    PGGConstant.isSatelliteFragmentOpened = false;
                    PGGConstant.isLocationFragmentOpened = false;
                    break;
                case R.id.menu_settings:
                    if (PGGConstant.RecordingMode) {
                        pGGDisplayRecordPopUp();
                    } else {
                        pggReleaseLocationMemory();
                        pGGReleaseSatelliteMemory();
                        frag = new PGGSettingFragment();
                        mFirebaseAnalytics.logEvents("Setting Screen");
                    }
                    PGGConstant.isSatelliteFragmentOpened = false;
                    PGGConstant.isLocationFragmentOpened = false;
                    PGGConstant.isTerminalOpened = false;
                    break;
            }
        }
        /*Replacing Fragments*/
        if (frag != null) {
            // commitAllowingStateLoss lets the transaction commit even after the state has been
            // saved, where commit would throw. replace removes whatever fragments the container
            // holds.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.container, frag, frag.getTag());
            ft.replace(R.id.container, frag);
            ft.commitAllowingStateLoss();
        }
    }

    /*Keep the selected menu item when the activity is recreated*/
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the item id so that pGGSelectFragmentsOnMenuItems can select the same screen
        // after recreation.
        outState.putInt(SELECTED_ITEM, mSelectedItem);
        super.onSaveInstanceState(outState);
    }

    /**
     * True for 2000 ms after the first back press; a second press inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // While recording, back does nothing except show the discard popup.
        if (PGGConstant.RecordingMode) {
            pGGDisplayRecordPopUp();
        } else {
            // Exit path. Example: a press at 0 s shows the toast and another press at 1.5 s exits.
            // A press at 2.5 s would find the flag reset and show the toast again. Bluetooth is
            // shut down here only when the adapter's static prefsEditor exists.
            if (doubleBackToExitPressedOnce) {
                PGGConstant.connectedDeviceModelArrayList = new ArrayList<>();
                PGGConstant.isAlertNotification = false;
                if (PGGPioneerBTdeviceAdapter.prefsEditor != null) {
                    PGGConstant.device_connect_status = false;
                    pGGClearSharedPref();
                    bt.disconnect();
                    bt.stopService();
                }
                pGGClearPushNotification();
                finish();
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            PGGCommonUtility.pGGDisplayToastMsg(baseActivity,
                    "" + getResources().getString(R.string.press_back_again_to_exit));
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Turns off label shifting by writing the private mShiftingMode field of the bar's menu view
     * through reflection, then unshifts each item. If the field does not exist,
     * NoSuchFieldException skips the rest of the try block, including the item loop, and the bar
     * keeps its default look. The first line also records this activity in baseActivity, which
     * many other methods rely on.
     */
    public void pGGDisableShiftMode(BottomNavigationView navigationView) {
        baseActivity = this;
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigationView.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShifting(false);
                // Re-applies each item's checked state after its shifting has been turned off.
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    public void pGGClickEvents() {
        // Returning true marks the tapped item as selected, even when pGGSelectFragment only shows
        // the recording popup and the screen stays.
        bottom_navigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        pGGSelectFragment(item);
                        return true;
                    }
                });
    }

    /**
     * With saved state, the stored id is looked up in the menu. findItem returns null when no item
     * has that id, for example the default 0, and pGGSelectFragment then adds no fragment. Without
     * saved state, the first item is used.
     */
    public MenuItem pGGSelectFragmentsOnMenuItems(Bundle savedInstanceState) {
        MenuItem selectedItem;
        if (savedInstanceState != null) {
            mSelectedItem = savedInstanceState.getInt(SELECTED_ITEM, 0);
            selectedItem = bottom_navigation.getMenu().findItem(mSelectedItem);
        } else {
            selectedItem = bottom_navigation.getMenu().getItem(0);
        }
        return selectedItem;
    }

    /**
     * Color change for bottom navigation menu icon
     */
    public void itemActiveStates() {
        // A null tint list lets each icon drawable keep its own colours. The label colour is white
        // in every state.
        bottom_navigation.setItemIconTintList(null);
        bottom_navigation.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
    }


    @Override
    protected void onPause() {
        super.onPause();
        count--;
    }

    @Override
    protected void onStart() {
        super.onStart();
        count++;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Shows the alert screen when an alert notification is pending, then moves the pending
            // flag over to isAlertNotificationFinal. If count is 1 in the same pass, a second
            // alert fragment replaces the first, notifications are cleared and count is reset to
            // 0. Otherwise, the final flag waits for a later resume at which count is 1.
            if (PGGConstant.isAlertNotification) {
                PGGConstant.isLocationFragmentOpened = false;
                Fragment fragment = new PGGAlertFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.container, fragment, fragment.getTag());
                transaction.replace(R.id.container, fragment);
                transaction.commit();
            }

            if (PGGConstant.isAlertNotification) {
                PGGConstant.isAlertNotification = false;
                PGGConstant.isAlertNotificationFinal = true;
            }
            if (PGGConstant.isAlertNotificationFinal) {
                if (count == 1) {
                    PGGConstant.isAlertNotificationFinal = false;
                    PGGConstant.isLocationFragmentOpened = false;
                    count = 0;
                    pGGClearPushNotification();
                    Fragment fragment = new PGGAlertFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.container, fragment, fragment.getTag());
                    transaction.replace(R.id.container, fragment);
                    transaction.commit();
                }

            }

            // Re-checks Bluetooth on each resume unless the user denied enabling it. When
            // Bluetooth is off, the enable prompt is shown. When it is on and
            // connectedDeviceModelArrayList holds exactly one entry, the no-paired-device prompt
            // is shown. Otherwise the SPP service is set up and started if it is not yet
            // available.
            if (!isBlueToothDeny) {
                // Check the Bluetooth state and prompt if it is off or no device is paired
                PGGConstant.BLUETOOTH_CONNECTION_STATUS = PGGBlueToothConnectionStatus.pGGBluetoothConnectionStatus(this);
                if (dialogBluetooth != null) {
                    if (dialogBluetooth.isShowing()) {
                        dialogBluetooth.dismiss();
                    }
                }

                if (!PGGConstant.BLUETOOTH_CONNECTION_STATUS) {
                    pGGBluetoothNotPairedDialog("Enable_BT");
                } else if (PGGConstant.BLUETOOTH_CONNECTION_STATUS && PGGConstant.connectedDeviceModelArrayList.size() == 1) {
                    pGGBluetoothNotPairedDialog("Paired_BT");
                } else {
                    if (!bt.isServiceAvailable()) {
                        bt.setupService();
                        bt.startService(false);
                    }
                }
            }

            // Restores the last local-time text into the location screen's static label.
            if (!TextUtils.isEmpty(PGGConstant.Local_Time)) {
                PGGLocationFragment.tv_utc_local.setText(PGGConstant.Local_Time);
            }

            if (dataHelp == null) {
                dataHelp = new PGGDataHelpManager(this);
            }
            // The unit names are copied into PGGConstant because the display and reset methods
            // read them from there, not from this activity.
            distanceUnit = dataHelp.fetchLanguageValue("DistanceUnit");
            angleUnit = dataHelp.fetchLanguageValue("AngleUnit");
            PGGConstant.distanceUnit = distanceUnit;
            PGGConstant.angleUnit = angleUnit;


            // Installs the data, connection and state listeners on bt at every resume, after the
            // service may have been started above.
            pGGBluetoothSPPData();
            // Hides the navigation bar in sticky immersive mode; the flags are applied again on
            // each resume.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }catch (Exception e) {
            // Any exception in the steps above is printed, and the remaining steps of this resume
            // are skipped.
            e.printStackTrace();
        }
    }


    /**
     * Displays the "Enable bluetooth" or "No device paired" dialog
     */
    public void pGGBluetoothNotPairedDialog(String msg) {
        // Builds a prompt that cannot be cancelled, for one of two cases chosen by msg (compared
        // without regard to case). "Enable_BT" offers deny or allow; "Paired_BT" offers cancel or
        // enable. Any other msg shows an empty, untitled dialog. The dialog is kept in
        // dialogBluetooth so a later check can dismiss it.
        dialogBluetooth = new Dialog(this);
        dialogBluetooth.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (msg.equalsIgnoreCase("Enable_BT")) {
            dialogBluetooth.setContentView(R.layout.layout_enable_bluetooth);
            Button btn_deny_bt = dialogBluetooth.findViewById(R.id.btn_deny_bt);
            Button btn_allow_bt = dialogBluetooth.findViewById(R.id.btn_allow_bt);
            btn_deny_bt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialogBluetooth.dismiss();
                    dialogBluetooth.cancel();
                    // Deny records the choice, so onResume stops asking. It also replaces the
                    // device list with a single Internal GPS entry that has an empty address and
                    // is not connected.
                    isBlueToothDeny = true;
                    PGGConstant.connectedDeviceModelArrayList = new ArrayList<>();
                    PGGConnectedDeviceModel connectedDeviceModel = new PGGConnectedDeviceModel();
                    connectedDeviceModel.setDeviceName("Internal GPS");
                    connectedDeviceModel.setDeviceAddress("");
                    connectedDeviceModel.setConnectedStatus(false);
                    PGGConstant.connectedDeviceModelArrayList.add(connectedDeviceModel);
                }
            });
            btn_allow_bt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialogBluetooth.dismiss();
                    dialogBluetooth.cancel();
                    // getDefaultAdapter returns null on hardware without Bluetooth; in that case
                    // the allow button only closes the dialog.
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter != null) {
                        mBluetoothAdapter.enable();
                        PGGCommonUtility.pGGEnableBTDevice(PGGBaseActivity.this);
                    }
                }
            });
        } else if (msg.equalsIgnoreCase("Paired_BT")) {
            dialogBluetooth.setContentView(R.layout.layout_no_bluetooth_paired);
            Button btn_cancel_bt = dialogBluetooth.findViewById(R.id.btn_cancel_bt);
            Button btn_enable_bt = dialogBluetooth.findViewById(R.id.btn_enable_bt);
            btn_cancel_bt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialogBluetooth.dismiss();
                    dialogBluetooth.cancel();

                }
            });
            btn_enable_bt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialogBluetooth.dismiss();
                    dialogBluetooth.cancel();

                    PGGCommonUtility.pGGEnableBTDevice(PGGBaseActivity.this);
                }
            });
        }
        // Neither back nor a touch outside closes the prompt, so one of its buttons must be
        // pressed.
        dialogBluetooth.setCancelable(false);
        dialogBluetooth.setCanceledOnTouchOutside(false);
        dialogBluetooth.show();
    }


    /**
     * Dispatches permission results by request code. Code 0 starts the recording timer whatever
     * the grant result: a count-up timer when strRecordingTime is "0", a countdown otherwise. It
     * then runs into the code 5 handling. Code 5 turns on the map's location layer when granted,
     * or records whether the rationale would still show. MY_PERMISSIONS_REQUEST_LOCATION goes on
     * to the settings check when granted and shows a toast otherwise.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0: {
                if (PGGRecordFragment.recordFragment.strRecordingTime.equalsIgnoreCase("0")) {
                    PGGRecordFragment.recordFragment.pGGStartTimer();
                } else {
                    PGGRecordFragment.recordFragment.createCountDownTimer();
                    PGGRecordFragment.recordFragment.pGGStartCountDownTimer();
                }
                // falls through to the location permission result handling
            }

            case 5: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (PGGLocationFragment.pGGCheckPermission()){
                        if (PGGLocationFragment.mMap != null) {
                            // The location layer is turned on only when the fragment's own
                            // permission check passes and its map exists.
                            PGGLocationFragment.mMap.setMyLocationEnabled(true);
                        }
                    }

                } else {
                    // shouldShowRequestPermissionRationale returns false after a refusal with
                    // don't-ask-again, and also before the first request. isLocDenyNeverAsk
                    // records that false answer.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        isLocDenyNeverAsk = true;
                    } else {
                        isLocDenyNeverAsk = false;
                    }
                }
                return;
            }

            case MY_PERMISSIONS_REQUEST_LOCATION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(PGGBaseActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        pGGDisplayLocationSettingsRequest(PGGBaseActivity.this);
                    }
                } else {
                    Toast.makeText(PGGBaseActivity.this, "" + getResources().getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
                break;

            case 101:
                if (grantResults.length > 0) {
                    int storagePermission = grantResults[0];
                }
                break;

        }
    }


    /**
     * Compares the stored rationale flag for the permission with the platform's current answer,
     * and returns true when the two differ. Example: stored true and now false gives true; both
     * false gives false. getRationaleDisplayStatus only reads the flag and never writes it.
     */
    public static boolean neverAskAgainSelected(final PGGBaseActivity activity, final String permission) {
        final boolean prevShouldShowStatus = getRationaleDisplayStatus(activity, permission);
        final boolean currShouldShowStatus = activity.shouldShowRequestPermissionRationale(permission);
        return prevShouldShowStatus != currShouldShowStatus;
    }

    public static boolean getRationaleDisplayStatus(final Context context, final String permission) {
        // Reads a boolean keyed by the permission string from the private "GENERIC_PREFERENCES"
        // file. An absent key gives false.
        SharedPreferences genPrefs = context.getSharedPreferences("GENERIC_PREFERENCES", Context.MODE_PRIVATE);
        return genPrefs.getBoolean(permission, false);
    }


    /**
     * Handles the results of started activities in two passes. The first pass handles the
     * Bluetooth requests and request code 10. The switch then calls pGGDisplayData for code 0, the
     * location-settings resolution, whether or not GPS was enabled. Codes other than 0 and 10,
     * including the Bluetooth ones, are also passed on to super.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == PGGBluetoothState.REQUEST_CONNECT_DEVICE) {
            if (resultCode == Activity.RESULT_OK) {
                bt.connect(data);
                // The toast appears as soon as the connection is requested, before the connection
                // listener reports success or failure.
                Toast.makeText(PGGBaseActivity.this, "Connected success", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PGGBluetoothState.REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
            // After the user turns Bluetooth on, the SPP service is set up and started.
            bt.setupService();
            bt.startService(false);
        }


        // Code 10 is the mock location settings request; either result records mock location as
        // enabled if the setting is on.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {  // if OK button (YES) is clicked
                // When the result is OK and mock location is on, the preference records it as
                // enabled and a new parser is created. The non-OK branch records the same value
                // but keeps the existing parser, and checks mockPref for null first.
                if (pGGIsMockSettingsON(getApplicationContext())) {
                    PGGLocationFragment.mockEditor = PGGLocationFragment.mockPref.edit();
                    PGGLocationFragment.mockEditor.putString("MockLocationEnabled", "enabled");
                    PGGLocationFragment.mockEditor.apply();
                    bluetoothNMEAParser = new PGGBluetoothNMEAParser(getApplicationContext());
                } else {
                    Toast.makeText(this, "Mock Location not enabled", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (pGGIsMockSettingsON(getApplicationContext())) {
                    if (PGGLocationFragment.mockPref != null) {
                        PGGLocationFragment.mockEditor = PGGLocationFragment.mockPref.edit();
                        PGGLocationFragment.mockEditor.putString("MockLocationEnabled", "enabled");
                        PGGLocationFragment.mockEditor.apply();
                    }
                } else {
                    Toast.makeText(this, "Mock Location not enabled", Toast.LENGTH_SHORT).show();
                }

            }
        }

        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(PGGBaseActivity.this, "" + getResources().getString(R.string.gps_enabled), Toast.LENGTH_SHORT).show();
                    // Both outcomes continue to pGGDisplayData, so a device connection goes ahead
                    // even when the user declined to enable GPS.
                    pGGDisplayData();
                } else {
                    Toast.makeText(PGGBaseActivity.this, "" + getResources().getString(R.string.gps_not_enabled), Toast.LENGTH_SHORT).show();
                    pGGDisplayData();
                }
                break;

            case 10:
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Parsing the response from Bluetooth SPP
     */
    public void pGGBluetoothSPPData() {
        // Data handling runs in this listener on each received message; the parsed message is also
        // kept in bt_response_message for other screens.
        bt.setOnDataReceivedListener(new PGGBluetoothSPP.OnDataReceivedListener() {
            public void onDataReceived(byte[] data, String message) {
                // Messages are dropped while bt_device_connect_disconnect is false. The disconnect
                // and failure callbacks clear it, and pGGDisplayData sets it back to true.
                if (PGGConstant.bt_device_connect_disconnect) {
                    // The raw message is kept in ALL_NMEA_Message before any filtering.
                    PGGConstant.ALL_NMEA_Message = message;
                    // Set false on every processed message, so the NTRIP branches of the
                    // connection listener see true only if something set it after the last
                    // message.
                    PGGConstant.NTRIP_CONNECTED_STATUS = false;
                    String bt_message = message;
                    if (message.contains("\uFFFD") && message.contains("$GPGGA")) {
                        String[] strArr = message.split("\\$GPGGA");
                        bt_message = "$GPGGA" + strArr[1];
                    } else if (message.contains("\uFFFD") && message.contains("$GNGGA")) {
                        String[] strArr = message.split("\\$GNGGA");
                        bt_message = "$GNGGA" + strArr[1];
                    } else {
                        // Other messages containing U+FFFD are blanked unless they contain "BIN".
                        // The resulting empty string is still parsed and passed on for display
                        // below.
                        if (message.contains("\uFFFD") && !message.contains("BIN")) {
                            bt_message = "";
                        }
                    }

                    // Takes the last comma-separated field of a JSHOW,MASK text as the mask angle;
                    // for "A,MASK,10" that field is "10".
                    if (bt_message.contains("JSHOW,MASK")) {
                        String[] strArray = bt_message.split(",");
                        int indexMaskAngleVal = strArray.length - 1;
                        PGGConstant.MaskAngleValue = strArray[indexMaskAngleVal];
                    }
                    bt_response_message = bt_message;
                    // The parser is created on first use here. onActivityResult may also replace
                    // it with a new one.
                    if (bluetoothNMEAParser == null)
                        bluetoothNMEAParser = new PGGBluetoothNMEAParser(getApplicationContext());
                    // Parsing runs before the display calls below, which read PGGConstant fields.
                    bluetoothNMEAParser.pGGParseNMEAMessage(PGGBaseActivity.this, bt_response_message);

                    // Only a screen whose open flag is set gets the update. pGGSelectFragment
                    // clears the flags of screens that are not shown.
                    if (PGGConstant.isLocationFragmentOpened) {
                        pGGDisplayNMEADataFromBTResponse(bt_response_message);

                    }
                    if (PGGConstant.isTerminalOpened) {
                        PGGTerminalFragment.pGGAppendTextAndScroll(bt_response_message);
                    }

                    // Passing the data to corresponding Satellite Fragment data display
                    if (PGGConstant.isSatelliteFragmentOpened) {
                        // On tablets, six per-system charts, the position view and the system text
                        // are refreshed. On phones, one combined chart is built in
                        // pGGGenerateSatelliteData.
                        if (PGGCommonUtility.pGGCheckIfTablet(PGGBaseActivity.this)){
                            pGGDisplayGPSdataChart();
                            pGGDisplayGLONASSdataChart();
                            pGGDisplayBEIDOUdataChart();
                            pGGDisplayGALILEOdataChart();
                            pGGDisplayQZSSdataChart();
                            pGGDisplaySBASdataChart();
                            // postInvalidate schedules a redraw of the position view and may be
                            // called from a thread other than the UI thread.
                            PGGSatelliteFragmentLand.mPositionView.postInvalidate();
                            pGGDisplaySystemData();
                        }else {
                            pGGGenerateSatelliteData();
                            PGGSatelliteFragment.mPositionView.postInvalidate();
                        }
                    }
                }

            }
        });

        // First connection listener: it shows a toast with the name on connect, and on disconnect
        // or failure it resets the location screen and fields. A second connection listener with
        // more steps is set further down in the same call.
        bt.setBluetoothConnectionListener(new PGGBluetoothSPP.BluetoothConnectionListener() {
            public void onDeviceConnected(String name, String address) {
                PGGCommonUtility.pGGDisplayToastMsg(PGGBaseActivity.this, name);
            }

            public void onDeviceDisconnected() {

                PGGCommonUtility.pGGDisplayToastMsg(PGGBaseActivity.this, getResources().getString(R.string.device_disconnected));
                // The time label goes back to its placeholder pattern text.
                PGGLocationFragment.tv_utc_local.setText("yyyy-mm-dd hh:mm:ss aa");
                PGGLocationFragment.tv_pioneer.setText(getResources().getString(R.string.not_connected));
                // Clearing bt_device_connect_disconnect makes the data listener drop any further
                // messages.
                PGGConstant.bt_device_connect_disconnect = false;
                PGGConstant.connecteddeviceName = "";
                pGGClearAllFields();
            }

            public void onDeviceConnectionFailed() {
                PGGCommonUtility.pGGDisplayToastMsg(PGGBaseActivity.this, getResources().getString(R.string.device_disconnected_failed));
                PGGLocationFragment.tv_utc_local.setText("yyyy-mm-dd hh:mm:ss aa");
                PGGLocationFragment.tv_pioneer.setText(getResources().getString(R.string.not_connected));
                PGGConstant.bt_device_connect_disconnect = false;
                PGGConstant.connecteddeviceName = "";
                pGGClearAllFields();
            }
        });

        // Only the connecting state gives feedback, as a toast; all other states are ignored.
        bt.setBluetoothStateListener(new PGGBluetoothSPP.BluetoothStateListener() {
            @Override
            public void onServiceStateChanged(int state) {
                if (state == PGGBluetoothState.STATE_CONNECTING) {
                    PGGCommonUtility.pGGDisplayToastMsg(PGGBaseActivity.this, ""+getResources().getString(R.string.start_connecting));
                }
            }
        });


        bt.setBluetoothConnectionListener(new PGGBluetoothSPP.BluetoothConnectionListener() {
            @Override
            public void onDeviceConnected(String name, String address) {
                PGGCommonUtility.pGGDisplayToastMsg(PGGBaseActivity.this, getResources().getString(R.string.connected_to) + " " + name);
                // Four command strings are sent to the receiver right after it connects, each with
                // true as the second argument.
                bt.send("$JT", true);
                bt.send("$JI", true);
                bt.send("$JSHOW", true);
                bt.send("$JASC,PSAT,RTKSTAT,1", true);
                // Marks the matching device in filterDeviceList as connected, skipping the
                // internal GPS row, and copies the whole filtered list into
                // connectedDeviceModelArrayList. The copy is made only when a row's name equals
                // connecteddeviceName.
                for (int i = 0; i < PGGConstant.filterDeviceList.size(); i++) {
                    if (!PGGConstant.filterDeviceList.get(i).getDeviceName().equalsIgnoreCase(getResources().getString(R.string.internal_gps))) {
                        if (PGGConstant.filterDeviceList.get(i).getDeviceName().equalsIgnoreCase(PGGPioneerBTdeviceAdapter.connecteddeviceName)) {
                            PGGConstant.filterDeviceList.get(i).setConnectedStatus(true);
                            PGGConstant.connectedDeviceModelArrayList.clear();
                            PGGConstant.connectedDeviceModelArrayList.addAll(PGGConstant.filterDeviceList);

                        }
                    }

                }
            }

            @Override
            public void onDeviceDisconnected() {

                // Clears fields and stored device data first. When NTRIP_CONNECTED_STATUS is true,
                // the device is then recorded as connected again: its name is restored and the
                // data listener is re-enabled. Otherwise the macros preferences are wiped and any
                // NTRIP mock location provider is shut down and dropped.
                PGGConstant.connecteddeviceName = "";
                pGGClearAllFields();
                pGGClearSharedPref();

                if (PGGConstant.NTRIP_CONNECTED_STATUS) {
                    PGGPioneerBTdeviceAdapter.prefsEditor.putString("ConnectedDeviceName", PGGPioneerBTdeviceAdapter.connecteddeviceName);
                    PGGPioneerBTdeviceAdapter.prefsEditor.putBoolean(PGGPioneerBTdeviceAdapter.connecteddeviceName, true);
                    PGGPioneerBTdeviceAdapter.prefsEditor.apply();
                    PGGConstant.device_connect_status = true;
                    PGGConstant.connecteddeviceName = PGGPioneerBTdeviceAdapter.connecteddeviceName;
                    PGGLocationFragment.tv_pioneer.setText(PGGPioneerBTdeviceAdapter.connecteddeviceName);
                    PGGPioneerBTdeviceAdapter.pioneerBTdeviceAdapter.notifyDataSetChanged();
                    PGGConstant.bt_device_connect_disconnect = true;
                } else {
                    // The whole "macrosSharedPrefer" file is cleared, not single keys.
                    SharedPreferences settings = getSharedPreferences("macrosSharedPrefer", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.clear();
                    editor.apply();
                    PGGConstant.bt_device_connect_disconnect = false;

                    if (PGGMockLocationProvider.mockLocationProviderNtrip != null) {
                        PGGMockLocationProvider.mockLocationProviderNtrip.shutdown();
                        PGGMockLocationProvider.mockLocationProviderNtrip = null;
                    }
                }


                // These steps run after both branches, so the LEDs go off and the label shows not
                // connected even after the NTRIP branch wrote the device name.
                PGGLocationFragment.iv_led_close.setImageResource(R.drawable.ic_led_off);
                PGGLocationFragment.iv_led_open.setImageResource(R.drawable.ic_led_off);

                PGGLocationFragment.tv_utc_local.setText("yyyy-mm-dd hh:mm:ss aa");
                PGGLocationFragment.tv_pioneer.setText(getResources().getString(R.string.not_connected));


                // Stops a sound the parser's player may be playing. The null check and the try
                // keep a missing or unusable player from breaking the rest of the disconnect
                // handling.
                try {
                    if (PGGBluetoothNMEAParser.mMediaPlayer != null) {
                        if (PGGBluetoothNMEAParser.mMediaPlayer.isPlaying()) {
                            PGGBluetoothNMEAParser.mMediaPlayer.stop();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDeviceConnectionFailed() {
                // With NTRIP_CONNECTED_STATUS true, a failure goes back through pGGDisplayData,
                // which calls bt.connect again for a device that has an address. Otherwise the
                // screen and the stored device data are reset.
                if (PGGConstant.NTRIP_CONNECTED_STATUS) {
                    pGGDisplayData();
                } else {
                    PGGCommonUtility.pGGDisplayToastMsg(PGGBaseActivity.this, "" + getResources().getString(R.string.unable_to_connect));
                    PGGLocationFragment.tv_utc_local.setText("yyyy-mm-dd hh:mm:ss aa");
                    PGGLocationFragment.tv_pioneer.setText(getResources().getString(R.string.not_connected));
                    PGGConstant.bt_device_connect_disconnect = false;
                    PGGConstant.connecteddeviceName = "";
                    pGGClearAllFields();
                    pGGClearSharedPref();
                }
            }
        });
    }

    /**
     * Writes current PGGConstant values into the location screen's static views: DOP values,
     * position type and accuracy, height and speed in the chosen distance unit, and latitude and
     * longitude in DMS or decimal degrees. It also sets the satellite totals, course, time,
     * receiver LEDs and the extra mock-location panel, and moves the map when needed.
     */
    public void pGGDisplayNMEADataFromBTResponse(String strNMEA) {

        // One try covers every step. The first exception, for example a NumberFormatException from
        // a value that does not parse, is printed, and every later label in this pass keeps its
        // old text.
        try {

                PGGLocationFragment.tv_hdop.setText(String.valueOf(" " + PGGConstant.hdop));
                PGGLocationFragment.tv_vdop.setText(String.valueOf(" " + PGGConstant.vdop));
                PGGLocationFragment.tv_pdop.setText(String.valueOf(" " + PGGConstant.pdop));
                PGGLocationFragment.tv_fixedType.setText(String.valueOf(PGGConstant.fixType));

                // An empty differential age shows "000".
                if (!TextUtils.isEmpty(PGGConstant.diffAge)) {
                    PGGLocationFragment.tv_diffage.setText(String.valueOf(PGGConstant.diffAge));
                } else {
                    PGGLocationFragment.tv_diffage.setText("000");
                }

                /**---------distanceUnit unit logic-------*/
                if (PGGConstant.distanceUnit.equalsIgnoreCase(getResources().getString(R.string.imperial))) {

                    // In the imperial branch every "m" is removed, the value is converted to feet
                    // and shown with three decimals. The stripped text is written back to
                    // PGGConstant.heightMSL, so a second call before a new value is stored finds
                    // no "m" and leaves the label unchanged. geoidSeparation below behaves the
                    // same way.
                    if (PGGConstant.heightMSL.contains("m")) {
                        PGGConstant.heightMSL = PGGConstant.heightMSL.replace("m", "");
                        String pGGConvertedDist = PGGCommonUtility.pGGMeterToFeet(PGGConstant.heightMSL);
                        PGGLocationFragment.tv_height_msl.setText(String.valueOf(PGGCommonUtility.pGGThreeDecimalValue(Double.valueOf(pGGConvertedDist)) + " ft"));
                    }
                    if (PGGConstant.geoidSeparation.contains("m")) {
                        PGGConstant.geoidSeparation = PGGConstant.geoidSeparation.replace("m", "");
                        String pGGConvertedDist = PGGCommonUtility.pGGMeterToFeet(PGGConstant.geoidSeparation);
                        PGGLocationFragment.tv_geo_separation.setText(String.valueOf(PGGCommonUtility.pGGThreeDecimalValue(Double.valueOf(pGGConvertedDist)) + " ft"));
                    }
                    // Each imperial accuracy value is converted only when it is non-empty. The map
                    // overlay labels are updated only when they exist.
                    if (!TextUtils.isEmpty(PGGConstant.hrms)) {
                        String pGGConvertedDist = PGGCommonUtility.pGGMeterToFeet(PGGConstant.hrms);
                        PGGLocationFragment.tv_hrms.setText(String.valueOf(PGGCommonUtility.pGGThreeDecimalValue(Double.valueOf(pGGConvertedDist)) + " ft"));
                        if (PGGLocationFragment.tv_hrms_map != null) {
                            PGGLocationFragment.tv_hrms_map.setText(String.valueOf(PGGCommonUtility.pGGThreeDecimalValue(Double.valueOf(pGGConvertedDist)) + " ft"));
                        }
                    }
                    if (!TextUtils.isEmpty(PGGConstant.vrms)) {
                        String pGGConvertedDist = PGGCommonUtility.pGGMeterToFeet(PGGConstant.vrms);
                        PGGLocationFragment.tv_vrms.setText(String.valueOf(PGGCommonUtility.pGGThreeDecimalValue(Double.valueOf(pGGConvertedDist)) + " ft"));

                        if (PGGLocationFragment.tv_vrms_map != null) {
                            PGGLocationFragment.tv_vrms_map.setText(String.valueOf(PGGCommonUtility.pGGThreeDecimalValue(Double.valueOf(pGGConvertedDist)) + " ft"));
                        }
                    }
                    if (!TextUtils.isEmpty(PGGConstant.threeDAccuracy)) {
                        String pGGConvertedDist = PGGCommonUtility.pGGMeterToFeet(PGGConstant.threeDAccuracy);
                        PGGLocationFragment.tv_3d_accuracy.setText(String.valueOf(PGGCommonUtility.pGGThreeDecimalValue(Double.valueOf(pGGConvertedDist)) + " ft"));
                    }
                    if (!TextUtils.isEmpty(PGGConstant.speed)) {

                        // Speed is treated as km/h and converted to mph; the rounding follows
                        // pGGRoundDecimalDouble.
                        String pGGConvertedSpeed = PGGCommonUtility.pGGKmToMile(PGGConstant.speed);
                        PGGLocationFragment.tv_speed.setText(String.valueOf(PGGCommonUtility.pGGRoundDecimalDouble(Double.valueOf(pGGConvertedSpeed)) + " mph"));

                    }

                } else {

                    // In the metric branch, accuracy values are shown as stored with " m"
                    // appended. There is no empty check, so an empty value shows " m".
                    PGGLocationFragment.tv_hrms.setText(PGGConstant.hrms + " m");
                    PGGLocationFragment.tv_vrms.setText(PGGConstant.vrms + " m");
                    PGGLocationFragment.tv_3d_accuracy.setText(PGGConstant.threeDAccuracy + " m");
                    if (PGGLocationFragment.tv_hrms_map != null) {
                        PGGLocationFragment.tv_hrms_map.setText(PGGConstant.hrms + " m");
                    }
                    if (PGGLocationFragment.tv_vrms_map != null) {
                        PGGLocationFragment.tv_vrms_map.setText(PGGConstant.vrms + " m");
                    }

                    // A bare "m" means a unit with no number and shows "00.000", as does an empty
                    // value. Anything else is shown exactly as stored.
                    if (PGGConstant.heightMSL.trim().equalsIgnoreCase("m")) {
                        PGGLocationFragment.tv_height_msl.setText("00.000");
                    } else if (!TextUtils.isEmpty(PGGConstant.heightMSL.trim())) {
                        PGGLocationFragment.tv_height_msl.setText(String.valueOf(PGGConstant.heightMSL));
                    } else {
                        PGGLocationFragment.tv_height_msl.setText("00.000");
                    }

                    if (PGGConstant.geoidSeparation.trim().equalsIgnoreCase("m")) {
                        PGGLocationFragment.tv_geo_separation.setText("00.000");
                    } else if (!TextUtils.isEmpty(PGGConstant.geoidSeparation.trim())) {
                        PGGLocationFragment.tv_geo_separation.setText(String.valueOf(PGGConstant.geoidSeparation));
                    } else {
                        PGGLocationFragment.tv_geo_separation.setText("00.000");
                    }
                    // Speed is shown as stored with " km/h" appended.
                    PGGLocationFragment.tv_speed.setText(PGGConstant.speed + " km/h");
                }


                /**---------angle unit DMS or DD---------*/
                if (PGGConstant.angleUnit.equalsIgnoreCase(getResources().getString(R.string.degree_min_second))) {

                    // For DMS, the minus sign is dropped and the hemisphere text from latitudeN or
                    // longitudeW goes in front. Example: "-33.8688" parses to -33.8688; its text
                    // loses the "-" and 33.8688 goes to pGGConvertLatitudeDDDtoDMS.
                    if (!TextUtils.isEmpty(PGGConstant.latitude)) {
                        double latitude = Double.parseDouble(PGGConstant.latitude);

                        if (String.valueOf(latitude).contains("-")) {
                            double latitudeNew = Double.parseDouble(String.valueOf(latitude).replace("-", ""));
                            PGGLocationFragment.tv_latitude.setText(String.valueOf(PGGConstant.latitudeN.concat(" ").concat(PGGCommonUtility.pGGConvertLatitudeDDDtoDMS(latitudeNew))));

                        } else {
                            PGGLocationFragment.tv_latitude.setText(String.valueOf(PGGConstant.latitudeN.concat(" ").concat(PGGCommonUtility.pGGConvertLatitudeDDDtoDMS(Double.parseDouble(PGGConstant.latitude)))));
                        }
                    }

                    if (!TextUtils.isEmpty(PGGConstant.longitude)) {

                        double longitude = Double.parseDouble(PGGConstant.longitude);

                        if (String.valueOf(longitude).contains("-")) {

                            double longitudeNew = Double.parseDouble(String.valueOf(longitude).replace("-", ""));
                            PGGLocationFragment.tv_longitude.setText(String.valueOf(PGGConstant.longitudeW.concat(" ").concat(PGGCommonUtility.pGGConvertLongitudeDDDtoDMS(longitudeNew))));


                        } else {
                            PGGLocationFragment.tv_longitude.setText(String.valueOf(PGGConstant.longitudeW.concat(" ").concat(PGGCommonUtility.pGGConvertLongitudeDDDtoDMS(Double.parseDouble(PGGConstant.longitude)))));

                        }
                    }


                } else {

                    //DD
                    if (!TextUtils.isEmpty(PGGConstant.latitude)) {
                        // Decimal degrees use the same sign handling, then pGGDisplaySevenValues
                        // pads the fraction to seven digits, so "-33.8688" shows as the hemisphere
                        // text, a space and "33.8688000". Longitude is handled inside the latitude
                        // check, so it is shown only when latitude is non-empty.
                        double latitude = Double.parseDouble(PGGConstant.latitude);

                        if (String.valueOf(latitude).contains("-")) {
                            double latitudeNew = Double.parseDouble(String.valueOf(latitude).replace("-", ""));
                            PGGLocationFragment.tv_latitude.setText(String.valueOf(PGGConstant.latitudeN.concat(" ").concat(pGGDisplaySevenValues(String.valueOf(latitudeNew)))));

                        } else {
                            PGGLocationFragment.tv_latitude.setText(String.valueOf(PGGConstant.latitudeN.concat(" ").concat(pGGDisplaySevenValues(PGGConstant.latitude))));

                        }

                        double longitude = Double.parseDouble(PGGConstant.longitude);

                        if (String.valueOf(longitude).contains("-")) {

                            double longitudeNew = Double.parseDouble(String.valueOf(longitude).replace("-", ""));
                            PGGLocationFragment.tv_longitude.setText(String.valueOf(PGGConstant.longitudeW.concat(" ").concat(pGGDisplaySevenValues(String.valueOf(longitudeNew)))));


                        } else {
                            PGGLocationFragment.tv_longitude.setText(String.valueOf(PGGConstant.longitudeW.concat(" ").concat(pGGDisplaySevenValues(PGGConstant.longitude))));

                        }
                    }

                }

                //map fixtype
                if (PGGLocationFragment.tv_fixtype_map != null) {
                    PGGLocationFragment.tv_fixtype_map.setText(String.valueOf(PGGConstant.fixType));
                }

                // Sums the six per-system counts, each parsed with Integer.parseInt; the "00"
                // placeholders parse to 0. Example: gps "08", glo "05" and the rest "00" give 13.
                // A count that is not numeric throws and stops the rest of this update.
                int total_satellites_used = Integer.parseInt(PGGConstant.gps_used) + Integer.parseInt(PGGConstant.glo_used) + Integer.parseInt(PGGConstant.bds_used) + Integer.parseInt(PGGConstant.gal_used) + Integer.parseInt(PGGConstant.qzss_used) + Integer.parseInt(PGGConstant.sbas_used);
                int total_satellites_inview = Integer.parseInt(PGGConstant.gps_in_view) + Integer.parseInt(PGGConstant.glo_in_view) + Integer.parseInt(PGGConstant.bds_in_view) + Integer.parseInt(PGGConstant.gal_in_view) + Integer.parseInt(PGGConstant.qzss_in_view) + Integer.parseInt(PGGConstant.sbas_in_view);
                PGGLocationFragment.tv_sat_used.setText(String.valueOf(total_satellites_used));
                PGGLocationFragment.tv_total_sat.setText(String.valueOf(total_satellites_inview));

                // Empty text and a single space both show "000" followed by the degree sign
                // U+00B0.
                if (!TextUtils.isEmpty(PGGConstant.course_over_ground)) {
                    if (!PGGConstant.course_over_ground.equalsIgnoreCase(" ")) {
                        PGGLocationFragment.tv_course_ground.setText(PGGConstant.course_over_ground + "\u00B0");
                    } else {
                        PGGLocationFragment.tv_course_ground.setText("000" + "\u00B0");
                    }
                } else {
                    PGGLocationFragment.tv_course_ground.setText("000" + "\u00B0");
                }


                // For devices other than the internal GPS entry, the local time is recomputed and
                // the UTC label is set here. For internal GPS, pGGDoWork sets that label every
                // second instead.
                if (!PGGPioneerBTdeviceAdapter.connecteddeviceName.equalsIgnoreCase(getResources().getString(R.string.internal_gps))) {
                    PGGConstant.Local_Time = new PGGCommonUtility().pGGGetLocalTime();

                    PGGLocationFragment.tv_utc_local.setText(PGGConstant.UTC_Time);
                }

                PGGCommonUtility.pGGLatitudeRange(PGGConstant.latitude, PGGConstant.longitude);

                // The map follows the receiver once pGGLatitudeRange has flagged a move
                if ((PGGConstant.isLatAvailable || PGGConstant.isLonAvailable)
                        && !PGGConstant.latitude.equalsIgnoreCase("0.0")
                        && !PGGConstant.longitude.equalsIgnoreCase("0.0")) {
                    pGGRefreshGoogleMap(PGGLocationFragment.mMap);
                }

                // Centre the map once, on the first non-zero latitude
                if (!PGGConstant.isMapLoadFirstTime) {
                    if (!TextUtils.isEmpty(PGGConstant.latitude)) {
                        if (!PGGConstant.latitude.equalsIgnoreCase("0.0")) {
                            // pGGClearAllFields resets this flag, so the map recentres on the
                            // first position after a reset.
                            PGGConstant.isMapLoadFirstTime = true;
                            pGGRefreshGoogleMap(PGGLocationFragment.mMap);
                        }
                    }

                }


                // For a Bluetooth receiver, the first LED is lit in every branch. The second LED
                // is lit only when NTRIP_CONNECTED_STATUS is true, whatever GPGGAtimeForRx holds.
                // Internal GPS leaves both LEDs as they are.
                if (!PGGPioneerBTdeviceAdapter.connecteddeviceName.equalsIgnoreCase("Internal GPS")) {
                    if (!TextUtils.isEmpty(PGGConstant.GPGGAtimeForRx) && !PGGConstant.NTRIP_CONNECTED_STATUS) {
                        PGGLocationFragment.iv_led_close.setImageResource(R.drawable.ic_led_on);
                        PGGLocationFragment.iv_led_open.setImageResource(R.drawable.ic_led_off);
                    } else if (TextUtils.isEmpty(PGGConstant.GPGGAtimeForRx) && !PGGConstant.NTRIP_CONNECTED_STATUS) {

                        PGGLocationFragment.iv_led_close.setImageResource(R.drawable.ic_led_on);
                        PGGLocationFragment.iv_led_open.setImageResource(R.drawable.ic_led_off);

                    } else {
                        PGGLocationFragment.iv_led_close.setImageResource(R.drawable.ic_led_on);
                        PGGLocationFragment.iv_led_open.setImageResource(R.drawable.ic_led_on);
                    }
                }
                // The extra panel is filled only when mock location was recorded as enabled and
                // its views exist. split(" ")[0] keeps the number before the unit, so "12.345 m"
                // shows "12.345". The satellite totals are cast to int, so 13.0 shows "13". The
                // panel is made visible here but is not hidden again.
                if (PGGLocationFragment.mockPref != null && PGGLocationFragment.mockPref.getString("MockLocationEnabled", "").equalsIgnoreCase("enabled") && PGGLocationFragment.tv_utc_time2 != null) {
                    PGGLocationFragment.tv_utc_time2.setText(PGGConstant.UTC_Time_Stamp);
                    PGGLocationFragment.tv_pdop_value.setText(PGGConstant.pdop);
                    PGGLocationFragment.tv_hdop_value.setText(PGGConstant.hdop);
                    PGGLocationFragment.tv_vdop_value.setText(PGGConstant.vdop);
                    PGGLocationFragment.tv_diffAge_value.setText(PGGConstant.diffAge);
                    PGGLocationFragment.tv_diffId_value.setText(String.valueOf(PGGConstant.diffID));
                    PGGLocationFragment.tv_diffStatus_value.setText(PGGConstant.fixType_digit);
                    PGGLocationFragment.tv_hrms_value.setText(PGGConstant.hrms);
                    PGGLocationFragment.tv_vrms_value.setText(PGGConstant.vrms);
                    PGGLocationFragment.tv_threedrms_value.setText(PGGConstant.threeDAccuracy);
                    PGGLocationFragment.tv_mslHeight_value.setText(PGGConstant.heightMSL.split(" ")[0]);
                    PGGLocationFragment.tv_ondulation_value.setText(PGGConstant.geoidSeparation.split(" ")[0]);
                    PGGLocationFragment.tv_satellites_value.setText("" + (int) PGGConstant.total_satellite_used);
                    PGGLocationFragment.tv_totalSatInView_value.setText("" + (int) PGGConstant.total_satellite_in_view);
                    PGGLocationFragment.tv_receiverModel_value.setText(PGGConstant.connecteddeviceName);
                    if (PGGLocationFragment.ll_extra_values.getVisibility() != View.VISIBLE) {
                        PGGLocationFragment.ll_extra_values.setVisibility(View.VISIBLE);
                        PGGLocationFragment.ll_receiverModel.setVisibility(View.VISIBLE);
                    }
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Moves the camera to the current position and sets up the map layers
    public void pGGRefreshGoogleMap(GoogleMap mGoogleMap) {

        // Moves the camera and sets the map layers from PGGConstant latitude and longitude. When
        // both are empty, the camera goes to 0,0 at zoom 0. Otherwise it goes to the position at
        // zoom 17 and a circle is drawn by PGGLocationFragment. The location layer is turned on
        // when permission is held; otherwise permission is asked for. A null map, or a value that
        // does not parse, throws inside the try and is only printed.
        try {
            if (TextUtils.isEmpty(PGGConstant.latitude) && TextUtils.isEmpty(PGGConstant.longitude)) {
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 0));
                mGoogleMap.setTrafficEnabled(true);
                mGoogleMap.setBuildingsEnabled(true);
                mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);

                if (PGGLocationFragment.pGGCheckPermission())
                    mGoogleMap.setMyLocationEnabled(true);
                else
                    PGGLocationFragment.pGGAskPermission();

            } else if (!TextUtils.isEmpty(PGGConstant.latitude) && !TextUtils.isEmpty(PGGConstant.longitude) || !PGGConstant.latitude.equalsIgnoreCase("0.0") && !PGGConstant.longitude.equalsIgnoreCase("0.0")) {

                // The condition above reads as (both non-empty) or (neither exactly "0.0"),
                // because && binds tighter than ||.
                LatLng location = new LatLng(Double.parseDouble(PGGConstant.latitude), Double.parseDouble(PGGConstant.longitude));
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(PGGConstant.latitude), Double.parseDouble(PGGConstant.longitude)), 17));
                mGoogleMap.setTrafficEnabled(true);
                mGoogleMap.setBuildingsEnabled(true);
                mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
                PGGLocationFragment.pGGDrawCircle(location);

                if (PGGLocationFragment.pGGCheckPermission())
                    mGoogleMap.setMyLocationEnabled(true);
                else
                    PGGLocationFragment.pGGAskPermission();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * super.onDestroy runs first. The connection is disconnected only when it is established, but
     * the service is always stopped, the internal-GPS timer is stopped and the stored device data
     * is cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bt.getServiceState() == PGGBluetoothState.STATE_CONNECTED) {
            bt.disconnect();
        }
        bt.stopService();
        // The interrupt ends CountDownRunner's loop. During its sleep, the interrupt raises
        // InterruptedException, and the handler sets the flag again so the while test fails.
        if (gpsTimerThread != null)
            gpsTimerThread.interrupt();

        pGGClearSharedPref();

    }

    /**
     * apply writes the cleared file in the background, while device_connect_status is reset in
     * memory at once.
     */
    public void pGGClearSharedPref() {
        // The whole "devicePreference" file is cleared, not single keys.
        SharedPreferences settingsFile = getSharedPreferences("devicePreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settingsFile.edit();
        editor.clear();
        editor.apply();
        PGGConstant.device_connect_status = false;
    }

    /**
     * Builds the listeners that pGGDisplayData registers on the internal-GPS path. Nothing is
     * registered here, so a second call only replaces the static references.
     */
    private void pGGRegisterListener() {
        locationListener = new LocationListener() {
            public void onLocationChanged(Location newLoc) {
            }
            public void onProviderDisabled(String provider) {}

            public void onProviderEnabled(String provider) {}

            public void onStatusChanged(String provider, int status, Bundle extras) {}
        };

        nmeaListener = new GpsStatus.NmeaListener() {
            // The parameter shadows the activity field bt_response_message. Inside this method the
            // plain name is the local sentence, and the field is reached as
            // PGGBaseActivity.this.bt_response_message.
            public void onNmeaReceived(long timestamp, String bt_response_message) {
                // Sentences are ignored until pGGDisplayData sets isInternalGPSEnabled for
                // internal GPS.
                if(PGGConstant.isInternalGPSEnabled)
                {
                    // Keeps only the text before the first CRLF; "$GPGGA,a,b\r\n$GPGSV,c" becomes
                    // "$GPGGA,a,b". The general check below covers every sentence type, and the
                    // two GGA checks give the same result.
                    if (bt_response_message.startsWith("$GPGGA") && bt_response_message.contains("\r\n")) {
                        bt_response_message = bt_response_message.split("\r\n")[0];
                    }
                    if (bt_response_message.startsWith("$GNGGA") && bt_response_message.contains("\r\n")) {
                        bt_response_message = bt_response_message.split("\r\n")[0];
                    }

                    if (bt_response_message.contains("\r\n")) {
                        bt_response_message = bt_response_message.split("\r\n")[0];
                    }

                    // Applies the same replacement-character filtering as the Bluetooth data
                    // listener.
                    if(bt_response_message.contains("\uFFFD") && bt_response_message.contains("$GPGGA"))
                    {
                        String[] strArr = bt_response_message.split("\\$GPGGA");
                        bt_response_message = "$GPGGA" + strArr[1];
                    }
                    else if (bt_response_message.contains("\uFFFD") && bt_response_message.contains("$GNGGA")) {
                        String[] strArr = bt_response_message.split("\\$GNGGA");
                        bt_response_message = "$GNGGA" + strArr[1];
                    }
                    else if(bt_response_message.contains("\uFFFD"))
                    {
                        if(!bt_response_message.contains("BIN")) {
                            bt_response_message = "";
                        }
                    }

                    // Keep the latest message on the activity
                    PGGBaseActivity.this.bt_response_message = bt_response_message;

                    if (bluetoothNMEAParser == null) {
                        bluetoothNMEAParser = new PGGBluetoothNMEAParser(getApplicationContext());
                    }
                    bluetoothNMEAParser.pGGParseNMEAMessage(PGGBaseActivity.this, bt_response_message);

                    if (PGGConstant.isLocationFragmentOpened) {
                        pGGDisplayNMEADataFromBTResponse(bt_response_message);
                    }

                    if(PGGConstant.isTerminalOpened){
                        PGGTerminalFragment.pGGAppendTextAndScroll(bt_response_message);
                    }

                    if (PGGConstant.isSatelliteFragmentOpened) {
                        // This path chooses the tablet layout from PGGConstant.isTablet, not from
                        // pGGCheckIfTablet.
                        if (PGGConstant.isTablet) {
                            pGGDisplayGPSdataChart();
                            pGGDisplayGLONASSdataChart();

                            pGGDisplayBEIDOUdataChart();
                            pGGDisplayGALILEOdataChart();
                            pGGDisplayQZSSdataChart();
                            pGGDisplaySBASdataChart();

                            PGGSatelliteFragmentLand.mPositionView.postInvalidate();
                            pGGDisplaySystemData();
                        } else {
                            pGGGenerateSatelliteData();
                            PGGSatelliteFragment.mPositionView.postInvalidate();
                        }
                    }
                }
            }
        };

        // Current Android versions deliver NMEA only to this kind of listener; it hands each
        // sentence to nmeaListener
        nmeaMessageListener = new OnNmeaMessageListener() {
            public void onNmeaMessage(String message, long timestamp) {
                // The two interfaces order their arguments differently, so (message, timestamp) is
                // passed on as (timestamp, message).
                nmeaListener.onNmeaReceived(timestamp, message);
            }
        };

        gpsStatusListener = new GpsStatus.Listener() {
            public void onGpsStatusChanged(int event) {
                // Check if the ACCESS_FINE_LOCATION permission is granted
                if (ActivityCompat.checkSelfPermission(PGGBaseActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                GpsStatus status = locationManager.getGpsStatus(null);

                switch (event) {
                    case GpsStatus.GPS_EVENT_FIRST_FIX:
                        long timeToFirstFix = status.getTimeToFirstFix();
                        break;
                    case GpsStatus.GPS_EVENT_STARTED:
                        // GPS has started
                        break;
                    case GpsStatus.GPS_EVENT_STOPPED:
                        // GPS has stopped
                        break;
                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                        // Get satellite information
                        Iterable<GpsSatellite> satellites = status.getSatellites();
                        for (GpsSatellite satellite : satellites) {
                            float snr = satellite.getSnr();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Loads seven alert settings from PGGDataHelpManager into PGGConstant status strings. Stored
     * labels in English, Spanish or French are mapped to the matching string resource, and an
     * empty value becomes the off string. For differential, PDOP mask, SV visible and differential
     * age, unrecognised text is kept as stored. For beep, unrecognised text leaves the previous
     * status in place.
     */
    public void pGGFetchingExistingData() {
        String differential = dataHelp.fetchAlertSelectedValue("Differential");
        String threeDRMS = dataHelp.fetchAlertSelectedValue("3DRMS");
        String twoDRMS = dataHelp.fetchAlertSelectedValue("2DRMS");
        String pdopMask = dataHelp.fetchAlertSelectedValue("PDOPMask");
        String svVisible = dataHelp.fetchAlertSelectedValue("SVVisible");
        String diffAge = dataHelp.fetchAlertSelectedValue("DiffAge");
        String beep = dataHelp.fetchAlertSelectedValue("Beep");

        if (!TextUtils.isEmpty(differential)) {
            if (differential.equalsIgnoreCase("Off") || differential.equalsIgnoreCase("Apagado") || differential.equalsIgnoreCase("Pas d'alerte")) {
                PGGConstant.differentialStatus = this.getResources().getString(R.string.off);
            } else if (differential.equalsIgnoreCase("Any DGNSS") || differential.equalsIgnoreCase("Cualquier DGNSS") || differential.equalsIgnoreCase("Tout DGNSS")) {
                PGGConstant.differentialStatus = this.getResources().getString(R.string.any_dgnss);
            } else if (differential.equalsIgnoreCase("RTK Fixed/Float") || differential.equalsIgnoreCase("RTK Fijo/Flotante") || differential.equalsIgnoreCase("RTK Fixé ou Flottant")) {
                PGGConstant.differentialStatus = this.getResources().getString(R.string.rtk_fixed_float);
            } else if (differential.equalsIgnoreCase("RTK Fixed Only") || differential.equalsIgnoreCase("RTK Fijo Solo") || differential.equalsIgnoreCase("Uniquement RTK Fixé")) {
                PGGConstant.differentialStatus = this.getResources().getString(R.string.rtk_fixed_onlyy);
            } else {
                PGGConstant.differentialStatus = differential;
            }
        } else {
            PGGConstant.differentialStatus = this.getResources().getString(R.string.off);
        }

        // An RMS value that is not off is split on "#", and the part before the first "#" is kept;
        // the imperial and metric branches both keep it. Example: "1.5#4.9" gives "1.5", and "2"
        // without a "#" gives "2".
        if (!TextUtils.isEmpty(threeDRMS)) {
            if (threeDRMS.equalsIgnoreCase("Off") || threeDRMS.equalsIgnoreCase("Apagado") || threeDRMS.equalsIgnoreCase("Pas d'alerte")) {
                PGGConstant.threeDRMSStatus = this.getResources().getString(R.string.off);
            } else if (threeDRMS.contains("#") && PGGConstant.distanceUnit.equalsIgnoreCase(this.getResources().getString(R.string.imperial))) {
                String[] strGIMPERIAL = threeDRMS.split("#");
                String strinchMM = strGIMPERIAL[0];
                String strInche = strGIMPERIAL[1];
                PGGConstant.threeDRMSStatus = strinchMM;
            } else {
                String[] strGMETRIC = threeDRMS.split("#");
                String strMETER = strGMETRIC[0];
                PGGConstant.threeDRMSStatus = strMETER;
            }
        } else {
            PGGConstant.threeDRMSStatus = this.getResources().getString(R.string.off);
        }

        if (!TextUtils.isEmpty(twoDRMS)) {
            if (twoDRMS.equalsIgnoreCase("Off") || twoDRMS.equalsIgnoreCase("Apagado") || twoDRMS.equalsIgnoreCase("Pas d'alerte")) {
                PGGConstant.twoDRMSStatus = this.getResources().getString(R.string.off);
            } else if (twoDRMS.contains("#") && PGGConstant.distanceUnit.equalsIgnoreCase(this.getResources().getString(R.string.imperial))) {
                String[] strGIMPERIAL = twoDRMS.split("#");
                String strinchMM = strGIMPERIAL[0];
                String strInche = strGIMPERIAL[1];
                PGGConstant.twoDRMSStatus = strinchMM;
            } else {
                String[] strGMETRIC = twoDRMS.split("#");
                String strMETER = strGMETRIC[0];
                PGGConstant.twoDRMSStatus = strMETER;
            }
        } else {
            PGGConstant.twoDRMSStatus = this.getResources().getString(R.string.off);
        }

        if (!TextUtils.isEmpty(pdopMask)) {
            if (pdopMask.equalsIgnoreCase("Off") || pdopMask.equalsIgnoreCase("Apagado") || pdopMask.equalsIgnoreCase("Pas d'alerte")) {
                PGGConstant.pdopMaskStatus = this.getResources().getString(R.string.off);
            } else {
                PGGConstant.pdopMaskStatus = pdopMask;
            }
        } else {
            PGGConstant.pdopMaskStatus = this.getResources().getString(R.string.off);
        }

        if (!TextUtils.isEmpty(svVisible)) {
            if (svVisible.equalsIgnoreCase("Off") || svVisible.equalsIgnoreCase("Apagado") || svVisible.equalsIgnoreCase("Pas d'alerte")) {
                PGGConstant.svVisibleStatus = this.getResources().getString(R.string.off);
            } else {
                PGGConstant.svVisibleStatus = svVisible;
            }
        } else {
            PGGConstant.svVisibleStatus = this.getResources().getString(R.string.off);
        }

        if (!TextUtils.isEmpty(diffAge)) {
            if (diffAge.equalsIgnoreCase("Off") || diffAge.equalsIgnoreCase("Apagado") || diffAge.equalsIgnoreCase("Pas d'alerte")) {
                PGGConstant.diffAgeStatus = this.getResources().getString(R.string.off);
            } else {
                PGGConstant.diffAgeStatus = diffAge;
            }
        } else {
            PGGConstant.diffAgeStatus = this.getResources().getString(R.string.off);
        }

        // These are three separate checks, not an else chain. A non-empty value that matches none
        // of them leaves beepStatus as it was.
        if (!TextUtils.isEmpty(beep)) {
            if (beep.equalsIgnoreCase("Off") || beep.equalsIgnoreCase("Apagado") || beep.equalsIgnoreCase("Pas d'alerte")) {
                PGGConstant.beepStatus = this.getResources().getString(R.string.off);
            }
            if (beep.equalsIgnoreCase("3 times") || beep.equalsIgnoreCase("3 fois") || beep.equalsIgnoreCase("3 veces")) {
                PGGConstant.beepStatus = this.getResources().getString(R.string.three_times);
            }
            if (beep.equalsIgnoreCase("continuous") || beep.equalsIgnoreCase("continu")) {
                PGGConstant.beepStatus = this.getResources().getString(R.string.continuous);
            }
        } else {
            PGGConstant.beepStatus = this.getResources().getString(R.string.off);
        }
    }

    /**
     * Accepts only text that Integer.parseInt takes. "07" and "-3" give true; "E", " 7", "", null
     * and "2147483648" (beyond int range) give false.
     */
    public boolean isNumber(String value) {
        // Try to parse the value into an integer
        try {
            Integer.parseInt(value);
            return true; // If successful, it's a number
        } catch (NumberFormatException e) {
            return false; // If an exception occurs, it's not a number
        }
    }

    /**
     * Builds the phone's single satellite chart from the per-system PRN lists. Each entry holds
     * PRN, SNR, elevation and azimuth separated by "##", and entries containing "*" are skipped. A
     * system whose toggle is off has its list emptied. The models go to
     * PGGSatelliteFragment.chartModelArrayList and PGGConstant.skyPlotArrayList, with one column
     * per model labelled with a system letter and the PRN. The system text is refreshed at the
     * end.
     */
    public void pGGGenerateSatelliteData() {
        // The chart is shown when any system toggle is on, and the placeholder view otherwise. An
        // empty result later switches back to the placeholder.
        if (PGGSatelliteFragment.isGPSClicked || PGGSatelliteFragment.isGlonassClicked || PGGSatelliteFragment.isBeidouClicked ||
                PGGSatelliteFragment.isGalileoClicked || PGGSatelliteFragment.isQzssClicked || PGGSatelliteFragment.isSbasClicked) {
            if (PGGSatelliteFragment.viewChart != null) {
                PGGSatelliteFragment.viewChart.setVisibility(View.GONE);
            }
            if (PGGSatelliteFragment.chart != null) {
                PGGSatelliteFragment.chart.setVisibility(View.VISIBLE);
            }
        } else {
            if (PGGSatelliteFragment.viewChart != null) {
                PGGSatelliteFragment.viewChart.setVisibility(View.VISIBLE);
            }
            if (PGGSatelliteFragment.chart != null) {
                PGGSatelliteFragment.chart.setVisibility(View.GONE);
            }
        }

        PGGSatelliteFragment.chartModelArrayList = new ArrayList<>();

        // Duplicates are removed by passing the list through a HashSet. The set does not keep
        // order, so column order can differ between calls.
        HashSet<String> gpsSet = new HashSet<String>();
        gpsSet.addAll(PGGConstant.gpgsv_total_snrArrayList); //adding all element into set
        PGGConstant.gpgsv_total_snrArrayList.clear(); // clearing list
        PGGConstant.gpgsv_total_snrArrayList.addAll(gpsSet); // adding set into list
        // Here the SBAS list is refreshed from the GPS list before the GPS toggle is checked. SBAS
        // therefore keeps its data even when the GPS toggle is off and the else branch below
        // empties the GPS list.
        if (PGGConstant.gpgsv_total_snrArrayList.size() > 0) {
            PGGConstant.sbas_gpgsv_total_snrArrayList = new ArrayList<>(PGGConstant.gpgsv_total_snrArrayList);
        }
        // GPS columns are built only when the GPS toggle is on.
        if (PGGSatelliteFragment.isGPSClicked) {
            if (PGGConstant.gpgsv_total_snrArrayList.size() > 0) {
                PGGConstant.sbas_gpgsv_total_snrArrayList = new ArrayList<>(PGGConstant.gpgsv_total_snrArrayList);
                PGGConstant.gpgsv_total_pnrArrayList = new ArrayList<>();
                for (int i = 0; i < PGGConstant.gpgsv_total_snrArrayList.size(); i++) {
                    // Example: "12##40##45##120" gives G12 with SNR 40, elevation 45 and azimuth
                    // 120. "12##40" gives elevation and azimuth "0".
                    if (!PGGConstant.gpgsv_total_snrArrayList.get(i).contains("*")) {
                        //to avoid checksum value added to list
                        String[] prnSNR = PGGConstant.gpgsv_total_snrArrayList.get(i).split("##");
                        PGGChartModel pggChartModelForGPS = new PGGChartModel();
                        pggChartModelForGPS.setColoumnType("Gps");
                        // For a PRN alone, "E" is read as PRN 0, and only numeric PRNs below 33
                        // get a GPS column. That column has an empty value, which the column loop
                        // turns into 0.
                        if (prnSNR.length == 1) {
                            //For value 0
                            if(prnSNR[0].equalsIgnoreCase("E")){
                                prnSNR[0] = String.valueOf(0);
                            }
                            if(isNumber(prnSNR[0]) && Integer.parseInt(prnSNR[0]) < 33) {
                                pggChartModelForGPS.setColoumnXaxis("G" + prnSNR[0]);
                                PGGConstant.gpgsv_total_pnrArrayList.add(prnSNR[0]);
                                pggChartModelForGPS.setColoumnColor("#116c8b");
                                PGGSatelliteFragment.chartModelArrayList.add(pggChartModelForGPS);
                            }
                            pggChartModelForGPS.setColoumnValue("");
                        } else if (prnSNR.length != 0) {

                            //To remove 'E' character
                            if(prnSNR[0].equalsIgnoreCase("E")) {
                                prnSNR[0] = String.valueOf(0);
                            }
                            // PRNs of 33 and above are left to the SBAS block, which charts 33 to
                            // 54.
                            if(isNumber(prnSNR[0]) && Integer.parseInt(prnSNR[0])<33) {
                                pggChartModelForGPS.setColoumnXaxis("G" + prnSNR[0]);
                                if (prnSNR[1].contains("*")) {
                                    pggChartModelForGPS.setColoumnValue("0");
                                } else {
                                    pggChartModelForGPS.setColoumnValue(prnSNR[1]);
                                }
                                PGGConstant.gpgsv_total_pnrArrayList.add(prnSNR[0]);
                                if (prnSNR.length >= 3) {
                                    pggChartModelForGPS.setElevation(prnSNR[2]);
                                }else{
                                    pggChartModelForGPS.setElevation("0");
                                }
                                if (prnSNR.length >= 4) {
                                    pggChartModelForGPS.setAzimuth(prnSNR[3]);
                                }else{
                                    pggChartModelForGPS.setAzimuth("0");
                                }
                                pggChartModelForGPS.setColoumnColor("#116c8b");
                                PGGSatelliteFragment.chartModelArrayList.add(pggChartModelForGPS);
                            }
                        }
                    }
                }
            }
        } else {
            PGGConstant.gpgsv_total_snrArrayList = new ArrayList<>();
        }

        // GLONASS, BeiDou, Galileo and QZSS entries are not checked for a numeric PRN; the PRN
        // text is prefixed with R, C, E or Q as it is.
        if (PGGSatelliteFragment.isGlonassClicked) {
            HashSet<String> glonassSet = new HashSet<String>();
            glonassSet.addAll(PGGConstant.glgsv_total_pnr_snr_ArrayList); //adding all element into set
            PGGConstant.glgsv_total_pnr_snr_ArrayList.clear(); // clearing list
            PGGConstant.glgsv_total_pnr_snr_ArrayList.addAll(glonassSet);
            if (PGGConstant.glgsv_total_pnr_snr_ArrayList.size() > 0) {
                PGGConstant.glgsv_total_pnrArrayList = new ArrayList<>();
                for (int i = 0; i < PGGConstant.glgsv_total_pnr_snr_ArrayList.size(); i++) {
                    if (!PGGConstant.glgsv_total_pnr_snr_ArrayList.get(i).contains("*")) {
                        //to avoid checksum value added to list
                        String[] prnSNR = PGGConstant.glgsv_total_pnr_snr_ArrayList.get(i).split("##");
                        PGGChartModel pggChartModelForGlgsv = new PGGChartModel();
                        pggChartModelForGlgsv.setColoumnType("Glonass");
                        // A PRN-only entry still gets a column, with an empty value that becomes 0
                        // and no elevation or azimuth set.
                        if (prnSNR.length == 1) {
                            //For value 0
                            pggChartModelForGlgsv.setColoumnXaxis("R" + prnSNR[0]);
                            PGGConstant.glgsv_total_pnrArrayList.add(prnSNR[0]);
                            pggChartModelForGlgsv.setColoumnValue("");
                        } else if (prnSNR.length != 0) {

                            pggChartModelForGlgsv.setColoumnXaxis("R" + prnSNR[0]);
                            PGGConstant.glgsv_total_pnrArrayList.add(prnSNR[0]);
                            if(prnSNR[1].contains("*")){
                                pggChartModelForGlgsv.setColoumnValue("0");
                            }else{
                                pggChartModelForGlgsv.setColoumnValue(prnSNR[1]);
                            }
                            if (prnSNR.length >= 3) {
                                pggChartModelForGlgsv.setElevation(prnSNR[2]);
                            }else{
                                pggChartModelForGlgsv.setElevation("0");
                            }
                            if (prnSNR.length >= 4) {
                                pggChartModelForGlgsv.setAzimuth(prnSNR[3]);
                            }else{
                                pggChartModelForGlgsv.setAzimuth("0");
                            }
                        }
                        pggChartModelForGlgsv.setColoumnColor("#780028");
                        PGGSatelliteFragment.chartModelArrayList.add(pggChartModelForGlgsv);
                    }
                }
            }
        } else {
            PGGConstant.glgsv_total_pnr_snr_ArrayList = new ArrayList<>();
        }

        if (PGGSatelliteFragment.isBeidouClicked) {
            HashSet<String> beidouSet = new HashSet<String>();
            beidouSet.addAll(PGGConstant.gbgsv_total_pnr_snr_ArrayList); //adding all element into set
            PGGConstant.gbgsv_total_pnr_snr_ArrayList.clear(); // clearing list
            PGGConstant.gbgsv_total_pnr_snr_ArrayList.addAll(beidouSet); // adding set into list
            if (PGGConstant.gbgsv_total_pnr_snr_ArrayList.size() > 0) {
                PGGConstant.gbgsv_total_pnrArrayList = new ArrayList<>();
                for (int i = 0; i < PGGConstant.gbgsv_total_pnr_snr_ArrayList.size(); i++) {
                    if (!PGGConstant.gbgsv_total_pnr_snr_ArrayList.get(i).contains("*")) {
                        //to avoid checksum value added to list
                        String[] prnSNR = PGGConstant.gbgsv_total_pnr_snr_ArrayList.get(i).split("##");
                        PGGChartModel pggChartModelForGbgsv = new PGGChartModel();
                        pggChartModelForGbgsv.setColoumnType("Beidou");
                        if (prnSNR.length == 1) {
                            //For value 0
                            pggChartModelForGbgsv.setColoumnXaxis("C" + prnSNR[0]);
                            PGGConstant.gbgsv_total_pnrArrayList.add(prnSNR[0]);
                            pggChartModelForGbgsv.setColoumnValue("");
                        } else if (prnSNR.length != 0) {

                            pggChartModelForGbgsv.setColoumnXaxis("C" + prnSNR[0]);
                            PGGConstant.gbgsv_total_pnrArrayList.add(prnSNR[0]);

                            if(prnSNR[1].contains("*")){
                                pggChartModelForGbgsv.setColoumnValue("0");
                            }else{
                                pggChartModelForGbgsv.setColoumnValue(prnSNR[1]);
                            }

                            if (prnSNR.length >= 3) {
                                pggChartModelForGbgsv.setElevation(prnSNR[2]);
                            }else{
                                pggChartModelForGbgsv.setElevation("0");
                            }
                            if (prnSNR.length >= 4) {
                                pggChartModelForGbgsv.setAzimuth(prnSNR[3]);
                            }else{
                                pggChartModelForGbgsv.setAzimuth("0");
                            }

                        }

                        pggChartModelForGbgsv.setColoumnColor("#a3610a");
                        PGGSatelliteFragment.chartModelArrayList.add(pggChartModelForGbgsv);
                    }
                }
            }
        } else {
            PGGConstant.gbgsv_total_pnr_snr_ArrayList = new ArrayList<>();
        }


        if (PGGSatelliteFragment.isGalileoClicked) {
            HashSet<String> galileoSet = new HashSet<String>();
            galileoSet.addAll(PGGConstant.gagsv_total_pnr_snr_ArrayList); //adding all element into set
            PGGConstant.gagsv_total_pnr_snr_ArrayList.clear(); // clearing list
            PGGConstant.gagsv_total_pnr_snr_ArrayList.addAll(galileoSet); // adding set into list

            if (PGGConstant.gagsv_total_pnr_snr_ArrayList.size() > 0) {
                PGGConstant.gagsv_total_pnrArrayList = new ArrayList<>();
                for (int i = 0; i < PGGConstant.gagsv_total_pnr_snr_ArrayList.size(); i++) {
                    if (!PGGConstant.gagsv_total_pnr_snr_ArrayList.get(i).contains("*")) {
                        //to avoid checksum value added to list
                        String[] prnSNR = PGGConstant.gagsv_total_pnr_snr_ArrayList.get(i).split("##");
                        PGGChartModel pggChartModelForGagsv = new PGGChartModel();
                        pggChartModelForGagsv.setColoumnType("Gallilio");
                        if (prnSNR.length == 1) {
                            //For value 0
                            pggChartModelForGagsv.setColoumnXaxis("E" + prnSNR[0]);
                            PGGConstant.gagsv_total_pnrArrayList.add(prnSNR[0]);
                            pggChartModelForGagsv.setColoumnValue("");
                        } else if (prnSNR.length != 0) {

                            pggChartModelForGagsv.setColoumnXaxis("E" + prnSNR[0]);
                            PGGConstant.gagsv_total_pnrArrayList.add(prnSNR[0]);

                            if(prnSNR[1].contains("*")){
                                pggChartModelForGagsv.setColoumnValue("0");
                            }else{
                                pggChartModelForGagsv.setColoumnValue(prnSNR[1]);
                            }
                            if (prnSNR.length >= 3) {
                                pggChartModelForGagsv.setElevation(prnSNR[2]);
                            }else{
                                pggChartModelForGagsv.setElevation("0");
                            }
                            if (prnSNR.length >= 4) {
                                pggChartModelForGagsv.setAzimuth(prnSNR[3]);
                            }else{
                                pggChartModelForGagsv.setAzimuth("0");
                            }
                        }
                        pggChartModelForGagsv.setColoumnColor("#431461");
                        PGGSatelliteFragment.chartModelArrayList.add(pggChartModelForGagsv);
                    }
                }
            }
        } else {
            PGGConstant.gagsv_total_pnr_snr_ArrayList = new ArrayList<>();
        }

        if (PGGSatelliteFragment.isQzssClicked) {
            HashSet<String> qzssSet = new HashSet<String>();
            qzssSet.addAll(PGGConstant.gqgsv_total_pnr_snr_ArrayList); //adding all element into set
            PGGConstant.gqgsv_total_pnr_snr_ArrayList.clear(); // clearing list
            PGGConstant.gqgsv_total_pnr_snr_ArrayList.addAll(qzssSet); // adding set into list

            if (PGGConstant.gqgsv_total_pnr_snr_ArrayList.size() > 0) {
                PGGConstant.gqgsv_total_pnrArrayList = new ArrayList<>();
                for (int i = 0; i < PGGConstant.gqgsv_total_pnr_snr_ArrayList.size(); i++) {
                    if (!PGGConstant.gqgsv_total_pnr_snr_ArrayList.get(i).contains("*")) {
                        //to avoid checksum value added to list
                        String prnSNR[] = PGGConstant.gqgsv_total_pnr_snr_ArrayList.get(i).split("##");
                        PGGChartModel pggChartModelForQzss = new PGGChartModel();
                        pggChartModelForQzss.setColoumnType("Qzss");
                        if (prnSNR.length == 1) {
                            //For value 0
                            pggChartModelForQzss.setColoumnXaxis("Q" + prnSNR[0]);
                            PGGConstant.gqgsv_total_pnrArrayList.add(prnSNR[0]);
                            pggChartModelForQzss.setColoumnValue("");
                        } else if (prnSNR.length != 0) {

                            pggChartModelForQzss.setColoumnXaxis("Q" + prnSNR[0]);
                            PGGConstant.gqgsv_total_pnrArrayList.add(prnSNR[0]);

                            if(prnSNR[1].contains("*")){
                                pggChartModelForQzss.setColoumnValue("0");
                            }else{
                                pggChartModelForQzss.setColoumnValue(prnSNR[1]);
                            }

                            if (prnSNR.length >= 3) {
                                pggChartModelForQzss.setElevation(prnSNR[2]);
                            }else{
                                pggChartModelForQzss.setElevation("0");
                            }
                            if (prnSNR.length >= 4) {
                                pggChartModelForQzss.setAzimuth(prnSNR[3]);
                            }else{
                                pggChartModelForQzss.setAzimuth("0");
                            }
                        }
                        pggChartModelForQzss.setColoumnColor("#007c80");
                        PGGSatelliteFragment.chartModelArrayList.add(pggChartModelForQzss);
                    }
                }
            }
        } else {
            PGGConstant.gqgsv_total_pnr_snr_ArrayList = new ArrayList<>();
        }

        // SBAS entries come from the GPS sentences. PRNs 33 to 54 are charted as S followed by
        // PRN+87, so 33 becomes S120 and 54 becomes S141. Other PRNs, numeric or not, are dropped.
        if (PGGSatelliteFragment.isSbasClicked) {
            HashSet<String> sbasSet = new HashSet<String>();
            sbasSet.addAll(PGGConstant.sbas_gpgsv_total_snrArrayList); //adding all element into set
            PGGConstant.sbas_gpgsv_total_snrArrayList.clear(); // clearing list
            PGGConstant.sbas_gpgsv_total_snrArrayList.addAll(sbasSet);
            if (PGGConstant.sbas_gpgsv_total_snrArrayList.size() > 0) {

                for (int i = 0; i < PGGConstant.sbas_gpgsv_total_snrArrayList.size(); i++) {
                    if (!PGGConstant.sbas_gpgsv_total_snrArrayList.get(i).contains("*")) {
                        //to avoid checksum value added to list
                        String[] prnSNR = PGGConstant.sbas_gpgsv_total_snrArrayList.get(i).split("##");
                        PGGChartModel pggChartModelForSbas = new PGGChartModel();
                        pggChartModelForSbas.setColoumnType("Sbss");
                        if (prnSNR.length == 1) {
                            //For Value of 0
                            if (isNumber(prnSNR[0]) && Integer.parseInt(prnSNR[0]) >= 33 && Integer.parseInt(prnSNR[0]) <= 54) {
                                int newPrn = Integer.parseInt(prnSNR[0]) + 87;
                                pggChartModelForSbas.setColoumnXaxis("S" + newPrn);
                                pggChartModelForSbas.setColoumnColor("#A6A6A6");
                                PGGSatelliteFragment.chartModelArrayList.add(pggChartModelForSbas);
                            }
                            pggChartModelForSbas.setColoumnValue("");
                        } else if (prnSNR.length != 0) {
                            //Prefix the PRN with S after adding 87 to the GPS PRN number
                            if (isNumber(prnSNR[0]) && Integer.parseInt(prnSNR[0]) >= 33 && Integer.parseInt(prnSNR[0]) <= 54) {
                                int newPrn = Integer.parseInt(prnSNR[0]) + 87;
                                pggChartModelForSbas.setColoumnXaxis("S" + newPrn);

                                if(prnSNR[1].contains("*")){
                                    pggChartModelForSbas.setColoumnValue("0");
                                }else{
                                    pggChartModelForSbas.setColoumnValue(prnSNR[1]);
                                }

                                if (prnSNR.length >= 3) {
                                    pggChartModelForSbas.setElevation(prnSNR[2]);
                                }else{
                                    pggChartModelForSbas.setElevation("0");
                                }
                                if (prnSNR.length >= 4) {
                                    pggChartModelForSbas.setAzimuth(prnSNR[3]);
                                }else{
                                    pggChartModelForSbas.setAzimuth("0");
                                }
                                pggChartModelForSbas.setColoumnColor("#A6A6A6");
                                PGGSatelliteFragment.chartModelArrayList.add(pggChartModelForSbas);
                            }
                        }
                    }
                }
            }
        } else {
            PGGConstant.sbas_gpgsv_total_snrArrayList = new ArrayList<>();
        }
        List<Column> columns = new ArrayList<>();
        List<AxisValue> axisValues = new ArrayList<>();
        // An empty model list switches the view to the placeholder; the column loop then builds no
        // columns.
        if (PGGSatelliteFragment.chartModelArrayList.size() == 0) {
            PGGSatelliteFragment.viewChart.setVisibility(View.VISIBLE);
            PGGSatelliteFragment.chart.setVisibility(View.GONE);
        }
        //work on a copy of PGGSatelliteFragment.chartModelArrayList
        chartModelFinalarrayList = new ArrayList<>(PGGSatelliteFragment.chartModelArrayList);

        // The sky plot gets the same combined model list as the chart.
        PGGConstant.skyPlotArrayList=new ArrayList<>(chartModelFinalarrayList);
// To generate data for column chart view
        for (int i = 0; i < chartModelFinalarrayList.size(); ++i) {
            values = new ArrayList<SubcolumnValue>();

            String coloumnType = chartModelFinalarrayList.get(i).getColoumnType();
            String coloumnValue = chartModelFinalarrayList.get(i).getColoumnValue();
            String colourValue = chartModelFinalarrayList.get(i).getColoumnColor();
            String coloumnXAxisValue = chartModelFinalarrayList.get(i).getColoumnXaxis();

            // Fallback labels for a model with no x-axis label, matched without regard to case
            // against the type strings set above.
            if (TextUtils.isEmpty(coloumnXAxisValue) && coloumnType.equalsIgnoreCase("GPS")) {
                coloumnXAxisValue = "G00";
            } else if (TextUtils.isEmpty(coloumnXAxisValue) && coloumnType.equalsIgnoreCase("Glonass")) {
                coloumnXAxisValue = "R00";
            } else if (TextUtils.isEmpty(coloumnXAxisValue) && coloumnType.equalsIgnoreCase("Beidou")) {
                coloumnXAxisValue = "C00";
            } else if (TextUtils.isEmpty(coloumnXAxisValue) && coloumnType.equalsIgnoreCase("Gallilio")) {
                coloumnXAxisValue = "E00";
            } else if (TextUtils.isEmpty(coloumnXAxisValue) && coloumnType.equalsIgnoreCase("Qzss")) {
                coloumnXAxisValue = "Q00";
            } else if (TextUtils.isEmpty(coloumnXAxisValue) && coloumnType.equalsIgnoreCase("Sbss")) {
                coloumnXAxisValue = "S00";
            }
            // An empty SNR becomes "0". Values are parsed as float and rounded, so "40.6" gives a
            // bar 41 high. The colour string must be one that Color.parseColor accepts.
            if (TextUtils.isEmpty(coloumnValue)) {
                coloumnValue = "0";
            }
            // The recognised button types all add the same value and label. A non-empty
            // button_type that matches none of the six names leaves the column empty and
            // unlabelled.
            if (TextUtils.isEmpty(PGGSatelliteFragment.button_type)) {
                if (!TextUtils.isEmpty(coloumnValue) && !TextUtils.isEmpty(coloumnXAxisValue)) {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(coloumnValue)), Color.parseColor(colourValue)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXAxisValue));
                }
            } else if (PGGSatelliteFragment.button_type.equalsIgnoreCase("Gps")) {
                if (!TextUtils.isEmpty(coloumnValue) && !TextUtils.isEmpty(coloumnXAxisValue)) {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(coloumnValue)), Color.parseColor(colourValue)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXAxisValue));
                }
            } else if (PGGSatelliteFragment.button_type.equalsIgnoreCase("Glonass")) {
                if (!TextUtils.isEmpty(coloumnValue) && !TextUtils.isEmpty(coloumnXAxisValue)) {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(coloumnValue)), Color.parseColor(colourValue)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXAxisValue));
                }
            } else if (PGGSatelliteFragment.button_type.equalsIgnoreCase("Beidou")) {
                if (!TextUtils.isEmpty(coloumnValue) && !TextUtils.isEmpty(coloumnXAxisValue)) {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(coloumnValue)), Color.parseColor(colourValue)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXAxisValue));
                }
            } else if (PGGSatelliteFragment.button_type.equalsIgnoreCase("Gallilio")) {
                if (!TextUtils.isEmpty(coloumnValue) && !TextUtils.isEmpty(coloumnXAxisValue)) {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(coloumnValue)), Color.parseColor(colourValue)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXAxisValue));
                }
            } else if (PGGSatelliteFragment.button_type.equalsIgnoreCase("Qzss")) {
                if (!TextUtils.isEmpty(coloumnValue) && !TextUtils.isEmpty(coloumnXAxisValue)) {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(coloumnValue)), Color.parseColor(colourValue)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXAxisValue));
                }
            } else if (PGGSatelliteFragment.button_type.equalsIgnoreCase("Sbss")) {
                if (!TextUtils.isEmpty(coloumnValue) && !TextUtils.isEmpty(coloumnXAxisValue)) {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(coloumnValue)), Color.parseColor(colourValue)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXAxisValue));
                }
            }

            //Each column holds a single subcolumn value
            column = new Column(values);
            // Label display follows the fragment's hasLabels and hasLabelForSelected settings.
            column.setHasLabels(PGGSatelliteFragment.hasLabels);
            column.setHasLabelsOnlyForSelected(PGGSatelliteFragment.hasLabelForSelected);
            columns.add(column);

        }
        //now generate column chart data to be used to appear on the screen
        PGGSatelliteFragment.data = new ColumnChartData(columns);

        // X axis with the satellite labels
        axisX = new Axis(axisValues).setHasLines(false);
        // Resources are taken through baseActivity, the instance recorded in pGGDisableShiftMode.
        axisX.setTextColor(baseActivity.getResources().getColor(R.color.colorWhite));
        axisX.setTextSize(5);
        axisX.setLineColor(baseActivity.getResources().getColor(R.color.colorWhite));
        PGGSatelliteFragment.data.setAxisXBottom(axisX);

        // finally add data to the chart thus it is appearing
        PGGSatelliteFragment.chart.setColumnChartData(PGGSatelliteFragment.data);
        // After the data is set, the fragment's scroll helper is applied to the chart, and then
        // the per-system signal text is refreshed.
        PGGSatelliteFragment.pGGColumnChartScroll(PGGSatelliteFragment.chart);
        pGGDisplaySystemData();
    }

    /**
     * cancelAll removes every notification this app has posted, not only alert ones. A missing
     * NotificationManager is skipped.
     */
    public void pGGClearPushNotification() {
        NotificationManager notificationManager = (NotificationManager)
                getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Writes each system's signal text into the labels of the tablet or phone satellite fragment,
     * as lines separated by newlines. The third GPS line is labelled "L3 - " and shows
     * satellite_gps_L5_value. The Galileo lines E1, E5 and E6 show the E1B, E5A and E5B values.
     * The SBAS button is made INVISIBLE, not GONE, so it keeps its space.
     */
    public void pGGDisplaySystemData() {
        if (PGGCommonUtility.pGGCheckIfTablet(this)) {
            PGGSatelliteFragmentLand.tv_gps_values_satellite.setText("L1 - ".concat(PGGConstant.satellite_gps_L1_value).concat("\n").concat("L2 - ".concat(PGGConstant.satellite_gps_L2_value)).concat("\n").concat("L3 - ".concat(PGGConstant.satellite_gps_L5_value)));

            PGGSatelliteFragmentLand.tv_glonass_values_satellite.setText("G1 - ".concat(PGGConstant.satellite_glonass_G1_value).concat("\n").concat("G2 - ".concat(PGGConstant.satellite_glonass_G2_value)));

            PGGSatelliteFragmentLand.tv_beidou_values_satellite.setText("B1 - ".concat(PGGConstant.satellite_beidou_B1_value).concat("\n").concat("B2 - ".concat(PGGConstant.satellite_beidou_B2_value)));

            PGGSatelliteFragmentLand.tv_galilio_values_satellite.setText("E1 - ".concat(PGGConstant.satellite_galilio_E1B_value).concat("\n").concat("E5 - ".concat(PGGConstant.satellite_galilio_E5A_value)).concat("\n").concat("E6 - ".concat(PGGConstant.satellite_galilio_E5B_value)));

            PGGSatelliteFragmentLand.tv_qzss_values_satellite.setText("QL1 - ".concat(PGGConstant.satellite_qzss_QL1_value).concat("\n").concat("QL2 - ".concat(PGGConstant.satellite_qzss_QL2_value)));
            if (PGGConstant.isAvailableForSbas) {
                PGGSatelliteFragmentLand.btn_sbss.setVisibility(View.VISIBLE);
            } else {
                PGGSatelliteFragmentLand.btn_sbss.setVisibility(View.INVISIBLE);
            }
        } else {
            PGGSatelliteFragment.tv_gps_values_satellite.setText("L1 - ".concat(PGGConstant.satellite_gps_L1_value).concat("\n").concat("L2 - ".concat(PGGConstant.satellite_gps_L2_value)).concat("\n").concat("L3 - ".concat(PGGConstant.satellite_gps_L5_value)));

            PGGSatelliteFragment.tv_glonass_values_satellite.setText("G1 - ".concat(PGGConstant.satellite_glonass_G1_value).concat("\n").concat("G2 - ".concat(PGGConstant.satellite_glonass_G2_value)));

            PGGSatelliteFragment.tv_beidou_values_satellite.setText("B1 - ".concat(PGGConstant.satellite_beidou_B1_value).concat("\n").concat("B2 - ".concat(PGGConstant.satellite_beidou_B2_value)));

            PGGSatelliteFragment.tv_galilio_values_satellite.setText("E1 - ".concat(PGGConstant.satellite_galilio_E1B_value).concat("\n").concat("E5 - ".concat(PGGConstant.satellite_galilio_E5A_value)).concat("\n").concat("E6 - ".concat(PGGConstant.satellite_galilio_E5B_value)));

            PGGSatelliteFragment.tv_qzss_values_satellite.setText("QL1 - ".concat(PGGConstant.satellite_qzss_QL1_value).concat("\n").concat("QL2 - ".concat(PGGConstant.satellite_qzss_QL2_value)));
            if (PGGConstant.isAvailableForSbas) {
                PGGSatelliteFragment.btn_sbss.setVisibility(View.VISIBLE);
            } else {
                PGGSatelliteFragment.btn_sbss.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds the tablet's GPS chart from PGGConstant.gpgsv_total_snrArrayList. Unlike the phone
     * method, there is no HashSet pass, so entries are read in list order. The models are also
     * published as PGGConstant.skyPlotArrayList, replacing any list another chart method stored
     * there.
     */
    public void pGGDisplayGPSdataChart() {
        PGGSatelliteFragmentLand.chartModelArrayList = new ArrayList<>();
        PGGSatelliteFragmentLand.chart_gps.setVisibility(View.VISIBLE);
        PGGSatelliteFragmentLand.view_x_gps.setVisibility(View.GONE);

        // A local list, so duplicate detection starts afresh on each call.
        ArrayList<String> gps_pnrArrayList = new ArrayList<String>();
        // The SBAS list is copied from the GPS list before the GPS-clicked check, so it is
        // refreshed even when the GPS toggle is off and the else branch below clears the source list.
        if (PGGConstant.gpgsv_total_snrArrayList.size() > 0) {
            PGGConstant.sbas_gpgsv_total_snrArrayList = new ArrayList<>(PGGConstant.gpgsv_total_snrArrayList);
        }
        if (PGGSatelliteFragmentLand.isGPSClicked) {

            if (PGGConstant.gpgsv_total_snrArrayList.size() > 0) {
                PGGConstant.sbas_gpgsv_total_snrArrayList = new ArrayList<>(PGGConstant.gpgsv_total_snrArrayList);

                PGGConstant.gpgsv_total_pnrArrayList = new ArrayList<>();
                for (int i = 0; i < PGGConstant.gpgsv_total_snrArrayList.size(); i++) {
                    if (!PGGConstant.gpgsv_total_snrArrayList.get(i).contains("*")) {


                        String[] prnSNR = PGGConstant.gpgsv_total_snrArrayList.get(i).split("##");

                        PGGChartModel pggChartModel = new PGGChartModel();
                        pggChartModel.setColoumnType("Gps");

                        if (prnSNR.length == 1) {
                            // A PRN field that is not an integer makes no column.
                            if (isNumber(prnSNR[0]) && Integer.parseInt(prnSNR[0]) < 33) {
                                // Only the first entry for a PRN produces a column. Later
                                // duplicates are still appended to the PRN list, but they add nothing
                                // to the chart.
                                if (!gps_pnrArrayList.contains(prnSNR[0])) {

                                    gps_pnrArrayList.add(prnSNR[0]);
                                    pggChartModel.setColoumnXaxis("G" + prnSNR[0]);
                                    PGGConstant.gpgsv_total_pnrArrayList.add(prnSNR[0]);
                                    pggChartModel.setColoumnColor("#116c8b");
                                    PGGSatelliteFragmentLand.chartModelArrayList.add(pggChartModel);
                                    pggChartModel.setColoumnValue("");
                                } else {
                                    gps_pnrArrayList.add(prnSNR[0]);
                                }
                            }

                        } else {

                            if (prnSNR.length == 0) {
                                continue;
                            }

                            // Only GPS PRNs below 33 are charted
                            if (!isNumber(prnSNR[0]) || Integer.parseInt(prnSNR[0]) >= 33) {
                                // PRNs of 33 and above (and non-numeric ones) are skipped, so
                                // G-labels only cover 1 to 32 here.
                                continue;
                            }


                            if (!gps_pnrArrayList.contains(prnSNR[0])) {
                                gps_pnrArrayList.add(prnSNR[0]);
                                pggChartModel.setColoumnXaxis("G" + prnSNR[0]);
                                PGGConstant.gpgsv_total_pnrArrayList.add(prnSNR[0]);

                                if (prnSNR[1].contains("*")) {
                                    pggChartModel.setColoumnValue("0");
                                } else {
                                    pggChartModel.setColoumnValue(prnSNR[1]);
                                }

                                if (prnSNR.length >= 3) {
                                    pggChartModel.setElevation(prnSNR[2]);
                                } else {
                                    pggChartModel.setElevation("0");
                                }

                                if (prnSNR.length >= 4) {
                                    pggChartModel.setAzimuth(prnSNR[3]);
                                } else {
                                    pggChartModel.setAzimuth("0");
                                }

                                pggChartModel.setColoumnColor("#116c8b");
                                PGGSatelliteFragmentLand.chartModelArrayList.add(pggChartModel);
                            } else {
                                gps_pnrArrayList.add(prnSNR[0]);
                            }
                        }
                    }
                }

            } else {
                // With the toggle on but no data, the placeholder shows, and the empty-list check
                // below then hides the chart.
                PGGSatelliteFragmentLand.view_x_gps.setVisibility(View.VISIBLE);
            }
        } else {
            PGGConstant.gpgsv_total_snrArrayList = new ArrayList<>();
            PGGSatelliteFragmentLand.view_x_gps.setVisibility(View.VISIBLE);
        }

        List<Column> columns = new ArrayList<>();
        List<AxisValue> axisValuesXAxis = new ArrayList<>();

        if (PGGSatelliteFragmentLand.chartModelArrayList.size() == 0) {
            PGGSatelliteFragmentLand.view_x_gps.setVisibility(View.VISIBLE);
            // INVISIBLE, not GONE, keeps the chart's space in the layout.
            PGGSatelliteFragmentLand.chart_gps.setVisibility(View.INVISIBLE);
        }

        chartModelFinalarrayList = new ArrayList<>(PGGSatelliteFragmentLand.chartModelArrayList);

        PGGConstant.skyPlotArrayList = new ArrayList<>(chartModelFinalarrayList);

        for (int i = 0; i < chartModelFinalarrayList.size(); ++i) {
            List<SubcolumnValue> values = new ArrayList<>();
            String stringColoumnType = chartModelFinalarrayList.get(i).getColoumnType();
            String stringColoumn = chartModelFinalarrayList.get(i).getColoumnValue();
            String stringColoumnColor = chartModelFinalarrayList.get(i).getColoumnColor();
            String stringColoumnXaxis = chartModelFinalarrayList.get(i).getColoumnXaxis();
            // Only GPS models get a fallback label here. A model left without a label gets no
            // value and no axis label below.
            if (TextUtils.isEmpty(stringColoumnXaxis)) {
                if (stringColoumnType.equalsIgnoreCase("GPS"))
                    stringColoumnXaxis = "G00";
            }
            if (TextUtils.isEmpty(stringColoumn)) {
                stringColoumn = "0";
            }

            if (TextUtils.isEmpty(PGGSatelliteFragmentLand.button_type)) {
                if (!TextUtils.isEmpty(stringColoumn) && !TextUtils.isEmpty(stringColoumnXaxis)) {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(stringColoumn)), Color.parseColor(stringColoumnColor)));
                    axisValuesXAxis.add(new AxisValue(i).setLabel(stringColoumnXaxis));
                }

            } else {
                if (PGGSatelliteFragmentLand.button_type.equalsIgnoreCase("Gps")) {
                    if (!TextUtils.isEmpty(stringColoumn) && !TextUtils.isEmpty(stringColoumnXaxis)) {
                        values.add(new SubcolumnValue(Math.round(Float.parseFloat(stringColoumn)), Color.parseColor(stringColoumnColor)));
                        axisValuesXAxis.add(new AxisValue(i).setLabel(stringColoumnXaxis));
                    }

                } else {
                    if (!TextUtils.isEmpty(stringColoumn) && !TextUtils.isEmpty(stringColoumnXaxis)) {
                        values.add(new SubcolumnValue(Math.round(Float.parseFloat(stringColoumn)), Color.parseColor(stringColoumnColor)));
                        axisValuesXAxis.add(new AxisValue(i).setLabel(stringColoumnXaxis));
                    }

                }
            }


            Column column = new Column(values);
            column.setHasLabels(PGGSatelliteFragmentLand.hasLabels);
            column.setHasLabelsOnlyForSelected(PGGSatelliteFragmentLand.hasLabelForSelected);
            columns.add(column);
        }
        PGGSatelliteFragmentLand.data_gps = new ColumnChartData(columns);
        Axis axisX = new Axis(axisValuesXAxis).setHasLines(false);
        axisX.setTextColor(baseActivity.getResources().getColor(R.color.colorWhite));
        // Tablet axis labels use text size 8; the phone chart uses 5.
        axisX.setTextSize(8);
        axisX.setLineColor(baseActivity.getResources().getColor(R.color.colorWhite));


        PGGSatelliteFragmentLand.data_gps.setAxisXBottom(axisX);
        PGGSatelliteFragmentLand.chart_gps.setColumnChartData(PGGSatelliteFragmentLand.data_gps);
        PGGSatelliteFragmentLand.pGGColumnChartScroll(PGGSatelliteFragmentLand.chart_gps);
    }

    /**
     * Builds the tablet GLONASS chart the same way as the GPS one, with R labels, list order kept
     * and no numeric PRN check. The models are published as skyPlotArrayListGlonasses.
     */
    public void pGGDisplayGLONASSdataChart() {

        PGGSatelliteFragmentLand.chartModelGlonassArrayList = new ArrayList<>();
        PGGSatelliteFragmentLand.chart_glonass.setVisibility(View.VISIBLE);
        PGGSatelliteFragmentLand.view_x_glonass.setVisibility(View.GONE);

        ArrayList<String> glonass_pnrArrayList = new ArrayList<String>();
        if (PGGSatelliteFragmentLand.isGlonassClicked) {
            if (PGGConstant.glgsv_total_pnr_snr_ArrayList.size() > 0) {
                PGGConstant.glgsv_total_pnrArrayList = new ArrayList<>();
                for (int i = 0; i < PGGConstant.glgsv_total_pnr_snr_ArrayList.size(); i++) {
                    if (!PGGConstant.glgsv_total_pnr_snr_ArrayList.get(i).contains("*")) {

                        String[] prnSNR = PGGConstant.glgsv_total_pnr_snr_ArrayList.get(i).split("##");

                        PGGChartModelGlonass pggChartModel = new PGGChartModelGlonass();
                        pggChartModel.setColoumnType("Glonass");

                        if (prnSNR.length == 1) {

                            // A PRN-only entry is recorded in the PRN lists but gives no column,
                            // because the model is added to the chart list only in the branch for
                            // two or more fields.
                            if (!glonass_pnrArrayList.contains(prnSNR[0])) {
                                glonass_pnrArrayList.add(prnSNR[0]);
                                pggChartModel.setColoumnXaxis("R" + prnSNR[0]);
                                PGGConstant.glgsv_total_pnrArrayList.add(prnSNR[0]);
                                pggChartModel.setColoumnValue("");
                            } else {
                                glonass_pnrArrayList.add(prnSNR[0]);
                            }

                        } else {

                            if (prnSNR.length == 0) {
                                continue;
                            }


                            if (!glonass_pnrArrayList.contains(prnSNR[0])) {
                                glonass_pnrArrayList.add(prnSNR[0]);
                                pggChartModel.setColoumnXaxis("R" + prnSNR[0]);
                                PGGConstant.glgsv_total_pnrArrayList.add(prnSNR[0]);

                                if (prnSNR[1].contains("*")) {
                                    pggChartModel.setColoumnValue("0");
                                } else {
                                    pggChartModel.setColoumnValue(prnSNR[1]);
                                }

                                if (prnSNR.length >= 3) {
                                    pggChartModel.setElevation(prnSNR[2]);
                                } else {
                                    pggChartModel.setElevation("0");
                                }

                                if (prnSNR.length >= 4) {
                                    pggChartModel.setAzimuth(prnSNR[3]);
                                } else {
                                    pggChartModel.setAzimuth("0");
                                }


                                pggChartModel.setColoumnColor("#780028");
                                PGGSatelliteFragmentLand.chartModelGlonassArrayList.add(pggChartModel);
                            } else {
                                glonass_pnrArrayList.add(prnSNR[0]);
                            }
                        }
                    }
                }

            } else {
                PGGSatelliteFragmentLand.view_x_glonass.setVisibility(View.VISIBLE);


            }
        } else {
            // With the toggle off, the GLONASS source list is emptied and the placeholder is
            // shown.
            PGGConstant.glgsv_total_pnr_snr_ArrayList = new ArrayList<>();
            PGGSatelliteFragmentLand.view_x_glonass.setVisibility(View.VISIBLE);


        }

        List<Column> columns = new ArrayList<>();
        List<AxisValue> axisValuesXAxis = new ArrayList<>();

        if (PGGSatelliteFragmentLand.chartModelGlonassArrayList.size() == 0) {
            PGGSatelliteFragmentLand.chart_glonass.setVisibility(View.INVISIBLE);
            PGGSatelliteFragmentLand.view_x_glonass.setVisibility(View.VISIBLE);
        }


        chartModelGlonassArrayList = new ArrayList<>(PGGSatelliteFragmentLand.chartModelGlonassArrayList);

        PGGConstant.skyPlotArrayListGlonasses = new ArrayList<>(chartModelGlonassArrayList);

        for (int i = 0; i < chartModelGlonassArrayList.size(); ++i) {
            List<SubcolumnValue> values = new ArrayList<>();
            String stringColoumnType = chartModelGlonassArrayList.get(i).getColoumnType();
            String stringColoumn = chartModelGlonassArrayList.get(i).getColoumnValue();
            String stringColoumnColor = chartModelGlonassArrayList.get(i).getColoumnColor();
            String stringColoumnXaxis = chartModelGlonassArrayList.get(i).getColoumnXaxis();

            if (TextUtils.isEmpty(stringColoumnXaxis)) {
                if (stringColoumnType.equalsIgnoreCase("Glonass"))
                    stringColoumnXaxis = "R00";
            }


            if (TextUtils.isEmpty(stringColoumn)) {
                stringColoumn = "0";
            }

            if (TextUtils.isEmpty(PGGSatelliteFragmentLand.button_type)) {
                if (!TextUtils.isEmpty(stringColoumn) && !TextUtils.isEmpty(stringColoumnXaxis)) {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(stringColoumn)), Color.parseColor(stringColoumnColor)));
                    axisValuesXAxis.add(new AxisValue(i).setLabel(stringColoumnXaxis));
                }


            } else {

                if (PGGSatelliteFragmentLand.button_type.equalsIgnoreCase("Glonass")) {
                    if (!TextUtils.isEmpty(stringColoumn) && !TextUtils.isEmpty(stringColoumnXaxis)) {
                        values.add(new SubcolumnValue(Math.round(Float.parseFloat(stringColoumn)), Color.parseColor(stringColoumnColor)));
                        axisValuesXAxis.add(new AxisValue(i).setLabel(stringColoumnXaxis));
                    }

                } else {
                    if (!TextUtils.isEmpty(stringColoumn) && !TextUtils.isEmpty(stringColoumnXaxis)) {
                        values.add(new SubcolumnValue(Math.round(Float.parseFloat(stringColoumn)), Color.parseColor(stringColoumnColor)));
                        axisValuesXAxis.add(new AxisValue(i).setLabel(stringColoumnXaxis));
                    }

                }
            }

            Column column = new Column(values);

            column.setHasLabels(PGGSatelliteFragmentLand.hasLabels);
            column.setHasLabelsOnlyForSelected(PGGSatelliteFragmentLand.hasLabelForSelected);
            columns.add(column);
        }

        PGGSatelliteFragmentLand.dataGlonass = new ColumnChartData(columns);
        Axis axisX = new Axis(axisValuesXAxis).setHasLines(false);
        axisX.setTextColor(baseActivity.getResources().getColor(R.color.colorWhite));
        axisX.setTextSize(8);
        axisX.setLineColor(baseActivity.getResources().getColor(R.color.colorWhite));

        PGGSatelliteFragmentLand.dataGlonass.setAxisXBottom(axisX);
        PGGSatelliteFragmentLand.chart_glonass.setColumnChartData(PGGSatelliteFragmentLand.dataGlonass);
        PGGSatelliteFragmentLand.pGGColumnChartScroll(PGGSatelliteFragmentLand.chart_glonass);
    }

    /**
     * BeiDou chart for tablets, built the same way with C labels. The results go to
     * skyPlotArrayListBeidou.
     */
    public void pGGDisplayBEIDOUdataChart() {
        PGGSatelliteFragmentLand.chartModelBeidouArrayList = new ArrayList<>();
        PGGSatelliteFragmentLand.chart_beidou.setVisibility(View.VISIBLE);
        PGGSatelliteFragmentLand.view_x_beidou.setVisibility(View.GONE);
        ArrayList<String> beidou_pnrArrayList = new ArrayList<>();
        if (PGGSatelliteFragmentLand.isBeidouClicked) {
            if (PGGConstant.gbgsv_total_pnr_snr_ArrayList.size() > 0) {
                PGGConstant.gbgsv_total_pnrArrayList = new ArrayList<>();
                for (int i = 0; i < PGGConstant.gbgsv_total_pnr_snr_ArrayList.size(); i++) {
                    if (!PGGConstant.gbgsv_total_pnr_snr_ArrayList.get(i).contains("*")) {
                        String[] prnSNR = PGGConstant.gbgsv_total_pnr_snr_ArrayList.get(i).split("##");
                        PGGChartModelBeidou chartModel = new PGGChartModelBeidou();
                        chartModel.setColoumnType("Beidou");
                        if (prnSNR.length == 1) {
                            // As with GLONASS, a PRN-only entry is recorded but never reaches the
                            // chart list.
                            if (!beidou_pnrArrayList.contains(prnSNR[0])) {
                                beidou_pnrArrayList.add(prnSNR[0]);
                                chartModel.setColoumnXaxis("C" + prnSNR[0]);
                                PGGConstant.gbgsv_total_pnrArrayList.add(prnSNR[0]);
                                chartModel.setColoumnValue("");
                            } else {
                                beidou_pnrArrayList.add(prnSNR[0]);
                            }
                        } else if (prnSNR.length != 0) {
                            if (!beidou_pnrArrayList.contains(prnSNR[0])) {
                                beidou_pnrArrayList.add(prnSNR[0]);
                                chartModel.setColoumnXaxis("C" + prnSNR[0]);
                                PGGConstant.gbgsv_total_pnrArrayList.add(prnSNR[0]);
                                if (prnSNR[1].contains("*")) {
                                    chartModel.setColoumnValue("0");
                                } else {
                                    chartModel.setColoumnValue(prnSNR[1]);
                                }
                                // length > 2 is the same test as the >= 3 used in the other chart
                                // methods.
                                if (prnSNR.length > 2)
                                    chartModel.setElevation(prnSNR[2]);
                                else
                                    chartModel.setElevation("0");
                                if (prnSNR.length > 3)
                                    chartModel.setAzimuth(prnSNR[3]);
                                else
                                    chartModel.setAzimuth("0");
                                chartModel.setColoumnColor("#a3610a");
                                PGGSatelliteFragmentLand.chartModelBeidouArrayList.add(chartModel);
                            } else {
                                beidou_pnrArrayList.add(prnSNR[0]);
                            }
                        }
                    }
                }
            } else {
                PGGSatelliteFragmentLand.view_x_beidou.setVisibility(View.VISIBLE);
            }
        } else {
            PGGConstant.gbgsv_total_pnr_snr_ArrayList = new ArrayList<>();
            PGGSatelliteFragmentLand.view_x_beidou.setVisibility(View.VISIBLE);
        }
        List<Column> columns = new ArrayList<>();
        List<AxisValue> axisValues = new ArrayList<>();
        if (PGGSatelliteFragmentLand.chartModelBeidouArrayList.size() == 0) {
            PGGSatelliteFragmentLand.chart_beidou.setVisibility(View.INVISIBLE);
            PGGSatelliteFragmentLand.view_x_beidou.setVisibility(View.VISIBLE);
        }
        chartModelBeidouArrayList = new ArrayList<>(PGGSatelliteFragmentLand.chartModelBeidouArrayList);
        PGGConstant.skyPlotArrayListBeidou = new ArrayList<>(chartModelBeidouArrayList);
        for (int i = 0; i < chartModelBeidouArrayList.size(); i++) {
            List<SubcolumnValue> values = new ArrayList<>();
            String coloumnType = chartModelBeidouArrayList.get(i).getColoumnType();
            String value = chartModelBeidouArrayList.get(i).getColoumnValue();
            String coloumnColor = chartModelBeidouArrayList.get(i).getColoumnColor();
            String coloumnXaxis = chartModelBeidouArrayList.get(i).getColoumnXaxis();
            if (TextUtils.isEmpty(coloumnXaxis) && coloumnType.equalsIgnoreCase("Beidou")) {
                coloumnXaxis = "C00";
            }
            if (TextUtils.isEmpty(value)) {
                value = "0";
            }
            if (TextUtils.isEmpty(PGGSatelliteFragmentLand.button_type)) {
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(coloumnXaxis))
                {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(value)), Color.parseColor(coloumnColor)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXaxis));
                }
            } else if (PGGSatelliteFragmentLand.button_type.equalsIgnoreCase("Beidou")) {
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(coloumnXaxis))
                {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(value)), Color.parseColor(coloumnColor)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXaxis));
                }
            }else {
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(coloumnXaxis))
                {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(value)), Color.parseColor(coloumnColor)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXaxis));
                }
            }
            Column column = new Column(values);
            column.setHasLabels(PGGSatelliteFragmentLand.hasLabels);
            column.setHasLabelsOnlyForSelected(PGGSatelliteFragmentLand.hasLabelForSelected);
            columns.add(column);
        }
        PGGSatelliteFragmentLand.dataBeidou = new ColumnChartData(columns);
        Axis axisBottom = new Axis(axisValues).setHasLines(false);
        axisBottom.setTextColor(baseActivity.getResources().getColor(R.color.colorWhite));
        axisBottom.setTextSize(8);
        axisBottom.setLineColor(baseActivity.getResources().getColor(R.color.colorWhite));
        PGGSatelliteFragmentLand.dataBeidou.setAxisXBottom(axisBottom);
        PGGSatelliteFragmentLand.chart_beidou.setColumnChartData(PGGSatelliteFragmentLand.dataBeidou);
        PGGSatelliteFragmentLand.pGGColumnChartScroll(PGGSatelliteFragmentLand.chart_beidou);
    }

    /**
     * Galileo chart for tablets, built with E labels. The results go to skyPlotArrayListGalileo.
     */
    public void pGGDisplayGALILEOdataChart() {
        PGGSatelliteFragmentLand.chartModelGalileoArrayList = new ArrayList<>();
        PGGSatelliteFragmentLand.chart_galileo.setVisibility(View.VISIBLE);
        PGGSatelliteFragmentLand.view_x_galileo.setVisibility(View.GONE);
        ArrayList<String> galileo_pnrArrayList = new ArrayList<>();
        if (PGGSatelliteFragmentLand.isGalileoClicked) {
            if (PGGConstant.gagsv_total_pnr_snr_ArrayList.size() > 0) {
                PGGConstant.gagsv_total_pnrArrayList = new ArrayList<>();
                for (int i = 0; i < PGGConstant.gagsv_total_pnr_snr_ArrayList.size(); i++) {
                    if (!PGGConstant.gagsv_total_pnr_snr_ArrayList.get(i).contains("*")) {
                        String[] prnSNR = PGGConstant.gagsv_total_pnr_snr_ArrayList.get(i).split("##");
                        PGGChartModelGalileo chartModel = new PGGChartModelGalileo();
                        // The type string "Gallilio" must match the checks further down exactly
                        // (case-insensitive), or the fallback label and the button match stop
                        // applying.
                        chartModel.setColoumnType("Gallilio");
                        if (prnSNR.length == 1) {
                            // A PRN-only entry is recorded in the PRN lists but adds no column.
                            if (!galileo_pnrArrayList.contains(prnSNR[0])) {
                                galileo_pnrArrayList.add(prnSNR[0]);
                                chartModel.setColoumnXaxis("E" + prnSNR[0]);
                                PGGConstant.gagsv_total_pnrArrayList.add(prnSNR[0]);
                                chartModel.setColoumnValue("");
                            } else {
                                galileo_pnrArrayList.add(prnSNR[0]);
                            }
                        } else if (prnSNR.length != 0) {
                            if (!galileo_pnrArrayList.contains(prnSNR[0])) {
                                galileo_pnrArrayList.add(prnSNR[0]);
                                chartModel.setColoumnXaxis("E" + prnSNR[0]);
                                PGGConstant.gagsv_total_pnrArrayList.add(prnSNR[0]);
                                if (prnSNR[1].contains("*")) {
                                    chartModel.setColoumnValue("0");
                                } else {
                                    chartModel.setColoumnValue(prnSNR[1]);
                                }
                                if (prnSNR.length > 2)
                                    chartModel.setElevation(prnSNR[2]);
                                else
                                    chartModel.setElevation("0");
                                if (prnSNR.length > 3)
                                    chartModel.setAzimuth(prnSNR[3]);
                                else
                                    chartModel.setAzimuth("0");
                                chartModel.setColoumnColor("#431461");
                                PGGSatelliteFragmentLand.chartModelGalileoArrayList.add(chartModel);
                            } else {
                                galileo_pnrArrayList.add(prnSNR[0]);
                            }
                        }
                    }
                }
            } else {
                PGGSatelliteFragmentLand.view_x_galileo.setVisibility(View.VISIBLE);
            }
        } else {
            PGGConstant.gagsv_total_pnr_snr_ArrayList = new ArrayList<>();
            PGGSatelliteFragmentLand.view_x_galileo.setVisibility(View.VISIBLE);
        }
        List<Column> columns = new ArrayList<>();
        List<AxisValue> axisValues = new ArrayList<>();
        if (PGGSatelliteFragmentLand.chartModelGalileoArrayList.size() == 0) {
            PGGSatelliteFragmentLand.chart_galileo.setVisibility(View.INVISIBLE);
            PGGSatelliteFragmentLand.view_x_galileo.setVisibility(View.VISIBLE);
        }
        chartModelGalileoArrayList = new ArrayList<>(PGGSatelliteFragmentLand.chartModelGalileoArrayList);
        PGGConstant.skyPlotArrayListGalileo = new ArrayList<>(chartModelGalileoArrayList);
        for (int i = 0; i < chartModelGalileoArrayList.size(); i++) {
            List<SubcolumnValue> values = new ArrayList<>();
            String coloumnType = chartModelGalileoArrayList.get(i).getColoumnType();
            String value = chartModelGalileoArrayList.get(i).getColoumnValue();
            String coloumnColor = chartModelGalileoArrayList.get(i).getColoumnColor();
            String coloumnXaxis = chartModelGalileoArrayList.get(i).getColoumnXaxis();
            if (TextUtils.isEmpty(coloumnXaxis) && coloumnType.equalsIgnoreCase("Gallilio")) {
                coloumnXaxis = "E00";
            }
            if (TextUtils.isEmpty(value)) {
                value = "0";
            }
            if (TextUtils.isEmpty(PGGSatelliteFragmentLand.button_type)) {
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(coloumnXaxis))
                {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(value)), Color.parseColor(coloumnColor)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXaxis));
                }
            } else if (PGGSatelliteFragmentLand.button_type.equalsIgnoreCase("Gallilio")) {
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(coloumnXaxis))
                {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(value)), Color.parseColor(coloumnColor)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXaxis));
                }
            }else {
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(coloumnXaxis))
                {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(value)), Color.parseColor(coloumnColor)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXaxis));
                }
            }
            Column column = new Column(values);
            column.setHasLabels(PGGSatelliteFragmentLand.hasLabels);
            column.setHasLabelsOnlyForSelected(PGGSatelliteFragmentLand.hasLabelForSelected);
            columns.add(column);
        }
        PGGSatelliteFragmentLand.dataGalileo = new ColumnChartData(columns);
        Axis axisBottom = new Axis(axisValues).setHasLines(false);
        axisBottom.setTextColor(baseActivity.getResources().getColor(R.color.colorWhite));
        axisBottom.setTextSize(8);
        axisBottom.setLineColor(baseActivity.getResources().getColor(R.color.colorWhite));
        PGGSatelliteFragmentLand.dataGalileo.setAxisXBottom(axisBottom);
        PGGSatelliteFragmentLand.chart_galileo.setColumnChartData(PGGSatelliteFragmentLand.dataGalileo);
        PGGSatelliteFragmentLand.pGGColumnChartScroll(PGGSatelliteFragmentLand.chart_galileo);
    }

    /**
     * QZSS chart for tablets, built with Q labels. The results go to skyPlotArrayListQzss.
     */
    public void pGGDisplayQZSSdataChart() {
        PGGSatelliteFragmentLand.chartModelQzssArrayList = new ArrayList<>();
        PGGSatelliteFragmentLand.chart_qzss.setVisibility(View.VISIBLE);
        PGGSatelliteFragmentLand.view_x_qzss.setVisibility(View.GONE);
        ArrayList<String> qzss_pnrArrayList = new ArrayList<>();
        if (PGGSatelliteFragmentLand.isQzssClicked) {
            if (PGGConstant.gqgsv_total_pnr_snr_ArrayList.size() > 0) {
                PGGConstant.gqgsv_total_pnrArrayList = new ArrayList<>();
                for (int i = 0; i < PGGConstant.gqgsv_total_pnr_snr_ArrayList.size(); i++) {
                    if (!PGGConstant.gqgsv_total_pnr_snr_ArrayList.get(i).contains("*")) {
                        String[] prnSNR = PGGConstant.gqgsv_total_pnr_snr_ArrayList.get(i).split("##");
                        PGGChartModelQzss chartModel = new PGGChartModelQzss();
                        chartModel.setColoumnType("Qzss");
                        if (prnSNR.length == 1) {
                            // A PRN-only entry is recorded in the PRN lists but adds no column.
                            if (!qzss_pnrArrayList.contains(prnSNR[0])) {
                                qzss_pnrArrayList.add(prnSNR[0]);
                                chartModel.setColoumnXaxis("Q" + prnSNR[0]);
                                PGGConstant.gqgsv_total_pnrArrayList.add(prnSNR[0]);
                                chartModel.setColoumnValue("");
                            } else {
                                qzss_pnrArrayList.add(prnSNR[0]);
                            }
                        } else if (prnSNR.length != 0) {
                            if (!qzss_pnrArrayList.contains(prnSNR[0])) {
                                qzss_pnrArrayList.add(prnSNR[0]);
                                chartModel.setColoumnXaxis("Q" + prnSNR[0]);
                                PGGConstant.gqgsv_total_pnrArrayList.add(prnSNR[0]);
                                if (prnSNR[1].contains("*")) {
                                    chartModel.setColoumnValue("0");
                                } else {
                                    chartModel.setColoumnValue(prnSNR[1]);
                                }
                                if (prnSNR.length > 2)
                                    chartModel.setElevation(prnSNR[2]);
                                else
                                    chartModel.setElevation("0");
                                if (prnSNR.length > 3)
                                    chartModel.setAzimuth(prnSNR[3]);
                                else
                                    chartModel.setAzimuth("0");
                                chartModel.setColoumnColor("#007c80");
                                PGGSatelliteFragmentLand.chartModelQzssArrayList.add(chartModel);
                            } else {
                                qzss_pnrArrayList.add(prnSNR[0]);
                            }
                        }
                    }
                }
            } else {
                PGGSatelliteFragmentLand.view_x_qzss.setVisibility(View.VISIBLE);
            }
        } else {
            PGGConstant.gqgsv_total_pnr_snr_ArrayList = new ArrayList<>();
            PGGSatelliteFragmentLand.view_x_qzss.setVisibility(View.VISIBLE);
        }
        List<Column> columns = new ArrayList<>();
        List<AxisValue> axisValues = new ArrayList<>();
        if (PGGSatelliteFragmentLand.chartModelQzssArrayList.size() == 0) {
            PGGSatelliteFragmentLand.chart_qzss.setVisibility(View.INVISIBLE);
            PGGSatelliteFragmentLand.view_x_qzss.setVisibility(View.VISIBLE);
        }
        chartModelQzssArrayList = new ArrayList<>(PGGSatelliteFragmentLand.chartModelQzssArrayList);
        PGGConstant.skyPlotArrayListQzss = new ArrayList<>(chartModelQzssArrayList);
        for (int i = 0; i < chartModelQzssArrayList.size(); i++) {
            List<SubcolumnValue> values = new ArrayList<>();
            String coloumnType = chartModelQzssArrayList.get(i).getColoumnType();
            String value = chartModelQzssArrayList.get(i).getColoumnValue();
            String coloumnColor = chartModelQzssArrayList.get(i).getColoumnColor();
            String coloumnXaxis = chartModelQzssArrayList.get(i).getColoumnXaxis();
            if (TextUtils.isEmpty(coloumnXaxis) && coloumnType.equalsIgnoreCase("Qzss")) {
                coloumnXaxis = "Q00";
            }
            if (TextUtils.isEmpty(value)) {
                value = "0";
            }
            int chartHeight = PGGSatelliteFragmentLand.rl_chart_qzss.getMeasuredHeight();
            double height_value = Double.parseDouble(value);
            if (TextUtils.isEmpty(PGGSatelliteFragmentLand.button_type)) {
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(coloumnXaxis))
                {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(value)), Color.parseColor(coloumnColor)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXaxis));
                }
            } else if (PGGSatelliteFragmentLand.button_type.equalsIgnoreCase("Qzss")) {
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(coloumnXaxis))
                {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(value)), Color.parseColor(coloumnColor)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXaxis));
                }
            } else {
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(coloumnXaxis))
                {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(value)), Color.parseColor(coloumnColor)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXaxis));
                }
            }
            Column column = new Column(values);
            column.setHasLabels(PGGSatelliteFragmentLand.hasLabels);
            column.setHasLabelsOnlyForSelected(PGGSatelliteFragmentLand.hasLabelForSelected);
            columns.add(column);
        }
        PGGSatelliteFragmentLand.dataQzss = new ColumnChartData(columns);
        Axis axisBottom = new Axis(axisValues).setHasLines(false);
        axisBottom.setTextColor(baseActivity.getResources().getColor(R.color.colorWhite));
        axisBottom.setTextSize(8);
        axisBottom.setLineColor(baseActivity.getResources().getColor(R.color.colorWhite));
        PGGSatelliteFragmentLand.dataQzss.setAxisXBottom(axisBottom);
        PGGSatelliteFragmentLand.chart_qzss.setColumnChartData(PGGSatelliteFragmentLand.dataQzss);
        PGGSatelliteFragmentLand.pGGColumnChartScroll(PGGSatelliteFragmentLand.chart_qzss);
    }

    /*Draw SBAS Chart*/
    public void pGGDisplaySBASdataChart() {
        // SBAS chart for tablets, built from the SBAS list that the GPS chart refreshes. PRNs 33
        // to 54 become S120 to S141 by adding 87, and the results go to skyPlotArrayListSbas.
        PGGSatelliteFragmentLand.chartModelSbasArrayList = new ArrayList<>();

        PGGSatelliteFragmentLand.chart_sbas.setVisibility(View.VISIBLE);
        PGGSatelliteFragmentLand.view_x_sbas.setVisibility(View.GONE);

        ArrayList<String> distinctSatelliteChartNumber = new ArrayList<>();

        if (PGGSatelliteFragmentLand.isSbasClicked) {
            if (PGGConstant.sbas_gpgsv_total_snrArrayList.size() > 0) {
                for (int i = 0; i < PGGConstant.sbas_gpgsv_total_snrArrayList.size(); i++) {
                    if (!PGGConstant.sbas_gpgsv_total_snrArrayList.get(i).contains("*")) {
                        String gpgsv_total_snr = PGGConstant.sbas_gpgsv_total_snrArrayList.get(i);
                        String arrayValue[] = gpgsv_total_snr.split("##");
                        PGGChartModelSbas model = new PGGChartModelSbas();
                        model.setColoumnType("Sbss");
                        if (arrayValue.length == 1) {
                            // Only PRNs 33 to 54 are charted; anything else, a non-numeric field
                            // too, is dropped silently.
                            if (isNumber(arrayValue[0]) && Integer.parseInt(arrayValue[0]) >= 33 && Integer.parseInt(arrayValue[0]) <= 54) {
                                if (!distinctSatelliteChartNumber.contains(arrayValue[0])) {
                                    distinctSatelliteChartNumber.add(arrayValue[0]);
                                    model.setColoumnXaxis("S" + (Integer.parseInt(arrayValue[0]) + 87));
                                    model.setColoumnColor("#A6A6A6");
                                    PGGSatelliteFragmentLand.chartModelSbasArrayList.add(model);
                                    model.setColoumnValue("");
                                } else {
                                    distinctSatelliteChartNumber.add(arrayValue[0]);
                                }
                            }
                        } else {
                            // isNumber is tested before parseInt, so a PRN that is not numeric is
                            // skipped instead of throwing.
                            if ((arrayValue.length != 0) && isNumber(arrayValue[0])) {
                                if (Integer.parseInt(arrayValue[0]) >= 33 && Integer.parseInt(arrayValue[0]) <= 54) {
                                    if (!distinctSatelliteChartNumber.contains(arrayValue[0])) {
                                        distinctSatelliteChartNumber.add(arrayValue[0]);
                                        model.setColoumnXaxis("S" + (Integer.parseInt(arrayValue[0]) + 87));
                                        if (arrayValue[1].contains("*")) {
                                            model.setColoumnValue("0");
                                        } else {
                                            model.setColoumnValue(arrayValue[1]);
                                        }

                                        if (arrayValue.length >= 3) {
                                            model.setElevation(arrayValue[2]);
                                        } else {
                                            model.setElevation("0");
                                        }

                                        if (arrayValue.length >= 4) {
                                            model.setAzimuth(arrayValue[3]);
                                        } else {
                                            model.setAzimuth("0");
                                        }

                                        model.setColoumnColor("#A6A6A6");
                                        PGGSatelliteFragmentLand.chartModelSbasArrayList.add(model);
                                    } else {
                                        distinctSatelliteChartNumber.add(arrayValue[0]);
                                    }
                                }
                            }
                        }
                    }
                }
            } else
                PGGSatelliteFragmentLand.view_x_sbas.setVisibility(View.VISIBLE);
        } else {
            PGGConstant.sbas_gpgsv_total_snrArrayList = new ArrayList<>();
            PGGSatelliteFragmentLand.view_x_sbas.setVisibility(View.VISIBLE);
        }

        ArrayList<Column> columns = new ArrayList<Column>();
        ArrayList<AxisValue> axisValues = new ArrayList<>();
        if (PGGSatelliteFragmentLand.chartModelSbasArrayList.size() == 0) {
            PGGSatelliteFragmentLand.chart_sbas.setVisibility(View.INVISIBLE);
            PGGSatelliteFragmentLand.view_x_sbas.setVisibility(View.VISIBLE);
        }
        chartModelSbasArrayList = new ArrayList<>();
        chartModelSbasArrayList.addAll(PGGSatelliteFragmentLand.chartModelSbasArrayList);
        PGGConstant.skyPlotArrayListSbas = new ArrayList<>(chartModelSbasArrayList);
        for (int i = 0; i < chartModelSbasArrayList.size(); i++) {
            List<SubcolumnValue> values = new ArrayList<>();
            String coloumnType = chartModelSbasArrayList.get(i).getColoumnType();
            String coloumnValue = chartModelSbasArrayList.get(i).getColoumnValue();
            String coloumnColor = chartModelSbasArrayList.get(i).getColoumnColor();
            String coloumnXaxis = chartModelSbasArrayList.get(i).getColoumnXaxis();

            if (TextUtils.isEmpty(coloumnXaxis)) {
                if (coloumnType.equalsIgnoreCase("Sbss")) {
                    coloumnXaxis = "S00";
                }
            }

            if (TextUtils.isEmpty(coloumnValue)) {
                coloumnValue = "0";
            }

            Integer measuredHeight = PGGSatelliteFragmentLand.rl_chart_sbas.getMeasuredHeight();
            double chartStaticViewHeight = Double.parseDouble(coloumnValue);

            if (TextUtils.isEmpty(PGGSatelliteFragmentLand.button_type)) {
                if (!TextUtils.isEmpty(coloumnValue) && !TextUtils.isEmpty(coloumnXaxis)) {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(coloumnValue)), Color.parseColor(coloumnColor)));
                    AxisValue axisValue = new AxisValue(i).setLabel(coloumnXaxis);
                    axisValues.add(axisValue);
                }
            } else {
                if (PGGSatelliteFragmentLand.button_type.equalsIgnoreCase("Sbss")) {
                    if (!TextUtils.isEmpty(coloumnValue) && !TextUtils.isEmpty(coloumnXaxis)) {
                        values.add(new SubcolumnValue(Math.round(Float.parseFloat(coloumnValue)), Color.parseColor(coloumnColor)));
                        AxisValue axisValue = new AxisValue(i).setLabel(coloumnXaxis);
                        axisValues.add(axisValue);
                    }
                } else {
                    if (!TextUtils.isEmpty(coloumnValue) && !TextUtils.isEmpty(coloumnXaxis)) {
                        values.add(new SubcolumnValue(Math.round(Float.parseFloat(coloumnValue)), Color.parseColor(coloumnColor)));
                        AxisValue axisValue = new AxisValue(i).setLabel(coloumnXaxis);
                        axisValues.add(axisValue);
                    }
                }
            }

            Column column = new Column(values);
            column.setHasLabels(PGGSatelliteFragmentLand.hasLabels);
            column.setHasLabelsOnlyForSelected(PGGSatelliteFragmentLand.hasLabelForSelected);
            columns.add(column);
        }

        PGGSatelliteFragmentLand.dataSbas = new ColumnChartData(columns);
        Axis axisX = new Axis(axisValues).setHasLines(false);
        axisX.setTextColor(baseActivity.getResources().getColor(R.color.colorWhite));
        axisX.setTextSize(8);
        axisX.setLineColor(baseActivity.getResources().getColor(R.color.colorWhite));
        PGGSatelliteFragmentLand.dataSbas.setAxisXBottom(axisX);
        PGGSatelliteFragmentLand.chart_sbas.setColumnChartData(PGGSatelliteFragmentLand.dataSbas);
        PGGSatelliteFragmentLand.pGGColumnChartScroll(PGGSatelliteFragmentLand.chart_sbas);
    }

    //Display Confirmation Dialog
    public void pGGDisplayRecordPopUp() {
        // Shows a confirm dialog for leaving a running recording. Cancel only closes it. Discard
        // stops recording, resets the record screen's labels, counters and GGA buffer, interrupts
        // its thread and swaps in the data screen. The try covers only the building of the dialog;
        // the click handlers run later, outside it.
        try {
            final Dialog dialog = new Dialog(PGGBaseActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_record_confirmation);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView tv_discard = dialog.findViewById(R.id.tv_discard);
            Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
            Button btn_discard = dialog.findViewById(R.id.btn_discard);

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btn_discard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // Clearing RecordingMode lets the bottom bar and the back button switch
                    // screens again.
                    PGGConstant.RecordingMode = false;
                    PGGConstant.isAntennaHeightData = false;

                    PGGConstant.RECORD_START = false;
                    PGGConstant.RecordingMode = false;
                    PGGRecordFragment.isRecording = false;
                    PGGConstant.gpggaTimeStamp = "";
                    PGGConstant.currentTimeStamp = "";
                    PGGConstant.isStoppedClicked = false;

                    PGGRecordFragment.recordFragment.tv_record_time.setText("00:00:00");
                    PGGRecordFragment.recordFragment.tv_record_kb.setText("0.00" + " kb");

                    PGGConstant.GPGGA_Message = "";
                    PGGConstant.currentTimeStamp = "";

                    PGGRecordFragment.recordFragment.milliSeconds = 0;
                    PGGRecordFragment.recordFragment.startTimeLastMilis = 0;

                    PGGRecordFragment.recordFragment.fileSize = "";
                    PGGRecordFragment.recordFragment.gpggaArrayList.clear();
                    PGGRecordFragment.recordFragment.gpggaArrayList = new ArrayList<>();
                    // The record thread is interrupted only while it is alive.
                    if (PGGRecordFragment.recordFragment.thread.isAlive()) {
                        PGGRecordFragment.recordFragment.thread.interrupt();
                    }
                    Fragment pggDatafragment = new PGGDataFragment();

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.container, pggDatafragment, pggDatafragment.getTag());
                    transaction.replace(R.id.container, pggDatafragment).commit();
                }
            });
            PGGCommonUtility.pGGDisplayAlertDialog(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Circle Around Marker In Google Map*/
    private void pGGAddCircleToMap(GoogleMap mMap, double latitude, double longitude) {
        // A 250 px radius gives a 500 x 500 bitmap whose circle touches all four edges. The pixel
        // size only sets the image resolution; the overlay's size on the map is given in metres
        // below.
        int radius = 250; // Radius of the circle in bitmap pixels
        LatLng latLng = new LatLng(latitude, longitude);

        // Draw a filled circle into a bitmap
        Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.colorNewBlue));
        canvas.drawCircle(radius, radius, radius, paint);

        // Create a GroundOverlay 100 m wide and high
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
                .image(bitmapDescriptor);
        // A transparency of 0.4 draws the circle at 60% opacity.
        mMap.addGroundOverlay(groundOverlayOptions.position(latLng, 100, 100)
                .transparency(0.4f));
    }

    //Reset Fields
    public void pGGClearAllFields() {

        // Resets the location screen and PGGConstant values to placeholders after a disconnect or
        // a failed connection. The Bluetooth check runs first and can show a prompt. Latitude and
        // longitude are emptied before pGGRefreshGoogleMap, so the map goes to the world view.
        // isMapLoadFirstTime is cleared so the next position recentres the map. The "00" counts
        // keep Integer.parseInt working in the display method.
        if (bt == null){
            bt = new PGGBluetoothSPP(PGGBaseActivity.this);
        }
        checkBluetoothConnectionStatus();
        PGGLocationFragment.tv_hdop.setText("" + " " + "00.0");
        PGGLocationFragment.tv_vdop.setText(("" + " " + "00.0"));
        PGGLocationFragment.tv_pdop.setText("" + " " + "00.0");
        PGGLocationFragment.tv_fixedType.setText(getResources().getString(R.string.invalid));
        PGGLocationFragment.tv_diffage.setText("000");
        PGGLocationFragment.tv_latitude.setText("00.000000");
        PGGLocationFragment.tv_longitude.setText("00.000000");
        PGGLocationFragment.tv_height_msl.setText("00.000");
        PGGLocationFragment.tv_geo_separation.setText("00.000");
        PGGLocationFragment.tv_sat_used.setText("00");
        PGGLocationFragment.tv_total_sat.setText("00");
        PGGLocationFragment.tv_course_ground.setText("000\u00B0");

        // The placeholder units follow the same imperial test as the display method.
        if (PGGConstant.distanceUnit.equalsIgnoreCase(getResources().getString(R.string.imperial))) {
            PGGLocationFragment.tv_hrms.setText("00.000" + " " + "ft");
            PGGLocationFragment.tv_vrms.setText("00.000" + " " + "ft");
            PGGLocationFragment.tv_3d_accuracy.setText("00.000" + " " + "ft");
            if (PGGLocationFragment.tv_hrms_map != null)
                PGGLocationFragment.tv_hrms_map.setText("00.000" + " " + "ft");
            if (PGGLocationFragment.tv_vrms_map != null)
                PGGLocationFragment.tv_vrms_map.setText("00.000" + " " + "ft");
            PGGLocationFragment.tv_speed.setText("00.0" + " " + "mph");
        } else {
            PGGLocationFragment.tv_hrms.setText("00.000" + " " + "m");
            PGGLocationFragment.tv_vrms.setText("00.000" + " " + "m");
            PGGLocationFragment.tv_3d_accuracy.setText("00.000" + " " + "m");
            if (PGGLocationFragment.tv_hrms_map != null)
                PGGLocationFragment.tv_hrms_map.setText("00.000" + " " + "m");
            if (PGGLocationFragment.tv_vrms_map != null)
                PGGLocationFragment.tv_vrms_map.setText("00.000" + " " + "m");

            PGGLocationFragment.tv_speed.setText("00.0" + " " + "km/h");
        }

        //Location Fragment Map View
        if (PGGLocationFragment.tv_fixtype_map != null)
            PGGLocationFragment.tv_fixtype_map.setText(getResources().getString(R.string.invalid));

        PGGConstant.latitude = "";
        PGGConstant.longitude = "";

        PGGConstant.Local_Time = "";
        PGGConstant.UTC_Time = "";

        PGGConstant.connecteddeviceName = "";

        pGGRefreshGoogleMap(PGGLocationFragment.mMap);

        PGGConstant.heightMSL = "00.000";
        PGGConstant.geoidSeparation = "00.000";

        PGGConstant.hdop = "00.0";
        PGGConstant.vdop = "00.0";
        PGGConstant.pdop = "00.0";
        PGGConstant.diffAge = "000";

        PGGConstant.hrms = "00.000";
        PGGConstant.vrms = "00.000";
        PGGConstant.threeDAccuracy = "00.000";

        PGGConstant.gps_used = "00";
        PGGConstant.gps_in_view = "00";

        PGGConstant.bds_used = "00";
        PGGConstant.bds_in_view = "00";

        PGGConstant.glo_used = "00";
        PGGConstant.glo_in_view = "00";

        PGGConstant.gal_used = "00";
        PGGConstant.gal_in_view = "00";

        PGGConstant.qzss_used = "00";
        PGGConstant.qzss_in_view = "00";

        PGGConstant.sbas_used = "00";
        PGGConstant.sbas_in_view = "00";

        PGGConstant.course_over_ground = "000";
        PGGConstant.speed = "00.0";

        PGGConstant.isMapLoadFirstTime = false;
    }

    /*To Add Seven Value GPS Points*/
    public String pGGDisplaySevenValues(String floatNumber) {
        // Pads the fraction with zeros to seven digits. "12.5" becomes "12.5000000", while
        // "12.1234567" and longer fractions stay unchanged. Text with no "." or with more than one
        // "." returns an empty string.
        String sevenDigitNumberString = floatNumber;
        StringBuilder beforePointValue = new StringBuilder();
        StringBuilder afterPointValue = new StringBuilder();
        String finalValue = "";
        if (sevenDigitNumberString.contains(".")) {
            String[] stringArray = sevenDigitNumberString.split("\\.");
            if (stringArray.length == 2) {
                beforePointValue.append(stringArray[0]);
                afterPointValue.append(stringArray[1]);

                if (afterPointValue.length() == 1) {
                    afterPointValue.append("000000");
                } else if (afterPointValue.length() == 2) {
                    afterPointValue.append("00000");
                } else if (afterPointValue.length() == 3) {
                    afterPointValue.append("0000");
                } else if (afterPointValue.length() == 4) {
                    afterPointValue.append("000");
                } else if (afterPointValue.length() == 5) {
                    afterPointValue.append("00");
                } else if (afterPointValue.length() == 6) {
                    afterPointValue.append("0");
                }
                finalValue = beforePointValue.append(".").append(afterPointValue).toString();
            }
        }
        return finalValue;
    }

    /*To Reset All Constants OF LOCATION FRAGMENT*/
    public void pggReleaseLocationMemory() {
        // Resets the location values to the same placeholders pGGClearAllFields uses, leaving
        // latitude, longitude, height and geoid separation as they are. The "00" counts keep the
        // satellite totals parseable.
        PGGConstant.Local_Time = "";
        PGGConstant.UTC_Time = "";
        PGGConstant.hdop = "00.0";
        PGGConstant.vdop = "00.0";
        PGGConstant.pdop = "00.0";
        PGGConstant.hrms = "00.000";
        PGGConstant.vrms = "00.000";
        PGGConstant.threeDAccuracy = "00.000";

        PGGConstant.gps_used = "00";
        PGGConstant.gps_in_view = "00";

        PGGConstant.bds_used = "00";
        PGGConstant.bds_in_view = "00";

        PGGConstant.glo_used = "00";
        PGGConstant.glo_in_view = "00";

        PGGConstant.gal_used = "00";
        PGGConstant.gal_in_view = "00";

        PGGConstant.qzss_used = "00";
        PGGConstant.qzss_in_view = "00";

        PGGConstant.sbas_used = "00";
        PGGConstant.sbas_in_view = "00";

        PGGConstant.course_over_ground = "000";
        PGGConstant.speed = "00.0";
    }

    /*To Reset All Constants OF Satellite FRAGMENT*/
    public void pGGReleaseSatelliteMemory() {

        // Replaces each satellite list with a new empty one instead of clearing it, so a reference
        // to an old list that was taken earlier keeps its contents.
        PGGConstant.gpgsv_total_ArrayList = new ArrayList<>();
        PGGConstant.gpgsv_total_pnrArrayList = new ArrayList<>();
        PGGConstant.gpgsv_total_snrArrayList = new ArrayList<>();

        // Glonasses
        PGGConstant.glgsv_total_ArrayList = new ArrayList<>();
        PGGConstant.glgsv_total_pnr_snr_ArrayList = new ArrayList<>();
        PGGConstant.glgsv_total_pnrArrayList = new ArrayList<>();

        // Beidou
        PGGConstant.gbgsv_total_ArrayList = new ArrayList<>();
        PGGConstant.gbgsv_total_pnr_snr_ArrayList = new ArrayList<>();
        PGGConstant.gbgsv_total_pnrArrayList = new ArrayList<>();

        // Galileo
        PGGConstant.gagsv_total_ArrayList = new ArrayList<>();
        PGGConstant.gagsv_total_pnr_snr_ArrayList = new ArrayList<>();
        PGGConstant.gagsv_total_pnrArrayList = new ArrayList<>();

        //Qzss
        PGGConstant.gqgsv_total_ArrayList = new ArrayList<>();
        PGGConstant.gqgsv_total_pnr_snr_ArrayList = new ArrayList<>();
        PGGConstant.gqgsv_total_pnrArrayList = new ArrayList<>();

        PGGConstant.sbas_gpgsv_total_snrArrayList = new ArrayList<>();

        PGGConstant.skyPlotArrayList = new ArrayList<>();
        PGGConstant.skyPlotArrayListGlonasses = new ArrayList<>();
        PGGConstant.skyPlotArrayListBeidou = new ArrayList<>();
        PGGConstant.skyPlotArrayListGalileo = new ArrayList<>();
        PGGConstant.skyPlotArrayListQzss = new ArrayList<>();
        PGGConstant.skyPlotArrayListSbas = new ArrayList<>();
    }

    /*To Update Values Continuously*/
    public void pGGDoWork() {
        // Called from CountDownRunner's background thread; the work is posted to the UI thread
        // because it touches views. With internal GPS on, the UTC label updates each tick. While
        // latitude is "0.0", a new tracker is tried, and pGGDisplayData runs again once that
        // tracker reports a non-zero latitude.
        runOnUiThread(new Runnable() {
            public void run() {
                try {

                    if (PGGConstant.isInternalGPSEnabled) {
                        PGGConstant.UTC_Time = new PGGCommonUtility().pGGGetUTCTime();
                        PGGLocationFragment.tv_utc_local.setText(PGGConstant.UTC_Time);
                        if (PGGLocationFragment.locationFragment.tv_local_time != null)
                            PGGLocationFragment.locationFragment.tv_local_time.setText(PGGConstant.UTC_Time);
                        if (PGGConstant.latitude.equalsIgnoreCase("0.0")) {
                            PGGGPSTracker tracker = new PGGGPSTracker(baseActivity);
                            if (tracker.pGGCanGetLocation()) {
                                double latitude = tracker.pGGGetLatitude();
                                tracker.pGGGetLongitude();
                                if (!TextUtils.isEmpty(String.valueOf(latitude)) && latitude != 0.0) {
                                    pGGDisplayData();
                                }
                            }
                        }
                    } else if (gpsTimerThread != null) {
                        // internal GPS is off: the timer stops
                        gpsTimerThread.interrupt();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports whether mock locations are allowed. From API 23 it asks AppOpsManager for
     * OPSTR_MOCK_LOCATION under this process's uid and the app's package name literal, which must
     * match the uid or checkOp throws. Earlier versions read the "mock_location" secure setting,
     * where any value other than "0" counts as on. Any exception, including one from a missing
     * setting, gives false.
     */
    public boolean pGGIsMockSettingsON(Context context) {
        boolean isMockLocation = false;
        try {
            //if marshmallow
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppOpsManager opsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                isMockLocation = (opsManager.checkOp(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), "com.dalvazo.gnsssurveyor") == AppOpsManager.MODE_ALLOWED);
            } else {
                isMockLocation = !Settings.Secure.getString(getContentResolver(), "mock_location").equals("0");
            }
        } catch (Exception e) {
            return isMockLocation;
        }

        return isMockLocation;
    }

    /**
     * Stores the display size as width, "x" and height, for example "1080x2340", in
     * PGGConstant.MOBILE_SCREEN_WIDTH_HEIGHT for the Firebase device report. On failure it stores
     * "0x0".
     */
    private void getScreenResolution() {
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            Display display = getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            PGGConstant.MOBILE_SCREEN_WIDTH_HEIGHT = String.valueOf(width).concat("x").concat(String.valueOf(height));
        } catch (Exception e) {
            PGGConstant.MOBILE_SCREEN_WIDTH_HEIGHT = "0x0";
        }
    }

    /**
     * The same Bluetooth check as in onResume, but without the isBlueToothDeny test, so a prompt
     * can appear after a disconnect even if the user denied before. Any prompt still showing is
     * dismissed first.
     */
    private void checkBluetoothConnectionStatus() {
        PGGConstant.BLUETOOTH_CONNECTION_STATUS = PGGBlueToothConnectionStatus.pGGBluetoothConnectionStatus(this);

        if (dialogBluetooth != null && dialogBluetooth.isShowing()) {
            dialogBluetooth.dismiss();
        }

        if (!PGGConstant.BLUETOOTH_CONNECTION_STATUS) {
            pGGBluetoothNotPairedDialog("Enable_BT");
        } else if (PGGConstant.BLUETOOTH_CONNECTION_STATUS && PGGConstant.connectedDeviceModelArrayList.size() == 1) {
            pGGBluetoothNotPairedDialog("Paired_BT");
        } else if (!bt.isServiceAvailable()) {
            bt.setupService();
            bt.startService(false);
        }
    }


}
