package com.bratenor.find;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;

/**
 * A place where one or more Wi-Fi access points are, known by SSID and BSSID.
 */
public interface WfWifiPlaceItf extends WfUnknownItf
{
	Ssid GetSsid();

	Bssid GetBssid();
}
