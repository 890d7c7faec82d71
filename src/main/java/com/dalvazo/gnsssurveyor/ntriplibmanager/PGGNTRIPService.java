package com.dalvazo.gnsssurveyor.ntriplibmanager;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.dalvazo.gnsssurveyor.activity.PGGBaseActivity;
import com.dalvazo.gnsssurveyor.bluetoothSPPConnection.PGGBluetoothNMEAParser;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGCommonUtility;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Streams NTRIP v1 or DIP corrections from a caster to the receiver. It reads the settings the
 * NTRIP/DIP list stored in the default shared preferences, opens its own Bluetooth link to the
 * receiver ("bluetooth_mac"), connects to the caster once that link is up and forwards every byte
 * of the correction stream to the receiver. The app's own Bluetooth link is dropped while this
 * service runs, so the receiver's lines read here go to the NMEA parser and the location screen
 * while PGGConstant.NTRIP_CONNECTED_STATUS holds.
 */
public class PGGNTRIPService extends Service {
    /**
     * Message codes of the main-thread handler. Worker threads and the timer post them, and every
     * state change happens there.
     */
    static final int MSG_TIMER_TICK = 100;
    static final int MSG_NETWORK_GOT_DATA = 101;
    static final int MSG_NETWORK_TIMEOUT = 198;
    static final int MSG_NETWORK_FINISHED = 199;
    static final int MSG_BT_GOT_DATA = 201;
    static final int MSG_BT_CONNECTED = 202;
    static final int MSG_BT_FINISHED = 203;
    static final int MSG_GGA_SENT = 204;
    // Serial port profile: the data port of the receiver
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    // A GGA goes to the caster at the first timer tick after it accepts, then every this many ticks
    static final int GGA_INTERVAL_TICKS = 10;

    /**
     * The client that gets the reports; PGGNTrip.pGGConnect sets it, pGGDisconnect clears it.
     */
    static PGGNTrip ntripClient;
    private static boolean isRunning = false;

    /**
     * The caster link. Public and static so the NTRIP/DIP list can close it on disconnect; the
     * reader thread then ends without connecting again.
     */
    public static Socket nsocket;
    public static InputStream nis = null;
    public static OutputStream nos = null;
    /**
     * A receiver reached over TCP instead of Bluetooth. This app links the receiver only by
     * Bluetooth, so these stay null unless set from outside; they are closed with the rest.
     */
    public static Socket ReceiverTCPSocket;
    public static InputStream ReceiverTCPInputStream;
    public static OutputStream ReceiverTCPOutputStream;

