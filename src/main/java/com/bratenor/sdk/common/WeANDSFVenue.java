package com.bratenor.sdk.common;

/**
 * The venue of a network found by a find-Wi-Fi search: name, address and position in degrees.
 */
public class WeANDSFVenue extends WeFiParcelable
{
	private final String m_venueName;
	private final String m_street;
	private final String m_city;
	private final double m_latitude;
	private final double m_longitude;

	public WeANDSFVenue(String venueName, String street, String city, double latitude, double longitude)
	{
		m_venueName = venueName;
		m_street = street;
		m_city = city;
		m_latitude = latitude;
		m_longitude = longitude;
	}

	public String getVenueName() { return m_venueName; }
	public String getStreet() { return m_street; }
	public String getCity() { return m_city; }
	public double getLatitude() { return m_latitude; }
	public double getLongitude() { return m_longitude; }
}
