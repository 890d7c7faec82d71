package com.dalvazo.gnsssurveyor.activity;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.bluetoothSPPConnection.PGGBluetoothSPP;
import com.dalvazo.gnsssurveyor.columnchartmanager.Axis;
import com.dalvazo.gnsssurveyor.columnchartmanager.AxisValue;
import com.dalvazo.gnsssurveyor.columnchartmanager.Column;
import com.dalvazo.gnsssurveyor.columnchartmanager.ColumnChartData;
import com.dalvazo.gnsssurveyor.columnchartmanager.SubcolumnValue;
import com.dalvazo.gnsssurveyor.fragment.PGGDataFragment;
import com.dalvazo.gnsssurveyor.fragment.PGGLocationFragment;
import com.dalvazo.gnsssurveyor.fragment.PGGRecordFragment;
import com.dalvazo.gnsssurveyor.fragment.PGGSatelliteFragmentLand;
import com.dalvazo.gnsssurveyor.model.PGGChartModelSbas;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGCommonUtility;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGGPSTracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;
import java.util.List;

public class PGGBaseActivity extends AppCompatActivity {

    public static PGGBaseActivity baseActivity;

    //Bluetooth Adapter
    public static PGGBluetoothSPP bt;

    //SBAS Array List
    ArrayList<PGGChartModelSbas> chartModelSbasArrayList;

    Column column;

