package com.dalvazo.gnsssurveyor.bluetoothSPPConnection;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Serial-port (SPP, RFCOMM) link to a GNSS receiver. One connect thread opens the socket, one
 * reader thread cuts the incoming stream into lines. Every callback (data, connected,
 * disconnected, connection failed, state change) is handed to the main thread, because the
 * listeners update views.
 */
@SuppressLint("MissingPermission")
public class PGGBluetoothSPP {

    // Well-known UUID of the serial port profile
    private static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * One line of the receiver stream, without its CR/LF. The text is the bytes read as UTF-8, so
     * binary records ($BIN) carry U+FFFD where a byte is not text.
     */
    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data, String message);
    }

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);

        // a connected link dropped (not called for disconnect() or stopService())
        void onDeviceDisconnected();

        // a connection attempt did not succeed
        void onDeviceConnectionFailed();
    }

    public interface BluetoothStateListener {
        void onServiceStateChanged(int state);
    }

    private final BluetoothAdapter mBluetoothAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OnDataReceivedListener mDataReceivedListener = null;
    private BluetoothConnectionListener mBluetoothConnectionListener = null;
    private BluetoothStateListener mBluetoothStateListener = null;

    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    private int mState = PGGBluetoothState.STATE_NONE;
    private boolean isServiceAvailable = false;
    private boolean isServiceRunning = false;

    public PGGBluetoothSPP(Context context) {
        // null on a device without Bluetooth: every connect() then fails
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
    }

    public boolean isServiceAvailable() {
        return isServiceAvailable;
    }

    public void setupService() {
        // Only marks the service available. Nothing is opened here.
        isServiceAvailable = true;
    }

    /**
     * Starts the service: from now on a dropped link returns to STATE_LISTEN, ready for the next
     * connect(). isAndroid is false for every caller (the other end is a receiver, not a phone),
     * so the link always uses the SPP UUID.
     */
    public void startService(boolean isAndroid) {
        isServiceRunning = true;
        // Starting while connecting or connected leaves that state as it is.
        if (getServiceState() == PGGBluetoothState.STATE_NONE) {
            setState(PGGBluetoothState.STATE_LISTEN);
        }
    }

    public void stopService() {
        isServiceRunning = false;
        isServiceAvailable = false;
        // Threads are cancelled, so no disconnected or failed callback follows.
        pGGStopThreads();
        setState(PGGBluetoothState.STATE_NONE);
    }

    public synchronized int getServiceState() {
        return mState;
    }

    // connect to the device whose address is in the extra PGGBluetoothState.EXTRA_DEVICE_ADDRESS
    public void connect(Intent data) {
        String address = data.getStringExtra(PGGBluetoothState.EXTRA_DEVICE_ADDRESS);
        // A missing adapter or a bad address is reported just like a failed connect.
        if (mBluetoothAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            pGGConnectionFailed();
            return;
        }
        pGGConnect(mBluetoothAdapter.getRemoteDevice(address));
    }

    private synchronized void pGGConnect(BluetoothDevice device) {
        // Any earlier attempt or link is cancelled first. A late result from it is ignored in
        // pGGConnected.
        pGGStopThreads();
        mConnectThread = new ConnectThread(device);
        // Set before the thread starts, so a quick failure's LISTEN or NONE lands after
        // CONNECTING.
        setState(PGGBluetoothState.STATE_CONNECTING);
        mConnectThread.start();
    }

    // ends the link on purpose: no onDeviceDisconnected
    public void disconnect() {
        pGGStopThreads();
        setState(isServiceRunning ? PGGBluetoothState.STATE_LISTEN : PGGBluetoothState.STATE_NONE);
    }

    /**
     * Writes text to the receiver, with CR LF appended when CRLF is true (receiver commands need
     * it). Without a link nothing is written.
     */
    public void send(String data, boolean CRLF) {
        ConnectedThread connectedThread;
        synchronized (this) {
            // State and thread are read together under the lock. The write itself runs on the
            // caller's thread, outside the lock.
            if (mState != PGGBluetoothState.STATE_CONNECTED) {
                return;
            }
            connectedThread = mConnectedThread;
        }
        if (CRLF) {
            data = data + "\r\n";
        }
        if (connectedThread != null) {
            connectedThread.write(data.getBytes(StandardCharsets.UTF_8));
        }
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        mDataReceivedListener = listener;
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
        mBluetoothConnectionListener = listener;
    }

    public void setBluetoothStateListener(BluetoothStateListener listener) {
        mBluetoothStateListener = listener;
    }

    private synchronized void setState(final int state) {
        // Listeners hear changes only, so setting the same state again posts nothing.
        if (mState == state) {
            return;
        }
        mState = state;
        mHandler.post(new Runnable() {
            public void run() {
                if (mBluetoothStateListener != null) {
                    mBluetoothStateListener.onServiceStateChanged(state);
                }
            }
        });
    }

    private synchronized void pGGStopThreads() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
    }

    // the socket is open: start reading and tell the listener
    private synchronized void pGGConnected(ConnectThread connectThread, BluetoothSocket socket, BluetoothDevice device) {
        if (mConnectThread != connectThread) {
            // cancelled while connecting
            pGGCloseSocket(socket);
            return;
        }
        // Cleared before the reader starts, so pGGStopThreads cannot cancel this connect thread
        // and close the socket the reader now uses.
        mConnectThread = null;
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();
        setState(PGGBluetoothState.STATE_CONNECTED);

        String name;
        try {
            // getName can throw without the Bluetooth permission. The address is then shown as the
            // name.
            name = device.getName();
        } catch (SecurityException e) {
            name = null;
        }
        final String deviceName = name != null ? name : device.getAddress();
        final String deviceAddress = device.getAddress();
        mHandler.post(new Runnable() {
            public void run() {
                if (mBluetoothConnectionListener != null) {
                    mBluetoothConnectionListener.onDeviceConnected(deviceName, deviceAddress);
                }
            }
        });
    }

    private void pGGConnectionFailed() {
        setState(isServiceRunning ? PGGBluetoothState.STATE_LISTEN : PGGBluetoothState.STATE_NONE);
        mHandler.post(new Runnable() {
            public void run() {
                if (mBluetoothConnectionListener != null) {
                    mBluetoothConnectionListener.onDeviceConnectionFailed();
                }
            }
        });
    }

    private void pGGConnectionLost() {
        setState(isServiceRunning ? PGGBluetoothState.STATE_LISTEN : PGGBluetoothState.STATE_NONE);
        mHandler.post(new Runnable() {
            public void run() {
                if (mBluetoothConnectionListener != null) {
                    mBluetoothConnectionListener.onDeviceDisconnected();
                }
            }
        });
    }

    // a line still queued when its link is dropped on purpose is not delivered
    private void pGGLineReceived(final ConnectedThread connectedThread, final byte[] data) {
        // Decoded on the reader thread. toByteArray gives a new array for each line, so data is
        // not reused.
        final String message = new String(data, StandardCharsets.UTF_8);
        mHandler.post(new Runnable() {
            public void run() {
                if (mDataReceivedListener != null && !connectedThread.isCancelled) {
                    mDataReceivedListener.onDataReceived(data, message);
                }
            }
        });
    }

    private static void pGGCloseSocket(BluetoothSocket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Opens the RFCOMM socket; connect() blocks, so it runs off the main thread
    private class ConnectThread extends Thread {
        private final BluetoothDevice mDevice;
        private volatile BluetoothSocket mSocket;
        private volatile boolean isCancelled = false;

        ConnectThread(BluetoothDevice device) {
            mDevice = device;
        }

        public void run() {
            try {
                try {
                    // discovery slows a connection down
                    mBluetoothAdapter.cancelDiscovery();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                mSocket = mDevice.createRfcommSocketToServiceRecord(UUID_SPP);
                mSocket.connect();
            } catch (IOException | SecurityException e) {
                // A cancel closes the socket and makes connect() throw. isCancelled tells that
                // apart from a real failure, so a cancel reports nothing.
                pGGCloseSocket(mSocket);
                if (!isCancelled) {
                    synchronized (PGGBluetoothSPP.this) {
                        // Clears only its own entry, because a newer attempt may already have
                        // replaced it.
                        if (mConnectThread == this) {
                            mConnectThread = null;
                        }
                    }
                    pGGConnectionFailed();
                }
                return;
            }
            pGGConnected(this, mSocket, mDevice);
        }

        void cancel() {
            isCancelled = true;
            // Closing the socket is what ends a blocked connect().
            pGGCloseSocket(mSocket);
        }
    }

    // Reads the open link and hands over one line at a time
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mSocket;
        private InputStream mInStream;
        private OutputStream mOutStream;
        private volatile boolean isCancelled = false;

        ConnectedThread(BluetoothSocket socket) {
            mSocket = socket;
            try {
                mInStream = socket.getInputStream();
                mOutStream = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void run() {
            byte[] buffer = new byte[1024];
            // A line can span several reads and is kept between them. It grows until CR or LF
            // arrives.
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            try {
                while (mInStream != null) {
                    int count = mInStream.read(buffer);
                    if (count < 0) {
                        break; // the other end closed the link
                    }
                    for (int i = 0; i < count; i++) {
                        byte b = buffer[i];
                        // CR and LF both end a line; the empty line between CR and LF is skipped
                        if (b == '\r' || b == '\n') {
                            if (line.size() > 0) {
                                pGGLineReceived(this, line.toByteArray());
                                line.reset();
                            }
                        } else {
                            line.write(b);
                        }
                    }
                }
            } catch (IOException e) {
                // read failed: the link is gone
            }
            // A partial line still held when the link ends is not delivered.
            pGGCloseSocket(mSocket);
            // A cancelled reader reports no lost link.
            if (!isCancelled) {
                synchronized (PGGBluetoothSPP.this) {
                    // Clears only its own entry, because a newer link may already have replaced
                    // it.
                    if (mConnectedThread == this) {
                        mConnectedThread = null;
                    }
                }
                pGGConnectionLost();
            }
        }

        void write(byte[] bytes) {
            try {
                if (mOutStream != null) {
                    // A write error is only logged. A dropped link is reported by the reader when
                    // its read fails.
                    mOutStream.write(bytes);
                    mOutStream.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        void cancel() {
            isCancelled = true;
            // Closing the socket makes the blocked read throw, which ends run().
            pGGCloseSocket(mSocket);
        }
    }
}
