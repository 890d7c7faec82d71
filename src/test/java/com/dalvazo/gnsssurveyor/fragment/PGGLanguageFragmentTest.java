package com.dalvazo.gnsssurveyor.fragment;

import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGChoose;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGConnectReceiver;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGPairReceiver;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGStartBaseActivity;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGStopReceiver;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGTap;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGTapDevice;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGTapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dalvazo.gnsssurveyor.PGGStart;
import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.activity.PGGBaseActivity;
import com.dalvazo.gnsssurveyor.activity.PGGSplashScreen;
import com.dalvazo.gnsssurveyor.stubs.PGGReceiverStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Settings > Language & Units: the language restarts the app through the splash, the units reach the Location screen
@RunWith(RobolectricTestRunner.class)
public class PGGLanguageFragmentTest {

    @Test
    public void frenchIsStoredAndTheAppRestartsInFrench() throws Exception {
        PGGBaseActivity activity = pGGStartBaseActivity();
        pGGTap(activity, R.id.menu_settings, R.id.rl_language_units, R.id.rl_language);
        // The choice takes effect only after the dialog's yes button; the restart is checked
        // through the old activity finishing and the next intent started on the application.
        pGGChoose("Français");
        pGGTapInDialog(R.id.btn_yes);

        assertTrue(activity.isFinishing());
        // This intent is reused below to build the splash, so anything it carries reaches the
        // splash screen.
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PGGSplashScreen.class.getName(), splash.getComponent().getClassName());
        // no server answers the splash's version check: it goes straight on
        PGGStart.pGGRetrofitOnMainThread();
        // Robolectric never launches a started activity by itself, so the splash is built from the
        // captured intent.
        PGGSplashScreen splashScreen = Robolectric.buildActivity(PGGSplashScreen.class, splash).setup().get();
        assertNull(PGGStart.pGGWaitForSplash(splashScreen));
        PGGBaseActivity french = PGGStart.pGGOpenBase(splashScreen);

        // Opening Settings in the new activity shows the toolbar title, which must now be the
        // French string.
        pGGTap(french, R.id.menu_settings);
        assertEquals("Paramètres", ((TextView) french.findViewById(R.id.tv_toolbar)).getText().toString());
        pGGTap(french, R.id.rl_language_units);
        // The Language & Units row shows the stored choice, so this proves French was kept across
        // the restart.
        assertEquals("Français", ((TextView) french.findViewById(R.id.tv_language_staus)).getText().toString());
    }

    @Test
    public void imperialAndDmsReachTheLocationScreen() throws Exception {
        PGGReceiverStandIn receiver = pGGPairReceiver();
        PGGBaseActivity activity = pGGStartBaseActivity();
        pGGTap(activity, R.id.menu_settings, R.id.rl_language_units, R.id.rl_distance_unit);
        pGGChoose("Imperial");
        pGGTap(activity, R.id.rl_angle_unit);
        pGGChoose("DMS");
        pGGTap(activity, R.id.menu_location);
        pGGConnectReceiver();

        // about 112.46 m, 0.04 km/h, 52.22438 N
        String height = PGGLocationFragment.tv_height_msl.getText().toString();
        // Worked number: 112.457 m ÷ 0.3048 ≈ 368.95 ft, so the shown height, with " ft" stripped,
        // must fall within 0.05 of it.
        assertEquals(368.95, Double.parseDouble(height.replace(" ft", "")), 0.05);
        assertTrue(PGGLocationFragment.tv_speed.getText().toString().endsWith(" mph"));
        // 52.22438° gives 0.22438 × 60 ≈ 13.46 minutes, so the DMS text begins with N 52°13'.
        assertTrue(PGGLocationFragment.tv_latitude.getText().toString().startsWith("N 52°13'"));

        // disconnecting shows the imperial placeholders
        pGGTapDevice(PGGReceiverStandIn.DEFAULT_NAME);
        assertEquals("00.000 ft", PGGLocationFragment.tv_hrms.getText().toString());
        assertEquals("00.0 mph", PGGLocationFragment.tv_speed.getText().toString());
        pGGStopReceiver(receiver);
    }
}
