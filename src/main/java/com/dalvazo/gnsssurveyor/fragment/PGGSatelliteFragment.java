/*
 * Shows a column chart and value text per satellite constellation, plus a sky plot view, behind
 * six buttons that toggle GPS, GLONASS, BeiDou, Galileo, QZSS and SBAS. onCreateView inflates the
 * layout and binds the views in pGGInitReferences. It then sets the pan window on the main chart
 * and attaches the click listeners, in that order, because both later steps dereference fields the
 * first one fills. An accepted click records a label in button_type, flips that constellation's
 * static flag, dims or restores the button and asks the activity to rebuild satellite data. Most
 * views, flags and the chart list are static, so they are shared across instances and hold
 * whatever view was inflated last; onResume sets every flag back to true.
 */
package com.dalvazo.gnsssurveyor.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.activity.PGGBaseActivity;
import lecho.lib.hellocharts.view.Chart;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.gesture.ZoomType;
import com.dalvazo.gnsssurveyor.model.PGGChartModel;
import com.dalvazo.gnsssurveyor.skyplotmanager.PGGSatellitePositionView;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGCommonUtility;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;

import java.util.ArrayList;

/**
 * Satellite fragment <br>
 */
public class PGGSatelliteFragment extends Fragment {

    /**
     * Assigned a newly constructed PGGBaseActivity in pGGInitReferences; every accepted button
     * click calls pGGGenerateSatelliteData on it.
     */
    PGGBaseActivity baseActivity;
    PGGSatelliteFragment satelliteFragment;
    /**
     * The inflated fragment_satellite layout that onCreateView returns and that pGGInitReferences
     * searches for views.
     */
    View rootView;
    /**
     * Instance fields bound in pGGInitReferences, so they stay null until onCreateView has run.
     */
    Button btn_gps, btn_glonass, btn_beidou, btn_galilio, btn_qzss;
    /**
     * Label of the last accepted button click: "Gps", "Glonass", "Beidou", "Gallilio", "Qzss" or
     * "Sbss", and empty before any click. Being static, it keeps its value when the fragment is
     * re-created.
     */
    public static String button_type = "";
    /**
     * Unlike the other five buttons this one is static, and onResume resets its opacity on its own
     * because enableButtonColorState takes only five buttons.
     */
    public static Button btn_sbss;
    /**
     * Shown together with rl_chart when the connection flag was true at view creation and hidden
     * otherwise; tv_no_chart_msg always takes the opposite visibility.
     */
    public static TextView tv_gps_values_satellite, tv_glonass_values_satellite,
            tv_beidou_values_satellite, tv_galilio_values_satellite,
            tv_qzss_values_satellite, tv_no_chart_msg;
    /**
     * column chart view
     **/
    public static ColumnChartView chart, chart_glonass, chart_beidou, chart_galileo, chart_qzss, chart_sbas;
    public static HorizontalScrollView horizontal_scrollview;
    public static ColumnChartData data;
    /**
     * Rebuilt on every pGGColumnChartScroll call; since it is static, the chart configured last
     * determines its value.
     */
    static Viewport viewport;
    /**
     * Container for the charts, made visible only when PGGConstant.bt_device_connect_disconnect
     * was true when the view was created.
     */
    public static RelativeLayout rl_chart;
    /**
     * Sky plot view bound from R.id.positionview.
     */
    public static PGGSatellitePositionView mPositionView;
    /**
     * arraylist to store chart values
     **/
    public static ArrayList<PGGChartModel> chartModelArrayList;
    /**
     * gps button condition
     **/
    public static boolean isGPSClicked = true;
    /**
     * glonass button condition
     **/
    public static boolean isGlonassClicked = true;
    /**
     * beidou button condition
     **/
    public static boolean isBeidouClicked = true;
    /**
     * galilio button condition
     **/
    public static boolean isGalileoClicked = true;
    /**
     * As with the flags above, true means the constellation is shown and the button is at full
     * opacity, while false means it is dimmed to 0.5. Each accepted click flips the flag, and
     * onResume sets it back to true.
     */
    public static boolean isQzssClicked = true;
    public static boolean isSbasClicked = true;
    /**
     * Bound from R.id.view_layout; viewChart below comes from R.id.view_gps_mobile.
     */
    public static RelativeLayout view_rl_chart;
    public static View viewChart;
    /**
     * whether the label for the selected value is displayed.
     **/
    public static boolean hasLabelForSelected = false;
    /**
     * whether the label is displayed.
     **/
    public static boolean hasLabels = false;

    /**
     * Android re-creates fragments through this public no-argument constructor, so it has to stay.
     */
    public PGGSatelliteFragment() {

    }

