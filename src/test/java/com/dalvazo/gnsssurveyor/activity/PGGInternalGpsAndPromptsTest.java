package com.dalvazo.gnsssurveyor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.dalvazo.gnsssurveyor.PGGTestSupport;
import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.databasemanager.PGGDataHelpManager;
import com.dalvazo.gnsssurveyor.fragment.PGGLocationFragment;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

// The Location screen without a receiver: the phone's own GPS, the Bluetooth prompts and the stored alerts
@RunWith(RobolectricTestRunner.class)
public class PGGInternalGpsAndPromptsTest {

    @Before
    public void setUp() {
        // a new process starts with no Location screen open (the splash resets the flag as well)
        PGGConstant.isLocationFragmentOpened = false;
        // Granted before each test so the activity starts without permission requests; the
        // Bluetooth adapter state is left to each test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, "android.permission.BLUETOOTH_CONNECT");
    }

    @Test
    public void pGGInternalGpsFeedsTheScreen() {
        // With Bluetooth on, no enable prompt is shown, unlike in
        // pGGBluetoothOffThenNoReceiverPaired.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        PGGTestSupport.pGGStartBaseActivity();

        PGGTestSupport.pGGTapDevice("Internal GPS");
        assertEquals("Internal GPS", PGGLocationFragment.tv_pioneer.getText().toString());
        // no fix yet: the timer shows the phone's UTC time every second and looks for a fix
        PGGTestSupport.pGGWaitFor(() -> PGGLocationFragment.tv_utc_local.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d .*"));
        // The fix is offered as the GPS provider's last known location, which the running timer
        // picks up.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8584);
        fix.setLongitude(2.2945);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The latitude is shown with seven decimals, so 48.8584 becomes 48.8584000; trim allows
        // for padding around the number.
        PGGTestSupport.pGGWaitFor(() -> PGGLocationFragment.tv_latitude.getText().toString().trim().equals("48.8584000"));
        assertEquals("2.2945000", PGGLocationFragment.tv_longitude.getText().toString().trim());
        // the fix started no second timer
        assertEquals(1, pGGTimerThreads());

        // The GGA latitude 4851.50400 N is 48 + 51.504/60 = 48.8584 degrees, the same as the fix.
        // GGA also carries fix quality 1, 8 satellites and 35.0 m altitude, and the GSA line gives
        // PDOP 1.6, HDOP 0.9 and VDOP 1.3.
        shadowOf(locationManager).simulateNmeaMessage("$GPGGA,120000.00,4851.50400,N,00217.67000,E,1,08,0.9,35.0,M,47.0,M,,*57", 0);
        shadowOf(locationManager).simulateNmeaMessage("$GPGSA,A,3,02,05,12,13,15,18,20,25,,,,,1.6,0.9,1.3*30", 0);
        // Waiting on PDOP, which comes from the GSA sentence, shows that both sentences were read;
        // the DOP labels carry a leading space.
        PGGTestSupport.pGGWaitFor(() -> PGGLocationFragment.tv_pdop.getText().toString().equals(" 1.6"));
        // Once NMEA has been read, the latitude gets its hemisphere letter and quality 1 is shown
        // as Autonomous.
        assertEquals("N 48.8584000", PGGLocationFragment.tv_latitude.getText().toString());
        assertEquals("Autonomous", PGGLocationFragment.tv_fixedType.getText().toString());
        assertEquals(" 1.3", PGGLocationFragment.tv_vdop.getText().toString());
        assertEquals("35.0 m", PGGLocationFragment.tv_height_msl.getText().toString());
        assertEquals("8", PGGLocationFragment.tv_sat_used.getText().toString());

        // Tapping the connected row again disconnects and puts the placeholder texts back.
        PGGTestSupport.pGGTapDevice("Internal GPS");
        assertEquals("Not connected", PGGLocationFragment.tv_pioneer.getText().toString());
        assertEquals("00.000000", PGGLocationFragment.tv_latitude.getText().toString());
        // the timer ends with the internal GPS
        PGGTestSupport.pGGWaitFor(() -> pGGTimerThreads() == 0);

        // and with the screen
        PGGTestSupport.pGGTapDevice("Internal GPS");
        // Connecting again starts exactly one timer, which closing the activity must end.
        assertEquals(1, pGGTimerThreads());
        PGGTestSupport.pGGCloseBaseActivity();
        PGGTestSupport.pGGWaitFor(() -> pGGTimerThreads() == 0);
    }

    @Test
    public void pGGStoredAccuracyAlertWithoutFeetHalf() {
        // a 3DRMS alert stored as the metric text alone
        new PGGDataHelpManager(RuntimeEnvironment.getApplication()).insertAlertData("3DRMS", "50 cm");
        // The stored alert is loaded into PGGConstant while the activity starts, unchanged
        // although it lacks the imperial half.
        PGGBaseActivity activity = PGGTestSupport.pGGStartBaseActivity();
        assertEquals("50 cm", PGGConstant.threeDRMSStatus);
        // and the alerts screen shows it
        PGGTestSupport.pGGTap(activity, R.id.menu_settings, R.id.rl_alerts);
        assertEquals("50 cm", ((TextView) activity.findViewById(R.id.tv_3d_rms)).getText().toString());
    }

    @Test
    public void pGGBluetoothOffThenNoReceiverPaired() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetoothAdapter).setEnabled(false);
        ActivityController<PGGBaseActivity> controller = Robolectric.buildActivity(PGGBaseActivity.class).setup();
        // With a condition that is already true, pGGWaitFor only idles the main looper once, which
        // lets the Bluetooth prompt appear.
        PGGTestSupport.pGGWaitFor(() -> true);

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Allow switches the adapter on and opens the system Bluetooth settings.
        prompt.findViewById(R.id.btn_allow_bt).performClick();
        assertTrue(bluetoothAdapter.isEnabled());
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());

        // back from the Bluetooth settings with Bluetooth on and still no receiver paired
        controller.pause().resume();
        Dialog noReceiver = ShadowDialog.getLatestDialog();
        assertTrue(noReceiver.isShowing());
        // The no-receiver dialog closes and sends the user to the Bluetooth settings again.
        noReceiver.findViewById(R.id.btn_enable_bt).performClick();
        assertFalse(noReceiver.isShowing());
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void pGGBluetoothDenyIsRemembered() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ActivityController<PGGBaseActivity> controller = Robolectric.buildActivity(PGGBaseActivity.class).setup();
        PGGTestSupport.pGGWaitFor(() -> true);

        Dialog prompt = ShadowDialog.getLatestDialog();
        // Deny leaves Internal GPS as the only device in the list.
        prompt.findViewById(R.id.btn_deny_bt).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(1, PGGConstant.connectedDeviceModelArrayList.size());
        assertEquals("Internal GPS", PGGConstant.connectedDeviceModelArrayList.get(0).getDeviceName());

        // Coming back to the screen, as after another app, must not ask again.
        controller.pause().resume();
        // no new prompt
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    // threads running the internal-GPS timer (PGGBaseActivity.CountDownRunner)
    private static int pGGTimerThreads() {
        // Each thread counts once, however many of its frames belong to CountDownRunner, because
        // of the break; threads are read from a snapshot of all live stack traces.
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement element : stack) {
                if (element.getClassName().endsWith("$CountDownRunner")) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }
}