    Thread nThread;
    Thread btThread;
    public volatile String networkProtocol = "";
    public String macAddress = "";
    public String serverIp = "";
    public String serverPort = "";
    public String ntripName = "";
    public String ntripUserName = "";
    public String ntripPassword = "";
    public String ntripMountPoint = "";
    private Boolean NTRIPStreamRequiresGGA = false;
    /**
     * Defaults, replaced in onCreate when a GGA is required; they are the position sent in every
     * GGA.
     */
    public Double ntripLatitude = 41.0;
    public Double ntripLongitude = -91.0;
    private String NTRIPResponse = "";
    /**
     * 0 while the caster's status line is awaited, 99 once every byte is correction data. Volatile
     * because the timer thread reads it.
     */
    private volatile int NetworkDataMode = 0;
    /**
     * Ticks since the caster started streaming; a GGA goes out whenever it is a multiple of
     * GGA_INTERVAL_TICKS.
     */
    private volatile int ggaTicks = 0;
    /**
     * Set first in onDestroy; the handler and both threads check it to go quiet.
     */
    private volatile boolean serviceStopped = false;
    private BluetoothSocket btSocket;
    /**
     * Non-null exactly while the receiver link is open; it gates both the caster connect and the
     * forwarding.
     */
    private volatile OutputStream btOutputStream = null;
    private PGGBluetoothNMEAParser bluetoothNMEAParser;
    private String casterStatus = "";
    private String receiverStatus = "";
    private Timer timer = new Timer();
    /**
     * Runs on the main thread, so nThread, btThread and the statuses change only there and need no
     * locking.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Threads still finishing after onDestroy report nothing more.
            if (serviceStopped) {
                return;
            }
            switch (msg.what) {
                default:
                    super.handleMessage(msg);
                    break;
                case MSG_TIMER_TICK:
                    pGGOnTimerTick();
                    break;
                case MSG_NETWORK_GOT_DATA:
                    pGGParseNetworkDataStream((byte[]) msg.obj);
                    break;
                case MSG_NETWORK_TIMEOUT:
                    // A stalled stream is opened again at the next tick, unless the attempt ended.
                    if (msg.obj == nThread && !networkProtocol.equals("none")) {
                        nThread = null;
                        pGGReportStatus("Caster timed out, connecting again", null);
                    }
                    break;
                case MSG_NETWORK_FINISHED:
                    // A timed-out thread sends this too, after nThread was cleared, so it is
                    // ignored. This case leaves nThread set, so no reconnect follows.
                    if (msg.obj == nThread && !networkProtocol.equals("none")) {
                        pGGReportStatus("Caster link closed", null);
                    }
                    break;
                case MSG_BT_GOT_DATA:
                    pGGParseReceiverLine((String) msg.obj);
                    break;
                case MSG_BT_CONNECTED:
                    pGGReportStatus(null, "Receiver connected");
                    break;
                case MSG_BT_FINISHED:
                    // The receiver link is tried again at the next tick.
                    if (msg.obj == btThread) {
                        btThread = null;
                        pGGReportStatus(null, "Receiver not connected");
                    }
                    break;
                case MSG_GGA_SENT:
                    // Read once, since PGGNTrip.pGGDisconnect may clear the field.
                    PGGNTrip client = ntripClient;
                    if (client != null) {
                        client.PGGUpdatePosition(ntripLatitude, ntripLongitude, 0.0);
                        client.PGGUpdateLogAppend((String) msg.obj);
                    }
                    break;
            }
        }
    };

    public static boolean pGGIsRunning() {
        return isRunning;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;

        // Settings are read once; changes take effect only in a newly created service.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        networkProtocol = prefs.getString("networkProtocol", "");
        macAddress = prefs.getString("bluetooth_mac", "");
        serverIp = prefs.getString("ntripCasterIp", "");
        serverPort = prefs.getString("ntripCasterPort", "");
        ntripName = prefs.getString("ntripName", "");
        ntripUserName = prefs.getString("ntripUserName", "");
        ntripPassword = prefs.getString("ntripPassword", "");
        ntripMountPoint = prefs.getString("ntripMountPoint", "");
        NTRIPStreamRequiresGGA = prefs.getBoolean("ntripGGA", false);
        if (NTRIPStreamRequiresGGA) {
            boolean InvalidLatLon = false;
            // An empty or non-numeric entry throws NumberFormatException and counts as invalid.
            try {
                ntripLatitude = Double.valueOf(prefs.getString("ntripLAT", ""));
                ntripLongitude = Double.valueOf(prefs.getString("ntripLON", ""));
            } catch (NumberFormatException e) {
                InvalidLatLon = true;
            }
            // Latitude must lie strictly between -90 and 90, and longitude above -180 up to 180,
            // so 180.0 passes and -180.0 does not.
            if (ntripLatitude >= 90.0) InvalidLatLon = true;
            if (ntripLatitude <= -90.0) InvalidLatLon = true;
            if (ntripLongitude > 180.0) InvalidLatLon = true;
            if (ntripLongitude <= -180.0) InvalidLatLon = true;

            // Without a valid position for the GGA the caster is not asked at all.
            if (InvalidLatLon) {
                // Only the caster side ends; the receiver link still opens at every tick.
                pGGEndAttempt("Invalid latitude or longitude for the GGA");
            }
        }

        PGGNTrip client = ntripClient;
        if (client != null) {
            client.PGGonServiceConnected();
        }

        // The first tick runs at once, then every 1000 ms on the timer's thread, so
        // GGA_INTERVAL_TICKS of 10 means one GGA every 10 s.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                pGGOnTimerTick_TimerThread();
            }
        }, 0, 1000);
    }

    /**
     * Runs on the timer thread. The GGA is written here because Android refuses network writes on
     * the main thread.
     */
    private void pGGOnTimerTick_TimerThread() {
        // For DIP the mode is 99 before the socket connects, so early writes can fail and are
        // repeated.
        if (NetworkDataMode == 99 && NTRIPStreamRequiresGGA && !networkProtocol.equals("none")) {
            // A GGA that could not be written is tried again at the next tick.
            if (ggaTicks % GGA_INTERVAL_TICKS != 0 || pGGSendGGAToServer()) {
                ggaTicks++;
            }
        }
        handler.sendMessage(handler.obtainMessage(MSG_TIMER_TICK));
    }

