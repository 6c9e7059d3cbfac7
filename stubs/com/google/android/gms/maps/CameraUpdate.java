package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for a Google Maps camera move (not served by Maven Central): either a new center that
 * keeps the visible span, or a region to show. Made by CameraUpdateFactory.
 */
public final class CameraUpdate
{
	final LatLng m_target;
	final LatLngBounds m_bounds;

	CameraUpdate(LatLng target, LatLngBounds bounds)
	{
		m_target = target;
		m_bounds = bounds;
	}
}
