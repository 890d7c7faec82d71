package com.dalvazo.gnsssurveyor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.dalvazo.gnsssurveyor.activity.PGGBaseActivity;
import com.dalvazo.gnsssurveyor.activity.PGGSplashScreen;
import com.dalvazo.gnsssurveyor.inappbilling.APIClient;
import com.dalvazo.gnsssurveyor.stubs.PGGAppServerStub;
import com.dalvazo.gnsssurveyor.stubs.PGGReceiverStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.Properties;

/**
 * The start of the app, not a test (the name does not end in Test, so "mvn test" leaves it out):
 * mvn -q -B test -Dtest=PGGStart -Dsurefire.failIfNoSpecifiedTests=false
 * <p>
 * Starts the app server stand-in on the port of api.properties (loopback) with
 * stubs/server/app_version.properties and the receiver stand-in (a paired Bluetooth device), runs
 * the launcher PGGSplashScreen under Robolectric and follows it into PGGBaseActivity on the
 * Location tab, saving a PNG of each screen it reaches under target/screens/. A recommended update
 * dialog is skipped; a forced one is where the start ends. On the Location tab it connects the
 * receiver through the device picker, then opens the Satellites tab.
 * The helpers are shared with PGGSplashScreenTest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PGGStart {
    /**
     * Relative to the working directory, so the screens land under target/ when run from the
     * module root, as mvn does.
     */
    public static final File SCREENS = new File("target/screens");

    @Test
    public void pGGStart() throws Exception {
        PGGAppServerStub server = new PGGAppServerStub(new File("stubs/server/app_version.properties"),
                new File("target/server/purchases.jsonl"));
        // Must be the port of base_url. On any other port the splash screen gets no answer and
        // moves straight on.
        server.pGGStart(pGGConfiguredPort());
        // Paired before any screen starts, so the device picker can list the receiver.
        PGGReceiverStandIn receiver = PGGTestSupport.pGGPairReceiver();
        try {
            // Must come before the splash screen is built, or its version answer arrives on an
            // OkHttp thread.
            pGGRetrofitOnMainThread();
            PGGSplashScreen splash = Robolectric.buildActivity(PGGSplashScreen.class).setup().get();
            pGGScreenshot(splash.getWindow().getDecorView(), "1-splash.png");
            Dialog dialog = pGGWaitForSplash(splash);
            if (dialog != null) {
                pGGScreenshot(dialog.getWindow().getDecorView(), "2-update-dialog.png");
                Button skip = dialog.findViewById(R.id.btn_skip);
                // Only the recommended-update dialog has btn_skip. The forced one lacks it.
                if (skip == null) {
                    System.out.println("Forced update: the app goes no further");
                    return;
                }
                skip.performClick();
                // After the skip, wait again until the splash screen finishes.
                pGGWaitForSplash(splash);
            }
            PGGBaseActivity base = pGGOpenBase(splash);
            pGGScreenshot(base.getWindow().getDecorView(), "3-location.png");
            // the user picks the receiver on the Location screen, then opens the Satellites tab
            PGGTestSupport.pGGConnectReceiver();
            pGGScreenshot(base.getWindow().getDecorView(), "4-location-connected.png");
            PGGTestSupport.pGGTap(base, R.id.menu_satellites);
            pGGScreenshot(base.getWindow().getDecorView(), "5-satellites.png");
            System.out.println("Screens saved in " + SCREENS.getAbsolutePath());
        } finally {
            receiver.pGGStop();
            server.pGGStop();
        }
    }

    /**
     * The port of the base_url in src/main/resources/api.properties.
     */
    public static int pGGConfiguredPort() throws Exception {
        Properties properties = new Properties();
        try (InputStream in = PGGStart.class.getResourceAsStream("/api.properties")) {
            properties.load(in);
        }
        // getPort gives -1 when the URL names no port, so base_url must carry an explicit one.
        return URI.create(properties.getProperty("base_url")).getPort();
    }

    /**
     * On a device Retrofit hands each answer to the main thread. Under Robolectric it takes itself
     * for a plain JVM (it looks for java.vm.name "Dalvik") and calls back on an OkHttp thread, where
     * the splash screen's Handler and Dialog cannot be made. So the app's one client (APIClient) is
     * given the main thread as its callback executor, as Retrofit's Android platform does.
     */
    public static void pGGRetrofitOnMainThread() throws Exception {
        // Reached by field name, so renaming APIClient's private static retrofit breaks this line.
        Field client = APIClient.class.getDeclaredField("retrofit");
        client.setAccessible(true);
        Handler mainThread = new Handler(Looper.getMainLooper());
        // newBuilder keeps the base URL and converters and swaps only the executor.
        // mainThread::post serves as that Executor.
        client.set(null, APIClient.getClient().newBuilder().callbackExecutor(mainThread::post).build());
    }

    /**
     * Runs the main looper, the clock and the server's answer until the splash screen has moved
     * on (null) or shows an update dialog (returned); fails after 20 s.
     */
    public static Dialog pGGWaitForSplash(Activity splash) throws InterruptedException {
        // 200 rounds of 500 ms looper time plus a real 100 ms sleep give about 20 s of wall time.
        // The sleep lets the server thread answer.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Finishing is checked first, so a finished splash returns null even if an older
            // dialog still lingers.
            if (splash.isFinishing()) {
                return null;
            }
            // The latest dialog is process-wide and may already be dismissed, hence the isShowing
            // check.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("The splash screen neither moved on nor showed a dialog");
    }

    /**
     * Starts the activity the finished splash screen asked for, as the system would.
     */
    public static PGGBaseActivity pGGOpenBase(Activity splash) {
        // getNextStartedActivity removes the intent from the queue, so this works only once per
        // splash screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null || !PGGBaseActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("The splash screen did not open PGGBaseActivity: " + next);
        }
        // Built from the splash screen's own intent, so its extras reach the base screen.
        PGGBaseActivity base = Robolectric.buildActivity(PGGBaseActivity.class, next).setup().get();
        // Lets tasks posted during setup, such as fragment commits, run before anything reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return base;
    }

    public static void pGGScreenshot(View view, String name) throws Exception {
        // The view must be laid out: a width or height of 0 makes createBitmap throw. Real pixels
        // come from the NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(SCREENS, name))) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + new File(SCREENS, name));
    }
}
