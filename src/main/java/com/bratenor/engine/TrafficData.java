package com.bratenor.engine;

import com.bratenor.sdk.common.TrafficMeasurement;

/**
 * The traffic counters of one connection type as last read, while that connection lasts.
 */
public class TrafficData
{
	private volatile TrafficMeasurement m_lastMeasurement;

	// Null before the first reading of this connection
	public TrafficMeasurement getLastMeasurement()
	{
		return m_lastMeasurement;
	}

	void setLastMeasurement(TrafficMeasurement measurement)
	{
		m_lastMeasurement = measurement;
	}

	public void clear()
	{
		m_lastMeasurement = null;
	}
}
