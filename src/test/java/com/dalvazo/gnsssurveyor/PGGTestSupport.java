package com.dalvazo.gnsssurveyor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvazo.gnsssurveyor.activity.PGGBaseActivity;
import com.dalvazo.gnsssurveyor.bluetoothSPPConnection.PGGBluetoothState;
import com.dalvazo.gnsssurveyor.fragment.PGGLocationFragment;
import com.dalvazo.gnsssurveyor.stubs.PGGReceiverStandIn;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Starts the app's main screen as the splash does and connects the receiver stand-in the way a
 * user does, through the Location screen's device picker.
 */
public class PGGTestSupport {
    /**
     * Set only by pGGStartBaseActivity. The close and pause helpers need that call first in the
     * same test.
     */
    private static ActivityController<PGGBaseActivity> baseActivityController;

    /** Bluetooth on, permissions granted, the receiver stand-in paired (epochs every 200 ms). */
    public static PGGReceiverStandIn pGGPairReceiver() throws Exception {
        return pGGPairReceiver(PGGReceiverStandIn.DEFAULT_NAME, 200);
    }

    /**
     * The same, for a receiver named deviceName (the app sends some commands only to some models),
     * with epochs every epochMillis (the sample repeats its few epoch times over and over).
     */
    public static PGGReceiverStandIn pGGPairReceiver(String deviceName, long epochMillis) throws Exception {
        // Granted before any screen checks them. Without them the app would ask for permissions
        // instead of listing devices.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, "android.permission.BLUETOOTH_CONNECT");
        // With the adapter off, the base screen opens the Bluetooth prompt instead, as
        // PGGInternalGpsAndPromptsTest shows.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PGGReceiverStandIn receiver = new PGGReceiverStandIn(deviceName,
                PGGReceiverStandIn.DEFAULT_ADDRESS, new File(PGGReceiverStandIn.DEFAULT_SAMPLE), epochMillis);
        // Already running when returned. The caller must pGGStop it, even on failure.
        receiver.pGGStart();
        return receiver;
    }

    public static PGGBaseActivity pGGStartBaseActivity() {
        baseActivityController = Robolectric.buildActivity(PGGBaseActivity.class).setup();
        // Runs tasks posted during setup, so the fragment's static views exist before a test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return baseActivityController.get();
    }

    /**
     * Closes the main screen as the system does; its onDestroy ends the receiver link and clears the
     * connection state, so the next test of the class can connect again.
     */
    public static void pGGCloseBaseActivity() {
        baseActivityController.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pauses and resumes the main screen, as when another app is shown over it for a while. */
    public static void pGGPauseAndResumeBaseActivity() {
        baseActivityController.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the device picker and taps the row named deviceName. */
    public static void pGGTapDevice(String deviceName) {
        // tv_pioneer and dialog are static fields of the fragment, valid only while the Location
        // screen is shown.
        PGGLocationFragment.tv_pioneer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView listView = PGGLocationFragment.dialog.findViewById(R.id.lv_devices);
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built anew from the adapter, so no layout pass is needed. The click
            // reaches whatever listener getView attaches.
            View row = adapter.getView(i, null, listView);
            if (((TextView) row.findViewById(R.id.tv_pioneer)).getText().toString().equals(deviceName)) {
                // Tapping the row of the device already connected disconnects it, and the tests
                // rely on that.
                row.findViewById(R.id.rl_connect).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + deviceName);
    }

    /** Connects the paired receiver and waits for its first fix on the Location screen. */
    public static void pGGConnectReceiver() {
        pGGConnectReceiver(PGGReceiverStandIn.DEFAULT_NAME);
    }

    public static void pGGConnectReceiver(String deviceName) {
        pGGTapDevice(deviceName);
        // "--" is the latitude before the first fix, so being connected alone is not enough.
        pGGWaitFor(() -> PGGBaseActivity.bt.getServiceState() == PGGBluetoothState.STATE_CONNECTED && !PGGLocationFragment.tv_latitude.getText().toString().equals("--"));
    }

    /** Switches the receiver off and waits until the app has seen the link end (the next test can connect again). */
    public static void pGGStopReceiver(PGGReceiverStandIn receiver) {
        receiver.pGGStop();
        // The app clears this static flag once it has seen the link end.
        pGGWaitFor(() -> !PGGConstant.device_connect_status);
    }

    /** Runs the main looper until the condition holds, for at most 30 s. */
    public static void pGGWaitFor(BooleanSupplier condition) {
        // Wall-clock deadline. Each round idles the looper and sleeps 20 ms, so Bluetooth and
        // timer threads can progress (about 1500 rounds).
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag. The loop still runs until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // One last idle, so the assertion sees the tasks posted by the final round.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in 30 s", condition.getAsBoolean());
    }

    /** Taps the views with these ids on the screen in turn (a bottom navigation tab, a settings row...). */
    public static void pGGTap(Activity activity, int... ids) {
        for (int id : ids) {
            // Each id must be on screen after the previous tap. A missing view throws a
            // NullPointerException here.
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the view with this id in the dialog shown last. */
    public static void pGGTapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of the list in the dialog shown last whose item (its metric half for "metric#imperial") is item. */
    public static void pGGChoose(String item) {
        ListView listView = pGGFindList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < listView.getCount(); i++) {
            // "50 cm#20 in" is compared as "50 cm". An item without "#" is compared whole.
            if (listView.getItemAtPosition(i).toString().split("#")[0].equals(item)) {
                // No row view is passed. Only the listener's position and id matter.
                listView.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /**
     * Depth first, returning the first ListView met, or null when there is none.
     */
    private static ListView pGGFindList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView listView = pGGFindList(((ViewGroup) view).getChildAt(i));
            if (listView != null) {
                return listView;
            }
        }
        return null;
    }
}
