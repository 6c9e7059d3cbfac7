package com.bratenor.sdk.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi profile list that answers a GET_PROFILE_LIST command.
 */
public class WeFiWifiConfiguration extends WeFiParcelable
{
	private final ArrayList<WeFiDetailedWiFiConf> m_profiles;

	public WeFiWifiConfiguration(List<WeFiDetailedWiFiConf> profiles)
	{
		m_profiles = new ArrayList<WeFiDetailedWiFiConf>(profiles);
	}

	public List<WeFiDetailedWiFiConf> getProfiles()
	{
		return m_profiles;
	}
}
