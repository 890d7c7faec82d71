package com.dalvazo.gnsssurveyor.ntriplibmanager;

import com.dalvazo.gnsssurveyor.activity.PGGBaseActivity;

/**
 * The client of one NTRIP/DIP session. The caller starts and stops PGGNTRIPService itself and
 * subclasses this to receive the service's reports, which all arrive on the main thread. The
 * service reads its settings from the default shared preferences; the fields below only keep the
 * values the session was opened with.
 */
public abstract class PGGNTrip {
    public PGGBaseActivity activity;
    public String MACAddress = "";
    public String SERVERIP = "";
    public String SERVERPORT = "";
    public String USERNAME = "";
    public String PASSWORD = "";
    public String MOUNTPOINT = "";
    public boolean SendGGAToServer = false;

    public PGGNTrip(PGGBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The position sent to the caster in the GGA sentence.
     */
    public abstract void PGGUpdatePosition(double ntripLatitude, double ntripLongitude, double ntripAltitude);

    /**
     * status is the caster link, recvStatus the receiver link, satStatus the satellites in use.
     */
    public abstract void PGGUpdateStatus(String status, String recvStatus, String satStatus);

    public abstract void PGGUpdateLogAppend(String status);

    /**
     * Called once the service has been created with this client attached.
     */
    public abstract void PGGonServiceConnected();

    /**
     * Attaches this client to the service, so its reports reach this object. Calling it again
     * changes nothing.
     */
    public void pGGConnect() {
        // The service holds one static client, so connecting another instance replaces this one
        // and only the newest receives the reports.
        PGGNTRIPService.ntripClient = this;
    }

    /**
     * Detaches this client. The service itself is stopped by the caller.
     */
    public void pGGDisconnect() {
        // Clear the slot only while it still holds this object, so an older client detaching late
        // cannot cut off the one that replaced it.
        if (PGGNTRIPService.ntripClient == this) {
            PGGNTRIPService.ntripClient = null;
        }
    }
}
