package com.google.android.gms.maps.model;

/**
 * Stand-in for a Google Maps camera position (not served by Maven Central): here only the point
 * the camera looks at.
 */
public final class CameraPosition
{
	public final LatLng target;

	public CameraPosition(LatLng target)
	{
		this.target = target;
	}
}
