package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Ssid;

/**
 * Keeps which networks the device has profiles for.
 */
public interface WfProfileMgrItf extends WfUnknownItf
{
	// The device's profile of the SSID was removed
	void ProfileRemoved(Ssid ssid);
}
