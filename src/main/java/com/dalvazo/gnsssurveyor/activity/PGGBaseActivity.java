package com.dalvazo.gnsssurveyor.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.RelativeLayout;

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
import com.dalvazo.gnsssurveyor.columnchartmanager.Axis;
import com.dalvazo.gnsssurveyor.columnchartmanager.Column;
import com.dalvazo.gnsssurveyor.columnchartmanager.SubcolumnValue;
import com.dalvazo.gnsssurveyor.customadapter.PGGPioneerBTdeviceAdapter;
import com.dalvazo.gnsssurveyor.databasemanager.PGGDataHelpManager;
import com.dalvazo.gnsssurveyor.fragment.PGGDataFragment;
import com.dalvazo.gnsssurveyor.fragment.PGGLocationFragment;
import com.dalvazo.gnsssurveyor.fragment.PGGSatelliteFragment;
import com.dalvazo.gnsssurveyor.fragment.PGGSatelliteFragmentLand;
import com.dalvazo.gnsssurveyor.fragment.PGGSettingFragment;
import com.dalvazo.gnsssurveyor.model.PGGChartModel;
import com.dalvazo.gnsssurveyor.model.PGGChartModelBeidou;
import com.dalvazo.gnsssurveyor.model.PGGChartModelGalileo;
import com.dalvazo.gnsssurveyor.model.PGGChartModelGlonass;
import com.dalvazo.gnsssurveyor.model.PGGChartModelQzss;
import com.dalvazo.gnsssurveyor.model.PGGChartModelSbas;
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
 * Base screen that hosts the bottom navigation and its fragments. It also connects either a
 * Bluetooth receiver or the internal GPS. Many fields are static so that adapters and fragments
 * can reach this instance, the Bluetooth link and the location listeners directly.
 */
public class PGGBaseActivity extends AppCompatActivity {

    /* Calls pGGDoWork every second until the thread is interrupted */
    class CountDownRunner implements Runnable {
        @Override
        public void run() {
            // Interrupting the thread is the only way out of this loop. Any other exception from
            // pGGDoWork is printed and the loop keeps running, so one failing tick does not stop
            // the timer.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    pGGDoWork();
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Sleep clears the interrupt flag when it throws. Setting the flag again is
                    // what lets the while condition see it and end the loop.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static BottomNavigationView bottom_navigation;
    public static PGGBluetoothSPP bt;
    public static int REQUEST_CHECK_SETTINGS;
    public static boolean isLocDenyNeverAsk = false;
    public static LocationManager locationManager;
    public static LocationListener locationListener;
    public static PGGBaseActivity baseActivity;
    private static final String SELECTED_ITEM = "arg_selected_item";
    public final static int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    public static GpsStatus.NmeaListener nmeaListener;
    public static int count = 0;
    Dialog dialogBluetooth;
    private Handler mHandler;
    public String bt_reponse_message = "";
    boolean isBlueToothDeny = false;
    int count2 = 0;

    PGGGPSTracker gpsTracker;
    private int mSelectedItem;
    ArrayList<PGGChartModel> chartModelFinalarrayList;
    PGGDataHelpManager dataHelp;
    PGGSatelliteFragment satelliteFragment;
    PGGBluetoothNMEAParser bluetoothNMEAParser;

    ArrayList<PGGChartModelGlonass> chartModelGlonassArrayList;
    ArrayList<PGGChartModelGalileo> chartModelGalileoArrayList;
    ArrayList<PGGChartModelBeidou> chartModelBeidouArrayList;
    ArrayList<PGGChartModelSbas> chartModelSbasArrayList;
    ArrayList<PGGChartModelQzss> chartModelQzssArrayList;
    Column column;
    List<SubcolumnValue> values;
    Axis axisX;
    private FirebaseAnalyticsView mFirebaseAnalytics;
    private RelativeLayout activity_main;
    private GpsStatus.Listener gpsStatusListener = null;
    private String distanceUnit = "";
    private String angleUnit = "";

    /* Timer runnable*/
    public final Runnable m_Runnable = new Runnable() {
        // This runnable posts itself again every 1000 ms, so once started it never stops unless it
        // is removed from mHandler. mHandler is only created in onCreate, so this must not run
        // before then.
        public void run() {
            mHandler.postDelayed(m_Runnable, 1000);
        }
    };

    /**
     * Entry point for using location. Without fine location permission it asks for it, first
     * explaining why if the user has already refused once. With the permission it goes straight on
     * to checking the device's location settings. The permission result arrives with request code
     * MY_PERMISSIONS_REQUEST_LOCATION (99).
     */
    public void pGGCheckLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {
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
            // The permission is already held, so only the system location settings still need to
            // be checked.
            pGGDisplayLocationSettingsRequest(this);
        }
    }

