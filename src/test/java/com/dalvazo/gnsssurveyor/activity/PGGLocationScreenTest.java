package com.dalvazo.gnsssurveyor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvazo.gnsssurveyor.PGGTestSupport;
import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.bluetoothSPPConnection.PGGBluetoothState;
import com.dalvazo.gnsssurveyor.fragment.PGGLocationFragment;
import com.dalvazo.gnsssurveyor.model.PGGConnectedDeviceModel;
import com.dalvazo.gnsssurveyor.stubs.PGGLocationServiceStandIn;
import com.dalvazo.gnsssurveyor.stubs.PGGReceiverStandIn;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The Location screen fed by a paired receiver: connect through the device picker, read, disconnect
@RunWith(RobolectricTestRunner.class)
public class PGGLocationScreenTest {

    /**
     * Made new in setUp and switched off in tearDown, which runs even when a test fails.
     */
    private PGGReceiverStandIn receiver;

    @Before
    public void setUp() throws Exception {
        // a new process starts with no Location screen open (the splash resets the flag as well)
        PGGConstant.isLocationFragmentOpened = false;
        receiver = PGGTestSupport.pGGPairReceiver();
    }

    @After
    public void tearDown() {
        receiver.pGGStop();
    }

    @Test
    public void pGGConnectReadAndDisconnect() {
        PGGTestSupport.pGGStartBaseActivity();
        PGGLocationFragment.tv_pioneer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker lists the paired receiver before the Internal GPS row.
        assertEquals(Arrays.asList(PGGReceiverStandIn.DEFAULT_NAME, "Internal GPS"), pGGPickerDevices());

        PGGTestSupport.pGGConnectReceiver();
        // The commands arrive over the link asynchronously, so the test waits for at least four
        // before checking the first four in order.
        PGGTestSupport.pGGWaitFor(() -> receiver.pGGReceivedCommands().size() >= 4);
        assertEquals(Arrays.asList("$JT", "$JI", "$JSHOW", "$JASC,PSAT,RTKSTAT,1"), receiver.pGGReceivedCommands().subList(0, 4));

        assertEquals(PGGReceiverStandIn.DEFAULT_NAME, pGGText(PGGLocationFragment.tv_pioneer));
        // The sample repeats a few epochs, so only the tens digit of the seconds is fixed.
        assertTrue(pGGText(PGGLocationFragment.tv_utc_local).matches("2024-05-14 10:15:3\\d AM"));
        assertTrue(pGGText(PGGLocationFragment.tv_latitude).startsWith("N 52.224380"));
        assertTrue(pGGText(PGGLocationFragment.tv_longitude).startsWith("E 21.01199"));
        // Height is shown to three decimals, of which the last two may differ between epochs.
        assertTrue(pGGText(PGGLocationFragment.tv_height_msl).matches("112\\.4\\d\\d m"));
        assertEquals("34.210 m", pGGText(PGGLocationFragment.tv_geo_separation));
        assertEquals(" 0.6", pGGText(PGGLocationFragment.tv_hdop));
        assertEquals(" 0.9", pGGText(PGGLocationFragment.tv_vdop));
        assertEquals(" 1.1", pGGText(PGGLocationFragment.tv_pdop));
        assertEquals("SBAS", pGGText(PGGLocationFragment.tv_fixedType));
        assertEquals("4.0", pGGText(PGGLocationFragment.tv_diffage));
        assertEquals("0.517 m", pGGText(PGGLocationFragment.tv_hrms));
        assertEquals("0.71 m", pGGText(PGGLocationFragment.tv_vrms));
        // 0.878 m fits sqrt(0.517² + 0.71²) = sqrt(0.7714) ≈ 0.878, from the HRMS and VRMS above.
        assertEquals("0.878 m", pGGText(PGGLocationFragment.tv_3d_accuracy));
        assertEquals("0.04 km/h", pGGText(PGGLocationFragment.tv_speed));
        // Course is any three digits followed by a degree sign.
        assertTrue(pGGText(PGGLocationFragment.tv_course_ground).matches("\\d{3}\u00B0"));
        assertEquals("32", pGGText(PGGLocationFragment.tv_sat_used));
        assertEquals("41", pGGText(PGGLocationFragment.tv_total_sat));
        // The LED is checked by the drawable resource its image was created from.
        assertEquals(R.drawable.ic_led_on, pGGLed(PGGLocationFragment.iv_led_close));

        // Tapping the connected receiver's row again disconnects it.
        PGGTestSupport.pGGTapDevice(PGGReceiverStandIn.DEFAULT_NAME);
        assertTrue(PGGBaseActivity.bt.getServiceState() != PGGBluetoothState.STATE_CONNECTED);
        assertEquals("Not connected", pGGText(PGGLocationFragment.tv_pioneer));
        // Each field returns to its placeholder pattern, not to an empty string.
        assertEquals("yyyy-mm-dd hh:mm:ss aa", pGGText(PGGLocationFragment.tv_utc_local));
        assertEquals("00.000000", pGGText(PGGLocationFragment.tv_latitude));
        assertEquals("00.000000", pGGText(PGGLocationFragment.tv_longitude));
        assertEquals("   00.0", pGGText(PGGLocationFragment.tv_hdop));
        assertEquals("Invalid", pGGText(PGGLocationFragment.tv_fixedType));
        assertEquals("00.000 m", pGGText(PGGLocationFragment.tv_hrms));
        assertEquals("00.0 km/h", pGGText(PGGLocationFragment.tv_speed));
        assertEquals("00", pGGText(PGGLocationFragment.tv_sat_used));
        assertEquals(R.drawable.ic_led_off, pGGLed(PGGLocationFragment.iv_led_close));
    }

