package com.dalvazo.gnsssurveyor.activity;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.appcompat.app.AppCompatActivity;
import com.dalvazo.gnsssurveyor.bluetoothSPPConnection.PGGBluetoothSPP;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGBlueToothConnectionStatus;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;

public class PGGBaseActivity extends AppCompatActivity {

    public static PGGBluetoothSPP bt;
    Dialog dialogBluetooth;

    private void getScreenResolution() {
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            Display display = getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // Stored as width "x" height, e.g. 1080 by 1920 pixels gives "1080x1920".
            PGGConstant.MOBILE_SCREEN_WIDTH_HEIGHT = String.valueOf(width).concat("x").concat(String.valueOf(height));
        } catch (Exception e) {
            // On failure the size is stored as "0x0", so readers still get the width-x-height
            // form.
            PGGConstant.MOBILE_SCREEN_WIDTH_HEIGHT = "0x0";
        }
    }

    private void checkBluetoothConnectionStatus() {
        PGGConstant.BLUETOOTH_CONNECTION_STATUS = PGGBlueToothConnectionStatus.pGGBluetoothConnectionStatus(this);

        // Any dialog left showing is closed first, so repeated checks never stack dialogs.
        if (dialogBluetooth != null && dialogBluetooth.isShowing()) {
            dialogBluetooth.dismiss();
        }

        // The checks run in order: Bluetooth off, then exactly one connected device entry, and
        // only then is the shared service set up and started if it is not yet available.
        if (!PGGConstant.BLUETOOTH_CONNECTION_STATUS) {
            pGGBluetoothNotPairedDialog("Enable_BT");
        } else if (PGGConstant.BLUETOOTH_CONNECTION_STATUS && PGGConstant.connectedDeviceModelArrayList.size() == 1) {
            pGGBluetoothNotPairedDialog("Paired_BT");
        } else if (!bt.isServiceAvailable()) {
            bt.setupService();
            bt.startService(false);
        }
    }

    // Calls pGGDoWork once per second until the thread is interrupted.
    class CountDownRunner implements Runnable {

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    pGGDoWork();
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Re-setting the interrupt flag makes the loop condition see the interrupt and
                    // end; swallowing it would keep the loop running forever.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
