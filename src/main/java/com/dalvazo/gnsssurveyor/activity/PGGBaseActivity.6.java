package com.dalvazo.gnsssurveyor.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.columnchartmanager.Axis;
import com.dalvazo.gnsssurveyor.columnchartmanager.AxisValue;
import com.dalvazo.gnsssurveyor.columnchartmanager.Column;
import com.dalvazo.gnsssurveyor.columnchartmanager.ColumnChartData;
import com.dalvazo.gnsssurveyor.columnchartmanager.SubcolumnValue;
import com.dalvazo.gnsssurveyor.fragment.PGGSatelliteFragment;
import com.dalvazo.gnsssurveyor.fragment.PGGSatelliteFragmentLand;
import com.dalvazo.gnsssurveyor.model.PGGChartModel;
import com.dalvazo.gnsssurveyor.model.PGGChartModelGlonass;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGCommonUtility;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;
import java.util.ArrayList;
import java.util.List;

// Fills the satellite signal labels for phone or tablet layouts and builds
// the GPS and GLONASS column charts from the stored satellite data.
public class PGGBaseActivity extends AppCompatActivity{
    Column column;
    public static PGGBaseActivity baseActivity;

    ArrayList<PGGChartModel> chartModelFinalarrayList;
    ArrayList<PGGChartModelGlonass> chartModelGlonassArrayList;
    /**
     * This picks the tablet or phone fragment and writes the per-band signal text from
     * PGGConstant. The chosen fragment's static text views must already be inflated.
     */
    public void pGGDisplaySystemData() {
        if (PGGCommonUtility.pGGCheckIfTablet(this)) {
            PGGSatelliteFragmentLand.tv_gps_values_satellite.setText("L1 - ".concat(PGGConstant.satellite_gps_L1_value).concat("\n").concat("L2 - ".concat(PGGConstant.satellite_gps_L2_value)).concat("\n").concat("L3 - ".concat(PGGConstant.satellite_gps_L5_value)));

            PGGSatelliteFragmentLand.tv_glonass_values_satellite.setText("G1 - ".concat(PGGConstant.satellite_glonass_G1_value).concat("\n").concat("G2 - ".concat(PGGConstant.satellite_gps_L2_value)));

            PGGSatelliteFragmentLand.tv_beidou_values_satellite.setText("B1 - ".concat(PGGConstant.satellite_beidou_B1_value).concat("\n").concat("B2 - ".concat(PGGConstant.satellite_gps_L2_value)));

            PGGSatelliteFragmentLand.tv_galilio_values_satellite.setText("E1 - ".concat(PGGConstant.satellite_galilio_E1B_value).concat("\n").concat("E5 - ".concat(PGGConstant.satellite_galilio_E5A_value)).concat("\n").concat("E6 - ".concat(PGGConstant.satellite_galilio_E5B_value)));

            PGGSatelliteFragmentLand.tv_qzss_values_satellite.setText("QL1 - ".concat(PGGConstant.satellite_qzss_QL1_value).concat("\n").concat("QL2 - ".concat(PGGConstant.satellite_qzss_QL2_value)));
            // INVISIBLE keeps the SBAS button's space in the layout, so the surrounding views do
            // not shift when it toggles.
            if (PGGConstant.isAvailableForSbas) {
                PGGSatelliteFragmentLand.btn_sbss.setVisibility(View.VISIBLE);
            } else {
                PGGSatelliteFragmentLand.btn_sbss.setVisibility(View.INVISIBLE);
            }
        } else {
            PGGSatelliteFragment.tv_gps_values_satellite.setText("L1 - ".concat(PGGConstant.satellite_gps_L1_value).concat("\n").concat("L2 - ".concat(PGGConstant.satellite_gps_L2_value)).concat("\n").concat("L3 - ".concat(PGGConstant.satellite_gps_L5_value)));

            PGGSatelliteFragment.tv_glonass_values_satellite.setText("G1 - ".concat(PGGConstant.satellite_glonass_G1_value).concat("\n").concat("G2 - ".concat(PGGConstant.satellite_gps_L2_value)));

            PGGSatelliteFragment.tv_beidou_values_satellite.setText("B1 - ".concat(PGGConstant.satellite_beidou_B1_value).concat("\n").concat("B2 - ".concat(PGGConstant.satellite_gps_L2_value)));

            PGGSatelliteFragment.tv_galilio_values_satellite.setText("E1 - ".concat(PGGConstant.satellite_galilio_E1B_value).concat("\n").concat("E5 - ".concat(PGGConstant.satellite_galilio_E5A_value)).concat("\n").concat("E6 - ".concat(PGGConstant.satellite_galilio_E5B_value)));

            PGGSatelliteFragment.tv_qzss_values_satellite.setText("QL1 - ".concat(PGGConstant.satellite_qzss_QL1_value).concat("\n").concat("QL2 - ".concat(PGGConstant.satellite_qzss_QL2_value)));
            if (PGGConstant.isAvailableForSbas) {
                PGGSatelliteFragment.btn_sbss.setVisibility(View.VISIBLE);
            } else {
                PGGSatelliteFragment.btn_sbss.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * This rebuilds the GPS column chart and the GPS sky plot list from
     * PGGConstant.gpgsv_total_snrArrayList. It always targets the static views of
     * PGGSatelliteFragmentLand, whichever layout is active, so those views must exist.
     */
    public void pGGDisplayGPSdataChart() {
        PGGSatelliteFragmentLand.chartModelArrayList = new ArrayList<>();
        PGGSatelliteFragmentLand.chart_gps.setVisibility(View.VISIBLE);
        PGGSatelliteFragmentLand.view_x_gps.setVisibility(View.GONE);

        ArrayList<String> nameList = new ArrayList<String>();
        // The SBAS list is copied from the GPS list before the GPS-clicked check, so it is
        // refreshed even when the GPS toggle is off and line 153 then clears the source list.
        if (PGGConstant.gpgsv_total_snrArrayList.size() > 0) {
            PGGConstant.sbas_gpgsv_total_snrArrayList = new ArrayList<>(PGGConstant.gpgsv_total_snrArrayList);
        }
        // Only when the GPS toggle is on are entries parsed; otherwise the placeholder view is
        // shown.
        if (PGGSatelliteFragmentLand.isGPSClicked) {

            if (PGGConstant.gpgsv_total_snrArrayList.size() > 0) {
                PGGConstant.sbas_gpgsv_total_snrArrayList = new ArrayList<>(PGGConstant.gpgsv_total_snrArrayList);

                // The PRN list is rebuilt from scratch on every call, in input order, without
                // duplicates.
                PGGConstant.gpgsv_total_pnrArrayList = new ArrayList<>();
                for (int i = 0; i < PGGConstant.gpgsv_total_snrArrayList.size(); i++) {
                    // Any entry containing "*" is dropped whole, before it is split.
                    if (!PGGConstant.gpgsv_total_snrArrayList.get(i).contains("*")) {


                        // Each entry has the form PRN##SNR##elevation##azimuth; for example
                        // "12##38##45##120" becomes column G12 with value 38, elevation 45 and
                        // azimuth 120.
                        String[] coloump = PGGConstant.gpgsv_total_snrArrayList.get(i).split("##");

                        PGGChartModel pggChartModel = new PGGChartModel();
                        pggChartModel.setColoumnType("Gps");

                        if (coloump.length == 1) {
                            // parseInt throws NumberFormatException when the PRN field is not an
                            // integer, and that aborts the whole chart build.
                            if (Integer.parseInt(coloump[0]) < 33) {
                                // Only the first entry for a PRN produces a column. Later
                                // duplicates are still appended to nameList, but they add nothing
                                // to the chart.
                                if (!nameList.contains(coloump[0])) {

                                    nameList.add(coloump[0]);
                                    pggChartModel.setColoumnXaxis("G" + coloump[0]);
                                    PGGConstant.gpgsv_total_pnrArrayList.add(coloump[0]);
                                    pggChartModel.setColoumnColor("#116c8b");
                                    PGGSatelliteFragmentLand.chartModelArrayList.add(pggChartModel);
                                    // A PRN-only entry gets an empty value, which the drawing loop
                                    // turns into "0". Elevation and azimuth are never set for it.
                                    pggChartModel.setColoumnValue("");
                                } else {
                                    nameList.add(coloump[0]);
                                }
                            }

                        } else {

                            // String.split drops trailing empty strings, so an entry made only of
                            // separators, such as "####", yields length 0 and is skipped here.
                            if (coloump.length == 0) {
                                continue;
                            }

                            // Only GPS PRNs below 33 are charted
                            if (Integer.parseInt(coloump[0]) >= 33) {
                                // PRNs of 33 and above are skipped, so G-labels only cover 1 to 32
                                // here.
                                continue;
                            }


                            if (!nameList.contains(coloump[0])) {
                                nameList.add(coloump[0]);
                                pggChartModel.setColoumnXaxis("G" + coloump[0]);
                                PGGConstant.gpgsv_total_pnrArrayList.add(coloump[0]);

                                // An SNR field marked with "*" is charted as 0 rather than parsed.
                                if (coloump[1].contains("*")) {
                                    pggChartModel.setColoumnValue("0");
                                } else {
                                    pggChartModel.setColoumnValue(coloump[1]);
                                }

                                // Missing elevation or azimuth fields default to "0", so the sky
                                // plot always receives a value.
                                if (coloump.length >= 3) {
                                    pggChartModel.setElevation(coloump[2]);
                                } else {
                                    pggChartModel.setElevation("0");
                                }

                                if (coloump.length >= 4) {
                                    pggChartModel.setAzimuth(coloump[3]);
                                } else {
                                    pggChartModel.setAzimuth("0");
                                }

                                pggChartModel.setColoumnColor("#116c8b");
                                PGGSatelliteFragmentLand.chartModelArrayList.add(pggChartModel);
                            } else {
                                nameList.add(coloump[0]);
                            }
                        }
                    }
                }

            } else {
                PGGSatelliteFragmentLand.view_x_gps.setVisibility(View.VISIBLE);
            }
        } else {
            // With GPS deselected, the source list is emptied so no stale satellites survive into
            // the next build.
            PGGConstant.gpgsv_total_snrArrayList = new ArrayList<>();
            PGGSatelliteFragmentLand.view_x_gps.setVisibility(View.VISIBLE);
        }

        List<Column> columns = new ArrayList<>();
        List<AxisValue> axisValuesXAxis = new ArrayList<>();

        // The placeholder replaces the chart when there are no columns, but an empty chart is
        // still built and attached below.
        if (PGGSatelliteFragmentLand.chartModelArrayList.size() == 0) {
            PGGSatelliteFragmentLand.view_x_gps.setVisibility(View.VISIBLE);
            PGGSatelliteFragmentLand.chart_gps.setVisibility(View.INVISIBLE);
        }

        // skyPlotArrayList shares the same model objects as the chart list. The list is copied,
        // the models are not, so editing a model changes both.
        chartModelFinalarrayList = new ArrayList<>(PGGSatelliteFragmentLand.chartModelArrayList);

        PGGConstant.skyPlotArrayList = new ArrayList<>(chartModelFinalarrayList);

        for (int i = 0; i < chartModelFinalarrayList.size(); ++i) {
            List<SubcolumnValue> values = new ArrayList<>();
            String stringColoumnType = chartModelFinalarrayList.get(i).getColoumnType();
            String stringColoumn = chartModelFinalarrayList.get(i).getColoumnValue();
            String stringColoumnCOlor = chartModelFinalarrayList.get(i).getColoumnColor();
            String stringColoumnXaxis = chartModelFinalarrayList.get(i).getColoumnXaxis();
            if (TextUtils.isEmpty(stringColoumnXaxis)) {
                // The fallback label is only applied for type "GPS". Every model built above sets
                // an axis label, so this matters only for models added elsewhere.
                if (stringColoumnType.equalsIgnoreCase("GPS"))
                    stringColoumnXaxis = "G00";
            }
            if (TextUtils.isEmpty(stringColoumn)) {
                stringColoumn = "0";
            }

            final int RATIO = PGGSatelliteFragmentLand.gpsLayoutHeight;
            if (TextUtils.isEmpty(PGGSatelliteFragmentLand.button_type)) {
                if (!TextUtils.isEmpty(stringColoumn) && !TextUtils.isEmpty(stringColoumnXaxis)) {
                    // Math.round on the parsed float gives an integer height; for example "38.6"
                    // becomes 39. parseFloat and Color.parseColor throw on malformed text or
                    // colour strings.
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(stringColoumn)), Color.parseColor(stringColoumnCOlor)));
                    // The axis value uses the list index i, so each label sits under the column at
                    // the same position.
                    axisValuesXAxis.add(new AxisValue(i).setLabel(stringColoumnXaxis));
                }

            } else {
                if (PGGSatelliteFragmentLand.button_type.equalsIgnoreCase("Gps")) {
                    if (!TextUtils.isEmpty(stringColoumn) && !TextUtils.isEmpty(stringColoumnXaxis)) {
                        values.add(new SubcolumnValue(Math.round(Float.parseFloat(stringColoumn)), Color.parseColor(stringColoumnCOlor)));
                        axisValuesXAxis.add(new AxisValue(i).setLabel(stringColoumnXaxis));
                    }

                } else {
                    if (!TextUtils.isEmpty(stringColoumn) && !TextUtils.isEmpty(stringColoumnXaxis)) {
                        values.add(new SubcolumnValue(Math.round(Float.parseFloat(stringColoumn)), Color.parseColor(stringColoumnCOlor)));
                        axisValuesXAxis.add(new AxisValue(i).setLabel(stringColoumnXaxis));
                    }

                }
            }


            // A column is added even when values is empty, so column count always equals model
            // count.
            Column column = new Column(values);
            column.setHasLabels(PGGSatelliteFragmentLand.hasLabels);
            column.setHasLabelsOnlyForSelected(PGGSatelliteFragmentLand.hasLabelForSelected);
            columns.add(column);
        }
        PGGSatelliteFragmentLand.data_gps = new ColumnChartData(columns);
        Axis axisX = new Axis(axisValuesXAxis).setHasLines(false);
        // baseActivity is a static field that is read here instead of this, so it must already be
        // assigned before either chart method runs, or this line throws a NullPointerException.
        axisX.setTextColor(baseActivity.getResources().getColor(R.color.colorWhite));
        axisX.setTextSize(8);
        axisX.setLineColor(baseActivity.getResources().getColor(R.color.colorWhite));


        PGGSatelliteFragmentLand.data_gps.setAxisXBottom(axisX);
        PGGSatelliteFragmentLand.chart_gps.setColumnChartData(PGGSatelliteFragmentLand.data_gps);
        // Scrolling is applied only after the data is attached, so it works against the new
        // columns.
        PGGSatelliteFragmentLand.pGGColumnChatScroll(PGGSatelliteFragmentLand.chart_gps);
    }

