package com.dalvazo.gnsssurveyor.fragment;

import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGConnectReceiver;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGPairReceiver;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGStartBaseActivity;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGStopReceiver;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGTap;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGWaitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.activity.PGGBaseActivity;
import com.dalvazo.gnsssurveyor.activity.PGGWebViewActivity;
import com.dalvazo.gnsssurveyor.stubs.PGGReceiverStandIn;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

// Settings > Device Info, About and its Licence screen
@RunWith(RobolectricTestRunner.class)
public class PGGAboutFragmentTest {

    @Test
    public void deviceInfoShowsTheReceiversReplyToJI() throws Exception {
        PGGReceiverStandIn receiver = pGGPairReceiver();
        PGGBaseActivity activity = pGGStartBaseActivity();
        pGGConnectReceiver();
        pGGTap(activity, R.id.menu_settings, R.id.rl_device_info);

        assertEquals("5 6.1Aa04 81042517 14032023", pGGText(activity, R.id.tv_hardware_version) + " "
                + pGGText(activity, R.id.tv_firmaware_version) + " " + pGGText(activity, R.id.tv_serial_number)
                + " " + pGGText(activity, R.id.tv_production_date));
        // the screen views went to the analytics stand-in
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").toString().contains("Setting Screen"));
        pGGStopReceiver(receiver);
    }

    @Test
    public void typedLicenceGoesToTheReceiverThenJI() throws Exception {
        PGGReceiverStandIn receiver = pGGPairReceiver();
        PGGBaseActivity activity = pGGStartBaseActivity();
        pGGConnectReceiver();
        pGGTap(activity, R.id.menu_settings, R.id.rl_about, R.id.rl_license);
        ((EditText) activity.findViewById(R.id.et_license)).setText("ABCD-1234");
        pGGTap(activity, R.id.btn_exit_activate);

        pGGWaitFor(() -> receiver.pGGReceivedCommands().lastIndexOf("$JI") > receiver.pGGReceivedCommands().indexOf("$JK,ABCD-1234"));
        List<String> sent = receiver.pGGReceivedCommands();
        assertEquals("$JI", sent.get(sent.indexOf("$JK,ABCD-1234") + 1));
        // the receiver's $JK reply is the licence the device info shows
        pGGWaitFor(() -> PGGConstant.license.equals("31/12/2030,RTK"));
        pGGTap(activity, R.id.menu_settings, R.id.rl_device_info);
        assertEquals("31/12/2030,RTK", pGGText(activity, R.id.tv_license));
        pGGStopReceiver(receiver);
    }

    @Test
    public void blankLicenceIsNotSent() {
        PGGBaseActivity activity = pGGStartBaseActivity();
        pGGTap(activity, R.id.menu_settings, R.id.rl_about, R.id.rl_license);
        ((EditText) activity.findViewById(R.id.et_license)).setText("   ");
        pGGTap(activity, R.id.btn_exit_activate);

        assertEquals("License field can't be blank", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsVersionWebsiteShareAndRate() {
        PGGBaseActivity activity = pGGStartBaseActivity();
        pGGTap(activity, R.id.menu_settings, R.id.rl_about);
        assertEquals("v1.2", pGGText(activity, R.id.tv_application_version));

        pGGTap(activity, R.id.tv_website);
        Intent website = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PGGWebViewActivity web = Robolectric.buildActivity(PGGWebViewActivity.class, website).setup().get();
        assertEquals("https://www.vendor.example", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        pGGTap(activity, R.id.rl_share);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("GnssSurveyor"));
        pGGTap(activity, R.id.rl_rate_us);
        assertEquals("market://details?id=com.dalvazo.gnsssurveyor",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    private static String pGGText(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
