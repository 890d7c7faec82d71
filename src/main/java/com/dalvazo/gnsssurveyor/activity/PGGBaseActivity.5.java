package com.dalvazo.gnsssurveyor.activity;
import android.app.NotificationManager;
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
import com.dalvazo.gnsssurveyor.model.PGGChartModel;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Base activity that turns the collected satellite strings into column chart data for
 * PGGSatelliteFragment; it works almost entirely on static state in PGGSatelliteFragment and
 * PGGConstant.
 */
public class PGGBaseActivity extends AppCompatActivity {
    /**
     * Static handle read in pGGGenerateSatelliteData for colour resources, so it must be assigned
     * before that method runs.
     */
    public static PGGBaseActivity baseActivity;
    ArrayList<PGGChartModel> chartModelFinalarrayList;
    Column column;
    List<SubcolumnValue> values;
    Axis axisX;
    /**
     * Builds one chart column per satellite from every enabled constellation, in the order GPS,
     * Glonass, Beidou, Galileo, QZSS, SBAS, then hands the chart data and sky plot list to the
     * fragment.
     */
    public void pGGGenerateSatelliteData() {
        // The chart is shown only when at least one constellation is enabled; otherwise the
        // placeholder view is shown instead.
        if (PGGSatelliteFragment.isGPSClicked || PGGSatelliteFragment.isGolnassClicked || PGGSatelliteFragment.isBeiduoClicked ||
                PGGSatelliteFragment.isGalilioClicked || PGGSatelliteFragment.isQzssClicked || PGGSatelliteFragment.isSbssClicked) {
            if (PGGSatelliteFragment.viewChat != null) {
                PGGSatelliteFragment.viewChat.setVisibility(View.GONE);
            }
            if (PGGSatelliteFragment.chart != null) {
                PGGSatelliteFragment.chart.setVisibility(View.VISIBLE);
            }
        } else {
            if (PGGSatelliteFragment.viewChat != null) {
                PGGSatelliteFragment.viewChat.setVisibility(View.VISIBLE);
            }
            if (PGGSatelliteFragment.chart != null) {
                PGGSatelliteFragment.chart.setVisibility(View.GONE);
            }
        }

        // Rebuilt from scratch on every call, so a disabled constellation leaves no stale columns
        // behind.
        PGGSatelliteFragment.chartModelArrayList = new ArrayList<>();

        // Removing duplicates through a HashSet also drops the arrival order, so the columns come
        // out in hash order rather than in the order the sentences arrived.
        HashSet<String> listToSet = new HashSet<String>();
        listToSet.addAll(PGGConstant.gpgsv_total_snrArrayList); //adding all element into set
        PGGConstant.gpgsv_total_snrArrayList.clear(); // clearing list
        PGGConstant.gpgsv_total_snrArrayList.addAll(listToSet); // adding set into list
        if (PGGConstant.gpgsv_total_snrArrayList.size() > 0) {
            // The SBAS list is copied from the deduplicated GPS list before the GPS flag is
            // checked, so SBAS columns can still be drawn when GPS itself is disabled.
            PGGConstant.sbas_gpgsv_total_snrArrayList = new ArrayList<>(PGGConstant.gpgsv_total_snrArrayList);
        }
        // Every entry is split on "##" into PRN, SNR, elevation and azimuth; when the last three
        // are missing, SNR becomes "" and elevation and azimuth become "0".
        if (PGGSatelliteFragment.isGPSClicked) {
            if (PGGConstant.gpgsv_total_snrArrayList.size() > 0) {
                PGGConstant.sbas_gpgsv_total_snrArrayList = new ArrayList<>(PGGConstant.gpgsv_total_snrArrayList);
                PGGConstant.gpgsv_total_pnrArrayList = new ArrayList<>();
                for (int i = 0; i < PGGConstant.gpgsv_total_snrArrayList.size(); i++) {
                    // An entry containing "*" carries the checksum tail and is skipped as a whole.
                    if (!PGGConstant.gpgsv_total_snrArrayList.get(i).contains("*")) {
                        //to avoid checksum value added to list
                        String[] tempArr = PGGConstant.gpgsv_total_snrArrayList.get(i).split("##");
                        PGGChartModel pggChartModelForGPS = new PGGChartModel();
                        pggChartModelForGPS.setColoumnType("Gps");
                        if (tempArr.length == 1) {
                            //For value 0
                            if(tempArr[0].equalsIgnoreCase("E")){
                                tempArr[0] = String.valueOf(0);
                            }
                            // Only PRNs below 33 are GPS here; 33 and above are left for the SBAS
                            // pass further down.
                            if(Integer.parseInt(tempArr[0]) < 33) {
                                pggChartModelForGPS.setColoumnXaxis("G" + tempArr[0]);
                                PGGConstant.gpgsv_total_pnrArrayList.add(tempArr[0]);
                                pggChartModelForGPS.setColoumnColor("#116c8b");
                                PGGSatelliteFragment.chartModelArrayList.add(pggChartModelForGPS);
                            }
                            // The model has already been added to the list by reference, so this
                            // empty value still reaches the chart, where it becomes 0.
                            pggChartModelForGPS.setColoumnValue("");
                        } else if (tempArr.length != 0) {

                            //To remove 'E' character
                            if(tempArr[0].equalsIgnoreCase("E")) {
                                tempArr[0] = String.valueOf(0);
                            }
                            // isNumber guards parseInt in this branch, so a non-numeric PRN is
                            // skipped instead of throwing.
                            if(isNumber(tempArr[0]) && Integer.parseInt(tempArr[0])<33) {
                                pggChartModelForGPS.setColoumnXaxis("G" + tempArr[0]);
                                // A "*" in the SNR field means the checksum is stuck to it, and
                                // the value is recorded as "0".
                                if (tempArr[1].contains("*")) {
                                    pggChartModelForGPS.setColoumnValue("0");
                                } else {
                                    pggChartModelForGPS.setColoumnValue(tempArr[1]);
                                }
                                PGGConstant.gpgsv_total_pnrArrayList.add(tempArr[0]);
                                if (tempArr.length >= 3) {
                                    pggChartModelForGPS.setElevation(tempArr[2]);
                                }else{
                                    pggChartModelForGPS.setElevation("0");
                                }
                                if (tempArr.length >= 4) {
                                    pggChartModelForGPS.setAzimuth(tempArr[3]);
                                }else{
                                    pggChartModelForGPS.setAzimuth("0");
                                }
                                pggChartModelForGPS.setColoumnColor("#116c8b");
                                PGGSatelliteFragment.chartModelArrayList.add(pggChartModelForGPS);
                            }
                        }
                    }
                }
            }
        } else {
            // Runs after the SBAS copy above, so clearing the GPS list here does not empty the
            // SBAS input.
            PGGConstant.gpgsv_total_snrArrayList = new ArrayList<>();
        }

        // The Glonass, Beidou, Galileo and QZSS passes do not filter by PRN range, and every
        // non-checksum entry becomes a column.
        if (PGGSatelliteFragment.isGolnassClicked) {
            HashSet<String> listToSet2 = new HashSet<String>();
            listToSet2.addAll(PGGConstant.glgsv_total_pnr_snr_ArrayList); //adding all element into set
            PGGConstant.glgsv_total_pnr_snr_ArrayList.clear(); // clearing list
            PGGConstant.glgsv_total_pnr_snr_ArrayList.addAll(listToSet2);
            if (PGGConstant.glgsv_total_pnr_snr_ArrayList.size() > 0) {
                PGGConstant.glgsv_total_pnrArrayList = new ArrayList<>();
                for (int i = 0; i < PGGConstant.glgsv_total_pnr_snr_ArrayList.size(); i++) {
                    if (!PGGConstant.glgsv_total_pnr_snr_ArrayList.get(i).contains("*")) {
                        //to avoid checksum value added to list
                        String[] tempArr = PGGConstant.glgsv_total_pnr_snr_ArrayList.get(i).split("##");
                        PGGChartModel pggChartModelForGlgsv = new PGGChartModel();
                        pggChartModelForGlgsv.setColoumnType("Glonass");
                        // A PRN-only entry sets no elevation or azimuth on the model.
                        if (tempArr.length == 1) {
                            //For value 0
                            pggChartModelForGlgsv.setColoumnXaxis("R" + tempArr[0]);
                            PGGConstant.glgsv_total_pnrArrayList.add(tempArr[0]);
                            pggChartModelForGlgsv.setColoumnValue("");
                        } else if (tempArr.length != 0) {

                            pggChartModelForGlgsv.setColoumnXaxis("R" + tempArr[0]);
                            PGGConstant.glgsv_total_pnrArrayList.add(tempArr[0]);
                            if(tempArr[1].contains("*")){
                                pggChartModelForGlgsv.setColoumnValue("0");
                            }else{
                                pggChartModelForGlgsv.setColoumnValue(tempArr[1]);
                            }
                            if (tempArr.length >= 3) {
                                pggChartModelForGlgsv.setElevation(tempArr[2]);
                            }else{
                                pggChartModelForGlgsv.setElevation("0");
                            }
                            if (tempArr.length >= 4) {
                                pggChartModelForGlgsv.setAzimuth(tempArr[3]);
                            }else{
                                pggChartModelForGlgsv.setAzimuth("0");
                            }
                        }
                        pggChartModelForGlgsv.setColoumnColor("#780028");
                        PGGSatelliteFragment.chartModelArrayList.add(pggChartModelForGlgsv);
                    }
                }
            }
        } else {
            // A disabled constellation has its raw list replaced, so old data is not shown when it
            // is enabled again.
            PGGConstant.glgsv_total_pnr_snr_ArrayList = new ArrayList<>();
        }

        if (PGGSatelliteFragment.isBeiduoClicked) {
            HashSet<String> listToSet3 = new HashSet<String>();
            listToSet3.addAll(PGGConstant.gbgsv_total_pnr_snr_ArrayList); //adding all element into set
            PGGConstant.gbgsv_total_pnr_snr_ArrayList.clear(); // clearing list
            PGGConstant.gbgsv_total_pnr_snr_ArrayList.addAll(listToSet3); // adding set into list
            if (PGGConstant.gbgsv_total_pnr_snr_ArrayList.size() > 0) {
                PGGConstant.gbgsv_total_pnrArrayList = new ArrayList<>();
                for (int i = 0; i < PGGConstant.gbgsv_total_pnr_snr_ArrayList.size(); i++) {
                    if (!PGGConstant.gbgsv_total_pnr_snr_ArrayList.get(i).contains("*")) {
                        //to avoid checksum value added to list
                        String[] tempArr = PGGConstant.gbgsv_total_pnr_snr_ArrayList.get(i).split("##");
                        PGGChartModel pggChartModelForGbgsv = new PGGChartModel();
                        pggChartModelForGbgsv.setColoumnType("Beidou");
                        if (tempArr.length == 1) {
                            //For value 0
                            pggChartModelForGbgsv.setColoumnXaxis("C" + tempArr[0]);
                            PGGConstant.gbgsv_total_pnrArrayList.add(tempArr[0]);
                            pggChartModelForGbgsv.setColoumnValue("");
                        } else if (tempArr.length != 0) {

                            pggChartModelForGbgsv.setColoumnXaxis("C" + tempArr[0]);
                            PGGConstant.gbgsv_total_pnrArrayList.add(tempArr[0]);

                            if(tempArr[1].contains("*")){
                                pggChartModelForGbgsv.setColoumnValue("0");
                            }else{
                                pggChartModelForGbgsv.setColoumnValue(tempArr[1]);
                            }

                            if (tempArr.length >= 3) {
                                pggChartModelForGbgsv.setElevation(tempArr[2]);
                            }else{
                                pggChartModelForGbgsv.setElevation("0");
                            }
                            if (tempArr.length >= 4) {
                                pggChartModelForGbgsv.setAzimuth(tempArr[3]);
                            }else{
                                pggChartModelForGbgsv.setAzimuth("0");
                            }

                        }

                        pggChartModelForGbgsv.setColoumnColor("#a3610a");
                        PGGSatelliteFragment.chartModelArrayList.add(pggChartModelForGbgsv);
                    }
                }
            }
        } else {
            PGGConstant.gbgsv_total_pnr_snr_ArrayList = new ArrayList<>();
        }


        if (PGGSatelliteFragment.isGalilioClicked) {
            HashSet<String> listToSet4 = new HashSet<String>();
            listToSet4.addAll(PGGConstant.gagsv_total_pnr_snr_ArrayList); //adding all element into set
            PGGConstant.gagsv_total_pnr_snr_ArrayList.clear(); // clearing list
            PGGConstant.gagsv_total_pnr_snr_ArrayList.addAll(listToSet4); // adding set into list

            if (PGGConstant.gagsv_total_pnr_snr_ArrayList.size() > 0) {
                PGGConstant.gagsv_total_pnrArrayList = new ArrayList<>();
                for (int i = 0; i < PGGConstant.gagsv_total_pnr_snr_ArrayList.size(); i++) {
                    if (!PGGConstant.gagsv_total_pnr_snr_ArrayList.get(i).contains("*")) {
                        //to avoid checksum value added to list
                        String[] tempArr = PGGConstant.gagsv_total_pnr_snr_ArrayList.get(i).split("##");
                        PGGChartModel pggChartModelForGagsv = new PGGChartModel();
                        pggChartModelForGagsv.setColoumnType("Gallilio");
                        if (tempArr.length == 1) {
                            //For value 0
                            pggChartModelForGagsv.setColoumnXaxis("E" + tempArr[0]);
                            PGGConstant.gagsv_total_pnrArrayList.add(tempArr[0]);
                            pggChartModelForGagsv.setColoumnValue("");
                        } else if (tempArr.length != 0) {

                            pggChartModelForGagsv.setColoumnXaxis("E" + tempArr[0]);
                            PGGConstant.gagsv_total_pnrArrayList.add(tempArr[0]);

                            if(tempArr[1].contains("*")){
                                pggChartModelForGagsv.setColoumnValue("0");
                            }else{
                                pggChartModelForGagsv.setColoumnValue(tempArr[1]);
                            }
                            if (tempArr.length >= 3) {
                                pggChartModelForGagsv.setElevation(tempArr[2]);
                            }else{
                                pggChartModelForGagsv.setElevation("0");
                            }
                            if (tempArr.length >= 4) {
                                pggChartModelForGagsv.setAzimuth(tempArr[3]);
                            }else{
                                pggChartModelForGagsv.setAzimuth("0");
                            }
                        }
                        pggChartModelForGagsv.setColoumnColor("#431461");
                        PGGSatelliteFragment.chartModelArrayList.add(pggChartModelForGagsv);
                    }
                }
            }
        } else {
            PGGConstant.gagsv_total_pnr_snr_ArrayList = new ArrayList<>();
        }

        if (PGGSatelliteFragment.isQzssClicked) {
            HashSet<String> listToSet5 = new HashSet<String>();
            listToSet5.addAll(PGGConstant.gqgsv_total_pnr_snr_ArrayList); //adding all element into set
            PGGConstant.gqgsv_total_pnr_snr_ArrayList.clear(); // clearing list
            PGGConstant.gqgsv_total_pnr_snr_ArrayList.addAll(listToSet5); // adding set into list

            if (PGGConstant.gqgsv_total_pnr_snr_ArrayList.size() > 0) {
                PGGConstant.gqgsv_total_pnrArrayList = new ArrayList<>();
                for (int i = 0; i < PGGConstant.gqgsv_total_pnr_snr_ArrayList.size(); i++) {
                    if (!PGGConstant.gqgsv_total_pnr_snr_ArrayList.get(i).contains("*")) {
                        //to avoid checksum value added to list
                        String tempArr[] = PGGConstant.gqgsv_total_pnr_snr_ArrayList.get(i).split("##");
                        PGGChartModel pggChartModelForQzss = new PGGChartModel();
                        pggChartModelForQzss.setColoumnType("Qzss");
                        if (tempArr.length == 1) {
                            //For value 0
                            pggChartModelForQzss.setColoumnXaxis("Q" + tempArr[0]);
                            PGGConstant.gqgsv_total_pnrArrayList.add(tempArr[0]);
                            pggChartModelForQzss.setColoumnValue("");
                        } else if (tempArr.length != 0) {

                            pggChartModelForQzss.setColoumnXaxis("Q" + tempArr[0]);
                            PGGConstant.gqgsv_total_pnrArrayList.add(tempArr[0]);

                            if(tempArr[1].contains("*")){
                                pggChartModelForQzss.setColoumnValue("0");
                            }else{
                                pggChartModelForQzss.setColoumnValue(tempArr[1]);
                            }

                            if (tempArr.length >= 3) {
                                pggChartModelForQzss.setElevation(tempArr[2]);
                            }else{
                                pggChartModelForQzss.setElevation("0");
                            }
                            if (tempArr.length >= 4) {
                                pggChartModelForQzss.setAzimuth(tempArr[3]);
                            }else{
                                pggChartModelForQzss.setAzimuth("0");
                            }
                        }
                        pggChartModelForQzss.setColoumnColor("#007c80");
                        PGGSatelliteFragment.chartModelArrayList.add(pggChartModelForQzss);
                    }
                }
            }
        } else {
            PGGConstant.gqgsv_total_pnr_snr_ArrayList = new ArrayList<>();
        }

        // SBAS entries are drawn from the GPS sentences with PRNs in 33..54.
        if (PGGSatelliteFragment.isSbssClicked) {
            HashSet<String> listToSet6 = new HashSet<String>();
            listToSet6.addAll(PGGConstant.sbas_gpgsv_total_snrArrayList); //adding all element into set
            PGGConstant.sbas_gpgsv_total_snrArrayList.clear(); // clearing list
            PGGConstant.sbas_gpgsv_total_snrArrayList.addAll(listToSet6);
            if (PGGConstant.sbas_gpgsv_total_snrArrayList.size() > 0) {

                for (int i = 0; i < PGGConstant.sbas_gpgsv_total_snrArrayList.size(); i++) {
                    if (!PGGConstant.sbas_gpgsv_total_snrArrayList.get(i).contains("*")) {
                        //to avoid checksum value added to list
                        String[] tempArr = PGGConstant.sbas_gpgsv_total_snrArrayList.get(i).split("##");
                        PGGChartModel pggChartModelForSbas = new PGGChartModel();
                        pggChartModelForSbas.setColoumnType("Sbss");
                        if (tempArr.length == 1) {
                            //For Value of 0
                            if (Integer.parseInt(tempArr[0]) >= 33 && Integer.parseInt(tempArr[0]) <= 54) {
                                // Worked example: PRN 33 gives the label S120 and PRN 54 gives
                                // S141.
                                int newPrn = Integer.parseInt(tempArr[0]) + 87;
                                pggChartModelForSbas.setColoumnXaxis("S" + newPrn);
                                pggChartModelForSbas.setColoumnColor("#A6A6A6");
                                PGGSatelliteFragment.chartModelArrayList.add(pggChartModelForSbas);
                            }
                            pggChartModelForSbas.setColoumnValue("");
                        } else if (tempArr.length != 0) {
                            //Prefix the PRN with S after adding 87 to the GPS PRN number
                            if (Integer.parseInt(tempArr[0]) >= 33 && Integer.parseInt(tempArr[0]) <= 54) {
                                int newPrn = Integer.parseInt(tempArr[0]) + 87;
                                pggChartModelForSbas.setColoumnXaxis("S" + newPrn);

                                if(tempArr[1].contains("*")){
                                    pggChartModelForSbas.setColoumnValue("0");
                                }else{
                                    pggChartModelForSbas.setColoumnValue(tempArr[1]);
                                }

                                if (tempArr.length >= 3) {
                                    pggChartModelForSbas.setElevation(tempArr[2]);
                                }else{
                                    pggChartModelForSbas.setElevation("0");
                                }
                                if (tempArr.length >= 4) {
                                    pggChartModelForSbas.setAzimuth(tempArr[3]);
                                }else{
                                    pggChartModelForSbas.setAzimuth("0");
                                }
                                pggChartModelForSbas.setColoumnColor("#A6A6A6");
                                PGGSatelliteFragment.chartModelArrayList.add(pggChartModelForSbas);
                            }
                        }
                    }
                }
            }
        } else {
            PGGConstant.sbas_gpgsv_total_snrArrayList = new ArrayList<>();
        }
        List<Column> columns = new ArrayList<>();
        List<AxisValue> axisValues = new ArrayList<>();
        // Both fragment views are used here without the null checks above, so they must already
        // exist when nothing is plotted.
        if (PGGSatelliteFragment.chartModelArrayList.size() == 0) {
            PGGSatelliteFragment.viewChat.setVisibility(View.VISIBLE);
            PGGSatelliteFragment.chart.setVisibility(View.GONE);
        }
        //work on a copy of PGGSatelliteFragment.chartModelArrayList
        chartModelFinalarrayList = new ArrayList<>(PGGSatelliteFragment.chartModelArrayList);

        // The sky plot receives its own list copy, so rebuilding chartModelArrayList on the next
        // call does not change it.
        PGGConstant.skyPlotArrayList=new ArrayList<>(chartModelFinalarrayList);
// To generate data for column chart view
        for (int i = 0; i < chartModelFinalarrayList.size(); ++i) {
            values = new ArrayList<SubcolumnValue>();

            String colounmType = chartModelFinalarrayList.get(i).getColoumnType();
            String coloumnValue = chartModelFinalarrayList.get(i).getColoumnValue();
            String colourValue = chartModelFinalarrayList.get(i).getColoumnColor();
            String coloumnXAxisValue = chartModelFinalarrayList.get(i).getColoumnXaxis();

            // These placeholders are used only when the x-axis label is empty; the types are
            // compared without regard to case, so "Gps" matches "GPS".
            if (TextUtils.isEmpty(coloumnXAxisValue) && colounmType.equalsIgnoreCase("GPS")) {
                coloumnXAxisValue = "G00";
            } else if (TextUtils.isEmpty(coloumnXAxisValue) && colounmType.equalsIgnoreCase("Glonass")) {
                coloumnXAxisValue = "R00";
            } else if (TextUtils.isEmpty(coloumnXAxisValue) && colounmType.equalsIgnoreCase("Beidou")) {
                coloumnXAxisValue = "C00";
            } else if (TextUtils.isEmpty(coloumnXAxisValue) && colounmType.equalsIgnoreCase("Gallilio")) {
                coloumnXAxisValue = "E00";
            } else if (TextUtils.isEmpty(coloumnXAxisValue) && colounmType.equalsIgnoreCase("Qzss")) {
                coloumnXAxisValue = "Q00";
            } else if (TextUtils.isEmpty(coloumnXAxisValue) && colounmType.equalsIgnoreCase("Sbss")) {
                coloumnXAxisValue = "S00";
            }
            // An empty SNR is plotted as a zero-height column.
            if (TextUtils.isEmpty(coloumnValue)) {
                coloumnValue = "0";
            }
            // Every recognised button_type adds the same subcolumn; for any other non-empty value
            // the column is still added but stays empty and gets no label.
            if (TextUtils.isEmpty(PGGSatelliteFragment.button_type)) {
                if (!TextUtils.isEmpty(coloumnValue) && !TextUtils.isEmpty(coloumnXAxisValue)) {
                    // The SNR is rounded to a whole number, so "42.6" is plotted as 43, and
                    // colourValue must be a colour string that Color.parseColor accepts.
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(coloumnValue)), Color.parseColor(colourValue)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXAxisValue));
                }
            } else if (PGGSatelliteFragment.button_type.equalsIgnoreCase("Gps")) {
                if (!TextUtils.isEmpty(coloumnValue) && !TextUtils.isEmpty(coloumnXAxisValue)) {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(coloumnValue)), Color.parseColor(colourValue)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXAxisValue));
                }
            } else if (PGGSatelliteFragment.button_type.equalsIgnoreCase("Glonass")) {
                if (!TextUtils.isEmpty(coloumnValue) && !TextUtils.isEmpty(coloumnXAxisValue)) {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(coloumnValue)), Color.parseColor(colourValue)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXAxisValue));
                }
            } else if (PGGSatelliteFragment.button_type.equalsIgnoreCase("Beidou")) {
                if (!TextUtils.isEmpty(coloumnValue) && !TextUtils.isEmpty(coloumnXAxisValue)) {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(coloumnValue)), Color.parseColor(colourValue)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXAxisValue));
                }
            } else if (PGGSatelliteFragment.button_type.equalsIgnoreCase("Gallilio")) {
                if (!TextUtils.isEmpty(coloumnValue) && !TextUtils.isEmpty(coloumnXAxisValue)) {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(coloumnValue)), Color.parseColor(colourValue)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXAxisValue));
                }
            } else if (PGGSatelliteFragment.button_type.equalsIgnoreCase("Qzss")) {
                if (!TextUtils.isEmpty(coloumnValue) && !TextUtils.isEmpty(coloumnXAxisValue)) {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(coloumnValue)), Color.parseColor(colourValue)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXAxisValue));
                }
            } else if (PGGSatelliteFragment.button_type.equalsIgnoreCase("Sbss")) {
                if (!TextUtils.isEmpty(coloumnValue) && !TextUtils.isEmpty(coloumnXAxisValue)) {
                    values.add(new SubcolumnValue(Math.round(Float.parseFloat(coloumnValue)), Color.parseColor(colourValue)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXAxisValue));
                }
            }

            //Each column holds a single subcolumn value
            column = new Column(values);
            // The label flags are read again on every rebuild, so toggling them in the fragment
            // only takes effect on the next call.
            column.setHasLabels(PGGSatelliteFragment.hasLabels);
            column.setHasLabelsOnlyForSelected(PGGSatelliteFragment.hasLabelForSelected);
            columns.add(column);

        }
        //now generate column chart data to be used to appear on the screen
        PGGSatelliteFragment.data = new ColumnChartData(columns);

        // X axis with the satellite labels
        axisX = new Axis(axisValues).setHasLines(false);
        // Reads resources through the static baseActivity rather than this instance.
        axisX.setTextColor(baseActivity.getResources().getColor(R.color.colorWhite));
        // This text size is the value passed straight to Axis.setTextSize.
        axisX.setTextSize(5);
        axisX.setLineColor(baseActivity.getResources().getColor(R.color.colorWhite));
        PGGSatelliteFragment.data.setAxisXBottom(axisX);

        // finally add data to the chart thus it is appearing
        PGGSatelliteFragment.chart.setColumnChartData(PGGSatelliteFragment.data);
        // Scrolling is set up only after the new data is attached, so it works on the current
        // columns.
        PGGSatelliteFragment.pGGColumnChatScroll(PGGSatelliteFragment.chart);
        pGGDisplaySystemData();
    }

    /**
     * Removes every notification this app has posted, not only the ones about satellites.
     */
    public void pGGClearPushNotification() {
        NotificationManager notificationManager = (NotificationManager)
                getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        // getSystemService may return null, in which case nothing is cancelled.
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

}
