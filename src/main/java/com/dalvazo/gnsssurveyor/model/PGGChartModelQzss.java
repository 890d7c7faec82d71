/*
 * Holds one QZSS chart column with the same fields as the other chart models: value, x-axis label,
 * type, colour, elevation, azimuth and a list of strings. The values are kept exactly as set, as
 * Strings.
 */
package com.dalvazo.gnsssurveyor.model;

import java.util.ArrayList;

public class PGGChartModelQzss {
    /**
     * Unset fields stay null, so readers must handle a missing value, elevation or azimuth.
     */
    private String coloumnValue;
    private String coloumnXaxis;
    private String coloumnType;
    private String coloumnColor;
    private String elevation;
    private String azimuth;
    private ArrayList<String> gpsArrayList;

    public String getColoumnValue() {
        return coloumnValue;
    }

    public void setColoumnValue(String coloumnValue) {
        this.coloumnValue = coloumnValue;
    }

    public String getColoumnXaxis() {
        return coloumnXaxis;
    }

    public void setColoumnXaxis(String coloumnXaxis) {
        this.coloumnXaxis = coloumnXaxis;
    }

    public String getColoumnType() {
        return coloumnType;
    }

    public void setColoumnType(String coloumnType) {
        this.coloumnType = coloumnType;
    }

    public String getColoumnColor() {
        return coloumnColor;
    }

    public void setColoumnColor(String coloumnColor) {
        this.coloumnColor = coloumnColor;
    }

    public String getElevation() {
        return elevation;
    }

    public void setElevation(String elevation) {
        this.elevation = elevation;
    }

    public String getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(String azimuth) {
        this.azimuth = azimuth;
    }

    public ArrayList<String> getGpsArrayList() {
        return gpsArrayList;
    }

    /**
     * Keeps the given list object rather than copying it, so the model and the caller share it.
     */
    public void setGpsArrayList(ArrayList<String> gpsArrayList) {
        this.gpsArrayList = gpsArrayList;
    }
}
