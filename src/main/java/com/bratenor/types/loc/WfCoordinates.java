/*
 * Holds a latitude and a longitude as doubles. Create builds one, and the setters change each
 * value in place afterwards, so every holder of a shared instance sees the change.
 */
package com.bratenor.types.loc;

/**
 * A point on earth, in degrees.
 */
public class WfCoordinates {

    /**
     * Stored as given; no range is checked or wrapped.
     */
    private double mLatitude;
    private double mLongitude;

    private WfCoordinates(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public static WfCoordinates Create(double latitude, double longitude) {
        return new WfCoordinates(latitude, longitude);
    }

    public double GetLatitude() {
        return mLatitude;
    }

    public void SetLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double GetLongitude() {
        return mLongitude;
    }

    public void SetLongitude(double longitude) {
        mLongitude = longitude;
    }
}
