package com.dalvazo.gnsssurveyor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalvazo.gnsssurveyor.PGGTestSupport;
import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.activity.PGGBaseActivity;
import com.dalvazo.gnsssurveyor.stubs.PGGReceiverStandIn;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.view.ColumnChartView;

// The Satellites tab fed by the receiver stand-in: the signal chart, the sky plot and the band counts.
// A phone of today's size: on Robolectric's default small screen the sky plot gets no room.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PGGSatelliteFragmentTest {

    // the columns the sample's GSV lines give; PRNs 36 and 49 of $GPGSV are SBAS 123 and 136
    private static final Set<String> GPS = pGGSet("G2", "G5", "G10", "G12", "G13", "G15", "G18", "G20", "G24", "G25", "G29");
    /**
     * SBAS PRNs are the GSV numbers plus 87: 36 → 123, 49 → 136.
     */
    private static final Set<String> SBAS = pGGSet("S123", "S136");
    /**
     * 8 GLONASS (R), 9 BeiDou (C), 8 Galileo (E) and 3 QZSS (Q) satellites.
     */
    private static final Set<String> OTHERS = pGGSet("R65", "R66", "R72", "R73", "R74", "R81", "R82", "R88",
            "C6", "C9", "C16", "C19", "C20", "C22", "C35", "C36", "C45",
            "E3", "E5", "E8", "E13", "E15", "E27", "E30", "E34", "Q2", "Q3", "Q7");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PGGReceiverStandIn receiver;

    @After
    public void tearDown() {
        // the receiver switched off: the app ends the link and forgets the device, as the next test needs
        receiver.pGGStop();
        // Both flags must clear, or the next test would start with the app still linked.
        PGGTestSupport.pGGWaitFor(() -> !PGGConstant.bt_device_connect_disconnect && !PGGConstant.device_connect_status);
    }

    // connects the paired receiver, then opens the Satellites tab from the bottom navigation
    private void pGGOpenSatellites() {
        PGGTestSupport.pGGStartBaseActivity();
        PGGTestSupport.pGGConnectReceiver();
        PGGBaseActivity.bottom_navigation.findViewById(R.id.menu_satellites).performClick();
    }

    @Test
    public void phoneChartsAndSkyPlotShowEveryConstellation() throws Exception {
        receiver = PGGTestSupport.pGGPairReceiver();
        pGGOpenSatellites();
        // The chart is null until the fragment's view exists; 41 columns = 11 GPS + 2 SBAS + 28
        // others, so the wait ends only after a full epoch.
        PGGTestSupport.pGGWaitFor(() -> PGGSatelliteFragment.chart != null && pGGColumns(PGGSatelliteFragment.chart).size() == 41);

        Map<String, Integer> columns = pGGColumns(PGGSatelliteFragment.chart);
        Set<String> all = new HashSet<>(GPS);
        all.addAll(SBAS);
        all.addAll(OTHERS);
        assertEquals(all, columns.keySet());
        // one epoch of the sample: its SNR values move by 1 or 2 dB-Hz from epoch to epoch
        assertTrue(Math.abs(columns.get("G2") - 47) <= 1 && Math.abs(columns.get("R88") - 30) <= 1);

        // Every charted satellite is also on the sky plot.
        Map<String, float[]> skyPlot = pGGSkyPlot(PGGSatelliteFragment.mPositionView);
        assertEquals(all, skyPlot.keySet());
        // G2 is 64° high, R88 7°: the higher one is nearer the centre (the zenith)
        assertTrue(pGGFromCentre(PGGSatelliteFragment.mPositionView, skyPlot.get("G2"))
                < pGGFromCentre(PGGSatelliteFragment.mPositionView, skyPlot.get("R88")));

        // $PSAT,RTKSTAT of the sample: (GPS,11,9,5),(GLO,8,7),(BDS,9,8)
        assertEquals("G1 - 8\nG2 - 7", PGGSatelliteFragment.tv_glonass_values_satellite.getText().toString());
        assertEquals("B1 - 9\nB2 - 8", PGGSatelliteFragment.tv_beidou_values_satellite.getText().toString());

        // SBAS hidden, then the screen resumed with the same view: shown again, and its button with it
        PGGSatelliteFragment.btn_sbss.performClick();
        // Half alpha marks SBAS as hidden.
        assertEquals(0.5f, PGGSatelliteFragment.btn_sbss.getAlpha(), 0);
        // Resuming with the same view must restore the shown state and the full alpha of the
        // button.
        PGGTestSupport.pGGPauseAndResumeBaseActivity();
        assertTrue(PGGSatelliteFragment.isSbasClicked);
        assertEquals(1f, PGGSatelliteFragment.btn_sbss.getAlpha(), 0);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land")
    public void tabletHasAChartPerConstellationWithSbasApartFromGps() throws Exception {
        receiver = PGGTestSupport.pGGPairReceiver();
        pGGOpenSatellites();
        // On a tablet the charts live in the landscape fragment; the wait is on the SBAS chart
        // reaching its two columns.
        PGGTestSupport.pGGWaitFor(() -> PGGSatelliteFragmentLand.chart_sbas != null
                && pGGColumns(PGGSatelliteFragmentLand.chart_sbas).size() == 2);

        // The xlarge landscape qualifier must make the app treat the device as a tablet.
        assertTrue(PGGConstant.isTablet);
        assertEquals(GPS, pGGColumns(PGGSatelliteFragmentLand.chart_gps).keySet());
        assertEquals(SBAS, pGGColumns(PGGSatelliteFragmentLand.chart_sbas).keySet());
        // These counts match the GLONASS, BeiDou, Galileo and QZSS entries of OTHERS.
        assertEquals(8, pGGColumns(PGGSatelliteFragmentLand.chart_glonass).size());
        assertEquals(9, pGGColumns(PGGSatelliteFragmentLand.chart_beidou).size());
        assertEquals(8, pGGColumns(PGGSatelliteFragmentLand.chart_galileo).size());
        assertEquals(3, pGGColumns(PGGSatelliteFragmentLand.chart_qzss).size());
        Set<String> all = new HashSet<>(GPS);
        all.addAll(SBAS);
        all.addAll(OTHERS);
        assertEquals(all, pGGSkyPlot(PGGSatelliteFragmentLand.mPositionView).keySet());
        assertEquals("G1 - 8\nG2 - 7", PGGSatelliteFragmentLand.tv_glonass_values_satellite.getText().toString());
    }

    @Test
    public void satelliteWithoutSnrIsAZeroColumnAndWithoutPositionOffTheSkyPlot() throws Exception {
        // G7 has a position but no SNR, G9 only its PRN, G12 everything
        File sample = folder.newFile("gaps.nmea");
        Files.write(sample.toPath(), Arrays.asList(
                "$GNGGA,101530.00,5213.46281,N,02100.71943,E,2,30,0.6,112.457,M,34.210,M,4.0,0136*5B",
                pGGSentence("GPGSV,1,1,03,07,40,120,,09,,,,12,57,041,46")), StandardCharsets.US_ASCII);
        // the paired receiver, replaying this sample instead of its own
        PGGTestSupport.pGGPairReceiver().pGGStop();
        receiver = new PGGReceiverStandIn(PGGReceiverStandIn.DEFAULT_NAME, PGGReceiverStandIn.DEFAULT_ADDRESS, sample, 200);
        receiver.pGGStart();
        pGGOpenSatellites();
        PGGTestSupport.pGGWaitFor(() -> PGGSatelliteFragment.chart != null && pGGColumns(PGGSatelliteFragment.chart).size() == 3);

        Map<String, Integer> columns = pGGColumns(PGGSatelliteFragment.chart);
        // A satellite without SNR still gets a column, with height 0.
        assertEquals(Integer.valueOf(0), columns.get("G7"));
        assertEquals(Integer.valueOf(0), columns.get("G9"));
        assertEquals(Integer.valueOf(46), columns.get("G12"));
        // G9 has no elevation or azimuth, so it is not drawn on the sky plot.
        assertEquals(pGGSet("G7", "G12"), pGGSkyPlot(PGGSatelliteFragment.mPositionView).keySet());
    }

    // GPS list entries with an "E" PRN (a phone charts it as G0), an empty one, G12 and SBAS 123
    private static final List<String> ODD_PRNS = Arrays.asList("E", "", "E##40##10##20", "12##38##45##120", "36##40##20##200");

    @Test
    public void phoneChartSkipsGpsEntriesWithoutNumericPrn() throws Exception {
        pGGOpenSatellitesWith(ODD_PRNS);
        // No receiver drives an update, so the chart is rebuilt by a direct call.
        PGGBaseActivity.baseActivity.pGGGenerateSatelliteData();
        assertEquals(pGGSet("G0", "G12", "S123"), pGGColumns(PGGSatelliteFragment.chart).keySet());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land")
    public void tabletChartsSkipGpsEntriesWithoutNumericPrn() throws Exception {
        pGGOpenSatellitesWith(ODD_PRNS);
        PGGBaseActivity.baseActivity.pGGDisplayGPSdataChart();
        PGGBaseActivity.baseActivity.pGGDisplaySBASdataChart();
        // On a tablet neither "E" entry is charted.
        assertEquals(pGGSet("G12"), pGGColumns(PGGSatelliteFragmentLand.chart_gps).keySet());
        assertEquals(pGGSet("S123"), pGGColumns(PGGSatelliteFragmentLand.chart_sbas).keySet());
    }

    // the Satellites tab with no receiver connected, the GPS list holding these entries
    private void pGGOpenSatellitesWith(List<String> gpsEntries) throws Exception {
        receiver = PGGTestSupport.pGGPairReceiver();
        PGGTestSupport.pGGTap(PGGTestSupport.pGGStartBaseActivity(), R.id.menu_satellites);
        // The list is replaced after the tab opens, so the chart calls below see these entries.
        PGGConstant.gpgsv_total_snrArrayList = new ArrayList<>(gpsEntries);
    }

    // label -> column height, read from the chart's data
    private static Map<String, Integer> pGGColumns(ColumnChartView chart) {
        ColumnChartData data = chart.getChartData();
        Map<String, Integer> columns = new HashMap<>();
        // A chart without an x axis yields an empty map, so the waits keep polling instead of
        // failing.
        for (int i = 0; i < data.getColumns().size() && data.getAxisXBottom() != null; i++) {
            columns.put(new String(data.getAxisXBottom().getValues().get(i).getLabelAsChars()),
                    (int) data.getColumns().get(i).getValues().get(0).getValue());
        }
        return columns;
    }

    // label -> where the sky plot draws it, read from a drawing of the view (the compass letters left out)
    private static Map<String, float[]> pGGSkyPlot(View skyPlot) {
        // The view must be laid out: a bitmap of width or height 0 cannot be created.
        Canvas canvas = new Canvas(Bitmap.createBitmap(skyPlot.getWidth(), skyPlot.getHeight(), Bitmap.Config.ARGB_8888));
        skyPlot.draw(canvas);
        // ShadowCanvas records each drawn text with its position.
        ShadowCanvas drawing = shadowOf(canvas);
        Map<String, float[]> labels = new HashMap<>();
        for (int i = 0; i < drawing.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent text = drawing.getDrawnTextEvent(i);
            // A label drawn twice keeps its last position.
            labels.put(text.text, new float[]{text.x, text.y});
        }
        // The compass letters are drawn as text too, so they are removed to leave satellite labels
        // only.
        labels.keySet().removeAll(Arrays.asList("N", "E", "S", "W"));
        return labels;
    }

    private static double pGGFromCentre(View skyPlot, float[] point) {
        // The centre of the view is taken as the zenith of the sky plot.
        return Math.hypot(point[0] - skyPlot.getWidth() / 2f, point[1] - skyPlot.getHeight() / 2f);
    }

    private static String pGGSentence(String body) {
        // The NMEA checksum is the XOR of every character between "$" and "*", written as two
        // upper-case hex digits.
        int checksum = 0;
        for (char c : body.toCharArray()) {
            checksum ^= c;
        }
        return String.format("$%s*%02X", body, checksum);
    }

    private static Set<String> pGGSet(String... labels) {
        return new HashSet<>(Arrays.asList(labels));
    }
}