    /*Draw SBAS Chart*/
    public void pGGDisplaySBASdataChart() {
        PGGSatelliteFragmentLand.chartModelSbasArrayList = new ArrayList<>();

        PGGSatelliteFragmentLand.chart_sbas.setVisibility(View.VISIBLE);
        PGGSatelliteFragmentLand.view_x_sbas.setVisibility(View.GONE);

        ArrayList<String> distinctSatelliteChartNumber = new ArrayList<>();

        if (PGGSatelliteFragmentLand.isSbssClicked) {
            if (PGGConstant.sbas_gpgsv_total_snrArrayList.size() > 0) {
                for (int i = 0; i < PGGConstant.sbas_gpgsv_total_snrArrayList.size(); i++) {
                    // Entries containing "*" are skipped whole, so a lone PRN carrying the
                    // checksum marker never reaches the chart.
                    if (!PGGConstant.sbas_gpgsv_total_snrArrayList.get(i).contains("*")) {
                        String gpgsv_total_snr = PGGConstant.sbas_gpgsv_total_snrArrayList.get(i);
                        // Each entry is "PRN##SNR##elevation##azimuth". Trailing fields may be
                        // missing, and a missing elevation or azimuth is stored as "0".
                        String arrayValue[] = gpgsv_total_snr.split("##");
                        PGGChartModelSbas model = new PGGChartModelSbas();
                        model.setColoumnType("Sbss");
                        if (arrayValue.length == 1) {
                            // Only PRNs 33 to 54 are charted; anything else is dropped silently. A
                            // non-numeric lone field throws NumberFormatException here, because
                            // only the multi-field branch checks isNumber first.
                            if (Integer.parseInt(arrayValue[0].toString()) >= 33 && Integer.parseInt(arrayValue[0].toString()) <= 54) {
                                if (!distinctSatelliteChartNumber.contains(arrayValue[0])) {
                                    distinctSatelliteChartNumber.add(arrayValue[0]);
                                    // The label adds 87 to the PRN, so PRN 33 becomes "S120" and
                                    // PRN 54 becomes "S141".
                                    model.setColoumnXaxis("S" + (Integer.parseInt(arrayValue[0].toString()) + 87));
                                    model.setColoumnColor("#A6A6A6");
                                    PGGSatelliteFragmentLand.chartModelSbasArrayList.add(model);
                                    // The model is already in the list, so setting its value
                                    // afterwards still counts. The empty value becomes "0" when
                                    // the chart is built below.
                                    model.setColoumnValue("");
                                } else {
                                    // A repeated PRN is appended again but never charted. Only its
                                    // first occurrence in the list makes a column.
                                    distinctSatelliteChartNumber.add(arrayValue[0]);
                                }
                            }
                        } else {
                            if ((arrayValue.length != 0) && isNumber(arrayValue[0])) {
                                if (Integer.parseInt(arrayValue[0].toString()) >= 33 && Integer.parseInt(arrayValue[0].toString()) <= 54) {
                                    if (!distinctSatelliteChartNumber.contains(arrayValue[0])) {
                                        distinctSatelliteChartNumber.add(arrayValue[0]);
                                        model.setColoumnXaxis("S" + (Integer.parseInt(arrayValue[0].toString()) + 87));
                                        // The last field of a sentence can carry the "*" checksum
                                        // tail, so an SNR containing "*" is charted as zero rather
                                        // than parsed.
                                        if (arrayValue[1].contains("*")) {
                                            model.setColoumnValue("0");
                                        } else {
                                            model.setColoumnValue(arrayValue[1]);
                                        }

                                        // Elevation and azimuth are stored for the sky plot only;
                                        // the bar height uses just the SNR.
                                        if (arrayValue.length >= 3) {
                                            model.setElevation(arrayValue[2]);
                                        } else {
                                            model.setElevation("0");
                                        }

                                        if (arrayValue.length >= 4) {
                                            model.setAzimuth(arrayValue[3]);
                                        } else {
                                            model.setAzimuth("0");
                                        }

                                        model.setColoumnColor("#A6A6A6");
                                        PGGSatelliteFragmentLand.chartModelSbasArrayList.add(model);
                                    } else {
                                        distinctSatelliteChartNumber.add(arrayValue[0]);
                                    }
                                }
                            }
                        }
                    }
                }
            } else
                PGGSatelliteFragmentLand.view_x_sbas.setVisibility(View.VISIBLE);
        } else {
            // When SBAS is not selected, the shared SNR list is replaced with an empty one, so
            // data gathered before the next toggle starts fresh.
            PGGConstant.sbas_gpgsv_total_snrArrayList = new ArrayList<>();
            PGGSatelliteFragmentLand.view_x_sbas.setVisibility(View.VISIBLE);
        }

        ArrayList<Column> borderColumns = new ArrayList<Column>();
        ArrayList<AxisValue> axisValues = new ArrayList<>();
        // With no models the chart is hidden but still rebuilt below with zero columns. This
        // clears any bars left from an earlier call.
        if (PGGSatelliteFragmentLand.chartModelSbasArrayList.size() == 0) {
            PGGSatelliteFragmentLand.chart_sbas.setVisibility(View.INVISIBLE);
            PGGSatelliteFragmentLand.view_x_sbas.setVisibility(View.VISIBLE);
        }
        chartModelSbasArrayList = new ArrayList<>();
        chartModelSbasArrayList.addAll(PGGSatelliteFragmentLand.chartModelSbasArrayList);
        // The sky plot gets its own copy of the list, so later rebuilds of the chart list do not
        // change it.
        PGGConstant.skyPlotArrayListSbas = new ArrayList<>(chartModelSbasArrayList);
        for (int i = 0; i < chartModelSbasArrayList.size(); i++) {
            List<SubcolumnValue> values = new ArrayList<>();
            String coloumnType = chartModelSbasArrayList.get(i).getColoumnType();
            String coloumnValue = chartModelSbasArrayList.get(i).getColoumnValue();
            String coloumnColor1 = chartModelSbasArrayList.get(i).getColoumnColor();
            String coloumnXaxis = chartModelSbasArrayList.get(i).getColoumnXaxis();

            // A model with no label gets "S00" only when its type is "Sbss". Every model built
            // above has that type.
            if (TextUtils.isEmpty(coloumnXaxis)) {
                if (coloumnType.equalsIgnoreCase("Sbss")) {
                    coloumnXaxis = "S00";
                }
            }

            if (TextUtils.isEmpty(coloumnValue)) {
                coloumnValue = "0";
            }

            Integer measuredHeight = PGGSatelliteFragmentLand.rl_chart_sbas.getMeasuredHeight();
            // This throws NumberFormatException if an SNR field is not numeric. The catch is
            // missing here, so the exception reaches the caller.
            double chartStaticViewHeight = Double.parseDouble(coloumnValue.toString());

            // All three branches add the same value and label. Column i lines up with axis value i
            // because the loop index is used as the axis position.
            if (TextUtils.isEmpty(PGGSatelliteFragmentLand.button_type)) {
                if (!TextUtils.isEmpty(coloumnValue) && !TextUtils.isEmpty(coloumnXaxis)) {
                    // The SNR is rounded to a whole number for the bar height; for example "37.6"
                    // draws as 38.
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(coloumnValue)), Color.parseColor(coloumnColor1)));
                    AxisValue axisValue = new AxisValue(i).setLabel(coloumnXaxis);
                    axisValues.add(axisValue);
                }
            } else {
                if (PGGSatelliteFragmentLand.button_type.equalsIgnoreCase("Sbss")) {
                    if (!TextUtils.isEmpty(coloumnValue) && !TextUtils.isEmpty(coloumnXaxis)) {
                        values.add(new SubcolumnValue(Math.round(Float.parseFloat(coloumnValue)), Color.parseColor(coloumnColor1)));
                        AxisValue axisValue = new AxisValue(i).setLabel(coloumnXaxis);
                        axisValues.add(axisValue);
                    }
                } else {
                    if (!TextUtils.isEmpty(coloumnValue) && !TextUtils.isEmpty(coloumnXaxis)) {
                        values.add(new SubcolumnValue(Math.round(Float.parseFloat(coloumnValue)), Color.parseColor(coloumnColor1)));
                        AxisValue axisValue = new AxisValue(i).setLabel(coloumnXaxis);
                        axisValues.add(axisValue);
                    }
                }
            }

            // A column is added even when values is empty, so the column count always equals the
            // model count.
            Column column = new Column(values);
            column.setHasLabels(PGGSatelliteFragmentLand.hasLabels);
            column.setHasLabelsOnlyForSelected(PGGSatelliteFragmentLand.hasLabelForSelected);
            borderColumns.add(column);
        }

        PGGSatelliteFragmentLand.dataSbas = new ColumnChartData(borderColumns);
        Axis axisX = new Axis(axisValues).setHasLines(false);
        // This reads resources through the static baseActivity, which must be set before the
        // method is called.
        axisX.setTextColor(baseActivity.getResources().getColor(R.color.colorWhite));
        axisX.setTextSize(8);
        axisX.setLineColor(baseActivity.getResources().getColor(R.color.colorWhite));
        PGGSatelliteFragmentLand.dataSbas.setAxisXBottom(axisX);
        PGGSatelliteFragmentLand.chart_sbas.setColumnChartData(PGGSatelliteFragmentLand.dataSbas);
        // The chart data must be set before the scroll helper runs, since that helper works on the
        // chart already holding this data.
        PGGSatelliteFragmentLand.pGGColumnChatScroll(PGGSatelliteFragmentLand.chart_sbas);
    }

    //Display Confirmation Dialog
    public void pGGDisplayRecordPopUp() {
        try {
            final Dialog dialog = new Dialog(PGGBaseActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_record_confirmation);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView tv_discard = dialog.findViewById(R.id.tv_discard);
            Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
            Button btn_discard = dialog.findViewById(R.id.btn_discard);

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btn_discard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Discarding resets every recording flag and counter, then shows the data
                    // screen. The shared recordFragment must exist, or the NullPointerException is
                    // swallowed by the catch below.
                    dialog.dismiss();

                    PGGConstant.RecordingMode = false;
                    PGGConstant.isAntennHeightData = false;

                    PGGConstant.RECORD_START = false;
                    PGGConstant.RecordingMode = false;
                    PGGRecordFragment.isPauseClicked = false;
                    PGGConstant.gpggaTimeStamp = "";
                    PGGConstant.currentTimeStamp = "";
                    PGGConstant.isStoppedClicked = false;

                    PGGRecordFragment.recordFragment.tv_record_time.setText("00:00:00");
                    PGGRecordFragment.recordFragment.tv_record_kb.setText("0.00" + " kb");

                    PGGConstant.GPGGA_Message = "";
                    PGGConstant.currentTimeStamp = "";

                    PGGRecordFragment.recordFragment.milliSeconds = 0;
                    PGGRecordFragment.recordFragment.startTimeLastMilis = 0;

                    PGGRecordFragment.recordFragment.fileSize = "";
                    PGGRecordFragment.recordFragment.gpggaArrayList.clear();
                    PGGRecordFragment.recordFragment.gpggaArrayList = new ArrayList<>();
                    // The recording thread is only interrupted when it is still alive. It is not
                    // joined, so it may run briefly after the reset.
                    if (PGGRecordFragment.recordFragment.thread.isAlive()) {
                        PGGRecordFragment.recordFragment.thread.interrupt();
                    }
                    Fragment pggDatafragment = new PGGDataFragment();

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.container, pggDatafragment, pggDatafragment.getTag());
                    // The same fragment instance is added and then replaced in one transaction,
                    // and the commit applies both.
                    transaction.replace(R.id.container, pggDatafragment).commit();
                }
            });
            PGGCommonUtility.pGGDisplayAlertDisplay(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Circle Around Marker In Google Map*/
    private void pGGAddCircleToMap(GoogleMap mMap, double latitude, double longitude) {
        int radius = 250; // Radius of the circle in bitmap pixels
        LatLng latLng = new LatLng(latitude, longitude);

        // Draw a filled circle into a bitmap
        Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.colorNewBlue));
        canvas.drawCircle(radius, radius, radius, paint);

        // Create a GroundOverlay 100 m wide and high
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
                .image(bitmapDescriptor);
        mMap.addGroundOverlay(groundOverlayOptions.position(latLng, 100, 100)
                .transparency(0.4f));
    }

    //Reset Fields
    public void pGGClearAllFields() {

        // The Bluetooth helper is created lazily, once per process, because it is static. The
        // status check below relies on it being non-null.
        if (bt == null){
            bt = new PGGBluetoothSPP(PGGBaseActivity.this);
        }
        checkBluetoothConnectionStatus();
        PGGLocationFragment.tv_hdop.setText("" + " " + "00.0");
        PGGLocationFragment.tv_vdop.setText(("" + " " + "00.0"));
        PGGLocationFragment.tv_pdop.setText("" + " " + "00.0");
        PGGLocationFragment.tv_fixedType.setText(getResources().getString(R.string.invalid));
        PGGLocationFragment.tv_diffage.setText("000");
        PGGLocationFragment.tv_latitude.setText("00.000000");
        PGGLocationFragment.tv_longitude.setText("00.000000");
        PGGLocationFragment.tv_height_msl.setText("00.000");
        PGGLocationFragment.tv_geo_separation.setText("00.000");
        PGGLocationFragment.tv_sat_used.setText("00");
        PGGLocationFragment.tv_total_sat.setText("00");
        PGGLocationFragment.tv_course_ground.setText("000\u00B0");

        // Unit suffixes follow the current distance setting. The map-view labels are null-checked
        // because the map layout may not be inflated yet.
        if (PGGConstant.distanceUnit.equalsIgnoreCase(getResources().getString(R.string.imperial))) {
            PGGLocationFragment.tv_hrms.setText("00.000" + " " + "ft");
            PGGLocationFragment.tv_vrms.setText("00.000" + " " + "ft");
            PGGLocationFragment.tv_3d_accuracy.setText("00.000" + " " + "ft");
            if (PGGLocationFragment.tv_hrms_map != null)
                PGGLocationFragment.tv_hrms_map.setText("00.000" + " " + "ft");
            if (PGGLocationFragment.tv_vrms_map != null)
                PGGLocationFragment.tv_vrms_map.setText("00.000" + " " + "ft");
            // In imperial mode the speed label reads "ft", while metric mode uses "km/h".
            PGGLocationFragment.tv_speed.setText("00.0" + " " + "ft");
        } else {
            PGGLocationFragment.tv_hrms.setText("00.000" + " " + "m");
            PGGLocationFragment.tv_vrms.setText("00.000" + " " + "m");
            PGGLocationFragment.tv_3d_accuracy.setText("00.000" + " " + "m");
            if (PGGLocationFragment.tv_hrms_map != null)
                PGGLocationFragment.tv_hrms_map.setText("00.000" + " " + "m");
            if (PGGLocationFragment.tv_vrms_map != null)
                PGGLocationFragment.tv_vrms_map.setText("00.000" + " " + "m");

            PGGLocationFragment.tv_speed.setText("00.0" + " " + "km/h");
        }

        //Location Fragment Map View
        if (PGGLocationFragment.tv_fixtype_map != null)
            PGGLocationFragment.tv_fixtype_map.setText(getResources().getString(R.string.invalid));

        PGGConstant.latitude = "";
        PGGConstant.longitude = "";

        PGGConstant.Local_Time = "";
        PGGConstant.UTC_Time = "";

        PGGConstant.connecteddeviceName = "";

        // The map refresh runs after latitude and longitude are cleared, so it sees the empty
        // position.
        pGGRefreshGoogleMap(PGGLocationFragment.mMap);

        PGGConstant.heightMSL = "00.000";
        PGGConstant.geoidSeparation = "00.000";

        PGGConstant.hdop = "00.0";
        PGGConstant.vdop = "00.0";
        PGGConstant.pdop = "00.0";
        PGGConstant.diffeAge = "000";

        PGGConstant.hrms = "00.000";
        PGGConstant.vrms = "00.000";
        PGGConstant.threeDAccuracy = "00.000";

        PGGConstant.gps_used = "00";
        PGGConstant.gps_in_view = "00";

        PGGConstant.bds_used = "00";
        PGGConstant.bds_in_view = "00";

        PGGConstant.glo_used = "00";
        PGGConstant.glo_in_view = "00";

        PGGConstant.gal_used = "00";
        PGGConstant.gal_in_view = "00";

        PGGConstant.qzss_used = "00";
        PGGConstant.qzss_in_view = "00";

        PGGConstant.sbas_used = "00";
        PGGConstant.sbas_in_view = "00";

        PGGConstant.course_over_ground = "000";
        PGGConstant.speed = "00.0";

        // Clearing this flag makes the next map load act as the first one again.
        PGGConstant.isMapLoadFirstTime = false;
    }

    /*To Add Seven Value GPS Points*/
    public String pGGDisplaySevenValues(String floatNumber) {
        String sevenDigitNumberString = floatNumber;
        StringBuilder beforePointValue = new StringBuilder();
        StringBuilder afterPointValue = new StringBuilder();
        String finalValue = "";
        if (sevenDigitNumberString.contains(".")) {
            // The dot must be escaped because split takes a regular expression.
            String[] stringArray = sevenDigitNumberString.split("\\.");
            if (stringArray.length == 2) {
                beforePointValue.append(stringArray[0]);
                afterPointValue.append(stringArray[1]);

                if (afterPointValue.length() == 1) {
                    afterPointValue.append("000000");
                } else if (afterPointValue.length() == 2) {
                    afterPointValue.append("00000");
                } else if (afterPointValue.length() == 3) {
                    afterPointValue.append("0000");
                } else if (afterPointValue.length() == 4) {
                    afterPointValue.append("000");
                } else if (afterPointValue.length() == 5) {
                    afterPointValue.append("00");
                } else if (afterPointValue.length() == 6) {
                    afterPointValue.append("0");
                }
                finalValue = beforePointValue.append(".").append(afterPointValue).toString();
            }
        }
        return finalValue;
    }

    /*To Reset All Constants OF LOCATION FRAGMENT*/
    public void pggReleaseLocationMemory() {
        PGGConstant.Local_Time = "";
        PGGConstant.UTC_Time = "";
        PGGConstant.hdop = "00.0";
        PGGConstant.vdop = "00.0";
        PGGConstant.pdop = "00.0";
        PGGConstant.hrms = "00.000";
        PGGConstant.vrms = "00.000";
        PGGConstant.threeDAccuracy = "00.000";

        PGGConstant.gps_used = "00";
        PGGConstant.gps_in_view = "00";

        PGGConstant.bds_used = "00";
        PGGConstant.bds_in_view = "00";

        PGGConstant.glo_used = "00";
        PGGConstant.glo_in_view = "00";

        PGGConstant.gal_used = "00";
        PGGConstant.gal_in_view = "00";

        PGGConstant.qzss_used = "00";
        PGGConstant.qzss_in_view = "00";

        PGGConstant.sbas_used = "00";
        PGGConstant.sbas_in_view = "00";

        PGGConstant.course_over_ground = "000";
        PGGConstant.speed = "00.0";
    }

    /*To Reset All Constants OF Satellite FRAGMENT*/
    public void pGGReleaseSatelliteMemory() {

        // Each list is swapped for a new instance rather than cleared, so anyone still holding the
        // old list keeps its contents.
        PGGConstant.gpgsv_total_ArrayList = new ArrayList<>();
        PGGConstant.gpgsv_total_pnrArrayList = new ArrayList<>();
        PGGConstant.gpgsv_total_snrArrayList = new ArrayList<>();

        // Glonasses
        PGGConstant.glgsv_total_ArrayList = new ArrayList<>();
        PGGConstant.glgsv_total_pnr_snr_ArrayList = new ArrayList<>();
        PGGConstant.glgsv_total_pnrArrayList = new ArrayList<>();

        // Beidou
        PGGConstant.gbgsv_total_ArrayList = new ArrayList<>();
        PGGConstant.gbgsv_total_pnr_snr_ArrayList = new ArrayList<>();
        PGGConstant.gbgsv_total_pnrArrayList = new ArrayList<>();

        // Galileo
        PGGConstant.gagsv_total_ArrayList = new ArrayList<>();
        PGGConstant.gagsv_total_pnr_snr_ArrayList = new ArrayList<>();
        PGGConstant.gagsv_total_pnrArrayList = new ArrayList<>();

        //Qzss
        PGGConstant.gqgsv_total_ArrayList = new ArrayList<>();
        PGGConstant.gqgsv_total_pnr_snr_ArrayList = new ArrayList<>();
        PGGConstant.gqgsv_total_pnrArrayList = new ArrayList<>();

        PGGConstant.sbas_gpgsv_total_snrArrayList = new ArrayList<>();

        PGGConstant.skyPlotArrayList = new ArrayList<>();
        PGGConstant.skyPlotArrayListGlonasses = new ArrayList<>();
        PGGConstant.skyPlotArrayListBeidou = new ArrayList<>();
        PGGConstant.skyPlotArrayListGalileo = new ArrayList<>();
        PGGConstant.skyPlotArrayListQzss = new ArrayList<>();
        PGGConstant.skyPlotArrayListSbas = new ArrayList<>();

        PGGConstant.skyPlotArrayList = new ArrayList<>();
        PGGConstant.skyPlotArrayListGlonasses = new ArrayList<>();
        PGGConstant.skyPlotArrayListBeidou = new ArrayList<>();
        PGGConstant.skyPlotArrayListGalileo = new ArrayList<>();
        PGGConstant.skyPlotArrayListQzss = new ArrayList<>();
        PGGConstant.skyPlotArrayListSbas = new ArrayList<>();
    }

    /*To Update Values Continuously*/
    public void pGGDoWork() {
        // All view updates go through the UI thread. Any exception, including a null fragment
        // view, is printed and skipped for this tick.
        runOnUiThread(new Runnable() {
            public void run() {
                try {

                    if (PGGConstant.isInternalGPSEnabled) {
                        PGGConstant.UTC_Time = new PGGCommonUtility().pGGGetUTCTime();
                        PGGLocationFragment.tv_utc_local.setText(PGGConstant.UTC_Time);
                        if (PGGLocationFragment.locationFragment.tv_local_time != null)
                            PGGLocationFragment.locationFragment.tv_local_time.setText(PGGConstant.UTC_Time);
                        // The position lookup runs only when latitude is exactly the string "0.0".
                        // An empty latitude, as left by the reset methods, skips it.
                        if (PGGConstant.latitude.equalsIgnoreCase("0.0")) {
                            PGGGPSTracker tracker = new PGGGPSTracker(baseActivity);
                            if (tracker.pGGCanGetLocation()) {
                                double latitude = tracker.pGGGetLatitude();
                                tracker.pGGGetLongitude();
                                // String.valueOf on a double is never empty, so only the non-zero
                                // test decides whether data is shown.
                                if (!TextUtils.isEmpty(String.valueOf(latitude)) && latitude != 0.0) {
                                    pGGDisplayData();
                                }
                            }
                        }
                    } else {
                        Thread.currentThread().isInterrupted();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On API 23 and later this asks AppOps whether this package may supply mock locations. Older
     * versions read the global mock_location setting, where "0" means off.
     */
    public boolean pGGIsMockSettingsON(Context context) {
        boolean isMockLocation = false;
        try {
            //if marshmallow
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppOpsManager opsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                isMockLocation = (opsManager.checkOp(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), "com.dalvazo.gnsssurveyor") == AppOpsManager.MODE_ALLOWED);
            } else {
                isMockLocation = !Settings.Secure.getString(getContentResolver(), "mock_location").equals("0");
            }
        } catch (Exception e) {
            // Any failure, such as a missing setting, reports false.
            return isMockLocation;
        }

        return isMockLocation;
    }
}
