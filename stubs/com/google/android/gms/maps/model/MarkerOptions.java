package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' marker description (not served by Maven Central); each setter returns
 * the options for chaining. Only the members the app calls.
 */
public final class MarkerOptions
{
	String m_title;
	String m_snippet;
	BitmapDescriptor m_icon;
	LatLng m_position;
	float m_anchorU = 0.5f;
	float m_anchorV = 1.0f;

	public MarkerOptions title(String title)
	{
		m_title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet)
	{
		m_snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon)
	{
		m_icon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position)
	{
		m_position = position;
		return this;
	}

	/**
	 * The point of the image, in fractions of its width and height, that sits on the position.
	 */
	public MarkerOptions anchor(float u, float v)
	{
		m_anchorU = u;
		m_anchorV = v;
		return this;
	}
}