    /**
     * This builds the GLONASS chart the same way as the GPS one, with "R" labels and no PRN range
     * limit. Like the GPS chart, it always writes into the PGGSatelliteFragmentLand statics.
     */
    public void pGGDisplayGLONASSdataChart() {

        PGGSatelliteFragmentLand.chartModelGlonassArrayList = new ArrayList<>();
        PGGSatelliteFragmentLand.chart_glonass.setVisibility(View.VISIBLE);
        PGGSatelliteFragmentLand.view_x_glonass.setVisibility(View.GONE);

        ArrayList<String> nameList = new ArrayList<String>();
        if (PGGSatelliteFragmentLand.isGolnassClicked) {
            if (PGGConstant.glgsv_total_pnr_snr_ArrayList.size() > 0) {
                PGGConstant.glgsv_total_pnrArrayList = new ArrayList<>();
                for (int i = 0; i < PGGConstant.glgsv_total_pnr_snr_ArrayList.size(); i++) {
                    if (!PGGConstant.glgsv_total_pnr_snr_ArrayList.get(i).contains("*")) {

                        String[] coloump = PGGConstant.glgsv_total_pnr_snr_ArrayList.get(i).split("##");

                        PGGChartModelGlonass pggChartModel = new PGGChartModelGlonass();
                        pggChartModel.setColoumnType("Glonass");

                        // A PRN-only GLONASS entry is recorded in the PRN list but is never added
                        // to chartModelGlonassArrayList, so it gets no column and no sky plot
                        // point.
                        if (coloump.length == 1) {

                            if (!nameList.contains(coloump[0])) {
                                nameList.add(coloump[0]);
                                pggChartModel.setColoumnXaxis("R" + coloump[0]);
                                PGGConstant.glgsv_total_pnrArrayList.add(coloump[0]);
                                pggChartModel.setColoumnValue("");
                            } else {
                                nameList.add(coloump[0]);
                            }

                        } else {

                            if (coloump.length == 0) {
                                continue;
                            }


                            // The first entry per PRN wins, and later duplicates are ignored for
                            // charting.
                            if (!nameList.contains(coloump[0])) {
                                nameList.add(coloump[0]);
                                pggChartModel.setColoumnXaxis("R" + coloump[0]);
                                PGGConstant.glgsv_total_pnrArrayList.add(coloump[0]);

                                // An SNR field containing "*" is charted as 0.
                                if (coloump[1].contains("*")) {
                                    pggChartModel.setColoumnValue("0");
                                } else {
                                    pggChartModel.setColoumnValue(coloump[1]);
                                }

                                if (coloump.length >= 3) {
                                    pggChartModel.setElevation(coloump[2]);
                                } else {
                                    pggChartModel.setElevation("0");
                                }

                                if (coloump.length >= 4) {
                                    pggChartModel.setAzimuth(coloump[3]);
                                } else {
                                    pggChartModel.setAzimuth("0");
                                }


                                pggChartModel.setColoumnColor("#780028");
                                PGGSatelliteFragmentLand.chartModelGlonassArrayList.add(pggChartModel);
                            } else {
                                nameList.add(coloump[0]);
                            }
                        }
                    }
                }

            } else {
                PGGSatelliteFragmentLand.view_x_glonass.setVisibility(View.VISIBLE);


            }
        } else {
            // With GLONASS deselected, the source list is cleared so the next build starts empty.
            PGGConstant.glgsv_total_pnr_snr_ArrayList = new ArrayList<>();
            PGGSatelliteFragmentLand.view_x_glonass.setVisibility(View.VISIBLE);


        }

        List<Column> columns = new ArrayList<>();
        List<AxisValue> axisValuesXAxis = new ArrayList<>();

        // No columns means the placeholder is shown, but an empty chart is still attached.
        if (PGGSatelliteFragmentLand.chartModelGlonassArrayList.size() == 0) {
            PGGSatelliteFragmentLand.chart_glonass.setVisibility(View.INVISIBLE);
            PGGSatelliteFragmentLand.view_x_glonass.setVisibility(View.VISIBLE);
        }


        chartModelGlonassArrayList = new ArrayList<>(PGGSatelliteFragmentLand.chartModelGlonassArrayList);

        // The sky plot list shares the model objects with the chart list.
        PGGConstant.skyPlotArrayListGlonasses = new ArrayList<>(chartModelGlonassArrayList);

        for (int i = 0; i < chartModelGlonassArrayList.size(); ++i) {
            List<SubcolumnValue> values = new ArrayList<>();
            String stringColoumnType = chartModelGlonassArrayList.get(i).getColoumnType();
            String stringColoumn = chartModelGlonassArrayList.get(i).getColoumnValue();
            String stringColoumnCOlor = chartModelGlonassArrayList.get(i).getColoumnColor();
            String stringColoumnXaxis = chartModelGlonassArrayList.get(i).getColoumnXaxis();

            if (TextUtils.isEmpty(stringColoumnXaxis)) {
                if (stringColoumnType.equalsIgnoreCase("Glonass"))
                    stringColoumnXaxis = "R00";
            }


            if (TextUtils.isEmpty(stringColoumn)) {
                stringColoumn = "0";
            }

            final int RATIO = PGGSatelliteFragmentLand.glonassLayoutHeight;

            if (TextUtils.isEmpty(PGGSatelliteFragmentLand.button_type)) {
                if (!TextUtils.isEmpty(stringColoumn) && !TextUtils.isEmpty(stringColoumnXaxis)) {
                    // The value is rounded to an integer height; malformed numbers or colours
                    // throw here.
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(stringColoumn)), Color.parseColor(stringColoumnCOlor)));
                    // Labels are keyed by list index to line up with the columns.
                    axisValuesXAxis.add(new AxisValue(i).setLabel(stringColoumnXaxis));
                }


            } else {

                if (PGGSatelliteFragmentLand.button_type.equalsIgnoreCase("Glonass")) {
                    if (!TextUtils.isEmpty(stringColoumn) && !TextUtils.isEmpty(stringColoumnXaxis)) {
                        values.add(new SubcolumnValue(Math.round(Float.parseFloat(stringColoumn)), Color.parseColor(stringColoumnCOlor)));
                        axisValuesXAxis.add(new AxisValue(i).setLabel(stringColoumnXaxis));
                    }

                } else {
                    if (!TextUtils.isEmpty(stringColoumn) && !TextUtils.isEmpty(stringColoumnXaxis)) {
                        values.add(new SubcolumnValue(Math.round(Float.parseFloat(stringColoumn)), Color.parseColor(stringColoumnCOlor)));
                        axisValuesXAxis.add(new AxisValue(i).setLabel(stringColoumnXaxis));
                    }

                }
            }

            Column column = new Column(values);

            column.setHasLabels(PGGSatelliteFragmentLand.hasLabels);
            column.setHasLabelsOnlyForSelected(PGGSatelliteFragmentLand.hasLabelForSelected);
            columns.add(column);
        }

        PGGSatelliteFragmentLand.dataGlonass = new ColumnChartData(columns);
        Axis axisX = new Axis(axisValuesXAxis).setHasLines(false);
        axisX.setTextColor(baseActivity.getResources().getColor(R.color.colorWhite));
        axisX.setTextSize(8);
        axisX.setLineColor(baseActivity.getResources().getColor(R.color.colorWhite));

        PGGSatelliteFragmentLand.dataGlonass.setAxisXBottom(axisX);
        PGGSatelliteFragmentLand.chart_glonass.setColumnChartData(PGGSatelliteFragmentLand.dataGlonass);
        PGGSatelliteFragmentLand.pGGColumnChatScroll(PGGSatelliteFragmentLand.chart_glonass);
    }


}
