package com.dalvazo.gnsssurveyor.utilitymanager;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PGGCommonUtilityTest {

    // The base screen passes each fix's coordinates, as text, to the check for a move of the map
    @Test
    public void aShortCoordinateLeavesTheMoveCheckGoing() {
        PGGCommonUtility.pGGLatitudeRange("52.22438", "21.01199");
        // The middle fix has fewer decimal places than the other two, and both flags must still be
        // true after all three calls.
        PGGCommonUtility.pGGLatitudeRange("52.5", "21.0");
        PGGCommonUtility.pGGLatitudeRange("52.22498", "21.01139");
        assertTrue(PGGConstant.isLatAvailable);
        assertTrue(PGGConstant.isLonAvailable);
    }
}
