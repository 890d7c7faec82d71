package com.dalvazo.gnsssurveyor.ntriplibmanager;

import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGWaitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvazo.gnsssurveyor.PGGTestSupport;
import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.activity.PGGBaseActivity;
import com.dalvazo.gnsssurveyor.bluetoothSPPConnection.PGGBluetoothState;
import com.dalvazo.gnsssurveyor.databasemanager.PGGDataHelpManager;
import com.dalvazo.gnsssurveyor.fragment.PGGNTRP_DIPFragment;
import com.dalvazo.gnsssurveyor.stubs.PGGLocationServiceStandIn;
import com.dalvazo.gnsssurveyor.stubs.PGGNtripCasterStub;
import com.dalvazo.gnsssurveyor.stubs.PGGReceiverStandIn;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

// Settings → NTRIP/DIP: entries kept in the database, corrections from the caster stand-in streamed to the receiver stand-in
@RunWith(RobolectricTestRunner.class)
public class PGGNTRIPJobTest {

    private PGGReceiverStandIn receiver;
    private PGGNtripCasterStub caster;
    private PGGBaseActivity activity;

    @Before
    public void setUp() throws Exception {
        // a new process starts with no Location screen open (the splash resets the flag as well)
        PGGConstant.isLocationFragmentOpened = false;
        // Pairs, starts and connects in that order, so the app holds its own receiver link before
        // any NTRIP connect.
        receiver = PGGTestSupport.pGGPairReceiver();
        activity = PGGTestSupport.pGGStartBaseActivity();
        PGGTestSupport.pGGConnectReceiver();
        // The caster reads its settings from this file, and its ports are read back with
        // pGGGetPort and pGGGetDipPort rather than fixed.
        caster = new PGGNtripCasterStub(new File("stubs/caster/caster.properties"));
        caster.pGGStart(0, 0);
    }

    // Settings → NTRIP/DIP. The purchase is never made here: the test unlocks the screen by its own call.
    private void pGGOpenList() {
        // The unlock is saved before opening, so the list opens without a purchase.
        PGGSharedPreference.pGGGetInstance(activity).pGGSaveData("NTRIPDIP_Unlocked", "true");
        PGGBaseActivity.bottom_navigation.setSelectedItemId(R.id.menu_settings);
        shadowOf(Looper.getMainLooper()).idle();
        // pGGClick idles after the click, so the list is shown when this returns.
        pGGClick(R.id.rl_ntrp_dip);
    }

    @After
    public void tearDown() {
        PGGTestSupport.pGGCloseBaseActivity();
        caster.pGGStop();
        receiver.pGGStop();
    }

    @Test
    public void correctionsFromTheChosenMountPointReachTheReceiver() {
        pGGOpenList();
        pGGAddNtrip("Loop", "rover123", "41.5");
        ServiceController<PGGNTRIPService> service = pGGConnect("Loop");
        // Worked number: latitude 41.5° gives 41° and 0.5 × 60 = 30 minutes, so the caster must
        // receive a $GPGGA line with 4130.000000,N.
        pGGWaitFor(() -> pGGReceiverGotCasterData()
                && caster.pGGReceivedLines().stream().anyMatch(l -> l.startsWith("$GPGGA,") && l.contains(",4130.000000,N,")));
        // While corrections stream, the app's own receiver link is not in the connected state.
        assertFalse(PGGBaseActivity.bt.getServiceState() == PGGBluetoothState.STATE_CONNECTED);
        assertTrue(PGGConstant.NTRIP_CONNECTED_STATUS);

        pGGDisconnect("Loop", service);
        // Disconnecting leaves no running NTRIP service.
        assertFalse(PGGNTRIPService.pGGIsRunning());
    }

    @Test
    public void aWrongPasswordEndsTheAttempt() {
        pGGOpenList();
        // A null latitude skips the GGA dialog, and a wrong password must end in a toast with the
        // caster's refusal.
        pGGAddNtrip("Loop", "guess", null);
        pGGConnectRefused("Loop", "401 Unauthorized");
    }