    /**
     * Asks Play services whether the current settings can satisfy a high-accuracy request. On
     * SUCCESS the data display starts at once. On RESOLUTION_REQUIRED the system dialog is shown,
     * and its answer comes back to the activity with request code REQUEST_CHECK_SETTINGS. Any
     * other status code is ignored, so nothing further happens.
     */
    public void pGGDisplayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();
        final LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The interval is 10000 ms, with updates no faster than every 5000 ms. These values only
        // shape the settings check; no updates are requested from this client.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // This shows the enable-location dialog even when the user has turned it down before.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        pGGDisplayData();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // The cast requires that the context passed in is an Activity.
                            // Otherwise a ClassCastException is thrown inside the callback.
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
        try {
            PGGConstant.bt_device_connect_disconnect = true;
            PGGConstant.device_connect_status = true;
            PGGLocationFragment.dialog.dismiss();
            // The literal "Internal GPS" is the name that selects the phone's own receiver instead
            // of a Bluetooth device. The same comparison decides the branch further down.
            if (PGGPioneerBTdeviceAdapter.connecteddeviceName.equalsIgnoreCase("Internal GPS")) {
                String text = baseActivity.getResources().getString(R.string.internal_gps);
                PGGLocationFragment.tv_pioneer.setText("" + getResources().getString(R.string.internal_gps));
                PGGPioneerBTdeviceAdapter.prefsEditor.putString("ConnectedDeviceName",
                        PGGPioneerBTdeviceAdapter.connecteddeviceName);
                // The device name itself is used as a boolean key, marking that particular device
                // as connected.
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
                    PGGConstant.USER_SELECTED_DEVICE_LIST.add(PGGPioneerBTdeviceAdapter.connecteddeviceName);

                    if (PGGBlueToothConnectionStatus.sharedPreferences.contains("ConnectedDeviceName")) {
                        Set<String> myHashSet =
                                PGGBlueToothConnectionStatus.sharedPreferences.getStringSet("ConnectedDeviceName", null);
                        // getStringSet returns null when the key is missing. That case is excluded
                        // by the contains check just above, because both calls read the same
                        // preferences under the same key.
                        ArrayList<String> retrieved_list = new ArrayList<String>(myHashSet);

                        // The whole in-memory list is merged in, not just the new name. Storing
                        // the result as a HashSet removes any duplicates.
                        if (!retrieved_list.contains(PGGPioneerBTdeviceAdapter.connecteddeviceName)) {
                            retrieved_list.addAll(PGGConstant.USER_SELECTED_DEVICE_LIST);
                        }
                        PGGPioneerBTdeviceAdapter.devicePrefsEditor.putStringSet("ConnectedDeviceName",
                                new HashSet<String>(retrieved_list));
                        PGGPioneerBTdeviceAdapter.devicePrefsEditor.apply();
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
            String text = baseActivity.getResources().getString(R.string.disconnect);
            PGGPioneerBTdeviceAdapter.tv_pioneer.setText(text);
            // An address means a Bluetooth device was chosen, so stale GLONASS signal data is
            // dropped. With no address, the old coordinates are cleared and the internal GPS is
            // flagged as the source.
            if (!TextUtils.isEmpty(PGGPioneerBTdeviceAdapter.connecteddeviceAddress)) {
                PGGConstant.glgsv_total_pnr_snr_ArrayList.clear();
                PGGConstant.glgsv_total_pnr_snr_ArrayList = new ArrayList<>();
            } else {
                PGGConstant.latitudeN = "";
                PGGConstant.longitudeW = "";
                PGGCommonUtility.pGGDisplayToastMsg(PGGBaseActivity.this, getResources().getString(R.string.connected_to) + " " + getResources().getString(R.string.internal_gps));
                PGGConstant.isInternalGPSEnabled = true;
            }
            // A Bluetooth device returns here after starting the connection. The NMEA listener
            // registration at the end of this method is therefore only reached on the internal GPS
            // path.
            if (!PGGPioneerBTdeviceAdapter.connecteddeviceName.equalsIgnoreCase("Internal GPS")) {
                if (!TextUtils.isEmpty(PGGPioneerBTdeviceAdapter.connecteddeviceAddress)) {
                    Intent data = new Intent();
                    data.putExtra(PGGBluetoothState.EXTRA_DEVICE_ADDRESS,
                            PGGPioneerBTdeviceAdapter.connecteddeviceAddress);
                    // The device address is handed both to the activity result and to bt.connect
                    // through the same intent extra.
                    setResult(Activity.RESULT_OK, data);
                    bt.connect(data);
                }
                return;
            } else {
                /*Internal GPS: start the timer and listen for location updates*/
                CountDownRunner runner = new CountDownRunner();
                // A new timer thread is started on every call and none of them is ever interrupted
                // here. Calling this more than once runs several pGGDoWork loops side by side.
                new Thread(runner).start();
                PGGGPSTracker gpsTracker = new PGGGPSTracker(baseActivity);
                if (!gpsTracker.pGGCanGetLocation()) {
                    return;
                } else {
                    PGGConstant.latitude = String.valueOf(PGGCommonUtility.pGGDecimalUptoSix(gpsTracker.pGGGetLatitude()));
                    PGGConstant.longitude = String.valueOf(PGGCommonUtility.pGGDecimalUptoSix(gpsTracker.pGGGetLongitude()));
                    // "0.0" means the tracker has no fix yet. Displaying data is skipped until a
                    // real coordinate exists.
                    if (!PGGConstant.latitude.equalsIgnoreCase("0.0")) {
                        pGGDisplayNMEADataFromBTResponse("");
                    }
                    locationManager = (LocationManager) baseActivity.getSystemService(Context.LOCATION_SERVICE);
                    // Updates are requested when either fine or coarse permission is held.
                    // requestLocationUpdates throws a SecurityException if neither is granted.
                    if (ActivityCompat.checkSelfPermission(baseActivity,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(baseActivity,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Internal GPS updates arrive every 5000 ms with no minimum distance. They are
                    // delivered to the static locationListener, which must already be assigned.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            5000, 0, locationListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // Looked up by reflection because addNmeaListener(GpsStatus.NmeaListener) only exists
            // on some API levels. When it is absent or fails, the exception is swallowed and no
            // NMEA sentences arrive.
            LocationManager.class.getMethod("addNmeaListener",
                    GpsStatus.NmeaListener.class).invoke(locationManager, nmeaListener);
        } catch (Exception e) {
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so the Calligraphy library can apply custom fonts to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PGGCommonUtility.pGGChangeOrientation(this);
        setContentView(R.layout.activity_base);
        activity_main = (RelativeLayout) findViewById(R.id.activity_main);
        mFirebaseAnalytics = new FirebaseAnalyticsView(this);
        if (PGGConstant.isTablet)
            activity_main.setBackgroundResource(R.color.colorTheme);
        else
            activity_main.setBackgroundResource(R.color.colorTheme);
        ButterKnife.bind(this);
        // The order below matters. bottom_navigation must be found before the shift-mode, click
        // and fragment setup use it. pGGDisableShiftMode also sets baseActivity, which later calls
        // depend on. bt and mHandler are created only after the first fragment is chosen, so that
        // fragment must not use them while it is being set up.
        bottom_navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        getScreenResolution();
        PGGStatusBarColor.pGGAppStatusbarColor(this);
        pGGDisableShiftMode(bottom_navigation);
        itemActiveStates();
        pGGClickEvents();
        pGGRegisterListener();
        pGGSelectFragment(pGGSelectFragmentsOnMenuItems(savedInstanceState));
        gpsTracker = new PGGGPSTracker(this);
        dataHelp = new PGGDataHelpManager(this);
        mHandler = new Handler();
        bt = new PGGBluetoothSPP(this);
        satelliteFragment = new PGGSatelliteFragment();
        pGGFetchingExistingData();
    }

    /**
     * Switches the content fragment for a bottom-menu item. While recording, every tab shows the
     * record pop-up instead of switching. The isXxxOpened flags stop a tab that is already open
     * from being rebuilt. A null item or a null frag leaves the current fragment in place.
     */
    private void pGGSelectFragment(MenuItem item) {
        Fragment frag = null;
        if (item != null) {
            switch (item.getItemId()) {
                case R.id.menu_location:
                    if (PGGConstant.RecordingMode) {
                        pGGDisplayRecordPopUp();
                    } else {
                        pGGReleaseSatelliteMemory();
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
                    // This is a fallback for when the location fragment is not open and nothing
                    // was created above.
                    if (frag == null && !PGGConstant.isLocationFragmentOpened && !PGGConstant.RecordingMode) {
                        frag = new PGGLocationFragment();
                        mFirebaseAnalytics.logEvents("Location Screen");
                    }
                    PGGConstant.isSatelliteFragmentOpened = false;
                    PGGConstant.isTerminalOpened = false;
                    break;
                case R.id.menu_satellites:
                    if (PGGConstant.RecordingMode) {
                        pGGDisplayRecordPopUp();
                    } else {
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
                        if (!PGGConstant.isTerminalOpened) {
                            frag = new PGGDataFragment();
                            mFirebaseAnalytics.logEvents("Data Screen");
                        }
                        // Together with the check above, the data fragment is always rebuilt when
                        // this tab is chosen outside recording mode.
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
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.container, frag, frag.getTag());
            // replace removes whatever is in the container, including the fragment just added. The
            // state-loss commit lets this run even after the state has been saved.
            ft.replace(R.id.container, frag);
            ft.commitAllowingStateLoss();
        }
    }

    /*Keep the selected menu item when the activity is recreated*/
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(SELECTED_ITEM, mSelectedItem);
        super.onSaveInstanceState(outState);
    }

    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // Back is blocked while recording. Outside recording, two presses within 2000 ms are
        // needed to exit. The first press only arms the flag, and a delayed runnable clears it
        // again.
        if (PGGConstant.RecordingMode) {
            pGGDisplayRecordPopUp();
        } else {
            if (doubleBackToExitPressedOnce) {
                PGGConstant.connectedDeviceModelArrayList = new ArrayList<>();
                PGGConstant.isAlertNotification = false;
                // A non-null prefsEditor is used as the sign that a device was set up. Only then
                // are the connection state, the preferences and the Bluetooth service torn down.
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
     * Besides its main job, this method also assigns the static baseActivity, so it must run
     * before anything that reads that field. It turns off the shifting animation by setting the
     * private mShiftingMode field. If that field does not exist in the Material library in use,
     * the exception is swallowed and the menu keeps its default behaviour.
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
                // Setting the checked state again makes each item redraw under the new
                // non-shifting mode.
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    public void pGGClickEvents() {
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
     * Picks the menu item to show first. After recreation it uses the saved id. Otherwise it uses
     * the first menu item. If the saved id is 0 or not in the menu, findItem returns null and no
     * fragment is shown.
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


}
