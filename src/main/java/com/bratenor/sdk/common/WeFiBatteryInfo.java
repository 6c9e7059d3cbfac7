package com.bratenor.sdk.common;

/**
 * The battery as the system's battery broadcast reports it: level on its scale, power source and
 * charging status. An empty one (no-arg) has no source or status yet.
 */
public class WeFiBatteryInfo extends WeFiParcelable
{
	private int m_level;
	private int m_scale;
	private WeFiPowerSupply m_plugged;
	private WeFiBatteryStatus m_status;

	public WeFiBatteryInfo()
	{
	}

	public WeFiBatteryInfo(int level, int scale, WeFiPowerSupply plugged, WeFiBatteryStatus status)
	{
		m_level = level;
		m_scale = scale;
		m_plugged = plugged;
		m_status = status;
	}

	public int getLevel() { return m_level; }

	/**
	 * The level as a percentage of the scale; the level itself when the scale is unknown (0).
	 */
	public int getChargePercentage()
	{
		return m_scale > 0 ? m_level * 100 / m_scale : m_level;
	}

	public WeFiPowerSupply getPlugged() { return m_plugged; }
	public WeFiBatteryStatus getStatus() { return m_status; }

	/**
	 * Copies every field of src into this object.
	 */
	public void shallowClone(WeFiBatteryInfo src)
	{
		m_level = src.m_level;
		m_scale = src.m_scale;
		m_plugged = src.m_plugged;
		m_status = src.m_status;
	}
}