    @Test
    public void anUnknownMountPointEndsTheAttempt() {
        // an entry saved while the caster still served that stream
        new PGGDataHelpManager(activity).insertNtripDipData("NTRIP", "Old", "127.0.0.1", String.valueOf(caster.pGGGetPort()),
                "surveyor", "rover123", "", "", "", "GONE", 4242, "false", 1, "0");
        pGGOpenList();
        pGGConnectRefused("Old", "mount point \"GONE\" not found");
    }

    @Test
    public void dipStreamsAtOnceAndTheConnectedEntryCannotBeEditedOrDeleted() {
        pGGOpenList();
        // A DIP entry needs only name, address and port, with no table download.
        pGGAddDip("Plain", caster.pGGGetDipPort());
        ServiceController<PGGNTRIPService> service = pGGConnect("Plain");
        // A DIP connection streams with no login or mount-point step.
        pGGWaitFor(this::pGGReceiverGotCasterData);

        // While the entry is connected, edit and delete are refused with toasts.
        pGGRow("Plain", R.id.iv_edit);
        assertEquals(activity.getString(R.string.can_not_edit), ShadowToast.getTextOfLatestToast());
        pGGRow("Plain", R.id.iv_delete);
        assertEquals(activity.getString(R.string.can_not_delete), ShadowToast.getTextOfLatestToast());

        pGGDisconnect("Plain", service);
        // After disconnecting, delete asks for confirmation, and the name lookup then returns "",
        // meaning no such entry.
        pGGRow("Plain", R.id.iv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes_delete).performClick();
        assertEquals("", new PGGDataHelpManager(activity).fetchNtripNameExistence("Plain"));
    }

    @Test
    public void aNameIsUsedOnce() {
        pGGOpenList();
        pGGAddDip("Base", caster.pGGGetDipPort());
        pGGAddDip("Rover", caster.pGGGetDipPort());
        // The third add reuses Base and is refused with a toast; the form stays open, so cancel
        // closes it.
        pGGAddDip("Base", caster.pGGGetDipPort());
        assertEquals("Name is already exist. Please try with different name.", ShadowToast.getTextOfLatestToast());
        pGGClick(R.id.rl_cancel);

        pGGRow("Rover", R.id.iv_edit);
        // Renaming Rover to Base is refused the same way; Field is then saved in place of Rover.
        pGGType(R.id.et_file_name, "Base");
        pGGClick(R.id.rl_save);
        assertEquals("Name is already exist. Please try with different name.", ShadowToast.getTextOfLatestToast());
        pGGType(R.id.et_file_name, "Field");
        pGGClick(R.id.rl_save);
        PGGDataHelpManager dataHelp = new PGGDataHelpManager(activity);
        assertEquals("", dataHelp.fetchNtripNameExistence("Rover"));
        assertEquals("Field", dataHelp.fetchNtripNameExistence("Field"));
        // Base and Field remain: two rows, the refused Base added no third.
        assertEquals(2, dataHelp.fetchNtripDipData().getCount());
    }

