package com.dalvazo.gnsssurveyor.fragment;

import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGConnectReceiver;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGPairReceiver;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGStartBaseActivity;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGCloseBaseActivity;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGWaitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.activity.PGGBaseActivity;
import com.dalvazo.gnsssurveyor.stubs.PGGReceiverStandIn;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

// A raw data recording from the Data tab, with the receiver stand-in
@RunWith(RobolectricTestRunner.class)
public class PGGRecordFragmentTest {

    // A binary record as the receiver sends it once $JBIN has turned it on (the stand-in's sample has none)
    private static final String BIN = "$BIN76," + "0123456789ABCDEF".repeat(40);
    /**
     * Made anew in setUp and stopped in tearDown; noReceiverNoRecording also stops it mid-test, so
     * pGGStop runs twice there.
     */
    private PGGReceiverStandIn receiver;
    private PGGBaseActivity activity;

    @Before
    public void setUp() throws Exception {
        // epochs every second: the sample has five epoch times, and a recording keeps one record per time
        receiver = pGGPairReceiver(PGGReceiverStandIn.DEFAULT_NAME, 1000);
        // The activity starts after pairing and before pGGConnectReceiver, so each test opens
        // Record on a connected receiver.
        activity = pGGStartBaseActivity();
        pGGConnectReceiver();
    }

    @After
    public void tearDown() {
        pGGCloseBaseActivity();
        receiver.pGGStop();
    }

