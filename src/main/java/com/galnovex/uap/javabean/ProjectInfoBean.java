package com.galnovex.uap.javabean;

/** A project found by the map search, with its position. */
public class ProjectInfoBean {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
