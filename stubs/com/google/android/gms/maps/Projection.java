package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in for Google Maps' projection (not served by Maven Central): here only the region the
 * camera shows. Only the members the app calls.
 */
public final class Projection
{
	private final VisibleRegion m_visibleRegion;

	Projection(VisibleRegion visibleRegion)
	{
		m_visibleRegion = visibleRegion;
	}

	public VisibleRegion getVisibleRegion()
	{
		return m_visibleRegion;
	}
}
