package com.dalvazo.gnsssurveyor.bluetoothSPPConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dalvazo.gnsssurveyor.ntriplibmanager.PGGMockLocationProvider;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PGGBluetoothNMEAParserTest {

    private static final String GGA = "$GPGGA,101500.00,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*61";

    private Application context;
    private PGGBluetoothNMEAParser parser;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        parser = new PGGBluetoothNMEAParser(context);
        PGGMockLocationProvider.mockLocationProviderNtrip = null;
        PGGConstant.glgsv_total_pnr_snr_ArrayList = new ArrayList<>();
    }

    @Test
    public void badChecksumEmptyFieldAndCutLineLeaveEarlierValues() {
        parser.pGGParseNMEAMessage(context, GGA);
        parser.pGGParseNMEAMessage(context, "$GLGSV,1,1,01,70,30,100,40*55");

        // the checksum of the 4807 sentence on a 4907 one
        parser.pGGParseNMEAMessage(context, "$GPGGA,101502.00,4907.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*61");
        // no position, HDOP, height or geoid separation
        parser.pGGParseNMEAMessage(context, "$GPGGA,101501.00,,,,,1,08,,,M,,M,,*45");
        // lines cut in two, one of them inside a GSV cycle
        parser.pGGParseNMEAMessage(context, "$GPGGA,101502.00,4907.038,N,01131");
        parser.pGGParseNMEAMessage(context, ".000,E,1,08,0.9,545.4,M,46.9,M,,*62");
        parser.pGGParseNMEAMessage(context, "$GLGSV,2,1,05,71,30,100,40,72,31,101,41,73,32,102,42,74,33,103,43*67");
        parser.pGGParseNMEAMessage(context, "$GLGSV,2,2,05,75,3");
        parser.pGGParseNMEAMessage(context, "4,104,44*50");
        parser.pGGParseNMEAMessage(context, "");

        assertEquals("48.1173", PGGConstant.latitude);
        assertEquals("11.5166667", PGGConstant.longitude);
        assertEquals("0.9", PGGConstant.hdop);
        assertEquals("545.4 m", PGGConstant.heightMSL);
        assertEquals("46.9 m", PGGConstant.geoidSeparation);
        assertEquals("Autonomous", PGGConstant.fixType);
        assertEquals("--", PGGConstant.diffAge);
        assertEquals("101501.00", PGGConstant.UTC_Time_Stamp);
        assertEquals("[70##40##30##100]", PGGConstant.glgsv_total_pnr_snr_ArrayList.toString());
        assertEquals("01", PGGConstant.glo_in_view);
    }

    @Test
    public void fixGoesToMockLocationOnlyWhileEnabled() {
        // records what the parser hands to the mock-location provider
        final List<String> pushed = new ArrayList<>();
        new PGGMockLocationProvider("gps", context) {
            @Override
            public void pushLocation(double lat, double lon, String altit, String accur) {
                pushed.add(String.format(Locale.US, "%.7f %.7f %s %s", lat, lon, altit, accur));
            }
        };
        PGGConstant.hrms = "0.012";
        parser.pGGParseNMEAMessage(context, GGA);
        assertTrue(pushed.isEmpty());

        context.getSharedPreferences("mockPreference", Context.MODE_PRIVATE).edit()
                .putString("MockLocationEnabled", "enabled").commit();
        parser.pGGParseNMEAMessage(context, GGA);
        assertEquals("[48.1173000 11.5166667 545.4 0.012]", pushed.toString());
    }
}