    /**
     * Opens the receiver link first, and the caster link once the receiver link is up, so no
     * correction is read before it can be passed on.
     */
    private void pGGOnTimerTick() {
        // checkBluetoothAddress rejects an empty or malformed MAC, so no stored address means no
        // receiver thread.
        if (btThread == null && BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            btThread = new Thread(new PGGBluetoothClient(macAddress));
            btThread.start();
        }
        if (btOutputStream != null && nThread == null && !networkProtocol.equals("none")) {
            // Each attempt starts again waiting for a status line, with the GGA count at 0.
            NTRIPResponse = "";
            NetworkDataMode = 0;
            ggaTicks = 0;
            // DIP is plain TCP: every byte from the first one on is correction data.
            if (networkProtocol.equals("dip"))
                NetworkDataMode = 99;
            pGGReportStatus("Connecting to " + serverIp + ":" + serverPort, null);
            nThread = new Thread(new PGGNetworkClient(networkProtocol, serverIp, serverPort, ntripUserName, ntripPassword, ntripMountPoint));
            nThread.start();
        }
    }

    public class PGGNetworkClient implements Runnable {

        String nProtocol = "";
        String nServer = "";
        int nPort = 2101;
        String nMountpoint = "";
        String nUsername = "";
        String nPassword = "";

        public PGGNetworkClient(String theProtocol, String theServer, String thePort, String theUsername, String thePassword, String theMountpoint) {

            nProtocol = theProtocol;
            nServer = theServer;
            if (!TextUtils.isEmpty(thePort))
                nPort = Integer.parseInt(thePort);
            nMountpoint = theMountpoint;
            nUsername = theUsername;
            nPassword = thePassword;
        }

        public void run() {
            // The streams are kept locally too, so this thread closes only its own link.
            Socket socket = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                InetSocketAddress sockaddr = new InetSocketAddress(nServer, nPort);
                socket = new Socket();
                // Published before connect, so pGGEndAttempt or onDestroy can close it during
                // connect and end the thread.
                nsocket = socket;
                socket.connect(sockaddr, 10000); //10 second connection timeout
                if (socket.isConnected()) {

                    // No data for 20 s throws SocketTimeoutException, which leads to a reconnect
                    // at the next tick.
                    socket.setSoTimeout(20000);
                    in = socket.getInputStream();
                    out = socket.getOutputStream();
                    nis = in;
                    nos = out;

                    // DIP sends no request; the caster streams once the socket is open.
                    if (nProtocol.equals("ntripv1")) {
                        String clientCommand = "";
                        clientCommand += "GET /" + nMountpoint + " HTTP/1.0\r\n";
                        clientCommand += "User-Agent: NTRIP GnssSurveyor/v4.0\r\n";
                        clientCommand += "Accept: */*\r\n";
                        clientCommand += "Connection: close\r\n";
                        if (nUsername.length() > 0) {
                            // NO_WRAP keeps the Base64 text on one line, since a line break would
                            // end the header.
                            clientCommand += "Authorization: Basic " + ToBase64(nUsername + ":" + nPassword) + "\r\n";
                        }
                        clientCommand += "\r\n";
                        out.write(clientCommand.getBytes());
                    }

                    byte[] buffer = new byte[4096];
                    int read = in.read(buffer, 0, 4096);
                    while (read != -1) {
                        // A copy per message, because the buffer is reused by the next read while
                        // the main thread still holds the message.
                        byte[] received = new byte[read];
                        System.arraycopy(buffer, 0, received, 0, read);
                        handler.sendMessage(handler.obtainMessage(MSG_NETWORK_GOT_DATA, received));
                        read = in.read(buffer, 0, 4096);
                    }
                }
            } catch (SocketTimeoutException e) {
                // The thread itself is sent so the handler can ignore reports of an older attempt.
                handler.sendMessage(handler.obtainMessage(MSG_NETWORK_TIMEOUT, Thread.currentThread()));
            } catch (Exception e) {
                // A link closed by a stop or an ended attempt is no error.
                if (!serviceStopped && !networkProtocol.equals("none")) e.printStackTrace();
            } finally {
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                    if (socket != null) socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                handler.sendMessage(handler.obtainMessage(MSG_NETWORK_FINISHED, Thread.currentThread()));
            }
        }

