/*
 * Draws the tablet sky plot by replacing only the satellite step of the phone view, so the grid,
 * the compass letters and the elevation/azimuth projection all come from the parent's onDraw. On
 * each redraw it walks six static lists from PGGConstant in turn and hands each entry's elevation,
 * azimuth, colour and label strings to the parent's pGGDrawSatellite, which skips entries it
 * cannot parse.
 */
package com.dalvazo.gnsssurveyor.skyplotmanager;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.dalvazo.gnsssurveyor.model.PGGChartModel;
import com.dalvazo.gnsssurveyor.model.PGGChartModelBeidou;
import com.dalvazo.gnsssurveyor.model.PGGChartModelGalileo;
import com.dalvazo.gnsssurveyor.model.PGGChartModelGlonass;
import com.dalvazo.gnsssurveyor.model.PGGChartModelQzss;
import com.dalvazo.gnsssurveyor.model.PGGChartModelSbas;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;

/**
 * Sky plot of the tablet satellite screen. It draws like the phone plot, but the tablet keeps one
 * list per constellation. The six model classes share no type, so each list has its own loop.
 */
public class PGGSatellitePositionViewLand extends PGGSatellitePositionView {

    public PGGSatellitePositionViewLand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called by the parent's onDraw after the grid, so radius and centre are already set; it is
     * never reached when the radius is zero or less.
     */
    @Override
    protected void pGGDrawSatellites(Canvas canvas) {
        // Same list the phone view draws, taken first; later lists paint over it where dots
        // overlap.
        for (PGGChartModel model : PGGConstant.skyPlotArrayList) {
            pGGDrawSatellite(canvas, model.getElevation(), model.getAzimuth(), model.getColoumnColor(), model.getColoumnXaxis());
        }
        for (PGGChartModelGlonass model : PGGConstant.skyPlotArrayListGlonasses) {
            pGGDrawSatellite(canvas, model.getElevation(), model.getAzimuth(), model.getColoumnColor(), model.getColoumnXaxis());
        }
        for (PGGChartModelBeidou model : PGGConstant.skyPlotArrayListBeidou) {
            pGGDrawSatellite(canvas, model.getElevation(), model.getAzimuth(), model.getColoumnColor(), model.getColoumnXaxis());
        }
        for (PGGChartModelGalileo model : PGGConstant.skyPlotArrayListGalileo) {
            pGGDrawSatellite(canvas, model.getElevation(), model.getAzimuth(), model.getColoumnColor(), model.getColoumnXaxis());
        }
        for (PGGChartModelQzss model : PGGConstant.skyPlotArrayListQzss) {
            pGGDrawSatellite(canvas, model.getElevation(), model.getAzimuth(), model.getColoumnColor(), model.getColoumnXaxis());
        }
        // Drawn last, so these dots sit on top of the other constellations.
        for (PGGChartModelSbas model : PGGConstant.skyPlotArrayListSbas) {
            pGGDrawSatellite(canvas, model.getElevation(), model.getAzimuth(), model.getColoumnColor(), model.getColoumnXaxis());
        }
    }
}
