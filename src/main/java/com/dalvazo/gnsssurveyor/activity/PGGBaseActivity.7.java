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
import com.dalvazo.gnsssurveyor.fragment.PGGSatelliteFragmentLand;
import com.dalvazo.gnsssurveyor.model.PGGChartModelBeidou;
import com.dalvazo.gnsssurveyor.model.PGGChartModelGalileo;
import com.dalvazo.gnsssurveyor.model.PGGChartModelQzss;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;
import java.util.ArrayList;
import java.util.List;

/**
 * Base activity that turns the satellite strings collected in PGGConstant into column charts on
 * PGGSatelliteFragmentLand, one method per constellation (Beidou, Galileo, QZSS). All three
 * methods read and write static fields of the fragment and of PGGConstant, so the fragment's views
 * must exist before any of them is called.
 */
public class PGGBaseActivity extends AppCompatActivity {

    /**
     * Static handle used to reach resources from the chart methods. It must be assigned before any
     * display method runs, or the axis colour lookups throw.
     */
    public static PGGBaseActivity baseActivity;

    ArrayList<PGGChartModelBeidou> chartModelBeidouArrayList;

    /**
     * Rebuilds the Beidou chart from PGGConstant.gbgsv_total_pnr_snr_ArrayList. Each entry is
     * "PRN##SNR##elevation##azimuth", with trailing fields optional. For example,
     * "12##38.6##45##210" becomes a column labelled "C12" with height 39.
     */
    public void pGGDisplayBEIDOUdataChart() {
        // The fragment list is replaced on every call, so columns from an earlier call never carry
        // over.
        PGGSatelliteFragmentLand.chartModelBeidouArrayList = new ArrayList<>();
        PGGSatelliteFragmentLand.chart_beidou.setVisibility(View.VISIBLE);
        PGGSatelliteFragmentLand.view_x_beidou.setVisibility(View.GONE);
        ArrayList<String> beidou_pnrArrayList = new ArrayList<>();
        // When Beidou is not selected, the else branch discards the pending input, and the chart
        // shows the "x" placeholder.
        if (PGGSatelliteFragmentLand.isBeiduoClicked) {
            if (PGGConstant.gbgsv_total_pnr_snr_ArrayList.size() > 0) {
                PGGConstant.gbgsv_total_pnrArrayList = new ArrayList<>();
                for (int i = 0; i < PGGConstant.gbgsv_total_pnr_snr_ArrayList.size(); i++) {
                    // Whole entries containing "*" are skipped before splitting, so they produce
                    // no column at all.
                    if (!PGGConstant.gbgsv_total_pnr_snr_ArrayList.get(i).contains("*")) {
                        String[] prnSNR = PGGConstant.gbgsv_total_pnr_snr_ArrayList.get(i).split("##");
                        PGGChartModelBeidou chartModel = new PGGChartModelBeidou();
                        chartModel.setColoumnType("Beidou");
                        // An entry with only a PRN reserves that PRN and records it in
                        // gbgsv_total_pnrArrayList. Its model is never added to the chart list, so
                        // it gets no column.
                        if (prnSNR.length == 1) {
                            // The first entry seen for a PRN wins. Later duplicates are only
                            // appended to the local list and produce no column.
                            if (!beidou_pnrArrayList.contains(prnSNR[0])) {
                                beidou_pnrArrayList.add(prnSNR[0]);
                                chartModel.setColoumnXaxis("C" + prnSNR[0]);
                                PGGConstant.gbgsv_total_pnrArrayList.add(prnSNR[0]);
                                chartModel.setColoumnValue("");
                            } else {
                                beidou_pnrArrayList.add(prnSNR[0]);
                            }
                        } else if (prnSNR.length != 0) {
                            if (!beidou_pnrArrayList.contains(prnSNR[0])) {
                                beidou_pnrArrayList.add(prnSNR[0]);
                                chartModel.setColoumnXaxis("C" + prnSNR[0]);
                                PGGConstant.gbgsv_total_pnrArrayList.add(prnSNR[0]);
                                if (prnSNR[1].contains("*")) {
                                    chartModel.setColoumnValue("0");
                                } else {
                                    chartModel.setColoumnValue(prnSNR[1]);
                                }
                                // Missing elevation or azimuth fields default to "0". For example,
                                // "7##30" yields elevation "0" and azimuth "0".
                                if (prnSNR.length > 2)
                                    chartModel.setElevation(prnSNR[2]);
                                else
                                    chartModel.setElevation("0");
                                if (prnSNR.length > 3)
                                    chartModel.setAzimuth(prnSNR[3]);
                                else
                                    chartModel.setAzimuth("0");
                                chartModel.setColoumnColor("#a3610a");
                                PGGSatelliteFragmentLand.chartModelBeidouArrayList.add(chartModel);
                            } else {
                                beidou_pnrArrayList.add(prnSNR[0]);
                            }
                        }
                    }
                }
            } else {
                // Selected but no data: the placeholder is shown, and the chart is hidden again by
                // the empty check below.
                PGGSatelliteFragmentLand.view_x_beidou.setVisibility(View.VISIBLE);
            }
        } else {
            PGGConstant.gbgsv_total_pnr_snr_ArrayList = new ArrayList<>();
            PGGSatelliteFragmentLand.view_x_beidou.setVisibility(View.VISIBLE);
        }
        List<Column> columns = new ArrayList<>();
        List<AxisValue> axisValues = new ArrayList<>();
        // With no models, the chart is made INVISIBLE rather than GONE, so it keeps its layout
        // space while the placeholder shows.
        if (PGGSatelliteFragmentLand.chartModelBeidouArrayList.size() == 0) {
            PGGSatelliteFragmentLand.chart_beidou.setVisibility(View.INVISIBLE);
            PGGSatelliteFragmentLand.view_x_beidou.setVisibility(View.VISIBLE);
        }
        // Copies the fragment list so the loop below is not affected if the static list is
        // replaced elsewhere during the build.
        chartModelBeidouArrayList = new ArrayList<>(PGGSatelliteFragmentLand.chartModelBeidouArrayList);
        // The sky plot receives its own list, but it holds the same model objects as the chart.
        PGGConstant.skyPlotArrayListBeidou = new ArrayList<>(chartModelBeidouArrayList);
        // Column position i equals the model's index, and the axis label uses the same i, so
        // labels line up with columns.
        for (int i = 0; i < chartModelBeidouArrayList.size(); i++) {
            List<SubcolumnValue> values = new ArrayList<>();
            String coloumnType = chartModelBeidouArrayList.get(i).getColoumnType();
            String value = chartModelBeidouArrayList.get(i).getColoumnValue();
            String coloumnColor = chartModelBeidouArrayList.get(i).getColoumnColor();
            String coloumnXaxis = chartModelBeidouArrayList.get(i).getColoumnXaxis();
            // Fallback label for a model without an x-axis label.
            if (TextUtils.isEmpty(coloumnXaxis) && coloumnType.equalsIgnoreCase("Beidou")) {
                coloumnXaxis = "C00";
            }
            // An empty SNR is drawn as a zero-height column instead of failing in parseFloat.
            if (TextUtils.isEmpty(value)) {
                value = "0";
            }
            // All three button_type branches add the same value and label. A non-numeric SNR makes
            // Float.parseFloat throw NumberFormatException, and a malformed colour makes
            // Color.parseColor throw IllegalArgumentException.
            if (TextUtils.isEmpty(PGGSatelliteFragmentLand.button_type)) {
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(coloumnXaxis))
                {
                    // SNR is rounded to a whole number before drawing. For example, 38.4 gives 38
                    // and 38.5 gives 39.
                    values.add(new SubcolumnValue((float) Math.round(Float.parseFloat(value)), Color.parseColor(coloumnColor)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXaxis));
                }
            } else if (PGGSatelliteFragmentLand.button_type.equalsIgnoreCase("Beidou")) {
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(coloumnXaxis))
                {
                    values.add(new SubcolumnValue((float) Math.round(Float.parseFloat(value)), Color.parseColor(coloumnColor)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXaxis));
                }
            }else {
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(coloumnXaxis))
                {
                    values.add(new SubcolumnValue((float) Math.round(Float.parseFloat(value)), Color.parseColor(coloumnColor)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXaxis));
                }
            }
            // One column is added per model even if its values list is empty, keeping indices
            // aligned with the axis labels.
            Column column = new Column(values);
            column.setHasLabels(PGGSatelliteFragmentLand.hasLabels);
            column.setHasLabelsOnlyForSelected(PGGSatelliteFragmentLand.hasLabelForSelected);
            columns.add(column);
        }
        // The new chart data replaces the previous data object on the fragment, so nothing from
        // the last call remains.
        PGGSatelliteFragmentLand.dataBeidou = new ColumnChartData(columns);
        Axis axisBottom = new Axis(axisValues).setHasLines(false);
        axisBottom.setTextColor(baseActivity.getResources().getColor(R.color.colorWhite));
        // The text size is in the chart library's own units, which this code does not set.
        axisBottom.setTextSize(8);
        axisBottom.setLineColor(baseActivity.getResources().getColor((R.color.colorWhite)));
        PGGSatelliteFragmentLand.dataBeidou.setAxisXBottom(axisBottom);
        PGGSatelliteFragmentLand.chart_beidou.setColumnChartData(PGGSatelliteFragmentLand.dataBeidou);
        // Applies the fragment's scrolling setup after the data is set, since the viewport depends
        // on the column count.
        PGGSatelliteFragmentLand.pGGColumnChatScroll(PGGSatelliteFragmentLand.chart_beidou);
    }

    ArrayList<PGGChartModelGalileo> chartModelGalileoArrayList;
    /**
     * Galileo counterpart of the Beidou method. It reads gagsv_total_pnr_snr_ArrayList, uses the
     * label prefix "E" and the colour "#431461", and follows the same parsing, duplicate and
     * empty-input rules.
     */
    public void pGGDisplayGALILEOdataChart() {
        PGGSatelliteFragmentLand.chartModelGalileoArrayList = new ArrayList<>();
        PGGSatelliteFragmentLand.chart_galileo.setVisibility(View.VISIBLE);
        PGGSatelliteFragmentLand.view_x_galileo.setVisibility(View.GONE);
        ArrayList<String> galileo_pnrArrayList = new ArrayList<>();
        // When Galileo is not selected, the pending input is cleared and the placeholder is shown.
        if (PGGSatelliteFragmentLand.isGalilioClicked) {
            if (PGGConstant.gagsv_total_pnr_snr_ArrayList.size() > 0) {
                PGGConstant.gagsv_total_pnrArrayList = new ArrayList<>();
                for (int i = 0; i < PGGConstant.gagsv_total_pnr_snr_ArrayList.size(); i++) {
                    if (!PGGConstant.gagsv_total_pnr_snr_ArrayList.get(i).contains("*")) {
                        String[] prnSNR = PGGConstant.gagsv_total_pnr_snr_ArrayList.get(i).split("##");
                        PGGChartModelGalileo chartModel = new PGGChartModelGalileo();
                        // The type string "Gallilio" must match the checks at 208 and 220 exactly
                        // (case-insensitive), or the fallback label and the button match stop
                        // applying.
                        chartModel.setColoumnType("Gallilio");
                        if (prnSNR.length == 1) {
                            if (!galileo_pnrArrayList.contains(prnSNR[0])) {
                                galileo_pnrArrayList.add(prnSNR[0]);
                                chartModel.setColoumnXaxis("E" + prnSNR[0]);
                                PGGConstant.gagsv_total_pnrArrayList.add(prnSNR[0]);
                                chartModel.setColoumnValue("");
                            } else {
                                galileo_pnrArrayList.add(prnSNR[0]);
                            }
                        } else if (prnSNR.length != 0) {
                            if (!galileo_pnrArrayList.contains(prnSNR[0])) {
                                galileo_pnrArrayList.add(prnSNR[0]);
                                chartModel.setColoumnXaxis("E" + prnSNR[0]);
                                PGGConstant.gagsv_total_pnrArrayList.add(prnSNR[0]);
                                if (prnSNR[1].contains("*")) {
                                    chartModel.setColoumnValue("0");
                                } else {
                                    chartModel.setColoumnValue(prnSNR[1]);
                                }
                                if (prnSNR.length > 2)
                                    chartModel.setElevation(prnSNR[2]);
                                else
                                    chartModel.setElevation("0");
                                if (prnSNR.length > 3)
                                    chartModel.setAzimuth(prnSNR[3]);
                                else
                                    chartModel.setAzimuth("0");
                                chartModel.setColoumnColor("#431461");
                                PGGSatelliteFragmentLand.chartModelGalileoArrayList.add(chartModel);
                            } else {
                                galileo_pnrArrayList.add(prnSNR[0]);
                            }
                        }
                    }
                }
            } else {
                PGGSatelliteFragmentLand.view_x_galileo.setVisibility(View.VISIBLE);
            }
        } else {
            PGGConstant.gagsv_total_pnr_snr_ArrayList = new ArrayList<>();
            PGGSatelliteFragmentLand.view_x_galileo.setVisibility(View.VISIBLE);
        }
        List<Column> columns = new ArrayList<>();
        List<AxisValue> axisValues = new ArrayList<>();
        // Hides the chart while keeping its layout space when no Galileo column was built.
        if (PGGSatelliteFragmentLand.chartModelGalileoArrayList.size() == 0) {
            PGGSatelliteFragmentLand.chart_galileo.setVisibility(View.INVISIBLE);
            PGGSatelliteFragmentLand.view_x_galileo.setVisibility(View.VISIBLE);
        }
        chartModelGalileoArrayList = new ArrayList<>(PGGSatelliteFragmentLand.chartModelGalileoArrayList);
        // The sky plot shares the Galileo model objects with the chart list.
        PGGConstant.skyPlotArrayListGalileo = new ArrayList<>(chartModelGalileoArrayList);
        for (int i = 0; i < chartModelGalileoArrayList.size(); i++) {
            List<SubcolumnValue> values = new ArrayList<>();
            String coloumnType = chartModelGalileoArrayList.get(i).getColoumnType();
            String value = chartModelGalileoArrayList.get(i).getColoumnValue();
            String coloumnColor = chartModelGalileoArrayList.get(i).getColoumnColor();
            String coloumnXaxis = chartModelGalileoArrayList.get(i).getColoumnXaxis();
            if (TextUtils.isEmpty(coloumnXaxis) && coloumnType.equalsIgnoreCase("Gallilio")) {
                coloumnXaxis = "E00";
            }
            if (TextUtils.isEmpty(value)) {
                value = "0";
            }
            if (TextUtils.isEmpty(PGGSatelliteFragmentLand.button_type)) {
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(coloumnXaxis))
                {
                    // Rounds SNR to a whole number. A non-numeric value throws
                    // NumberFormatException here.
                    values.add(new SubcolumnValue((float) Math.round(Float.parseFloat(value)), Color.parseColor(coloumnColor)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXaxis));
                }
            } else if (PGGSatelliteFragmentLand.button_type.equalsIgnoreCase("Gallilio")) {
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(coloumnXaxis))
                {
                    values.add(new SubcolumnValue((float) Math.round(Float.parseFloat(value)), Color.parseColor(coloumnColor)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXaxis));
                }
            }else {
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(coloumnXaxis))
                {
                    values.add(new SubcolumnValue((float) Math.round(Float.parseFloat(value)), Color.parseColor(coloumnColor)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXaxis));
                }
            }
            Column column = new Column(values);
            column.setHasLabels(PGGSatelliteFragmentLand.hasLabels);
            column.setHasLabelsOnlyForSelected(PGGSatelliteFragmentLand.hasLabelForSelected);
            columns.add(column);
        }
        PGGSatelliteFragmentLand.dataGalileo = new ColumnChartData(columns);
        Axis axisBottom = new Axis(axisValues).setHasLines(false);
        axisBottom.setTextColor(baseActivity.getResources().getColor(R.color.colorWhite));
        axisBottom.setTextSize(8);
        axisBottom.setLineColor(baseActivity.getResources().getColor((R.color.colorWhite)));
        PGGSatelliteFragmentLand.dataGalileo.setAxisXBottom(axisBottom);
        PGGSatelliteFragmentLand.chart_galileo.setColumnChartData(PGGSatelliteFragmentLand.dataGalileo);
        PGGSatelliteFragmentLand.pGGColumnChatScroll(PGGSatelliteFragmentLand.chart_galileo);
    }

    Column column;
    ArrayList<PGGChartModelQzss> chartModelQzssArrayList;
    /**
     * QZSS counterpart. It reads gqgsv_total_pnr_snr_ArrayList, uses the label prefix "Q" and the
     * colour "#007c80", and follows the same rules as the other two methods.
     */
    public void pGGDisplayQZSSdataChart() {
        PGGSatelliteFragmentLand.chartModelQzssArrayList = new ArrayList<>();
        PGGSatelliteFragmentLand.chart_qzss.setVisibility(View.VISIBLE);
        PGGSatelliteFragmentLand.view_x_qzss.setVisibility(View.GONE);
        ArrayList<String> qzss_pnrArrayList = new ArrayList<>();
        if (PGGSatelliteFragmentLand.isQzssClicked) {
            if (PGGConstant.gqgsv_total_pnr_snr_ArrayList.size() > 0) {
                PGGConstant.gqgsv_total_pnrArrayList = new ArrayList<>();
                for (int i = 0; i < PGGConstant.gqgsv_total_pnr_snr_ArrayList.size(); i++) {
                    if (!PGGConstant.gqgsv_total_pnr_snr_ArrayList.get(i).contains("*")) {
                        String[] prnSNR = PGGConstant.gqgsv_total_pnr_snr_ArrayList.get(i).split("##");
                        PGGChartModelQzss PGGChartModelQzss = new PGGChartModelQzss();
                        PGGChartModelQzss.setColoumnType("Qzss");
                        // A PRN-only entry reserves the PRN but adds no column, as in the other
                        // constellations.
                        if (prnSNR.length == 1) {
                            if (!qzss_pnrArrayList.contains(prnSNR[0])) {
                                qzss_pnrArrayList.add(prnSNR[0]);
                                PGGChartModelQzss.setColoumnXaxis("Q" + prnSNR[0]);
                                PGGConstant.gqgsv_total_pnrArrayList.add(prnSNR[0]);
                                PGGChartModelQzss.setColoumnValue("");
                            } else {
                                qzss_pnrArrayList.add(prnSNR[0]);
                            }
                        } else if (prnSNR.length != 0) {
                            if (!qzss_pnrArrayList.contains(prnSNR[0])) {
                                qzss_pnrArrayList.add(prnSNR[0]);
                                PGGChartModelQzss.setColoumnXaxis("Q" + prnSNR[0]);
                                PGGConstant.gqgsv_total_pnrArrayList.add(prnSNR[0]);
                                if (prnSNR[1].contains("*")) {
                                    PGGChartModelQzss.setColoumnValue("0");
                                } else {
                                    PGGChartModelQzss.setColoumnValue(prnSNR[1]);
                                }
                                if (prnSNR.length > 2)
                                    PGGChartModelQzss.setElevation(prnSNR[2]);
                                else
                                    PGGChartModelQzss.setElevation("0");
                                if (prnSNR.length > 3)
                                    PGGChartModelQzss.setAzimuth(prnSNR[3]);
                                else
                                    PGGChartModelQzss.setAzimuth("0");
                                PGGChartModelQzss.setColoumnColor("#007c80");
                                PGGSatelliteFragmentLand.chartModelQzssArrayList.add(PGGChartModelQzss);
                            } else {
                                qzss_pnrArrayList.add(prnSNR[0]);
                            }
                        }
                    }
                }
            } else {
                PGGSatelliteFragmentLand.view_x_qzss.setVisibility(View.VISIBLE);
            }
        } else {
            // When QZSS is not selected, the pending input is cleared so stale satellites are not
            // drawn later.
            PGGConstant.gqgsv_total_pnr_snr_ArrayList = new ArrayList<>();
            PGGSatelliteFragmentLand.view_x_qzss.setVisibility(View.VISIBLE);
        }
        List<Column> columns = new ArrayList<>();
        List<AxisValue> axisValues = new ArrayList<>();
        // Hides the chart while keeping its layout space when no QZSS column was built.
        if (PGGSatelliteFragmentLand.chartModelQzssArrayList.size() == 0) {
            PGGSatelliteFragmentLand.chart_qzss.setVisibility(View.INVISIBLE);
            PGGSatelliteFragmentLand.view_x_qzss.setVisibility(View.VISIBLE);
        }
        chartModelQzssArrayList = new ArrayList<>(PGGSatelliteFragmentLand.chartModelQzssArrayList);
        PGGConstant.skyPlotArrayListQzss = new ArrayList<>(chartModelQzssArrayList);
        for (int i = 0; i < chartModelQzssArrayList.size(); i++) {
            List<SubcolumnValue> values = new ArrayList<>();
            String coloumnType = chartModelQzssArrayList.get(i).getColoumnType();
            String value = chartModelQzssArrayList.get(i).getColoumnValue();
            String coloumnColor = chartModelQzssArrayList.get(i).getColoumnColor();
            String coloumnXaxis = chartModelQzssArrayList.get(i).getColoumnXaxis();
            if (TextUtils.isEmpty(coloumnXaxis) && coloumnType.equalsIgnoreCase("Qzss")) {
                coloumnXaxis = "Q00";
            }
            if (TextUtils.isEmpty(value)) {
                value = "0";
            }
            // Both lines run for every model. Double.parseDouble throws on a non-numeric SNR even
            // before the branch below is reached.
            int chartHeight = PGGSatelliteFragmentLand.rl_chart_qzss.getMeasuredHeight();
            double height_value = Double.parseDouble(value);
            if (TextUtils.isEmpty(PGGSatelliteFragmentLand.button_type)) {
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(coloumnXaxis))
                {
                    values.add(new SubcolumnValue((float) Math.round(Float.parseFloat(value)), Color.parseColor(coloumnColor)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXaxis));
                }
            } else if (PGGSatelliteFragmentLand.button_type.equalsIgnoreCase("Qzss")) {
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(coloumnXaxis))
                {
                    values.add(new SubcolumnValue((float) Math.round(Float.parseFloat(value)), Color.parseColor(coloumnColor)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXaxis));
                }
            } else {
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(coloumnXaxis))
                {
                    values.add(new SubcolumnValue((float) Math.round(Float.parseFloat(value)), Color.parseColor(coloumnColor)));
                    axisValues.add(new AxisValue(i).setLabel(coloumnXaxis));
                }
            }
            // This local variable shadows the field "column" declared above the method, so the
            // field is never written here.
            Column column = new Column(values);
            column.setHasLabels(PGGSatelliteFragmentLand.hasLabels);
            column.setHasLabelsOnlyForSelected(PGGSatelliteFragmentLand.hasLabelForSelected);
            columns.add(column);
        }
        PGGSatelliteFragmentLand.dataQzss = new ColumnChartData(columns);
        Axis axisBottom = new Axis(axisValues).setHasLines(false);
        axisBottom.setTextColor(baseActivity.getResources().getColor(R.color.colorWhite));
        axisBottom.setTextSize(8);
        axisBottom.setLineColor(baseActivity.getResources().getColor((R.color.colorWhite)));
        PGGSatelliteFragmentLand.dataQzss.setAxisXBottom(axisBottom);
        PGGSatelliteFragmentLand.chart_qzss.setColumnChartData(PGGSatelliteFragmentLand.dataQzss);
        // Scroll setup runs last, after the new data is attached to chart_qzss.
        PGGSatelliteFragmentLand.pGGColumnChatScroll(PGGSatelliteFragmentLand.chart_qzss);
    }
}
