package com.dalvazo.gnsssurveyor.activity;

import static com.dalvazo.gnsssurveyor.PGGStart.pGGOpenBase;
import static com.dalvazo.gnsssurveyor.PGGStart.pGGWaitForSplash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dalvazo.gnsssurveyor.PGGStart;
import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.fragment.PGGLocationFragment;
import com.dalvazo.gnsssurveyor.stubs.PGGAppServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

// The start: the splash screen asks the app server stand-in for the version, then opens the base screen or an update dialog
@RunWith(RobolectricTestRunner.class)
public class PGGSplashScreenTest {

    /**
     * Files are made anew for each test and deleted afterwards, so no server answer carries over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File settings;
    private PGGAppServerStub server;

    @Before
    public void setUp() throws Exception {
        settings = folder.newFile("app_version.properties");
        server = new PGGAppServerStub(settings, new File(folder.getRoot(), "purchases.jsonl"));
        // The port has to be that of base_url, since the app's client sends its request there.
        server.pGGStart(PGGStart.pGGConfiguredPort());
        PGGStart.pGGRetrofitOnMainThread();
    }

    @After
    public void tearDown() {
        server.pGGStop();
    }

    private void pGGServerAnswers(String version, boolean recommended, boolean forced) throws Exception {
        // Writes three lines in properties form; the booleans are written as true or false.
        Files.write(settings.toPath(), ("app_version=" + version + "\nrecommended_status=" + recommended
                + "\nforceble_status=" + forced + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private PGGSplashScreen pGGLaunch() {
        return Robolectric.buildActivity(PGGSplashScreen.class).setup().get();
    }

    @Test
    public void sameVersionGoesOnToTheLocationScreen() throws Exception {
        // the manifest's versionName is 1.2
        pGGServerAnswers("1.2", true, false);
        PGGSplashScreen splash = pGGLaunch();
        // Null means the splash finished without showing a dialog.
        assertNull(pGGWaitForSplash(splash));
        PGGBaseActivity base = pGGOpenBase(splash);
        assertTrue(base.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PGGLocationFragment);
    }

    @Test
    public void recommendedUpdateCanBeSkippedAndTheSkipIsRemembered() throws Exception {
        pGGServerAnswers("1.3", true, false);
        PGGSplashScreen splash = pGGLaunch();
        Dialog dialog = pGGWaitForSplash(splash);
        assertNotNull(dialog);
        dialog.findViewById(R.id.btn_skip).performClick();
        assertNull(pGGWaitForSplash(splash));
        // Skip stores the offered version under app_version in the APP_VERSION preferences.
        assertEquals("1.3", splash.getSharedPreferences("APP_VERSION", Context.MODE_PRIVATE).getString("app_version", ""));

        // a second start is not asked again for the skipped version
        assertNull(pGGWaitForSplash(pGGLaunch()));
    }

    @Test
    public void versionsCompareNumberByNumberAndAgainstTheInstalledOne() throws Exception {
        // the installed 1.2 is older than 1.10 and 1.2.1
        for (String version : new String[]{"1.10", "1.2.1"}) {
            // 1.10 must count as newer than 1.2 by comparing 10 with 2, where a text comparison
            // would rank it lower; 1.2.1 is newer through its extra part.
            pGGServerAnswers(version, true, false);
            Dialog dialog = pGGWaitForSplash(pGGLaunch());
            assertNotNull(version, dialog);
            // Dismissed so the next launch does not find this dialog still showing as the latest
            // one.
            dialog.dismiss();
        }
        // a skipped 1.1 does not bring the installed 1.2 up as an update
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_VERSION", Context.MODE_PRIVATE).edit().putString("app_version", "1.1").commit();
        // An offered version equal to the installed one brings no dialog, whatever was skipped
        // before.
        pGGServerAnswers("1.2", true, false);
        assertNull(pGGWaitForSplash(pGGLaunch()));
    }

    @Test
    public void forcedUpdateShowsOnlyTheUpdateDialog() throws Exception {
        pGGServerAnswers("2.0", false, true);
        PGGSplashScreen splash = pGGLaunch();
        Dialog dialog = pGGWaitForSplash(splash);
        assertNotNull(dialog.findViewById(R.id.btn_update_now));
        // A forced update offers no skip button.
        assertNull(dialog.findViewById(R.id.btn_skip));
        // Thirty seconds of clock time pass, and the splash neither finishes nor starts another
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void noServerAnswerOrNoNetworkGoesStraightOn() throws Exception {
        server.pGGStop();
        PGGSplashScreen splash = pGGLaunch();
        assertNull(pGGWaitForSplash(splash));
        // with no network at all the splash screen moves on too
        shadowOf((ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PGGSplashScreen offline = pGGLaunch();
        assertNull(pGGWaitForSplash(offline));
        // Both splashes must have asked for PGGBaseActivity, or pGGOpenBase fails.
        pGGOpenBase(splash);
        pGGOpenBase(offline);
    }
}
