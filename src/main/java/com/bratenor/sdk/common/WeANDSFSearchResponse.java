package com.bratenor.sdk.common;

/**
 * One network found by a find-Wi-Fi search. The list screen also adds text-only rows, made with the
 * no-arg constructor and setSSID.
 */
public class WeANDSFSearchResponse extends WeFiParcelable
{
	private String m_ssid;
	private WeANDSFVenue m_venue;
	private WeANDSFApCategories m_category;
	private double m_distance;

	public WeANDSFSearchResponse()
	{
	}

	/**
	 * @param distance from the search's focus location, in meters
	 */
	public WeANDSFSearchResponse(String ssid, WeANDSFVenue venue, WeANDSFApCategories category, double distance)
	{
		m_ssid = ssid;
		m_venue = venue;
		m_category = category;
		m_distance = distance;
	}

	public String getSSID() { return m_ssid; }
	public void setSSID(String ssid) { m_ssid = ssid; }
	public WeANDSFVenue getVenue() { return m_venue; }
	public WeANDSFApCategories getCategory() { return m_category; }
	public double getDistance() { return m_distance; }
}