    @Test
    public void aSlowCasterIsAskedOnceAndItsTableKeepsTheSettings() throws Exception {
        // a setting an earlier connection left in the default preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // commit writes at once, so the value is present before the list opens.
        prefs.edit().putInt("ntrip_network_data_mode", 1).commit();
        // A loopback server on a free port that accepts nothing until the test calls accept, so
        // the app's request waits in the backlog.
        try (ServerSocket slowCaster = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            pGGOpenList();
            pGGClick(R.id.btn_add_ntrp_dip);
            pGGType(R.id.et_ip_domain, "127.0.0.1");
            pGGType(R.id.et_port, String.valueOf(slowCaster.getLocalPort()));
            pGGClick(R.id.btn_download_table);
            // Built by hand, as Robolectric does not create a started service itself.
            ServiceController<PGGGetMountPointTable> table = Robolectric.buildService(PGGGetMountPointTable.class).create();
            // the table takes three seconds to come: no second request meanwhile
            long answerAt = System.currentTimeMillis() + 3000;
            pGGWaitFor(() -> System.currentTimeMillis() > answerAt);
            // A 100 ms timeout makes the second accept fail quickly when no other request is
            // queued.
            slowCaster.setSoTimeout(100);
            Socket client = slowCaster.accept();
            try {
                // Any second connection queued in the three seconds would be accepted here and
                // fail the test.
                slowCaster.accept();
                throw new AssertionError("a second request while the first is open");
            } catch (SocketTimeoutException expected) {
            }
            // The minimal table: a status line, one STR line and the end marker.
            client.getOutputStream().write("SOURCETABLE 200 OK\r\nSTR;SLOW;Far;RTCM 3.2\r\nENDSOURCETABLE\r\n".getBytes());
            client.close();
            // The progress dialog closing shows the table was handled.
            pGGWaitFor(() -> !PGGConstant.progressDialog.isShowing());
            table.destroy();
            // The earlier mode 1 is kept, and the caster address is stored.
            assertEquals(1, prefs.getInt("ntrip_network_data_mode", 0));
            assertEquals("127.0.0.1", prefs.getString("ntripCasterIp", ""));
            // The stored table begins after the status line, which is left out.
            assertEquals("STR;SLOW;Far;RTCM 3.2\r\nENDSOURCETABLE\r\n", prefs.getString("ntripsourcetable", ""));
        }
    }