    /**
     * Inflates without attaching to the container, because the fragment machinery attaches the
     * returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_satellite, container, false);

        pGGInitReferences(rootView);
        // Only the GPS chart gets the pan window here; the other chart views are bound but not
        // configured in this class.
        pGGColumnChartScroll(chart);
        pGGAddClickEvent();
        return rootView;
    }

    /**
     * Six listeners that differ only in label, flag and button. If the device name is empty, a
     * click does nothing and shows no toast. A name passes if it contains "GNSS", "GNS", "GPS",
     * "Gps" or "gps", or equals the internal_gps string ignoring case. For example, "MyGNSS-01"
     * passes and "Receiver" gets the toast; "GNS" already covers "GNSS".
     */
    public void pGGAddClickEvent() {
        btn_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check if any bluetooth device is connected or not
                if (!TextUtils.isEmpty(PGGConstant.connecteddeviceName)) {
                    //connected device name exist
                    // check device name...
                    if (PGGConstant.connecteddeviceName.contains("GNSS") ||
                            PGGConstant.connecteddeviceName.contains("GNS") ||
                            PGGConstant.connecteddeviceName.contains("GPS") ||
                            PGGConstant.connecteddeviceName.contains("Gps") ||
                            PGGConstant.connecteddeviceName.contains("gps") ||
                            PGGConstant.connecteddeviceName.equalsIgnoreCase(getResources().getString(R.string.internal_gps))) {
                        //device name matches with GNSS then show the satellite data
                        button_type = "Gps";
                        // The flag flips before the button is recoloured, so the opacity shows the
                        // new state: true becomes false and alpha 0.5, and a second click gives
                        // true and alpha 1.
                        isGPSClicked = !isGPSClicked;
                        pGGColorStateChange(isGPSClicked, btn_gps);
                        // Runs after the flag changes, so the rebuilt data sees the new filter
                        // state.
                        baseActivity.pGGGenerateSatelliteData();
                    } else {
                        // Shown only for a non-empty device name that fails every name test.
                        PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "No Bluetooth device is connected");
                    }
                }
            }
        });
        btn_glonass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check if any bluetooth device is connected or not
                if (!TextUtils.isEmpty(PGGConstant.connecteddeviceName)) {
                    //connected device name exist
                    // check device name...
                    if (PGGConstant.connecteddeviceName.contains("GNSS") ||
                            PGGConstant.connecteddeviceName.contains("GNS") ||
                            PGGConstant.connecteddeviceName.contains("GPS") ||
                            PGGConstant.connecteddeviceName.contains("Gps") ||
                            PGGConstant.connecteddeviceName.contains("gps") ||
                            PGGConstant.connecteddeviceName.equalsIgnoreCase(getResources().getString(R.string.internal_gps))) {
                        //device name matches with GNSS then show the satellite data
                        button_type = "Glonass";
                        // Same toggle as GPS, applied to the GLONASS flag and button.
                        isGlonassClicked = !isGlonassClicked;
                        pGGColorStateChange(isGlonassClicked, btn_glonass);
                        baseActivity.pGGGenerateSatelliteData();
                    } else {
                        PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "No Bluetooth device is connected");
                    }
                }
            }
        });
        btn_beidou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check if any bluetooth device is connected or not
                if (!TextUtils.isEmpty(PGGConstant.connecteddeviceName)) {
                    //connected device name exist
                    // check device name...
                    if (PGGConstant.connecteddeviceName.contains("GNSS") ||
                            PGGConstant.connecteddeviceName.contains("GNS") ||
                            PGGConstant.connecteddeviceName.contains("GPS") ||
                            PGGConstant.connecteddeviceName.contains("Gps") ||
                            PGGConstant.connecteddeviceName.contains("gps") ||
                            PGGConstant.connecteddeviceName.equalsIgnoreCase(getResources().getString(R.string.internal_gps))) {
                        //device name matches with GNSS then show the satellite data
                        button_type = "Beidou";
                        // Same toggle, for BeiDou.
                        isBeidouClicked = !isBeidouClicked;
                        pGGColorStateChange(isBeidouClicked, btn_beidou);
                        baseActivity.pGGGenerateSatelliteData();
                    } else {
                        PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "No Bluetooth device is connected");
                    }
                }
            }
        });
        btn_galilio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check if any bluetooth device is connected or not
                if (!TextUtils.isEmpty(PGGConstant.connecteddeviceName)) {
                    //connected device name exist
                    // check device name...
                    if (PGGConstant.connecteddeviceName.contains("GNSS") ||
                            PGGConstant.connecteddeviceName.contains("GNS") ||
                            PGGConstant.connecteddeviceName.contains("GPS") ||
                            PGGConstant.connecteddeviceName.contains("Gps") ||
                            PGGConstant.connecteddeviceName.contains("gps") ||
                            PGGConstant.connecteddeviceName.equalsIgnoreCase(getResources().getString(R.string.internal_gps))) {
                        //device name matches with GNSS then show the satellite data
                        button_type = "Gallilio";
                        // The stored label is spelled "Gallilio", so any comparison against
                        // button_type has to use that exact spelling.
                        isGalileoClicked = !isGalileoClicked;
                        pGGColorStateChange(isGalileoClicked, btn_galilio);
                        baseActivity.pGGGenerateSatelliteData();
                    } else {
                        PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "No Bluetooth device is connected");
                    }
                }
            }
        });
        btn_qzss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check if any bluetooth device is connected or not
                if (!TextUtils.isEmpty(PGGConstant.connecteddeviceName)) {
                    //connected device name exist
                    // check device name...
                    if (PGGConstant.connecteddeviceName.contains("GNSS") ||
                            PGGConstant.connecteddeviceName.contains("GNS") ||
                            PGGConstant.connecteddeviceName.contains("GPS") ||
                            PGGConstant.connecteddeviceName.contains("Gps") ||
                            PGGConstant.connecteddeviceName.contains("gps") ||
                            PGGConstant.connecteddeviceName.equalsIgnoreCase(getResources().getString(R.string.internal_gps))) {
                        //device name matches with GNSS then show the satellite data
                        button_type = "Qzss";
                        // Same toggle, for QZSS.
                        isQzssClicked = !isQzssClicked;
                        pGGColorStateChange(isQzssClicked, btn_qzss);
                        baseActivity.pGGGenerateSatelliteData();
                    } else {
                        PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "No Bluetooth device is connected");
                    }
                }
            }
        });
        btn_sbss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check if any bluetooth device is connected or not
                if (!TextUtils.isEmpty(PGGConstant.connecteddeviceName)) {
                    //connected device name exist
                    // check device name...
                    if (PGGConstant.connecteddeviceName.contains("GNSS") ||
                            PGGConstant.connecteddeviceName.contains("GNS") ||
                            PGGConstant.connecteddeviceName.contains("GPS") ||
                            PGGConstant.connecteddeviceName.contains("Gps") ||
                            PGGConstant.connecteddeviceName.contains("gps") ||
                            PGGConstant.connecteddeviceName.equalsIgnoreCase(getResources().getString(R.string.internal_gps))) {
                        //device name matches with GNSS then show the satellite data
                        button_type = "Sbss";
                        // The label is "Sbss" while the flag is isSbasClicked; both refer to this
                        // button.
                        isSbasClicked = !isSbasClicked;
                        pGGColorStateChange(isSbasClicked, btn_sbss);
                        baseActivity.pGGGenerateSatelliteData();
                    } else {
                        PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "No Bluetooth device is connected");
                    }
                }
            }
        });
    }

    /**
     * performs the zoom and pan of a scroll chart
     *
     * @param chart the chart object
     */
    public static void pGGColumnChartScroll(Chart chart) {

        // Horizontal zoom only takes effect if zooming is enabled again, since the last step of
        // this method turns it off.
        chart.setZoomType(ZoomType.HORIZONTAL);

        // Tells the chart it sits inside a vertically scrolling container, so vertical drags can
        // pass to the parent while the chart keeps horizontal pans.
        chart.setContainerScrollEnabled(true, ContainerScrollType.VERTICAL);

        chart.isContainerScrollEnabled();

        chart.isScrollEnabled();

        // Enables panning, which is how the user moves the fixed-width window across the columns.
        chart.setScrollEnabled(true);

         /*
          set the current chart viewport boundary.
         */
        viewport = new Viewport(chart.getMaximumViewport());

        // The window spans -30 to 60, which is 90 units wide. If the maximum viewport ran 0 to
        // 200, the chart would open on -30 to 60 and could be panned right from there.
        viewport.left = -30;

        viewport.right = 60;

        // Applies the narrowed window; without this the chart would open on its full maximum
        // range.
        chart.setCurrentViewport(viewport);

        // With zoom off, pinching cannot change the 90-unit width, so panning is the only way to
        // move the window.
        chart.setZoomEnabled(false);

    }

    /**
     * enable/disable button state selected color.
     *
     * @param selected whether the button is selected.
     * @param btn      button
     */
    public void pGGColorStateChange(boolean selected, Button btn) {
        // Maps the flag to opacity: false gives 0.5 (hidden) and true gives 1 (shown).
        if (!selected) {
            btn.setAlpha(0.5f);
        } else {
            btn.setAlpha(1f);
        }
    }

    /**
     * The parameters shadow the button fields of the same names, and the SBAS button is not among
     * them.
     */
    public void enableButtonColorState(Button btn_gps, Button btn_glonass, Button btn_beidou, Button btn_galilio, Button btn_qzss) {
        btn_gps.setAlpha(1f);
        btn_glonass.setAlpha(1f);
        btn_beidou.setAlpha(1f);
        btn_galilio.setAlpha(1f);
        btn_qzss.setAlpha(1f);

    }

    /**
     * Has to run before pGGColumnChartScroll and pGGAddClickEvent, because both use the fields
     * bound here. It also sets the page-open flags and chooses between the chart panel and the
     * no-chart message from the connection flag.
     */
    public void pGGInitReferences(View view) {

        chart = view.findViewById(R.id.chart);
        chart_glonass = view.findViewById(R.id.chart_glonass);
        chart_beidou = view.findViewById(R.id.chart_beidou);
        chart_galileo = view.findViewById(R.id.chart_galileo);
        chart_qzss = view.findViewById(R.id.chart_qzss);
        chart_sbas = view.findViewById(R.id.chart_sbas);
        btn_gps = view.findViewById(R.id.btn_gps);
        btn_glonass = view.findViewById(R.id.btn_glonass);
        btn_beidou = view.findViewById(R.id.btn_beidou);
        btn_galilio = view.findViewById(R.id.btn_galilio);
        btn_qzss = view.findViewById(R.id.btn_qzss);
        btn_sbss = view.findViewById(R.id.btn_sbss);
        tv_gps_values_satellite = view.findViewById(R.id.tv_gps_values_satellite);
        tv_glonass_values_satellite = view.findViewById(R.id.tv_glonass_values_satellite);
        tv_beidou_values_satellite = view.findViewById(R.id.tv_beidou_values_satellite);
        tv_galilio_values_satellite = view.findViewById(R.id.tv_galilio_values_satellite);
        tv_qzss_values_satellite = view.findViewById(R.id.tv_qzss_values_satellite);
        tv_no_chart_msg = view.findViewById(R.id.tv_no_chart_msg);
        mPositionView = view.findViewById(R.id.positionview);
        rl_chart = view.findViewById(R.id.rl_chart);
        view_rl_chart = view.findViewById(R.id.view_layout);
        viewChart = view.findViewById(R.id.view_gps_mobile);
        horizontal_scrollview = view.findViewById(R.id.horizontal_scrollview);
        baseActivity = new PGGBaseActivity();
        satelliteFragment = new PGGSatelliteFragment();
        // A new empty list each time the view is created, so chart entries from an earlier view
        // are discarded.
        chartModelArrayList = new ArrayList<>();
        // Global flags that record that this page is open and active.
        PGGConstant.isPageActiveStatus = true;
        PGGConstant.isSatelliteFragmentOpened = true;
        // check whether the device is connected or not.
        if (PGGConstant.bt_device_connect_disconnect) {
            //device connected
            //enable the chart view
            rl_chart.setVisibility(View.VISIBLE);
            // Connected: the no-chart message is hidden and every per-constellation value text is
            // shown.
            tv_no_chart_msg.setVisibility(View.GONE);
            tv_gps_values_satellite.setVisibility(View.VISIBLE);
            tv_glonass_values_satellite.setVisibility(View.VISIBLE);
            tv_beidou_values_satellite.setVisibility(View.VISIBLE);
            tv_galilio_values_satellite.setVisibility(View.VISIBLE);
            tv_qzss_values_satellite.setVisibility(View.VISIBLE);
        } else {
            //device not connected or disconnected
            // hide the chart view
            rl_chart.setVisibility(View.GONE);
            // Not connected: only the message is visible. The shared sky plot list is then
            // replaced with an empty one, which drops stale positions from an earlier connection.
            tv_no_chart_msg.setVisibility(View.VISIBLE);
            tv_gps_values_satellite.setVisibility(View.GONE);
            tv_glonass_values_satellite.setVisibility(View.GONE);
            tv_beidou_values_satellite.setVisibility(View.GONE);
            tv_galilio_values_satellite.setVisibility(View.GONE);
            tv_qzss_values_satellite.setVisibility(View.GONE);
            // clear the old sky plot values
            PGGConstant.skyPlotArrayList = new ArrayList<>();
        }
    }

    /**
     * Resets the filters on every resume. It relies on the buttons bound in onCreateView, which
     * always runs before onResume when the view is created.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Every constellation filter is set back to shown on each resume, so a hidden
        // constellation does not stay hidden after the page is left and reopened. The buttons go
        // back to full opacity with them, as a resume may keep the view.
        isGPSClicked = true;
        isGlonassClicked = true;
        isBeidouClicked = true;
        isGalileoClicked = true;
        isQzssClicked = true;
        isSbasClicked = true;
        // enableButtonColorState restores only five buttons, so the SBAS button is reset on the
        // next line.
        enableButtonColorState(btn_gps, btn_glonass, btn_beidou, btn_galilio, btn_qzss);
        btn_sbss.setAlpha(1f);
    }
}
