/*
 * A latitude and longitude pair that can be changed after creation; a new object reads 0.0 for
 * both until the setters run.
 */
package com.bratenor.sdk.common;

/**
 * A geographic position in degrees.
 */
public class WeFiLocation extends WeFiParcelable
{
	private double m_latitude;
	private double m_longitude;

	public double getLatitude() { return m_latitude; }
	public void setLatitude(double latitude) { m_latitude = latitude; }
	public double getLongitude() { return m_longitude; }
	public void setLongitude(double longitude) { m_longitude = longitude; }
}
