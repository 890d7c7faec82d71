/*
 * Builds the landscape satellite screen: it inflates the layout, binds the chart views,
 * constellation buttons, text views and land sky plot view into static fields, and shows either
 * the charts or a no-chart message depending on PGGConstant.bt_device_connect_disconnect. Because
 * the fields are static, they hold the views of the most recently created fragment view and can be
 * reached without a fragment instance. Each constellation button flips its static selection flag,
 * dims or restores itself, and asks a PGGBaseActivity instance to redraw that constellation's
 * chart. onCreateView must bind the views before it attaches the listeners, and onResume resets
 * every selection flag to true.
 */
package com.dalvazo.gnsssurveyor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.activity.PGGBaseActivity;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import com.dalvazo.gnsssurveyor.model.PGGChartModel;
import com.dalvazo.gnsssurveyor.model.PGGChartModelBeidou;
import com.dalvazo.gnsssurveyor.model.PGGChartModelGalileo;
import com.dalvazo.gnsssurveyor.model.PGGChartModelGlonass;
import com.dalvazo.gnsssurveyor.model.PGGChartModelQzss;
import com.dalvazo.gnsssurveyor.model.PGGChartModelSbas;
import com.dalvazo.gnsssurveyor.skyplotmanager.PGGSatellitePositionViewLand;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGCommonUtility;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;

import java.util.ArrayList;

/*
 * This Class extends Fragment class and shows the satellite details for Land.
 */