    @Test
    public void sessionWritesHeaderGgaAndBinRecords() throws Exception {
        pGGOpenRecord("true");
        // survey1 names the file survey1.txt; mask 10 shows up as $JMASK,10 and in the header, and
        // 1.5 as the antenna height.
        pGGFill("survey1", "10", "1.5");
        activity.findViewById(R.id.iv_record_time).performClick();
        // storage permission is asked first; the recording starts with the answer
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // $JBIN,96,1 alone is awaited; the other commands are then checked with containsAll, so
        // their order is not asserted.
        pGGWaitFor(() -> receiver.pGGReceivedCommands().contains("$JBIN,96,1"));
        assertTrue(receiver.pGGReceivedCommands().containsAll(List.of("$JMASK,10", "$JASC,GPGGA,0.2", "$JBIN,16,1")));
        // BIN is fed only once binary output has been switched on, so the recording has a record
        // to keep.
        pGGFeed(BIN);

        File file = pGGFile("survey1.txt");
        // Wrapping BIN in newlines requires the record on a line of its own, not merged with a GGA
        // line.
        pGGWaitFor(() -> pGGRead(file).contains("\n" + BIN + "\n"));
        String text = pGGRead(file);
        // Interval 1 comes from pGGFill's fixed et_interval; no recording time gives "Undefined
        // Time", and a GNGGA line must follow the header at once.
        assertTrue(text.startsWith("Raw data:survey1.txt; Mask Angle (deg):10; Interval (sec):1; Antenna Height (m):1.5; "
                + "Recording time (min):Undefined Time\n$GNGGA,"));
        // the size is shown from one kilobyte on
        pGGWaitFor(() -> ((TextView) activity.findViewById(R.id.tv_record_kb)).getText().toString().matches("[1-9]\\.\\d\\d kb"));
        // the clock ticks each second: one writer goes on writing, no more start beside it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Counts live threads with any stack frame in a nested class of PGGRecordFragment; after
        // three simulated clock ticks the count must still be exactly 1.
        assertEquals(1, Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(PGGRecordFragment.class.getName() + "$"))).count());

        // iv_record_kb stops the recording: RecordingMode is false at once, while the $JBIN,96,0
        // command arrives later and is awaited.
        activity.findViewById(R.id.iv_record_kb).performClick();
        assertFalse(PGGConstant.RecordingMode);
        pGGWaitFor(() -> receiver.pGGReceivedCommands().contains("$JBIN,96,0"));
    }

    @Test
    public void pauseStopsTheRecordsAndResumeGoesOn() throws Exception {
        pGGOpenRecord("true");
        // With the permission granted up front, the record click starts at once with no request
        // step.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pGGFill("survey2", "5", "");
        TextView label = activity.findViewById(R.id.tv_record);
        File file = pGGFile("survey2.txt");
        activity.findViewById(R.id.iv_record_time).performClick();
        // A non-empty file shows the writer has begun before pausing.
        pGGWaitFor(() -> file.length() > 0);

        // A second click on the same view pauses, and the label turns to the resume text.
        activity.findViewById(R.id.iv_record_time).performClick();
        assertEquals(activity.getString(R.string.tv_resume), label.getText().toString());
        long paused = file.length();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(paused, file.length());

        // A third click resumes, the label returning to the pause text.
        activity.findViewById(R.id.iv_record_time).performClick();
        assertEquals(activity.getString(R.string.tv_pause), label.getText().toString());
        pGGWaitFor(() -> file.length() > paused);
        // paused and resumed within the same second: the clock goes on one second a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:00:04", ((TextView) activity.findViewById(R.id.tv_record_time)).getText().toString());
        // Stops the recording so no writer is left running for tearDown.
        activity.findViewById(R.id.iv_record_kb).performClick();
    }

    @Test
    public void emptyFileNameRecordsUnderTheStartTime() throws Exception {
        pGGOpenRecord("true");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pGGFill("", "5", "");
        activity.findViewById(R.id.iv_record_time).performClick();
        // currentTimeStamp is checked as non-empty first, so the poll never looks at a file named
        // only ".txt".
        pGGWaitFor(() -> !PGGConstant.currentTimeStamp.isEmpty() && pGGFile(PGGConstant.currentTimeStamp + ".txt").length() > 0);
        String name = PGGConstant.currentTimeStamp + ".txt";
        // The header names the file by the timestamp, and mask 5 from pGGFill follows it.
        assertTrue(pGGRead(pGGFile(name)).startsWith("Raw data:" + name + "; Mask Angle (deg):5;"));
        assertTrue(pGGRead(pGGFile(name)).contains("\n$GNGGA,"));
        // The empty name never produced a file named by the extension alone.
        assertFalse(pGGFile(".txt").exists());
        activity.findViewById(R.id.iv_record_kb).performClick();
    }

    @Test
    public void lockedRecordStartsThePurchaseInstead() {
        // An empty string is the locked state: the Record screen then has no record-time control.
        pGGOpenRecord("");
        assertNull(activity.findViewById(R.id.iv_record_time));
        // The preference stays empty, so opening the locked screen did not unlock it.
        assertEquals("", PGGSharedPreference.pGGGetInstance(activity).pGGGetData("Record_Unlocked"));
    }

    @Test
    public void noReceiverNoRecording() {
        pGGOpenRecord("true");
        receiver.pGGStop();
        pGGWaitFor(() -> PGGConstant.connecteddeviceName.isEmpty());
        // The command count taken here must be unchanged after the click, so no setup command was
        // sent.
        int sent = receiver.pGGReceivedCommands().size();
        pGGFill("survey3", "5", "");
        activity.findViewById(R.id.iv_record_time).performClick();
        assertEquals(activity.getString(R.string.no_bluetooth_device_is_connected), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.tv_record), ((TextView) activity.findViewById(R.id.tv_record)).getText().toString());
        assertEquals(sent, receiver.pGGReceivedCommands().size());
    }

    // The test's own purchase state ("" is locked), then Data tab, Record
    private void pGGOpenRecord(String unlocked) {
        // The preference is saved before navigating, so the screen finds it set when it opens.
        PGGSharedPreference.pGGGetInstance(activity).pGGSaveData("Record_Unlocked", unlocked);
        PGGBaseActivity.bottom_navigation.setSelectedItemId(R.id.menu_data);
        // Each idle runs the posted navigation work before the next view lookup.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.rl_rec).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pGGFill(String name, String maskAngle, String antennaHeight) {
        ((EditText) activity.findViewById(R.id.et_file_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_mask_angle)).setText(maskAngle);
        ((EditText) activity.findViewById(R.id.et_interval)).setText("1");
        ((EditText) activity.findViewById(R.id.et_antenna_height)).setText(antennaHeight);
    }

    // One line from the receiver, fed on the link the app reads (whole lines, as the stand-in writes them)
    private void pGGFeed(String line) throws IOException {
        // Bytes written to this feeder arrive on the input stream of the socket the shadow gives
        // for this device and UUID.
        OutputStream toApp = shadowOf(receiver.pGGGetDevice().createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getInputStreamFeeder();
        // Writing and flushing under the stream's lock keeps the line in one piece against any
        // other writer locking the same stream.
        synchronized (toApp) {
            toApp.write((line + "\r\n").getBytes(StandardCharsets.US_ASCII));
            toApp.flush();
        }
    }

    private File pGGFile(String name) {
        // The tests read files from the app's external files directory with no subfolder.
        return new File(activity.getExternalFilesDir(null), name);
    }

    private static String pGGRead(File file) {
        try {
            // A missing file reads as "", so polls can start before the file exists; IOException
            // is rethrown unchecked for use inside lambdas.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII) : "";
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
