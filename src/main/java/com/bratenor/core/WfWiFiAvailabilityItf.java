package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;

/**
 * Whether suitable access points are around.
 */
public interface WfWiFiAvailabilityItf extends WfUnknownItf
{
	// True if at least one access point may be connected to
	boolean IsAvailable();
}
