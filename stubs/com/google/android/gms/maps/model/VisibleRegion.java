package com.google.android.gms.maps.model;

/**
 * Stand-in for the region a Google Maps camera shows (not served by Maven Central).
 */
public final class VisibleRegion
{
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds)
	{
		this.latLngBounds = latLngBounds;
	}
}
