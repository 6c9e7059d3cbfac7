package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' location request (not served by Maven Central): how often
 * and how precisely locations are wanted. Only the members the app calls.
 */
public class LocationRequest
{
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	private int m_priority = PRIORITY_BALANCED_POWER_ACCURACY;
	private long m_interval;
	private long m_fastestInterval;

	public static LocationRequest create()
	{
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority)
	{
		m_priority = priority;
		return this;
	}

	public LocationRequest setInterval(long millis)
	{
		m_interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis)
	{
		m_fastestInterval = millis;
		return this;
	}

	public long getInterval()
	{
		return m_interval;
	}
}
