package com.bratenor.engine.os.events;

import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiBatteryInfo;
import com.bratenor.sdk.common.WeFiCellInfoGetter;
import com.bratenor.sdk.common.WeFiWimaxInfo;

/**
 * The device's state as the OS broadcasts reported it last: Wi-Fi, the connected BSSID, cell,
 * screen, WiMAX, airplane mode and battery. OSEventsReceiver keeps it up to date.
 */
public class OSState
{
	private volatile WiFiState m_wifiState = WiFiState.UNKNOWN;
	private volatile String m_activeBssid;
	private final OSCellInfo m_cellInfo = new OSCellInfo();
	private volatile boolean m_screenOn;
	private volatile WeFiWimaxInfo m_wimaxInfo;
	private volatile boolean m_airplaneMode;
	private volatile WeFiBatteryInfo m_batteryInfo = new WeFiBatteryInfo();

	public WiFiState wifiState()
	{
		return m_wifiState;
	}

	void setWifiState(WiFiState wifiState)
	{
		m_wifiState = wifiState;
	}

	// The BSSID the Wi-Fi is connected or connecting to, null when none
	public String activeBssid()
	{
		return m_activeBssid;
	}

	void setActiveBssid(String activeBssid)
	{
		m_activeBssid = activeBssid;
	}

	public WeFiCellInfoGetter cellInfo()
	{
		return m_cellInfo;
	}

	OSCellInfo cell()
	{
		return m_cellInfo;
	}

	public boolean screenIsOn()
	{
		return m_screenOn;
	}

	void setScreenOn(boolean screenOn)
	{
		m_screenOn = screenOn;
	}

	// Null while the device has no WiMAX network
	public WeFiWimaxInfo wimaxInfo()
	{
		return m_wimaxInfo;
	}

	void setWimaxInfo(WeFiWimaxInfo wimaxInfo)
	{
		m_wimaxInfo = wimaxInfo;
	}

	public boolean airplaneMode()
	{
		return m_airplaneMode;
	}

	void setAirplaneMode(boolean airplaneMode)
	{
		m_airplaneMode = airplaneMode;
	}

	public WeFiBatteryInfo batteryInfo()
	{
		return m_batteryInfo;
	}

	void setBatteryInfo(WeFiBatteryInfo batteryInfo)
	{
		m_batteryInfo = batteryInfo;
	}
}
