package com.dalvazo.gnsssurveyor.bluetoothSPPConnection;

/**
 * Constants of the Bluetooth serial-port link: the service states that PGGBluetoothSPP reports,
 * the request codes of the device picker and the Intent extra that carries the device address.
 */
public class PGGBluetoothState {

    // Service states, as reported by PGGBluetoothSPP.getServiceState() and onServiceStateChanged()
    public static final int STATE_NONE = 0;       // nothing running
    public static final int STATE_LISTEN = 1;     // service started, no link
    public static final int STATE_CONNECTING = 2; // a connection attempt is running
    public static final int STATE_CONNECTED = 3;  // linked to a receiver

    // Request codes handled in onActivityResult
    public static final int REQUEST_CONNECT_DEVICE = 384;
    /**
     * The two request codes must differ, since onActivityResult tells the device picker's result
     * from the enable-Bluetooth answer by this code alone.
     */
    public static final int REQUEST_ENABLE_BT = 385;

    // Intent extra holding the MAC address of the device to connect to
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";
}
