package com.google.android.gms.maps.model;

/**
 * Stand-in for a marker on a Google Maps map (not served by Maven Central), made by
 * GoogleMap.addMarker. Only the members the app calls.
 */
public final class Marker
{
	private final MarkerOptions m_options;
	private boolean m_infoWindowShown;

	public Marker(MarkerOptions options)
	{
		m_options = options;
	}

	public String getTitle()
	{
		return m_options.m_title;
	}

	public String getSnippet()
	{
		return m_options.m_snippet;
	}

	public void showInfoWindow()
	{
		m_infoWindowShown = true;
	}
}
