package com.dalvazo.gnsssurveyor.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.bluetoothSPPConnection.PGGBluetoothNMEAParser;
import com.dalvazo.gnsssurveyor.databasemanager.PGGDataHelpManager;
import com.dalvazo.gnsssurveyor.fragment.PGGSatelliteFragment;
import com.dalvazo.gnsssurveyor.fragment.PGGSatelliteFragmentLand;
import com.dalvazo.gnsssurveyor.fragment.PGGTerminalFragment;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;

public class PGGBaseActivity extends AppCompatActivity {
    public static LocationManager locationManager;
    PGGBluetoothNMEAParser bluetoothNMEAParser;
    public static LocationListener locationListener;
    public static GpsStatus.NmeaListener nmeaListener;

    public String bt_reponse_message = "";

    PGGDataHelpManager dataHelp;

    private void pGGRegisterListener() {
        locationListener = new LocationListener() {
            public void onLocationChanged(Location newLoc) {
            }
            public void onProviderDisabled(String provider) {}

            public void onProviderEnabled(String provider) {}

            public void onStatusChanged(String provider, int status, Bundle extras) {}
        };

        nmeaListener = new GpsStatus.NmeaListener() {
            // Each callback reads PGGConstant flags at the moment it fires, so toggling a fragment
            // flag takes effect on the next sentence without re-registering the listener.
            public void onNmeaReceived(long timestamp, String bt_reponse_message) {
                if(PGGConstant.isInternalGPSEnabled)
                {
                    if (bt_reponse_message.startsWith("$GPGGA") && bt_reponse_message.contains("\r\n")) {
                        bt_reponse_message = bt_reponse_message.split("\r\n")[0];
                    }
                    if (bt_reponse_message.startsWith("$GNGGA") && bt_reponse_message.contains("\r\n")) {
                        bt_reponse_message = bt_reponse_message.split("\r\n")[0];
                    }

                    // Every multi-line payload is cut to its first line. This also covers GPGGA
                    // and GNGGA input, so after this step the message never contains CRLF.
                    if (bt_reponse_message.contains("\r\n")) {
                        bt_reponse_message = bt_reponse_message.split("\r\n")[0];
                    }

                    if(bt_reponse_message.contains("\uFFFD") && bt_reponse_message.contains("$GPGGA"))
                    {
                        String myNewData = bt_reponse_message;
                        String[] myrawdata = myNewData.split("\\$GPGGA");
                        String rawdata = myrawdata[0];
                        bt_reponse_message = "$GPGGA" + myrawdata[1];
                    }
                    else if (bt_reponse_message.contains("\uFFFD") && bt_reponse_message.contains("$GNGGA")) {
                        String myNewData = bt_reponse_message;
                        String[] myrawdata = myNewData.split("\\$GNGGA");
                        String rawdata = myrawdata[0];
                        bt_reponse_message = "$GNGGA" + myrawdata[1];
                    }
                    else if(bt_reponse_message.contains("\uFFFD"))
                    {
                        if(!bt_reponse_message.contains("BIN")) {
                            bt_reponse_message = "";
                        }
                    }

                    // Keep the latest message on the activity
                    PGGBaseActivity.this.bt_reponse_message = bt_reponse_message;

                    // The parser is created lazily on the first sentence and reused afterwards. It
                    // uses the application context rather than the activity.
                    if (bluetoothNMEAParser == null) {
                        bluetoothNMEAParser = new PGGBluetoothNMEAParser(getApplicationContext());
                    }
                    // The sentence is parsed before any view is refreshed, so the location,
                    // terminal and satellite displays below run after the parser has handled the
                    // current message.
                    bluetoothNMEAParser.pGGParseNMEAMessage(PGGBaseActivity.this, bt_reponse_message);

                    if (PGGConstant.isLocationFragmentOpened) {
                        pGGDisplayNMEADataFromBTResponse(bt_reponse_message);
                    }

                    if(PGGConstant.isTerminalOpened){
                        PGGTerminalFragment.pGGAppendTextAndScroll(bt_reponse_message);
                    }

                    if (PGGConstant.isSatelliteFragmentOpened) {
                        // Tablets use the landscape satellite fragment, which gets
                        // per-constellation charts plus system data. Phones get a single generated
                        // data set. Each branch invalidates the position view of its own fragment
                        // class, so that static view must exist for whichever layout is active.
                        if (PGGConstant.isTablet) {
                            pGGDisplayGPSdataChart();
                            pGGDisplayGLONASSdataChart();

                            pGGDisplayBEIDOUdataChart();
                            pGGDisplayGALILEOdataChart();
                            pGGDisplayQZSSdataChart();
                            pGGDisplaySBASdataChart();

                            PGGSatelliteFragmentLand.mPositionView.postInvalidate();
                            pGGDisplaySystemData();
                        } else {
                            pGGGenerateSatelliteData();
                            PGGSatelliteFragment.mPositionView.postInvalidate();
                        }
                    }
                }
            }
        };

        // The listener only reads status fields. Its results are held in locals and are not stored
        // or forwarded.
        gpsStatusListener = new GpsStatus.Listener() {
            public void onGpsStatusChanged(int event) {
                // Check if the ACCESS_FINE_LOCATION permission is granted
                if (ActivityCompat.checkSelfPermission(PGGBaseActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                GpsStatus status = locationManager.getGpsStatus(null);

                switch (event) {
                    case GpsStatus.GPS_EVENT_FIRST_FIX:
                        long timeToFirstFix = status.getTimeToFirstFix();
                        break;
                    case GpsStatus.GPS_EVENT_STARTED:
                        // GPS has started
                        break;
                    case GpsStatus.GPS_EVENT_STOPPED:
                        // GPS has stopped
                        break;
                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                        // Get satellite information
                        Iterable<GpsSatellite> satellites = status.getSatellites();
                        for (GpsSatellite satellite : satellites) {
                            float snr = satellite.getSnr();
                        }
                        break;
                }
            }
        };
    }

    /**
     * This field is declared after pGGRegisterListener but is still assigned there. The order of
     * declaration does not matter for instance fields.
     */
    private GpsStatus.Listener gpsStatusListener = null;

    /**
     * This method loads the stored alert selections into PGGConstant. Stored values may be in
     * English, Spanish or French. Recognised words are mapped to this locale's resource strings,
     * so a status saved under one language displays in the current one. An empty or null value
     * always becomes "off".
     */
    public void pGGFetchingExistingData() {
        String differential = dataHelp.fetchAlertSelectedValue("Differential");
        String threeDRMS = dataHelp.fetchAlertSelectedValue("3DRMS");
        String twoDRMS = dataHelp.fetchAlertSelectedValue("2DRMS");
        String pdopMask = dataHelp.fetchAlertSelectedValue("PDOPMask");
        String svVisible = dataHelp.fetchAlertSelectedValue("SVVisible");
        String diffAge = dataHelp.fetchAlertSelectedValue("DiffAge");
        String beep = dataHelp.fetchAlertSelectedValue("Beep");

        if (!TextUtils.isEmpty(differential)) {
            if (differential.equalsIgnoreCase("Off") || differential.equalsIgnoreCase("Apagado") || differential.equalsIgnoreCase("Pas d'alerte")) {
                PGGConstant.differentialStatus = this.getResources().getString(R.string.off);
            } else if (differential.equalsIgnoreCase("Any DGNSS") || differential.equalsIgnoreCase("Cualquier DGNSS") || differential.equalsIgnoreCase("Tout DGNSS")) {
                PGGConstant.differentialStatus = this.getResources().getString(R.string.any_dgnss);
            } else if (differential.equalsIgnoreCase("RTK Fixed/Float") || differential.equalsIgnoreCase("RTK Fijo/Flotante") || differential.equalsIgnoreCase("RTK Fixé ou Flottant")) {
                PGGConstant.differentialStatus = this.getResources().getString(R.string.rtk_fixed_float);
            } else if (differential.equalsIgnoreCase("RTK Fixed Only") || differential.equalsIgnoreCase("RTK Fijo Solo") || differential.equalsIgnoreCase("Uniquement RTK Fixé")) {
                PGGConstant.differentialStatus = this.getResources().getString(R.string.rtk_fixed_onlyy);
            } else {
                // An unrecognised differential value is copied through unchanged rather than
                // mapped.
                PGGConstant.differentialStatus = differential;
            }
        } else {
            PGGConstant.differentialStatus = this.getResources().getString(R.string.off);
        }

        if (!TextUtils.isEmpty(threeDRMS)) {
            if (threeDRMS.equalsIgnoreCase("Off") || threeDRMS.equalsIgnoreCase("Apagado") || threeDRMS.equalsIgnoreCase("Pas d'alerte")) {
                PGGConstant.threeDRMSStatus = this.getResources().getString(R.string.off);
            } else if (threeDRMS.contains("#") && PGGConstant.distanceUnit.equalsIgnoreCase(this.getResources().getString(R.string.imperial))) {
                String[] strGIMPERIAL = threeDRMS.split("#");
                String strinchMM = strGIMPERIAL[0];
                String strInche = strGIMPERIAL[1];
                PGGConstant.threeDRMSStatus = strinchMM;
            } else {
                String[] strGMETRIC = threeDRMS.split("#");
                String strMETER = strGMETRIC[0];
                String strCENTIMETER = strGMETRIC[1];
                PGGConstant.threeDRMSStatus = strMETER;
            }
        } else {
            PGGConstant.threeDRMSStatus = this.getResources().getString(R.string.off);
        }

        if (!TextUtils.isEmpty(twoDRMS)) {
            if (twoDRMS.equalsIgnoreCase("Off") || twoDRMS.equalsIgnoreCase("Apagado") || twoDRMS.equalsIgnoreCase("Pas d'alerte")) {
                PGGConstant.twoDRMSStatus = this.getResources().getString(R.string.off);
            } else if (twoDRMS.contains("#") && PGGConstant.distanceUnit.equalsIgnoreCase(this.getResources().getString(R.string.imperial))) {
                String[] strGIMPERIAL = twoDRMS.split("#");
                String strinchMM = strGIMPERIAL[0];
                String strInche = strGIMPERIAL[1];
                PGGConstant.twoDRMSStatus = strinchMM;
            } else {
                String[] strGMETRIC = twoDRMS.split("#");
                String strMETER = strGMETRIC[0];
                String strCENTIMETER = strGMETRIC[1];
                PGGConstant.twoDRMSStatus = strMETER;
            }
        } else {
            PGGConstant.twoDRMSStatus = this.getResources().getString(R.string.off);
        }

        if (!TextUtils.isEmpty(pdopMask)) {
            if (pdopMask.equalsIgnoreCase("Off") || pdopMask.equalsIgnoreCase("Apagado") || pdopMask.equalsIgnoreCase("Pas d'alerte")) {
                PGGConstant.pdopMaskStatus = this.getResources().getString(R.string.off);
            } else {
                // PDOP mask, visible-SV and differential-age values are taken verbatim when they
                // are not an off word.
                PGGConstant.pdopMaskStatus = pdopMask;
            }
        } else {
            PGGConstant.pdopMaskStatus = this.getResources().getString(R.string.off);
        }

        if (!TextUtils.isEmpty(svVisible)) {
            if (svVisible.equalsIgnoreCase("Off") || svVisible.equalsIgnoreCase("Apagado") || svVisible.equalsIgnoreCase("Pas d'alerte")) {
                PGGConstant.svVisibleStatus = this.getResources().getString(R.string.off);
            } else {
                PGGConstant.svVisibleStatus = svVisible;
            }
        } else {
            PGGConstant.svVisibleStatus = this.getResources().getString(R.string.off);
        }

        if (!TextUtils.isEmpty(diffAge)) {
            if (diffAge.equalsIgnoreCase("Off") || diffAge.equalsIgnoreCase("Apagado") || diffAge.equalsIgnoreCase("Pas d'alerte")) {
                PGGConstant.diffAgeStatus = this.getResources().getString(R.string.off);
            } else {
                PGGConstant.diffAgeStatus = diffAge;
            }
        } else {
            PGGConstant.diffAgeStatus = this.getResources().getString(R.string.off);
        }

        // These are independent ifs, not an else chain. A non-empty beep value matching none of
        // the words leaves beepStatus at its previous value instead of resetting it.
        if (!TextUtils.isEmpty(beep)) {
            if (beep.equalsIgnoreCase("Off") || beep.equalsIgnoreCase("Apagado") || beep.equalsIgnoreCase("Pas d'alerte")) {
                PGGConstant.beepStatus = this.getResources().getString(R.string.off);
            }
            if (beep.equalsIgnoreCase("3 times") || beep.equalsIgnoreCase("3 fois") || beep.equalsIgnoreCase("3 veces")) {
                PGGConstant.beepStatus = this.getResources().getString(R.string.three_times);
            }
            if (beep.equalsIgnoreCase("continuous") || beep.equalsIgnoreCase("continu")) {
                PGGConstant.beepStatus = this.getResources().getString(R.string.continuous);
            }
        } else {
            PGGConstant.beepStatus = this.getResources().getString(R.string.off);
        }
    }

    /**
     * Only values that fit in a signed 32-bit int count as numbers. "2147483648", "", a null value
     * and "1.5" all return false, while "-7" and "+7" return true.
     */
    public boolean isNumber(String userId) {
        // Try to parse the value into an integer
        try {
            Integer.parseInt(userId);
            return true; // If successful, it's a number
        } catch (NumberFormatException e) {
            return false; // If an exception occurs, it's not a number
        }
    }
}
