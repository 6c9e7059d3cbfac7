package com.bratenor.sdk.common;

import android.net.wifi.WifiConfiguration;

/**
 * One configured Wi-Fi profile in a profile list: its SSID, encryption mode and whether this app
 * created it.
 */
public class WeFiDetailedWiFiConf extends WeFiParcelable
{
	private final String m_ssid;
	private final String m_encMode;
	private final boolean m_createdByWeFi;

	public WeFiDetailedWiFiConf(WifiConfiguration wifiConf, String encMode, boolean createdByWeFi)
	{
		m_ssid = wifiConf.SSID;
		m_encMode = encMode;
		m_createdByWeFi = createdByWeFi;
	}
}
