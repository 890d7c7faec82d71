package com.dalvazo.gnsssurveyor.skyplotmanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dalvazo.gnsssurveyor.model.PGGChartModel;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;

/**
 * Sky plot of the phone satellite screen. North is up, the centre is the zenith (elevation 90°),
 * the outer circle the horizon (elevation 0°), and azimuth runs clockwise from north. Each
 * satellite is a dot in its chart colour with its chart label ("G12", "R5", "S120"...).
 * The satellite lists are replaced, not changed in place, so onDraw reads the static list again
 * every time; the activity calls postInvalidate after each update.
 */
public class PGGSatellitePositionView extends View {

    private Paint gridPaint, textPaint, dotPaint;
    private float centerX, centerY, radius, dotRadius;

    public PGGSatellitePositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1 * density);
        gridPaint.setColor(Color.GRAY);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotRadius = 6 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centre and radius are worked out on every draw so a size change is picked up. pGGToPoint
        // reads these fields, so they must be set before any point is computed.
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
        // Room is left outside the horizon circle for the N/E/S/W letters.
        radius = Math.min(centerX, centerY) - 2 * textPaint.getTextSize();
        // When the view is too small to leave room for the letters, nothing is drawn, not even the
        // grid. With density 2 the text is 22 px and 44 px are reserved, so a 300×200 view gets a
        // radius of 100 − 44 = 56.
        if (radius <= 0) {
            return;
        }
        // Horizon, 30° and 60° elevation circles, and the north-south and east-west lines.
        for (int i = 1; i <= 3; i++) {
            // Distance is radius·(90 − elevation)/90, so a third of the radius is 60°, two thirds
            // is 30° and the full radius is the horizon.
            canvas.drawCircle(centerX, centerY, radius * i / 3, gridPaint);
        }
        canvas.drawLine(centerX, centerY - radius, centerX, centerY + radius, gridPaint);
        canvas.drawLine(centerX - radius, centerY, centerX + radius, centerY, gridPaint);
        String[] directions = {"N", "E", "S", "W"};
        for (int i = 0; i < directions.length; i++) {
            // Elevation 0 with a radius one text height past the horizon puts each letter just
            // outside the circle. Azimuths 0, 90, 180 and 270 match N, E, S, W in array order.
            float[] point = pGGToPoint(0, i * 90, radius + textPaint.getTextSize());
            // The baseline is lowered by a third of the text size so the letter sits about centred
            // on its point.
            canvas.drawText(directions[i], point[0], point[1] + textPaint.getTextSize() / 3, textPaint);
        }
        pGGDrawSatellites(canvas);
    }

    /**
     * Draws the phone list, which holds every constellation together.
     */
    protected void pGGDrawSatellites(Canvas canvas) {
        for (PGGChartModel model : PGGConstant.skyPlotArrayList) {
            pGGDrawSatellite(canvas, model.getElevation(), model.getAzimuth(), model.getColoumnColor(), model.getColoumnXaxis());
        }
    }

    /**
     * Draws one satellite. Entries without a usable elevation, azimuth or colour (a PRN heard
     * without its position) are skipped.
     */
    protected void pGGDrawSatellite(Canvas canvas, String elevation, String azimuth, String color, String label) {
        float[] point;
        try {
            // A null string or unreadable text for the number or the colour ends in a runtime
            // exception, and the one catch skips the satellite for all of these cases.
            point = pGGToPoint(Float.parseFloat(elevation.trim()), Float.parseFloat(azimuth.trim()), radius);
            dotPaint.setColor(Color.parseColor(color));
        } catch (RuntimeException e) {
            return;
        }
        canvas.drawCircle(point[0], point[1], dotRadius, dotPaint);
        if (label != null) {
            // The label goes above the dot with a 2 px gap, which is not scaled by density.
            canvas.drawText(label, point[0], point[1] - dotRadius - 2, textPaint);
        }
    }

    /**
     * Screen point for an elevation and azimuth in degrees. The distance from the centre grows
     * linearly from 0 at 90° elevation to horizonRadius at 0°.
     */
    private float[] pGGToPoint(float elevation, float azimuth, float horizonRadius) {
        // Elevation is clamped to 0..90, so a value below the horizon is drawn on the outer
        // circle. With horizonRadius 90 and elevation 45 the distance is 45.
        double distance = horizonRadius * (90 - Math.max(0, Math.min(90, elevation))) / 90;
        double angle = Math.toRadians(azimuth);
        // Screen y grows downward, hence the minus on cos: azimuth 0 lands straight above the
        // centre and 90 to its right.
        return new float[]{(float) (centerX + distance * Math.sin(angle)), (float) (centerY - distance * Math.cos(angle))};
    }
}
