/*
 * Backs the device-picker list with one row per receiver, each row showing a name and a Connect or
 * Disconnect label, and turns a row tap into a connect or disconnect of an external Bluetooth
 * receiver or the phone's internal GPS. Which label and action apply depends on two shared states
 * read together: whether the device's name is a key in the "devicePreference" preferences, and the
 * global PGGConstant.device_connect_status flag. A tap stores the chosen name and address in
 * static fields, then pGGConnectBTDevice picks connect, disconnect or refusal from those states.
 * Disconnecting and stopping NTRIP both go through pGGClearAllFields, which resets the location
 * screen's views, the global fix values and satellite lists, and recentres the map.
 */
package com.dalvazo.gnsssurveyor.customadapter;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.activity.PGGBaseActivity;
import com.dalvazo.gnsssurveyor.bluetoothSPPConnection.PGGBluetoothState;
import com.dalvazo.gnsssurveyor.databasemanager.PGGDataHelpManager;
import com.dalvazo.gnsssurveyor.fragment.PGGLocationFragment;
import com.dalvazo.gnsssurveyor.model.PGGConnectedDeviceModel;
import com.dalvazo.gnsssurveyor.ntriplibmanager.PGGNTRIPService;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGBlueToothConnectionStatus;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGCommonUtility;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Rows are built from btDeviceList, which is the very list the caller passed in, so swapping in
 * the paired-device list also changes what the caller holds.
 */
public class PGGPioneerBTdeviceAdapter extends BaseAdapter {

    /**
     * Static so other code can reach the label; every getView call overwrites it, so it points at
     * the name view of the most recently built row.
     */
    public static TextView tv_pioneer;
    /**
     * Editor over the "devicePreference" file; each new adapter replaces this static with its own
     * editor, and the disconnect path clears that whole file through it.
     */
    public static SharedPreferences.Editor prefsEditor;
    public SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor mockEditor;
    public static SharedPreferences.Editor devicePrefsEditor;
    public SharedPreferences devicePref;
    private ArrayList<PGGConnectedDeviceModel> btDeviceList;
    private LayoutInflater layoutInflater;
    public static String connecteddeviceName;
    public static String connecteddeviceAddress, deviceName;
    private PGGBaseActivity baseActivity;
    private Context context;
    public static PGGPioneerBTdeviceAdapter pioneerBTdeviceAdapter;
    /**
     * Set once the user has asked for all paired devices; from then on the "not listed" button
     * stays hidden on the last row.
     */
    private boolean isUserDeviceSelected = false;
    public Button btnDeviceNotListed;
    PGGDataHelpManager dataHelp;

    /**
     * Opens both preference files and the database helper, and stores itself in
     * pioneerBTdeviceAdapter, so the most recently built adapter is the one reached statically.
     */
    public PGGPioneerBTdeviceAdapter(Context context, ArrayList<PGGConnectedDeviceModel> btdeviceList) {
        btDeviceList = btdeviceList;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        baseActivity = new PGGBaseActivity();
        this.sharedPreferences = context.getSharedPreferences("devicePreference", Context.MODE_PRIVATE);
        this.prefsEditor = this.sharedPreferences.edit();

        //Store connected device. In this case we did for single device connection.
        if (devicePref == null) {
            this.devicePref = this.context.getSharedPreferences("DeviceList", Context.MODE_PRIVATE);
            this.devicePrefsEditor = devicePref.edit();
        }
        dataHelp = new PGGDataHelpManager(this.context);
        pioneerBTdeviceAdapter = this;
    }


