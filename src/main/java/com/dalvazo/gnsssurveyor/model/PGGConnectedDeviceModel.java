package com.dalvazo.gnsssurveyor.model;

/**
 * One entry of the device picker: a paired receiver, or "Internal GPS" with an empty address.
 */
public class PGGConnectedDeviceModel {
    private String deviceName;
    private String deviceAddress;
    /**
     * Set through its setter only; this class offers no getter, so nothing reads it back through
     * the model.
     */
    private boolean connectedStatus;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setConnectedStatus(boolean connectedStatus) {
        this.connectedStatus = connectedStatus;
    }
}
