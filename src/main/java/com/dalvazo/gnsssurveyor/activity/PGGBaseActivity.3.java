package com.dalvazo.gnsssurveyor.activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.bluetoothSPPConnection.PGGBluetoothSPP;
import com.dalvazo.gnsssurveyor.customadapter.PGGPioneerBTdeviceAdapter;
import com.dalvazo.gnsssurveyor.fragment.PGGLocationFragment;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGCommonUtility;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public class PGGBaseActivity extends AppCompatActivity {

    public static PGGBluetoothSPP bt;

    /**
     * This updates every location-screen view from the shared PGGConstant fields. The whole body
     * sits in one try, so the first parse failure or null view stops all later updates for this
     * call. The strNMEA argument is never read; values come only from PGGConstant.
     */
    public void pGGDisplayNMEADataFromBTResponse(String strNMEA) {

        try {

                PGGLocationFragment.tv_hdop.setText(String.valueOf(" " + PGGConstant.hdop));
                PGGLocationFragment.tv_vdop.setText(String.valueOf(" " + PGGConstant.vdop));
                PGGLocationFragment.tv_pdop.setText(String.valueOf(" " + PGGConstant.pdop));
                PGGLocationFragment.tv_fixedType.setText(String.valueOf(PGGConstant.fixType));

                if (!TextUtils.isEmpty(PGGConstant.diffeAge)) {
                    PGGLocationFragment.tv_diffage.setText(String.valueOf(PGGConstant.diffeAge));
                } else {
                    PGGLocationFragment.tv_diffage.setText("000");
                }

                /**---------distanceUnit unit logic-------*/
                if (PGGConstant.distanceUnit.equalsIgnoreCase(getResources().getString(R.string.imperial))) {

                    // The "m" suffix is stripped from the shared value itself, so the conversion
                    // runs only once per new value. A second call before the next sentence finds
                    // no "m", skips this block and leaves the last feet text on screen. Later
                    // readers of PGGConstant.heightMSL get it without the unit.
                    if (PGGConstant.heightMSL.contains("m")) {
                        PGGConstant.heightMSL = PGGConstant.heightMSL.replace("m", "");
                        // The returned feet value is a string that is parsed again for rounding. A
                        // non-numeric height throws and ends the update.
                        String pGGConvertedDist = PGGCommonUtility.pGGMeterToFeet(PGGConstant.heightMSL);
                        PGGLocationFragment.tv_height_msl.setText(String.valueOf(PGGCommonUtility.pGGThreeDecimalValue(Double.valueOf(pGGConvertedDist)) + " ft"));
                    }
                    // This has the same one-time stripping as heightMSL, and it also changes
                    // PGGConstant.geoidSeparation in place for every other reader.
                    if (PGGConstant.geoidSeparation.contains("m")) {
                        PGGConstant.geoidSeparation = PGGConstant.geoidSeparation.replace("m", "");
                        String pGGConvertedDist = PGGCommonUtility.pGGMeterToFeet(PGGConstant.geoidSeparation);
                        PGGLocationFragment.tv_geo_separation.setText(String.valueOf(PGGCommonUtility.pGGThreeDecimalValue(Double.valueOf(pGGConvertedDist)) + " ft"));
                    }
                    if (!TextUtils.isEmpty(PGGConstant.hrms)) {
                        String pGGConvertedDist = PGGCommonUtility.pGGMeterToFeet(PGGConstant.hrms);
                        PGGLocationFragment.tv_hrms.setText(String.valueOf(PGGCommonUtility.pGGThreeDecimalValue(Double.valueOf(pGGConvertedDist)) + " ft"));
                        if (PGGLocationFragment.tv_hrms_map != null) {
                            PGGLocationFragment.tv_hrms_map.setText(String.valueOf(PGGCommonUtility.pGGThreeDecimalValue(Double.valueOf(pGGConvertedDist)) + " ft"));
                        }
                    }
                    if (!TextUtils.isEmpty(PGGConstant.vrms)) {
                        String pGGConvertedDist = PGGCommonUtility.pGGMeterToFeet(PGGConstant.vrms);
                        PGGLocationFragment.tv_vrms.setText(String.valueOf(PGGCommonUtility.pGGThreeDecimalValue(Double.valueOf(pGGConvertedDist)) + " ft"));

                        if (PGGLocationFragment.tv_hrms_map != null) {
                            PGGLocationFragment.tv_vrms_map.setText(String.valueOf(PGGCommonUtility.pGGThreeDecimalValue(Double.valueOf(pGGConvertedDist)) + " ft"));
                        }
                    }
                    if (!TextUtils.isEmpty(PGGConstant.threeDAccuracy)) {
                        String pGGConvertedDist = PGGCommonUtility.pGGMeterToFeet(PGGConstant.threeDAccuracy);
                        PGGLocationFragment.tv_3d_accuracy.setText(String.valueOf(PGGCommonUtility.pGGThreeDecimalValue(Double.valueOf(pGGConvertedDist)) + " ft"));
                    }
                    if (!TextUtils.isEmpty(PGGConstant.speed)) {

                        // Speed is assumed to be in km/h here, matching the unit shown in metric
                        // mode.
                        String pGGConvertedSpeed = PGGCommonUtility.pGGKmToMile(PGGConstant.speed);
                        PGGLocationFragment.tv_speed.setText(String.valueOf(PGGCommonUtility.pGGRoundDecimalDouble(Double.valueOf(pGGConvertedSpeed)) + " mph"));

                    }

                } else {

                    PGGLocationFragment.tv_hrms.setText(PGGConstant.hrms + " m");
                    PGGLocationFragment.tv_vrms.setText(PGGConstant.vrms + " m");
                    PGGLocationFragment.tv_3d_accuracy.setText(PGGConstant.threeDAccuracy + " m");
                    if (PGGLocationFragment.tv_hrms_map != null) {
                        PGGLocationFragment.tv_hrms_map.setText(PGGConstant.hrms + " m");
                    }
                    if (PGGLocationFragment.tv_vrms_map != null) {
                        PGGLocationFragment.tv_vrms_map.setText(PGGConstant.vrms + " m");
                    }

                    // A value that is only the unit, with no number, is shown as a zero
                    // placeholder instead of a bare "m".
                    if (PGGConstant.heightMSL.trim().equalsIgnoreCase("m")) {
                        PGGLocationFragment.tv_height_msl.setText("00.000");
                    } else if (!TextUtils.isEmpty(PGGConstant.heightMSL.trim())) {
                        PGGLocationFragment.tv_height_msl.setText(String.valueOf(PGGConstant.heightMSL));
                    } else {
                        PGGLocationFragment.tv_height_msl.setText("00.000");
                    }

                    if (PGGConstant.geoidSeparation.trim().equalsIgnoreCase("m")) {
                        PGGLocationFragment.tv_geo_separation.setText("00.000");
                    } else if (!TextUtils.isEmpty(PGGConstant.geoidSeparation.trim())) {
                        PGGLocationFragment.tv_geo_separation.setText(String.valueOf(PGGConstant.geoidSeparation));
                    } else {
                        PGGLocationFragment.tv_geo_separation.setText("00.000");
                    }
                    PGGLocationFragment.tv_speed.setText(PGGConstant.speed + " km/h");
                }


                /**---------angle unit DMS or DD---------*/
                if (PGGConstant.angleUnit.equalsIgnoreCase(getResources().getString(R.string.degree_min_second))) {

                    if (!TextUtils.isEmpty(PGGConstant.latitude)) {
                        double latitude = Double.parseDouble(PGGConstant.latitude);

                        // The sign is read from the parsed double's text, and the minus is removed
                        // before DMS conversion. The hemisphere shown comes only from latitudeN,
                        // not from this sign.
                        if (String.valueOf(latitude).contains("-")) {
                            double latitudeNew = Double.parseDouble(String.valueOf(latitude).replace("-", ""));
                            PGGLocationFragment.tv_latitude.setText(String.valueOf(PGGConstant.latitudeN.concat(" ").concat(PGGCommonUtility.pGGConvertLatitudeDDDtoDMS(latitudeNew))));

                        } else {
                            PGGLocationFragment.tv_latitude.setText(String.valueOf(PGGConstant.latitudeN.concat(" ").concat(PGGCommonUtility.pGGConvertLatitudeDDDtoDMS(Double.parseDouble(PGGConstant.latitude)))));
                        }
                    }

                    if (!TextUtils.isEmpty(PGGConstant.longitude)) {

                        double longitude = Double.parseDouble(PGGConstant.longitude);

                        if (String.valueOf(longitude).contains("-")) {

                            double longitudeNew = Double.parseDouble(String.valueOf(longitude).replace("-", ""));
                            PGGLocationFragment.tv_longitude.setText(String.valueOf(PGGConstant.longitudeW.concat(" ").concat(PGGCommonUtility.pGGConvertLongitudeDDDtoDMS(longitudeNew))));


                        } else {
                            PGGLocationFragment.tv_longitude.setText(String.valueOf(PGGConstant.longitudeW.concat(" ").concat(PGGCommonUtility.pGGConvertLongitudeDDDtoDMS(Double.parseDouble(PGGConstant.longitude)))));

                        }
                    }


                } else {

                    //DD
                    if (!TextUtils.isEmpty(PGGConstant.latitude)) {
                        double latitude = Double.parseDouble(PGGConstant.latitude);

                        if (String.valueOf(latitude).contains("-")) {
                            double latitudeNew = Double.parseDouble(String.valueOf(latitude).replace("-", ""));
                            PGGLocationFragment.tv_latitude.setText(String.valueOf(PGGConstant.latitudeN.concat(" ").concat(pGGDisplaySevenValues(String.valueOf(latitudeNew)))));

                        } else {
                            PGGLocationFragment.tv_latitude.setText(String.valueOf(PGGConstant.latitudeN.concat(" ").concat(pGGDisplaySevenValues(PGGConstant.latitude))));

                        }

                        // In DD mode longitude is parsed only when latitude is non-empty. An empty
                        // longitude with a present latitude throws NumberFormatException here.
                        double longitude = Double.parseDouble(PGGConstant.longitude);

                        if (String.valueOf(longitude).contains("-")) {

                            double longitudeNew = Double.parseDouble(String.valueOf(longitude).replace("-", ""));
                            PGGLocationFragment.tv_longitude.setText(String.valueOf(PGGConstant.longitudeW.concat(" ").concat(pGGDisplaySevenValues(String.valueOf(longitudeNew)))));


                        } else {
                            PGGLocationFragment.tv_longitude.setText(String.valueOf(PGGConstant.longitudeW.concat(" ").concat(pGGDisplaySevenValues(PGGConstant.longitude))));

                        }
                    }

                }

                //map fixtype
                if (PGGLocationFragment.tv_fixtype_map != null) {
                    PGGLocationFragment.tv_fixtype_map.setText(String.valueOf(PGGConstant.fixType));
                }

                // Each per-constellation count must hold an integer string. An empty or null count
                // throws here, and the outer catch then skips the course, time, map, LED and
                // mock-panel updates below.
                int total_satellites_used = Integer.parseInt(PGGConstant.gps_used) + Integer.parseInt(PGGConstant.glo_used) + Integer.parseInt(PGGConstant.bds_used) + Integer.parseInt(PGGConstant.gal_used) + Integer.parseInt(PGGConstant.qzss_used) + Integer.parseInt(PGGConstant.sbas_used);
                int total_satellites_inview = Integer.parseInt(PGGConstant.gps_in_view) + Integer.parseInt(PGGConstant.glo_in_view) + Integer.parseInt(PGGConstant.bds_in_view) + Integer.parseInt(PGGConstant.gal_in_view) + Integer.parseInt(PGGConstant.qzss_in_view) + Integer.parseInt(PGGConstant.sbas_in_view);
                PGGLocationFragment.tv_sat_used.setText(String.valueOf(total_satellites_used));
                PGGLocationFragment.tv_total_sat.setText(String.valueOf(total_satellites_inview));

                if (!TextUtils.isEmpty(PGGConstant.course_over_ground)) {
                    // A single-space course is treated like an empty one and shown as "000" with a
                    // degree sign.
                    if (!PGGConstant.course_over_ground.equalsIgnoreCase(" ")) {
                        PGGLocationFragment.tv_course_ground.setText(PGGConstant.course_over_ground + "\u00B0");
                    } else {
                        PGGLocationFragment.tv_course_ground.setText("000" + "\u00B0");
                    }
                } else {
                    PGGLocationFragment.tv_course_ground.setText("000" + "\u00B0");
                }


                // This compares the adapter's device name with a localized string, while the LED
                // check below uses the literal "Internal GPS". The two can disagree under another
                // locale.
                if (!PGGPioneerBTdeviceAdapter.connecteddeviceName.equalsIgnoreCase(getResources().getString(R.string.internal_gps))) {
                    PGGConstant.Local_Time = new PGGCommonUtility().pGGGetLocalTime();

                    PGGLocationFragment.tv_utc_local.setText(PGGConstant.UTC_Time);
                }

                PGGCommonUtility.pGGLatitudeRange(PGGConstant.latitude, PGGConstant.longitude);

                // The condition requires latitude to equal "0.0" and also not equal "0.0", so this
                // refresh never runs. The first-time block below is what moves the map.
                if ((PGGConstant.isLatAvailable || PGGConstant.isLonAvailable)
                        && PGGConstant.latitude.equalsIgnoreCase("0.0") && !PGGConstant.latitude.equalsIgnoreCase("0.0")
                        && !PGGConstant.longitude.equalsIgnoreCase("0.0")) {
                    pGGRefreshGoogleMap(PGGLocationFragment.mMap);
                }

                // Centre the map once, on the first non-zero latitude
                if (!PGGConstant.isMapLoadFirstTime) {
                    if (!TextUtils.isEmpty(PGGConstant.latitude)) {
                        if (!PGGConstant.latitude.equalsIgnoreCase("0.0")) {
                            PGGConstant.isMapLoadFirstTime = true;
                            pGGRefreshGoogleMap(PGGLocationFragment.mMap);
                        }
                    }

                }


                // The three branches turn iv_led_close on in every case. iv_led_open is on only
                // when NTRIP is connected, whether or not GPGGAtimeForRx is empty.
                if (!PGGPioneerBTdeviceAdapter.connecteddeviceName.equalsIgnoreCase("Internal GPS")) {
                    if (!TextUtils.isEmpty(PGGConstant.GPGGAtimeForRx) && !PGGConstant.NTRIP_CONNECTED_STATUS) {
                        PGGLocationFragment.iv_led_close.setImageResource(R.drawable.ic_led_on);
                        PGGLocationFragment.iv_led_open.setImageResource(R.drawable.ic_led_off);
                    } else if (TextUtils.isEmpty(PGGConstant.GPGGAtimeForRx) && !PGGConstant.NTRIP_CONNECTED_STATUS) {

                        PGGLocationFragment.iv_led_close.setImageResource(R.drawable.ic_led_on);
                        PGGLocationFragment.iv_led_open.setImageResource(R.drawable.ic_led_off);

                    } else {
                        PGGLocationFragment.iv_led_close.setImageResource(R.drawable.ic_led_on);
                        PGGLocationFragment.iv_led_open.setImageResource(R.drawable.ic_led_on);
                        PGGLocationFragment.iv_led_open.setImageResource(R.drawable.ic_led_on);
                    }
                }
                // The extra panel fills only while the saved preference reads "enabled" and
                // tv_utc_time2 exists. The other views it writes, including ll_extra_values, are
                // assumed non-null once tv_utc_time2 is.
                if (PGGLocationFragment.mockPref != null && PGGLocationFragment.mockPref.getString("MockLocationEnabled", "").equalsIgnoreCase("enabled") && PGGLocationFragment.tv_utc_time2 != null) {
                    PGGLocationFragment.tv_utc_time2.setText(PGGConstant.UTC_Time_Stamp);
                    PGGLocationFragment.tv_pdop_value.setText(PGGConstant.pdop);
                    PGGLocationFragment.tv_hdop_value.setText(PGGConstant.hdop);
                    PGGLocationFragment.tv_vdop_value.setText(PGGConstant.vdop);
                    PGGLocationFragment.tv_diffAge_value.setText(PGGConstant.diffeAge);
                    PGGLocationFragment.tv_diffId_value.setText(String.valueOf(PGGConstant.diffID));
                    PGGLocationFragment.tv_diffStatus_value.setText(PGGConstant.fixType_digit);
                    PGGLocationFragment.tv_hrms_value.setText(PGGConstant.hrms);
                    PGGLocationFragment.tv_vrms_value.setText(PGGConstant.vrms);
                    PGGLocationFragment.tv_threedrms_value.setText(PGGConstant.threeDAccuracy);
                    // Only the text before the first space is kept. For example, "12.345 m"
                    // becomes "12.345". In imperial mode the "m" may already have been stripped
                    // above.
                    PGGLocationFragment.tv_mslHeight_value.setText(PGGConstant.heightMSL.split(" ")[0]);
                    PGGLocationFragment.tv_ondulation_value.setText(PGGConstant.geoidSeparation.split(" ")[0]);
                    PGGLocationFragment.tv_satellites_value.setText("" + (int) PGGConstant.total_satellite_used);
                    PGGLocationFragment.tv_totalSatInView_value.setText("" + (int) PGGConstant.total_satellite_in_view);
                    PGGLocationFragment.tv_receiverModel_value.setText(PGGConstant.connecteddeviceName);
                    if (PGGLocationFragment.ll_extra_values.getVisibility() != View.VISIBLE) {
                        PGGLocationFragment.ll_extra_values.setVisibility(View.VISIBLE);
                        PGGLocationFragment.ll_receiverModel.setVisibility(View.VISIBLE);
                    }
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Moves the camera to the current position and sets up the map layers
    public void pGGRefreshGoogleMap(GoogleMap mGoogleMap) {

        try {
            // With both coordinates empty, the camera goes to 0,0 at zoom 0 and no accuracy circle
            // is drawn.
            if (TextUtils.isEmpty(PGGConstant.latitude) && TextUtils.isEmpty(PGGConstant.longitude)) {
                LatLng locationNew = new LatLng(0, 0);
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 0));
                mGoogleMap.setTrafficEnabled(true);
                mGoogleMap.setBuildingsEnabled(true);
                mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);

                // My-location is enabled only with permission granted. Otherwise the fragment is
                // asked to request it, and the layer stays off for this call.
                if (PGGLocationFragment.pGGCheckPermission())
                    mGoogleMap.setMyLocationEnabled(true);
                else
                    PGGLocationFragment.pGGAskPermission();

            } else if (!TextUtils.isEmpty(PGGConstant.latitude) && !TextUtils.isEmpty(PGGConstant.longitude) || !PGGConstant.latitude.equalsIgnoreCase("0.0") && !PGGConstant.longitude.equalsIgnoreCase("0.0")) {

                LatLng location = new LatLng(Double.parseDouble(PGGConstant.latitude), Double.parseDouble(PGGConstant.longitude));
                // Zoom 17 is used for a live fix, and the accuracy circle is drawn at the same
                // point.
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(PGGConstant.latitude), Double.parseDouble(PGGConstant.longitude)), 17));
                mGoogleMap.setTrafficEnabled(true);
                mGoogleMap.setBuildingsEnabled(true);
                mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
                PGGLocationFragment.pGGDrawCircle(location);

                if (PGGLocationFragment.pGGCheckPermission())
                    mGoogleMap.setMyLocationEnabled(true);
                else
                    PGGLocationFragment.pGGAskPermission();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Service state 3 is the state this class treats as connected; only then is disconnect
        // called, while stopService runs in every case. bt is static and is not null-checked here,
        // so it must be set before any subclass is destroyed.
        if (bt.getServiceState() == 3) {
            bt.disconnect();
        }
        bt.stopService();

        pGGClearSharedPref();

    }

    public void pGGClearSharedPref() {
        // Mode 0 is MODE_PRIVATE. The whole "devicePreference" file is cleared, not single keys.
        SharedPreferences settingsFile = getSharedPreferences("devicePreference", 0);
        SharedPreferences.Editor editor = settingsFile.edit();
        editor.clear();
        // apply() writes asynchronously. The status flag is reset in memory at once, without
        // waiting for the write.
        editor.apply();
        PGGConstant.device_connect_status = false;
    }
}