    // Mock locations switched on in an earlier session; this app is no longer the mock location app, then is chosen again
    @Test
    @Config(shadows = PGGLocationServiceStandIn.class)
    public void mockLocationsStartOnceTheAppIsTheMockLocationAppAgain() {
        // The shadow PGGLocationServiceStandIn from @Config is in effect for this test only.
        AppOpsManager opsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The mock-location op is denied while the preference still says enabled, so nothing can
        // be set yet.
        shadowOf(opsManager).setMode(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        activity.getSharedPreferences("mockPreference", Context.MODE_PRIVATE).edit().putString("MockLocationEnabled", "enabled").apply();
        long refusedUntil = System.currentTimeMillis() + 1000;
        // The refused state lasts one second of real time before mocking is allowed again.
        pGGWaitFor(() -> System.currentTimeMillis() > refusedUntil);
        shadowOf(opsManager).setMode(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // A last known GPS location appears only once mock locations have started.
        pGGWaitFor(() -> locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null);
    }

    // Adds an NTRIP entry on the form, its mount point picked from the table the caster sends
    private void pGGAddNtrip(String name, String password, String latitude) {
        pGGClick(R.id.btn_add_ntrp_dip);
        pGGType(R.id.et_file_name, name);
        pGGType(R.id.et_ip_domain, "127.0.0.1");
        pGGType(R.id.et_port, String.valueOf(caster.pGGGetPort()));
        pGGType(R.id.et_username, "surveyor");
        pGGType(R.id.et_password, password);
        // Asks the caster for its table, which the service built below fetches.
        pGGClick(R.id.btn_download_table);
        // Robolectric does not create a started service by itself
        ServiceController<PGGGetMountPointTable> table = Robolectric.buildService(PGGGetMountPointTable.class).create();
        // Waits for the progress dialog to close before the service is destroyed.
        pGGWaitFor(() -> !PGGConstant.progressDialog.isShowing());
        table.destroy();
        pGGClick(R.id.btn_select_ntrip);
        ListView mountPoints = ShadowDialog.getLatestDialog().findViewById(R.id.listViewMountPointTable);
        for (int i = 0; i < mountPoints.getCount(); i++) {
            // Picks LOOP_RTCM3 by text, as the row order of the table is not assumed;
            // performItemClick is given no view.
            if (mountPoints.getItemAtPosition(i).equals("LOOP_RTCM3")) {
                mountPoints.performItemClick(null, i, i);
            }
        }
        if (latitude != null) {
            ((CheckBox) activity.findViewById(R.id.checkBox_ntrp_dip)).setChecked(true);
            Dialog gga = ShadowDialog.getLatestDialog();
            ((TextView) gga.findViewById(R.id.et_latitude)).setText(latitude);
            ((TextView) gga.findViewById(R.id.et_longitude)).setText("-91.25");
            gga.findViewById(R.id.btn_ok_use_gga).performClick();
        }
        // Saves the entry; a name already in use is refused with a toast.
        pGGClick(R.id.rl_save);
    }

    private void pGGAddDip(String name, int port) {
        pGGClick(R.id.btn_add_ntrp_dip);
        // btn_dp switches the form to DIP, which has no login or mount point.
        pGGClick(R.id.btn_dp);
        pGGType(R.id.et_file_name, name);
        pGGType(R.id.et_ip_domain, "127.0.0.1");
        pGGType(R.id.et_port, String.valueOf(port));
        pGGClick(R.id.rl_save);
    }

    // Connect on the row; the app drops its own receiver link and starts the service
    private ServiceController<PGGNTRIPService> pGGConnect(String name) {
        pGGRow(name, R.id.iv_connect);
        // isConnected is set by the click itself, before any service runs.
        assertTrue(PGGConstant.isConnected);
        // The service is built by hand, as Robolectric does not run started services itself.
        return Robolectric.buildService(PGGNTRIPService.class).create();
    }

    // The caster refuses: the attempt ends with its message, nothing reaches the receiver
    private void pGGConnectRefused(String name, String message) {
        ServiceController<PGGNTRIPService> service = pGGConnect(name);
        // Waits for the caster's refusal text in the latest toast.
        pGGWaitFor(() -> ShadowToast.getTextOfLatestToast().contains(message));
        assertFalse(pGGReceiverGotCasterData());
        // Disconnects even after a refusal, so the receiver link comes back for the next step.
        pGGDisconnect(name, service);
    }

    // Disconnect on the row. On a phone stopService ends the service before the main thread goes on.
    // The app's own receiver link comes back, and its first line ends the NTRIP state.
    private void pGGDisconnect(String name, ServiceController<PGGNTRIPService> service) {
        pGGFindRow(name).findViewById(R.id.iv_disconnect).performClick();
        // Destroying the hand-built service stands for the stop that the disconnect asks for.
        service.destroy();
        // Both the link back in the connected state and NTRIP_CONNECTED_STATUS false are needed,
        // per the comment above.
        pGGWaitFor(() -> PGGBaseActivity.bt.getServiceState() == PGGBluetoothState.STATE_CONNECTED && !PGGConstant.NTRIP_CONNECTED_STATUS);
    }

    private void pGGRow(String name, int button) {
        pGGFindRow(name).findViewById(button).performClick();
        // Runs the click's posted work, such as toasts and dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View pGGFindRow(String name) {
        ListView list = PGGNTRP_DIPFragment.listViewNtrp_dip;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh by the adapter with no recycled view, and matched on
            // tv_ntrp_dip's text.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.tv_ntrp_dip)).getText().toString().equals(name)) {
                return row;
            }
        }
        // An absent name fails the test at once instead of returning null.
        throw new AssertionError("no row " + name);
    }

    private void pGGClick(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pGGType(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    // The receiver stand-in keeps what it is sent as lines: each CR/LF-ended line of the caster's file must be there
    private boolean pGGReceiverGotCasterData() {
        try {
            // Splits on runs of CR and LF, so blank pieces never appear; the caster's sample file
            // is read as US-ASCII.
            String[] lines = new String(Files.readAllBytes(new File("stubs/caster/rtcm3-sample.bin").toPath()),
                    StandardCharsets.US_ASCII).split("[\r\n]+");
            List<String> received = receiver.pGGReceivedCommands();
            // The last piece is not checked: for "A\r\nB\r\nC" it checks A and B, leaving C, which
            // no CR/LF ends.
            for (int i = 0; i < lines.length - 1; i++) {
                if (!received.contains(lines[i].trim())) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            // Rethrown unchecked so the method can be used in pGGWaitFor lambdas.
            throw new UncheckedIOException(e);
        }
    }
}
