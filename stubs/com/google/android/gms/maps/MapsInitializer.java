package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Stand-in for the Google Maps initializer (not served by Maven Central): it checks that Play
 * services are available, as the map needs them. Only the members the app calls.
 */
public final class MapsInitializer
{
	private MapsInitializer()
	{
	}

	public static void initialize(Context context) throws GooglePlayServicesNotAvailableException
	{
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (result != ConnectionResult.SUCCESS)
		{
			throw new GooglePlayServicesNotAvailableException(result);
		}
	}
}