    /**
     * Runs with PGGLocationServiceStandIn as an extra shadow for the location system.
     */
    @Test
    @Config(shadows = PGGLocationServiceStandIn.class)
    public void pGGMockLocationPush() {
        Context context = RuntimeEnvironment.getApplication();
        AppOpsManager opsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // not yet the mock location app, as after installation
        shadowOf(opsManager).setMode(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        // The activity starts while the mock location op is refused.
        PGGBaseActivity activity = PGGTestSupport.pGGStartBaseActivity();
        PGGTestSupport.pGGConnectReceiver();
        // The extra values row stays hidden while the app may not push mock fixes.
        assertEquals(View.GONE, PGGLocationFragment.ll_extra_values.getVisibility());

        // The mock location dialog's OK opens the developer options for a result with request code
        // 10, and nothing has been pushed yet.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_mock_location).performClick();
        ShadowActivity.IntentForResult developerOptions = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, developerOptions.intent.getAction());
        assertEquals(10, developerOptions.requestCode);
        assertNull(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));

        // the user chooses this app as mock location app and comes back
        shadowOf(opsManager).setMode(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Delivering the result makes the app check the op again; once it is allowed, fixes from
        // the receiver are pushed and the extra values row appears.
        shadowOf(activity).receiveResult(developerOptions.intent, Activity.RESULT_OK, null);
        PGGTestSupport.pGGWaitFor(() -> locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null
                && PGGLocationFragment.ll_extra_values.getVisibility() == View.VISIBLE);

        Location mockLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // The pushed fix is flagged as mock, carries the receiver's coordinates and its model in
        // the extras, and uses the HRMS of 0.517 m as its accuracy.
        assertTrue(mockLocation.isMock());
        assertEquals(52.224380, mockLocation.getLatitude(), 0.000001);
        assertEquals(21.011990, mockLocation.getLongitude(), 0.000001);
        assertEquals(PGGReceiverStandIn.DEFAULT_NAME, mockLocation.getExtras().getString("receiverModel"));
        assertEquals(0.517f, mockLocation.getAccuracy(), 0.0001f);
        assertEquals(PGGReceiverStandIn.DEFAULT_NAME, pGGText(PGGLocationFragment.tv_receiverModel_value));
        assertEquals("0.6", pGGText(PGGLocationFragment.tv_hdop_value));
        assertEquals("2", pGGText(PGGLocationFragment.tv_diffStatus_value));
        assertEquals("41", pGGText(PGGLocationFragment.tv_totalSatInView_value));

        // Disconnects through the picker before tearDown switches the receiver off.
        PGGTestSupport.pGGTapDevice(PGGReceiverStandIn.DEFAULT_NAME);
    }

    /**
     * Requires the picker dialog to be open; reads each row's model name in adapter order.
     */
    private static List<String> pGGPickerDevices() {
        ListAdapter adapter = ((ListView) PGGLocationFragment.dialog.findViewById(R.id.lv_devices)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((PGGConnectedDeviceModel) adapter.getItem(i)).getDeviceName());
        }
        return names;
    }

    private static String pGGText(TextView view) {
        return view.getText().toString();
    }

    /**
     * Returns the resource id recorded by Robolectric's drawable shadow.
     */
    private static int pGGLed(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
