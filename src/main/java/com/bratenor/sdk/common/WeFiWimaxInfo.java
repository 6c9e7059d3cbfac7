package com.bratenor.sdk.common;

import android.net.NetworkInfo;

/**
 * State of the WiMAX (4G) connection, as the system's NetworkInfo for it.
 */
public class WeFiWimaxInfo extends WeFiParcelable
{
	private NetworkInfo m_wimaxNetworkInfo;

	public WeFiWimaxInfo(NetworkInfo wimaxNetworkInfo)
	{
		m_wimaxNetworkInfo = wimaxNetworkInfo;
	}

	public NetworkInfo getWimaxNetworkInfo()
	{
		return m_wimaxNetworkInfo;
	}
}
