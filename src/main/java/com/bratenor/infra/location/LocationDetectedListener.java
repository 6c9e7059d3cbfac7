package com.bratenor.infra.location;

import com.bratenor.sdk.common.WeFiLocation;

/**
 * Told of every location fix a WeFiLocationDetector gets.
 */
public interface LocationDetectedListener
{
	void onLocationDetected(WeFiLocation loc);
}
