/*
 * Reports whether the default Bluetooth adapter is on and, when it is, rebuilds the shared device
 * lists in PGGConstant from the bonded devices. pGGBluetoothConnectionStatus is the entry point.
 * It calls pGGListPairedDevices only when the adapter is enabled, so the lists keep their earlier
 * contents when Bluetooth is off or absent. ALL_PAIRED_DEVICE_LIST gets every bonded device.
 * connectedDeviceModelArrayList and filterDeviceList share the same model objects for devices that
 * look like GNSS receivers or whose names were saved before. Each list filled here ends with an
 * Internal GPS entry with an empty address, and every entry starts as not connected.
 */
package com.dalvazo.gnsssurveyor.utilitymanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalvazo.gnsssurveyor.model.PGGConnectedDeviceModel;

import java.util.ArrayList;
import java.util.Set;

/**
 * Checks the bluetooth state and collects the paired devices into the device lists.
 * */

public class PGGBlueToothConnectionStatus {
    /**
     * Preferences file DeviceList, reopened on each listing call; the names of devices chosen
     * earlier are read from it under the key ConnectedDeviceName.
     */
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor prefsEditor;

    // function to check bluetooth connection status
    @SuppressLint("MissingPermission")
    public static boolean pGGBluetoothConnectionStatus(Activity activity) {
        // The result is true only when the adapter is enabled, and in that case the lists are
        // rebuilt before the method returns.
        boolean isBluetoothEnable = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // A null default adapter means the device has no Bluetooth, so the user gets a long
            // toast and the method returns false.
            Toast.makeText(activity, "Bluetooth is not supported in your device", Toast.LENGTH_LONG).show();
        } else {
            if (bluetoothAdapter.isEnabled()) {
                isBluetoothEnable = true;

                //call method to fetch paired device
                pGGListPairedDevices(bluetoothAdapter, activity);

            } else {
                return isBluetoothEnable;
            }
        }
        return isBluetoothEnable;
    }

    // Method to get the paired devices from bluetooth
    @SuppressLint("MissingPermission")
    private static void pGGListPairedDevices(BluetoothAdapter bluetoothAdapter, Activity activity) {

        ArrayList<String> nameList = new ArrayList<>();

        // Both filtered lists are replaced with new empty lists on each call, so entries from an
        // earlier listing do not remain in them.
        PGGConstant.connectedDeviceModelArrayList = new ArrayList<>();

        PGGConstant.filterDeviceList = new ArrayList<>();
        sharedPreferences = activity.getSharedPreferences("DeviceList", Context.MODE_PRIVATE);
        prefsEditor = sharedPreferences.edit();

        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        // With no bonded devices, only the two filtered lists get the single Internal GPS entry,
        // and ALL_PAIRED_DEVICE_LIST is not reassigned on that path.
        if (pairedDevices.size() > 0) {

            PGGConstant.ALL_PAIRED_DEVICE_LIST = new ArrayList<>();

            for (BluetoothDevice device : pairedDevices) {
                PGGConnectedDeviceModel pggConnectedDeviceModel = new PGGConnectedDeviceModel();
                pggConnectedDeviceModel.setDeviceName(device.getName());
                pggConnectedDeviceModel.setDeviceAddress(device.getAddress());
                pggConnectedDeviceModel.setConnectedStatus(false);

                PGGConstant.ALL_PAIRED_DEVICE_LIST.add(pggConnectedDeviceModel);
            }

            // add Internal GPS
            PGGConnectedDeviceModel pggConnectedDeviceModel = new PGGConnectedDeviceModel();
            pggConnectedDeviceModel.setDeviceName("Internal GPS");
            pggConnectedDeviceModel.setDeviceAddress("");
            pggConnectedDeviceModel.setConnectedStatus(false);
            PGGConstant.ALL_PAIRED_DEVICE_LIST.add(pggConnectedDeviceModel);

            for (BluetoothDevice bt : pairedDevices) {

                // Names saved under ConnectedDeviceName are loaded into nameList. A bonded device
                // whose name matches one of them exactly is kept even without a GPS marker in its
                // name.
                if (sharedPreferences.contains("ConnectedDeviceName")) {
                    Set<String> set = sharedPreferences.getStringSet("ConnectedDeviceName", null);
                    nameList = new ArrayList<>(set);
                }
                // Devices with a null or empty name are skipped before any contains call. A name
                // such as Rover GNSS 2 passes by substring, and the match is case-sensitive apart
                // from the three GPS spellings listed.
                if (!TextUtils.isEmpty(bt.getName())) {
                    if (bt.getName().contains("GNSS") || bt.getName().contains("GNS") || bt.getName().contains("GPS") || bt.getName().contains("Gps") || bt.getName().contains("gps") || nameList.contains(bt.getName())) {
                        // A new model is needed because the object in this variable is the
                        // Internal GPS entry already in ALL_PAIRED_DEVICE_LIST, and changing it
                        // would rename that entry.
                        pggConnectedDeviceModel = new PGGConnectedDeviceModel();

                        pggConnectedDeviceModel.setDeviceName(bt.getName());
                        pggConnectedDeviceModel.setDeviceAddress(bt.getAddress());
                        pggConnectedDeviceModel.setConnectedStatus(false);
                        PGGConstant.connectedDeviceModelArrayList.add(pggConnectedDeviceModel);
                        PGGConstant.filterDeviceList.add(pggConnectedDeviceModel);

                    }
                }
            }

            // add Internal GPS
            pggConnectedDeviceModel = new PGGConnectedDeviceModel();
            pggConnectedDeviceModel.setDeviceName("Internal GPS");
            pggConnectedDeviceModel.setDeviceAddress("");
            pggConnectedDeviceModel.setConnectedStatus(false);
            PGGConstant.connectedDeviceModelArrayList.add(pggConnectedDeviceModel);
            PGGConstant.filterDeviceList.add(pggConnectedDeviceModel);

        }else{
            PGGConnectedDeviceModel pggConnectedDeviceModel = new PGGConnectedDeviceModel();
            pggConnectedDeviceModel.setDeviceName("Internal GPS");
            pggConnectedDeviceModel.setDeviceAddress("");
            pggConnectedDeviceModel.setConnectedStatus(false);
            PGGConstant.connectedDeviceModelArrayList.add(pggConnectedDeviceModel);
            PGGConstant.filterDeviceList.add(pggConnectedDeviceModel);
        }
    }
}
