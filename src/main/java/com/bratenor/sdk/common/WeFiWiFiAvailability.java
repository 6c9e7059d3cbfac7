package com.bratenor.sdk.common;

/**
 * The best kind of Wi-Fi on offer in the last scan and the access point the engine recommends for
 * it (null when there is none).
 */
public class WeFiWiFiAvailability extends WeFiParcelable
{
	private final WeFiWiFiAvailabilities m_mostImportant;
	private final WeFiAPInfo m_recommendedAccessPoint;

	public WeFiWiFiAvailability(WeFiWiFiAvailabilities mostImportant, WeFiAPInfo recommendedAccessPoint)
	{
		m_mostImportant = mostImportant;
		m_recommendedAccessPoint = recommendedAccessPoint;
	}

	public WeFiWiFiAvailabilities MostImportant()
	{
		return m_mostImportant;
	}

	public WeFiAPInfo RecommendedAccessPoint()
	{
		return m_recommendedAccessPoint;
	}
}
