package com.dalvazo.gnsssurveyor.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * A plain stand-in for a GNSS receiver (a Bluetooth serial device), for runs and tests under
 * Robolectric. pGGStart() registers it with Robolectric's Bluetooth shadows as a paired (bonded)
 * device whose name contains "GNSS", so the app lists it as a receiver. Once the app has connected
 * an RFCOMM socket to it, it streams the NMEA sample (stubs/receiver/gnss-sample.nmea), one epoch
 * (from one GGA to the next) per epoch interval, over and over, and answers the commands the app
 * writes: "$JI" with the receiver information ($>JI: serial number, fleet, hardware version,
 * production date, subscription start and end, firmware version) and "$JK" with its subscription
 * ($>JK: expiry date, options). A "$JK,code" (a new subscription code) is never accepted: the
 * stand-in knows no valid code, so the answer shows the subscription unchanged. Other commands get
 * no answer. Every command line is kept for pGGReceivedCommands().
 * <p>
 * Robolectric 4.18.1 hands out one socket for every device (ShadowBluetoothDevice keeps it in a
 * static field until reset()), so the stand-in asks for the same socket the app will get and waits
 * until it is connected; it reads the app's writes from shadowOf(socket).getOutputStreamSink() and
 * feeds the app through shadowOf(socket).getInputStreamFeeder(). When the app closes the socket the
 * stand-in ends the stream (the app reads the end of the link) and resets the shadow's socket, so
 * the next connection gets a fresh one. pGGStop() is the receiver switched off: the link ends.
 * The phone's Bluetooth on/off state stays the caller's (shadowOf(adapter).setEnabled(true)).
 * <p>
 * Use: new PGGReceiverStandIn().pGGStart() inside a Robolectric test or run, pGGStop() at the end.
 */
public class PGGReceiverStandIn {
    public static final String DEFAULT_NAME = "GNSS Receiver 4821";
    public static final String DEFAULT_ADDRESS = "02:47:4E:53:53:01";
    public static final String DEFAULT_SAMPLE = "stubs/receiver/gnss-sample.nmea";

    // Well-known UUID of the serial port profile, as the app asks for it
    private static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // The receiver's replies, without their checksum; the about screen shows serial, hardware,
    // firmware, production date and the subscription (licence)
    static final String JI_REPLY = ">JI,81042517,1,5,14032023,01/01/1900,31/12/2030,6.1Aa04,0";
    static final String JK_REPLY = ">JK,31/12/2030,RTK";

    private final String name;
    private final String address;
    private final File sample;
    private final long epochMillis;
    private final List<String> receivedCommands = Collections.synchronizedList(new ArrayList<String>());
    private List<String> sampleLines;
    private BluetoothDevice device;
    private Thread serveThread;
    private volatile boolean isRunning = false;

    public PGGReceiverStandIn() {
        this(DEFAULT_NAME, DEFAULT_ADDRESS, new File(DEFAULT_SAMPLE), 1000);
    }

    public PGGReceiverStandIn(String name, String address, File sample, long epochMillis) {
        this.name = name;
        this.address = address;
        this.sample = sample;
        this.epochMillis = epochMillis;
    }

    /**
     * Pairs the receiver with the phone and waits, on its own thread, for the app to connect.
     */
    public BluetoothDevice pGGStart() throws IOException {
        sampleLines = new ArrayList<>();
        for (String line : Files.readAllLines(sample.toPath(), StandardCharsets.US_ASCII)) {
            if (!line.trim().isEmpty()) {
                sampleLines.add(line.trim());
            }
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);

        isRunning = true;
        serveThread = new Thread(this::pGGServe, "receiver stand-in");
        serveThread.setDaemon(true);
        serveThread.start();
        return device;
    }

    public void pGGStop() {
        isRunning = false;
        if (serveThread != null) {
            serveThread.interrupt();
            try {
                serveThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            serveThread = null;
        }
    }

    public BluetoothDevice pGGGetDevice() {
        return device;
    }

    /**
     * Every command line the app wrote, without its CR LF, in arrival order.
     */
    public List<String> pGGReceivedCommands() {
        synchronized (receivedCommands) {
            return new ArrayList<>(receivedCommands);
        }
    }

    // One connection after the other until pGGStop()
    private void pGGServe() {
        while (isRunning) {
            BluetoothSocket socket;
            try {
                socket = device.createRfcommSocketToServiceRecord(UUID_SPP);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            try {
                while (!socket.isConnected()) {
                    Thread.sleep(20);
                }
            } catch (InterruptedException e) {
                return;
            }
            pGGSession(socket);
            ShadowBluetoothDevice.reset();
        }
    }

    // Streams the sample while a command thread answers the app, until the link ends
    private void pGGSession(final BluetoothSocket socket) {
        final OutputStream toApp = shadowOf(socket).getInputStreamFeeder();
        final InputStream fromApp = shadowOf(socket).getOutputStreamSink();
        Thread commandThread = new Thread(new Runnable() {
            public void run() {
                pGGAnswerCommands(fromApp, toApp);
            }
        }, "receiver stand-in commands");
        commandThread.setDaemon(true);
        commandThread.start();
        try {
            boolean isFirst = true;
            // Replays the same sample epochs in a loop, unlike a real receiver, whose positions
            // are live.
            while (isRunning && socket.isConnected()) {
                for (String line : sampleLines) {
                    if (line.length() > 6 && line.startsWith("GGA", 3)) {
                        if (!isFirst) {
                            Thread.sleep(epochMillis);
                        }
                        isFirst = false;
                    }
                    if (!isRunning || !socket.isConnected()) {
                        break;
                    }
                    pGGWrite(toApp, line);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the app stopped reading, or the stand-in was stopped
        }
        try {
            // the app reads the end of the link
            toApp.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        commandThread.interrupt();
    }

    private void pGGAnswerCommands(InputStream fromApp, OutputStream toApp) {
        try {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b = fromApp.read();
            while (b != -1) {
                if (b == '\r' || b == '\n') {
                    if (line.size() > 0) {
                        pGGAnswer(new String(line.toByteArray(), StandardCharsets.US_ASCII).trim(), toApp);
                        line.reset();
                    }
                } else {
                    line.write(b);
                }
                b = fromApp.read();
            }
        } catch (IOException e) {
            // interrupted at the end of the session, or the link is gone
        }
    }

    private void pGGAnswer(String command, OutputStream toApp) throws IOException {
        receivedCommands.add(command);
        int end = command.indexOf('*');
        String[] fields = (end > 0 ? command.substring(0, end) : command).split(",");
        if (fields[0].equalsIgnoreCase("$JI")) {
            pGGWrite(toApp, pGGSentence(JI_REPLY));
        } else if (fields[0].equalsIgnoreCase("$JK")) {
            pGGWrite(toApp, pGGSentence(JK_REPLY));
        }
    }

    // "$" + body + "*" + the two hex digits of the XOR of the body's characters
    private static String pGGSentence(String body) {
        int checksum = 0;
        for (int i = 0; i < body.length(); i++) {
            checksum ^= body.charAt(i);
        }
        return String.format("$%s*%02X", body, checksum);
    }

    // The streaming and the answers share the link: one whole line at a time
    private static void pGGWrite(OutputStream toApp, String line) throws IOException {
        synchronized (toApp) {
            toApp.write((line + "\r\n").getBytes(StandardCharsets.US_ASCII));
            toApp.flush();
        }
    }
}
