package com.dalvazo.gnsssurveyor.activity;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.bluetoothSPPConnection.PGGBluetoothNMEAParser;
import com.dalvazo.gnsssurveyor.bluetoothSPPConnection.PGGBluetoothSPP;
import com.dalvazo.gnsssurveyor.customadapter.PGGPioneerBTdeviceAdapter;
import com.dalvazo.gnsssurveyor.databasemanager.PGGDataHelpManager;
import com.dalvazo.gnsssurveyor.fragment.PGGAlertFragment;
import com.dalvazo.gnsssurveyor.fragment.PGGLocationFragment;
import com.dalvazo.gnsssurveyor.fragment.PGGRecordFragment;
import com.dalvazo.gnsssurveyor.fragment.PGGSatelliteFragment;
import com.dalvazo.gnsssurveyor.fragment.PGGSatelliteFragmentLand;
import com.dalvazo.gnsssurveyor.fragment.PGGTerminalFragment;
import com.dalvazo.gnsssurveyor.model.PGGConnectedDeviceModel;
import com.dalvazo.gnsssurveyor.ntriplibmanager.PGGMockLocationProvider;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGBlueToothConnectionStatus;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGCommonUtility;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.util.ArrayList;

public class PGGBaseActivity extends AppCompatActivity {

    public static PGGBaseActivity baseActivity;
    public String bt_reponse_message = "";
    public static BottomNavigationView bottom_navigation;
    public static PGGBluetoothSPP bt;
    PGGBluetoothNMEAParser bluetoothNMEAParser;
    public static boolean isLocDenyNeverAsk = false;
    public static int count = 0;
    Dialog dialogBluetooth;
    boolean isBlueToothDeny = false;
    PGGDataHelpManager dataHelp;



    private String angleUnit = "", distanceUnit="";


