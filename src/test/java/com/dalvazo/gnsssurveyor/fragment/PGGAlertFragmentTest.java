package com.dalvazo.gnsssurveyor.fragment;

import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGChoose;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGConnectReceiver;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGPairReceiver;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGStartBaseActivity;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGStopReceiver;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGTap;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGWaitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.activity.PGGBaseActivity;
import com.dalvazo.gnsssurveyor.bluetoothSPPConnection.PGGBluetoothNMEAParser;
import com.dalvazo.gnsssurveyor.stubs.PGGReceiverStandIn;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

// Settings > Alerts: a value past its threshold raises a notification and the beep while a receiver is connected
@RunWith(RobolectricTestRunner.class)
public class PGGAlertFragmentTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // the beep sound lasts 100 ms
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // posting a notification marks the next start as its tap; the tests share that flag
        PGGConstant.isAlertNotification = false;
    }

    @Test
    public void alertPastItsThresholdNotifiesBeepsAndItsTapOpensTheAlerts() throws Exception {
        PGGReceiverStandIn receiver = pGGPairReceiver();
        PGGBaseActivity activity = pGGStartBaseActivity();
        pGGConnectReceiver();
        pGGTap(activity, R.id.menu_settings, R.id.rl_alerts, R.id.rl_alert_beep);
        pGGChoose("3 times");
        // the receiver's 3D accuracy is 0.88 m
        pGGTap(activity, R.id.rl_alert_3d_rms);
        pGGChoose("50 cm");
        assertEquals("50 cm", ((TextView) activity.findViewById(R.id.tv_3d_rms)).getText().toString());

        pGGWaitFor(() -> pGGLatestAlert().contains("3DRMS: 50 cm"));
        assertTrue(PGGBluetoothNMEAParser.mMediaPlayer.isPlaying());
        pGGStopReceiver(receiver);

        pGGLatestNotification().contentIntent.send();
        Intent tapped = shadowOf(context).getNextStartedActivity();
        PGGBaseActivity opened = Robolectric.buildActivity(PGGBaseActivity.class, tapped).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PGGAlertFragment);
        // read back from the database
        assertEquals("50 cm", ((TextView) opened.findViewById(R.id.tv_3d_rms)).getText().toString());
    }

    @Test
    public void eachAlertTripsOnlyPastItsThreshold() {
        PGGBluetoothNMEAParser parser = new PGGBluetoothNMEAParser(context);
        // kind, threshold, a value within it, a value past it
        String[][] cases = {
                {"Differential", "Any DGNSS", "2", "1"},
                {"Differential", "RTK Fixed/Float", "5", "2"},
                {"Differential", "RTK Fixed Only", "4", "5"},
                {"3DRMS", "2.5 cm", "0.025", "0.026"},
                {"HRMS", "1 m", "1.0", "1.2"},
                {"PDOP Mask", "3", "3.0", "3.1"},
                {"SV Visible", "5", "5", "4"},
                {"Diff Age", "1 min", "60.0", "61.0"},
        };
        for (String[] alert : cases) {
            pGGSetThresholdsOff();
            PGGConstant.differentialStatus = alert[0].equals("Differential") ? alert[1] : PGGConstant.differentialStatus;
            PGGConstant.threeDRMSStatus = alert[0].equals("3DRMS") ? alert[1] : PGGConstant.threeDRMSStatus;
            PGGConstant.twoDRMSStatus = alert[0].equals("HRMS") ? alert[1] : PGGConstant.twoDRMSStatus;
            PGGConstant.pdopMaskStatus = alert[0].equals("PDOP Mask") ? alert[1] : PGGConstant.pdopMaskStatus;
            PGGConstant.svVisibleStatus = alert[0].equals("SV Visible") ? alert[1] : PGGConstant.svVisibleStatus;
            PGGConstant.diffAgeStatus = alert[0].equals("Diff Age") ? alert[1] : PGGConstant.diffAgeStatus;
            String text = alert[0] + ": " + alert[1];
            for (int past = 2; past <= 3; past++) {
                String value = alert[past];
                PGGConstant.threeDAccuracy = alert[0].equals("3DRMS") ? value : "0.01";
                PGGConstant.hrms = alert[0].equals("HRMS") ? value : "0.01";
                PGGConstant.pdop = alert[0].equals("PDOP Mask") ? value : "1.0";
                PGGConstant.total_satellite_in_view = alert[0].equals("SV Visible") ? Integer.parseInt(value) : 20;
                parser.pGGParseNMEAMessage(context, pGGGga(alert[0].equals("Differential") ? value : "4",
                        alert[0].equals("Diff Age") ? value : "1.0"));
                assertEquals(text, past == 3, pGGLatestAlert().contains(text));
            }
        }
    }

    @Test
    public void beepIsOffThreeTimesOrContinuous() {
        PGGBluetoothNMEAParser parser = new PGGBluetoothNMEAParser(context);
        pGGSetThresholdsOff();
        PGGConstant.diffAgeStatus = "5 sec";
        String[] beeps = {"Off", "3 times", "Continuous"};
        for (String beep : beeps) {
            // within the threshold: a continuous beep stops
            parser.pGGParseNMEAMessage(context, pGGGga("4", "2.0"));
            assertFalse(PGGBluetoothNMEAParser.mMediaPlayer != null && PGGBluetoothNMEAParser.mMediaPlayer.isPlaying());
            PGGConstant.beepStatus = beep;
            parser.pGGParseNMEAMessage(context, pGGGga("4", "6.0"));
            if (beep.equals("Off")) {
                assertNull(PGGBluetoothNMEAParser.mMediaPlayer);
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                assertTrue(beep, PGGBluetoothNMEAParser.mMediaPlayer.isPlaying());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                assertEquals(beep, beep.equals("Continuous"), PGGBluetoothNMEAParser.mMediaPlayer.isPlaying());
            }
        }
        parser.pGGParseNMEAMessage(context, pGGGga("4", "2.0"));
        assertFalse(PGGBluetoothNMEAParser.mMediaPlayer.isPlaying());
    }

    private static void pGGSetThresholdsOff() {
        PGGConstant.differentialStatus = PGGConstant.threeDRMSStatus = PGGConstant.twoDRMSStatus = "Off";
        PGGConstant.pdopMaskStatus = PGGConstant.svVisibleStatus = PGGConstant.diffAgeStatus = "Off";
    }

    // A GGA sentence with this fix quality and differential age
    private static String pGGGga(String quality, String diffAge) {
        String body = "GNGGA,101530.00,5213.46281,N,02100.71943,E," + quality + ",30,0.6,112.457,M,34.210,M," + diffAge + ",0136";
        int checksum = 0;
        for (char c : body.toCharArray()) {
            checksum ^= c;
        }
        return String.format("$%s*%02X", body, checksum);
    }

    private Notification pGGLatestNotification() {
        List<Notification> all = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private String pGGLatestAlert() {
        Notification notification = pGGLatestNotification();
        return notification == null ? "" : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