    @Override
    public int getCount() {
        return btDeviceList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        return btDeviceList.get(i);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view argument is ignored, so no
        // state carries between rows; the row listeners capture this position.
        View rowView = layoutInflater.inflate(R.layout.adapter_dialog_pioneer, null);
        tv_pioneer = rowView.findViewById(R.id.tv_pioneer);
        btnDeviceNotListed = rowView.findViewById(R.id.btnDeviceNotListed);
        TextView tv_connect = rowView.findViewById(R.id.tv_connect);
        RelativeLayout rl_connect = rowView.findViewById(R.id.rl_connect);
        // deviceName is static and is also the key looked up in sharedPreferences below; the
        // literal "Internal GPS" entry is shown under the localized label instead of its raw name.
        deviceName = btDeviceList.get(position).getDeviceName();
        if (deviceName.equalsIgnoreCase("Internal GPS")) {
            tv_pioneer.setText(context.getResources().getString(R.string.internal_gps));
        } else {
            tv_pioneer.setText(btDeviceList.get(position).getDeviceName());
        }
        // If the name is stored and the connect flag is set, the row shows Disconnect at full
        // opacity. If neither holds, it shows Connect at full opacity. Any mixed case, for example
        // the flag set by another device while this name is not stored, shows Connect dimmed to
        // alpha 0.5, matching the refusal branch in pGGConnectBTDevice.
        if (!sharedPreferences.contains(deviceName) && !PGGConstant.device_connect_status) {
            tv_connect.setText(context.getResources().getString(R.string.connect));
            tv_connect.setAlpha(1.0f);
        } else if (sharedPreferences.contains(deviceName) && PGGConstant.device_connect_status) {
            tv_connect.setText(context.getResources().getString(R.string.disconnect));
            tv_connect.setAlpha(1.0f);
        } else {
            tv_connect.setText(context.getResources().getString(R.string.connect));
            tv_connect.setAlpha(0.5f);
        }
        // The button appears only under the final row, e.g. position 2 of 3 devices, and not after
        // the full list has been requested.
        if (position == (btDeviceList.size() - 1)) {
            if (!isUserDeviceSelected)
                btnDeviceNotListed.setVisibility(View.VISIBLE);
        }
        btnDeviceNotListed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Content equality guards the swap: when the rows already equal the paired list
                // nothing happens, so a list that is the same object as ALL_PAIRED_DEVICE_LIST is
                // never cleared before being copied from. Otherwise the rows are replaced in place
                // and the view refreshed.
                if (!btDeviceList.equals(PGGConstant.ALL_PAIRED_DEVICE_LIST)) {
                    isUserDeviceSelected = true;
                    btDeviceList.clear();
                    btDeviceList.addAll(PGGConstant.ALL_PAIRED_DEVICE_LIST);
                    notifyDataSetChanged();
                }
            }
        });
        rl_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list the previous static name and address are kept, so
                // pGGConnectBTDevice acts on the last selection.
                if (btDeviceList.size() > 0) {
                    connecteddeviceName = btDeviceList.get(position).getDeviceName();
                    connecteddeviceAddress = btDeviceList.get(position).getDeviceAddress();
                    // Also copied into PGGConstant.connecteddeviceName, which the disconnect path
                    // empties together with the static field.
                    PGGConstant.connecteddeviceName = connecteddeviceName;
                }
                pGGConnectBTDevice();
            }
        });
        return rowView;
    }

    /**
     * Cancel only dismisses the dialog. OK opens the developer options, where the user chooses
     * this app as the mock location app; the activity gets the answer with request code 10.
     */
    private void mockLocationPermission() {
        final Dialog mockLocationDialog = new Dialog(context);
        mockLocationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mockLocationDialog.setContentView(R.layout.layout_mock_location);
        // Back presses and touches outside the dialog close it the same way Cancel does.
        mockLocationDialog.setCancelable(true);
        mockLocationDialog.setCanceledOnTouchOutside(true);
        Button btnCancel = mockLocationDialog.findViewById(R.id.btn_cancel_mock_location);
        Button btnOK = mockLocationDialog.findViewById(R.id.btn_ok_mock_location);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mockLocationDialog.dismiss();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mockLocationDialog.dismiss();
                PGGBaseActivity.baseActivity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS), 10);
            }
        });
        mockLocationDialog.show();
    }

    /**
     * Chooses among three outcomes using the stored-name key and the global connect flag, the same
     * test the row labels use. Any exception is caught and printed, so a failure part-way through
     * leaves whichever flags were already changed.
     */
    public void pGGConnectBTDevice() {
        try {
            if (!sharedPreferences.contains(connecteddeviceName) && !PGGConstant.device_connect_status) {
                // The internal receiver only needs the location permission check, made the same
                // way on every SDK level; no Bluetooth work happens for it.
                if (connecteddeviceName.equalsIgnoreCase("Internal GPS") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PGGBaseActivity.baseActivity.pGGCheckLocationPermission();
                } else if (connecteddeviceName.equalsIgnoreCase("Internal GPS") && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    PGGBaseActivity.baseActivity.pGGCheckLocationPermission();
                } else {
                    // When Bluetooth is off, this tap only switches the adapter on and asks
                    // through the utility; the device is not marked connected, so the user has to
                    // tap again.
                    PGGConstant.BLUETOOTH_CONNECTION_STATUS = PGGBlueToothConnectionStatus.pGGBluetoothConnectionStatus(PGGBaseActivity.baseActivity);
                    if (!PGGConstant.BLUETOOTH_CONNECTION_STATUS) {
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (bluetoothAdapter != null) {
                            bluetoothAdapter.enable();
                            PGGCommonUtility.pGGEnableBTDevice(PGGBaseActivity.baseActivity);
                        }

                    } else {
                        // Marks a connection as under way globally before asking for location
                        // settings and mock location access.
                        PGGConstant.device_connect_status = true;
                        PGGConstant.bt_device_connect_disconnect = true;

                        // baseActivity here is the PGGBaseActivity instance created in the
                        // constructor, not the running PGGBaseActivity.baseActivity used by the
                        // other calls.
                        baseActivity.pGGDisplayLocationSettingsRequest(context);
                        // The receiver's fixes reach other apps as mock locations only once this
                        // app is the mock location app, so the user is asked until it is.
                        if (!pGGIsMockSettingsON(context)) {
                            mockLocationPermission();
                        }
                    }
                }
            } else if (sharedPreferences.contains(connecteddeviceName) && PGGConstant.device_connect_status) {
                // Disconnect case: the flag drops first, then the toast names the device, or the
                // internal GPS label, whose enabled flag is also cleared.
                PGGConstant.device_connect_status = false;
                if (!connecteddeviceName.equalsIgnoreCase("Internal GPS")) {
                    PGGCommonUtility.pGGDisplayToastMsg(context, context.getResources().getString(R.string.disconnected_from) + " : " + connecteddeviceName);
                    pGGClearAllFields();
                } else {
                    PGGCommonUtility.pGGDisplayToastMsg(context, context.getResources().getString(R.string.disconnected_from) + " " + context.getResources().getString(R.string.internal_gps));
                    PGGConstant.isInternalGPSEnabled = false;
                    pGGClearAllFields();
                }

                // The selection is forgotten in both static copies.
                connecteddeviceName = "";
                PGGConstant.connecteddeviceName = "";
                PGGConstant.bt_device_connect_disconnect = false;
                // Clearing the whole file removes every stored device key, so afterwards every row
                // falls into the plain Connect case.
                prefsEditor.clear();
                prefsEditor.apply();
                // Ends the Bluetooth session only when the service reports it connected.
                if (PGGBaseActivity.bt.getServiceState() == PGGBluetoothState.STATE_CONNECTED) {
                    PGGBaseActivity.bt.disconnect();
                }
                if (!connecteddeviceName.equalsIgnoreCase("Internal GPS"))
                    Thread.interrupted();
                // Closes the picker dialog held statically by the location fragment, so that
                // dialog must exist when disconnecting.
                PGGLocationFragment.dialog.dismiss();
                PGGConstant.production_date = "";
            } else {
                // Mixed state, such as a stored key without the connect flag: nothing changes
                // except a toast.
                if (connecteddeviceName.equalsIgnoreCase("Internal GPS")) {
                    PGGCommonUtility.pGGDisplayToastMsg(context, context.getResources().getString(R.string.cannt_connect) + " " + context.getResources().getString(R.string.internal_gps) + ".");
                } else {
                    PGGCommonUtility.pGGDisplayToastMsg(context, context.getResources().getString(R.string.cannt_connect_device) + "");
                }
            }
            // Runs after every branch, including a connect request, so any running NTRIP session
            // is stopped on each tap.
            pGGStopNTRIPService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless an NTRIP client exists; otherwise it marks NTRIP disconnected, stops the
     * service, disconnects the client and resets the display.
     */
    private void pGGStopNTRIPService() {
        if (PGGNTRP_DIPAdapter.ntrip != null) {
            PGGConstant.NTRIP_CONNECTED_STATUS = false;
            PGGBaseActivity.baseActivity.stopService(new Intent(PGGBaseActivity.baseActivity, PGGNTRIPService.class));
            PGGNTRP_DIPAdapter.ntrip.pGGDisconnect();
            pGGClearAllFields();
        }
    }

    /**
     * Writes the location fragment's views directly; only the map-related labels are null-checked,
     * so the fragment's other views must already exist, and this must run on the main thread.
     */
    private void pGGClearAllFields() {
        // Releases the NTRIP record and the Bluetooth link before the values are blanked.
        pGGUpdateConnectedNTRIPStatus();
        PGGLocationFragment.tv_utc_local.setText("yyyy-mm-dd hh:mm:ss aa");
        PGGLocationFragment.tv_hdop.setText("   00.0");
        PGGLocationFragment.tv_vdop.setText("   00.0");
        PGGLocationFragment.tv_pdop.setText("   00.0");
        PGGLocationFragment.tv_fixedType.setText(context.getResources().getString(R.string.invalid));
        PGGLocationFragment.tv_diffage.setText("000");
        PGGLocationFragment.tv_latitude.setText("00.000000");
        PGGLocationFragment.tv_longitude.setText("00.000000");
        PGGLocationFragment.tv_height_msl.setText("00.000");
        PGGLocationFragment.tv_geo_separation.setText("00.000");
        PGGLocationFragment.tv_sat_used.setText("00");
        PGGLocationFragment.tv_total_sat.setText("00");
        PGGLocationFragment.tv_course_ground.setText("000°");
        // The placeholder units follow the chosen distance unit: feet and mph for imperial, metres
        // and km/h otherwise.
        if (PGGConstant.distanceUnit.equalsIgnoreCase(context.getResources().getString(R.string.imperial))) {
            PGGLocationFragment.tv_hrms.setText("00.000 ft");
            PGGLocationFragment.tv_vrms.setText("00.000 ft");
            PGGLocationFragment.tv_3d_accuracy.setText("00.000 ft");
            if (PGGLocationFragment.tv_hrms_map != null)
                PGGLocationFragment.tv_hrms_map.setText("00.000 ft");
            if (PGGLocationFragment.tv_vrms_map != null)
                PGGLocationFragment.tv_vrms_map.setText("00.000 ft");
            PGGLocationFragment.tv_speed.setText("00.0 mph");
        } else {
            PGGLocationFragment.tv_hrms.setText("00.000 m");
            PGGLocationFragment.tv_vrms.setText("00.000 m");
            PGGLocationFragment.tv_3d_accuracy.setText("00.000 m");
            if (PGGLocationFragment.tv_hrms_map != null)
                PGGLocationFragment.tv_hrms_map.setText("00.000 m");
            if (PGGLocationFragment.tv_vrms_map != null)
                PGGLocationFragment.tv_vrms_map.setText("00.000 m");
            PGGLocationFragment.tv_speed.setText("00.0 km/h");
        }

        if (PGGLocationFragment.tv_fixtype_map != null)
            PGGLocationFragment.tv_fixtype_map.setText(context.getResources().getString(R.string.invalid));

        // Coordinates are emptied before pGGRefreshGoogleMap runs, which sends it down its
        // empty-coordinate branch: camera to (0, 0) at zoom 0.
        PGGConstant.latitude = "";
        PGGConstant.longitude = "";
        PGGConstant.Local_Time = "";
        PGGConstant.UTC_Time = "";
        PGGLocationFragment.tv_pioneer.setText(context.getResources().getString(R.string.not_connected));
        PGGLocationFragment.iv_led_open.setImageResource(R.drawable.ic_led_off);
        PGGLocationFragment.iv_led_close.setImageResource(R.drawable.ic_led_off);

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

        // Each list is emptied before being replaced, so code still holding an old list reference
        // sees it empty instead of stale satellites.
        PGGConstant.glgsv_total_pnr_snr_ArrayList.clear();
        PGGConstant.gbgsv_total_pnr_snr_ArrayList.clear();
        PGGConstant.gagsv_total_pnr_snr_ArrayList.clear();
        PGGConstant.gqgsv_total_pnr_snr_ArrayList.clear();
        PGGConstant.sbas_gpgsv_total_snrArrayList.clear();
        PGGConstant.gpgsv_total_snrArrayList.clear();
        PGGConstant.glgsv_total_ArrayList.clear();
        PGGConstant.gbgsv_total_ArrayList.clear();
        PGGConstant.gagsv_total_ArrayList.clear();
        PGGConstant.gqgsv_total_ArrayList.clear();
        PGGConstant.gbgsv_total_pnr_snr_ArrayList = new ArrayList<String>();
        PGGConstant.glgsv_total_pnr_snr_ArrayList = new ArrayList<String>();
        PGGConstant.gagsv_total_pnr_snr_ArrayList = new ArrayList<String>();
        PGGConstant.gqgsv_total_pnr_snr_ArrayList = new ArrayList<String>();
        PGGConstant.sbas_gpgsv_total_snrArrayList = new ArrayList<String>();
        PGGConstant.glgsv_total_ArrayList = new ArrayList<String>();
        PGGConstant.gbgsv_total_ArrayList = new ArrayList<String>();
        PGGConstant.gagsv_total_ArrayList = new ArrayList<String>();
        PGGConstant.gqgsv_total_ArrayList = new ArrayList<String>();
        PGGConstant.gpgsv_total_snrArrayList = new ArrayList<String>();
        // Signal values are kept as text; "" + 0 yields "0".
        PGGConstant.satellite_gps_L1_value = "" + 0;
        PGGConstant.satellite_gps_L2_value = "" + 0;
        PGGConstant.satellite_gps_L5_value = "" + 0;
        PGGConstant.satellite_glonass_G1_value = "" + 0;
        PGGConstant.satellite_glonass_G2_value = "" + 0;
        PGGConstant.satellite_beidou_B1_value = "" + 0;
        PGGConstant.satellite_beidou_B2_value = "" + 0;
        PGGConstant.satellite_galilio_E1B_value = "" + 0;
        PGGConstant.satellite_galilio_E5A_value = "" + 0;
        PGGConstant.satellite_galilio_E5B_value = "" + 0;
        PGGConstant.satellite_qzss_QL1_value = "" + 0;
        PGGConstant.satellite_qzss_QL2_value = "" + 0;
        PGGConstant.isMapLoadFirstTime = false;
    }

    /**
     * Looks up the NTRIP record id saved as text under "RandomNumber"; when present, e.g. "42",
     * record 42 is marked "false" in the database. A value that is not an integer throws
     * NumberFormatException to the caller.
     */
    private void pGGUpdateConnectedNTRIPStatus() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("NTRIPRandomPreference", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            if (sharedPreferences.getString("RandomNumber", "").length() > 0) {
                dataHelp.updateNtripDipConnectionStatus(Integer.parseInt(sharedPreferences.getString("RandomNumber", "0")), "false");
            }
        }
        //disconnect Bluetooth connection
        PGGBaseActivity.bt.disconnect();

        //Disconnect the existing connect if connected
        if (PGGNTRP_DIPAdapter.ntrip != null) {
            //Disconnect the existing connection
            PGGConstant.NTRIP_CONNECTED_STATUS = false;
            // Same stop sequence as pGGStopNTRIPService but without resetting the display, so
            // calling it from pGGClearAllFields does not loop back into the reset.
            PGGBaseActivity.baseActivity.stopService(new Intent(PGGBaseActivity.baseActivity, PGGNTRIPService.class));
            PGGNTRP_DIPAdapter.ntrip.pGGDisconnect();
        }
        PGGConstant.isConnected = false;
    }

    /**
     * Both branches turn on traffic and buildings, hide the my-location button, and enable the
     * location dot only with permission, otherwise asking for it. With no coordinates the camera
     * goes to (0, 0) at zoom 0; with coordinates, e.g. "35.0" and "139.0", it animates to that
     * point at zoom 17 and the fragment draws a circle there. A null map or unparsable text is
     * caught and printed.
     */
    private void pGGRefreshGoogleMap(GoogleMap mMap) {
        try {
            if (TextUtils.isEmpty(PGGConstant.latitude) && TextUtils.isEmpty(PGGConstant.longitude)) {
                LatLng newLatLng = new LatLng(0, 0);
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 0));
                mMap.setTrafficEnabled(true);
                mMap.setBuildingsEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                if (PGGLocationFragment.pGGCheckPermission()) {
                    mMap.setMyLocationEnabled(true);
                } else {
                    PGGLocationFragment.pGGAskPermission();
                }

            } else if (!TextUtils.isEmpty(PGGConstant.latitude) && !TextUtils.isEmpty(PGGConstant.longitude) || !PGGConstant.latitude.equalsIgnoreCase("0.0") && !PGGConstant.longitude.equalsIgnoreCase("0.0")) {
                LatLng newLatLng = new LatLng(Double.valueOf(PGGConstant.latitude), Double.valueOf(PGGConstant.longitude));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(PGGConstant.latitude), Double.valueOf(PGGConstant.longitude)), 17));
                mMap.setTrafficEnabled(true);
                mMap.setBuildingsEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                PGGLocationFragment.pGGDrawCircle(newLatLng);
                if (PGGLocationFragment.pGGCheckPermission()) {
                    mMap.setMyLocationEnabled(true);
                } else {
                    PGGLocationFragment.pGGAskPermission();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From Android 6.0 (M) on, the app op for this package under the calling uid must be
     * MODE_ALLOWED; on earlier versions the secure setting "mock_location" must not be "0". Any
     * exception, including a missing setting, yields false, which makes the caller prompt again.
     */
    public boolean pGGIsMockSettingsON(Context context) {
        boolean isMockLocationOn = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppOpsManager opsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                isMockLocationOn = (opsManager.checkOp("android:mock_location", android.os.Process.myUid(), "com.dalvazo.gnsssurveyor") == AppOpsManager.MODE_ALLOWED);
            } else {
                isMockLocationOn = !Settings.Secure.getString(context.getContentResolver(), "mock_location").equals("0");
            }
        } catch (Exception e) {

        }
        return isMockLocationOn;
    }

    private boolean checkBluetoothConnectionStatus() {
        PGGConstant.BLUETOOTH_CONNECTION_STATUS = PGGBlueToothConnectionStatus.pGGBluetoothConnectionStatus(PGGBaseActivity.baseActivity);
        if (!PGGConstant.BLUETOOTH_CONNECTION_STATUS) {
            PGGCommonUtility.pGGEnableBTDevice(PGGBaseActivity.baseActivity);
        }
        return false;
    }
}