public class PGGSatelliteFragmentLand extends Fragment {
    /**
     * Inflated layout for this fragment; set in onCreateView, handed to pGGInitReferences and
     * returned to the framework.
     */
    View rootView;
    /**
     * Satellite value labels for five constellations only; there is no SBAS counterpart among
     * these, so SBAS-related code cannot expect one here.
     */
    public static TextView tv_gps_values_satellite, tv_glonass_values_satellite, tv_beidou_values_satellite,
            tv_galilio_values_satellite, tv_qzss_values_satellite;
    public static RelativeLayout rl_chart_glonass, rl_chart_beidou, rl_chart_galileo, rl_chart_qzss, rl_chart_sbas, rl_chart;
    public static TextView tv_no_chart_msg, tv_chart_gps, tv_chart_glonass, tv_chart_beidou, tv_chart_galileo, tv_chart_qzss, tv_chart_sbas;
    public static ArrayList<PGGChartModelGlonass> chartModelGlonassArrayList;
    public static ArrayList<PGGChartModel> chartModelArrayList;
    public static ArrayList<PGGChartModelBeidou> chartModelBeidouArrayList;
    public static ArrayList<PGGChartModelGalileo> chartModelGalileoArrayList;
    public static ArrayList<PGGChartModelQzss> chartModelQzssArrayList;
    public static ArrayList<PGGChartModelSbas> chartModelSbasArrayList;
    public static ColumnChartView chart_gps, chart_glonass, chart_beidou, chart_galileo, chart_qzss, chart_sbas;
    public static ColumnChartData data_gps, dataGlonass, dataBeidou, dataGalileo, dataQzss, dataSbas;
    public static View view_x_gps, view_x_glonass, view_x_beidou, view_x_galileo, view_x_qzss, view_x_sbas;
    /**
     * Selection flags start true, meaning every constellation counts as shown. Each button click
     * flips one flag, and onResume sets them all back to true.
     */
    public static boolean isGPSClicked = true, isGlonassClicked = true, isBeidouClicked = true,
            isGalileoClicked = true, isQzssClicked = true, isSbasClicked = true;
    Button btn_gps, btn_glonass, btn_beidou, btn_galilio, btn_qzss;
    public static Button btn_sbss;
    /**
     * Holds the tag of the last constellation button tapped while connected, or the empty string
     * before any such tap. The tags are exactly "Gps", "Glonass", "Beidou", "Gallilio", "Qzss" and
     * "Sbss", so anything comparing against this field must use those exact spellings.
     */
    public static String button_type = "";
    /**
     * A PGGBaseActivity created with new in onCreateView; the click handlers only use it to call
     * its per-constellation chart display methods.
     */
    PGGBaseActivity baseActivity;
    public static LinearLayout ll_chart_y_axis;
    public static int gpsLayoutHeight, glonassLayoutHeight;
    public static PGGSatellitePositionViewLand mPositionView;
    public static boolean hasLabels;
    public static boolean hasLabelForSelected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; passing container still lets the layout parameters resolve.
        rootView = inflater.inflate(R.layout.fragment_satellite_land,
                container, false);
        // Must run before pGGAddClickEvent, since the listeners are set on buttons that this call
        // looks up; reversing the order would make the button fields null there.
        pGGInitReferences(rootView);
        baseActivity = new PGGBaseActivity();
        // Each new view gets fresh empty chart model lists, replacing any left from an earlier
        // view, because the lists are static and outlive the fragment instance.
        chartModelArrayList = new ArrayList<>();
        chartModelGlonassArrayList = new ArrayList<>();
        chartModelBeidouArrayList = new ArrayList<>();
        chartModelGalileoArrayList = new ArrayList<>();
        chartModelQzssArrayList = new ArrayList<>();
        chartModelSbasArrayList = new ArrayList<>();
        // Records in shared state that the satellite screen has been opened.
        PGGConstant.isSatelliteFragmentOpened = true;
        pGGAddClickEvent();
        return rootView;
    }

    /**
     * Add click listener to a button for various purposes.
     */
    public void pGGAddClickEvent() {
        // All six handlers follow one pattern: when a device is connected they record the button
        // tag, flip the flag, update the button alpha and redraw that chart; otherwise they only
        // show a toast. For example, a first tap turns a true flag to false and the alpha to 0.5,
        // and a second tap returns it to true and 1.
        btn_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection flag gates the toggle, so a tap while disconnected leaves the
                // flag, the alpha and button_type unchanged.
                if (PGGConstant.bt_device_connect_disconnect) {
                    button_type = "Gps";
                    isGPSClicked = !isGPSClicked;
                    pGGColorStateChange(isGPSClicked, btn_gps);

                    baseActivity.pGGDisplayGPSdataChart();
                } else {
                    // The GPS and GLONASS handlers pass a literal message, while the other four
                    // read the no_bluetooth_device_is_connected string resource.
                    PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "No Bluetooth device is connected");
                }
            }
        });

        btn_glonass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PGGConstant.bt_device_connect_disconnect) {
                    button_type = "Glonass";
                    isGlonassClicked = !isGlonassClicked;
                    pGGColorStateChange(isGlonassClicked, btn_glonass);

                    baseActivity.pGGDisplayGLONASSdataChart();
                } else {
                    PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "No Bluetooth device is connected");
                }
            }
        });

        btn_beidou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PGGConstant.bt_device_connect_disconnect) {
                    button_type = "Beidou";
                    isBeidouClicked = !isBeidouClicked;
                    pGGColorStateChange(isBeidouClicked, btn_beidou);

                    baseActivity.pGGDisplayBEIDOUdataChart();
                } else {
                    PGGCommonUtility.pGGDisplayToastMsg(getActivity(), getResources().getString(R.string.no_bluetooth_device_is_connected));
                }
            }
        });

        btn_galilio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PGGConstant.bt_device_connect_disconnect) {
                    // The tag for this button is "Gallilio" as written, not the spelling used in
                    // the chart method name.
                    button_type = "Gallilio";
                    isGalileoClicked = !isGalileoClicked;
                    pGGColorStateChange(isGalileoClicked, btn_galilio);

                    baseActivity.pGGDisplayGALILEOdataChart();
                } else {
                    PGGCommonUtility.pGGDisplayToastMsg(getActivity(), getResources().getString(R.string.no_bluetooth_device_is_connected));
                }
            }
        });

        btn_qzss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PGGConstant.bt_device_connect_disconnect) {
                    button_type = "Qzss";
                    isQzssClicked = !isQzssClicked;
                    pGGColorStateChange(isQzssClicked, btn_qzss);

                    baseActivity.pGGDisplayQZSSdataChart();
                } else {
                    PGGCommonUtility.pGGDisplayToastMsg(getActivity(), getResources().getString(R.string.no_bluetooth_device_is_connected));
                }
            }
        });

        btn_sbss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PGGConstant.bt_device_connect_disconnect) {
                    // The SBAS button stores "Sbss" as its tag, matching the button field name
                    // rather than the flag name.
                    button_type = "Sbss";
                    isSbasClicked = !isSbasClicked;
                    pGGColorStateChange(isSbasClicked, btn_sbss);

                    baseActivity.pGGDisplaySBASdataChart();
                } else {
                    PGGCommonUtility.pGGDisplayToastMsg(getActivity(), getResources().getString(R.string.no_bluetooth_device_is_connected));
                }
            }
        });
    }

    /**
     * Static so chart-setup code can apply it to any of the six ColumnChartView fields without a
     * fragment instance. Container scrolling is enabled for the horizontal direction, and zooming
     * is disabled as the last call.
     */
    public static void pGGColumnChartScroll(ColumnChartView chartView) {
        // Horizontal zoom and container scrolling, with zooming turned off
        chartView.setZoomType(ZoomType.HORIZONTAL);
        chartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        chartView.isContainerScrollEnabled();
        chartView.isScrollEnabled();
        chartView.setZoomEnabled(false);
    }

    /**
     * Maps the selection flag to opacity: a deselected constellation's button is drawn at half
     * alpha (0.5) and a selected one at full alpha (1).
     */
    public void pGGColorStateChange(boolean selected, Button btn) {
        if (!selected) {
            btn.setAlpha(0.5f);
        } else {
            btn.setAlpha(1f);
        }
    }

    /**
     * The parameters shadow the fields of the same names. Only five buttons are covered, so the
     * SBAS button has to be restored separately by the caller, as onResume does.
     */
    public void enableButtonColorState(Button btn_gps, Button btn_glonass, Button btn_beidou,
            Button btn_galilio, Button btn_qzss) {
        btn_gps.setAlpha(1f);
        btn_glonass.setAlpha(1f);
        btn_beidou.setAlpha(1f);
        btn_galilio.setAlpha(1f);
        btn_qzss.setAlpha(1f);
    }

    // This is used to initialize the references of views and layout.
    public void pGGInitReferences(View view) {
        // Initialize column chart for GPS,GLONASS,BEIDOU,GALILEO,QZSS,SBAS
        chart_gps = view.findViewById(R.id.chart_gps);
        chart_glonass = view.findViewById(R.id.chart_glonass);
        chart_beidou = view.findViewById(R.id.chart_beidou);
        chart_galileo = view.findViewById(R.id.chart_galileo);
        chart_qzss = view.findViewById(R.id.chart_qzss);
        chart_sbas = view.findViewById(R.id.chart_sbas);

        // Initialize buttons for GPS,GLONASS,BEIDOU,GALILEO,QZSS,SBAS
        btn_gps = view.findViewById(R.id.btn_gps);
        btn_glonass = view.findViewById(R.id.btn_glonass);
        btn_beidou = view.findViewById(R.id.btn_beidou);
        btn_galilio = view.findViewById(R.id.btn_galilio);
        btn_qzss = view.findViewById(R.id.btn_qzss);
        btn_sbss = view.findViewById(R.id.btn_sbss);

        // Initialize satellite textview for GPS,GLONASS,BEIDOU,GALILEO,QZSS,SBAS
        tv_gps_values_satellite = view.findViewById(R.id.tv_gps_values_satellite);
        tv_glonass_values_satellite = view.findViewById(R.id.tv_glonass_values_satellite);
        tv_beidou_values_satellite = view.findViewById(R.id.tv_beidou_values_satellite);
        tv_galilio_values_satellite = view.findViewById(R.id.tv_galilio_values_satellite);
        tv_qzss_values_satellite = view.findViewById(R.id.tv_qzss_values_satellite);
        tv_no_chart_msg = view.findViewById(R.id.tv_no_chart_msg);
        tv_chart_gps = view.findViewById(R.id.tv_chart_gps);
        tv_chart_glonass = view.findViewById(R.id.tv_chart_glonass);
        tv_chart_beidou = view.findViewById(R.id.tv_chart_beidou);
        tv_chart_galileo = view.findViewById(R.id.tv_chart_galileo);
        tv_chart_qzss = view.findViewById(R.id.tv_chart_qzss);
        tv_chart_sbas = view.findViewById(R.id.tv_chart_sbas);


        // Sky plot view for the landscape layout, kept in a static field like the charts.
        mPositionView = view.findViewById(R.id.positionviewLand);

        // layout for GPS,GLONASS,BEIDOU,GALILIO,QZSS,SBAS
        rl_chart = view.findViewById(R.id.rl_chart_gps);
        rl_chart_glonass = view.findViewById(R.id.rl_chart_glonass);
        rl_chart_beidou = view.findViewById(R.id.rl_chart_beidou);
        rl_chart_galileo = view.findViewById(R.id.rl_chart_galileo);
        rl_chart_qzss = view.findViewById(R.id.rl_chart_qzss);
        rl_chart_sbas = view.findViewById(R.id.rl_chart_sbas);

        // x views for GPS,GLONASS,BEIDOU,GALILIO,QZSS,SBAS
        view_x_gps = view.findViewById(R.id.view_x_gps);
        view_x_glonass = view.findViewById(R.id.view_x_glonass);
        view_x_beidou = view.findViewById(R.id.view_x_beidou);
        view_x_galileo = view.findViewById(R.id.view_x_galileo);
        view_x_qzss = view.findViewById(R.id.view_x_qzss);
        view_x_sbas = view.findViewById(R.id.view_x_sbas);
        // The y-axis layout and the view_x views are bound here, but their visibility is not
        // changed in either branch below.
        ll_chart_y_axis = view.findViewById(R.id.ll_chart_y_axis);

        // Marks the page as active in shared state, whatever the connection state.
        PGGConstant.isPageActiveStatus = true;
        // When connected, every chart container, chart heading, chart view and satellite value
        // label is made visible, and the no-chart message is hidden.
        if (PGGConstant.bt_device_connect_disconnect) {

            rl_chart.setVisibility(View.VISIBLE);
            rl_chart_glonass.setVisibility(View.VISIBLE);
            rl_chart_beidou.setVisibility(View.VISIBLE);
            rl_chart_galileo.setVisibility(View.VISIBLE);
            rl_chart_qzss.setVisibility(View.VISIBLE);
            rl_chart_sbas.setVisibility(View.VISIBLE);
            tv_no_chart_msg.setVisibility(View.GONE);
            tv_chart_gps.setVisibility(View.VISIBLE);
            tv_chart_glonass.setVisibility(View.VISIBLE);
            tv_chart_beidou.setVisibility(View.VISIBLE);
            tv_chart_galileo.setVisibility(View.VISIBLE);
            tv_chart_qzss.setVisibility(View.VISIBLE);
            tv_chart_sbas.setVisibility(View.VISIBLE);
            chart_glonass.setVisibility(View.VISIBLE);
            chart_gps.setVisibility(View.VISIBLE);
            chart_beidou.setVisibility(View.VISIBLE);
            chart_galileo.setVisibility(View.VISIBLE);
            chart_qzss.setVisibility(View.VISIBLE);
            chart_sbas.setVisibility(View.VISIBLE);
            tv_gps_values_satellite.setVisibility(View.VISIBLE);
            tv_glonass_values_satellite.setVisibility(View.VISIBLE);
            tv_beidou_values_satellite.setVisibility(View.VISIBLE);
            tv_galilio_values_satellite.setVisibility(View.VISIBLE);
            tv_qzss_values_satellite.setVisibility(View.VISIBLE);

        } else {
            // When disconnected, the chart containers and headings are hidden and only the
            // no-chart message is shown. The chart views themselves keep whatever visibility the
            // layout gave them.
            rl_chart.setVisibility(View.GONE);
            rl_chart_glonass.setVisibility(View.GONE);
            rl_chart_beidou.setVisibility(View.GONE);
            rl_chart_galileo.setVisibility(View.GONE);
            rl_chart_qzss.setVisibility(View.GONE);
            rl_chart_sbas.setVisibility(View.GONE);
            tv_no_chart_msg.setVisibility(View.VISIBLE);

            tv_chart_gps.setVisibility(View.GONE);
            tv_chart_glonass.setVisibility(View.GONE);
            tv_chart_beidou.setVisibility(View.GONE);
            tv_chart_galileo.setVisibility(View.GONE);
            tv_chart_qzss.setVisibility(View.GONE);
            tv_chart_sbas.setVisibility(View.GONE);

            // All six shared sky plot lists are replaced with new empty lists, so nothing
            // collected before this disconnected view is built stays in them.
            PGGConstant.skyPlotArrayList = new ArrayList<>();
            PGGConstant.skyPlotArrayListGlonasses = new ArrayList<>();
            PGGConstant.skyPlotArrayListBeidou = new ArrayList<>();
            PGGConstant.skyPlotArrayListGalileo = new ArrayList<>();
            PGGConstant.skyPlotArrayListQzss = new ArrayList<>();
            PGGConstant.skyPlotArrayListSbas = new ArrayList<>();
            // Only the five satellite value labels exist, so there is no SBAS label to hide.
            tv_gps_values_satellite.setVisibility(View.GONE);
            tv_glonass_values_satellite.setVisibility(View.GONE);
            tv_beidou_values_satellite.setVisibility(View.GONE);
            tv_galilio_values_satellite.setVisibility(View.GONE);
            tv_qzss_values_satellite.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after onCreateView on the first display, so the button fields it uses are already
     * bound.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Every constellation flag goes back to true on each resume, so all six systems count as
        // selected whenever the fragment becomes visible again. The buttons go back to full
        // opacity with them, as a resume may keep the view.
        isGPSClicked = true;
        isGlonassClicked = true;
        isBeidouClicked = true;
        isGalileoClicked = true;
        isQzssClicked = true;
        isSbasClicked = true;
        enableButtonColorState(btn_gps, btn_glonass, btn_beidou, btn_galilio, btn_qzss);
        // enableButtonColorState handles only five buttons, so the SBAS button's alpha is restored
        // here on its own.
        btn_sbss.setAlpha(1f);
    }
}