        private String ToBase64(String theText) {
            return Base64.encodeToString(theText.getBytes(), Base64.NO_WRAP);
        }
    }

    /**
     * The service's own Bluetooth link to the receiver: it connects, then cuts what the receiver
     * sends into lines (at CR or LF) and hands each to the main thread.
     */
    public class PGGBluetoothClient implements Runnable {

        String nAddress = "";

        public PGGBluetoothClient(String theAddress) {
            nAddress = theAddress;
        }

        public void run() {
            BluetoothSocket socket = null;
            try {
                BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(nAddress);
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                // Kept so onDestroy can close it and wake a blocked connect or read.
                btSocket = socket;
                socket.connect();
                InputStream in = socket.getInputStream();
                // Publishing the stream lets the next tick start the caster link.
                btOutputStream = socket.getOutputStream();
                handler.sendMessage(handler.obtainMessage(MSG_BT_CONNECTED));

                ByteArrayOutputStream line = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int read = in.read(buffer, 0, 1024);
                while (read != -1 && !serviceStopped) {
                    for (int i = 0; i < read; i++) {
                        // Empty lines are skipped, so a CR LF pair gives one line; a partial line
                        // left at the end of the link is lost.
                        if (buffer[i] == '\r' || buffer[i] == '\n') {
                            if (line.size() > 0) {
                                handler.sendMessage(handler.obtainMessage(MSG_BT_GOT_DATA, new String(line.toByteArray())));
                                line.reset();
                            }
                        } else {
                            line.write(buffer[i]);
                        }
                    }
                    read = in.read(buffer, 0, 1024);
                }
            } catch (Exception e) {
                if (!serviceStopped) e.printStackTrace();
            } finally {
                // Cleared before close, so forwarding stops and no new caster link starts; an open
                // caster link stays open.
                btOutputStream = null;
                try {
                    if (socket != null) socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                handler.sendMessage(handler.obtainMessage(MSG_BT_FINISHED, Thread.currentThread()));
            }
        }
    }

    private void pGGParseNetworkDataStream(byte[] data) {
        if (NetworkDataMode == 0) {
            // ISO-8859-1 keeps one char per byte, so the data after the status line stays intact.
            NTRIPResponse += new String(data, StandardCharsets.ISO_8859_1);
            int eol = NTRIPResponse.indexOf("\r\n");
            if (eol < 0) {
                return; // the status line is not complete yet
            }
            String statusLine = NTRIPResponse.substring(0, eol);
            // "ICY 200 OK" is the NTRIP v1 status line for an accepted mount point.
            if (statusLine.startsWith("ICY 200 OK")) {
                NetworkDataMode = 99;
                // Bytes after the status line in the same chunk are already correction data.
                byte[] firstData = NTRIPResponse.substring(eol + 2).getBytes(StandardCharsets.ISO_8859_1);
                NTRIPResponse = "";
                pGGReportStatus("ICY 200 OK", null);
                pGGForwardToReceiver(firstData);
            } else if (statusLine.startsWith("SOURCETABLE 200 OK")) {
                // The caster answers with its source table when the mount point is missing or unknown.
                pGGEndAttempt(statusLine + ": mount point \"" + ntripMountPoint + "\" not found");
            } else {
                // "401 Unauthorized" and any other answer end the attempt with the caster's words.
                pGGEndAttempt(statusLine);
            }
        } else if (NetworkDataMode == 99) {
            pGGForwardToReceiver(data);
        }
    }

    private void pGGForwardToReceiver(byte[] data) {
        OutputStream out = btOutputStream;
        // Empty chunks are skipped; a failed write loses only that chunk.
        if (out != null && data.length > 0) {
            try {
                out.write(data);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A receiver line reaches the parser and the location screen only while the NTRIP session is
     * flagged, as the app's own Bluetooth handler would otherwise do.
     */
    private void pGGParseReceiverLine(String line) {
        if (PGGConstant.NTRIP_CONNECTED_STATUS && PGGBaseActivity.baseActivity != null) {
            // Created on the first line, with the application context, then kept.
            if (bluetoothNMEAParser == null)
                bluetoothNMEAParser = new PGGBluetoothNMEAParser(getApplicationContext());
            bluetoothNMEAParser.pGGParseNMEAMessage(PGGBaseActivity.baseActivity, line);
            if (PGGConstant.isLocationFragmentOpened) {
                PGGBaseActivity.baseActivity.pGGDisplayNMEADataFromBTResponse(line);
            }
        }
    }

    private boolean pGGSendGGAToServer() {
        String gga = pGGBuildGGA(ntripLatitude, ntripLongitude);
        OutputStream out = nos;
        if (out != null) {
            try {
                out.write((gga + "\r\n").getBytes());
                out.flush();
                handler.sendMessage(handler.obtainMessage(MSG_GGA_SENT, gga));
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * A GGA sentence for the entered position at the current UTC time, with its checksum.
     */
    static String pGGBuildGGA(double latitude, double longitude) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // After the position come quality 1, 10 satellites, HDOP 1.0, both heights 0.000 M, and
        // empty differential fields.
        String body = String.format(Locale.US, "GPGGA,%02d%02d%02d.00,%s,%s,%s,%s,1,10,1.0,0.000,M,0.000,M,,",
                utc.get(Calendar.HOUR_OF_DAY), utc.get(Calendar.MINUTE), utc.get(Calendar.SECOND),
                pGGDegreesToNmea(latitude, 2), latitude < 0 ? "S" : "N",
                pGGDegreesToNmea(longitude, 3), longitude < 0 ? "W" : "E");
        // The checksum XORs every character between "$" and "*" and is written as two uppercase
        // hex digits.
        int checksum = 0;
        for (int i = 0; i < body.length(); i++) {
            checksum ^= body.charAt(i);
        }
        return "$" + body + String.format(Locale.US, "*%02X", checksum);
    }

    /**
     * Decimal degrees to NMEA (d)ddmm.mmmmmm, counted in millionths of a minute so rounding never
     * gives 60 minutes.
     */
    private static String pGGDegreesToNmea(double degrees, int degreeDigits) {
        // Example: 41.5 degrees gives 2490000000 millionths of a minute, so 41 degrees and
        // 30.000000 minutes: "4130.000000". -91.0 with three digits gives "09100.000000" and W.
        long microMinutes = Math.round(Math.abs(degrees) * 60000000.0);
        long wholeDegrees = microMinutes / 60000000L;
        long rest = microMinutes % 60000000L;
        return String.format(Locale.US, "%0" + degreeDigits + "d%02d.%06d", wholeDegrees, rest / 1000000L, rest % 1000000L);
    }

    /**
     * Ends the caster attempt for good: no reconnect, the message goes to the client and a toast.
     */
    private void pGGEndAttempt(String message) {
        // "none" blocks every reconnect: the timer, the timeout path and the GGA all check for it.
        networkProtocol = "none";
        NetworkDataMode = 0;
        try {
            // Closing makes the reader's blocked read throw, so it ends and reports without error
            // output.
            if (nsocket != null) nsocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        pGGReportStatus(message, null);
        PGGCommonUtility.pGGDisplayToastMsg(getApplicationContext(), (ntripName.length() > 0 ? ntripName + ": " : "") + message);
    }

    /**
     * A null argument keeps the last status of that link.
     */
    private void pGGReportStatus(String status, String recvStatus) {
        if (status != null) casterStatus = status;
        if (recvStatus != null) receiverStatus = recvStatus;
        PGGNTrip client = ntripClient;
        if (client != null) {
            client.PGGUpdateStatus(casterStatus, receiverStatus, String.valueOf((int) PGGConstant.total_satellite_used));
            client.PGGUpdateLogAppend(status != null ? status : recvStatus);
        }
    }

    @Override
    public void onDestroy() {
        // Set first, so the handler and both threads go quiet before the sockets close.
        serviceStopped = true;
        isRunning = false;
        networkProtocol = "none";
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        try {
            if (nsocket != null) nsocket.close();
            if (ReceiverTCPSocket != null) ReceiverTCPSocket.close();
            if (btSocket != null) btSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A read that a closed socket does not wake up ends on the interrupt.
        if (btThread != null) btThread.interrupt();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate a killed service; onCreate then reads the settings
        // again.
        return START_STICKY;
    }
}
