package com.bratenor.types.loc;

/**
 * Where to look for Wi-Fi: a point and a radius around it, in meters.
 */
public class WfVicinity {

    private final WfCoordinates mCenter;
    private final double mRadiusMeters;

    private WfVicinity(WfCoordinates center, double radiusMeters) {
        mCenter = center;
        mRadiusMeters = radiusMeters;
    }

    public static WfVicinity Create(WfCoordinates center, double radiusMeters) {
        return new WfVicinity(center, radiusMeters);
    }

    public WfCoordinates GetCenter() {
        return mCenter;
    }

    public double GetRadiusMeters() {
        return mRadiusMeters;
    }
}
