package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for a Google Maps marker image (not served by Maven Central): the bitmap it was made
 * from.
 */
public final class BitmapDescriptor
{
	private final Bitmap m_bitmap;

	BitmapDescriptor(Bitmap bitmap)
	{
		m_bitmap = bitmap;
	}

	Bitmap getBitmap()
	{
		return m_bitmap;
	}
}
