package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.core.AccessPointItf;

/**
 * Whether suitable access points are around.
 */
public interface WfWiFiAvailabilityItf extends WfUnknownItf
{
	// True if at least one access point may be connected to
	boolean IsAvailable();

	// The suggested spot (SPOC) of the last scan, or null
	AccessPointItf SuggestedSpot();
}
