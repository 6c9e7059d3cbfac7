package com.bratenor.sdk.common;

/**
 * The point a find-Wi-Fi search looks around, in degrees.
 */
public class WeANDSFLocation extends WeFiParcelable
{
	private double m_latitude;
	private double m_longitude;

	public void setLatitude(double latitude) { m_latitude = latitude; }
	public void setLongitude(double longitude) { m_longitude = longitude; }
	public double getLatitude() { return m_latitude; }
	public double getLongitude() { return m_longitude; }
}