    /**
     * Color change for bottom navigation menu icon
     */
    public void itemActiveStates() {
        // Clearing the icon tint list lets each menu icon show its own drawable colors.
        bottom_navigation.setItemIconTintList(null);
        bottom_navigation.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The counter goes up on start and down on pause, so it is not a pure count of visible
        // activities; the alert logic in onResume relies on it being exactly 1.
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
        // Any exception in the resume steps is only printed, so a failure part way through skips
        // the remaining steps, including attaching the Bluetooth data listener.
        try {
            if (PGGConstant.isAlertNotification) {
                PGGConstant.isLocationFragmentOpened = false;
                Fragment fragment = new PGGAlertFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.container, fragment, fragment.getTag());
                transaction.replace(R.id.container, fragment);
                transaction.commit();
            }

            // The notification flag is moved to a second flag so the alert screen is opened a
            // second time only on a later resume where the counter is 1.
            if (PGGConstant.isAlertNotification) {
                PGGConstant.isAlertNotification = false;
                PGGConstant.isAlertNotificationFinal = true;
            }
            if (PGGConstant.isAlertNotificationFinal) {
                // The counter is reset to zero here, which makes later pauses drive it negative
                // until starts catch up.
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

            // Once Bluetooth has been refused, the state check and prompt are skipped on every
            // resume.
            if (!isBlueToothDeny) {
                // Check the Bluetooth state and prompt if it is off or no device is paired
                PGGConstant.BLUETOOTH_CONNECTION_STATUS = PGGBlueToothConnectionStatus.pGGBluetoothConnectionStatus(this);
                // Any earlier Bluetooth dialog is dismissed first so resuming repeatedly does not
                // stack dialogs.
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
                    // The SPP service is set up only once; later resumes reuse the running
                    // service.
                    if (!bt.isServiceAvailable()) {
                        bt.setupService();
                        bt.startService(false);
                    }
                }
            }

            if (!TextUtils.isEmpty(PGGConstant.Local_Time)) {
                PGGLocationFragment.tv_utc_local.setText(PGGConstant.Local_Time);
            }

            if (dataHelp == null) {
                dataHelp = new PGGDataHelpManager(this);
            }
            distanceUnit = dataHelp.fetchLanguageValue("DistanceUnit");
            angleUnit = dataHelp.fetchLanguageValue("AngleUnit");
            PGGConstant.distanceUnit = distanceUnit;
            PGGConstant.angleUnit = angleUnit;


            pGGBluetoothSPPData();
            // Hiding the navigation bar is reapplied on every resume because the system restores
            // it when the activity leaves the foreground.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Displays the "Enable bluetooth" or "No device paired" dialog
     */
    public void pGGBluetoothNotPairedDialog(String msg) {
        dialogBluetooth = new Dialog(this);
        dialogBluetooth.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (msg.equalsIgnoreCase("Enable_BT")) {
            dialogBluetooth.setContentView(R.layout.layout_enable_bluetooth);
            Button btn_deny_bt = (Button) dialogBluetooth.findViewById(R.id.btn_deny_bt);
            Button btn_allow_bt = (Button) dialogBluetooth.findViewById(R.id.btn_allow_bt);
            btn_deny_bt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialogBluetooth.dismiss();
                    dialogBluetooth.cancel();
                    // Refusing Bluetooth resets the device list to only the internal GPS entry,
                    // with no address and not connected.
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
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter != null) {
                        mBluetoothAdapter.enable();
                        PGGCommonUtility.pGGEnableBTDevice(PGGBaseActivity.this);
                    }
                }
            });
        } else if (msg.equalsIgnoreCase("Paired_BT")) {
            dialogBluetooth.setContentView(R.layout.layout_no_bluetooth_paired);
            Button btn_cancel_bt = (Button) dialogBluetooth.findViewById(R.id.btn_cancel_bt);
            Button btn_enable_bt = (Button) dialogBluetooth.findViewById(R.id.btn_enable_bt);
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
        // The dialog cannot be dismissed by back or an outside touch, so one of its two buttons
        // must be chosen.
        dialogBluetooth.setCancelable(false);
        dialogBluetooth.setCanceledOnTouchOutside(false);
        dialogBluetooth.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Case 0 restarts the recording timer and then deliberately continues into the
            // location permission handling of case 5.
            case 0: {
                // A recording time of "0" means an open-ended timer; any other value starts a
                // countdown.
                if (PGGRecordFragment.recordFragment.strRecordingTime.equalsIgnoreCase("0")) {
                    PGGRecordFragment.recordFragment.pGGStartTimer();
                } else {
                    PGGRecordFragment.recordFragment.CountDownTimer();
                    PGGRecordFragment.recordFragment.pGGStartCountDownTimer();
                }
                // falls through to the location permission result handling
            }

            case 5: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (PGGLocationFragment.pGGCheckPermission()){
                        if (PGGLocationFragment.mMap != null) {
                            PGGLocationFragment.mMap.setMyLocationEnabled(true);
                        }
                    }

                } else {
                    // A denial with no rationale to show is taken as "never ask again" for the
                    // location permission.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        isLocDenyNeverAsk = true;
                    } else {
                        isLocDenyNeverAsk = false;
                    }
                }
                return;
            }

            case 99:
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
                    // The storage permission result is read but not acted on.
                    int storagePermission = grantResults[0];
                }
                break;

        }
    }


    /**
     * Returns true when the current rationale state differs from the one stored under the
     * permission name in preferences; with nothing stored the stored state is false.
     */
    public static boolean neverAskAgainSelected(final PGGBaseActivity activity, final String permission) {
        final boolean prevShouldShowStatus = getRatinaleDisplayStatus(activity, permission);
        final boolean currShouldShowStatus = activity.shouldShowRequestPermissionRationale(permission);
        return prevShouldShowStatus != currShouldShowStatus;
    }

    public static boolean getRatinaleDisplayStatus(final Context context, final String permission) {
        SharedPreferences genPrefs = context.getSharedPreferences("GENERIC_PREFERENCES", Context.MODE_PRIVATE);
        return genPrefs.getBoolean(permission, false);
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The 385 branch sits inside the 384 check, so it can never run as written.
        if (requestCode == 384) {
            if (resultCode == Activity.RESULT_OK) {
                bt.connect(data);
                Toast.makeText(PGGBaseActivity.this, "Connected success", Toast.LENGTH_SHORT).show();
            } else if (requestCode == 385 && resultCode == Activity.RESULT_OK) {
                bt.setupService();
                bt.startService(false);
            }
        }


        // Code 10 is the mock location settings request; a result other than OK still records mock
        // location as enabled if the setting is on.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {  // if OK button (YES) is clicked
                if (pGGIsMockSettingsON(getApplicationContext())) {
                    PGGLocationFragment.mockEditor = PGGLocationFragment.mockPref.edit();
                    PGGLocationFragment.mockEditor.putBoolean("MockLocationIsEnabled", true);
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

        // Code 10 is handled above and stops here so it is not passed to the superclass.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(PGGBaseActivity.this, "" + getResources().getString(R.string.gps_enabled), Toast.LENGTH_SHORT).show();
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
        // kept in bt_reponse_message for other screens.
        bt.setOnDataReceivedListener(new PGGBluetoothSPP.OnDataReceivedListener() {
            public void onDataReceived(byte[] data, String message) {
                // Incoming data is ignored entirely until a device connection has set this flag;
                // disconnect and failure callbacks clear it.
                if (PGGConstant.bt_device_connect_disconnect) {
                    PGGConstant.ALL_NMEA_Message = message;
                    // Every received message marks NTRIP as not connected, so the disconnect
                    // handler below only takes its NTRIP branch if something sets the flag again
                    // after the last message.
                    PGGConstant.NTRIP_CONNECTED_STATUS = false;
                    String bt_message = message;
                    if (message.contains("\uFFFD") && message.contains("$GPGGA")) {
                        String[] strArr = message.split("\\$GPGGA");
                        bt_message = "$GPGGA" + strArr[1];
                    } else if (message.contains("\uFFFD") && message.contains("$GNGGA")) {
                        String[] strArr = message.split("\\$GNGGA");
                        bt_message = "$GNGGA" + strArr[1];
                    } else {
                        // Garbled input without a GGA sentence is discarded as an empty message
                        // unless it contains "BIN", which is passed on unchanged.
                        if (message.contains("\uFFFD") && !message.contains("BIN")) {
                            bt_message = "";
                        }
                    }

                    // The mask angle is taken as the last comma field, so "$JSHOW,MASK,5" stores
                    // "5"; any trailing text after that field is kept with it.
                    if (bt_message.contains("JSHOW,MASK")) {
                        String[] strArray = bt_message.split(",");
                        int indexMaskAngleVal = strArray.length - 1;
                        PGGConstant.MaskAngleValue = strArray[indexMaskAngleVal];
                    }
                    bt_reponse_message = bt_message;
                    if (bluetoothNMEAParser == null)
                        bluetoothNMEAParser = new PGGBluetoothNMEAParser(getApplicationContext());
                    bluetoothNMEAParser.pGGParseNMEAMessage(PGGBaseActivity.this, bt_reponse_message);

                    if (PGGConstant.isLocationFragmentOpened) {
                        pGGDisplayNMEADataFromBTResponse(bt_reponse_message);

                    }
                    if (PGGConstant.isTerminalOpened) {
                        PGGTerminalFragment.pGGAppendTextAndScroll(bt_reponse_message);
                    }

                    // Passing the data to corresponding Satellite Fragment data display
                    if (PGGConstant.isSatelliteFragmentOpened) {
                        // Tablets use the landscape satellite screen with one chart per
                        // constellation; phones use the single satellite fragment.
                        if (PGGCommonUtility.pGGCheckIfTablet(PGGBaseActivity.this)){
                            pGGDisplayGPSdataChart();
                            pGGDisplayGLONASSdataChart();
                            pGGDisplayBEIDOUdataChart();
                            pGGDisplayGALILEOdataChart();
                            pGGDisplayQZSSdataChart();
                            pGGDisplaySBASdataChart();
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

        bt.setBluetoothConnectionListener(new PGGBluetoothSPP.BluetoothConnectionListener() {
            public void onDeviceConnected(String name, String address) {
                PGGCommonUtility.pGGDisplayToastMsg(PGGBaseActivity.this, name);
            }

            public void onDeviceDisconnected() {

                PGGCommonUtility.pGGDisplayToastMsg(PGGBaseActivity.this, getResources().getString(R.string.device_disconnected));
                PGGLocationFragment.tv_utc_local.setText("yyyy-mm-dd hh:mm:ss aa");
                PGGLocationFragment.tv_pioneer.setText(getResources().getString(R.string.not_connected));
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

        bt.setBluetoothStateListener(new PGGBluetoothSPP.BluetoothStateListener() {
            @Override
            public void onServiceStateChanged(int state) {
                // 2: connecting
                if (state == 2) {
                    PGGCommonUtility.pGGDisplayToastMsg(PGGBaseActivity.this, ""+getResources().getString(R.string.start_connecting));
                }
            }
        });


        // This second connection listener replaces the one set above, so only these callbacks run;
        // a change to the first listener has no effect while this call remains.
        bt.setBluetoothConnectionListener(new PGGBluetoothSPP.BluetoothConnectionListener() {
            @Override
            public void onDeviceConnected(String s, String s1) {
                PGGCommonUtility.pGGDisplayToastMsg(PGGBaseActivity.this, getResources().getString(R.string.connected_to) + " " + s);
                // These receiver commands are sent right after connecting so the replies
                // (including the JSHOW mask line parsed above) arrive through the data listener.
                bt.send("$JT", true);
                bt.send("$JI", true);
                bt.send("$JSHOW", true);
                bt.send("$JASC,PSAT,RTKSTAT,1", true);
                // Entries named as the internal GPS are skipped; for a match on the adapter's
                // connected name the whole filtered list replaces the connected list, so a later
                // match would repeat the copy.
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

                PGGConstant.connecteddeviceName = "";
                pGGClearAllFields();
                pGGClearSharedPref();

                // With NTRIP marked connected, a Bluetooth drop keeps the device recorded as
                // connected in preferences and leaves the data flag set, so incoming data is still
                // processed.
                if (PGGConstant.NTRIP_CONNECTED_STATUS) {
                    PGGPioneerBTdeviceAdapter.prefsEditor.putString("ConnectedDeviceName", PGGPioneerBTdeviceAdapter.connecteddeviceName);
                    PGGPioneerBTdeviceAdapter.prefsEditor.putBoolean(PGGPioneerBTdeviceAdapter.connecteddeviceName, true);
                    PGGPioneerBTdeviceAdapter.prefsEditor.apply();
                    PGGConstant.device_connect_status = true;
                    PGGConstant.connecteddeviceName = PGGPioneerBTdeviceAdapter.connecteddeviceName;
                    PGGLocationFragment.tv_pioneer.setText(PGGPioneerBTdeviceAdapter.connecteddeviceName);
                    PGGPioneerBTdeviceAdapter.tv_pioneer.setText(PGGBaseActivity.baseActivity.getResources().getString(R.string.disconnect));
                    PGGConstant.bt_device_connect_disconnect = true;
                } else {
                    // Without NTRIP the stored macros are cleared and the NTRIP mock location
                    // provider is shut down and released so it does not keep running after the
                    // disconnect.
                    SharedPreferences settings = getSharedPreferences("macrosSharedPrefer", 0);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.clear();
                    editor.apply();
                    PGGConstant.bt_device_connect_disconnect = false;

                    if (PGGMockLocationProvider.mockLocationProviderNtrip != null) {
                        PGGMockLocationProvider.mockLocationProviderNtrip.shutdown();
                        PGGMockLocationProvider.mockLocationProviderNtrip = null;
                    }
                }


                PGGLocationFragment.iv_led_close.setImageResource(R.drawable.ic_led_off);
                PGGLocationFragment.iv_led_open.setImageResource(R.drawable.ic_led_off);

                PGGLocationFragment.tv_utc_local.setText("yyyy-mm-dd hh:mm:ss aa");
                PGGLocationFragment.tv_pioneer.setText(getResources().getString(R.string.not_connected));


                // Stopping the alarm sound may fail if the player is in an invalid state; the
                // exception is caught so the rest of the disconnect handling is not lost.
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
                // On a failed connection while NTRIP is marked connected, the display is refreshed
                // instead of resetting fields and preferences.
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

}
