package com.bratenor.sdk.common;

/**
 * The network a UGM venue update (UGM_VENUE_WEB_UPDATE) tags: what the UGM server needs of the
 * connected AP.
 */
public class WeANDSFWifiInfoRequest extends WeFiParcelable
{
	private final String m_ssid;
	private final String m_bssid;
	private final long m_weFiApId;

	public WeANDSFWifiInfoRequest(WeFiAPInfo ap)
	{
		m_ssid = ap.getSSID();
		m_bssid = ap.getBSSIDAsString();
		m_weFiApId = ap.getWeFiApId();
	}

	public String getSsid()
	{
		return m_ssid;
	}

	public String getBssid()
	{
		return m_bssid;
	}

	public long getWeFiApId()
	{
		return m_weFiApId;
	}
}
